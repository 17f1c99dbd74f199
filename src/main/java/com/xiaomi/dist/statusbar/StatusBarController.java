/*
 * Drives two status bar features: strong toasts and device connection icons. showStrongToast and
 * hideStrongToast pack their arguments into a Bundle and pass it to StatusBarManager.setStatus,
 * which is looked up by reflection on each call. updateDeviceIcon writes a ConnectionStatus into
 * ContentValues and sends it through a ContentResolver update. Each path swallows its expected
 * failures, so callers get no signal when nothing is shown.
 */
package com.xiaomi.dist.statusbar;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.StatusBarManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * 负责状态栏功能
 * 各分类见{@link ToastCategory}
 */
@SuppressWarnings("unused")
@RequiresApi(api = 29)
public class StatusBarController {
    /**
     * 无入场动画，无指定设备图标，无文本
     */
    public static final String CATEGORY_CHARGE = "charge";
    /**
     * 入场动画+指定设备图标+文本
     */
    public static final String CATEGORY_VIDEO_TEXT = "video_text";
    /**
     * 入场动画+中心设备图标+设备图标+文本+文本
     */
    public static final String CATEGORY_VIDEO_TEXT_TEXT_VIDEO = "video_text_text_video";
    /**
     * 入场动画+指定设备图标+图标动画按钮
     */
    public static final String CATEGORY_VIDEO_BITMAP_INTENT = "video_bitmap_intent";
    /**
     * 文本+指定设备图标+图标动画按钮
     */
    public static final String CATEGORY_TEXT_BITMAP = "text_bitmap";
    /**
     * 文本+指定设备图标+图标按钮
     */
    public static final String CATEGORY_TEXT_BITMAP_INTENT = "text_bitmap_intent";
    public static final long PROMPT_DURATION = 3000;

