/*
 * A RelativeLayout that fades its children out toward its edges. Each child is drawn into an
 * offscreen layer. A white-to-transparent gradient strip is then painted with DST_OUT over every
 * side whose border is positive, erasing the child's pixels in step with the gradient's alpha.
 * Border widths come from XML attributes at construction and can later be changed by the setters,
 * each of which invalidates the view so the next draw uses them.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.miui.circulate.world.R;

public class GradientBlurBorderContainer extends RelativeLayout {
    /**
     * Created once in initPaint and reused for every strip; only its shader changes per draw. The
     * one-argument constructor never calls initPaint and leaves it null, but every border is then
     * 0, so drawChild never reaches it.
     */
    private Paint paint;
    /**
     * Shared default width, applied to any side whose own attribute is absent.
     */
    private float border = 0f;
    private float leftBorder = 0f;
    private float topBorder = 0f;
    private float rightBorder = 0f;
    private float bottomBorder = 0f;



    public GradientBlurBorderContainer(Context context) {
        super(context);
    }

    public float getBorder() {
        return border;
    }

    /**
     * Negative input is clamped to 0. Only sides that already have a positive width take the new
     * value, so a side at 0 stays off. For example, with left=0 and top=8, setBorder(12) leaves
     * left at 0 and sets top to 12.
     */
    public void setBorder(float border) {
        if (border < 0) {
            border = 0;
        }

        this.border = border;
        if (leftBorder > 0) {
            leftBorder = border;
        }

        if (topBorder > 0) {
            topBorder = border;
        }

        if (rightBorder > 0) {
            rightBorder = border;
        }

        if (bottomBorder > 0) {
            bottomBorder = border;
        }

        invalidate();
    }

    public float getLeftBorder() {
        return leftBorder;
    }

    /**
     * A negative value becomes 0, which turns this side's strip off.
     */
    public void setLeftBorder(float leftBorder) {
        if (leftBorder < 0) {
            leftBorder = 0;
        }

        this.leftBorder = leftBorder;
        invalidate();
    }

    public float getTopBorder() {
        return topBorder;
    }

    public void setTopBorder(float topBorder) {
        if (topBorder < 0) {
            topBorder = 0;
        }

        this.topBorder = topBorder;
        invalidate();
    }

    public float getRightBorder() {
        return rightBorder;
    }

    public void setRightBorder(float rightBorder) {
        if (rightBorder < 0) {
            rightBorder = 0;
        }

        this.rightBorder = rightBorder;
        invalidate();
    }

    public float getBottomBorder() {
        return bottomBorder;
    }

    public void setBottomBorder(float bottomBorder) {
        if (bottomBorder < 0) {
            bottomBorder = 0;
        }

        this.bottomBorder = bottomBorder;
        invalidate();
    }

    public GradientBlurBorderContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientBlurBorderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GradientBlurBorderContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientBlurBorderContainerParam);

        border = typedArray.getDimension(R.styleable.GradientBlurBorderContainerParam_blur_gradientBlurBorder, 0);

        // -1 is the default returned when the attribute is missing. Any negative result is
        // replaced by the shared border, so an absent attribute inherits it while an explicit 0
        // disables this side.
        leftBorder = typedArray.getDimension(R.styleable.GradientBlurBorderContainerParam_blur_leftGradientBlurBorder, -1);
        leftBorder = leftBorder < 0 ? border : leftBorder;

        topBorder = typedArray.getDimension(R.styleable.GradientBlurBorderContainerParam_blur_topGradientBlurBorder, -1);
        topBorder = topBorder < 0 ? border : topBorder;

        rightBorder = typedArray.getDimension(R.styleable.GradientBlurBorderContainerParam_blur_rightGradientBlurBorder, -1);
        rightBorder = rightBorder < 0 ? border : rightBorder;

        bottomBorder = typedArray.getDimension(R.styleable.GradientBlurBorderContainerParam_blur_bottomGradientBlurBorder, -1);
        bottomBorder = bottomBorder < 0 ? border : bottomBorder;

        initPaint();
    }

    private void initPaint() {
        // DST_OUT keeps the destination only where the source is transparent. The opaque white end
        // of each gradient therefore erases the child fully, and the transparent end leaves it
        // untouched.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        paint.setXfermode(porterDuffXfermode);
    }

    /**
     * Vertical gradient from opaque white at y=0 to transparent at y=size. CLAMP holds the end
     * colors beyond that range, though each strip stops at size.
     */
    private LinearGradient createGradient(float size) {

        return new LinearGradient(0, 0, 0, size, new int[]{Color.WHITE, Color.TRANSPARENT}, new float[]{0, 1}, Shader.TileMode.CLAMP);
    }

    /**
     * Runs once per child, so each child gets its own layer and its own set of strips.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        float height = getHeight();
        float width = getWidth();
        // Offset for the side strips. After a 90 or 270 degree turn about the center, the view's
        // height runs along the strip's x axis, and shifting by barWidth puts the strip's top edge
        // on a side of the view. For a 200x400 view, barWidth is 100, so x from -100 to 300 spans
        // the full 400-pixel height.
        float barWidth = (height - width) / 2f;
        // The offscreen layer confines DST_OUT to this child's pixels; without it the erase would
        // also cut through whatever lies beneath the container. restoreToCount(sc) composites the
        // layer back.
        int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (topBorder > 0) {
            paint.setShader(createGradient(topBorder));
            canvas.drawRect(0, 0, width, topBorder, paint);
        }

        if (leftBorder > 0) {
            // save and restoreToCount undo the rotation and translation, so the next strip starts
            // from the unrotated canvas.
            int sc_ = canvas.save();
            canvas.rotate(90, width/2, height/2);
            canvas.translate(0, barWidth);
            paint.setShader(createGradient(leftBorder));
            canvas.drawRect(-barWidth, 0, width + barWidth, leftBorder, paint);
            canvas.restoreToCount(sc_);
        }

        if (bottomBorder > 0) {
            int sc_ = canvas.save();
            // A half turn about the center maps y=0 to the bottom edge, so the same top-anchored
            // rectangle fades the bottom. No offset is needed because width and height keep their
            // roles.
            canvas.rotate(180, width/2, height/2);
            paint.setShader(createGradient(bottomBorder));
            canvas.drawRect(0, 0, width, bottomBorder, paint);
            canvas.restoreToCount(sc_);
        }

        if (rightBorder > 0) {
            int sc_ = canvas.save();
            canvas.rotate(270, width/2, height/2);
            canvas.translate(0, barWidth);
            paint.setShader(createGradient(rightBorder));
            canvas.drawRect(-barWidth, 0, width + barWidth, rightBorder, paint);
            canvas.restoreToCount(sc_);
        }
        canvas.restoreToCount(sc);
        return more;
    }
}
