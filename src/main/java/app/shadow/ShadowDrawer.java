/*
 * Paints soft shadows: corners as a radial gradient wedge and edges as a vertical linear gradient,
 * each fading across three alpha levels of one base color. The color and stop arrays are static,
 * so all instances share them, and each draw call refills them before building its shader. Both
 * draw methods change the RectF they are given.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowDrawer {
    private static final int[] linearColors = new int[3];
    private static final float[] linearStops = {0.0f, 0.5f, 1.0f};
    private static final int[] radialColors = new int[4];
    private static final float[] radialStops = {0.0f, 0.0f, 0.5f, 1.0f};
    private final Path arcPath;
    private final Paint clipPaint;
    private final Paint edgePaint;
    private int nearColor;
    private int midColor;
    private int farColor;
    private final Paint linearPaint;
    private final Paint radialPaint;

    public ShadowDrawer() {
        this(-16777216);
    }

    public ShadowDrawer(int color) {
        arcPath = new Path();
        clipPaint = new Paint();
        // edgePaint must exist before setColors runs, because setColors sets its color.
        edgePaint = new Paint();
        setColors(color);
        clipPaint.setColor(0);
        radialPaint = new Paint(Paint.DITHER_FLAG);
        radialPaint.setStyle(Paint.Style.FILL);
        // Copied after radialPaint is set up, so it inherits the dither flag and fill style.
        linearPaint = new Paint(radialPaint);
    }

    public void drawCornerShadow(Canvas canvas, Matrix matrix, RectF bounds, int shadowSize, float startAngle, float sweepAngle) {
        boolean negativeSweep = sweepAngle < 0.0f;
        Path path = arcPath;
        // A negative sweep leaves the path and bounds untouched, draws without the clip, and
        // orders the colors to darken toward the outer edge.
        if (negativeSweep) {
            int[] colors = radialColors;
            colors[0] = 0;
            colors[1] = farColor;
            colors[2] = midColor;
            colors[3] = nearColor;
        } else {
            path.rewind();
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, sweepAngle);
            path.close();
            float inset = -shadowSize;
            // Grows bounds by shadowSize on every side, so a 24-wide corner with shadowSize 8
            // becomes 40 wide.
            bounds.inset(inset, inset);
            int[] colors = radialColors;
            colors[0] = 0;
            colors[1] = nearColor;
            colors[2] = midColor;
            colors[3] = farColor;
        }
        float width = bounds.width() / 2.0f;
        if (width <= 0.0f) {
            return;
        }
        // Gradient starts where the shadow begins and fades out to the edge.
        float startRatio = 1.0f - (shadowSize / width);
        float[] stops = radialStops;
        // With radius 20 and shadowSize 8, startRatio is 0.6 and the mid stop is 0.8, so the fade
        // spans the outer 8 units, outside the original corner.
        stops[1] = startRatio;
        stops[2] = startRatio + ((1.0f - startRatio) / 2.0f);
        RadialGradient radialGradient = new RadialGradient(bounds.centerX(), bounds.centerY(), width, radialColors, stops, Shader.TileMode.CLAMP);
        radialPaint.setShader(radialGradient);
        canvas.save();
        canvas.concat(matrix);
        // The gradient is circular, so scaling y by height/width stretches it to fit non-square
        // bounds.
        canvas.scale(1.0f, bounds.height() / bounds.width());
        if (!negativeSweep) {
            // Cutting out the inner wedge keeps the shadow from painting over the corner itself.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, clipPaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, radialPaint);
        canvas.restore();
    }

    public void drawEdgeShadow(Canvas canvas, Matrix matrix, RectF bounds, int shadowSize) {
        // Together these move the top up by shadowSize and keep the bottom: top 10, bottom 30 with
        // size 8 becomes top 2, bottom 30.
        bounds.bottom += shadowSize;
        bounds.offset(0.0f, -shadowSize);
        int[] colors = linearColors;
        colors[0] = farColor;
        colors[1] = midColor;
        colors[2] = nearColor;
        // Transparent at the new top, shading to nearColor at the bottom.
        linearPaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, colors, linearStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, linearPaint);
        canvas.restore();
    }

    public Paint getEdgePaint() {
        return edgePaint;
    }

    public void setColors(int color) {
        // Alphas of 68, 20 and 0 out of 255 give the near, middle and fully transparent far
        // shades.
        nearColor = ColorUtils.setAlphaComponent(color, 68);
        midColor = ColorUtils.setAlphaComponent(color, 20);
        farColor = ColorUtils.setAlphaComponent(color, 0);
        edgePaint.setColor(nearColor);
    }
}
