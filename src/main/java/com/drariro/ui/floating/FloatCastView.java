/*
 * Shows the small floating cast window, lets the user drag it, and parks it against a screen edge.
 * The window is moved only through helper.setPosition, while its current place is read back from
 * the WindowManager layout params. A release snaps it to the left or right visible x, within the
 * middle three quarters of the screen height. Three seconds later hideToEdge slides it mostly off
 * screen, leaving handleWidth pixels showing, and refreshButtons then switches to STATE_EXPANDED
 * and shows the side buttons. A tap without movement in STATE_DEFAULT asks the helper to exit the
 * cast view.
 */
package com.drariro.ui.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drariro.service.R;
import com.drariro.util.DisplayUtils;
import com.drariro.util.DrariRoLog;

import java.util.Locale;

/**
 * 小窗下的内容显示
 */
@SuppressLint("ViewConstructor")
public class FloatCastView extends FrameLayout {
    private static final String TAG = "ML::FloatCastView";
    /**
     * The only message hideHandler acts on; it is posted 3000 ms after the view settles and
     * triggers hideToEdge.
     */
    private static final int HIDE_MSG = 1;
    private static final int HIDE_TO_EDGE_TIMEOUT = 3000;
    private static final int ANIM_DURATION_DEFAULT = 200;
    /**
     * STATE_EXPANDED is set by refreshButtons when the window sits at a hidden x, and it shows the
     * buttons. STATE_DEFAULT is any other position, where drags are clamped to the screen and a
     * tap exits.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_EXPANDED = 1;
    private Context context;
    private ImageView leftButton;
    private ImageView spotImage;             //屏幕上的点点
    private ImageView rightButton;
    private final TextView titleView;
    private FloatParams displayInfo;
    /**
     * Edge positions recomputed by updateLayoutBounds: the hidden x values leave handleWidth
     * pixels on screen, and the visible ones put the whole view against the edge.
     */
    private int leftHiddenX;
    /**
     * Clamp range for drags and releases in STATE_DEFAULT, keeping the whole view on screen.
     */
    private int minX, maxX;
    private int minY, maxY;
    private int leftVisibleX;
    private int rightHiddenX;
    private int rightVisibleX;
    /**
     * Vertical range a released window snaps into: from one eighth of the screen height down to
     * seven eighths minus the view height.
     */
    private int bottomY;
    private int topY;
    private int defaultX;
    private int defaultY;
    private ValueAnimator animator;    //move motion animator
    //layout scheme
    private int touchSlop;
    private int handleWidth;
    private int viewWidth;
    private int viewHeight;
    private float touchOffsetX;
    private float touchOffsetY;
    private float downX;
    private float downY;
    private FloatWindowHelper helper;
    private boolean isOnLeft = false;
    private int expandedState = STATE_DEFAULT;
    /**
     * Stays -1 until setScreenSpotImage stores a rotation.
     */
    private int spotRotation = -1;
    private Locale locale = Locale.getDefault();
    private float fontScale = new Configuration().fontScale;
    /**
     * Created on the constructing thread's Looper. Returning false lets Handler.handleMessage
     * still run, and that method does nothing by default.
     */
    private Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HIDE_MSG) {
                hideToEdge();
            }
            return false;
        }
    });

    public FloatCastView(Context context, FloatWindowHelper windowHelper, FloatParams displayInfo) {
        super(context);
        this.handleWidth = 90;
        this.context = context;
        this.helper = windowHelper;
        this.displayInfo = displayInfo;
        View view = LayoutInflater.from(context).inflate(R.layout.float_view, this);
        spotImage = view.findViewById(R.id.iv_screen_spot);
        rightButton = view.findViewById(R.id.iv_click_right_btn);
        leftButton = view.findViewById(R.id.iv_click_left_btn);
        titleView = view.findViewById(R.id.small_window_title);
        // The platform touch slop reduced by 5 px; a tap must move less than this on both axes.
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop() -5;
        handleWidth =
                this.context.getResources().getDimensionPixelSize(R.dimen.float_cast_view_handle_width);
        // Runs before the view is attached, so updateLayoutBounds measures the view instead of
        // reading its laid-out size.
        setDefaultViewLayout();
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        setFocusable(true);
        updateAccessibility();
    }

    private int getNavBarHeight() {
        return displayInfo.navBarHeight;
    }

    private WindowManager.LayoutParams getParams() {
        return (WindowManager.LayoutParams) getLayoutParams();
    }

    private int getScreenHeight() {
        return displayInfo.screenHeight;
    }

    private int getScreenOrientation() {
        return displayInfo.orientation;
    }

    private int getScreenWidth() {
        return displayInfo.screenWidth;
    }

    private int getStatusBarHeight() {
        return displayInfo.statusBarHeight;
    }


    /**
     * 确定双手松开时的位置
     */
    private void settle(int left, int top, boolean isFromCast) {
        // In STATE_DEFAULT the drop point is first clamped to the screen. The side is then chosen
        // from the view's center, x goes to that side's visible edge and y into [topY, bottomY].
        // Example, portrait 1080x2340 with a 360x640 view: dropped at (300, 100), the center 480
        // is left of 540, so it animates to (0, 292).
        if (isFromCast) {
            left = left < minX ? minX : (left > maxX ? maxX : left);
            top = top < minY ? minY : (top > maxY ? maxY : top);
        }
        updateSide(left);
        int endLeft = isOnLeft ? leftVisibleX : rightVisibleX;
        int endTop = top < topY ? topY : (top > bottomY ? bottomY : top);
        // Already in place: no animation runs, so refreshButtons is not reached and the hide timer
        // is started here instead.
        if (left == endLeft && top == endTop) {
            scheduleHide();
        } else {
            animatePoint(new SpotPoint(left, top), new SpotPoint(endLeft, endTop), new AccelerateDecelerateInterpolator(), ANIM_DURATION_DEFAULT);
        }
    }

    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Requires an exact match with the hidden x of the current side; a window dragged anywhere
     * else counts as not hidden.
     */
    private boolean isHidden(int x) {
        return (isOnLeft && x == leftHiddenX) || (!isOnLeft && x == rightHiddenX);
    }

    /**
     * 更新layout参数，有些参数经常要动态变化（比如宽度）
     * 有些参数要等layout之后才能获取到。
     */
    private void updateLayoutBounds() {
        // A laid-out view reports its real size. Before layout getWidth is 0, so the view is
        // measured with unspecified specs (0, 0) instead.
        if (getWidth() > 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        } else {
            measure(0, 0);
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }
        // Example, portrait, screen 1080 wide, view 360 wide, handle 90: leftHiddenX is -270,
        // rightHiddenX 990 and rightVisibleX 720.
        leftHiddenX = -viewWidth + handleWidth;
        leftVisibleX = 0;
        // In landscape both left positions move further left by the status bar height that
        // DisplayUtils reports for the context, not the one in displayInfo.
        final int screenType = DisplayUtils.getStatusBarHeight(context);
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            leftHiddenX -= screenType;
            leftVisibleX -= screenType;
        }
        rightHiddenX = getScreenWidth() - handleWidth;
        rightVisibleX = getScreenWidth() - viewWidth;
        // In landscape the right positions move left by the status bar height on notched displays
        // and by the nav bar height with gesture navigation; both shifts can apply together.
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (DisplayUtils.hasNotch()) {
                rightHiddenX -= getStatusBarHeight();
                rightVisibleX -= getStatusBarHeight();
            }
            if (DisplayUtils.isGestureNavBarEnabled(getContext())) {
                rightHiddenX -= getNavBarHeight();
                rightVisibleX -= getNavBarHeight();
            }
        }
        // With a 2340 px screen and a 640 px view: topY is 292 and bottomY is 2047 - 640 = 1407,
        // with integer division truncating both.
        topY = getScreenHeight() / 8;
        bottomY = getScreenHeight() * 7 / 8 - viewHeight;
        //默认位置
        this.defaultX = rightVisibleX;
        this.defaultY = topY;
        //判断位置是否在屏幕内
        minX = 0;
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            minX -= getStatusBarHeight();
        }
        maxX = getScreenWidth() - viewWidth;
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE && DisplayUtils.hasNotch()) {
            maxX -= getStatusBarHeight();
        }
        minY = 0;
        maxY = getScreenHeight() - viewHeight;

        // maxY drops by the status bar height in every orientation other than portrait, including
        // undefined.
        if (getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            maxY -= getStatusBarHeight();
        }
    }

    /**
     * 移动到
     */
    private void animatePoint(SpotPoint start, SpotPoint end, Interpolator interpolator, int duration) {
        // Each frame moves the real window through helper.setPosition, using the evaluator's
        // truncated integer point.
        animator = ValueAnimator.ofObject(new PointEvaluator(), start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                SpotPoint value = (SpotPoint) valueAnimator.getAnimatedValue();
                if (value != null) {
                    helper.setPosition(value.getX(), value.getY());
                }
            }
        });
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on a normal end and also after a cancel, so cancelAnimator triggers
                // refreshButtons too. Listeners are removed and the field is cleared once the
                // animation is over.
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator = null;
                refreshButtons();
            }
        });
        animator.setDuration(duration).start();
    }

    /**
     * 更新讲述和无障碍信息
     */
    private void updateAccessibility() {
        DrariRoLog.logDebug(TAG, "announceForAccessibility");
        setContentDescription(titleView.getText().toString() + " " +
                context.getString(R.string.accessibility_small_window)
                + " " + context.getString(R.string.accessibility_small_window_close) + "  " +
                context.getString(R.string.accessibility_push) + "  "
        );
    }

    /**
     * Derives the state from where the window ended. At the hidden x it becomes STATE_EXPANDED
     * with the buttons shown; anywhere else it becomes STATE_DEFAULT, with the buttons hidden and
     * a fresh hide timer. Returns early while no layout params are attached.
     */
    private void refreshButtons() {
        if (getParams() == null) {
            return;
        }
        WindowManager.LayoutParams params = getParams();
        DrariRoLog.logDebug(TAG, "layoutParams: " + params.x + ", " + params.y);
        if (isHidden(params.x)) {
            expandedState = STATE_EXPANDED;
        } else {
            expandedState = STATE_DEFAULT;
            scheduleHide();
        }
        setBtnVisibility(expandedState == STATE_EXPANDED);
    }

    /**
     * Compares the view's center with the screen's center, using shifts to halve: x 300 with a 360
     * wide view gives 480 < 540, so the view is on the left.
     */
    private void updateSide(int x) {
        //判断是点点在左右
        isOnLeft = (x + (viewWidth >> 1) < getScreenWidth() >> 1);
    }


    /**
     * Clamping applies only when isFromCast is true. Callers pass true only in STATE_DEFAULT, so a
     * parked window can be dragged partly off screen.
     */
    private void moveTo(int left, int top, boolean isFromCast) {
        if (isFromCast) {
            left = left < minX ? minX : (left > maxX ? maxX : left);
            top = top < minY ? minY : (top > maxY ? maxY : top);
        }
        helper.setPosition(left, top);
    }

    private void setBtnVisibility(boolean pVisibility) {
        rightButton.setVisibility(pVisibility ? VISIBLE : INVISIBLE);
        leftButton.setVisibility(pVisibility ? VISIBLE : INVISIBLE);
    }


    /**
     * Removing first keeps at most one pending hide, and each call restarts the 3000 ms count.
     */
    public void scheduleHide() {
        hideHandler.removeMessages(HIDE_MSG);
        hideHandler.sendEmptyMessageDelayed(HIDE_MSG, HIDE_TO_EDGE_TIMEOUT);
    }

    public int getScreenSpotRotation() {
        return spotRotation;
    }


    public void cancelHide() {
        if (hideHandler != null) {
            hideHandler.removeMessages(HIDE_MSG);
        }
    }

    /**
     * Slides from the side's visible x rather than the current x, keeping y, and skips a window
     * already hidden; the end callback then switches to STATE_EXPANDED.
     */
    private void hideToEdge() {
        if (getParams() == null) {
            return;
        }
        int x = getParams().x;
        int y = getParams().y;
        if (isHidden(x)) {
            return;
        }
        updateSide(x);
        int start = isOnLeft ? leftVisibleX : rightVisibleX;
        int end = isOnLeft ? leftHiddenX : rightHiddenX;

        animatePoint(new SpotPoint(start, y), new SpotPoint(end, y), new AccelerateInterpolator(), ANIM_DURATION_DEFAULT);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (titleView == null) {
            return;
        }
        //语言切换时，更新标题
        if (!locale.equals(newConfig.getLocales().get(0))) {
            // A language change reloads the title string and rebuilds the content description. A
            // font scale change only resets the title's pixel size from the dimension resource.
            // When both change at once, only the locale branch runs.
            locale = newConfig.getLocales().get(0);
            titleView.setText(R.string.small_window);
            updateAccessibility();
        } else if (fontScale != newConfig.fontScale) {
            //调整字体，title字体变大
            fontScale = newConfig.fontScale;
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.float_phone_content_text_size));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are shifted by the same amounts updateLayoutBounds subtracts: the status
        // bar height always comes off y, and off x in landscape on notched displays.
        float rawX = event.getRawX();
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (DisplayUtils.hasNotch()) {
                rawX -= getStatusBarHeight();
            }
        }
        float rawY = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Order matters: the cancel fires the animator's end callback, whose
                // refreshButtons may schedule a hide, and cancelHide then removes it.
                cancelAnimator();
                cancelHide();
                if (expandedState == STATE_EXPANDED) {
                    setBtnVisibility(false);
                }
                // The finger's offset inside the view; subtracting it from raw coordinates turns
                // later finger positions into the window's left and top. downX and downY hold the
                // window position at touch start.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downX = rawX - touchOffsetX;
                downY = rawY - touchOffsetY;
                break;
            case MotionEvent.ACTION_MOVE:
                int newX = (int) (rawX - touchOffsetX);
                int newY = (int) (rawY - touchOffsetY);
                updateSide(newX);
                moveTo(newX, newY, expandedState == STATE_DEFAULT);
                break;
            case MotionEvent.ACTION_UP:
                newX = (int) (rawX - touchOffsetX);
                newY = (int) (rawY - touchOffsetY);
                // A press that moves less than touchSlop on both axes is a tap, and it exits only
                // in STATE_DEFAULT. In STATE_EXPANDED the tap goes to settle, which moves a parked
                // window back to the visible edge, and refreshButtons then returns it to
                // STATE_DEFAULT.
                if (Math.abs(newX - downX) < touchSlop && Math.abs(newY - downY) < touchSlop && expandedState == STATE_DEFAULT) {
                    helper.exitCastView(true);
                } else {
                    settle(newX, newY, expandedState == STATE_DEFAULT);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Resets to the right visible edge at topY with the buttons hidden; it does not start the hide
     * timer.
     */
    public void setDefaultViewLayout() {
        updateLayoutBounds();
        helper.setPosition(defaultX, defaultY);
        setBtnVisibility(false);
        expandedState = STATE_DEFAULT;
        isOnLeft = false;
    }


    public void setScreenSpotImage(Bitmap bitmap, int rotation) {
        if (spotImage != null) {
            spotImage.setImageBitmap(bitmap);
            spotRotation = rotation;
        }
    }

    private static class SpotPoint {
        private int x;
        private int y;

        public SpotPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        @Override
        public String toString() {
            return "Point x: " + x + " y: " + y;
        }
    }

    /**
     * Linear interpolation truncated to ints: from (720, 100) to (990, 100) at fraction 0.5 gives
     * (855, 100).
     */
    private static class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            SpotPoint start = (SpotPoint) startValue;
            SpotPoint end = (SpotPoint) endValue;
            int newX = start.getX() + (int) ((end.getX() - start.getX()) * fraction);
            int newY = start.getY() + (int) ((end.getY() - start.getY()) * fraction);
            return new SpotPoint(newX, newY);
        }
    }
}
