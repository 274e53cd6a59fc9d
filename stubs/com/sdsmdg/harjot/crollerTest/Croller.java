// Stand-in for com.sdsmdg.harjot:croller, which no registry here serves.
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob. Progress runs from 1 to max over a 270 degree arc that opens at the bottom; a
 * touch on the knob turns it to the touched angle.
 */
public class Croller extends View {
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final int min = 1;
    private final int max;
    private int progress = min;
    private OnCrollerChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dial's max comes from the layout's app:max (declared by the app's attrs.xml).
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {getResources().getIdentifier("max", "attr", context.getPackageName())});
        max = a.getInt(0, 100);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6 * density);
        progressPaint.setColor(Color.rgb(0x00, 0x96, 0xd6));
        knobPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the progress, held between the dial's min and max, and redraws. */
    public void setProgress(int progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress);
        }
    }

    public void setOnCrollerChangeListener(OnCrollerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - trackPaint.getStrokeWidth();
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        float sweep = SWEEP_ANGLE * (progress - min) / (max - min);
        canvas.drawArc(arcBounds, START_ANGLE, sweep, false, progressPaint);
        canvas.drawCircle(cx, cy, radius * 0.7f, knobPaint);
        // Pointer dot on the knob at the current angle.
        double angle = Math.toRadians(START_ANGLE + sweep);
        canvas.drawCircle(cx + (float) (Math.cos(angle) * radius * 0.55f),
                cy + (float) (Math.sin(angle) * radius * 0.55f), radius * 0.08f, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgress(progressAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // Maps a touch point to progress by its angle around the centre; the gap at the bottom goes
    // to the nearer end of the arc.
    private int progressAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double along = ((angle - START_ANGLE) % 360 + 360) % 360;
        if (along > SWEEP_ANGLE) {
            along = along > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        return min + (int) Math.round(along / SWEEP_ANGLE * (max - min));
    }
}
