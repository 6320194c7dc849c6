/*
 * Spinner that plays the app's click feedback twice per use: once when tapped and again when its
 * popup closes and the window regains focus. performClick sets clickPending and
 * onWindowFocusChanged clears it, so focus changes that no tap caused play nothing.
 */
package com.zalvaren.fc10bapro;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatSpinner;
import unnamed.Feedback;

public class CustomSpinner extends AppCompatSpinner {
    private boolean clickPending = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && clickPending) {
            clickPending = false;
            Feedback.playFeedback(getContext());
        }
    }

    @Override
    public boolean performClick() {
        clickPending = true;
        Feedback.playFeedback(getContext());
        return super.performClick();
    }
}
