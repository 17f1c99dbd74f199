/*
 * Relative layout pairing an icon and a text label, found by id once inflation completes; setIcon
 * and setTitle forward to those child views.
 */
package com.miui.circulate.world.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.circulate.world.R;

public class MirrorSubButton extends RelativeLayout {
    private ImageView icon;
    private TextView title;

    public MirrorSubButton(Context context) {
        super(context);
    }

    public MirrorSubButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorSubButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated layout; setIcon and setTitle dereference these
        // fields, so they work only after inflation.
        this.title = (TextView)this.findViewById(R.id.text);
        this.icon = (ImageView)this.findViewById(R.id.icon);
    }

    public void setIcon(Drawable drawable) {
        this.icon.setImageDrawable(drawable);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
