/*
 * Draws a play/pause control for list items: a triangle when stopped, and two bars inside a
 * stroked ring when playing. No arc is drawn, so the looping animator only keeps asking for
 * redraws. A finger lift flips the played flag through setPlayed, which here only redraws;
 * onTouchEvent and onRestoreInstanceState then call startAnimation to drive the animator. The icon
 * color starts from a resource color, and SavedState carries the flags and the animator time
 * across instance-state saves.
 */
package com.fenriren.radioberlin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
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

public class PlayPauseButtonMiniItem extends View {
    /**
     * Used for the equilateral play triangle of side h: circumradius h/√3 and height h·√3/2.
     */
    private static final double SQRT_3 = Math.sqrt(3.);


    public PlayPauseButtonMiniItem(Context context) {
        this(context, null);
    }

    public PlayPauseButtonMiniItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView has to run before init and before the first onDraw. The mBackgroundColor
     * initializer has already run by then, so setUpPaint picks up the resource color.
     */
    public PlayPauseButtonMiniItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        init();
    }

    private Paint paint;
    /**
     * Refilled on each onDraw, but the drawing code here does not use it.
     */
    RectF rect;
    private Paint circlePaint;
    private Paint background;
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
        // The ring and the default icon color share the same resource color.
        circlePaint.setColor(getResources().getColor(R.color.text_button_orange_color));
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
     * Looked up when the view is created and replaced by setColor; this is the fill for the
     * triangle or the bars.
     */
    private int mBackgroundColor = getResources().getColor(R.color.text_button_orange_color);
    private OnControlStatusChangeListener mListener;
    private ValueAnimator mLeftEdgeAnimator;
    private boolean mPlayed;
    /**
     * Only invalidates; nothing in onDraw reads the animated value, so a running animator just
     * causes repeated redraws.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            invalidate();
        }
    };

    private void setUpAnimator() {
        // Runs from 0 to 360 over 2000 ms at constant speed, and only once startAnimation starts
        // it.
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


        // Clears the reused path so the shapes from earlier frames are not drawn again.
        mLeftPath.reset();

        float centerY, centerX;
        float radius;

        // Integer halves of the canvas size; the radius below uses the width only.
        centerX = canvas.getWidth() / 2;
        centerY = canvas.getHeight() / 2;

        radius = canvas.getWidth() / 2;

        rect.set(centerX - radius + circleStroke, centerY - radius + circleStroke, centerX + radius - circleStroke, centerY + radius - circleStroke);

        // These sizes are read on every draw: w is the width of a bar, h is the height of a bar
        // and the side of the triangle, and offSetX is half the gap between the bars.
        float w = getContext().getResources().getDimension(R.dimen.width_play_pause_button_half_mini);
        float h = getContext().getResources().getDimension(R.dimen.height_play_pause_button_half_mini);
        float offSetX = getContext().getResources().getDimension(R.dimen.offset_x_play_pause_button_half_mini);
        // The ring appears only in the played state. For example, with offSetX 4 and w 6, the bars
        // span centerX-10 to centerX-4 and centerX+4 to centerX+10.
        if (mPlayed) {
            canvas.drawCircle(centerX, centerY, radius - circleStroke, circlePaint);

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
            // For h = 30, r ≈ 17.32 and a ≈ 25.98: the tip is at centerX+17.32 and the base at
            // centerX-8.66, which centers the triangle's centroid.
            float r = (float) (h / SQRT_3);
            float a = (float) (h * SQRT_3 / 2);
            mLeftPath.moveTo(centerX + r, centerY);
            mLeftPath.lineTo(centerX + (r - a), centerY - h / 2);
            mLeftPath.lineTo(centerX + (r - a), centerY + h / 2);
            mLeftPath.lineTo(centerX + r, centerY);
        }
        if (isMusicPrepare && isPlayed()) {
            mPaint.setColor(getResources().getColor(R.color.button_pause_prepare_button));
        } else {
            // The stopped icon uses the color set through setColor.
            mPaint.setColor(mBackgroundColor);
        }
        // mPaint fills, so the bars or the triangle are drawn solid.
        canvas.drawPath(mLeftPath, mPaint);

    }


    /**
     * Played: the animator loops forever and is started only if it is not already running.
     * Otherwise the repeat count drops to 1, so the animator no longer loops without end.
     */
    public void startAnimation() {
        if (mPlayed) {
            mLeftEdgeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            if (!mLeftEdgeAnimator.isRunning())
                mLeftEdgeAnimator.start();
        } else
            mLeftEdgeAnimator.setRepeatCount(1);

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

    public void setOnControlStatusChangeListener(OnControlStatusChangeListener listener) {
        mListener = listener;
    }

    /**
     * Only redraws; the prepare color shows only while the button is played.
     */
    public void setMusicPrepared(boolean prepare) {
        this.isMusicPrepare = prepare;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only ACTION_UP toggles the state, and the listener receives the state as it is after the
        // toggle.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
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
        // Elapsed animator time in milliseconds.
        ss.playTime = mLeftEdgeAnimator.getCurrentPlayTime();
        return ss;
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects a SavedState written by onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setPlayed(ss.played);
        isMusicPrepare = ss.prepare;
        // A new animator replaces the field after setPlayed, and only this new one is seeked and
        // started below.
        setUpAnimator();
        if (isPlayed()) {
            // Seeks to the saved elapsed time before startAnimation starts the new animator.
            mLeftEdgeAnimator.setCurrentPlayTime(ss.playTime);
            startAnimation();
        }
        invalidate();
    }

    /**
     * Reported from onTouchEvent only, with this view and the new played state.
     */
    public interface OnControlStatusChangeListener {
        void onStatusChange(View v, boolean isPlay);
    }

    /**
     * Background drawables are ignored; every pixel shown comes from onDraw.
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
            // Read order must match writeToParcel: played, prepare, then playTime.
            this.played = (Boolean) in.readValue(null);
            this.prepare = (Boolean) in.readValue(null);
            this.playTime = in.readLong();
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // writeValue boxes each boolean, which is why the reader casts to Boolean.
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
     * Unlike a toggle from a touch, this changes only the flag and the drawing: the animator stays
     * as it is until startAnimation runs, and the listener is not called.
     */
    public void setPlayed(boolean played) {
        if (mPlayed != played) {
            this.mPlayed = played;
            invalidate();
        }
    }

    /**
     * While the button is played and prepared, onDraw uses the prepare color instead of this one.
     */
    public void setColor(int color) {
        this.mBackgroundColor = color;
        mPaint.setColor(mBackgroundColor);
        invalidate();

    }


}
