/*
 * Inflates camera_picker_container into this FrameLayout on construction; the shorter constructors
 * delegate with null attributes and a default style attribute of -1.
 */
package com.xiaomi.dist.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class CameraPickerContainer extends FrameLayout {
    public CameraPickerContainer(Context context) {
        this(context, null);
    }

    public CameraPickerContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CameraPickerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.camera_picker_container, this);
    }
}
