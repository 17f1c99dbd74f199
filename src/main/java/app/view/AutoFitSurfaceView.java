/*
 * Measures a SurfaceView so that it keeps aspectRatio while fitting inside the space it is
 * offered. A ratio of 0 takes the offered size unchanged. The public field is read on each measure
 * pass, so a new value applies from the next layout.
 */
package app.view;

import android.content.Context;
import android.view.SurfaceView;

import com.xiaomi.vtcamera.utils.VcsLog;

public final class AutoFitSurfaceView extends SurfaceView {
    private static final String TAG = "AutoFitSurfaceView";
    public float aspectRatio;

    public AutoFitSurfaceView(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (this.aspectRatio == 0.0f) {
            setMeasuredDimension(width, height);
            return;
        }
        float heightF = (float) height;
        float widthF = (float) width;
        float comparison = (float) (width > height ? 1 : (width == height ? 0 : -1));
        float ratio = this.aspectRatio;
        // Portrait or square: use the inverse ratio
        if (comparison <= 0) {
            ratio = 1.0f / ratio;
        }
        // For example, ratio 0.75 in a 1080x1920 box: 1080 < 1440, so height becomes 1080/0.75 =
        // 1440 and the result is 1080x1440.
        if (widthF < heightF * ratio) {
            measuredHeight = (int) (widthF / ratio);
        } else {
            width = (int) (heightF * ratio);
            measuredHeight = height;
        }
        VcsLog.debug(TAG, "setMeasuredDimension: " + width + "x" + measuredHeight);
        setMeasuredDimension(width, measuredHeight);
    }
}
