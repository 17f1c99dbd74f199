/*
 * Inflates a subclass-chosen layout as a template and moves each child of the host layout into the
 * template area whose id the child's layout params name. init must run first, since it inflates
 * the root and creates the level supplier. onFinishInflate then does the mapping. Outside stub
 * mode the template root is added inside the host. In stub mode, onAttachedToWindow swaps the host
 * out of its parent for the root. Measuring and layout stack all host children at the padding
 * corner, and the size wraps the largest child unless the spec is EXACTLY.
 */
package miuix.flexible.template;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import miuix.flexible.R;
import miuix.flexible.template.level.FontLevelSupplier;
import miuix.flexible.view.HyperCellLayout;

import levelsupplier.LevelSupplier;

public abstract class AbstractAreaMappingTemplate implements CellTemplate {

    protected Context mContext;

    private ViewGroup mRoot;

    /**
     * Defaults to true: unless the viewStub attribute says otherwise, the template replaces the
     * host on attach instead of being nested in it.
     */
    private boolean mIsViewStub = true;

    private LevelSupplier mLevelSupplier;

    private HyperCellLayout.LevelCallback mLevelCallback;

    /**
     * Called once from init after mContext is set, so an override may use the context.
     */
    public LevelSupplier createLevelSupplier(){
        return new FontLevelSupplier(mContext);
    }

    /**
     * Its descendants carry the area ids that children's layout params point at.
     */
    public abstract int getTemplateResId();


    @Override
    public void init(ViewGroup gp, Context context, AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HyperCellLayout);

