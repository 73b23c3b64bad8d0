package com.cyratra.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * A label framed by a rectangle, laid over a home page cell to show how the home page handled it.
 */
public class TBLRectangleOverlayText extends TextView {
    private final Paint mPaint = new Paint();

    public TBLRectangleOverlayText(Context context, String text, int color) {
        super(context);
        setText(text);
        setTextColor(color);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        // STROKE draws only the frame. With a 6 px stroke centred on the view's edge, half is
        // clipped, so about 3 px show.
        mPaint.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }
}
