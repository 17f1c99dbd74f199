/*
 * Applies and animates window and view blur through several platform paths, each reached by
 * reflection so that a missing method is only logged. BlurControllerImpl.create picks a controller
 * from the SDK level and material support. Animations then drive its blurRatio from 0 to 1 or
 * back, and each setBlurRatio call pushes the ratio to the view or to its surface. Animating
 * controllers stay in activeControllers until their animation completes or onActivityDestroy
 * releases the ones bound to the destroyed activity's decor view. The static reflection helpers
 * set blur mode, radius, window blur pass-through and blend colors on a View, and enableBlur calls
 * them in a fixed order.
 */
package com.miui.circulate.world.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.SurfaceControl;
import android.view.View;

import androidx.annotation.Keep;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.R;
import com.miui.circulate.world.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public abstract class BlurUtils {
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, so 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Shared contract for the animations and the active set. The animations here feed setBlurRatio
     * values from 0 to 1, release drops the view, and isTargetView lets onActivityDestroy find the
     * controllers for a decor view.
     */
    public interface BlurController {
        /**
         * Interface fields are implicitly static and final, so the SDK level is read once and
         * shared by every controller for the choice made in create.
         */
        int sdkVersion = Build.VERSION.SDK_INT;

        void setBlurRatio(float ratio);

        void release();

        boolean isTargetView(View view);
    }

    private static abstract class BlurControllerImpl implements BlurController {
        protected View view;
        protected float blurRatio = 0f;

        /**
         * Below Android S this returns the R controller without checking material support. On S
         * and later it first sets the view background transparent or not, according to material
         * support. It then returns the material controller when material is supported and the S
         * controller otherwise. Each call builds a new controller, so two calls for one view give
         * two distinct objects that equals still treats as equal.
         */
        public static BlurController create(View view) {
            if (BlurController.sdkVersion < Build.VERSION_CODES.S) {
                return new BlurControllerR(view);
            } else {
                boolean isBlurSupport = MaterialUtils.isMaterialSupported(view);
                CirculateLog.logDebug(BLUR_UTILS, "getBlurController: isMaterialSupported = " + isBlurSupport);
                MaterialUtils.setBackgroundTransparent(view, isBlurSupport);
                if (isBlurSupport) {
                    return new BlurControllerMaterial(view);
                } else {
                    return new BlurControllerS(view);
                }
            }
        }

        protected BlurControllerImpl(View view) {
            this.view = view;
            // init() runs inside this constructor, before any subclass constructor body. The
            // subclass fields have no initializers, so the values that init() assigns are kept.
            init();
        }

        @Override
        public boolean isTargetView(View v) {
            // Compares by view, so once release() has nulled the view, this matches only a null
            // argument.
            return Objects.equals(view, v);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof BlurControllerImpl)) {
                return false;
            }
            return Objects.equals(view, ((BlurControllerImpl) obj).view);
        }

        @Keep
        public float getBlurRatio() {
            return blurRatio;
        }

        @Override
        @Keep
        public void setBlurRatio(float ratio) {
            // Stores the ratio before applyBlur reads it. After release the ratio is still stored,
            // but applyBlur returns early because view is null.
            blurRatio = ratio;
            applyBlur();
        }

        protected abstract void init();

        protected abstract void applyBlur();

        @Override
        public void release() {
            // Only drops the view reference; whatever blur was last applied stays on the view or
            // surface.
            view = null;
        }
    }

    /**
     * Used on S and later when material blur is unsupported. It works on the view root's surface
     * or, when system background blur is on, on the view itself.
     */
    private static class BlurControllerS extends BlurControllerImpl {
        private SurfaceControl surfaceControl;
        private SurfaceControl.Transaction transaction;

        private BlurControllerS(View view) {
            super(view);
        }

        @Override
        protected void init() {
            if (view == null) {
                return;
            }
            CirculateLog.logInfo(BLUR_UTILS, "BlurControllerS init");
            // Both lookups go through the view root by reflection. If either returns null,
            // applyBlur skips the surface path.
            Object viewRootImpl = ReflectionUtils.invokeNoArgs(view, "getViewRootImpl");
            surfaceControl = (SurfaceControl) ReflectionUtils.invokeNoArgs(viewRootImpl, "getSurfaceControl");
            transaction = SurfaceTransactionUtils.newTransaction();
        }

        @Override
        public void applyBlur() {
            if (view == null) {
                return;
            }
            boolean isGaussianBlurEnable = isBackgroundBlurEnabled(view.getContext());
            if (isGaussianBlurEnable) {
                // The ratio is scaled to 0..100 and treated as a dp radius: ratio 0.5 gives 50 dp,
                // which dpToPx turns into 150 px at density 3. Every frame re-runs enableBlur,
                // which clears and re-adds the blend colors.
                enableBlur(view.getContext(), view, (int) (blurRatio * 100));
            } else if (surfaceControl != null && transaction != null) {
                // Sets the surface background blur radius to ratio × 100 (0.3 gives 30) and
                // applies the transaction at once, so each animation frame takes effect.
                ReflectionUtils.invokeVoid(transaction, "setBackgroundBlurRadius",
                        new Class[]{SurfaceControl.class, int.class}, surfaceControl, (int) (blurRatio * 100));
                transaction.apply();
            }
        }
    }

    /**
     * Used below Android S; drives blur on the view root's surface through reflected transaction
     * methods.
     */
    private static class BlurControllerR extends BlurControllerImpl {
        private SurfaceControl surfaceControl;
        private SurfaceControl.Transaction transaction;

        private BlurControllerR(View view) {
            super(view);
        }

        @Override
        protected void init() {
            CirculateLog.logInfo(BLUR_UTILS, "BlurControllerR init");
            if (view == null) {
                return;
            }
            Object viewRootImpl = ReflectionUtils.invokeNoArgs(view, "getViewRootImpl");
            surfaceControl = (SurfaceControl) ReflectionUtils.invokeNoArgs(viewRootImpl, "getSurfaceControl");
            transaction = SurfaceTransactionUtils.newTransaction();
        }

        @Override
        public void applyBlur() {
            if (view == null) {
                return;
            }
            if (surfaceControl != null && transaction != null) {
                // Each call re-sends the enable flag, the ratio, mode 0 and the scale flag in one
                // transaction and then applies it. Unlike the S path, the ratio is passed as an
                // unscaled 0..1 float.
                ReflectionUtils.invokeVoid(transaction, "setBlur", new Class[]{SurfaceControl.class, boolean.class},
                        surfaceControl, true);
                ReflectionUtils.invokeVoid(transaction, "setBlurRatio", new Class[]{SurfaceControl.class, float.class},
                        surfaceControl, blurRatio);
                ReflectionUtils.invokeVoid(transaction, "setBlurMode", new Class[]{SurfaceControl.class, int.class},
                        surfaceControl, 0);
                ReflectionUtils.invokeVoid(transaction, "setBlurScale", new Class[]{SurfaceControl.class, boolean.class},
                        surfaceControl, true);
                transaction.apply();
            }
        }
    }

    /**
     * Used on S and later when material blur is supported; blur goes through MaterialUtils instead
     * of the surface.
     */
    private static class BlurControllerMaterial extends BlurControllerImpl {
        private BlurControllerMaterial(View view) {
            super(view);
            // Runs after init(), because super(view) finishes first, so setBlurEnabled has already
            // been called when the shared list is cleared.
            MaterialUtils.materialViews.clear();
        }

        @Override
        protected void init() {
            if (view == null) {
                return;
            }
            CirculateLog.logDebug(BLUR_UTILS, "BlurControllerMaterial init");
            MaterialUtils.setBlurEnabled(view, true);
        }

        @Override
        protected void applyBlur() {
            if (view == null) {
                return;
            }
            // Reads the blend color before applySecondaryMaterial runs, then passes the ratio and
            // that color to setBlurAndBlend on every frame.
            int blendColor = MaterialUtils.getBlendColor(view);
            MaterialUtils.applySecondaryMaterial(view);
            MaterialUtils.setBlurAndBlend(view, blurRatio, blendColor);
        }
    }

    private static final String BLUR_UTILS = "BlurUtils";

    /**
     * 开启窗口模糊
     */
    public static void applyBackgroundBlur(View view, int radius) {
        // Sets blur mode 1 first, then the radius in px. If the mode method is missing or throws,
        // control jumps to the catch and the radius is never set. Every failure is only logged at
        // verbose level.
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Method method = clazz.getMethod("setMiBackgroundBlurMode", new Class[]{int.class});
            method.invoke(view, new Object[]{1});
            Method method1 = clazz.getMethod("setMiBackgroundBlurRadius",
                    new Class[]{int.class});
            method1.invoke(view, new Object[]{radius});
        } catch (ClassNotFoundException e) {
            CirculateLog.logVerbose(BLUR_UTILS, "ClassNotFoundException" + e);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            CirculateLog.logVerbose(BLUR_UTILS, "Exception" + e);
        }
    }

    /**
     * Adds one color/ratio pair to the view; applyBlendColors calls this once per pair.
     */
    private static void addBlendColor(View view, int blendColor, int blendRatio) {
        CirculateLog.logInfo(BLUR_UTILS, " setMiBackgroundBlendColors " + blendColor + "   " + blendRatio);
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Method method = clazz.getMethod("addMiBackgroundBlendColor",
                    new Class[]{int.class, int.class});
            method.invoke(view, new Object[]{blendColor, blendRatio});
        } catch (ClassNotFoundException e) {
            CirculateLog.logVerbose(BLUR_UTILS, "ClassNotFoundException" + e);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            CirculateLog.logVerbose(BLUR_UTILS, "Exception" + e);
        }
    }


    /**
     * 定义窗口混合颜色，调整窗口背景颜色。
     * 参数: n对「颜色，比例参数」
     */
    public static void applyBlendColors(View view, int[] array, float alpha) {
        // Reads the array as color, ratio pairs. A trailing odd element is ignored (length 5 gives
        // 2 pairs), and an empty array adds nothing.
        for (int i = 0; i < array.length / 2; i++) {
            int color = array[2 * i];
            // Scales only the alpha byte. For example, 0x80FFFFFF with alpha 0.5 has original
            // alpha 128 and new alpha 64, giving 0x40FFFFFF. Alpha 1 skips this step and keeps the
            // color unchanged. The 0xFF mask discards the sign bits that the arithmetic shift
            // brings in.
            if (alpha != 1.0f) {
                int originAlpha = (color >> 24) & 0xFF;
                int newAlpha = (int) (originAlpha * alpha);
                color = (color & ~(0xFF << 24)) | (newAlpha << 24);
            }
            int ratio = array[2 * i + 1];

            CirculateLog.logInfo(BLUR_UTILS, " setMiBackgroundBlendColors " + color + "   " + ratio);

            addBlendColor(view, color, ratio);
        }
    }

    /**
     * 窗口模糊模式
     */
    public static void setViewBlurMode(View view, int mode) {
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Method method = clazz.getMethod("setMiViewBlurMode", new Class[]{int.class});
            method.invoke(view, new Object[]{mode});
        } catch (ClassNotFoundException e) {
            CirculateLog.logVerbose(BLUR_UTILS, "ClassNotFoundException" + e);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            CirculateLog.logVerbose(BLUR_UTILS, "Exception" + e);
        }
    }

    /**
     * Reflectively toggles window blur pass-through on the view; enableBlur turns it on.
     */
    public static void setWindowBlurEnabled(View view, boolean enable) {
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Method method = clazz.getMethod("setPassWindowBlurEnabled", new Class[]{boolean.class});
            method.invoke(view, enable);
            CirculateLog.logInfo(BLUR_UTILS, "setPassWindowBlurEnabled");
        } catch (ClassNotFoundException e) {
            CirculateLog.logVerbose("ClassNotFoundException", "ClassNotFoundException" + e);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            CirculateLog.logVerbose(BLUR_UTILS, "Exception" + e);
        }
    }

    /**
     * The skip checks run when the posted task runs, so an activity that began finishing after the
     * post is still skipped.
     */
    private static void blurActivity(Activity activity, Runnable after) {
        if (shouldSkipBlur(activity)) {
            return;
        }
        blurAnimated(activity.getWindow().getDecorView(), after);
    }

    public static void blurAnimated(View view, Runnable after) {
        CirculateLog.logInfo(BLUR_UTILS, "blurAnimation: BLUR_RATIO = 1.0");
        if (view == null) {
            return;
        }
        // Builds a new controller on every call. It joins activeControllers before the animation
        // starts, so onActivityDestroy can release it mid-animation.
        final BlurController controller = BlurControllerImpl.create(view);
        // Animates blurRatio from 0 to 1. setTo snaps to the start state first, so a view that is
        // already blurred restarts from no blur.
        AnimState from = new AnimState("from").add("blurRatio", 0f);
        AnimState to = new AnimState("to").add("blurRatio", (float) 1);

        AnimConfig config = new AnimConfig()
                .setEase(EaseManager.getStyle(1, 400f, 0.9f, 0.3f))
                .addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        // On completion the controller is removed and released before the caller's
                        // action runs. Release leaves the final blur in place.
                        activeControllers.remove(controller);
                        controller.release();
                        CirculateLog.logDebug(BLUR_UTILS, "blurAnimation after run " + after);
                        if (after != null) {
                            after.run();
                        }
                    }
                });
        activeControllers.add(controller);
        Folme.useValue(controller).setTo(from).to(to, config);
    }

    public static void blurImmediately(View view) {
        CirculateLog.logDebug(BLUR_UTILS, "blurImmediately BLUR_RATIO = 1.0");
        // Applies full blur once; this controller never joins activeControllers and is never
        // released.
        BlurControllerImpl.create(view).setBlurRatio(1f);
    }

    public static void blurActivityImmediately(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Posts to the decor view's queue, so the blur is applied later on the view's thread
        // rather than during the caller's call.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                blurImmediately(decorView);
            }
        });
    }

    /**
     * 对窗口进行模糊后再执行一个动作
     */
    public static void blurActivityAnimated(Activity activity, Runnable after) {
        if (activity == null) {
            return;
        }
        // The skip checks in blurActivity run inside this posted task, not at the time of the
        // post.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                blurActivity(activity, after);
            }
        });
    }

    /**
     * 对 View 进行模糊后再执行一个动作
     */
    public static void blurViewAnimated(View view, Runnable after) {
        if (view == null) {
            return;
        }
        view.post(() -> runBlurAnimation(view, after));
    }

    private static void runBlurAnimation(View view, Runnable after) {
        blurAnimated(view, after);
    }

    /**
     * Returns true for a null activity, a finishing one, or a BaseActivity whose finished flag is
     * set. Callers then do nothing, and their after action is skipped too.
     */
    private static boolean shouldSkipBlur(Activity activity) {
        if (activity == null) {
            CirculateLog.logVerbose(BLUR_UTILS, "blur animation activity is null!");
            return true;
        }
        if (activity.isFinishing()) {
            CirculateLog.logVerbose(BLUR_UTILS, "blur animation " +
                    activity.getClass().getSimpleName() + " is finishing!");
            return true;
        }
        if (activity instanceof BaseActivity) {
            if (((BaseActivity) activity).getFinishedFlag()) {
                CirculateLog.logVerbose(BLUR_UTILS, "blur animation  " +
                        activity.getClass().getSimpleName() + " finished flag is true!");
                return true;
            }
        }
        return false;
    }

    public static boolean isBackgroundBlurEnabled(Context context) {
        // Both the system property and the secure setting must be on. The defaults false and 0
        // mean that a missing value counts as disabled.
        return SystemProperties.getBoolean("persist.sys.background_blur_supported", false)
                && Settings.Secure.getInt(context.getContentResolver(), "background_blur_enable", 0) == 1;
    }

    public static void enableBlur(Context context, View view, float radius) {
        // Clears earlier blend colors first, then sets the radius, mode 1 and window blur. Last,
        // it adds the pairs from window_background_blend_colors with alpha 1, which leaves their
        // colors unchanged.
        clearBlendColor(view);
        applyBackgroundBlur(view, dpToPx(context, radius));
        setViewBlurMode(view, 1);
        setWindowBlurEnabled(view, true);
        final int[] blendColor = context.getResources().getIntArray(R.array.window_background_blend_colors);
        applyBlendColors(view, blendColor, 1);
    }

    private static void clearAlphaAnimation(View needBlurToHide, final Runnable onEnd) {
        CirculateLog.logDebug(BLUR_UTILS, "clearAlphaAnimation");
        if (needBlurToHide == null) {
            return;
        }
        // Fades alpha from 1 to 0 and runs onEnd, if one is given, when the fade completes.
        FolmeStyle folmeStyle = Folme.useAt(needBlurToHide).state();
        AnimState from = new AnimState("from").add(ViewProperty.ALPHA, 1.0);
        AnimState to = new AnimState("to").add(ViewProperty.ALPHA, 0.0);

        folmeStyle.fromTo(from, to,
                new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.3f))
                        .addListeners(new TransitionListener() {
                            @Override
                            public void onComplete(Object toTag) {
                                if (onEnd != null) {
                                    onEnd.run();
                                }
                            }
                        }));
    }

    private static void runClearBlurAnimation(View view, Runnable after) {
        clearBlurAnimated(view, after);
    }

    static void clearBlurAnimated(View view, final Runnable after) {
        CirculateLog.logDebug(BLUR_UTILS, "clearBlurAnimation");
        // Mirrors blurAnimated in reverse: the ratio goes from 1 to 0, with the same active-set
        // tracking, release and after call on completion.
        final BlurController controller = BlurControllerImpl.create(view);
        AnimState from = new AnimState("from").add("blurRatio", (float) 1);
        AnimState to = new AnimState("to").add("blurRatio", 0);

        AnimConfig config = new AnimConfig()
                .setEase(EaseManager.getStyle(-2, 0.9f, 0.3f))
                .addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        activeControllers.remove(controller);
                        controller.release();
                        if (after != null) {
                            after.run();
                        }
                    }
                });
        activeControllers.add(controller);
        Folme.useValue(controller).setTo(from).to(to, config);
    }

    static void resetBlurRatio(Activity activity) {
        // Sets ratio 0 at once through a fresh, untracked controller; activity must be non-null.
        BlurControllerImpl.create(activity.getWindow().getDecorView()).setBlurRatio(0f);
    }

    /**
     * 取消窗口模糊
     */
    public static void clearActivityBlur(Activity activity, Runnable after) {
        // Unlike blurActivityAnimated, the skip checks run before posting, not when the task runs.
        if (shouldSkipBlur(activity)) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // Blur removal and an alpha fade of the decor view start together. after runs when
                // the blur animation completes, not when the fade does.
                clearBlurAnimated(decorView, after);
                clearAlphaAnimation(decorView, null);
            }
        });
    }

    /**
     * 退出时清除模糊，与进入模糊对应
     */
    public static void clearViewBlurAnimated(View view, Runnable after) {
        if (view == null) {
            return;
        }
        view.post(() -> runClearBlurAnimation(view, after));
    }

    /**
     * Controllers with an animation in progress. Each is added before its animation starts and
     * removed on completion or in onActivityDestroy.
     */
    private static final Set<BlurController> activeControllers = new HashSet<>();

    public static void onActivityDestroy(Activity activity) {
        Iterator<BlurController> it = activeControllers.iterator();
        while (it.hasNext()) {
            try {
                BlurController controller = it.next();
                // Releases and removes only the controllers bound to this activity's decor view.
                // If their onComplete still runs later, its remove and release have no further
                // effect.
                if (controller.isTargetView(activity.getWindow().getDecorView())) {
                    controller.release();
                    it.remove();
                }
            } catch (ConcurrentModificationException e) {
                CirculateLog.logWarning(BLUR_UTILS, "onActivityDestroy next() error");
                break;
            }
        }
    }

    /**
     * Reflectively calls the no-argument clear method for background blend colors; enableBlur
     * calls this before adding new ones.
     */
    public static void clearBlendColor(View view) {
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Method method = clazz.getMethod("clearMiBackgroundBlendColor", new Class[]{});
            method.invoke(view, new Object[]{});
        } catch (ClassNotFoundException e) {
            CirculateLog.logVerbose(BLUR_UTILS, "ClassNotFoundException" + e);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            CirculateLog.logVerbose(BLUR_UTILS, "Exception" + e);
        }
    }
}
