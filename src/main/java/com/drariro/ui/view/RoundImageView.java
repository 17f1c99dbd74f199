/*
 * An image view that clips its drawing to a rounded rectangle on every onDraw. The top corners are
 * always rounded with the settings_example_radius dimension. The bottom corners are rounded only
 * when the display rotation, read through the shared application context, is 90 or 270 degrees.
 * buildRoundedPath turns the four corner flags into a path sized to the view's current bounds, and
 * onDraw clips the canvas to that path before normal image drawing.
 */
package com.drariro.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.ScreenUtils;

public class RoundImageView extends AppCompatImageView {
    public RoundImageView(@NonNull Context context) {
        super(context);
    }

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Path buildRoundedPath(float radius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomRight, boolean roundBottomLeft) {
        Path path = new Path();
        // Eight values, an x and a y radius for each corner, in the order top-left, top-right,
        // bottom-right, bottom-left; corners left at 0 stay square.
        float[] radii = new float[8];
        if (roundTopLeft) {
            radii[0] = radius;
            radii[1] = radius;
        }
        if (roundTopRight) {
            radii[2] = radius;
            radii[3] = radius;
        }
        if (roundBottomRight) {
            radii[4] = radius;
            radii[5] = radius;
        }
        if (roundBottomLeft) {
            radii[6] = radius;
            radii[7] = radius;
        }
        // The rectangle spans 0,0 to the current width and height, and the path is rebuilt on each
        // draw, so it follows size changes.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Context context = DrariRoApplication.getSharedAppContext();
        // The rotation is read on every draw, so an orientation change shows up at the next
        // redraw.
        int rotation = ScreenUtils.getRotation2(context);
        // bottom corners are rounded only in landscape
        boolean roundBottom = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        Path path = buildRoundedPath(
                getResources().getDimension(R.dimen.settings_example_radius),
                true,
                true,
                roundBottom,
                roundBottom);

        // Clipping before super.onDraw keeps image pixels outside the rounded path from being
        // drawn.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
