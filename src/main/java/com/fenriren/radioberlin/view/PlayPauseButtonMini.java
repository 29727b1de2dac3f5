/*
 * Draws a round play/pause control: a stroked ring, a 70-degree arc that circles the ring while
 * playing, and in the middle a triangle when stopped or two bars when playing. A touch-down flips
 * the played flag through setPlayed, which redraws the view and calls startAnimation so the
 * animator either loops without end or ends after its current cycle. Each animator tick only
 * invalidates the view, and onDraw reads the animated value to place the arc. SavedState keeps the
 * played and prepared flags and the animator's play time across instance-state saves.
 */
package com.fenriren.radioberlin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fenriren.radioberlin.R;

public class PlayPauseButtonMini extends View {
    /**
     * Builds the equilateral play triangle of side h, whose circumradius is h/√3 and whose height
     * is h·√3/2.
     */
    private static final double SQRT_3 = Math.sqrt(3.);


    public PlayPauseButtonMini(Context context) {
        this(context, null);
    }

    public PlayPauseButtonMini(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain to this one. initView runs first and creates mPaint, mLeftPath
     * and the animator, then init loads the ring and arc paints; onDraw uses all of them.
     */
    public PlayPauseButtonMini(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        init();
    }

    private Paint paint;
    /**
     * Bounds for drawArc, set again on every onDraw; the getLeft..getBottom values here are read
     * before layout has run.
     */
    RectF rect;
    private Paint circlePaint;
    private Paint background;
    /**
     * Serves both as the ring's stroke width and as the inset that pulls the ring and the arc rect
     * in from the view edge.
     */
    float circleStroke;
    float circleStroke2;
    float degrees;

    private void init() {
        circleStroke = getContext().getResources().getDimension(R.dimen.circle_stroke_mini);
        circleStroke2 = getContext().getResources().getDimension(R.dimen.circle_stroke2_mini);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.arc_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleStroke2);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF(getLeft(), getTop(), getRight(), getBottom());
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleStroke);
        circlePaint.setColor(getResources().getColor(R.color.circle_color));
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        background = new Paint();
        background.setFlags(Paint.ANTI_ALIAS_FLAG);
        background.setColor(getResources().getColor(R.color.orange));
    }

    private void initView() {
        setUpPaint();
        setUpPath();
        setUpAnimator();
    }

    private Paint mPaint;
    private Path mLeftPath;
    /**
     * Fill color of the triangle or bars, white unless setColor changes it.
     */
    private int mBackgroundColor = Color.WHITE;
    private OnControlStatusChangeListener mListener;
    private ValueAnimator mLeftEdgeAnimator;
    /**
     * Starts false, so a new button shows the triangle and its animator stays idle until the first
     * toggle.
     */
    private boolean mPlayed;
    /**
     * Only asks for a redraw; the arc angle is read from the animator inside onDraw, not here.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            invalidate();
        }
    };

    private void setUpAnimator() {
        // One cycle runs the value from 0 to 360 over 2000 ms at constant speed, so a looping
        // animator turns the arc once every two seconds. Nothing is started here; startAnimation
        // does that.
        mLeftEdgeAnimator = ValueAnimator.ofFloat(0, 360);
        mLeftEdgeAnimator.setDuration(2000);
        mLeftEdgeAnimator.setInterpolator(new LinearInterpolator());
        mLeftEdgeAnimator.addUpdateListener(mAnimatorUpdateListener);

    }

    private void setUpPaint() {
        mPaint = new Paint();
        mPaint.setColor(mBackgroundColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void setUpPath() {
        mLeftPath = new Path();
    }

    private boolean isMusicPrepare = false;

    @Override
    protected void onDraw(Canvas canvas) {


        // The path is reused on every frame, so without a reset the bars and the triangle from
        // earlier frames would pile up in it.
        mLeftPath.reset();

        float centerY, centerX;
        float radius;
        float r, a;

        // Integer division on the int width, so a 101-pixel width gives 50.
        centerX = canvas.getWidth() / 2;
        centerY = canvas.getHeight() / 2;

        // The radius comes from the width alone, so the circle fits inside the view only when the
        // view is at least as tall as it is wide.
        radius = canvas.getWidth() / 2;

        // Insetting the rect by circleStroke on each side puts the arc on the same circle as the
        // ring, whose radius is radius - circleStroke. For example, width 100 and stroke 4 give a
        // rect from 4 to 96 and a ring radius of 46.
        rect.set(centerX - radius + circleStroke, centerY - radius + circleStroke, centerX + radius - circleStroke, centerY + radius - circleStroke);
        canvas.drawCircle(centerX, centerY, radius - circleStroke, circlePaint);

        // Rotating arc segment driven by the animator
        degrees = ((float) mLeftEdgeAnimator.getAnimatedValue() + 200) % 360;
        // The start angle is the animated value plus 200, wrapped modulo 360: 0 gives 200, 160
        // gives 0, 300 gives 140. Angles run clockwise from three o'clock, and the arc covers 70
        // degrees from there.
        canvas.drawArc(rect, degrees, 70, false, paint);

        // These sizes are read from resources on every frame: w is the width of one bar, h is the
        // height of a bar and the side of the triangle, and offSetX is half the gap between the
        // bars.
        float w = getContext().getResources().getDimension(R.dimen.width_play_pause_button_half_mini);
        float h = getContext().getResources().getDimension(R.dimen.height_play_pause_button_half_mini);
        float offSetX = getContext().getResources().getDimension(R.dimen.offset_x_play_pause_button_half_mini);
        // Each bar is traced as a closed rectangle that starts at the middle of its inner edge.
        // With offSetX 4 and w 6, the left bar spans centerX-10 to centerX-4 and the right bar
        // spans centerX+4 to centerX+10.
        if (mPlayed) {
            // Left button half
            mLeftPath.moveTo(centerX - offSetX, centerY);
            mLeftPath.lineTo(centerX - offSetX, centerY - h / 2);
            mLeftPath.lineTo(centerX - offSetX - w, centerY - h / 2);
            mLeftPath.lineTo(centerX - offSetX - w, centerY + h / 2);
            mLeftPath.lineTo(centerX - offSetX, centerY + h / 2);
            mLeftPath.lineTo(centerX - offSetX, centerY);

            // Right button half
            mLeftPath.moveTo(centerX + offSetX, centerY);
            mLeftPath.lineTo(centerX + offSetX, centerY - h / 2);
            mLeftPath.lineTo(centerX + offSetX + w, centerY - h / 2);
            mLeftPath.lineTo(centerX + offSetX + w, centerY + h / 2);
            mLeftPath.lineTo(centerX + offSetX, centerY + h / 2);
            mLeftPath.lineTo(centerX + offSetX, centerY);

        } else {
            // With h = 30, r ≈ 17.32 and a ≈ 25.98, so the tip is at centerX+17.32 and the base at
            // centerX-8.66; this centers the triangle's centroid on the view.
            r = (float) (h / SQRT_3);
            a = (float) (h * SQRT_3 / 2);
            mLeftPath.moveTo(centerX + r, centerY);
            mLeftPath.lineTo(centerX + (r - a), centerY - h / 2);
            mLeftPath.lineTo(centerX + (r - a), centerY + h / 2);
            mLeftPath.lineTo(centerX + r, centerY);
        }
        // The prepare color shows only while playing; otherwise the icon is painted in the color
        // set through setColor, white by default.
        if (isMusicPrepare && isPlayed()) {
            mPaint.setColor(getResources().getColor(R.color.button_pause_prepare_button));
        } else {
            mPaint.setColor(mBackgroundColor);
        }
        // mPaint uses FILL style, so the bars or the triangle are drawn solid.
        canvas.drawPath(mLeftPath, mPaint);

    }


    /**
     * The isRunning check keeps a second call from restarting the animator and making the arc
     * jump; setPlayed and onTouchEvent both call this method on each touch. When not played, a
     * repeat count of 0 lets a running animator finish its current cycle and then end.
     */
    public void startAnimation() {
        if (mPlayed) {
            mLeftEdgeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            if (!mLeftEdgeAnimator.isRunning())
                mLeftEdgeAnimator.start();
        } else
            mLeftEdgeAnimator.setRepeatCount(0);

    }

    /**
     * A detached button pauses its animator, so that it stops redrawing a view that is gone and
     * lets it go; attached again, the animator goes on where it was.
     */
    @Override
    protected void onDetachedFromWindow() {
        mLeftEdgeAnimator.pause();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLeftEdgeAnimator.resume();
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnControlStatusChangeListener(OnControlStatusChangeListener listener) {
        mListener = listener;
    }

    /**
     * Only redraws. The prepared color appears only while the button is played.
     */
    public void setMusicPrepared(boolean prepare) {
        this.isMusicPrepare = prepare;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only ACTION_DOWN toggles the state. The listener is called after setPlayed, so it
        // receives the new state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPlayed(!mPlayed);
                startAnimation();
                if (mListener != null) {
                    mListener.onStatusChange(this, mPlayed);
                }
                break;
        }
        return false;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.played = isPlayed();
        ss.prepare = isMusicPrepare;
        // The animator's elapsed play time in milliseconds, restored with setCurrentPlayTime.
        ss.playTime = mLeftEdgeAnimator.getCurrentPlayTime();
        return ss;
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setPlayed(ss.played);
        // Assigned directly without a redraw; the invalidate at the end of this method covers it.
        isMusicPrepare = ss.prepare;
        // The animator is rebuilt after setPlayed, so an animator started by setPlayed is cancelled
        // and replaced by a new one, and only the new one is resumed below.
        mLeftEdgeAnimator.cancel();
        setUpAnimator();
        if (isPlayed()) {
            // Seeks the fresh animator to the saved play time before startAnimation starts it.
            mLeftEdgeAnimator.setCurrentPlayTime(ss.playTime);
            startAnimation();
        }
        invalidate();
    }

    /**
     * Called by onTouchEvent after each toggle, with this view and the new played state. Calls to
     * setPlayed from code do not trigger it.
     */
    public interface OnControlStatusChangeListener {
        void onStatusChange(View v, boolean isPlay);
    }

    /**
     * Any background drawable passed in is dropped; the view paints everything it shows in onDraw.
     */
    @Override
    public void setBackground(Drawable background) {

    }

    static class SavedState extends BaseSavedState {
        boolean played;
        boolean prepare;
        long playTime;


        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // readValue must read in the same order writeToParcel writes: played, prepare, then
            // playTime.
            this.played = (Boolean) in.readValue(null);
            this.prepare = (Boolean) in.readValue(null);
            this.playTime = in.readLong();
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // writeValue boxes the booleans, which is why the Parcel constructor casts readValue's
            // result to Boolean.
            out.writeValue(played);
            out.writeValue(prepare);
            out.writeLong(playTime);
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    public boolean isPlayed() {
        return this.mPlayed;
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it redraws and lets startAnimation loop
     * or stop the arc; it does not call the listener.
     */
    public void setPlayed(boolean played) {
        if (mPlayed != played) {
            this.mPlayed = played;
            invalidate();
            startAnimation();
        }
    }

    /**
     * While the button is both played and prepared, onDraw still paints with the prepare color
     * instead of this one.
     */
    public void setColor(int color) {
        this.mBackgroundColor = color;
        mPaint.setColor(mBackgroundColor);
        invalidate();

    }


}
