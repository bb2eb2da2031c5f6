/*
 * Paints a translucent bar over the background across progress percent of the width, before the
 * text is drawn. setProgress only stores the value, and refresh() triggers the redraw.
 */
package com.velletor.dc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button that fills from the left by its progress (0-100) behind its text.
 */
public class ProgressButton extends Button {

    public interface OnProgressButtonClickListener {
        void onProgressButtonClick();
    }

    private int progress;
    private final Paint progressPaint = new Paint();

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The high byte 0x44 is alpha, so the background shows through the fill.
        progressPaint.setColor(0x4400AA00);
    }

    /**
     * Replaces any click listener set before; a null listener would throw on click.
     */
    public void setOnProgressButtonClickListener(final OnProgressButtonClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProgressButtonClick();
            }
        });
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setText(String text) {
        super.setText(text);
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            // Example: progress 33 on a 200 px button gives 6600 / 100f, a 66 px fill.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
