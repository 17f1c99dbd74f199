/*
 * Shows a circulate status toast that slides in from above on attach and switches from a loading
 * state to a result state. Child views are looked up once after inflation. onAttachedToWindow
 * starts the ball animator and plays the entry animation, then runs any runnable given to
 * setAfterAttached when that animation completes. setToState applies a state's width, icon and
 * text at once. playAnimStateChangeFromLoading instead fades the text out; in that fade's
 * completion it animates width and text margin through DimenController objects, swaps icon, text,
 * color and background, and fades the new text in.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.circulate.world.R;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IStateStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class AppCirculateToastView extends RelativeLayout {
    /**
     * The element with id toast; its layout width is what the states resize, and the layout must
     * contain it because loadView dereferences it.
     */
    private ViewGroup rootView;
    private LoadingBallView loadingView;
    private ImageView stateView;
    private TextView textView;
    /**
     * Read once in onAttachedToWindow, so it must be set before attach to take effect for that
     * attach; null is allowed.
     */
    private Runnable afterAttached;
    /**
     * Controllers whose width or margin animations are in progress; each is added before its
     * animation starts and removed by that animation's completion runnable.
     */
    List<DimenController> animList = new ArrayList<>();

    /**
     * State codes for setToState and playAnimStateChangeFromLoading; setToState has no case for
     * STATE_CONNECTED and leaves the view unchanged for it, and it shows STATE_MISHARE_BUSY
     * exactly like STATE_FAIL.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_CANCEL = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_SUCCESS_1 = 3;
    public static final int STATE_SUCCESS_2 = 4;
    public static final int STATE_MISHARE_BUSY = 5;
    public static final int STATE_SUCCESS_3 = 6;
    public static final int STATE_APP_NOTSTALL = 7;
    public static final int STATE_CONNECTED = 8;

    public AppCirculateToastView(Context context) {
        super(context);
    }

    public AppCirculateToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCirculateToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AppCirculateToastView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadView();
    }

    private void loadView() {
        // Children are looked up under rootView, so the layout must nest loading_view, state_view
        // and text inside the toast element; a view built in code without inflation leaves all
        // these fields null.
        rootView = (ViewGroup) findViewById(R.id.toast);

        loadingView = (LoadingBallView) rootView.findViewById(R.id.loading_view);
        stateView = (ImageView) rootView.findViewById(R.id.state_view);
        textView = (TextView) rootView.findViewById(R.id.text);
    }

    public void setAfterAttached(Runnable runnable) {
        this.afterAttached = runnable;
    }

    @Override
    protected void onAttachedToWindow() {
        // Both calls use fields set in loadView, so this depends on onFinishInflate having run.
        super.onAttachedToWindow();
        loadingView.startAnimator();
        playAnimIn(afterAttached);
    }

    private void playAnimIn(Runnable afterAnim) {
        // setTo places the view at the in state immediately, so the animation begins raised and
        // half-sized rather than from its final place.
        Folme.useAt(AppCirculateToastView.this).state()
                .setTo(getInState())
                .fromTo(getInState(), getNormalState(), getConfig(500, afterAnim));
    }

    public void playAnimOut(Runnable afterAnim) {
        // Leaves by moving up to the same offset it entered from, but at full scale instead of
        // half; afterAnim runs on completion and may be null.
        Folme.useAt(AppCirculateToastView.this).state()
                .setTo(getNormalState())
                .fromTo(getNormalState(), getOutState(), getConfig(500, afterAnim));
    }

    private float getStartTranslationY() {
        // Four toast heights upward; with a 48-pixel height, the toast starts and ends at -192
        // pixels.
        return -getResources().getDimension(R.dimen.appcirculate_toast_height) * 4f;
    }

    private AnimState getInState() {
        AnimState animState = new AnimState("in");
        animState.add(ViewProperty.TRANSLATION_Y, getStartTranslationY());
        animState.add(ViewProperty.SCALE_X, 0.5);
        animState.add(ViewProperty.SCALE_Y, 0.5);
        return animState;
    }

    private AnimState getOutState() {
        AnimState animState = new AnimState("out");
        animState.add(ViewProperty.TRANSLATION_Y, getStartTranslationY());
        animState.add(ViewProperty.SCALE_X, 1.0);
        animState.add(ViewProperty.SCALE_Y, 1.0);
        return animState;
    }

    private AnimState getNormalState() {
        AnimState animState = new AnimState("normal");
        animState.add(ViewProperty.TRANSLATION_Y, 0.0);
        animState.add(ViewProperty.SCALE_X, 1.0);
        animState.add(ViewProperty.SCALE_Y, 1.0);
        return animState;
    }

    /**
     * Applies a state without animation: width comes from a per-state dimen, the loading balls are
     * hidden for every state but loading, and the icon and text are swapped. Unlike the animated
     * path, it sets no text color or background.
     */
    public void setToState(int state) {
        switch (state) {
            case STATE_LOADING: {
                setWidth(rootView, (int) getResources().getDimension(R.dimen.appcirculate_toast_width_loading));
                loadingView.setVisibility(VISIBLE);
                stateView.setVisibility(GONE);

                textView.setText(R.string.appcirculate_toast_loading);
                break;
            }
            case STATE_CANCEL: {
                setWidth(rootView, (int) getResources().getDimension(R.dimen.appcirculate_toast_width_cancel));
                loadingView.setVisibility(GONE);
                stateView.setImageResource(R.drawable.appcirculate_toast_cancel);
                stateView.setVisibility(VISIBLE);

                textView.setText(R.string.appcirculate_toast_cancel);
                break;
            }
            case STATE_SUCCESS_1: {
                setWidth(rootView, (int) getResources().getDimension(R.dimen.appcirculate_toast_width_success_1));
                loadingView.setVisibility(GONE);
                stateView.setImageResource(R.drawable.appcirculate_toast_success);
                stateView.setVisibility(VISIBLE);

                textView.setText(R.string.appcirculate_toast_success_1);
                break;
            }
            case STATE_SUCCESS_2: {
                setWidth(rootView, (int) getResources().getDimension(R.dimen.appcirculate_toast_width_success_2));
                loadingView.setVisibility(GONE);
                stateView.setImageResource(R.drawable.appcirculate_toast_success);
                stateView.setVisibility(VISIBLE);

                textView.setText(R.string.appcirculate_toast_success_2);
                break;
            }
            case STATE_SUCCESS_3: {
                setWidth(rootView, (int) getResources().getDimension(R.dimen.appcirculate_toast_width_success_1));
                loadingView.setVisibility(GONE);
                stateView.setImageResource(R.drawable.appcirculate_toast_success);
                stateView.setVisibility(VISIBLE);

                textView.setText(R.string.appcirculate_toast_success_3);
                break;
            }
            case STATE_APP_NOTSTALL: {
                setWidth(rootView, (int) getResources().getDimension(R.dimen.appcirculate_toast_width_app_notstall));
                loadingView.setVisibility(GONE);
                stateView.setImageResource(R.drawable.appcirculate_toast_fail);
                stateView.setVisibility(VISIBLE);

                textView.setText(R.string.appcirculate_toast_app_notstall);
                break;
            }
            case STATE_FAIL:
            case STATE_MISHARE_BUSY: {
                setWidth(rootView, (int) getResources().getDimension(R.dimen.appcirculate_toast_width_fail));
                loadingView.setVisibility(GONE);
                stateView.setImageResource(R.drawable.appcirculate_toast_fail);
                stateView.setVisibility(VISIBLE);

                textView.setText(R.string.appcirculate_toast_fail);
                break;
            }
        }
    }

    /**
     * Reassigns the same params object after changing its width so the next layout pass picks up
     * the new size.
     */
    private void setWidth(ViewGroup rootView, int width) {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = width;
        rootView.setLayoutParams(layoutParams);
    }

    private AnimState getAlphaState(float v) {
        // Each state is named after its value, so states for different targets get different
        // names; the same holds for the scale and dimen states below.
        AnimState animState = new AnimState("alpha:" + v);
        animState.add(ViewProperty.ALPHA, v);
        return animState;
    }

    private AnimState getScaleState(float v) {
        AnimState animState = new AnimState("scale:" + v);
        animState.add(ViewProperty.SCALE_X, (double) v);
        animState.add(ViewProperty.SCALE_Y, (double) v);
        return animState;
    }

    private AnimState getDimenState(int v) {
        AnimState animState = new AnimState("dimen:" + v);
        animState.add("dimen", v);
        return animState;
    }

    private AnimConfig getConfig(float duration, Runnable finishRunnable) {
        return getConfig(duration, 1, finishRunnable);
    }

    /**
     * The ease comes from EaseManager with the given ease id and duration, and the listener runs
     * finishRunnable on completion only when it is non-null.
     */
    private AnimConfig getConfig(float duration, int ease, Runnable finishRunnable) {
        return new AnimConfig().setEase(EaseManager.getStyle(ease, duration)).addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                if (finishRunnable != null) {
                    finishRunnable.run();
                }
            }

            ;
        });
    }
    
    /**
     * Applies a number to some layout size; instances are the targets of Folme value animations
     * over the key dimen.
     */
    interface DimenController {
        void setDimen(float dimen);

        void setDimen(int dimen);
    }

    /**
     * Forwards the float overload to the int one by truncation, so 99.9 applies 99; subclasses
     * supply only the int version.
     */
    abstract class DimenControllerImpl implements DimenController {
        @Override
        public void setDimen(float dimen) {
            setDimen((int) dimen);
        };
    }

    /**
     * Returns the controller so it can be passed straight to Folme.useValue; null returns null,
     * and a controller already listed is not added twice.
     */
    private DimenController addDimenController(DimenController controller) {
        if (controller == null) return null;
        if (!animList.contains(controller)) {
            animList.add(controller);
        }
        return controller;
    }

    private void removeDimenController(DimenController controller) {
        animList.remove(controller);
    }

    public void playAnimStateChangeFromLoading(int state) {
        // Each target stays null unless the state sets it, and a null target leaves that property
        // as it was; STATE_LOADING sets none, so its width, text, icon, color and background are
        // all kept.
        Integer width = null;
        Integer stateViewResId = null;
        Integer stateTextId = null;
        Integer textColor = null;
        Integer bgResId = null;

        switch (state) {
            case STATE_LOADING: {
                break;
            }
            case STATE_CANCEL: {
                width = (int) getResources().getDimension(R.dimen.appcirculate_toast_width_cancel);
                stateViewResId = R.drawable.appcirculate_toast_cancel;
                stateTextId = R.string.appcirculate_toast_cancel;
                break;
            }
            case STATE_SUCCESS_1: {
                width = (int) getResources().getDimension(R.dimen.appcirculate_toast_width_success_1);
                stateViewResId = R.drawable.appcirculate_toast_success;
                stateTextId = R.string.appcirculate_toast_success_1;
                bgResId = R.drawable.appcirculate_toast_background_success;
                textColor = getResources().getColor(R.color.appcirculate_toast_success_text);
                break;
            }
            case STATE_SUCCESS_2: {
                width = (int) getResources().getDimension(R.dimen.appcirculate_toast_width_success_2);
                stateViewResId = R.drawable.appcirculate_toast_success;
                stateTextId = R.string.appcirculate_toast_success_2;
                bgResId = R.drawable.appcirculate_toast_background_success;
                textColor = getResources().getColor(R.color.appcirculate_toast_success_text);
                break;
            }
            case STATE_SUCCESS_3: {
                width = (int) getResources().getDimension(R.dimen.appcirculate_toast_width_success_1);
                stateViewResId = R.drawable.appcirculate_toast_success;
                stateTextId = R.string.appcirculate_toast_success_3;
                bgResId = R.drawable.appcirculate_toast_background_success;
                textColor = getResources().getColor(R.color.appcirculate_toast_success_text);
                break;
            }
            case STATE_MISHARE_BUSY: {
                // A short platform Toast with the busy text is shown in addition; with no break,
                // control continues into STATE_FAIL.
                Toast.makeText(getContext(), R.string.appcirculate_toast_busy, Toast.LENGTH_SHORT).show();
                // busy also shows the fail state
            }
            // The fail-style states set no background, so rootView keeps whatever background it
            // already has.
            case STATE_FAIL: {
                width = (int) getResources().getDimension(R.dimen.appcirculate_toast_width_fail);
                stateViewResId = R.drawable.appcirculate_toast_fail;
                stateTextId = R.string.appcirculate_toast_fail;
                textColor = getResources().getColor(R.color.appcirculate_toast_fail_text);
                break;
            }
            case STATE_CONNECTED: {
                width = (int) getResources().getDimension(R.dimen.appcirculate_toast_width_connected);
                stateViewResId = R.drawable.appcirculate_toast_success;
                stateTextId = R.string.appcirculate_toast_connected;
                bgResId = R.drawable.appcirculate_toast_background_success;
                textColor = getResources().getColor(R.color.appcirculate_toast_success_text);
                break;
            }
            case STATE_APP_NOTSTALL: {
                width = (int) getResources().getDimension(R.dimen.appcirculate_toast_width_app_notstall);
                stateViewResId = R.drawable.appcirculate_toast_fail;
                stateTextId = R.string.appcirculate_toast_app_notstall;
                textColor = getResources().getColor(R.color.appcirculate_toast_fail_text);
                break;
            }
        }

        // Final copies so the anonymous runnable below can capture them.
        final Integer finalBackWidth = width;
        String text = stateTextId != null ? getResources().getString(stateTextId) : null;
        final String finalText = text;
        final Integer finalTextColor = textColor;
        final Integer finalImageResources = stateViewResId;
        final Integer finalBackgroundResources = bgResId;

        // Cleans Folme animation state for all four views before the fade starts; the completion
        // runnable repeats this before starting its own animations.
        Folme.clean(textView, loadingView, stateView, rootView);

        // Target for the text's start edge: the result start padding plus the toast padding. The
        // margin controller subtracts the toast padding again, so with 10 and 8 pixels the target
        // is 18 and the final margin is 10.
        final int textStartPaddingTo = (int) (getResources().getDimension(R.dimen.appcirculate_toast_text_padding_start_result) + getResources().getDimension(R.dimen.appcirculate_toast_padding));

        // Fades the text out over 150 with ease 1; every other change waits until this fade
        // completes.
        Folme.useAt(textView).state()
                .fromTo(getAlphaState(1), getAlphaState(0), getConfig(150, new Runnable() {
                    @Override
                    public void run() {
                        Folme.clean(textView, loadingView, stateView, rootView);

                        // Width animates from the root's current width to the state's width, and
                        // the step is skipped when the state sets no width.
                        if (finalBackWidth != null) {
                            DimenController dimenController = new DimenControllerImpl() {
                                @Override
                                public void setDimen(int dimen) {
                                    setWidth(rootView, dimen);
                                }
                            };
                            // The controller stays in animList for the length of its animation and
                            // is dropped in the completion runnable.
                            Folme.useValue(addDimenController(dimenController)).fromTo(getDimenState(rootView.getWidth()), getDimenState(finalBackWidth), getConfig(150, new Runnable() {
                                @Override
                                public void run() {
                                    removeDimenController(dimenController);
                                }
                            }));
                        }

                        // From here the loading balls are stopped and hidden for every state,
                        // including STATE_LOADING, and the icon appears from alpha 0 and scale 0.
                        loadingView.stopAnimator();
                        loadingView.setVisibility(GONE);
                        stateView.setVisibility(VISIBLE);
                        Folme.useAt(stateView).state()
                                .fromTo(getAlphaState(0), getAlphaState(1), getConfig(150, null))
                                .fromTo(getScaleState(0), getScaleState(1), getConfig(150, null));
                        // Content is swapped while the text is fully transparent, so the change is
                        // hidden until the fade-in below.
                        if (finalText != null) {
                            textView.setText(finalText);
                        }
                        if (finalTextColor != null) {
                            textView.setTextColor(finalTextColor);
                        }
                        if (finalImageResources != null) {
                            stateView.setImageResource(finalImageResources);
                        }
                        if (finalBackgroundResources != null) {
                            rootView.setBackgroundResource(finalBackgroundResources);
                        }

                        DimenController dimenController = new DimenControllerImpl() {
                            @Override
                            public void setDimen(int dimen) {
                                RelativeLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                                // The margin is dimen minus the toast padding, matching how
                                // textStartPaddingTo was built; for example, a start left of 40
                                // with an 8-pixel padding gives an initial margin of 32.
                                layoutParams.setMarginStart((int) (dimen - getResources().getDimension(R.dimen.appcirculate_toast_padding)));
                                textView.setLayoutParams(layoutParams);
                            };
                        };

                        // Runs from textView.getLeft(), the text's current left edge within its
                        // parent, to textStartPaddingTo over 150.
                        Folme.useValue(addDimenController(dimenController)).fromTo(getDimenState(textView.getLeft()), getDimenState(textStartPaddingTo), getConfig(150, new Runnable() {
                            @Override
                            public void run() {
                                removeDimenController(dimenController);
                            }
                        }));
                        // Fades the updated text back in over 150, alongside the margin animation.
                        Folme.useAt(textView).state()
                                .fromTo(getAlphaState(0), getAlphaState(1), getConfig(150, null));

                    }
                }));
    }

}
