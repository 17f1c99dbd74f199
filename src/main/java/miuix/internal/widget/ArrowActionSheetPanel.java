/*
 * Lays out a popup panel made of two inflated children, an arrow image and a content group, so
 * that the arrow sits on one edge of the content at a point chosen by the current arrow mode.
 * onMeasure first lets FrameLayout measure both children. It then caps the content height and
 * resizes the panel to fit the content plus the arrow's depth on the arrow side. onLayout places
 * the arrow from the content's measured size, then places the content from the arrow's position,
 * so the two share an edge. In right-to-left layouts left and right are mirrored, both for
 * positions and for the arrow image.
 */
package miuix.internal.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import miuix.appcompat.R;
import miuix.internal.util.ViewUtils;
import miuix.internal.widget.ActionSheetArrow.ArrowMode;

/**
 * Shared state is the arrow mode, the two child views found after inflation and the pixel sizes
 * read once from resources; measure, layout and drawable selection all read them.
 */
public class ArrowActionSheetPanel extends FrameLayout {
    private int arrowLongSide;
    private int arrowShortSide;
    /**
     * Gap in pixels between a content corner and the near side of the arrow in the corner modes,
     * such as TOP_LEFT or LEFT_BOTTOM; the centred modes do not use it.
     */
    private int arrowLinkOffset;
    private int contentPanelRadius;
    private Context context;
    private ActionSheetArrow.ArrowMode arrowMode;
    private ViewGroup contentView;
    private AppCompatImageView arrowView;
    /**
     * Height cap applied in updateMeasuredSize: for top and bottom modes it bounds arrow plus
     * content, for side modes the content alone.
     */
    private int maxContentHeight;

    public ArrowActionSheetPanel(@NonNull Context context) {
        this(context, null);
    }

