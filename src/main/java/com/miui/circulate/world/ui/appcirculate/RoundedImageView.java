/*
 * Image view that clips its content to a rectangle with a separately sized radius at each corner.
 * The radii come from layout attributes, where an unset corner inherits the shared rounded_radius.
 * They can be changed later through the setters, each of which clamps negative values to zero and
 * triggers a redraw. onDraw turns the current radii into a clip path before the image is drawn.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.circulate.world.R;

public class RoundedImageView extends AppCompatImageView {

    private float radius = 0;
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;

    /**
     * This constructor reads no attributes, so every radius stays 0 and no corner is rounded until
     * a setter is called.
     */
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageViewParam);
        radius = array.getDimension(R.styleable.RoundedImageViewParam_rounded_radius, 0);
        // -1 marks an absent attribute, which lets an explicit 0 keep a square corner. With
        // rounded_radius 8dp, an unset corner becomes 8dp while one set to 0 stays 0.
        topLeftRadius = array.getDimension(R.styleable.RoundedImageViewParam_rounded_topLeftRadius, -1);
        topLeftRadius = topLeftRadius < 0 ? radius : topLeftRadius;
        topRightRadius = array.getDimension(R.styleable.RoundedImageViewParam_rounded_topRightRadius, -1);
        topRightRadius = topRightRadius < 0 ? radius : topRightRadius;
        bottomLeftRadius = array.getDimension(R.styleable.RoundedImageViewParam_rounded_bottomLeftRadius, -1);
        bottomLeftRadius = bottomLeftRadius < 0 ? radius : bottomLeftRadius;
        bottomRightRadius = array.getDimension(R.styleable.RoundedImageViewParam_rounded_bottomRightRadius, -1);
        bottomRightRadius = bottomRightRadius < 0 ? radius : bottomRightRadius;
        // Hands the TypedArray back only after all five dimensions have been read; it must not be
        // touched afterwards.
        array.recycle();
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius < 0 ? 0 : radius;
        // only corners that are already rounded follow the new radius
        topLeftRadius = topLeftRadius > 0 ? this.radius : topLeftRadius;
        topRightRadius = topRightRadius > 0 ? this.radius : topRightRadius;
        bottomLeftRadius = bottomLeftRadius > 0 ? this.radius : bottomLeftRadius;
        bottomRightRadius = bottomRightRadius > 0 ? this.radius : bottomRightRadius;
        invalidate();
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(float topLeftRadius) {
        // Negative values are stored as 0, and the same clamp applies in the other three corner
        // setters.
        this.topLeftRadius = topLeftRadius < 0 ? 0 : topLeftRadius;
        invalidate();
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius < 0 ? 0 : topRightRadius;
        invalidate();
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius < 0 ? 0 : bottomLeftRadius;
        invalidate();
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius < 0 ? 0 : bottomRightRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        Rect rect = new Rect();
        // getDrawingRect includes the current scroll offsets, which keeps the clip aligned with
        // the visible area.
        getDrawingRect(rect);

        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        // radii order: top-left, top-right, bottom-right, bottom-left
        float[] radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        path.addRoundRect(left, top, right, bottom, radii, Path.Direction.CW);
        path.setFillType(Path.FillType.EVEN_ODD);
        // Clipping before super.onDraw confines the image to the rounded shape. The path is
        // rebuilt on every draw from the current radii.
        canvas.clipPath(path);

        super.onDraw(canvas);
    }

}
