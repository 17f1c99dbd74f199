/*
 * Applies blur and material backgrounds to views, and records which views already have one by
 * System.identityHashCode in static HashSets that are not synchronized. applyMaterialMode is the
 * main entry point: it checks device support and then applies a transparent background, a panel
 * background, or the AUTO choice between them. AUTO walks up the ancestors looking for a tracked
 * view, stops at a view marked excluded, and chooses transparent when it finds one, so a view
 * nested inside a panel gets no second panel. A tracked view is skipped by the panel and config
 * paths until removeMaterial forgets it.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.R;

import java.util.HashSet;
import java.util.Set;

import material.MaterialConfig;
import material.MaterialHelper;
import material.ResourceUtils;
import material.SystemInfo;
import material.ViewEffects;

import materialtype.Annotations;
import materialtype.Colors;

public abstract class MaterialUtils {
    /**
     * Identity hash codes of views given a material, panel or transparent background. The set is
     * public and only shrinks through removeMaterial.
     */
    public static final Set<Integer> materialViews = new HashSet<>();
    /**
     * Used by applySecondaryMaterial, getBlendColor and setBlurAndBlend. applyPrimaryMaterial uses
     * blurConfig instead.
     */
    private static final MaterialConfig materialConfig = MaterialConfig.of(Annotations.MATERIAL_PRIMARY);
    private static final MaterialConfig blurConfig = MaterialConfig.of(Colors.MATERIAL_SECONDARY);

    @NonNull
    private static final Set<Integer> excludedViews = new HashSet<>();


    /**
     * 应用默认材质效果
     */
    public static void applyDefaultMaterial(@Nullable View view) {
        // FORCE_MATERIAL ignores ancestors, but setPanelMaterialBackground still skips a view that
        // is already tracked.
        applyMaterialMode(view, MaterialMode.FORCE_MATERIAL);
    }

    /**
     * 应用多个视图的材质效果
     */
    public static void applyMaterialToAll(@Nullable Iterable<View> views) {
        // A null iterable is ignored. Null elements are dropped later by the null check in
        // applyMaterialMode.
        if (views == null) return;
        for (View view : views) {
            applyDefaultMaterial(view);
        }
    }

    public static void applyMaterialMode(@Nullable View view, MaterialMode mode) {
        // When the device is unsupported, the method returns after logging, and the view is
        // neither changed nor tracked.
        if (view == null) return;
        boolean supported = isMaterialSupported(view);
        CirculateLog.logDebug("MaterialUtils", "apply: view=" + view.getClass().getSimpleName() + ", isMaterialSupported=" + supported);
        if (!supported) return;
        switch (mode) {
            /*
             * 智能背景选择：自动检测父视图是否有模糊材质。
             * - 如果父视图有模糊：设置透明背景。
             * - 如果父视图没有模糊：设置原生面板样式背景。
             */
            case AUTO:
                applyAutoMode(view);
                break;
            case FORCE_TRANSPARENT:
                applyTransparent(view);
                break;
            /*
             * 强制设置原生面板样式背景，不检查父视图是否有模糊材质。
             */
            case FORCE_MATERIAL:
                applyForceMaterialBackground(view);
                break;
            // Reached by no current enum value. A null mode throws NullPointerException at the
            // switch before it gets here.
            default:
                CirculateLog.logDebug("MaterialUtils", "apply: unknown mode=" + mode);
        }
    }

    /**
     * 决定是否应用材质效果
     */
    public static void applyAutoMode(@NonNull View view) {
        applyAutoBackground(view);
    }

    /**
     * 强制应用材质面板效果
     */
    public static void applyForceMaterialBackground(@NonNull View view) {
        setPanelMaterialBackground(view, view.getContext());
    }


    /**
     * 应用透明背景
     */
    public static void applyTransparent(@NonNull View view) {
        // Clears both the background color and the elevation shadow. Tracking the view makes AUTO
        // descendants of this view go transparent as well.
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setElevation(0f);
        materialViews.add(System.identityHashCode(view));
    }

    /**
     * 应用自动背景
     */
    public static void applyAutoBackground(@NonNull View view) {
        // Example: a child inside a container that already has a panel background finds the
        // tracked container and turns transparent. A child with no tracked ancestor gets its own
        // panel.
        boolean parentHasBlur = hasBlurredParent(view);
        CirculateLog.logDebug("MaterialUtils", "applyMaterialBackgroundAuto parentHasBlur:" + parentHasBlur);
        if (parentHasBlur) {
            applyTransparent(view);
        } else {
            setPanelMaterialBackground(view, view.getContext());
        }
    }

    /**
     * 应用主要材质
     */
    public static void applyPrimaryMaterial(@Nullable View view) {
        // Uses blurConfig with blending, in contrast to applySecondaryMaterial, which applies only
        // materialConfig's color.
        applyMaterialWithConfig(view, blurConfig, true);
    }

    /**
     * 应用次要材质
     */
    public static void applySecondaryMaterial(@Nullable View view) {
        applyMaterialWithConfig(view, materialConfig, false);
    }

    /**
     * 用配置应用材质
     */
    private static void applyMaterialWithConfig(@Nullable View view, @Nullable MaterialConfig config, boolean useBlend) {
        if (view == null || config == null) {
            CirculateLog.logVerbose("MaterialUtils", "applyMaterialView: view or config is null");
            return;
        }
        // Blur is enabled before the duplicate check, so a repeat call still turns blur on but
        // skips the rest of the work.
        setBlurEnabled(view, true);
        // 避免重复应用
        if (!materialViews.add(System.identityHashCode(view))) return;

        // The blend path sets a blur mode and alpha and then applies the whole config. The other
        // path applies only the config's color info.
        if (useBlend) {
            ViewEffects.setBlurMode(view, 1);
            ViewEffects.setBlurAlpha(view, 100);
            MaterialHelper.applyMaterial(view, config);
        } else {
            MaterialHelper.applyMaterialColor(view, config.getColorInfo());
        }

        CirculateLog.logDebug("MaterialUtils", "applyMaterialView: " + view.getClass().getSimpleName());
    }

    /**
     * 移除视图的材质记录
     */
    public static void removeMaterial(@Nullable View view) {
        if (view == null) return;
        // Only the record is removed, and any background and blur already applied stay on the
        // view.
        materialViews.remove(System.identityHashCode(view));
    }

    /**
     * 获取混合颜色
     */
    public static int getBlendColor(View view) {
        // Returns 0 when the config or its color info is absent. Otherwise it resolves the color
        // through the view's context.
        if (materialConfig == null) return 0;
        MaterialConfig.ColorInfo colorInfo = materialConfig.getColorInfo();
        return colorInfo != null ? ResourceUtils.getColor(view.getContext(), colorInfo.colorValue) : 0;
    }


    /**
     * 设置模糊效果是否启用
     */
    public static void setBlurEnabled(View rootView, boolean enabled) {
        ViewEffects.setBlurEnabled(rootView, enabled);
    }


    /**
     * Checks the view itself first and then each ancestor that is a View. A parent that is not a
     * View ends the walk. An excluded ancestor is still checked for tracking before the walk
     * stops, so a tracked, excluded ancestor counts. Example: for view → A → B, where B is
     * excluded, and B → C, where C is tracked, the result is false.
     */
    private static boolean hasBlurredParent(@Nullable View view) {
        // 1. 检查自身
        if (isMaterialTracked(view)) return true;

        // 2. 检查父级
        View parent = (view != null && view.getParent() instanceof View)
                ? (View) view.getParent()
                : null;

        while (parent != null) {
            if (isMaterialTracked(parent)) return true;

            // 检测到排除标记时停止向上遍历
            if (isMaterialExcluded(parent)) break;

            parent = (parent.getParent() instanceof View) ? (View) parent.getParent() : null;
        }
        return false;
    }

    private static boolean isMaterialTracked(@Nullable View view) {
        return view != null && materialViews.contains(System.identityHashCode(view));
    }

    /**
     * 判断当前系统和传入的 view 是否支持材质效果
     */
    public static boolean isMaterialSupported(@Nullable View view) {
        if (view == null) return false;
        // All three conditions must hold: the library supports material, material is enabled for
        // this context, and SystemInfo.getVersion() is above 2.
        return MaterialHelper.isSupported() && MaterialHelper.isEnabled(view.getContext()) && SystemInfo.getVersion() > 2;
    }

    /**
     * 检查指定视图是否被标记为不应用材质效果
     */
    public static boolean isMaterialExcluded(@Nullable View view) {
        return view != null && excludedViews.contains(System.identityHashCode(view));
    }

    /**
     * 标记指定视图不应用材质效果
     */
    public static void excludeFromMaterial(@Nullable View view) {
        if (view != null) excludedViews.add(System.identityHashCode(view));
    }


    /**
     * 设置视图的背景透明度
     *
     * @param view        目标视图
     * @param transparent 是否设置为透明背景（true：透明，false：恢复透明度）
     */
    public static void setBackgroundTransparent(View view, boolean transparent) {
        // A view with no background is left unchanged. true sets alpha 0, and false sets full
        // alpha 255 rather than any earlier value.
        Drawable background = view.getBackground();
        if (background != null) {
            if (transparent) {
                background.setAlpha(0);
            } else {
                background.setAlpha(255);
            }
        }
    }


    /**
     * Does nothing when the view or config is null. It otherwise passes the builder's blend color
     * and blend mode to the view.
     */
    public static void applyBlendConfig(View rootView, float scale, MaterialConfig.BlendConfig blendConfig) {
        if (rootView == null || blendConfig == null) return;
        MaterialConfig.BlendConfig.Builder builder = new MaterialConfig.BlendConfig.Builder(blendConfig);
        builder.setAlpha(scale);
        ViewEffects.setBlendParams(rootView, builder.blendColor, builder.blendMode);
    }

    public static void setBlurAndBlend(View rootView, float v, int defaultBlurSize) {
        if (rootView == null) {
            CirculateLog.logVerbose("MaterialUtils", "setBackgroundBlurAndBlend: rootView is null");
            return;
        }
        // The radius is truncated to int: a defaultBlurSize of 60 with v of 0.333 gives 19.98,
        // which becomes 19. The radius is set before the blend-config check, so it applies even
        // when no blend config exists.
        setBlurRadius(rootView, (int) (defaultBlurSize * v));
        if (materialConfig == null || materialConfig.getBlendConfig() == null) {
            CirculateLog.logVerbose("MaterialUtils", "setBackgroundBlurAndBlend: ColorBlendConfig is null");
            return;
        }
        applyBlendConfig(rootView, v, materialConfig.getBlendConfig());
    }

    public static void setBlurRadius(View rootView, int radius) {
        if (rootView == null) {
            CirculateLog.logVerbose("MaterialUtils", "setBackgroundBlurRadius: rootView is null");
            return;
        }
        ViewEffects.setBlurRadius(rootView, radius);
    }

    public static void setPanelMaterialBackground(@NonNull View view, @NonNull Context context) {
        // A view that is already tracked keeps its background, so repeated calls do not replace
        // it.
        if (isMaterialTracked(view)) {
            CirculateLog.logDebug("MaterialUtils", "setPanelMaterialBackground: skip material: " + view);
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.circulate_card_bg);
        if (drawable != null) {
            // A fresh drawable is made from the constant state and then mutated, so the color
            // change below does not alter the shared cached resource.
            Drawable bg = drawable.getConstantState() != null
                    ? drawable.getConstantState().newDrawable().mutate()
                    : drawable.mutate();
            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(ContextCompat.getColor(context, R.color.transparent));
            }
            ViewCompat.setBackground(view, bg);
        }
        MaterialUtils.applyPrimaryMaterial(view);
        // Keeps the view tracked even when applyPrimaryMaterial returns early because blurConfig
        // is null.
        materialViews.add(System.identityHashCode(view));
    }

    public enum MaterialMode {
        AUTO,
        FORCE_MATERIAL,
        FORCE_TRANSPARENT
    }

}
