/*
 * Draws a three-ball loading animation in which each ball image moves on an ellipse in 3D and is
 * perspective-projected onto the view. After inflation, three full-size ImageViews replace any
 * children. A posted task then builds the point table rs and starts a self-reposting runnable that
 * advances the angle t on every run. Each refresh recomputes every point, derives translation,
 * scale and alpha from it, and restacks the views by depth. vir_per scales both motion and alpha,
 * and finish stops the reposting and animates vir_per toward zero.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.circulate.world.R;

import java.util.Arrays;
import java.util.Comparator;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.utils.EaseManager;

@Deprecated
public class AppCirculateToastLoadingView extends FrameLayout {
    /**
     * Kept in fixed order; each rs row finds its view through its own view-index entry, because
     * sorting reorders rs but not this array.
     */
    private ImageView[] ballsView;
    // source image size
    private double screenW;
    private double screenH;
    // distance from eye to screen
    private double focalDis ;
    // field angle of view
    private double fovx ;
    private double fovy ;

    /**
     * Advances t by speed degrees, applies it and posts itself again, so it repeats until finish
     * removes it; at 2.5 per run, a full 360-degree orbit takes 144 runs.
     */
    private Runnable loading = new Runnable() {
        @Override
        public void run() {
            AppCirculateToastLoadingView.this.t += speed;
            refresh();

            startLoading();
        }
    };
    private double[][] rs;
    private double speed = 2.5;
    private double minSize = 0.6;
    private double minSize2 = 0.2;
    private boolean active = true;
    /**
     * Scales positions and alpha; at 0, every ball sits at x = y = 0.
     */
    private double vir_per = 1.0;

    private double t=0;

    public static final double CIRCLE_BASE_TRANSLATION = 72.0 / 10500.0;

    public static final double CIRCLE_BASE_SCALE = 0.6;

    public AppCirculateToastLoadingView(Context context) {
        super(context);
    }

    public AppCirculateToastLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCirculateToastLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AppCirculateToastLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Drops any inflated children so that only the three balls built below remain.
        removeAllViews();

        ballsView = new ImageView[3];
        for (int i = 0; i < ballsView.length; i++) {
            ballsView[i] = new ImageView(getContext());
            addView(ballsView[i]);
            ViewGroup.LayoutParams layoutParams = ballsView[i].getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ballsView[i].setLayoutParams(layoutParams);
            ballsView[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            ballsView[i].setImageResource(getCircleResId(i));
            ballsView[i].setScaleX((float) CIRCLE_BASE_SCALE);
            ballsView[i].setScaleY((float) CIRCLE_BASE_SCALE);
        }

        // Deferred with post so init and the first refresh run on a later main-thread message; rs
        // is null until then, so setT and setVirPer need this to have run first.
        post(new Runnable() {
            @Override
            public void run() {
                init();
                startLoading();
            }
        });
    }

    private int getCircleResId(int position) {
        switch (position % 3) {
            case 0:
                return R.drawable.appcirculate_toast_loading_circle_1;
            case 1:
                return R.drawable.appcirculate_toast_loading_circle_2;
            default:
                return R.drawable.appcirculate_toast_loading_circle_3;
        }
    }

    private void startLoading() {
        post(loading);
    }

    private void init(){
        fovx = toRad(120);
        screenW = 120.0;
        screenH = 120.0;
        // With a 120-degree field and a 120-unit screen this is 60 / tan(60°) ≈ 34.64.
        focalDis = screenW / 2 / Math.tan(fovx / 2);
        //initialize star points, R stands for point position
        initRs();
    }

    public void setT(double t) {
        this.t = t;
        refresh();
    }

    public void setVirPer(float vir_per){
        this.vir_per = vir_per;
        refresh();
    }

    private AnimState getVirPerState(float v) {
        return new AnimState().add("virPer", v);
    }

    public void finish() {
        // Removing the pending runnable stops t from advancing before vir_per is animated from its
        // current value to 0.
        removeCallbacks(loading);
        Folme.useValue(this).fromTo(getVirPerState((float) vir_per), getVirPerState(0),
                new AnimConfig().setEase(EaseManager.getStyle(1, 150)));
    }

    private void initRs() {
        rs = new double[][]{
                // x, y, z, ellipse radii a, b, c, angle offsets of x-y and z motion,
                // scale, alpha, projected x, projected y, unused, view index
                createPoint(new double[]{0,0,0,   40, 30, 3,   10, -180, 0,0,0, 0, 0, 0}),
                createPoint(new double[]{0,0,0,   -20, 30, 3,   110, -30, 0, 0, 0, 0, 0, 1}),
                createPoint(new double[]{0,0,0,   40, 30, 3,   210, 60, 0, 0, 0, 0, 0, 2})
        };

        refresh();
    }

    private double[] createPoint(double[] point){
        // x, y and z are still 0 here, so the derived entries start at the centre until refresh
        // recomputes them.
        update3D(point);
        return point;
    }

    private void refresh(){
        for (double[] point : rs) {
            // Phase plus t in degrees, converted to radians. For row 0 at t = 0: t_x = 10° and t_y
            // = -180°, so x ≈ 6.95, y ≈ 29.54 and z = 3·0 − 1.5 = −1.5.
            double t_x = (point[6] + t) / 180 * Math.PI;
            double t_y = (point[7]+t) / 180 * Math.PI;
            point[0] = point[3] * Math.sin(t_x) * vir_per;
            point[1] = point[4] * Math.cos(t_x) * vir_per;
            point[2] = point[5] * Math.sin(t_y) * vir_per - point[5] / 2;
            update3D(point);
            //set view
            ImageView view = ballsView[(int) point[13]];
            // Row 0 projects to x ≈ 6.95 × 34.64 / 33.14 ≈ 7.26; on a 100-pixel-wide view that is
            // 72/10500 × 100 × 7.26 ≈ 4.98 pixels.
            view.setTranslationX((float) (CIRCLE_BASE_TRANSLATION * getWidth() * point[10]));
            view.setTranslationY((float) (CIRCLE_BASE_TRANSLATION * getHeight() * point[11]));
            view.setScaleX((float) (CIRCLE_BASE_SCALE * point[8]));
            view.setScaleY((float) (CIRCLE_BASE_SCALE * point[8]));
            // Caps alpha at 1 and maps it into the range 0.5 to 1, so a ball never drops below
            // half opacity while point[9] is at least 0.
            view.setAlpha((float) Math.min(1, point[9]) / 2 + 0.5f);
        }

        //sort points by z, then bring them to front in that order
        Arrays.sort(rs, new Comparator<double[]>() {
            @Override
            public int compare(double[] e1, double[] e2) {
                return (int)e1[2]  - (int)e2[2];
            }
        });

        for (double[] point : rs) {
            ballsView[(int) point[13]].bringToFront();
        }
    }

    //calculate distance between points and the center point
    private double calDis(double[] point){
        return Math.sqrt(
                point[0] * point[0] +
                        point[1] * point[1] +
                        point[2] * point[2]);
    }

    private void update3D(double[] r){
        // Entries 10 and 11 get the projection; scale (8) and alpha (9) come from z measured
        // against the radius c through Folme.perFromValue, and alpha is also multiplied by
        // vir_per.
        r[10] = to2D(new double[]{r[0], r[1], r[2]})[0];
        r[11] = to2D(new double[]{r[0], r[1], r[2]})[1];
        r[8] = minSize + (1 - minSize) * Folme.perFromValue((float) (r[2] + r[5]), (float) r[5], (float) -r[5]);
        r[9] = (minSize2 + (1 - minSize2) * Folme.perFromValue((float) (r[2] + r[5] / 2), (float) r[5], (float) -r[5])) * vir_per;
    }

    //project 3D point to 2D
    private double[] to2D(double[] pos){
        // The screenW/2 and screenH/2 factors cancel, leaving pos × focalDis / (z + focalDis), so
        // a larger z shrinks the offset.
        return new double[]{
                screenW / 2 * pos[0] / (screenW / 2 * (pos[2] + focalDis) / focalDis),
                screenH / 2 * pos[1] / (screenH / 2 * (pos[2] + focalDis) / focalDis)

        };
    }

    private double toRad(double deg) {
        return deg / 180 * Math.PI;
    }
}
