/*
 * Clips its image to a rounded rectangle whose four corners can have different radii. Radii come
 * from XML attributes, and a corner left unset inherits the common radius. The setters clamp
 * negatives to zero and invalidate so onDraw rebuilds the clip.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.miui.circulate.world.R;

public class RoundedImageView extends AppCompatImageView {

    private float radius = 0;
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;

    /**
     * Reads no attributes, so all radii stay 0 and the corners are not rounded.
     */
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageViewParam);
        radius = array.getDimension(R.styleable.RoundedImageViewParam_rounded_radius, 0);
        // −1 marks an absent attribute so the corner inherits radius, while an explicit 0 keeps
        // that corner square.
        topLeftRadius = array.getDimension(R.styleable.RoundedImageViewParam_rounded_topLeftRadius, -1);
        topLeftRadius = topLeftRadius < 0 ? radius : topLeftRadius;
        topRightRadius = array.getDimension(R.styleable.RoundedImageViewParam_rounded_topRightRadius, -1);
        topRightRadius = topRightRadius < 0 ? radius : topRightRadius;
        bottomLeftRadius = array.getDimension(R.styleable.RoundedImageViewParam_rounded_bottomLeftRadius, -1);
        bottomLeftRadius = bottomLeftRadius < 0 ? radius : bottomLeftRadius;
        bottomRightRadius = array.getDimension(R.styleable.RoundedImageViewParam_rounded_bottomRightRadius, -1);
        bottomRightRadius = bottomRightRadius < 0 ? radius : bottomRightRadius;
        array.recycle();
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public float getRadius() {
        return radius;
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw from the current radii, so setter changes appear on the next
        // frame.
        Path path = new Path();

        Rect rect = new Rect();
        // getDrawingRect is offset by the scroll position, so the clip follows the visible area
        // when the view is scrolled.
        getDrawingRect(rect);
        // Radii go clockwise: top-left, top-right, bottom-right, bottom-left
        path.addRoundRect(rect.left, rect.top, rect.right, rect.bottom, new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        path.setFillType(Path.FillType.EVEN_ODD);
        // Clipping before super.onDraw confines the image to the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    /**
     * Negative radii clamp to 0, which gives a square corner.
     */
    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius < 0 ? 0 : bottomLeftRadius;
        invalidate();
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius < 0 ? 0 : bottomRightRadius;
        invalidate();
    }

    /**
     * Only corners currently above zero take the new radius, so square corners stay square. After
     * setRadius(0) every corner is 0, and later calls leave them all square.
     */
    public void setRadius(float radius) {
        if (radius < 0) {
            radius = 0;
        }
        this.radius = radius;
        if (topLeftRadius > 0) {
            this.topLeftRadius = radius;
        }
        if (topRightRadius > 0) {
            this.topRightRadius = radius;
        }
        if (bottomLeftRadius > 0) {
            this.bottomLeftRadius = radius;
        }
        if (bottomRightRadius > 0) {
            this.bottomRightRadius = radius;
        }
        invalidate();
    }

    public void setTopLeftRadius(float topLeftRadius) {
        this.topLeftRadius = topLeftRadius < 0 ? 0 : topLeftRadius;
        invalidate();
    }

    public void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius < 0 ? 0 : topRightRadius;
        invalidate();
    }
}
