/*
 * Draws a ring centred in the view with an arc laid along its upper-left part; the constructors
 * build the paints once through init, and onDraw recomputes the geometry from the current size on
 * each pass.
 */
package com.fenriren.radioberlin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    float circleStroke, circleStroke2;
    private Paint paint, circlePaint, background;
    RectF rect;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context) {
        super(context);
        init();
    }

    private void init() {

        // getDimension returns the resource already converted to pixels, so the stroke widths are
        // in the same units as getWidth.
        circleStroke = getContext().getResources().getDimension(R.dimen.circle_stroke);
        circleStroke2 = getContext().getResources().getDimension(R.dimen.circle_stroke2);

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.arc_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleStroke2);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // These bounds come from before layout; onDraw resets them on every pass.
        rect = new RectF(getLeft(),getTop(),getRight(),getBottom());

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleStroke);
        circlePaint.setColor(getResources().getColor(R.color.circle_color));
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        background = new Paint();
        background.setFlags(Paint.ANTI_ALIAS_FLAG);
        background.setColor(getResources().getColor(R.color.orange));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float halfWidth = getWidth()/2;
        float halfHeight = getHeight()/2;

        // Subtracting the truncated stroke keeps the ring inside the width, e.g. width 200 and
        // stroke 8 give radius 92; the height is not considered.
        float radius = getWidth()/2 - (int)circleStroke;


        // Making the arc's oval the circle's bounding square puts the arc on the ring.
        rect.set(halfWidth - radius, halfHeight - radius, halfWidth + radius, halfHeight + radius);
        canvas.drawCircle(halfWidth, halfHeight, radius, circlePaint);
        // Arc segment on top of the ring, redrawn continuously
        canvas.drawArc(rect, 200, 70, false,paint);
        invalidate();
    }
}
