/*
 * Lays out a single LinearLayout of buttons, taken as the first child after inflation, and keeps
 * the bottom padding in step with the system bars. During measure it caps the row's width at a
 * maximum dimension, splitting any extra width into equal side offsets for horizontal rows, and
 * drops every button's text size from 17 to 14 once some visible button's text no longer fits. New
 * insets post a runnable that reads the root insets and passes the original bottom padding plus
 * the bar height to ViewUtils.setBottomInset. Detaching cancels and clears that runnable, and
 * attaching recreates it.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import miuix.appcompat.R;
import miuix.internal.util.ViewUtils;
import miuix.view.ViewTextHelper;

public class GroupButtonsPanel extends FrameLayout {
    private int dividerSize;
    private LinearLayout mContent;
    /**
     * Captured once in init, so each inset update adds to the original padding instead of piling
     * onto earlier insets.
     */
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private Runnable mInsetPaddingUpdater;
    private int maxWidth;
    /**
     * Horizontal space left on each side when a horizontal row is narrower than the allocation; it
     * is recomputed on every measure.
     */
    private int sideOffset;

    public GroupButtonsPanel(Context context) {
        super(context);
        init(context);
    }

    public GroupButtonsPanel(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public GroupButtonsPanel(Context context, @Nullable AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context);
    }

    private void setupInsetsListener() {
        ViewUtils.tag(this, this::onApplyInsets);
    }

    private void init(Context context) {
        maxWidth = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_button_max_width);
        dividerSize = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_group_buttons_divider_size);
        paddingBottom = getPaddingBottom();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        // The same instance is posted and later passed to removeCallbacks, so it can be cancelled.
        mInsetPaddingUpdater = this::applyBottomInset;
        setupInsetsListener();
    }

    private boolean isTextOverflowing(final Button button, final int availableWidth) {
        // The limit is the smaller of the available width and the button's max width less its
        // horizontal padding, floored at 0; a max width of 300 with padding 20 and 20 gives 260,
        // so an available width of 200 wins.
        final int textMaxWidth = Math.min(availableWidth, Math.max(0,
                button.getMaxWidth() - button.getPaddingStart() - button.getPaddingEnd()));
        // Measured with the paint's current text size, so the result depends on the size set just
        // before the call.
        final int textWidth = (int) button.getPaint().measureText(button.getText().toString());
        return textWidth > textMaxWidth;
    }

    private boolean shouldApplyInsets() {
        return ViewUtils.supportsInsets(this);
    }

    /**
     * Posts an update of the bottom padding whenever new insets arrive.
     *
     * @param view          current group buttons view
     * @param insets        newly arrived window insets
     * @param initialValues state passed along by the insets listener
     * @return the insets passed in, unchanged
     */
    private WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets,
                                             ViewUtils.InitialPadding initialValues) {
        // Posting defers the read of the root insets until after this dispatch returns.
        post(mInsetPaddingUpdater);
        return insets;
    }

    private void applyBottomInset() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(GroupButtonsPanel.this);
        // Falls back to 0 when there are no root insets or ViewUtils.supportsInsets is false,
        // which leaves only the original padding.
        int bottom = insets != null && shouldApplyInsets() ?
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom : 0;
        ViewUtils.setBottomInset(this, paddingBottom + bottom);
    }

    /**
     * Sets the buttons' text size to 17, or to 14 for all buttons as soon as the text of a
     * visible button does not fit into the given width.
     */
    private void adjustButtonTextSize(final int buttonMaxWidth) {
        for (int i = 0; i < mContent.getChildCount(); i++) {
            View childView = mContent.getChildAt(i);
            if (childView instanceof Button && childView.getVisibility() == View.VISIBLE) {
                Button button = (Button) childView;
                // Each visible button is first reset to 17, so a panel that was shrunk to 14 can
                // grow back when space allows.
                ViewTextHelper.setTextSize(button, 17f);
                if (isTextOverflowing(button, buttonMaxWidth)) {
                    // Covers every Button, including hidden ones, so all buttons end up at the
                    // same size.
                    for (int j = 0; j < mContent.getChildCount(); j++) {
                        View overflowChildView = mContent.getChildAt(j);
                        if (overflowChildView instanceof Button) {
                            ViewTextHelper.setTextSize((Button) overflowChildView, 14f);
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * @return count of the content's children whose visibility is not GONE.
     */
    public int getContentVisibleChildCount() {
        int count = 0;
        for (int i = 0; i < mContent.getChildCount(); i++) {
            View childView = mContent.getChildAt(i);
            // INVISIBLE children still take up space in the row, so they count toward the width
            // split.
            if (childView.getVisibility() != View.GONE) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInsetPaddingUpdater == null) {
            // Detaching sets the runnable to null, so it is rebuilt here before later inset
            // dispatches post it.
            mInsetPaddingUpdater = this::applyBottomInset;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mInsetPaddingUpdater != null) {
            removeCallbacks(mInsetPaddingUpdater);
            mInsetPaddingUpdater = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Assumes the first child is a LinearLayout; any other type makes this cast fail.
        mContent = (LinearLayout) getChildAt(0);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final boolean isVertical = mContent.getOrientation() ==
                LinearLayout.VERTICAL;
        final int allocationWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight;
        final int panelWidth = Math.min(maxWidth, allocationWidth);
        // With an allocation of 1000 and a max width of 800, a horizontal row gets a sideOffset of
        // 100; a vertical row always gets 0.
        if (maxWidth < allocationWidth && !isVertical) {
            sideOffset = (allocationWidth - maxWidth) / 2;
        } else {
            sideOffset = 0;
        }
        if (isVertical) {
            adjustButtonTextSize(panelWidth);
        } else {
            final int visibleButtonCount = getContentVisibleChildCount();
            if (visibleButtonCount >= 1) {
                // Each button's share after the dividers: a width of 800, a divider of 10 and 3
                // buttons give (800-20)/3 = 260.
                adjustButtonTextSize((panelWidth - dividerSize * (visibleButtonCount - 1)) / visibleButtonCount);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (sideOffset > 0) {
            // The padding is added back because measureChild subtracts it again, so the row ends
            // up exactly 800 wide in the example above.
            int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    allocationWidth - sideOffset * 2 + paddingLeft + paddingRight,
                    MeasureSpec.getMode(widthMeasureSpec));
            measureChild(mContent, newWidthMeasureSpec, heightMeasureSpec);
        }
    }
}
