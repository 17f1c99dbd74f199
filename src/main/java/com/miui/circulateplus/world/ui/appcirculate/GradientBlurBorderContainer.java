/*
 * Draws each child into an offscreen layer, then erases its edges with white-to-transparent
 * gradients in DST_OUT mode, so content fades out over a set width on each side. Side widths come
 * from XML attributes, and a side left unset inherits the common border. The setters clamp
 * negatives to zero and invalidate so drawChild repaints.
 */
package com.miui.circulateplus.world.ui.appcirculate;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.circulate.world.R;

public class GradientBlurBorderContainer extends RelativeLayout {
    private float border = 0;
    private float leftBorder = 0;
    private float topBorder = 0;
    private float rightBorder = 0;
    private float bottomBorder = 0;
    private Paint paint;

    public GradientBlurBorderContainer(@NonNull Context context) {
        this(context, null);
    }

    public GradientBlurBorderContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientBlurBorderContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GradientBlurBorderContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GradientBlurBorderContainerParam);
        border = array.getDimension(R.styleable.GradientBlurBorderContainerParam_blur_gradientBlurBorder, 0);
        // −1 marks an absent attribute so the side inherits border, while an explicit 0 turns that
        // side off. With border 16 and only left set to 0, the other three sides fade over 16.
        leftBorder = array.getDimension(R.styleable.GradientBlurBorderContainerParam_blur_leftGradientBlurBorder, -1);
        leftBorder = leftBorder < 0 ? border : leftBorder;
        topBorder = array.getDimension(R.styleable.GradientBlurBorderContainerParam_blur_topGradientBlurBorder, -1);
        topBorder = topBorder < 0 ? border : topBorder;
        rightBorder = array.getDimension(R.styleable.GradientBlurBorderContainerParam_blur_rightGradientBlurBorder, -1);
        rightBorder = rightBorder < 0 ? border : rightBorder;
        bottomBorder = array.getDimension(R.styleable.GradientBlurBorderContainerParam_blur_bottomGradientBlurBorder, -1);
        bottomBorder = bottomBorder < 0 ? border : bottomBorder;

        initPaint();
    }

    /**
     * Opaque white at y = 0 fades to transparent at y = height; CLAMP keeps it transparent beyond,
     * so nothing past the border width is erased.
     */
    private LinearGradient createGradient(float height) {
        return new LinearGradient(0, 0, 0, height,
                new int[]{Color.WHITE, Color.TRANSPARENT}, new float[]{0, 1}, Shader.TileMode.CLAMP);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the destination scaled by one minus the source alpha: the opaque end of
        // the gradient removes child pixels fully and the transparent end leaves them alone.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // 控件的高度和宽度
        final float drawHeight = getHeight();
        final float drawWidth = getWidth();
        // After a quarter turn about the center, width and height swap roles. With width 100 and
        // height 200, margin is 50: the rotated strip from −50 to 150 spans the full 200 pixel
        // height, and the translate puts its start on the screen edge.
        float margin = (drawHeight - drawWidth) / 2;
        // 创建一个图层
        int sc = canvas.saveLayer(0, 0, drawWidth, drawHeight, null, Canvas.ALL_SAVE_FLAG);
        // The child must be drawn first so the gradients have pixels to erase.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (topBorder > 0) {
            paint.setShader(createGradient(topBorder));
            canvas.drawRect(0, 0, drawWidth, topBorder, paint);
        }
        if (leftBorder > 0) {
            // Saved so the rotation does not carry over to the next side.
            int contentLeft = canvas.save();
            canvas.rotate(270, drawWidth / 2, drawHeight / 2);
            canvas.translate(0, margin);
            paint.setShader(createGradient(leftBorder));
            canvas.drawRect(-margin, 0, drawWidth + margin, leftBorder, paint);
            canvas.restoreToCount(contentLeft);
        }
        if (bottomBorder > 0) {
            int contentLeft = canvas.save();
            // A half turn keeps width and height, so the bottom strip needs no margin.
            canvas.rotate(180, drawWidth / 2, drawHeight / 2);
            paint.setShader(createGradient(bottomBorder));
            canvas.drawRect(0, 0, drawWidth, bottomBorder, paint);
            canvas.restoreToCount(contentLeft);
        }
        if (rightBorder > 0) {
            int contentLeft = canvas.save();
            canvas.rotate(90, drawWidth / 2, drawHeight / 2);
            canvas.translate(0, margin);
            paint.setShader(createGradient(rightBorder));
            canvas.drawRect(-margin, 0, drawWidth + margin, rightBorder, paint);
            canvas.restoreToCount(contentLeft);
        }
        // Composites the faded child back onto the container's canvas.
        canvas.restoreToCount(sc);
        return result;
    }

    public float getBorder() {
        return border;
    }

    public float getBottomBorder() {
        return bottomBorder;
    }

    public float getLeftBorder() {
        return leftBorder;
    }

    public float getRightBorder() {
        return rightBorder;
    }

    public float getTopBorder() {
        return topBorder;
    }

    /**
     * Only sides currently above zero take the new value. With left 0 and top 8, setBorder(12)
     * gives top 12 and left 0. After setBorder(0) every side is 0, so later setBorder calls leave
     * all sides off.
     */
    public void setBorder(float border) {
        if (border < 0) {
            border = 0;
        }
        this.border = border;
        if (leftBorder > 0) {
            this.leftBorder = border;
        }
        if (topBorder > 0) {
            this.topBorder = border;
        }
        if (rightBorder > 0) {
            this.rightBorder = border;
        }
        if (bottomBorder > 0) {
            this.bottomBorder = border;
        }
        invalidate();
    }

    /**
     * Negative widths clamp to 0, which skips this side in drawChild.
     */
    public void setBottomBorder(float bottomBorder) {
        this.bottomBorder = bottomBorder < 0 ? 0 : bottomBorder;
        invalidate();
    }

    public void setLeftBorder(float leftBorder) {
        this.leftBorder = leftBorder < 0 ? 0 : leftBorder;
        invalidate();
    }

    public void setRightBorder(float rightBorder) {
        this.rightBorder = rightBorder < 0 ? 0 : rightBorder;
        invalidate();
    }

    public void setTopBorder(float topBorder) {
        this.topBorder = topBorder < 0 ? 0 : topBorder;
        invalidate();
    }
}
