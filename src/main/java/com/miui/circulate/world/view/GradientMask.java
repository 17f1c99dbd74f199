/*
 * Fills the view with a vertical four-stop gradient clipped to a rectangle with separately rounded
 * top and bottom corners. The radii come from the BorderRadius attributes when inflated from XML
 * and stay 0 with the code-only constructor. onDraw clips the canvas first and then paints, so the
 * gradient appears only inside the rounded shape.
 */
package com.miui.circulate.world.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.circulate.world.R;

public class GradientMask extends View {
    private float bottomRadius;
    private float topRadius;

    public GradientMask(Context context) {
        super(context);
        this.topRadius = 0.0F;
        this.bottomRadius = 0.0F;
    }

    public GradientMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.topRadius = 0.0F;
        this.bottomRadius = 0.0F;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderRadius);
        this.readRadii(a);
        a.recycle();
    }

    private void clipRoundRect(Canvas canvas) {
        Path path = new Path();
        Rect rect = new Rect();
        this.getDrawingRect(rect);
        // The eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the first four round the top corners and the last four the bottom ones.
        path.addRoundRect((float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom, new float[]{this.topRadius, this.topRadius, this.topRadius, this.topRadius, this.bottomRadius, this.bottomRadius, this.bottomRadius, this.bottomRadius}, Path.Direction.CW);
        path.setFillType(Path.FillType.EVEN_ODD);
        canvas.clipPath(path);
    }

    private void drawMirrorGradient(Canvas canvas) {
        int[] mirrorGradientColors = new int[]{this.getResources().getColor(R.color.circulate_card_mirror_gradient_color_0), this.getResources().getColor(R.color.circulate_card_mirror_gradient_color_1), this.getResources().getColor(R.color.circulate_card_mirror_gradient_color_2), this.getResources().getColor(R.color.circulate_card_mirror_gradient_color_3)};
        // Stops at 0, 30, 65 and 100 percent of the height; CLAMP holds the edge colours beyond
        // them.
        float[] position = new float[]{0.0F, 0.3F, 0.65F, 1.0F};
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, (float)this.getHeight(), mirrorGradientColors, position, Shader.TileMode.CLAMP));
        canvas.drawRect(new RectF(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight()), paint);
    }

    private void readRadii(TypedArray array) {
        float r = array.getDimension(R.styleable.BorderRadius_radius, 0.0F);
        // A nonzero radius sets both ends; only when it is 0 or absent are top_radius and
        // bottom_radius read, each defaulting to 0.
        if (r == 0.0F) {
            this.topRadius = array.getDimension(R.styleable.BorderRadius_top_radius, 0.0F);
            this.bottomRadius = array.getDimension(R.styleable.BorderRadius_bottom_radius, 0.0F);
        } else {
            this.topRadius = r;
            this.bottomRadius = r;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.clipRoundRect(canvas);
        this.drawMirrorGradient(canvas);
    }
}
