/*
 * Moves three icons around small 3D orbits and projects them onto the view with perspective, so
 * they shift, resize, fade and restack over time. onFinishInflate builds the icons and posts
 * geometry setup, which starts the frame loop. Each frame adds speed to time; layoutIcons then
 * recomputes every row's 3D position, has updateState derive its projected offset, scale and
 * alpha, applies them to the icon, and restacks the icons by depth. setT and setVirPer override
 * the clock or shrink the motion between frames.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.circulate.world.R;

import java.util.Arrays;
import java.util.Comparator;

import miuix.animation.Folme;

@Deprecated
public class AppCirculateToastLoadingView extends FrameLayout {

    // Each point: [0..2] position, [3..5] orbit radii, [6..7] phase offsets,
    // [8] scale, [9] alpha, [10..11] projected position, [13] icon index
    private double[][] points;
    /**
     * Reposts itself after each step, so the clock keeps advancing by speed on every pass of the
     * UI thread's queue.
     */
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            time += speed;
            layoutIcons();
            scheduleFrame();
        }
    };
    private ImageView[] icons;
    private double focalLength;
    private double fovRadians;
    private double viewWidth;
    private double viewHeight;
    /**
     * Degrees per frame; at 2.5 one full orbit takes 144 frames.
     */
    private double speed = 2.5;
    private double baseScale = 0.6;
    private double baseAlpha = 0.2;
    private boolean running = true;
    /**
     * Multiplies the orbit radii and the alpha term; 1 gives full orbits and 0 collapses them.
     */
    private double virtualPercent = 1.0;
    private double time = 0;

    public AppCirculateToastLoadingView(@NonNull Context context) {
        super(context);
    }

    public AppCirculateToastLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCirculateToastLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the same array it was given, so rows can be filled in inline inside the array
     * initializer.
     */
    private double[] refreshPoint(double[] point) {
        updateState(point);
        return point;
    }

    private int getIconRes(int index) {
        switch (index % 3) {
            case 0:
                return R.drawable.appcirculate_toast_loading_circle_1;
            case 1:
                return R.drawable.appcirculate_toast_loading_circle_2;
            default:
                return R.drawable.appcirculate_toast_loading_circle_3;
        }
    }

    /**
     * Fixed 120 by 120 virtual viewport with a 120 degree field of view: the focal length is 60 /
     * tan(60°) ≈ 34.64, which project adds to every z.
     */
    private void initGeometry() {
        this.fovRadians = toRadians(120.0);
        this.viewWidth = 120.0;
        this.viewHeight = 120.0;
        this.focalLength = (this.viewWidth / 2.0) / Math.tan(this.fovRadians / 2.0);
        initPoints();
    }

    /**
     * Slots 3 to 5 are x, y and z orbit radii and slots 6 and 7 are phase offsets in degrees; rows
     * start with icon indices 0, 1 and 2.
     */
    private void initPoints() {
        this.points = new double[][]{
                refreshPoint(new double[]{0.0, 0.0, 0.0, 40.0, 30.0, 3.0, 10.0, -180.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}),
                refreshPoint(new double[]{0.0, 0.0, 0.0, -20.0, 30.0, 3.0, 110.0, -30.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0}),
                refreshPoint(new double[]{0.0, 0.0, 0.0, 40.0, 30.0, 3.0, 210.0, 60.0, 0.0, 0.0, 0.0, 0.0, 0.0, 2.0})
        };
        layoutIcons();
    }

    /**
     * Needs points and icons, so it must not run before the posted initGeometry. For row 0 at time
     * 0: x = sin(10°)·40 ≈ 6.95, y = cos(10°)·30 ≈ 29.54, z = sin(−180°)·3 − 1.5 = −1.5.
     */
    private void layoutIcons() {

        for (double[] point : points) {
            double pos_t = time + point[6];
            double v = (pos_t / 180.0) * Math.PI;
            double angle = point[7];
            double pos_t2 = time + angle;
            double cosz = (pos_t2 / 180.0) * Math.PI;
            point[0] = Math.sin(v) * point[3] * virtualPercent;
            point[1] = Math.cos(v) * point[4] * virtualPercent;
            // The half-radius shift keeps z between −4.5 and 1.5 at full virtualPercent, far from
            // the −34.64 that would zero project's divisor.
            point[2] = Math.sin(cosz) * point[5] * virtualPercent - point[5] / 2.0;
            updateState(point);
            ImageView iv = icons[(int) point[13]];
            // Projected values are in virtual units, so they are scaled by the view's real size to
            // get pixel offsets.
            iv.setTranslationX((float) (getWidth() * 0.006857142857142857 * point[10]));
            iv.setTranslationY((float) (getHeight() * 0.006857142857142857 * point[11]));
            iv.setScaleX((float) (point[8] * 0.6));
            iv.setScaleY((float) (point[8] * 0.6));
            // Maps slot 9 from 0..1 onto 0.5..1, so setVirPer(0) leaves every icon at half
            // opacity.
            iv.setAlpha((float) Math.min(1.0, point[9]) / 2.0f + 0.5f);
        }
        // Compares z truncated toward zero: −1.5 becomes −1, while −0.9 and 0.6 both become 0 and
        // tie. Because Arrays.sort on objects is stable, tied rows keep their previous order. The
        // loop below then leaves the largest z on top.
        Arrays.sort(points, new Comparator<double[]>() {
            int compareDepth(double[] p0, double[] p1) {
                return (int) p0[2] - (int) p1[2];
            }

            @Override
            public int compare(double[] p0, double[] p1) {
                return compareDepth(p0, p1);
            }
        });
        for (double[] point : points) {
            icons[(int) point[13]].bringToFront();
        }
    }

    private void scheduleFrame() {
        post(this.frameRunnable);
    }

    /**
     * The half-size factors cancel, giving focal·x/(z+focal). For x = 6.95 and z = −1.5 that is
     * 34.64·6.95/33.14 ≈ 7.26.
     */
    private double[] project(double[] point) {
        double depth = point[2] + this.focalLength;
        double scale = this.focalLength / ((this.viewWidth / 2.0) * depth);
        double scale_x = scale * ((this.viewWidth / 2.0) * point[0]);
        scale = this.focalLength / ((this.viewHeight / 2) * depth);
        return new double[]{scale_x, scale * ((this.viewHeight / 2) * point[1])};
    }

    private double toRadians(double degrees) {
        return (degrees / 180.0) * Math.PI;
    }

    /**
     * Scale blends from baseScale toward 1 by a Folme fraction of z within +radius to −radius.
     * Alpha uses z shifted by half the radius and is then multiplied by virtualPercent.
     */
    private void updateState(double[] point) {
        point[10] = project(new double[]{point[0], point[1], point[2]})[0];
        point[11] = project(new double[]{point[0], point[1], point[2]})[1];
        double radius = point[5];
        point[8] = this.baseScale + ((1.0 - this.baseScale) * Folme.perFromValue((float)(point[2] + radius), (float) radius, (float) (-radius)));
        point[9] = (this.baseAlpha + ((1.0 - this.baseAlpha) * Folme.perFromValue((float)(point[2] + point[5] / 2.0), (float) radius, (float) (-radius)))) * virtualPercent;
    }

    /**
     * Discards children inflated from XML and adds three full-size, centered icons at scale 0.6,
     * matching layoutIcons' factor. Geometry and the frame loop are posted so they start after
     * inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        removeAllViews();
        this.icons = new ImageView[3];
        for (int index = 0; index < icons.length; index++) {
            icons[index] = new ImageView(getContext());
            addView(icons[index]);
            ViewGroup.LayoutParams params = icons[index].getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            icons[index].setLayoutParams(params);
            icons[index].setScaleType(ImageView.ScaleType.FIT_CENTER);
            icons[index].setImageResource(getIconRes(index));
            icons[index].setScaleX(0.6f);
            icons[index].setScaleY(0.6f);
        }
        post(new Runnable() {
            @Override
            public void run() {
                initGeometry();
                scheduleFrame();
            }
        });
    }

    public void setT(double t) {
        this.time = t;
        layoutIcons();
    }

    /**
     * At 0, every icon sits at x = y = 0 with z = −1.5.
     */
    public void setVirPer(float virPer) {
        this.virtualPercent = virPer;
        layoutIcons();
    }
}
