/*
 * Arranges Ball2 child views in a fixed pattern: one large lead ball, then the rest in two
 * staggered lanes whose ball sizes cycle every eight balls, running downward in portrait and
 * rightward in landscape. updateBallPositions stores each ball's target position and scale in the
 * ball's start fields and resizes the view to fit. addBall, moveBall and removeBall call it before
 * Folme animates the balls toward those targets. Every child is laid out at 0,0, so on-screen
 * placement comes only from the X and Y properties that the animations set. animatedBalls records
 * which balls have already faded in, and BallTransitionListener reports finished transitions to
 * the OnAnimateBallsListener.
 */
package com.miui.circulate.world.view.ball;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.miui.circulate.world.R;
import com.miui.circulate.world.melmeza.MelmeZaUtils;
import com.miui.circulate.world.utils.DeviceUtils;
import com.miui.circulate.world.utils.SmartHomeUtils;
import com.miui.circulate.world.utils.ScreenUtils;
import com.miui.circulate.world.utils.StatusBarUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class BallView extends ViewGroup {
    /**
     * Scale for each slot: SCALE_0 is the lead ball and SCALE_1 to SCALE_8 are the eight positions
     * of every later group. The last four reuse the first four, so each group's scales run 0.816,
     * 0.898, 1, 0.712, 0.898, 0.816, 0.712, 1.
     */
    static final float SCALE_0 = 1.163f;
    static final float SCALE_1 = 0.816f;
    static final float SCALE_2 = 0.898f;
    static final float SCALE_3 = 1f;
    static final float SCALE_4 = 0.712f;
    static final float SCALE_5 = SCALE_2;
    static final float SCALE_6 = SCALE_1;
    static final float SCALE_7 = SCALE_4;
    static final float SCALE_8 = SCALE_3;

    /**
     * 每组球的个数
     */
    private final int ballsPerRow = 8;
    /**
     * animateBallsFrom and a forced arrangeBalls call this without a null check, so it must be set
     * before balls are added or refreshed.
     */
    OnAnimateBallsListener animateListener;

    /**
     * Order that drives the whole layout, with index 0 as the lead ball. moveBall reorders only
     * this list, so it can differ from child drawing order.
     */
    List<Ball2> balls = new LinkedList<>();
    /**
     * Axis the pattern is centred across: the display width in portrait, or the display height
     * minus the status bar in landscape. init overwrites the value the constructors set.
     */
    int screenLength;

    /**
     * Shared by every AnimConfig built in createAnimConfig, so all ball motion uses the same
     * curve.
     */
    float easeTension = 0.9f;
    float easeFriction = 0.35f;

    boolean isCompact = false;
    float ballSize = 0f;
    Context context;
    boolean horizontal;

    /**
     * Space added past the farthest ball edge when updateLayoutParams sizes this view.
     */
    private int bottomMargin = 0;
    ViewProperty propertyX;
    ViewProperty propertyY;

    /**
     * Balls that have already played their fade-in. Any ball not in this set is faded in on the
     * next animateBallsFrom call.
     */
    private HashSet<Ball2> animatedBalls = new HashSet<>();

    public BallView(Context context) {
        super(context);
        this.context = context;
        screenLength = context.getResources().getDisplayMetrics().widthPixels;
        init();
    }

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        screenLength = context.getResources().getDisplayMetrics().widthPixels;
        init();
    }

    public BallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenLength = context.getResources().getDisplayMetrics().widthPixels;
        init();
    }

    /**
     * Runs from each constructor and again on every configuration change, so orientation,
     * screenLength and bottomMargin are always re-derived together.
     */
    private void init() {
        ballSize = getResources().getDimension(R.dimen.circulate_ball_size);
        isCompact = DeviceUtils.isCompactDevice;
        horizontal = ScreenUtils.isLandscape(getContext());
        propertyX = ViewProperty.X;
        propertyY = ViewProperty.Y;

        if (horizontal) {
            // In landscape the pattern is centred vertically, so the status bar height is
            // subtracted from the usable length.
            screenLength = getResources().getDisplayMetrics().heightPixels - StatusBarUtils.getStatusBarHeight(getContext());
        } else {
            screenLength = getResources().getDisplayMetrics().widthPixels;
        }
        // The margin resource depends on whether the package named by
        // SmartHomeUtils.SMARTHOME_PACKAGE is installed. The check repeats on each init call.
        if (SmartHomeUtils.isPackageInstalled(getContext(), SmartHomeUtils.SMARTHOME_PACKAGE)) {
            bottomMargin = getResources().getDimensionPixelSize(R.dimen.circulate_ball_view_margin_bottom_has_velvavio);
        } else {
            bottomMargin = getResources().getDimensionPixelSize(R.dimen.circulate_ball_view_margin_bottom);
        }
    }

    /**
     * Posted from animateBallsFrom, so the ball becomes visible only after Folme has already set
     * alpha 0 and half scale.
     */
    private static void showBall(Ball2 view) {
        view.setVisibility(View.VISIBLE);
    }

    private static boolean isSameView(View itemView, Ball2 ball2) {
        return itemView == ball2;
    }

    /**
     * Matching is by reference, so only the very view passed in is dropped.
     */
    private void removeFromAnimated(View itemView) {
        animatedBalls.removeIf(ball -> isSameView(itemView, ball));
        // When exactly one ball is left, the set is emptied as well, so the next animateBallsFrom
        // fades every ball in again.
        if (animatedBalls.size() == 1) {
            animatedBalls.clear();
        }
    }

    /**
     * Sizes this view to reach the far edge of the pattern plus bottomMargin. The cast needs the
     * parent to supply FrameLayout.LayoutParams. With no balls, the size stays WRAP_CONTENT by
     * MATCH_PARENT.
     */
    private void updateLayoutParams() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (!horizontal) {
            if (balls.size() > 0) {
                // The last two balls end the two lanes, and taking the larger far edge covers
                // whichever lane is longer. Example with ballSize 100: startY 500 at scale 0.712
                // gives 571, and startY 560 at scale 1 gives 660, so the height is 660 plus
                // bottomMargin.
                Ball2 ball2 = balls.get(balls.size() - 1);
                Ball2 ball1 = null;
                if (balls.size() - 2 >= 0) {
                    ball1 = balls.get(balls.size() - 2);
                }
                int ball1Pos = 0;
                if (ball1 != null) {
                    ball1Pos = (int) (ball1.getStartY() + (ballSize * ball1.getScaleY()));
                }
                ball1Pos = Math.max((int) (ball2.getStartY() + (ballSize * ball2.getScaleY())), ball1Pos);
                // In portrait the width is pinned to the display width in pixels, and the view is
                // centred horizontally in its parent.
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = ball1Pos + bottomMargin;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
        } else {
            if (balls.size() > 0) {
                Ball2 ball2 = balls.get(balls.size() - 1);
                Ball2 ball1 = null;
                if (balls.size() - 2 >= 0) {
                    ball1 = balls.get(balls.size() - 2);
                }
                int ball1Pos = 0;
                if (ball1 != null) {
                    ball1Pos = (int) (ball1.getStartX() + (ballSize * ball1.getScaleX()));
                }
                // Landscape mirrors the portrait rule on the X axis: the width is set from the
                // farthest X extent and the height fills the parent.
                ball1Pos = Math.max((int) (ball2.getStartX() + (ballSize * ball2.getScaleX())), ball1Pos);
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ball1Pos + bottomMargin;
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
            }
        }

        // Reassigning the params triggers a new layout pass with the new size.
        setLayoutParams(layoutParams);
    }

    /**
     * Child index and list index are kept in step. The ball is positioned by updateBallPositions,
     * then faded in by animateBallsFrom along with any other balls not yet animated.
     */
    public void addBall(int index, Ball2 ball) {
        addView(ball, index);
        balls.add(index, ball);
        // Hidden so it is not drawn at its 0,0 layout origin before animateBallsFrom moves it and
        // posts showBall.
        ball.setVisibility(View.GONE);
        updateBallPositions();
        animateBallsFrom(index);
    }

    public void refreshBalls() {
        arrangeBalls(true, true);
    }

    /**
     * Scans every ball rather than starting at index. Each ball not yet in animatedBalls fades and
     * grows in place, and for each such ball the balls after index slide to their new targets.
     */
    public void animateBallsFrom(int index) {
        for (int i = 0; i < balls.size(); i++) {
            Ball2 ball = balls.get(i);

            if (!animatedBalls.contains(ball)) {
                animatedBalls.add(ball);
                // The listener always receives false here, before the fade-in starts.
                animateListener.onAnimateBall(ball, false);

                // These are the targets updateBallPositions just wrote, and the current scale was
                // set to the target there as well.
                float startX = ball.getStartX();
                float startY = ball.getStartY();
                float startScaleX = ball.getScaleX();
                float startScaleY = ball.getScaleX();

                // Posting defers the visibility change until after the setTo below has applied
                // alpha 0 and scale 0.5, so the ball does not flash at full size.
                ball.post(() -> showBall(ball));

                // Position is the same in both states, so the ball only fades from alpha 0 to 1
                // and grows from half scale to its target.
                Folme.useAt(ball).state().setTo(new AnimState()
                                .add(propertyX, startX)
                                .add(propertyY, startY)
                                .add(ViewProperty.ALPHA, 0.0)
                                .add(ViewProperty.SCALE_X, 0.5)
                                .add(ViewProperty.SCALE_Y, 0.5))
                        .to(new AnimState()
                                .add(propertyX, startX)
                                .add(propertyY, startY)
                                .add(ViewProperty.ALPHA, 1.0)
                                .add(ViewProperty.SCALE_X, startScaleX)
                                .add(ViewProperty.SCALE_Y, startScaleY), new AnimConfig[]{getBallAnimConfig(ball)});
                // Balls after index only glide to their new start position and scale; they do not
                // replay the fade. With more than 23 balls they snap to place instead.
                for (int j = index + 1; j < balls.size(); j++) {
                    float x = balls.get(j).getStartX();
                    float y = balls.get(j).getStartY();

                    float scaleX = balls.get(j).getScaleX();
                    float scaleY = balls.get(j).getScaleY();

                    if (balls.size() > 23) {
                        Folme.useAt(balls.get(j)).state().setTo(new AnimState()
                                .add(propertyX, x)
                                .add(propertyY, y)
                                .add(ViewProperty.SCALE_X, scaleX)
                                .add(ViewProperty.SCALE_Y, scaleY));
                        continue;
                    }
                    Folme.useAt(balls.get(j)).state().to(new AnimState()
                                    .add(propertyX, x)
                                    .add(propertyY, y)
                                    .add(ViewProperty.SCALE_X, scaleX)
                                    .add(ViewProperty.SCALE_Y, scaleY),
                            getBallAnimConfig(balls.get(j)));
                }
            }
        }
    }

    /**
     * Moves every ball to its stored start position. When force is set, the listener is called
     * with false now and again, with true, when each animation completes. When animate is off,
     * balls jump straight to their targets.
     */
    public void arrangeBalls(boolean force, boolean animate) {
        // Large sets snap into place rather than running more than 23 concurrent animations.
        if (balls.size() > 23) {
            animate = false;
        }
        for (int i = 0; i < balls.size(); i++) {
            Ball2 ball = balls.get(i);

            if (force) {
                animateListener.onAnimateBall(ball, false);
            }

            float x = ball.getStartX();
            float y = ball.getStartY();

            if (animate) {
                // Scale is snapped immediately and only X and Y are animated. The config carries
                // force as its notify flag and true as isRemoving.
                Folme.useAt(ball).state().setTo(new AnimState()
                                .add(ViewProperty.SCALE_X, ball.getScaleX())
                                .add(ViewProperty.SCALE_Y, ball.getScaleY()))
                        .to(new AnimState()
                                .add(propertyX, x)
                                .add(propertyY, y), createAnimConfig(ball, force, true));

            } else {
                // Without animation no transition listener is attached, so no completion callback
                // fires and the layer type is not changed.
                Folme.useAt(ball).state().setTo(new AnimState()
                                .add(propertyX, x)
                                .add(propertyY, y)
                                .add(ViewProperty.SCALE_X, ball.getScaleX())
                                .add(ViewProperty.SCALE_Y, ball.getScaleY()));
            }
        }
    }

    /**
     * Config without listener notification, used for fade-ins and slides. Its listener still
     * resets the hardware layer and snaps the ball to its start state.
     */
    public AnimConfig getBallAnimConfig(Ball2 ball) {
        return createAnimConfig(ball, false, false);
    }

    public AnimConfig createAnimConfig(Ball2 ball, boolean force, boolean removing) {
        AnimConfig animConfig = new AnimConfig();
        // Ease style -2 is used with the shared tension and friction values.
        animConfig.setEase(-2, easeTension, easeFriction);
        // A new listener is created per config, bound to this one ball and its flags.
        animConfig.addListeners(new BallTransitionListener(ball, force, removing));
        return animConfig;
    }

    public void playBalls() {
        balls.forEach(Ball2::play);
    }

    /**
     * Reinserts the ball at idx. It is also dropped from animatedBalls, so animateBallsFrom fades
     * it in again at its new spot.
     */
    public void moveBall(int idx, Ball2 ball2) {
        balls.remove(ball2);
        balls.add(idx, ball2);
        removeFromAnimated(ball2);

        updateBallPositions();
        animateBallsFrom(idx);
    }

    /**
     * Drops the view from both the children and the list. After positions are recomputed,
     * refreshBalls animates every remaining ball to its new target with forced notifications.
     */
    public void removeBall(View view) {
        removeView(view);
        balls.remove(view);
        updateBallPositions();
        removeFromAnimated(view);
        refreshBalls();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        init();
        updateBallPositions();
        arrangeBalls(true, false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Staggers entrances by 20 ms per index: ball 0 starts at once, and ball 5 starts after 100
     * ms.
     */
    public void playEntranceAnimations() {
        for (int i = 0; i < balls.size(); i++) {
            Ball2 ball = balls.get(i);
            postDelayed(ball::playEntrance, i * 20L);
        }
    }

    // 第一个球居中，其余的球按每组 8 个的固定图案依次排列
    public void updateBallPositions() {
        // Each ball is placed relative to ball 0 or to the ball one or two places before it, so
        // the loop must run in index order. A change at any index needs the whole pass rerun. The
        // code treats a scaled ball's visible box as inset by (1 - scale) / 2 * ballSize from its
        // unscaled box. Most formulas add that inset to reach a neighbour's visible edge, then
        // subtract it for the new ball.
        for (int i = 0; i < balls.size(); i++) {
            Ball2 ball1 = balls.get(i);
            // Pixel gap between neighbouring balls, read on each iteration.
            int ballGap = MelmeZaUtils.getDimenPixel(R.dimen.circulate_ball_gap);

            float[] scalePerRow = {SCALE_0, SCALE_1, SCALE_2, SCALE_3, SCALE_4, SCALE_5, SCALE_6, SCALE_7, SCALE_8};
            // In landscape on non-compact devices every scale shrinks by 10 percent, so SCALE_0
            // becomes about 1.047 and SCALE_3 becomes 0.9.
            if (ScreenUtils.isLandscape(getContext()) && !DeviceUtils.isCompactDevice) {
                for (int k = 0; k < scalePerRow.length; k++) {
                    scalePerRow[k] = scalePerRow[k] * 0.9f;
                }
            }

            // Landscape lays balls out left to right in a top and a bottom row. Even group
            // positions go in the top row, and odd positions go beneath them.
            if (horizontal) {
                if (i == 0) {
                    ball1.setScaleX(scalePerRow[0]);
                    ball1.setScaleY(scalePerRow[0]);
                    ball1.setStartScaleX(scalePerRow[0]);
                    ball1.setStartScaleY(scalePerRow[0]);
                    // The lead ball is centred across screenLength. With scale 1.163 and ballSize
                    // 100, startX is 8.15, which puts its visible left edge at 0.
                    ball1.setStartY((screenLength - ballSize) / 2f);
                    ball1.setStartX((ball1.getScaleY() - 1f) / 2 * ballSize);
                    continue;
                }

                // Position within the current group of eight. For example, i = 9 gives 0 and
                // starts a new group.
                int rowPosition = (i - 1) % ballsPerRow;
                switch (rowPosition) {
                    case 0:
                        ball1.setScaleX(scalePerRow[1]);
                        ball1.setScaleY(scalePerRow[1]);
                        ball1.setStartScaleX(scalePerRow[1]);
                        ball1.setStartScaleY(scalePerRow[1]);

                        // The first group's top ball starts right after the lead ball's origin
                        // plus its scaled size, with no ballGap.
                        if (i - 1 == 0) {
                            ball1.setStartX(balls.get(0).getStartX() + (ballSize * balls.get(0).getScaleX()) - (1f - ball1.getScaleX()) / 2 * ballSize);
                        } else {
                            // Later groups continue one ballGap after the visible right edge of
                            // ball i - 2, the previous ball in the same row.
                            ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) + ballGap + (balls.get(i - 2).getScaleX() * ballSize) - (1f - ball1.getScaleX()) / 2 * ballSize);
                        }

                        // The pair of scales 1 and 2, plus the gap, is centred across
                        // screenLength, and this ball takes the top of that span.
                        ball1.setStartY((screenLength - (scalePerRow[1] * ballSize + ballGap + scalePerRow[2] * ballSize)) / 2 - (1f - ball1.getScaleX()) / 2 * ballSize);
                        break;
                    case 1:
                        ball1.setScaleX(scalePerRow[2]);
                        ball1.setScaleY(scalePerRow[2]);
                        ball1.setStartScaleX(scalePerRow[2]);
                        ball1.setStartScaleY(scalePerRow[2]);
                        if (i - 2 == 0) {
                            ball1.setStartX(balls.get(0).getStartX() + (ballSize * balls.get(0).getScaleX()) - (1f - ball1.getScaleX()) / 2 * ballSize);
                        } else {
                            ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) + ballGap + (balls.get(i - 2).getScaleX() * ballSize) - (1f - ball1.getScaleX()) / 2 * ballSize);
                        }
                        // The bottom-row ball sits one ballGap below the visible bottom of the top
                        // ball just before it.
                        ball1.setStartY(balls.get(i - 1).getStartY() + ((1f - balls.get(i - 1).getScaleY()) / 2 * ballSize) + ballGap + (balls.get(i - 1).getScaleY() * ballSize) - (1f - ball1.getScaleY()) / 2 * ballSize);
                        break;

                    case 2:
                        ball1.setScaleX(scalePerRow[3]);
                        ball1.setScaleY(scalePerRow[3]);
                        ball1.setStartScaleX(scalePerRow[3]);
                        ball1.setStartScaleY(scalePerRow[3]);

                        // Same row as ball i - 2, starting a gap after it and top-aligned with it.
                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) + (balls.get(i - 2).getScaleX() * ballSize) + ballGap - (1f - ball1.getScaleX()) / 2 * ballSize);
                        ball1.setStartY(balls.get(i - 2).getStartY() + ((1f - balls.get(i - 2).getScaleY()) / 2 * ballSize) - (1f - ball1.getScaleY()) / 2 * ballSize);
                        break;

                    case 3:
                        ball1.setScaleX(scalePerRow[4]);
                        ball1.setScaleY(scalePerRow[4]);
                        ball1.setStartScaleX(scalePerRow[4]);
                        ball1.setStartScaleY(scalePerRow[4]);

                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) + (balls.get(i - 2).getScaleX() * ballSize) + ballGap - (1f - ball1.getScaleX()) / 2 * ballSize);
                        ball1.setStartY(balls.get(i - 1).getStartY() + ((1f - balls.get(i - 1).getScaleY()) / 2 * ballSize) + ballGap + (balls.get(i - 1).getScaleY() * ballSize) - (1f - ball1.getScaleY()) / 2 * ballSize);
                        break;

                    // Cases 4 to 7 repeat the top and bottom alternation of cases 2 and 3 with the
                    // remaining four scales.
                    case 4:
                        ball1.setScaleX(scalePerRow[5]);
                        ball1.setScaleY(scalePerRow[5]);
                        ball1.setStartScaleX(scalePerRow[5]);
                        ball1.setStartScaleY(scalePerRow[5]);

                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) + (balls.get(i - 2).getScaleX() * ballSize) + ballGap - (1f - ball1.getScaleX()) / 2 * ballSize);
                        ball1.setStartY(balls.get(i - 2).getStartY() + ((1f - balls.get(i - 2).getScaleY()) / 2 * ballSize) - (1f - ball1.getScaleY()) / 2 * ballSize);
                        break;

                    case 5:
                        ball1.setScaleX(scalePerRow[6]);
                        ball1.setScaleY(scalePerRow[6]);
                        ball1.setStartScaleX(scalePerRow[6]);
                        ball1.setStartScaleY(scalePerRow[6]);

                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) + (balls.get(i - 2).getScaleX() * ballSize) + ballGap - (1f - ball1.getScaleX()) / 2 * ballSize);
                        ball1.setStartY(balls.get(i - 1).getStartY() + ((1f - balls.get(i - 1).getScaleY()) / 2 * ballSize) + ballGap + (balls.get(i - 1).getScaleY() * ballSize) - (1f - ball1.getScaleY()) / 2 * ballSize);
                        break;

                    case 6:
                        ball1.setScaleX(scalePerRow[7]);
                        ball1.setScaleY(scalePerRow[7]);
                        ball1.setStartScaleX(scalePerRow[7]);
                        ball1.setStartScaleY(scalePerRow[7]);
                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) + (balls.get(i - 2).getScaleX() * ballSize) + ballGap - (1f - ball1.getScaleX()) / 2 * ballSize);

                        ball1.setStartY(balls.get(i - 2).getStartY() + ((1f - balls.get(i - 2).getScaleY()) / 2 * ballSize) - (1f - ball1.getScaleY()) / 2 * ballSize);
                        break;

                    case 7:
                        ball1.setScaleX(scalePerRow[8]);
                        ball1.setScaleY(scalePerRow[8]);
                        ball1.setStartScaleX(scalePerRow[8]);
                        ball1.setStartScaleY(scalePerRow[8]);

                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) + (balls.get(i - 2).getScaleX() * ballSize) + ballGap - (1f - ball1.getScaleX()) / 2 * ballSize);
                        ball1.setStartY(balls.get(i - 1).getStartY() + ((1f - balls.get(i - 1).getScaleY()) / 2 * ballSize) + ballGap + (balls.get(i - 1).getScaleY() * ballSize) - (1f - ball1.getScaleY()) / 2 * ballSize);
                        break;
                }

            } else {
                // Portrait lays balls out top to bottom in a right lane and a left lane. Each ball
                // stacks under ball i - 2, the previous ball of its own lane.
                if (i == 0) {
                    ball1.setScaleX(scalePerRow[0]);
                    ball1.setScaleY(scalePerRow[0]);
                    ball1.setStartScaleX(scalePerRow[0]);
                    ball1.setStartScaleY(scalePerRow[0]);
                    // The lead ball is centred horizontally, and its startY puts its visible top
                    // edge at 0.
                    ball1.setStartX((screenLength - ballSize) / 2f);
                    ball1.setStartY((ball1.getScaleY() - 1f) / 2 * ballSize);
                    continue;
                }

                int rowPosition = (i - 1) % ballsPerRow;
                switch (rowPosition) {
                    case 0:
                        ball1.setScaleX(scalePerRow[1]);
                        ball1.setScaleY(scalePerRow[1]);
                        ball1.setStartScaleX(scalePerRow[1]);
                        ball1.setStartScaleY(scalePerRow[1]);
                        // The pair width, scale 1 plus gap plus scale 2, is centred, and the
                        // SCALE_2 width (0.898 times ballSize) plus the gap is added to reach the
                        // right lane. Example with screen 1080, ballSize 100, gap 20: the pair is
                        // 191.4 wide and its left edge is at 444.3. Adding 89.8 plus 20 gives
                        // 554.1, and subtracting the 9.2 inset gives startX 544.9.
                        ball1.setStartX((float) ((screenLength - (ballSize * scalePerRow[1] + ballGap + scalePerRow[2] * ballSize)) / 2 + ballSize * 0.898 + ballGap - (1f - scalePerRow[1]) / 2 * ballSize));
                        if (i - 1 == 0) {
                            // The first group's first ball starts at the lead ball's startY plus
                            // its scaled size, with no ballGap.
                            ball1.setStartY(balls.get(0).getStartY() + (ballSize * balls.get(0).getScaleY()) - (1f - scalePerRow[1]) / 2 * ballSize);
                        } else {
                            // Later groups stack one ballGap under the visible bottom of ball i -
                            // 2.
                            ball1.setStartY(balls.get(i - 2).getStartY() + ((1f - balls.get(i - 2).getScaleY()) / 2 * ballSize) + ballGap + (balls.get(i - 2).getScaleY() * ballSize) - (1f - ball1.getScaleY()) / 2 * ballSize);
                        }

                        break;

                    case 1:
                        ball1.setScaleX(scalePerRow[2]);
                        ball1.setScaleY(scalePerRow[2]);

                        ball1.setStartScaleX(scalePerRow[2]);
                        ball1.setStartScaleY(scalePerRow[2]);
                        // Left lane: the visible right edge sits one ballGap left of the visible
                        // left edge of ball i - 1.
                        ball1.setStartX(balls.get(i - 1).getStartX() + ((1f - balls.get(i - 1).getScaleX()) / 2 * ballSize) - ballSize * ball1.getScaleX() - ballGap - (1f - ball1.getScaleX()) / 2 * ballSize);
                        if (i - 2 == 0) {
                            ball1.setStartY(balls.get(0).getStartY() + (ballSize * balls.get(0).getScaleY()) - (1f - scalePerRow[2]) / 2 * ballSize);
                        } else {
                            ball1.setStartY(balls.get(i - 2).getStartY() + ((1f - balls.get(i - 2).getScaleY()) / 2 * ballSize) + ballGap + (balls.get(i - 2).getScaleY() * ballSize) - (1f - ball1.getScaleY()) / 2 * ballSize);
                        }
                        break;

                    case 2:
                        ball1.setScaleX(scalePerRow[3]);
                        ball1.setScaleY(scalePerRow[3]);
                        ball1.setStartScaleX(scalePerRow[3]);
                        ball1.setStartScaleY(scalePerRow[3]);
                        // Right lane: the right edge is aligned with ball i - 2, one gap below it.
                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) + (balls.get(i - 2).getScaleX() * ballSize) - (1f - ball1.getScaleX()) / 2 * ballSize - ballSize * ball1.getScaleX());
                        ball1.setStartY(balls.get(i - 2).getStartY() + ((1f - balls.get(i - 2).getScaleY()) / 2 * ballSize) + (ballSize * balls.get(i - 2).getScaleY()) + ballGap - (1f - ball1.getScaleY()) / 2 * ballSize);
                        break;

                    case 3:
                        ball1.setScaleX(scalePerRow[4]);
                        ball1.setScaleY(scalePerRow[4]);
                        ball1.setStartScaleX(scalePerRow[4]);
                        ball1.setStartScaleY(scalePerRow[4]);
                        // Left lane: the left edge is aligned with ball i - 2, one gap below it.
                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) - (1f - ball1.getScaleX()) / 2 * ballSize);
                        ball1.setStartY(balls.get(i - 2).getStartY() + ((1f - balls.get(i - 2).getScaleY()) / 2 * ballSize) + (ballSize * balls.get(i - 2).getScaleY()) + ballGap - ballSize * (1f - ball1.getScaleY()) / 2);
                        break;

                    // Cases 4 to 7 repeat the right and left alignment of cases 2 and 3 with the
                    // remaining four scales.
                    case 4:
                        ball1.setScaleX(scalePerRow[5]);
                        ball1.setScaleY(scalePerRow[5]);
                        ball1.setStartScaleX(scalePerRow[5]);
                        ball1.setStartScaleY(scalePerRow[5]);
                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) + (balls.get(i - 2).getScaleX() * ballSize) - (1f - ball1.getScaleX()) / 2 * ballSize - ballSize * ball1.getScaleX());
                        ball1.setStartY(balls.get(i - 2).getStartY() + ((1f - balls.get(i - 2).getScaleY()) / 2 * ballSize) + (ballSize * balls.get(i - 2).getScaleY()) + ballGap - (1f - ball1.getScaleY()) / 2 * ballSize);
                        break;

                    case 5:
                        ball1.setScaleX(scalePerRow[6]);
                        ball1.setScaleY(scalePerRow[6]);
                        ball1.setStartScaleX(scalePerRow[6]);
                        ball1.setStartScaleY(scalePerRow[6]);
                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) - (1f - ball1.getScaleX()) / 2 * ballSize);
                        ball1.setStartY(balls.get(i - 2).getStartY() + ((1f - balls.get(i - 2).getScaleY()) / 2 * ballSize) + (ballSize * balls.get(i - 2).getScaleY()) + ballGap - ballSize * (1f - ball1.getScaleY()) / 2);
                        break;

                    case 6:
                        ball1.setScaleX(scalePerRow[7]);
                        ball1.setScaleY(scalePerRow[7]);
                        ball1.setStartScaleX(scalePerRow[7]);
                        ball1.setStartScaleY(scalePerRow[7]);
                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) + (balls.get(i - 2).getScaleX() * ballSize) - (1f - ball1.getScaleX()) / 2 * ballSize - ballSize * ball1.getScaleX());
                        ball1.setStartY(balls.get(i - 2).getStartY() + ((1f - balls.get(i - 2).getScaleY()) / 2 * ballSize) + (ballSize * balls.get(i - 2).getScaleY()) + ballGap - (1f - ball1.getScaleY()) / 2 * ballSize);
                        break;

                    case 7:
                        ball1.setScaleX(scalePerRow[8]);
                        ball1.setScaleY(scalePerRow[8]);
                        ball1.setStartScaleX(scalePerRow[8]);
                        ball1.setStartScaleY(scalePerRow[8]);
                        ball1.setStartX(balls.get(i - 2).getStartX() + ((1f - balls.get(i - 2).getScaleX()) / 2 * ballSize) - (1f - ball1.getScaleX()) / 2 * ballSize);
                        ball1.setStartY(balls.get(i - 2).getStartY() + ((1f - balls.get(i - 2).getScaleY()) / 2 * ballSize) + (ballSize * balls.get(i - 2).getScaleY()) + ballGap - ballSize * (1f - ball1.getScaleY()) / 2);
                        break;
                }
            }
        }
        // Resizing runs after every position is known, because it reads the final start values of
        // the last two balls.
        updateLayoutParams();
    }

    public void setOnAnimateBallsListeners(OnAnimateBallsListener listener) {
        this.animateListener = listener;
    }

    /**
     * The second argument is false when a fade-in or forced arrangement starts, and carries the
     * listener's isRemoving flag when a transition finishes.
     */
    public interface OnAnimateBallsListener {
        void onAnimateBall(Ball2 ball2, boolean force);
    }

    /**
     * Attached to each ball animation. It holds a hardware layer for the duration of the
     * transition, optionally reports completion, then snaps the ball onto its stored start values.
     */
    public class BallTransitionListener extends TransitionListener {
        private Ball2 ball;
        private boolean notifyListener;
        private boolean isRemoving;

        public BallTransitionListener(Ball2 ball, boolean notifyListener, boolean isRemoving) {
            this.ball = ball;
            this.notifyListener = notifyListener;
            this.isRemoving = isRemoving;
        }

        @Override
        public void onBegin(Object toTag) {
            super.onBegin(toTag);
            // The hardware layer is released again in onComplete.
            this.ball.setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            // Only configs built with a true notify flag report here, which in this class means
            // arrangeBalls with force set, and those pass isRemoving as true.
            if (animateListener != null && notifyListener) {
                animateListener.onAnimateBall(ball, isRemoving);
            }
            ball.setLayerType(LAYER_TYPE_NONE, null);
            // Snapping to the start values leaves the ball exactly on its stored target, with
            // alpha 1, whatever the animation last set.
            resetBallState();
        }

        /**
         * Uses setTo rather than to, so the reset applies immediately without starting another
         * transition.
         */
        private void resetBallState() {
            Folme.useAt(ball).state().setTo(new AnimState()
                    .add(propertyX, ball.getStartX())
                    .add(propertyY, ball.getStartY())
                    .add(ViewProperty.ALPHA, 1.0)
                    .add(ViewProperty.SCALE_X, ball.getStartScaleX())
                    .add(ViewProperty.SCALE_Y, ball.getStartScaleY()));
        }
    }
}
