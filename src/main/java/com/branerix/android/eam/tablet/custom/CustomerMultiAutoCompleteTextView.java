/*
 * Extends the multi-token autocomplete field in two ways. The Back key, caught before the soft
 * keyboard handles it, also clears focus. Suggestion filtering is decided by a locally stored copy
 * of the tokenizer.
 */
package com.branerix.android.eam.tablet.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.MultiAutoCompleteTextView;

@SuppressLint("AppCompatCustomView")
public class CustomerMultiAutoCompleteTextView extends MultiAutoCompleteTextView
{
	/**
	 * Set only through setTokenizer; while it is null, enoughToFilter always returns false.
	 */
	private Tokenizer mTokenizer;

	public CustomerMultiAutoCompleteTextView(final Context context)
	{
		super(context);
	}

	public CustomerMultiAutoCompleteTextView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomerMultiAutoCompleteTextView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyPreIme(final int keyCode, final KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Focus is cleared before the normal Back handling runs, so the field loses focus
			// while the keyboard closes. The event is still passed on either way.
			this.clearFocus();
			return super.onKeyPreIme(keyCode, event);
		}
		else
			return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public void setTokenizer(final Tokenizer tokenizer)
	{
		super.setTokenizer(tokenizer);
		// The reference is kept here so that enoughToFilter can find where the current token
		// starts.
		mTokenizer = tokenizer;
	}

	@Override
	public boolean enoughToFilter()
	{
		final Editable text = getText();
		final int end = getSelectionEnd();
		// A negative selection end means there is no cursor, so no filtering happens.
		if (end < 0)
			return false;

		if (mTokenizer != null)
		{
			final int start = mTokenizer.findTokenStart(text, end);

			// Filtering starts once the cursor is past position 0, whatever the token's length.
			// For example, with one character typed, end is 1 and filtering begins.
			return end > 0 && (end - start) >= 0;
		}

		else
		{
			return false;
		}
	}

}
