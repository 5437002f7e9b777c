/*
 * Custom view that redraws on each invalidate from two fields: setStatus picks the centre sign and
 * setProgress the ring's sweep. All sizes derive from the shorter side, so the drawing stays round
 * in any box. One Paint, rect and path are reused across draws.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenribex.nasi.R;

/**
 * Round task button: a ring filled to the progress (0..100) around a pause sign while the task
 * runs (Starting) or a play sign while it stands (End).
 */
public class ButtonCircleProgressBar extends View {
    /**
     * Starts as End, so a new button shows the play sign.
     */
    private Status mStatus = Status.End;
    private int mProgress;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private Path mPath = new Path();

    public enum Status {
        Starting, End
    }

    public ButtonCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(Status status) {
        mStatus = status;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the radius, so keeping r a full stroke under half the size
        // leaves half a stroke of margin; 96 px gives a stroke of 8 and r of 40.
        float r = size / 2 - stroke;
        int green = getResources().getColor(R.color.main_green);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(green);
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        // Starts at 12 o'clock and runs clockwise. Dividing by 100f keeps fractions, so 33 sweeps
        // 118.8 degrees.
        canvas.drawArc(mRect, -90, mProgress * 360 / 100f, false, mPaint);
        // The centre sign is filled with the same green as the arc.
        mPaint.setStyle(Paint.Style.FILL);
        float s = r / 2;
        if (mStatus == Status.Starting) {
            // Pause sign: two bars, each 0.5s wide and 2s tall, with a 0.6s gap centred on cx.
            canvas.drawRect(cx - s * 0.8f, cy - s, cx - s * 0.3f, cy + s, mPaint);
            canvas.drawRect(cx + s * 0.3f, cy - s, cx + s * 0.8f, cy + s, mPaint);
        } else {
            mPath.reset();
            // Play sign: a triangle from 0.6s left of centre to a tip s right of it, 2s tall.
            mPath.moveTo(cx - s * 0.6f, cy - s);
            mPath.lineTo(cx + s, cy);
            mPath.lineTo(cx - s * 0.6f, cy + s);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
