/*
 * Draws a round remote-control pad with a centre OK disc and four direction sectors, and turns
 * presses into a highlight and accessibility targets. The first onMeasure fixes every size from
 * the measured height and builds five buttons, ids 0 to 4 for centre, top, right, bottom and left.
 * The list order must match those ids because the hit test looks buttons up by index. onTouchEvent
 * feeds updateHighlight, which recolours the centre or picks the start angle of a 90° sector that
 * onDraw paints through an offscreen layer. DiscAccessibilityHelper reports the same five buttons
 * as virtual views.
 */
package com.miui.circulate.world.sticker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.miui.circulate.world.R;

import java.util.ArrayList;
import java.util.List;

public class DiscView extends View {
    private static final float LABEL_SIZE = 52.0f;
    private static final float RATIO_BUTTON_MARGIN = 0.15f;
    private static final float RATIO_CENTER_DOT = 0.01f;
    private static final float RATIO_DISC = 0.3911f;
    private static final float RATIO_FAR_EDGE = 0.86f;
    private static final int START_ANGLE_BOTTOM = 45;
    private static final int START_ANGLE_LEFT = 135;
    private static final int START_ANGLE_RIGHT = -45;
    private static final int START_ANGLE_TOP = -135;
    private Paint centerPaint;
    private float center;
    private int dotRadius;
    private Paint dotPaint;
    private Paint highlightPaint;
    private int buttonHalfSize;
    private RectF outerRect;
    private int farEdgeOffset;
    /**
     * Set by a press outside the centre and cleared on release; onDraw paints the sector only
     * while true.
     */
    private boolean highlighted;
    private int arcStartAngle;
    private float centerRadius;
    private Paint ringPaint;
    private Paint maskPaint;
    private Paint labelPaint;
    /**
     * Baseline y of the OK text, set in onMeasure so the text is centred vertically on the disc.
     */
    float labelBaseline;
    private final List<DiscButton> buttons = new ArrayList();
    /**
     * Negative until the first measure; onMeasure reads that as the signal to lay out and create
     * buttons, so both happen once.
     */
    private float viewSize = -1.0f;
    private RectF innerRect;
    private int topOffset;
    private DiscAccessibilityHelper accessibilityHelper;

    public interface DiscClickCallback {
    }

    public DiscView(Context context) {
        super(context);
        this.highlighted = false;
        // Only this constructor sets up paints directly; the attribute constructors used for
        // inflation get them from onFinishInflate.
        initPaints();
        initAccessibility();
    }