    public ArrowActionSheetPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every size is read here once from resources; nothing else in the class reloads them.
     */
    public ArrowActionSheetPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.contentPanelRadius = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_content_panel_radius);
        this.arrowLinkOffset = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_link_offset);
        this.arrowLongSide = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_long_side);
        this.arrowShortSide = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_short_side);
        this.maxContentHeight = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_content_panel_max_height);
    }

    // Arrow position relative to the content panel; horizontal sides are mirrored in RTL layouts.
    private Point computeArrowPosition(ActionSheetArrow.ArrowMode arrowMode) {
        Point arrowPosition = new Point();
        boolean isRT = ViewUtils.isLayoutRtl(this);

        // Positions are in this panel's space and depend only on the content's measured size, the
        // arrow size and the offset: top modes put the arrow at y 0 above the content, bottom
        // modes below the content, and side modes at x 0 or past the content's right edge.
        switch (arrowMode) {
            case ARROW_TOP_MODE:
                // Centres the arrow over the content; with content width 300 and arrow width 40, x
                // is 150 - 20 = 130.
                arrowPosition.x = (contentView.getMeasuredWidth() / 2) - (arrowView.getWidth() / 2);
                arrowPosition.y = 0;
                break;
            case ARROW_TOP_LEFT_MODE:
                // In RTL the left-corner mode mirrors to the right corner and keeps the same
                // distance from that edge; with width 300, arrow 40 and offset 20, x is 300 - 20 -
                // 40 = 240.
                if (isRT) {
                    arrowPosition.x = contentView.getMeasuredWidth() - arrowLinkOffset - arrowView.getWidth();
                    arrowPosition.y = 0;
                } else {
                    arrowPosition.x = arrowLinkOffset;
                    arrowPosition.y = 0;
                }
                break;
            case ARROW_TOP_RIGHT_MODE:
                if (isRT) {
                    arrowPosition.x = arrowLinkOffset;
                    arrowPosition.y = 0;
                } else {
                    arrowPosition.x = contentView.getMeasuredWidth() - arrowLinkOffset - arrowView.getWidth();
                    arrowPosition.y = 0;
                }
                break;
            case ARROW_BOTTOM_MODE:
                arrowPosition.x = (contentView.getMeasuredWidth() / 2) - (arrowView.getWidth() / 2);
                // The arrow's top sits at the content's measured height, right below the content,
                // which computeContentPosition then puts at y 0.
                arrowPosition.y = contentView.getMeasuredHeight();
                break;
            case ARROW_BOTTOM_LEFT_MODE:
                if (isRT) {
                    arrowPosition.x = contentView.getMeasuredWidth() - arrowLinkOffset - arrowView.getWidth();
                    arrowPosition.y = contentView.getMeasuredHeight();
                } else {
                    arrowPosition.x = arrowLinkOffset;
                    arrowPosition.y = contentView.getMeasuredHeight();
                }
                break;
            case ARROW_BOTTOM_RIGHT_MODE:
                if (isRT) {
                    arrowPosition.x = arrowLinkOffset;
                    arrowPosition.y = contentView.getMeasuredHeight();
                } else {
                    arrowPosition.x = contentView.getMeasuredWidth() - arrowLinkOffset - arrowView.getWidth();
                    arrowPosition.y = contentView.getMeasuredHeight();
                }
                break;
            case ARROW_LEFT_MODE:
                // In LTR a left-side arrow takes x 0 and the content starts after it; RTL moves
                // the arrow to x equal to the content width, past the content's right edge.
                if (isRT) {
                    arrowPosition.x = contentView.getMeasuredWidth();
                    // Centred vertically; with content height 500 and arrow height 30, y is 250 -
                    // 15 = 235.
                    arrowPosition.y = contentView.getMeasuredHeight() / 2 - arrowView.getHeight() / 2;
                } else {
                    arrowPosition.x = 0;
                    arrowPosition.y = contentView.getMeasuredHeight() / 2 - arrowView.getHeight() / 2;
                }
                break;
            case ARROW_LEFT_TOP_MODE:
                if (isRT) {
                    arrowPosition.x = contentView.getMeasuredWidth();
                    arrowPosition.y = arrowLinkOffset;
                } else {
                    arrowPosition.x = 0;
                    arrowPosition.y = arrowLinkOffset;
                }
                break;
            case ARROW_LEFT_BOTTOM_MODE:
                if (isRT) {
                    arrowPosition.x = contentView.getMeasuredWidth();
                    // Keeps the arrow's bottom one offset above the content's bottom; with height
                    // 500, offset 20 and arrow 30, y is 500 - 20 - 30 = 450.
                    arrowPosition.y =
                            contentView.getMeasuredHeight() - arrowLinkOffset - arrowView.getMeasuredHeight();
                } else {
                    arrowPosition.x = 0;
                    arrowPosition.y = contentView.getMeasuredHeight() - arrowLinkOffset - arrowView.getHeight();
                }
                break;
            case ARROW_RIGHT_MODE:
                if (isRT) {
                    arrowPosition.x = 0;
                    arrowPosition.y = contentView.getMeasuredHeight() / 2 - arrowView.getHeight() / 2;
                } else {
                    arrowPosition.x = contentView.getMeasuredWidth();
                    arrowPosition.y = contentView.getMeasuredHeight() / 2 - arrowView.getHeight() / 2;
                }
                break;
            case ARROW_RIGHT_TOP_MODE:
                if (isRT) {
                    arrowPosition.x = 0;
                    arrowPosition.y = arrowLinkOffset;
                } else {
                    arrowPosition.x = contentView.getMeasuredWidth();
                    arrowPosition.y = arrowLinkOffset;
                }
                break;
            case ARROW_RIGHT_BOTTOM_MODE:
                if (isRT) {
                    arrowPosition.x = 0;
                    arrowPosition.y = contentView.getMeasuredHeight() - arrowLinkOffset - arrowView.getHeight();
                } else {
                    arrowPosition.x = contentView.getMeasuredWidth();
                    arrowPosition.y =
                            contentView.getMeasuredHeight() - arrowLinkOffset - arrowView.getMeasuredHeight();
                }
                break;
        }

        return arrowPosition;
    }

    // Content panel position derived from the already placed arrow.
    private Point computeContentPosition(ActionSheetArrow.ArrowMode arrowMode, Point arrowPosition) {
        Point contentPosition = new Point();
        boolean isRT = ViewUtils.isLayoutRtl(this);

        // Each case reverses the matching arrow formula, so the content's edge away from the arrow
        // lands at 0 along the arrow edge, and the content starts just past the arrow across it.
        switch (arrowMode) {
            case ARROW_TOP_MODE:
                // With arrow x 130, content width 300 and arrow width 40, x is 130 - 260 / 2 = 0.
                contentPosition.x = arrowPosition.x - ((contentView.getMeasuredWidth() - arrowView.getMeasuredWidth()) / 2);
                // Content begins directly below the arrow, so the panel's top strip is the arrow's
                // height.
                contentPosition.y = arrowPosition.y + arrowView.getMeasuredHeight();
                break;
            case ARROW_TOP_LEFT_MODE:
                if (isRT) {
                    contentPosition.x = arrowPosition.x - (contentView.getMeasuredWidth() - arrowView.getMeasuredWidth() - arrowLinkOffset);
                    contentPosition.y = arrowPosition.y + arrowView.getMeasuredHeight();
                } else {
                    contentPosition.x = arrowPosition.x - arrowLinkOffset;
                    contentPosition.y = arrowPosition.y + arrowView.getMeasuredHeight();
                }
                break;
            case ARROW_TOP_RIGHT_MODE:
                if (isRT) {
                    contentPosition.x = arrowPosition.x - arrowLinkOffset;
                    contentPosition.y = arrowPosition.y + arrowView.getMeasuredHeight();
                } else {
                    // With arrow x 240, width 300, arrow 40 and offset 20, x is 240 - (300 - 40 -
                    // 20) = 0.
                    contentPosition.x = arrowPosition.x - (contentView.getMeasuredWidth() - arrowView.getMeasuredWidth() - arrowLinkOffset);
                    contentPosition.y = arrowPosition.y + arrowView.getMeasuredHeight();
                }
                break;
            case ARROW_BOTTOM_MODE:
                contentPosition.x = arrowPosition.x - ((contentView.getMeasuredWidth() - arrowView.getMeasuredWidth()) / 2);
                // The content ends where the arrow starts; with the arrow at y equal to the
                // content height, the content starts at y 0.
                contentPosition.y = arrowPosition.y - contentView.getMeasuredHeight();
                break;
            case ARROW_BOTTOM_LEFT_MODE:
                if (isRT) {
                    contentPosition.x = arrowPosition.x - (contentView.getMeasuredWidth() - arrowView.getMeasuredWidth() - arrowLinkOffset);
                    contentPosition.y = arrowPosition.y - contentView.getMeasuredHeight();
                } else {
                    contentPosition.x = arrowPosition.x - arrowLinkOffset;
                    contentPosition.y = arrowPosition.y - contentView.getMeasuredHeight();
                }
                break;
            case ARROW_BOTTOM_RIGHT_MODE:
                if (isRT) {
                    contentPosition.x = arrowPosition.x - arrowLinkOffset;
                    contentPosition.y = arrowPosition.y - contentView.getMeasuredHeight();
                } else {
                    contentPosition.x = arrowPosition.x - (contentView.getMeasuredWidth() - arrowView.getMeasuredWidth() - arrowLinkOffset);
                    contentPosition.y = arrowPosition.y - contentView.getMeasuredHeight();
                }
                break;
            case ARROW_LEFT_MODE:
                if (isRT) {
                    // RTL left mode: the arrow is at x equal to the content width, so the content
                    // starts at 0; in LTR it starts right after the arrow's width.
                    contentPosition.x = arrowPosition.x - contentView.getMeasuredWidth();
                    contentPosition.y = arrowPosition.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2;
                } else {
                    contentPosition.x = arrowPosition.x + arrowView.getMeasuredWidth();
                    contentPosition.y = arrowPosition.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2;
                }
                break;
            case ARROW_LEFT_TOP_MODE:
                if (isRT) {
                    contentPosition.x = arrowPosition.x - contentView.getMeasuredWidth();
                    contentPosition.y = arrowPosition.y - arrowLinkOffset;
                } else {
                    contentPosition.x = arrowPosition.x + arrowView.getMeasuredWidth();
                    contentPosition.y = arrowPosition.y - arrowLinkOffset;
                }
                break;
            case ARROW_LEFT_BOTTOM_MODE:
                if (isRT) {
                    contentPosition.x = arrowPosition.x - contentView.getMeasuredWidth();
                    // With arrow y 450, content height 500, arrow 30 and offset 20, y is 450 -
                    // (500 - 30 - 20) = 0.
                    contentPosition.y = arrowPosition.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight() - arrowLinkOffset);
                } else {
                    contentPosition.x = arrowPosition.x + arrowView.getMeasuredWidth();
                    contentPosition.y = arrowPosition.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight() - arrowLinkOffset);
                }
                break;
            case ARROW_RIGHT_MODE:
                if (isRT) {
                    contentPosition.x = arrowPosition.x + arrowView.getMeasuredWidth();
                    contentPosition.y = arrowPosition.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2;
                } else {
                    contentPosition.x = arrowPosition.x - contentView.getMeasuredWidth();
                    contentPosition.y = arrowPosition.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2;
                }
                break;
            case ARROW_RIGHT_TOP_MODE:
                if (isRT) {
                    contentPosition.x = arrowPosition.x + arrowView.getMeasuredWidth();
                    contentPosition.y = arrowPosition.y - arrowLinkOffset;
                } else {
                    contentPosition.x = arrowPosition.x - contentView.getMeasuredWidth();
                    contentPosition.y = arrowPosition.y - arrowLinkOffset;
                }
                break;
            case ARROW_RIGHT_BOTTOM_MODE:
                if (isRT) {
                    contentPosition.x = arrowPosition.x + arrowView.getMeasuredWidth();
                    contentPosition.y = arrowPosition.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight() - arrowLinkOffset);
                } else {
                    contentPosition.x = arrowPosition.x - contentView.getMeasuredWidth();
                    contentPosition.y = arrowPosition.y - (contentView.getMeasuredHeight() - arrowView.getMeasuredHeight() - arrowLinkOffset);
                }
                break;
        }

        return contentPosition;
    }

    /**
     * Gives the arrow its measured size at the computed origin and returns that origin, so
     * layoutContent can reuse it without computing it again.
     */
    private Point layoutArrow() {
        Point arrowPosition = computeArrowPosition(arrowMode);
        arrowView.layout(arrowPosition.x, arrowPosition.y,
                arrowPosition.x + arrowView.getMeasuredWidth(),
                arrowPosition.y + arrowView.getMeasuredHeight());
        return arrowPosition;
    }

    /**
     * Must run after layoutArrow, because the content's position is derived from the arrow origin
     * it receives.
     */
    private void layoutContent(Point arrowPosition) {
        Point contentPosition = computeContentPosition(arrowMode, arrowPosition);
        contentView.layout(contentPosition.x, contentPosition.y,
                contentPosition.x + contentView.getMeasuredWidth(),
                contentPosition.y + contentView.getMeasuredHeight());
    }

    /**
     * Picks the image by the edge the arrow is on and by dark mode. The corner variants reuse
     * their edge's image. RTL swaps the left and right images to match the mirrored positions from
     * computeArrowPosition.
     */
    private void updateArrowDrawable(ActionSheetArrow.ArrowMode arrowMode) {
        Drawable arrowDrawable = null;
        boolean isDarkMode = ViewUtils.isDarkMode(context);
        boolean isRT = ViewUtils.isLayoutRtl(this);
        switch (arrowMode) {
            case ARROW_TOP_MODE:
            case ARROW_TOP_LEFT_MODE:
            case ARROW_TOP_RIGHT_MODE:
                arrowDrawable = ContextCompat.getDrawable(context,
                        isDarkMode ? R.drawable.miuix_appcompat_arrow_action_sheet_top_dark : R.drawable.miuix_appcompat_arrow_action_sheet_top_light);
                break;
            case ARROW_BOTTOM_MODE:
            case ARROW_BOTTOM_LEFT_MODE:
            case ARROW_BOTTOM_RIGHT_MODE:
                arrowDrawable = ContextCompat.getDrawable(context,
                        isDarkMode ? R.drawable.miuix_appcompat_arrow_action_sheet_bottom_dark : R.drawable.miuix_appcompat_arrow_action_sheet_bottom_light);
                break;
            case ARROW_LEFT_MODE:
            case ARROW_LEFT_TOP_MODE:
            case ARROW_LEFT_BOTTOM_MODE:
                if (isRT)
                    arrowDrawable = ContextCompat.getDrawable(context,
                            isDarkMode ? R.drawable.miuix_appcompat_arrow_action_sheet_right_dark : R.drawable.miuix_appcompat_arrow_action_sheet_right_light);
                else
                    arrowDrawable = ContextCompat.getDrawable(context,
                            isDarkMode ? R.drawable.miuix_appcompat_arrow_action_sheet_left_dark : R.drawable.miuix_appcompat_arrow_action_sheet_left_light);
                break;
            case ARROW_RIGHT_MODE:
            case ARROW_RIGHT_TOP_MODE:
            case ARROW_RIGHT_BOTTOM_MODE:
                if (isRT)
                    arrowDrawable = ContextCompat.getDrawable(context,
                            isDarkMode ? R.drawable.miuix_appcompat_arrow_action_sheet_left_dark : R.drawable.miuix_appcompat_arrow_action_sheet_left_light);
                else
                    arrowDrawable = ContextCompat.getDrawable(context,
                            isDarkMode ? R.drawable.miuix_appcompat_arrow_action_sheet_right_dark : R.drawable.miuix_appcompat_arrow_action_sheet_right_light);
                break;
            // A mode outside the listed cases leaves the drawable null, which clears the arrow
            // image.
            default:
                break;
        }
        this.arrowView.setImageDrawable(arrowDrawable);
    }

    // Caps the content height and sizes the panel to hold both the arrow and the content.
    private void updateMeasuredSize() {
        // The locals are named crosswise: arrowHeight and contentHeight hold measured widths, and
        // arrowWidth and contentWidth hold measured heights.
        int arrowHeight = arrowView.getMeasuredWidth();
        int arrowWidth = arrowView.getMeasuredHeight();
        int contentHeight = contentView.getMeasuredWidth();
        int contentWidth = contentView.getMeasuredHeight();
        // In top and bottom modes the arrow and content are stacked, so the content limit leaves
        // room for the arrow's height. Example: cap 600, arrow height 30 and content measured at
        // 700, so the content is measured again with an AT_MOST height of 570.
        if (this.arrowMode == ArrowMode.ARROW_TOP_LEFT_MODE ||
                this.arrowMode == ArrowMode.ARROW_TOP_RIGHT_MODE ||
                this.arrowMode == ArrowMode.ARROW_BOTTOM_LEFT_MODE ||
                this.arrowMode == ArrowMode.ARROW_BOTTOM_RIGHT_MODE ||
                this.arrowMode == ArrowMode.ARROW_TOP_MODE ||
                this.arrowMode == ArrowMode.ARROW_BOTTOM_MODE) {
            if (contentWidth > this.maxContentHeight - arrowWidth) {
                // The width spec is EXACTLY the content's current measured width, so only the
                // height can change; measureChild treats these as parent specs and adds this
                // panel's padding and the content's layout params.
                int widthMS = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
                int heightMS = MeasureSpec.makeMeasureSpec(this.maxContentHeight - arrowWidth, MeasureSpec.AT_MOST);
                measureChild(contentView, widthMS, heightMS);
                // Reads the height again, because the content may measure shorter than the limit.
                contentWidth = contentView.getMeasuredHeight();
            }
        } else if (this.arrowMode == ArrowMode.ARROW_LEFT_MODE ||
                this.arrowMode == ArrowMode.ARROW_RIGHT_MODE ||
                this.arrowMode == ArrowMode.ARROW_LEFT_TOP_MODE ||
                this.arrowMode == ArrowMode.ARROW_LEFT_BOTTOM_MODE ||
                this.arrowMode == ArrowMode.ARROW_RIGHT_TOP_MODE ||
                this.arrowMode == ArrowMode.ARROW_RIGHT_BOTTOM_MODE) {
            // Side modes put the arrow beside the content, so the whole cap applies to the
            // content's height.
            if (contentWidth > this.maxContentHeight) {
                int widthMS = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
                int heightMS = MeasureSpec.makeMeasureSpec(this.maxContentHeight, MeasureSpec.AT_MOST);
                measureChild(contentView, widthMS, heightMS);
                contentWidth = contentView.getMeasuredHeight();
            }
        }
        // The panel is the content plus the arrow on the arrow's axis; in the example above it is
        // the content width by 30 + 570 = 600 tall. Any other mode keeps the size set by
        // super.onMeasure.
        if (this.arrowMode == ArrowMode.ARROW_TOP_LEFT_MODE ||
                this.arrowMode == ArrowMode.ARROW_TOP_RIGHT_MODE ||
                this.arrowMode == ArrowMode.ARROW_BOTTOM_LEFT_MODE ||
                this.arrowMode == ArrowMode.ARROW_BOTTOM_RIGHT_MODE ||
                this.arrowMode == ArrowMode.ARROW_TOP_MODE ||
                this.arrowMode == ArrowMode.ARROW_BOTTOM_MODE) {
            setMeasuredDimension(contentHeight, arrowWidth + contentWidth);
        } else if (this.arrowMode == ArrowMode.ARROW_LEFT_MODE ||
                this.arrowMode == ArrowMode.ARROW_RIGHT_MODE ||
                this.arrowMode == ArrowMode.ARROW_LEFT_TOP_MODE ||
                this.arrowMode == ArrowMode.ARROW_LEFT_BOTTOM_MODE ||
                this.arrowMode == ArrowMode.ARROW_RIGHT_TOP_MODE ||
                this.arrowMode == ArrowMode.ARROW_RIGHT_BOTTOM_MODE) {
            // Side modes: width is the arrow width plus the content width, and height is the
            // content's height, which may be capped; the arrow height is not counted.
            setMeasuredDimension(arrowHeight + contentHeight, contentWidth);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are looked up by id and then used in measure and layout with no null
        // checks. The inflated layout must therefore hold an AppCompatImageView and a ViewGroup
        // with these ids.
        this.arrowView = (AppCompatImageView) findViewById(R.id.action_sheet_arrow_view);
        contentView = (ViewGroup) findViewById(R.id.action_sheet_content);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout first places every child by its gravity. The two calls after it replace the
        // arrow and content bounds, arrow first because the content's position comes from it.
        super.onLayout(changed, l, t, r, b);
        Point arrowPosition = layoutArrow();
        layoutContent(arrowPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An image is chosen only while none is set, so later mode changes keep the first image.
        // It is set before super.onMeasure so that the arrow is measured with its drawable.
        if (this.arrowView.getDrawable() == null) {
            updateArrowDrawable(this.arrowMode);
        }

        // super measures both children first; updateMeasuredSize then reads those sizes and
        // replaces the panel's own dimensions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateMeasuredSize();
    }

    /**
     * Only stores the mode and requests no measure or layout, so the change shows at the next
     * pass. The mode must not be null once measure or layout runs, because both switch on it.
     */
    public void setArrowMode(ActionSheetArrow.ArrowMode arrowMode) {
        this.arrowMode = arrowMode;
    }
}
