// Stand-in for the vendor account SDK's (passport) page host: an activity with a header, whose
// start and end views can be swapped, above a container for the login page.
package com.xiaomi.passport.ui.internal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class LayoutWrapperActivity extends AppCompatActivity {
    private LinearLayout mRoot;
    private RelativeLayout mHeader;
    private FrameLayout mContainer;
    private View mHeaderStartView;
    private View mHeaderEndView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeader = new RelativeLayout(this);
        mContainer = new FrameLayout(this);
        mContainer.setId(View.generateViewId());
        mRoot.addView(mHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRoot.addView(mContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mRoot);
    }

    public View getHeaderStartView() {
        return mHeaderStartView;
    }

    public void setHeaderStartView(View view) {
        mHeaderStartView = swapHeaderView(mHeaderStartView, view, RelativeLayout.ALIGN_PARENT_START);
    }

    public View getHeaderEndView() {
        return mHeaderEndView;
    }

    public void setHeaderEndView(View view) {
        mHeaderEndView = swapHeaderView(mHeaderEndView, view, RelativeLayout.ALIGN_PARENT_END);
    }

    private View swapHeaderView(View old, View view, int rule) {
        if (old != null) {
            mHeader.removeView(old);
        }
        if (view != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(rule);
            mHeader.addView(view, lp);
        }
        return view;
    }

    public void setContainerBackgroundResource(int resId) {
        mContainer.setBackgroundResource(resId);
    }

    public void setContainerHeightAndGravity(int height, int gravity) {
        mRoot.setGravity(gravity);
        mContainer.getLayoutParams().height = height;
        mContainer.requestLayout();
    }
}
