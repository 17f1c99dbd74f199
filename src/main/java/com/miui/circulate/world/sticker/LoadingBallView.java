/*
 * Draws three gradient-filled circles that circle round a center and redraw themselves every frame
 * as a loading indicator. onDraw drives everything. It recomputes each ball's center and radius
 * from the shared angle, rebuilds the gradients from those positions, fades the first ball, then
 * advances the angle and invalidates. onMeasure stores the measured size, and updateBallPositions
 * uses it to shrink the 50×60 reference box when the view is smaller.
 */
package com.miui.circulate.world.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.miui.circulate.world.R;

public class LoadingBallView extends View {

    private Paint paint1;
    private Paint paint2;
    private Paint paint3;
    private Paint paint4;

    private Path path1;
    private Path path2;
    private Path path3;
    private Path clipPath;

    private LinearGradient gradient1;
    private LinearGradient gradient2;
    private LinearGradient gradient3;

    private int measuredWidth;
    private int measuredHeight;

    /**
     * 和组件的尺寸有关系
     */
    private int viewWidth = 50;
    /**
     * Together with viewWidth, this box puts the orbit center at (viewWidth/2, viewHeight/2).
     * updateBallPositions only lowers it, and only to a positive measured size.
     */
    private int viewHeight = 60;

    /**
     * These are start values only: updateBallPositions overwrites every position and radius before
     * any circle is drawn.
     */
    private final Point ballPosition1 = new Point(-20, -20);
    private int ballRadius1 = 24;
    private final Point ballPosition2 = new Point(50, 30);
    private int ballRadius2 = 44;
    private final Point ballPosition3 = new Point(-30, 50);
    private int ballRadius3 = 28;

    /**
     * 顺时针旋转角度
     * 控制球在轨道上的位置
     */
    private float angle;

    /**
     * Each pair holds the start and end color of one ball's gradient. getContext() works here
     * because field initializers run after the View super constructor has stored the context.
     */
    private final int[] colors1 = new int[]{
            ContextCompat.getColor(getContext(), R.color.loading_ball_color1),
            ContextCompat.getColor(getContext(), R.color.loading_ball_color2)};
    private final int[] colors2 = new int[]{
            ContextCompat.getColor(getContext(), R.color.loading_ball_color3),
            ContextCompat.getColor(getContext(), R.color.loading_ball_color4)};
    private final int[] colors3 = new int[]{
            ContextCompat.getColor(getContext(), R.color.loading_ball_color5),
            ContextCompat.getColor(getContext(), R.color.loading_ball_color6)};

    public LoadingBallView(Context context) {
        this(context, null);
    }

    public LoadingBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void updateBallPositions() {
        // A zero measurement, as before the first measure pass, leaves the box unchanged, and the
        // box never grows back.
        if (measuredWidth < viewWidth && measuredWidth > 0) {
            viewWidth = measuredWidth;
        }
        if (measuredHeight < viewHeight && measuredHeight > 0) {
            viewHeight = measuredHeight;
        }
        // Converts degrees to radians and places the ball on a circle of radius 48 that turns
        // clockwise as angle grows. With the 50×60 box and angle 0, x = 25 and y = 30 − 48 = −18.
        // At angle 90, x = 73 and y = 30.
        float ang1 = (float) (angle * 0.017453292519943295);
        ballPosition1.x = (int) (viewWidth / 2 + Math.sin(ang1) * 48.0);
        ballPosition1.y = (int) (viewHeight / 2 - Math.cos(ang1) * 48.0);
        // The radius grows with x. The integer 10·x/viewWidth is added to 24 and the sum is scaled
        // by 1.2, so x = 73 gives (24 + 14)·1.2 = 45.6, which becomes 45. Java division truncates
        // toward zero, so a negative x shrinks the radius; the next line floors it at 24.
        ballRadius1 = (int) ((24 + ballPosition1.x * 10 / viewWidth) * 1.2f);
        ballRadius1 = ballRadius1 < 24 ? 24 : ballRadius1;

        // The negated angle sends ball 2 round counterclockwise, mirroring ball 1.
        float ang2 = (float) ((-angle) * 0.017453292519943295);
        ballPosition2.x = (int) (viewWidth / 2 + Math.sin(ang2) * 48.0);
        ballPosition2.y = (int) (viewHeight / 2 - Math.cos(ang2) * 48.0);
        ballRadius2 = (int) ((24 + ballPosition2.x * 10 / viewWidth) * 1.2f);
        ballRadius2 = ballRadius2 < 24 ? 24 : ballRadius2;

        // Ball 3 stays 270° ahead of ball 1. At angle 0 it sits at x = −23, which gives (24 −
        // 4)·1.2 = 24.
        float ang3 = (float) ((angle + 270) * 0.017453292519943295);
        ballPosition3.x = (int) (viewWidth / 2 + Math.sin(ang3) * 48.0);
        ballPosition3.y = (int) (viewHeight / 2 - Math.cos(ang3) * 48.0);
        ballRadius3 = (int) ((24 + ballPosition3.x * 10 / viewWidth) * 1.2f);
        ballRadius3 = ballRadius3 < 24 ? 24 : ballRadius3;
    }

