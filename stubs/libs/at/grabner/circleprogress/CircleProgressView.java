// Stand-in for CircleProgressView (at.grabner.circleprogress), which no registry serves.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Draws a ring filled clockwise from the top for a value out of 100. */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;
    private ValueAnimator animator;

    /**
     * Unlike the library, which styles the ring from its own XML attributes, this stub reads none
     * of them, so the ring is always a light grey track with a white arc.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** May be called from any thread, as the library's own handler allows; animates on the main thread. */
    public void setValueAnimated(float newValue, long durationMs) {
        post(() -> animateTo(newValue, durationMs));
    }

    private void animateTo(float newValue, long durationMs) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(value, newValue).setDuration(durationMs);
        animator.addUpdateListener(a -> {
            value = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(oval, -90, 360 * value / 100, false, paint);
    }
}