    public DiscView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.highlighted = false;
        initAccessibility();
    }

    public DiscView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.highlighted = false;
        initAccessibility();
    }

    /**
     * With a 1000 px view the centre is 500, the centre radius 195.55, the offsets 150 and 860 and
     * the half size 150. That gives rectangles centre (304,304,695,695), top (350,0,650,300),
     * right (710,350,1010,650), bottom (350,710,650,1010) and left (0,350,300,650). The add order
     * makes each button's index equal its id.
     */
    private void createButtons() {
        float f = this.center;
        float f2 = this.centerRadius;
        Rect mCenterRect = new Rect((int) (f - f2), (int) (f - f2), (int) (f + f2), (int) (f + f2));
        DiscButton buttonCenter = new DiscButton(0, mCenterRect, getResources().getString(R.string.circulate_card_sticker_remote_control_center));
        this.buttons.add(buttonCenter);
        int i2 = this.buttonHalfSize;
        float f3 = this.center;
        Rect mTopRect = new Rect((int) (f3 - i2), this.topOffset - i2, (int) (f3 + i2), this.topOffset + i2);
        DiscButton topButton = new DiscButton(1, mTopRect, getResources().getString(R.string.circulate_card_sticker_remote_control_top));
        this.buttons.add(topButton);
        int i3 = this.farEdgeOffset;
        int i4 = this.buttonHalfSize;
        float f5 = this.center;
        Rect mRightRect = new Rect(i3 - i4, (int) (f5 - i4), this.farEdgeOffset + i4, (int) (f5 + i4));
        DiscButton rightButton = new DiscButton(2, mRightRect, getResources().getString(R.string.circulate_card_sticker_remote_control_right));
        this.buttons.add(rightButton);
        int i5 = this.buttonHalfSize;
        float f7 = this.center;
        Rect mBottomRect = new Rect((int) (f7 - i5), this.farEdgeOffset - i5, (int) (f7 + i5), this.farEdgeOffset + i5);
        DiscButton bottomButton = new DiscButton(3, mBottomRect, getResources().getString(R.string.circulate_card_sticker_remote_control_bottom));
        this.buttons.add(bottomButton);
        int i6 = this.topOffset;
        int i7 = this.buttonHalfSize;
        float f9 = this.center;
        Rect mLeftRect = new Rect(i6 - i7, (int) (f9 - i7), i6 + i7, (int) (f9 + i7));
        DiscButton leftButton = new DiscButton(4, mLeftRect, getResources().getString(R.string.circulate_card_sticker_remote_control_left));
        this.buttons.add(leftButton);
    }

    /**
     * The centre test is a square of half-side centerRadius, not a circle. Outside it the
     * diagonals split the view: x > y lies above the main diagonal and x + y <= viewSize above the
     * other. With viewSize 1000, (500,100) is top, (900,500) right, (500,900) bottom and (100,500)
     * left. Points on x = y return null, and on x + y = viewSize the earlier branch wins.
     */
    private DiscButton findButtonAt(int x, int y) {
        int sum2 = x + y;
        if (Math.abs(x - this.center) <= this.centerRadius && Math.abs(y - this.center) <= this.centerRadius) {
            return this.buttons.get(0);
        }
        if (x > y && sum2 <= this.viewSize) {
            return this.buttons.get(1);
        }
        if (x > y && sum2 >= this.viewSize) {
            return this.buttons.get(2);
        }
        if (x < y && sum2 >= this.viewSize) {
            return this.buttons.get(3);
        }
        if (x < y && sum2 <= this.viewSize) {
            return this.buttons.get(4);
        }
        return null;
    }

    /**
     * Linear scan; returns null for an unknown id or before the first measure has created the
     * buttons.
     */
    private DiscButton findButtonById(int buttonId) {
        List<DiscButton> buttons = this.buttons;
        int size = buttons.size();
        for (int mIndex = 0; mIndex < size; mIndex++) {
            DiscButton mButton = buttons.get(mIndex);
            if (mButton.buttonId == buttonId) {
                return mButton;
            }
        }
        return null;
    }

    /**
     * Being clickable lets super.onTouchEvent claim the touch stream, so the release and cancel
     * that clear the highlight keep arriving.
     */
    private void initPaints() {
        setClickable(true);
        this.centerPaint = new Paint();
        this.ringPaint = new Paint();
        this.highlightPaint = new Paint();
        this.maskPaint = new Paint();
        this.dotPaint = new Paint();
        this.labelPaint = new Paint();
        this.ringPaint.setColor(Color.parseColor("#0DFFFFFF"));
        this.maskPaint.setColor(Color.parseColor("#08FFFFFF"));
        this.centerPaint.setColor(Color.parseColor("#1AFFFFFF"));
        this.highlightPaint.setColor(getResources().getColor(R.color.white));
        this.dotPaint.setColor(getResources().getColor(R.color.white30));
        this.labelPaint.setColor(getResources().getColor(R.color.white));
        this.centerPaint.setStyle(Paint.Style.FILL);
        this.ringPaint.setStyle(Paint.Style.FILL);
        this.highlightPaint.setStyle(Paint.Style.FILL);
        this.maskPaint.setStyle(Paint.Style.FILL);
        this.dotPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setTextSize(LABEL_SIZE);
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.maskPaint.setAntiAlias(false);
        this.highlightPaint.setAntiAlias(false);
    }

    private void initAccessibility() {
        this.accessibilityHelper = new DiscAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, this.accessibilityHelper);
    }

    /**
     * innerRect runs from 0.3045 to 0.6955 of the size, a half-side of 0.1955 × size, about
     * centerRadius (0.3911 × size / 2), so it bounds the centre disc. topOffset and buttonHalfSize
     * share 0.15 × size, and farEdgeOffset leaves 0.14 × size at the far edges.
     */
    private void computeLayout(float size) {
        this.outerRect = new RectF(0.0f, 0.0f, size, size);
        this.innerRect = new RectF(0.3045f * size, 0.3045f * size, 0.6955f * size, 0.6955f * size);
        float f = size / 2.0f;
        this.center = f;
        this.centerRadius = RATIO_DISC * f;
        this.dotRadius = (int) (RATIO_CENTER_DOT * size);
        int i = (int) (RATIO_BUTTON_MARGIN * size);
        this.topOffset = i;
        this.farEdgeOffset = (int) (RATIO_FAR_EDGE * size);
        this.buttonHalfSize = i;
    }

    /**
     * A release anywhere clears both the centre fill and the sector. A press on the centre only
     * changes the centre fill and returns, leaving `highlighted` alone. Elsewhere the 90° sweep
     * starts 45° before the sector's direction: canvas angles run clockwise from 3 o'clock, so the
     * top sector covers −135° to −45°. On the diagonal y = x no branch matches and the previous
     * angle stays.
     */
    private void updateHighlight(int x, int y, boolean isHigh) {
        int sum2 = x + y;
        if (!isHigh) {
            this.centerPaint.setColor(Color.parseColor("#1AFFFFFF"));
            this.highlighted = false;
            invalidate();
            return;
        }
        if (Math.abs(x - this.center) <= this.centerRadius && Math.abs(y - this.center) <= this.centerRadius) {
            this.centerPaint.setColor(Color.parseColor("#33FFFFFF"));
            invalidate();
            return;
        }
        if (x > y && sum2 <= this.viewSize) {
            this.arcStartAngle = START_ANGLE_TOP;
        } else if (x > y && sum2 >= this.viewSize) {
            this.arcStartAngle = START_ANGLE_RIGHT;
        } else if (x < y && sum2 >= this.viewSize) {
            this.arcStartAngle = START_ANGLE_BOTTOM;
        } else if (x < y && sum2 <= this.viewSize) {
            this.arcStartAngle = START_ANGLE_LEFT;
        }
        this.highlighted = isHigh;
        invalidate();
    }

    private void onButtonActivated(int id) {
    }

    public void setDiscClickCallBack(DiscClickCallback callBack) {
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height is used, so the view is treated as a square of that side; later measures
        // with another size keep the first layout.
        if (this.viewSize < 0.0f) {
            this.viewSize = getMeasuredHeight();
            computeLayout(this.viewSize);
            Paint.FontMetrics fontMetrics = this.labelPaint.getFontMetrics();
            // Centres the text box on the disc. With top −50 and bottom 13, half the height is
            // 31.5, so the baseline sits at centre + 18.5 and the text spans centre − 31.5 to
            // centre + 31.5.
            float buttonFontHeight = (fontMetrics.bottom - fontMetrics.top) / 2.0f;
            this.labelBaseline = (buttonFontHeight - fontMetrics.bottom) + this.center;
            createButtons();
        }
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPaints();
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float f = this.center;
        canvas.drawCircle(f, f, f, this.ringPaint);
        if (this.highlighted) {
            // The layer keeps the compositing below confined to the sector, so SRC_OUT does not
            // erase the ring already drawn on the canvas.
            int mLayerId = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null, 31);
            canvas.drawArc(this.innerRect, this.arcStartAngle, 90.0f, true, this.highlightPaint);
            this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            // SRC_OUT replaces layer pixels with the mask scaled by one minus the alpha already
            // there. The first wedge therefore acts as a cut-out: the part of the sector beyond
            // innerRect takes the mask colour while the inner part is erased.
            canvas.drawArc(this.outerRect, this.arcStartAngle, 90.0f, true, this.maskPaint);
            this.maskPaint.setXfermode(null);
            canvas.restoreToCount(mLayerId);
        }
        float f2 = this.center;
        canvas.drawCircle(f2, f2, this.centerRadius, this.centerPaint);
        // Dots sit at the centres of the top, left, bottom and right buttons.
        canvas.drawCircle(this.center, this.topOffset, this.dotRadius, this.dotPaint);
        canvas.drawCircle(this.topOffset, this.center, this.dotRadius, this.dotPaint);
        canvas.drawCircle(this.center, this.farEdgeOffset, this.dotRadius, this.dotPaint);
        canvas.drawCircle(this.farEdgeOffset, this.center, this.dotRadius, this.dotPaint);
        canvas.drawText("OK", this.center, this.labelBaseline, this.labelPaint);
    }

    @Override // android.view.View
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Giving the helper first pick lets hover in touch exploration move focus between the
        // virtual buttons.
        if (this.accessibilityHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Any other action leaves the
        // highlight unchanged.
        if (action != 0) {
            if (action == 1 || action == 3) {
                updateHighlight((int) event.getX(), (int) event.getY(), false);
            }
        } else {
            updateHighlight((int) event.getX(), (int) event.getY(), true);
        }
        // With the view clickable this returns true for ACTION_DOWN, which keeps later events of
        // the gesture coming here.
        return super.onTouchEvent(event);
    }

    /**
     * One virtual target; its id is also its index in buttons and its accessibility virtual-view
     * id, and its bounds are in view coordinates.
     */
    public class DiscButton {
        public final int buttonId;
        public final Rect bounds;
        public final String label;

        public DiscButton(int id, Rect rect, String label) {
            this.buttonId = id;
            this.bounds = rect;
            this.label = label;
        }
    }

    public class DiscAccessibilityHelper extends ExploreByTouchHelper {
        public DiscAccessibilityHelper(DiscView host) {
            super(host);
        }

        @Override // androidx.customview.widget.ExploreByTouchHelper
        protected int getVirtualViewAt(float x, float y) {
            DiscButton mButton = DiscView.this.findButtonAt((int) x, (int) y);
            // Integer.MIN_VALUE is ExploreByTouchHelper's INVALID_ID, returned on the x = y
            // diagonal where no button matches.
            return mButton != null ? mButton.buttonId : Integer.MIN_VALUE;
        }

        @Override // androidx.customview.widget.ExploreByTouchHelper
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            List<DiscButton> mButtons = DiscView.this.buttons;
            for (int i = 0; i < mButtons.size(); i++) {
                virtualViewIds.add(Integer.valueOf(mButtons.get(i).buttonId));
            }
        }

        @Override // androidx.customview.widget.ExploreByTouchHelper
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            DiscButton mButton = DiscView.this.findButtonById(virtualViewId);
            if (mButton == null) {
                return;
            }
            node.setContentDescription(mButton.label);
            // The helper expects parent bounds on each populated node; these are the hit
            // rectangles from createButtons.
            node.setBoundsInParent(mButton.bounds);
            // 16 is ACTION_CLICK, so each button can be activated from an accessibility service.
            node.addAction(16);
        }

        @Override // androidx.customview.widget.ExploreByTouchHelper
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            // Actions other than click return false so the helper treats them as unhandled.
            if (action != 16) {
                return false;
            }
            DiscButton mButton = DiscView.this.findButtonById(virtualViewId);
            if (mButton == null) {
                return false;
            }
            DiscView.this.onButtonActivated(virtualViewId);
            DiscView.this.invalidate();
            // Refreshes the node so accessibility services re-read the button after activation.
            DiscView.this.accessibilityHelper.invalidateVirtualView(virtualViewId);
            return true;
        }
    }
}
