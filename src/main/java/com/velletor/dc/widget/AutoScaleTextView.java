/*
 * Fits a line of text to the view's width by stepping the font down a pixel at a time from its
 * construction size whenever the text or the width changes.
 */
package com.velletor.dc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A single-line TextView that shrinks its text size until the text fits its width.
 */
public class AutoScaleTextView extends TextView {

    private final float maxTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    private void refitText(String text, int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Before layout getWidth() is 0, so a text change at that point is skipped and
        // onSizeChanged does the fit.
        if (available <= 0) {
            return;
        }
        float size = maxTextSize;
        getPaint().setTextSize(size);
        // Trial sizes go only to the paint; the loop stops at 1 px even if the text still
        // overflows.
        while (size > 1 && getPaint().measureText(text) > available) {
            size--;
            getPaint().setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
