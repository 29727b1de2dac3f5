/*
 * Draws a round play/pause control: a filled disc, an inset ring, a 70-degree arc that spins while
 * the state is played, and on top either a play triangle or two pause bars. A touch-down flips the
 * played state, starts or winds down the 2-second linear spin animator, and tells the registered
 * listener. setPlayed makes the same change from code without calling the listener. Each animator
 * frame only invalidates the view, and onDraw reads the animator's current value to place the arc.
 * The played flag, the prepared flag and the animator time survive recreation through SavedState.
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

public class PlayPauseButton extends View {
    /**
     * Bounds of the spinning arc, recomputed in every onDraw.
     */
    RectF rect;
    /**
     * Start angle of the arc from the last onDraw.
     */
    float degrees;
    /**
     * Stroke width of the ring, and how far the ring and arc bounds are inset from the disc edge.
     */
    float circleStroke;
    /**
     * Stroke width of the spinning arc.
     */
    float circleStroke2;
    private OnControlStatusChangeListener mListener;
    private Paint mPaint;
    private Path mLeftPath;
    /**
     * Fill color of the icon, not of the disc: white until setColor, while the disc uses the
     * background paint.
     */
    private int mBackgroundColor = Color.WHITE;
    private boolean mPlayed;
    /**
     * Runs from 0 to 360 over 2000 ms; onDraw turns its value into the arc angle.
     */
    private ValueAnimator mLeftEdgeAnimator;
    private static final double SQRT_3 = Math.sqrt(3);
    private Paint paint;
    private Paint circlePaint;
    private Paint background;

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            invalidate();
        }
    };

    /**
     * When true and the button shows pause, the bars use the prepare color instead of
     * mBackgroundColor.
     */
    private boolean isMusicPrepare = false;

    public PlayPauseButton(Context context) {
        this(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs first so the icon paint, path and animator exist; init then loads the
        // dimensions and the ring, arc and disc paints.
        initView();
        init();
    }

    private void init() {



        circleStroke = getContext().getResources().getDimension(R.dimen.circle_stroke);
        circleStroke2 = getContext().getResources().getDimension(R.dimen.circle_stroke2);

        this.paint = new Paint();
        this.paint.setColor(getResources().getColor(R.color.arc_color));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(circleStroke2);
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The view has no layout yet at this point; onDraw overwrites these bounds before each
        // use.
        rect = new RectF(getLeft(), getTop(), getRight(),
                getBottom());



        this.circlePaint = new Paint();

        this.circlePaint.setStyle(Paint.Style.STROKE);

        this.circlePaint.setStrokeWidth(circleStroke);

        this.circlePaint.setColor(getResources().getColor(R.color.circle_color));
        this.circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        this.background = new Paint();
        this.background.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.background.setColor(getResources().getColor(R.color.orange));
    }

    private void initView() {
        setUpPaint();
        setUpPath();
        setUpAnimator();
    }

    private void setUpAnimator() {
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

    protected void onDraw(Canvas canvas) {
        mLeftPath.reset();
        // Integer division: a 101-pixel-wide canvas gives a centre of 50. The radius also comes
        // from the width.
        float centerX = canvas.getWidth() / 2;
        float centerY = canvas.getHeight() / 2;

        float radius = canvas.getWidth() / 2;

        // Insetting by circleStroke on each side puts the arc on the ring, which is drawn at
        // radius - circleStroke.
        rect.set(centerX - radius + circleStroke,
                centerY - radius + circleStroke,
                centerX + radius - circleStroke,
                centerY + radius - circleStroke);

        canvas.drawCircle(centerX, centerY, radius, background);

        canvas.drawCircle(centerX, centerY, radius - circleStroke , circlePaint);


        // The offset of 200 shifts the start: an animated value of 0 puts the arc start at 200
        // degrees, and 250 puts it at 90, measured clockwise from the 3 o'clock direction.
        degrees = (((float)mLeftEdgeAnimator.getAnimatedValue() + 200 )) % 360;

        canvas.drawArc(rect, degrees, 70, false, paint);

        float width = getContext().getResources().getDimension(R.dimen.width_play_pause_button_half);
        float height = getContext().getResources().getDimension(R.dimen.height_play_pause_button_half);
        float offSetX = getContext().getResources().getDimension(R.dimen.offset_x_play_pause_button_half);

        // Each pause bar is width wide and height tall, and the bars sit offSetX either side of
        // centre, leaving a gap of 2 * offSetX.
        if (mPlayed) {
            //pause icon: two bars
            mLeftPath.moveTo(centerX - offSetX, centerY);
            mLeftPath.lineTo(centerX - offSetX, centerY - height / 2);
            mLeftPath.lineTo(centerX - offSetX - width, centerY - height / 2);
            mLeftPath.lineTo(centerX - offSetX - width, centerY + height / 2);
            mLeftPath.lineTo(centerX - offSetX, centerY + height / 2);
            mLeftPath.lineTo(centerX - offSetX, centerY);

            mLeftPath.moveTo(centerX + offSetX, centerY);
            mLeftPath.lineTo(centerX + offSetX, centerY - height / 2);
            mLeftPath.lineTo(centerX + offSetX + width, centerY - height / 2);
            mLeftPath.lineTo(centerX + offSetX + width, centerY + height / 2);
            mLeftPath.lineTo(centerX + offSetX, centerY + height / 2);
            mLeftPath.lineTo(centerX + offSetX, centerY);
        } else {
            //play icon: triangle
            float r = (float) (height / SQRT_3);
            // For an equilateral triangle with side height, r is the centre-to-corner distance and
            // h the altitude, so the tip is at centerX + r and the base at centerX - r/2, keeping
            // it centred. With height 30, r ≈ 17.32, h ≈ 25.98 and the base lies at centerX -
            // 8.66.
            float h = (float) (height * SQRT_3 / 2);
            mLeftPath.moveTo(centerX + r, centerY);
            mLeftPath.lineTo(centerX + r - h, centerY - height / 2);
            mLeftPath.lineTo(centerX + r - h, centerY + height / 2);
            mLeftPath.lineTo(centerX + r, centerY);
        }
        // The prepare tint applies only while the pause bars show; the play triangle always uses
        // mBackgroundColor.
        if (isMusicPrepare && isPlayed()) {
            mPaint.setColor(getResources().getColor(R.color.button_pause_prepare_button));
        } else {
            mPaint.setColor(mBackgroundColor);
        }
        canvas.drawPath(mLeftPath, mPaint);
    }

    public void startAnimation() {
        // While played, the animator loops forever and is started only if idle, so a running arc
        // does not jump back to 0. Otherwise the infinite repeat is cleared so the animator ends
        // instead of looping on.
        if (mPlayed) {
            mLeftEdgeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            if (!mLeftEdgeAnimator.isRunning())
                mLeftEdgeAnimator.start();
        } else {
            mLeftEdgeAnimator.setRepeatCount(0);
        }
    }

    public void stopAndResetAnimation() {
        // Stops the animator at once, unlike the wind-down in startAnimation.
        mLeftEdgeAnimator.end();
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

    @Override
    public void setBackground(Drawable background) {
        // Drawable backgrounds are ignored; colors are set through setColor
    }

    public boolean isPlayed() {
        return mPlayed;
    }

    /**
     * Only a real change redraws and starts or winds down the animator; a call with the current
     * value does nothing, and the listener is never called from here.
     */
    public void setPlayed(boolean played) {
        if (mPlayed != played) {
            mPlayed = played;
            invalidate();
            startAnimation();
        }
    }

    public void setColor(int color) {
        mBackgroundColor = color;
        mPaint.setColor(mBackgroundColor);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            // The state flips on touch-down. Returning false means the rest of the gesture is not
            // delivered here, so one press toggles once.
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

    public void setMusicPrepared(boolean prepare) {
        // Only redraws; the animator is not affected.
        isMusicPrepare = prepare;
        invalidate();
    }


    public boolean getMusicPrepared() {
        return isMusicPrepare;
    }

    public interface OnControlStatusChangeListener {
        void onStatusChange(View view, boolean status);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves the played flag, the prepared flag and the animator's play time so
        // onRestoreInstanceState can rebuild the spin where it was.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.played = isPlayed();
        savedState.prepare = isMusicPrepare;
        savedState.playTime = mLeftEdgeAnimator.getCurrentPlayTime();
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState built by onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setPlayed(savedState.played);
        isMusicPrepare = savedState.prepare;
        // setPlayed may have started the animator that is replaced here.
        mLeftEdgeAnimator.cancel();
        // The fresh animator is set to the saved time before it starts, so the arc resumes from
        // the saved angle rather than from 0.
        setUpAnimator();
        if (isPlayed()) {
            mLeftEdgeAnimator.setCurrentPlayTime(savedState.playTime);
            startAnimation();
        }
        invalidate();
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
            // Values are read back in the order writeToParcel writes them (played, prepare,
            // playTime); the boxed writeValue/readValue pairs must stay in step.
            played = (Boolean) in.readValue(null);
            prepare = (Boolean) in.readValue(null);
            playTime = (Long) in.readValue(null);
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(played);
            out.writeValue(prepare);
            out.writeValue(playTime);
        }

        /**
         * Parcelable requires this creator so the framework can rebuild a SavedState from a
         * Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

    }

}
