/*
 * Reports a released back key, seen before the input method handles it, to a registered listener
 * with the field's current text, then passes the event on to normal key dispatch.
 */
package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * @purpose - Trigger IME BACK with respect to Custom EditText
 */
public class CustomEditText extends EditText
{
    
    /**
     * Stays null until set, and then back presses trigger no callback.
     */
    private EditTextImeBackListener mOnImeBack;
    
    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CustomEditText(Context context) {
        super(context);
    }
    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_UP triggers the callback, so each press notifies once even though both
            // the down and up events pass through here.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                EditTextImeBackListener listener = mOnImeBack;
                if (listener != null)
                {
                     listener.onImeBack(this, this.getText().toString());
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    public void setOnEditTextImeBackListener(EditTextImeBackListener listener)
    {
        mOnImeBack = listener;
    }
}