    /**
     * The toast categories above; checked only by lint.
     */
    @StringDef({CATEGORY_CHARGE, CATEGORY_VIDEO_TEXT, CATEGORY_VIDEO_TEXT_TEXT_VIDEO,
            CATEGORY_VIDEO_BITMAP_INTENT, CATEGORY_TEXT_BITMAP, CATEGORY_TEXT_BITMAP_INTENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToastCategory {
    }
    /**
     * 默认
     */
    public static final long DEFAULT_DURATION = 10000L;
    /**
     * Markers sent under "status_bar_strong_toast" that tell the receiver whether to hide or show.
     * The show marker's value differs from its constant name.
     */
    private static final String HIDE_STRONG_TOAST = "hide_strong_toast";
    private static final String SHOW_DEFAULT_STRONG_TOAST = "show_custom_strong_toast";

    /**
     * One Binder for the whole process, so every controller instance sends the same token object
     * when enableReplaceExisting is true.
     */
    private static final IBinder sToken = new Binder();
    @NonNull
    private final StatusBarManager mStatusBarManager;
    @NonNull
    private final Context mContext;

    /**
     * 普通持续提醒类ui方案，不设置button参数
     *
     * @param category 用来区分样式类型{@link ToastCategory}
     * @param params   参数，见{@link StatusBarGuideParams}说明
     * @param duration 展示时长，小于等于0时为{@link #DEFAULT_DURATION}
     */
    public void showStrongToast(
            @NonNull @ToastCategory String category,
            @NonNull StatusBarGuideParams params,
            @IntRange(from = 0) long duration) {
        // Same as the four-argument form with no click action, so no "target" key is sent.
        showStrongToast(category, params, null, duration);
    }

    /**
     * 状态栏子事件
     * <br>设备连接展示设备图标，设备断开展示待连接设备图标
     *
     * @param status 设备连接信息
     */
    @RequiresApi(api = 30)
    public void updateDeviceIcon(@NonNull ConnectionStatus status) {
        // Defaults to sending the shared token.
        updateDeviceIcon(status, true);
    }

    /**
     * 普通持续提醒类ui方案，参数button可设置点击后的动作
     *
     * @param category 用来区分样式类型 {@link ToastCategory}
     * @param params   参数，见{@link StatusBarGuideParams}说明
     * @param button   点击后触发的{@link PendingIntent}，可为空
     * @param duration 展示时长，小于等于0时为{@link #DEFAULT_DURATION}
     */
    public void showStrongToast(
            @NonNull @ToastCategory String category,
            @NonNull StatusBarGuideParams params,
            @Nullable PendingIntent button,
            @IntRange(from = 0) long duration) {
        // Nulls fail here with NullPointerException before any Bundle is built; the annotations
        // alone would not stop them.
        Objects.requireNonNull(category);
        Objects.requireNonNull(params);
        Bundle bundle = new Bundle();
        bundle.putString("strong_toast_category", category);
        if (button != null) {
            bundle.putParcelable("target", button);
        }
        // Non-positive durations become DEFAULT_DURATION: 0 or -5 sends 10000 ms, while 5000 sends
        // 5000.
        bundle.putLong("duration", duration <= 0 ? DEFAULT_DURATION : duration);
        // The params travel as the JSON string from StatusBarGuideParams.toString.
        bundle.putString("param", params.toString());
        bundle.putString("package_name", mContext.getPackageName());
        bundle.putString("status_bar_strong_toast", SHOW_DEFAULT_STRONG_TOAST);
        try {
            // Any failure is swallowed, whether the method is absent on this platform or the call
            // throws, so the toast request then silently does nothing.
            StatusBarManager.class.getMethod("setStatus", int.class, String.class, Bundle.class)
                    .invoke(mStatusBarManager, 1, "strong_toast_action", bundle);
        } catch (Exception ignored) {
            // do nothing
        }
    }

    /**
     * 消除强提醒
     */
    public void hideStrongToast() {
        // The hide request carries only the caller's package name and the hide marker. It uses the
        // same action and arguments as the show path.
        Bundle bundle = new Bundle();
        bundle.putString("package_name", mContext.getPackageName());
        bundle.putString("status_bar_strong_toast", HIDE_STRONG_TOAST);
        try {
            StatusBarManager.class.getMethod("setStatus", int.class, String.class, Bundle.class)
                    .invoke(mStatusBarManager, 1, "strong_toast_action", bundle);
        } catch (Exception ignored) {
            // do nothing
        }
    }

    /**
     * The service is fetched by its raw name string, which the WrongConstant lint check would
     * flag.
     */
    @SuppressLint("WrongConstant")
    public StatusBarController(@NonNull Context context) {
        Objects.requireNonNull(context);
        // Keeps the application context so the controller does not hold on to a shorter-lived
        // Context passed in.
        mContext = context.getApplicationContext();
        //noinspection ResourceType
        mStatusBarManager = (StatusBarManager) context.getSystemService("statusbar");
    }

    /**
     * 状态栏子事件
     * <br>设备连接展示设备图标，
     * 断开展示待连接设备图标
     * 注意API30新增，使用前请尝试用PackageManager#hasSystemFeature检查
     *
     * @param status                设备连接信息
     * @param enableReplaceExisting 为true时携带token
     */
    @RequiresApi(api = 30)
    public void updateDeviceIcon(@NonNull ConnectionStatus status, boolean enableReplaceExisting) {
        Objects.requireNonNull(status);
        // Every status update goes to this one provider URI; the device id and tag travel as
        // values, not as part of the path.
        Uri uri = Uri.parse("content://com.xiaomi.lyra" + "/" + "conn_status");
        ContentValues contentValues = new ContentValues();
        contentValues.put("device_id", status.deviceId);
        contentValues.put("device_name", status.deviceName);
        contentValues.put("device_type", status.deviceType);
        contentValues.put("device_type_name", status.deviceTypeName);
        contentValues.put("status", status.status);
        contentValues.put("tag", status.tag);

        Bundle bundle = new Bundle();
        // With true the shared Binder token is attached. With false the "token" key is still
        // present but holds null.
        if (enableReplaceExisting) {
            bundle.putBinder("token", sToken);
        } else {
            bundle.putString("token", null);
        }
        try {
            // This update overload with a Bundle exists from API 30, hence the method's API level.
            // Only NullPointerException and IllegalArgumentException are swallowed, the latter
            // thrown when no provider matches the URI. Other exceptions, such as
            // SecurityException, reach the caller.
            mContext.getContentResolver().update(uri, contentValues, bundle);
        } catch (NullPointerException | IllegalArgumentException e) {
            // do nothing
        }
    }

}