            final int N = a.getIndexCount();

            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);

                if (attr == R.styleable.HyperCellLayout_viewStub) {
                    mIsViewStub = a.getBoolean(attr, false);
                }

            }

            a.recycle();
        }
        mLevelSupplier  = createLevelSupplier();
        // Inflated without attaching, so gp only supplies layout params; the root is placed later,
        // either in onFinishInflate or in onAttachedToWindow.
        mRoot = (ViewGroup)LayoutInflater.from(context).inflate(getTemplateResId(), gp, false);
    }

    @Override
    public void onAttachedToWindow(ViewGroup self) {
        // The host must already sit in a parent ViewGroup here, and that parent, not the host,
        // becomes the mapping target.
        if (mIsViewStub) {
            // Take this layout's place in its parent with the inflated template
            ViewGroup vp = (ViewGroup) self.getParent();
            replaceSelfWithView(mRoot, self, vp);
            onFinishLayoutMapping(vp);
        }
    }

    @Override
    public void onDetachedFromWindow(ViewGroup self) {

    }


    @Override
    public void setLevelCallback(HyperCellLayout.LevelCallback callback) {
        mLevelCallback = callback;
        // Reapplies the level right away with the new callback in place.
        applyLevel();
    }

    @Override
    public void onViewAdded(ViewGroup self, View child) {

    }

    @Override
    public void onViewRemoved(ViewGroup self, View child) {

    }

    @Override
    public void onFinishInflate(ViewGroup self) {
        final int N = self.getChildCount();

        // Children are copied first because removing one from self shifts the rest: with three
        // children, removing child 0 moves old child 1 to index 0, and a direct getChildAt loop
        // would skip it.
        View[] childs = new View[N];

        for (int i = 0; i < N; i++) {
            childs[i] = self.getChildAt(i);
        }

        // Move each child into the template area whose id its layout params name
        for (int i = 0; i < N; i++) {
            View sub = childs[i];
            ViewGroup.LayoutParams params = sub.getLayoutParams();
            int aid = ((HyperCellLayout.LayoutParams) params).getViewId();
            ViewGroup subRoot = mRoot.findViewById(aid);

            // A child whose area id matches nothing stays in self.
            if (subRoot != null) {
                if (sub.getParent() != null) {
                    ViewGroup oldParent = (ViewGroup)sub.getParent();
                    oldParent.removeView(sub);
                }
                // Each area keeps one view; if two children name the same area, the later one
                // replaces the earlier.
                subRoot.removeAllViews();
                subRoot.addView(sub, params);
            }
        }

        if (!mIsViewStub) {
            self.addView(mRoot);
            onFinishLayoutMapping(self);
        }

        // Runs after the mapping so a subclass can reach the moved views inside their areas.
        applyLevel();
    }

    /**
     * Receives whichever view now holds the root: the former parent in stub mode, the host
     * otherwise.
     */
    public void onFinishLayoutMapping(ViewGroup self) {

    }

    @Override
    @NonNull
    public int[] onMeasure(ViewGroup self, int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;

        int height = 0;

        final int N = self.getChildCount();

        // Example: width 400 with 16 padding on each side gives children a 368 spec in the same
        // mode; under AT_MOST with a widest child of 300, the result is 332.
        int maxWidth = widthSize - self.getPaddingStart() - self.getPaddingEnd();

        int maxHeight = heightSize - self.getPaddingTop() - self.getPaddingBottom();

        for (int i = 0; i < N; i++) {
            View sub =self.getChildAt(i);
            sub.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, widthMode), View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode));
            width = Math.max(width, sub.getMeasuredWidth());
            height = Math.max(height, sub.getMeasuredHeight());
        }

        int measureWidth = widthSize;

        int measureHeight = heightSize;

        if (widthMode != View.MeasureSpec.EXACTLY) {
            measureWidth = width + self.getPaddingStart() + self.getPaddingEnd();
        }

        if (heightMode != View.MeasureSpec.EXACTLY) {
            measureHeight = height + self.getPaddingTop() + self.getPaddingBottom();
        }

        return new int[]{measureWidth, measureHeight};
    }

    @Override
    public void onLayout(ViewGroup self, boolean changed, int left, int top, int right, int bottom) {
        // Children are repositioned on every layout pass; all are stacked at the padding start
        // and top.
        {
            // Every child goes to the same origin, so children overlap.
            final int N = self.getChildCount();

            int width = right - left;

            int direction = self.getLayoutDirection();

            boolean rtl = direction == View.LAYOUT_DIRECTION_RTL;

            int start = self.getPaddingStart();

            int top1 = self.getPaddingTop();

            for(int i = 0; i < N; i++) {
                View sub = self.getChildAt(i);
                int width1 = sub.getMeasuredWidth();

                int height1 = sub.getMeasuredHeight();

                int left1 = start;

                int top2 = top1;

                int right1 = start + width1;

                int bottom2 = top1 + height1;

                layoutChildView(sub, rtl, width, left1, top2, right1, bottom2);
            }

        }
    }

    protected View findViewByAreaId(ViewGroup gp, int aid) {
        if (gp instanceof HyperCellLayout) {
            // Any other group yields null.
            return ((HyperCellLayout)gp).b(aid);
        }

        return null;
    }

    // In RTL the horizontal bounds are mirrored across the given width
    private void layoutChildView(View sub, boolean rtl, int width, int left, int top, int right, int bottom) {
        // Example: width 400, start 16, child width 100 places it at 16..116 in LTR and 284..384
        // in RTL, where the start padding is the right-hand one.
        int left1 = rtl ? width - right : left;

        int right1 = rtl ? width - left : right;

        sub.layout(left1, top, right1, bottom);
    }

    private void replaceSelfWithView(View target, ViewGroup self, ViewGroup vp) {
        // The index is read before removal so the target takes the host's exact slot.
        int index = vp.indexOfChild(self);
        // removeViewInLayout skips the layout request that removeView would trigger.
        vp.removeViewInLayout(self);
        ViewGroup.LayoutParams params = self.getLayoutParams();
        // The target inherits the host's sizing rules; without params, the parent generates
        // defaults.
        if (params != null) {
            vp.addView(target, index, params);
        } else {
            vp.addView(target, index);
        }
    }

    @Override
    public void onConfigurationChanged(ViewGroup self, Configuration configuration) {

    }

    /**
     * Empty hook, run from setLevelCallback and at the end of onFinishInflate.
     */
    public void applyLevel() {

    }

    @Override
    public int getLevel() {
        // Throws a NullPointerException if called before init has created the supplier.
        return mLevelSupplier.getLevel();
    }
}