    private void initPaints() {
        paint1 = new Paint();
        paint1.setStyle(Paint.Style.FILL);
        paint1.setAntiAlias(true);
        path1 = new Path();

        paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setAntiAlias(true);
        path2 = new Path();

        paint3 = new Paint();
        paint3.setStyle(Paint.Style.FILL);
        paint3.setAntiAlias(true);
        path3 = new Path();

        updateShaders();

        paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(Color.BLUE);

        clipPath = new Path();

        // With the pivot at the top-left corner, the 0.75 scale shrinks the view toward that
        // corner instead of its center.
        setPivotX(0);
        setPivotY(0);
        setScaleX(0.75f);
        setScaleY(0.75f);
    }

    /**
     * Only the first ball fades over each turn: angle 0 gives 255, 180 gives 127 and 357 gives 2.
     */
    private void updateAlpha() {
        int alpha = (int) (((360.0f - angle) / 360.0f) * 255);
        paint1.setAlpha(alpha);
    }


    /**
     * Each gradient runs from the canvas origin to the bottom-right corner of its ball's bounding
     * box and clamps beyond it. It depends on the positions, so onDraw rebuilds it right after
     * updateBallPositions.
     */
    private void updateShaders() {
        gradient1 = new LinearGradient(0, 0, ballPosition1.x + ballRadius1, ballPosition1.y + ballRadius1,
                colors1[0], colors1[1], Shader.TileMode.CLAMP);
        paint1.setShader(gradient1);

        gradient2 = new LinearGradient(0, 0, ballPosition2.x + ballRadius2, ballPosition2.y + ballRadius2,
                colors2[0], colors2[1], Shader.TileMode.CLAMP);
        paint2.setShader(gradient2);

        gradient3 = new LinearGradient(0, 0, ballPosition3.x + ballRadius3, ballPosition3.y + ballRadius3,
                colors3[0], colors3[1], Shader.TileMode.CLAMP);
        paint3.setShader(gradient3);
    }

    /**
     * AT_MOST and EXACTLY both take the parent's size, so the view fills whatever space it is
     * offered. Only UNSPECIFIED uses preferred.
     */
    public int measureDimension(int preferred, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.UNSPECIFIED:
            default:
                return preferred;
        }
    }

    public int getTrajectoryRadius() {
        return 40;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view center, so ball coordinates become offsets from there.
        canvas.translate(getWidth() >> 1, getHeight() >> 1);
        // The paths are reused across frames; without these resets each frame's circles would pile
        // onto the previous ones.
        path1.reset();
        path2.reset();
        path3.reset();
        clipPath.reset();
        updateBallPositions();
        updateShaders();
        updateAlpha();

        path1.addCircle(ballPosition1.x, ballPosition1.y, ballRadius1, Path.Direction.CW);
        path2.addCircle(ballPosition2.x, ballPosition2.y, ballRadius2, Path.Direction.CW);
        path3.addCircle(ballPosition3.x, ballPosition3.y, ballRadius3, Path.Direction.CW);

        clipPath.op(path1, path2, Path.Op.INTERSECT);
        clipPath.op(path3, path1, Path.Op.INTERSECT);
        clipPath.op(path2, path3, Path.Op.INTERSECT);

        // Drawing order makes ball 3 cover ball 2, which covers ball 1.
        canvas.drawPath(path1, paint1);
        canvas.drawPath(path2, paint2);
        canvas.drawPath(path3, paint3);
        // Moves the balls 3 degrees along their orbit and asks for the next frame: a turn takes
        // about two seconds at 60 frames a second.
        angle = (angle + 3) % 360;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces super's sizes, preferring 200 px when unconstrained; these values feed the
        // clamp in updateBallPositions.
        measuredWidth = measureDimension(200, widthMeasureSpec);
        measuredHeight = measureDimension(200, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
