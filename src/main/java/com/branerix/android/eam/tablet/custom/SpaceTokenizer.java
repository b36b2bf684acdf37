/*
 * Splits the text of a MultiAutoCompleteTextView on commas. findTokenStart and findTokenEnd give
 * the bounds of the token around the cursor, and terminateToken adjusts the chosen suggestion
 * before the view inserts it.
 */
package com.branerix.android.eam.tablet.custom;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

// ***********************************************************************************
//
// Spacecommatokenizer for autosuggestion list
// 
// ***********************************************************************************
public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer
{
	/**
	 * Walks back from the cursor to just after the previous comma, then skips any commas up to the
	 * cursor; spaces are kept. For "ab,cd" with cursor 5 it stops at 3, the start of "cd". With no
	 * comma before the cursor it returns 0.
	 */
	public int findTokenStart(CharSequence text, int cursor)
	{
		int i = cursor;
		while (i > 0 && text.charAt(i - 1) != ',')
		{
			i--;
		}
		while (i < cursor && text.charAt(i) == ',')
		{
			i++;
		}

		return i;
	}

	
    /**
     * Returns the index of the first comma at or after the cursor, or the text length when no
     * comma follows. For "ab,cd" and cursor 0 that is 2.
     */
    public int findTokenEnd(CharSequence text, int cursor)
    {
        int i = cursor;
        int len = text.length();

        while (i < len)
        {
            if (text.charAt(i) == ',')
            {
                return i;
            }
            else
            {
                i++;
            }
        }

        return len;
    }

	
    public CharSequence terminateToken(CharSequence text)
    {
        int i = text.length();

        while (i > 0 && text.charAt(i - 1) == ',')
        {
            i--;
        }

        if (i > 0 && text.charAt(i - 1) == ',')
        {
            return text;
        }
        else
        {
            // A single space is put in front of the text. For Spanned text the spans are copied
            // into the new string at offset 1, so they still cover the same characters.
            if (text instanceof Spanned)
            {
                SpannableString sp = new SpannableString(" " + text);
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                                        Object.class, sp, 1);
                return sp;
            }
            else
            {
                return " " + text;
            }
        }
    }
}
