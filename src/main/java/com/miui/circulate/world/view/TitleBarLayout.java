/*
 * Hosts a title bar's title text, back button and right button. onFinishInflate looks up the three
 * children by id and styles the title. The setters then forward text, click listeners and
 * clickability to those children, so they must not be called before inflation finishes.
 */
package com.miui.circulate.world.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.circulate.world.R;
import miui.os.Build;

public class TitleBarLayout extends RelativeLayout {
    private TextView mTitleTv;
    private View mBackView;
    private View mRightView;

    public TitleBarLayout(Context context) {
        super(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTv = (TextView) findViewById(R.id.title_bar_title);
        mBackView = findViewById(R.id.title_bar_back);
        mRightView = findViewById(R.id.title_bar_right);
        // Caps the title width at a dimension resource and keeps it on one line ending in an
        // ellipsis.
        mTitleTv.setMaxWidth((int) getResources().getDimension(R.dimen.circulate_title_max_width));
        mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTv.setSingleLine(true);
        // Tablet builds force the right button and the title visible, whatever visibility the
        // layout gave them.
        if (Build.IS_TABLET) {
            if (mRightView != null) {
                mRightView.setVisibility(VISIBLE);
            }
            if (mTitleTv != null) {
                mTitleTv.setVisibility(VISIBLE);
            }
        }
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * The int is a string resource id that setText resolves, not literal text.
     */
    public void setTitle(int string) {
        mTitleTv.setText(string);
    }

    public void setRightButtonClickListener(OnClickListener l) {
        mRightView.setOnClickListener(l);
    }

    public void setBackButtonClickListener(OnClickListener l) {
        mBackView.setOnClickListener(l);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Mirrors clickability onto both buttons, which handle their own clicks.
        super.setClickable(clickable);
        mRightView.setClickable(clickable);
        mBackView.setClickable(clickable);
    }

}
