/*
 * Draws a looping loading indicator of three gradient-filled circles that orbit a common centre.
 * startAnimator drives a 0 to 1 ValueAnimator; its value becomes startAngle in degrees and a
 * redraw is scheduled. Each onDraw recomputes every circle's centre and radius from startAngle,
 * then rebuilds the gradients and the first circle's alpha before filling the three paths. The
 * view is scaled to 0.75 about its top-left corner. stopAnimator discards the animator, so a later
 * startAnimator builds a fresh one.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.animation.ValueAnimator;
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
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.miui.circulate.world.R;

public class LoadingBallView extends View {

    private static final int ANIM_DURATION = 2000; //一个动画周期的时长
    private static final int FULL_ANGLE = 360; //一个整圆周
    private final static int mDefaultTrajectoryRadius = 40; //运动轨迹球半径
    private final static int MIN_RADIO = 12; //最小球的半径
    private final static int MAX_RADIO = 22;
    private static final int DEFAULT_VIEW_SIZE = 200;  //手动指定的测量度量值
    public int getTrajectoryRadius() { //motion radius
        return mDefaultTrajectoryRadius;
    }
    /**
     * Reference box for the orbit centre offset and the radius scaling. calculateCoordinatePoints
     * only ever lowers these values to a smaller positive measured size and never raises them
     * again.
     */
    private int defaultWidth = mDefaultTrajectoryRadius ; //最小显示宽度与高度，如果画布大小小于这个值，动画将会显示不完全
    private int defaultHeight = 50;

    /**
     * These starting centres and radii only matter for the gradients built in init, because every
     * onDraw overwrites them before use.
     */
    private final Point mFirstBallPoint = new Point(-mDefaultTrajectoryRadius / 2, -mDefaultTrajectoryRadius / 2); //第一个小球初始位置
    private int mFirstBallRadio = MIN_RADIO; //第一个小球半径
    private final Point mSecondBallPoint = new Point(mDefaultTrajectoryRadius * 5 / 4, mDefaultTrajectoryRadius * 3 / 4); //第二个小球初始位置
    private int mSecondBallRadio = MAX_RADIO; //第二个小球半径
    private final Point mThirdBallPoint = new Point(-mDefaultTrajectoryRadius * 3 / 4, mDefaultTrajectoryRadius * 5 / 4); //第三个小球初始位置
    private int mThirdBallRadio = 14; //第三个小球半径
    private Paint mFirstBallPaint; //用于画第一个小球正在运动轨迹球
    private Path mFirstBallPath; // 画小球形状
    private Paint mSecondBallPaint; //用于画第二了个小球
    private Path mSecondBallPath;
    private Paint mThirdBallPaint; //用于画第三个小球
    private Path mThirdBallPath;
    private Paint mOpPaint; //画取交集的颜色画笔
    private Path mOpPath;


    private LinearGradient mFirstGradient; //第一个球的渐变器
    /**
     * Field initializers run after the View constructor has stored the context, so getContext()
     * works here and the colours are resolved once per instance.
     */
    private final int[] mFirstBallColors = {ContextCompat.getColor(getContext(), R.color.loading_ball_color1), ContextCompat.getColor(getContext(), R.color.loading_ball_color2)}; //第一个球的颜色数组
    private LinearGradient mSecondGradient; //第二个球的渐变器
    private final int[] mSecondBallColors = {ContextCompat.getColor(getContext(), R.color.loading_ball_color3), ContextCompat.getColor(getContext(), R.color.loading_ball_color4)}; //第二个球的颜色数组
    private LinearGradient mThirdGradient; //第三个球的渐变器
    private final int[] mThirdBallColors = {ContextCompat.getColor(getContext(), R.color.loading_ball_color5), ContextCompat.getColor(getContext(), R.color.loading_ball_color6)}; //第三个球的颜色数组
    private ValueAnimator valueAnimator;
    /**
     * Current rotation in degrees, from 0 up to 360. The animator listener writes it and each draw
     * reads it.
     */
    private float startAngle = 0; //初始旋转角度
    /**
     * 测量后宽度
     */
    private int mWidth;
    /**
     * 测量后高度
     */
    private int mHeight;

    public LoadingBallView(Context context) {
        this(context, null);
    }

    public LoadingBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化变量
     */
    private void init() {

        mFirstBallPaint = new Paint();
        mFirstBallPaint.setStyle(Paint.Style.FILL);
        mFirstBallPaint.setAntiAlias(true);
        mFirstBallPath = new Path();

        mSecondBallPaint = new Paint();
        mSecondBallPaint.setStyle(Paint.Style.FILL);
        mSecondBallPaint.setAntiAlias(true);
        mSecondBallPath = new Path();

        mThirdBallPaint = new Paint();
        mThirdBallPaint.setStyle(Paint.Style.FILL);
        mThirdBallPaint.setAntiAlias(true);
        mThirdBallPath = new Path();

        // Gives the paints a shader before the first draw, built from the starting centres. onDraw
        // replaces these shaders every frame.
        setPaintGradient();

        mOpPaint = new Paint();
        mOpPaint.setAntiAlias(true);
        mOpPaint.setColor(Color.BLUE);
        mOpPath = new Path();

        setPivotX(0); //将中心点设置为左上角
        setPivotY(0);

        // The pivot is at the top-left, so the 0.75 scale shrinks the drawing toward that corner
        // rather than toward its centre.
        setScaleX(0.75f); //整体缩小
        setScaleY(0.75f);
    }

    public boolean isLoading() {
        // Returns false once stopAnimator has run, because that method nulls the animator.
        return valueAnimator != null && valueAnimator.isRunning();
    }

    /**
     * 开启属性动画
     */
    public void startAnimator() {
        // Keeps repeated calls from stacking animators. A call after stopAnimator gets past this
        // check because the field has been reset to null.
        if (valueAnimator != null) {
            return;
        }
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(animation -> {
            // Maps progress to degrees: for example, 0.25 after 500 ms gives 90. With the linear
            // interpolator one full turn takes 2000 ms and then restarts at 0.
            startAngle = (float) animation.getAnimatedValue() * FULL_ANGLE;
            // The redraw is requested 10 ms later rather than at once, and onDraw reads whatever
            // startAngle holds at that time.
            postInvalidateDelayed(10);
        }
        );
        valueAnimator.start();
    }


    /**
     * 计算每个圆心坐标
     */
    private void calculateCoordinatePoints() {
        // Only a positive measured size smaller than the reference replaces it. Before measuring
        // (size 0) the defaults 40 and 50 stay, so defaultWidth never becomes zero in the
        // divisions below.
        if (mWidth < defaultWidth && mWidth > 0) {
            defaultWidth = mWidth;
        }
        if (mHeight < defaultHeight && mHeight > 0) {
            defaultHeight = mHeight;
        }

        // Worked example with the defaults: at 90 degrees, x = 20 + 40 = 60 and y = 25 - 0 = 25.
        // Both are relative to the view centre set by the translate in onDraw.
        mFirstBallPoint.x = (int) (defaultWidth / 2 + mDefaultTrajectoryRadius * Math.sin((float) (startAngle * Math.PI / 180))); //如果运动轨迹球球也随运动轨迹围绕画布中心进行运动，无需做（defaultWidth / 2）外的计算。X坐标永远可保持在运动轨迹球内的正弦曲线上
        mFirstBallPoint.y = (int) (defaultHeight / 2 - mDefaultTrajectoryRadius * Math.cos((float) (startAngle * Math.PI / 180))); //同理
        // The radius grows with x. For x = 60 on a 40-wide box, 12 + 600 / 40 = 27. For x = -20 it
        // gives 12 - 5 = 7, which the clamp raises to MIN_RADIO. Integer division truncates toward
        // zero.
        mFirstBallRadio = MIN_RADIO + (mFirstBallPoint.x * 10 / defaultWidth);
        if (mFirstBallRadio < MIN_RADIO) {
            mFirstBallRadio = MIN_RADIO;
        }

        // Negating the angle makes the second circle orbit in the opposite direction, mirroring
        // the first about the vertical axis. The two meet at 0 and 180 degrees.
        mSecondBallPoint.x = (int) (defaultWidth / 2 + mDefaultTrajectoryRadius * Math.sin((float) (-startAngle * Math.PI / 180)));
        mSecondBallPoint.y = (int) (defaultHeight / 2 - mDefaultTrajectoryRadius * Math.cos((float) (-startAngle * Math.PI / 180)));
        mSecondBallRadio = MIN_RADIO + (mSecondBallPoint.x * 10 / defaultWidth);
        if (mSecondBallRadio < MIN_RADIO) {
            mSecondBallRadio = MIN_RADIO;
        }

        // Adding 270 degrees puts the third circle a three-quarter turn ahead of the first, moving
        // in the same direction. At startAngle 0 it sits at x = 20 - 40 = -20, y = 25, and its
        // radius clamps to 12.
        mThirdBallPoint.x = (int) (defaultWidth / 2 + mDefaultTrajectoryRadius * Math.sin((float) ((startAngle + 270) * Math.PI / 180)));
        mThirdBallPoint.y = (int) (defaultHeight / 2 - mDefaultTrajectoryRadius * Math.cos((float) ((startAngle + 270) * Math.PI / 180)));
        mThirdBallRadio = MIN_RADIO + (mThirdBallPoint.x * 10 / defaultWidth);
        if (mThirdBallRadio < MIN_RADIO) {
            mThirdBallRadio = MIN_RADIO;
        }
    }

    /**
     * 给每个小球设置渐变器
     */
    private void setPaintGradient() {
        // Each gradient runs from the canvas origin to the circle's lower-right bounding corner
        // and is clamped beyond it. A new shader object is allocated on every call.
        mFirstGradient = new LinearGradient(0f, 0f, mFirstBallPoint.x + mFirstBallRadio, mFirstBallPoint.y + mFirstBallRadio, mFirstBallColors[0], mFirstBallColors[1], Shader.TileMode.CLAMP);
        mFirstBallPaint.setShader(mFirstGradient);

        mSecondGradient = new LinearGradient(0f, 0f, mSecondBallPoint.x + mSecondBallRadio, mSecondBallPoint.y + mSecondBallRadio, mSecondBallColors[0], mSecondBallColors[1], Shader.TileMode.CLAMP);
        mSecondBallPaint.setShader(mSecondGradient);

        mThirdGradient = new LinearGradient(0f, 0f, mThirdBallPoint.x + mThirdBallRadio, mThirdBallPoint.y + mThirdBallRadio, mThirdBallColors[0], mThirdBallColors[1], Shader.TileMode.CLAMP);
        mThirdBallPaint.setShader(mThirdGradient);
    }

    /**
     * 给第一个小球设置透明度
     */
    private void setPaintAlphaValue() {
        // Fades the first circle over each turn: 0 degrees gives 255, 180 gives 127 after
        // truncation, and near 360 it approaches 0. Full opacity returns when the angle wraps.
        mFirstBallPaint.setAlpha((int) ((FULL_ANGLE - startAngle) / FULL_ANGLE * 255));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getSize(DEFAULT_VIEW_SIZE, widthMeasureSpec);
        mHeight = getSize(DEFAULT_VIEW_SIZE, heightMeasureSpec);

        // Replaces the size the superclass just set with the values from getSize. mWidth and
        // mHeight then feed calculateCoordinatePoints.
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * @param defaultSize      自定义View默认尺寸
     * @param measureSpecValue 测量规则
     */
    public int getSize(int defaultSize, int measureSpecValue) {
        int mode = MeasureSpec.getMode(measureSpecValue);
        int size = MeasureSpec.getSize(measureSpecValue);
        int realSize;
        // AT_MOST and EXACTLY both return the offered size, so wrap_content fills all the space
        // the parent allows. Only UNSPECIFIED uses defaultSize, which is 200 when called from
        // onMeasure.
        switch (mode) {
            case MeasureSpec.AT_MOST: //wrap_content
                realSize = size;
                break;
            case MeasureSpec.EXACTLY: //match_parent,Dp
                realSize = size;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                realSize = defaultSize;
                break;

        }
        return realSize;
    }

    /**
     * 停止动画
     */
    public void stopAnimator() {
        if (valueAnimator != null) {
            valueAnimator.setRepeatCount(0);
            valueAnimator.cancel();
            // Clearing the field makes isLoading report false and lets a later startAnimator build
            // a new animator.
            valueAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画布移动到中心进行绘制
        canvas.translate(getWidth() >> 1, getHeight() >> 1);
        // The paths are reused across frames, so each is cleared before the new circles are added.
        // Without this, circles from earlier frames would accumulate.
        mFirstBallPath.reset(); //重置路径
        mSecondBallPath.reset();
        mThirdBallPath.reset();
        mOpPath.reset();

        calculateCoordinatePoints(); //计算每个小球的新位置

        // Must run after calculateCoordinatePoints, because each gradient endpoint depends on the
        // new centre and radius.
        setPaintGradient(); //设置每个小球新位置所在的渐变器
        setPaintAlphaValue(); //设置第一个小球透明度，旋转参数变化，透明度也跟着变化
        mFirstBallPath.addCircle(mFirstBallPoint.x, mFirstBallPoint.y, mFirstBallRadio, Path.Direction.CW);
        mSecondBallPath.addCircle(mSecondBallPoint.x, mSecondBallPoint.y, mSecondBallRadio, Path.Direction.CW);
        mThirdBallPath.addCircle(mThirdBallPoint.x, mThirdBallPoint.y, mThirdBallRadio, Path.Direction.CW);

        mOpPath.op(mFirstBallPath, mSecondBallPath, Path.Op.INTERSECT); //计算mFirstBallPath与mSecondBallPath的交集，并保存到mOpPath
        mOpPath.op(mThirdBallPath, mFirstBallPath, Path.Op.INTERSECT); //取第三个小球与第一个球的交集
        mOpPath.op(mSecondBallPath, mThirdBallPath, Path.Op.INTERSECT); //取第二个小球与第三个球的交集

        // Drawing order puts the third circle over the second, and the second over the first,
        // wherever they overlap.
        canvas.drawPath(mFirstBallPath, mFirstBallPaint);
        canvas.drawPath(mSecondBallPath, mSecondBallPaint);
        canvas.drawPath(mThirdBallPath, mThirdBallPaint);
    }
}
