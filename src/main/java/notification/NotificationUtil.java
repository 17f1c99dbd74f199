/*
 * Builds the ongoing notifications shown while the service is casting, and posts them. Every
 * public builder first registers a silent, high-importance channel. The focus and island variants
 * use the platform builder: icons and one disconnect action go into Bundles added as extras, and a
 * JSON description stored as a string extra refers to them by the same keys. The cast and simple
 * variants use NotificationCompat, then set flags through reflection on a hidden extraNotification
 * object. Callers pass any result to postNotification, which posts under one fixed id, so each new
 * post replaces the previous one.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.drariro.service.R;
import com.drariro.ui.service.CastModeService;
import com.drariro.util.DrariRoLog;
import com.drariro.util.CommonUtil2;
import com.drariro.util.SubScreenApps;
import com.drariro.util.SystemUtils2;
import whitelist.TrustedPackages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class NotificationUtil {

    /**
     * Produces the compact focus-style notification. Mode 1 selects the screen_mirror title and
     * any other mode selects application_extension. Tapping the body or the stop icon sends a
     * broadcast; the JSON then links the icon keys and the disconnect action key to their layout
     * roles.
     */
    public static Notification buildFocusNotification(Context context, int mode) throws JSONException{
        createChannel(context);
        String title;
        if (mode == 1) {
            title = context.getResources().getString(R.string.screen_mirror);
        } else {
            title = context.getResources().getString(R.string.application_extension);
        }
        String desc = context.getResources().getString(R.string.switch_cast_mode);
        Bundle actions = new Bundle();
        Intent actionDisconnect = new Intent("com.drariro.service.notification.disconnect");
        // Request code 1 with FLAG_UPDATE_CURRENT means every builder that asks for this same
        // broadcast action and request code gets back one shared PendingIntent, with its extras
        // refreshed, instead of a new one.
        PendingIntent actionDisconnectPendingIntent = PendingIntent.getBroadcast(context, 1/*requestId*/,actionDisconnect, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        actions.putParcelable("miui.focus.action_disconnect", new Notification.Action.Builder(Icon.createWithResource(context, R.drawable.stop_button), null, actionDisconnectPendingIntent).build());
        Intent intentContent = new Intent("com.drariro.service.notification.content");
        PendingIntent pictureContentPendingIntent  = PendingIntent.getBroadcast(context, 2/*requestId*/,intentContent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Ongoing with auto-cancel off, so the user cannot swipe the notification away or dismiss
        // it by tapping; only the service can remove it.
        Notification.Builder builder = new Notification.Builder(context, "com.drariro.service")
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(R.drawable.icon_cast_down)
                .setContentIntent(pictureContentPendingIntent)
                .setOngoing(true)
                .setAutoCancel(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        // Bundle keys here must match the strings used inside the JSON below, e.g. the "src" and
        // "tickerPic" values name the picture keys, and the action entry names the disconnect key.
        Bundle extras = new Bundle();
        extras.putBundle("miui.focus.actions", actions);
        // 2. picture
        Bundle pictures = new Bundle();
        pictures.putParcelable("miui.focus.pic_start", Icon.createWithResource(context, R.drawable.icon_cast_down));
        pictures.putParcelable("miui.focus.pic_end", Icon.createWithResource(context, R.drawable.icon_cast));
        extras.putBundle("miui.focus.pics", pictures);
        // 3. add extras
        builder.addExtras(extras);
        // 4. set param
        JSONObject focusParam = new JSONObject() ;
        // A JSONException while filling focusParam is only printed, so the notification is still
        // returned, with whatever fields were set before the failure.
        try {
            focusParam.put("protocol", 1);
            focusParam.put("enableFloat", true);
            focusParam.put("updatable", true);
            focusParam.put("ticker", title);
            // The ticker picture points at the pic_end icon, while the animated icon below points
            // at pic_start, so each bundled picture has its own slot.
            focusParam.put("tickerPic", "miui.focus.pic_end");
            // 4.1 iconTextInfo
            JSONObject iconInfo = new JSONObject();
            JSONObject icon = new JSONObject();
            icon.put("type", 0);
            icon.put("src", "miui.focus.pic_start");
            iconInfo.put("animIconInfo", icon);
            iconInfo.put("title", title);
            iconInfo.put("content", desc);
            // The colour strings use #AARRGGBB when eight digits long, so #66000000 is black at
            // 0x66/0xFF, about 40% opacity; the Dark pair is used for a dark theme.
            iconInfo.put("colorTitle", "#000000");
            iconInfo.put("colorContent", "#66000000");
            iconInfo.put("colorTitleDark", "#FFFFFF");
            iconInfo.put("colorContentDark", "#80FFFFFF");
            focusParam.put("iconTextInfo", iconInfo);
            // 4.2 actions
            JSONArray actionsArray = new JSONArray();
            JSONObject ownerAction = new JSONObject();
            ownerAction.put("type", 0);
            ownerAction.put("action", "miui.focus.action_disconnect");
            actionsArray.put(ownerAction);
            focusParam.put("actions", actionsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole description is wrapped under the "param_v2" key. This put sits outside the
        // try, so its JSONException propagates to the caller through the throws clause.
        JSONObject param = new JSONObject();
        param.put("param_v2", focusParam);
        Notification notification = builder.build();
        // The JSON is attached after build(), by writing straight into the built notification's
        // extras rather than through the builder.
        notification.extras.putString("miui.focus.param", param.toString());
        DrariRoLog.logDebug(TAG, param.toString());
        return notification;
    }

    /**
     * Produces the island-style notification. Note the parameter roles as the code uses them:
     * pkgName becomes the title, while packageName selects the app icon and the jump target. Mode
     * 2 shows the target app's icon and the desc3 button text. Modes 1 and 4 show the
     * island_device picture and the desc2 text. Any other mode shows the island_device picture and
     * no switch-button title.
     */
    public static Notification buildIslandNotification(Context context, String pkgName,
                                                       int mode, String packageName, boolean isSupportSmallWindow, String deviceName) throws JSONException{
        createChannel(context);
        // The owner flag is read once and later greys out both text buttons for a secondary user.
        boolean isOwner = CommonUtil2.isOwnerUser();
        String title = pkgName;
        String desc = context.getResources().getString(R.string.status_bar_in_casting);
        String desc1 = context.getResources().getString(R.string.hang_up);
        String desc2;
        // The same OS check decides three linked things: the desc2 text, the kind of jump intent
        // built below, and the actionIntentType value written for it. Keep them changed together.
        if(SystemUtils2.isOS3PlusAndV()){
            desc2 = context.getResources().getString(R.string.small_window);
        } else {
            desc2 = context.getResources().getString(R.string.app_casting);
        }
        String desc3 = context.getResources().getString(R.string.back_to_mirror);
        DrariRoLog.logInfoWithTag(TAG, "isSupportApp: " + isSupportSmallWindow + " pkgName: " + packageName + " title: " + pkgName
                + " state: " + mode + " caller: " + deviceName);
        Bundle actions = new Bundle();
        Intent actionDisconnect = new Intent("com.drariro.service.notification.disconnect");
        PendingIntent actionDisconnectPendingIntent = PendingIntent.getBroadcast(context, 1/*requestId*/,actionDisconnect, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        actions.putParcelable("miui.focus.action_disconnect", new Notification.Action.Builder(Icon.createWithResource(context, R.drawable.icon_island_stop), null, actionDisconnectPendingIntent).build());
        // On the newer OS the jump is a bare action intent. Otherwise it is an explicit intent for
        // CastModeService carrying caller, package, state and supportState, so that service
        // receives everything the notification was built with.
        Intent jumpIntent = null;
        if(SystemUtils2.isOS3PlusAndV()){
            jumpIntent = new Intent("screen_project_small_window_on");
        } else {
            jumpIntent = new Intent(context, CastModeService.class);
            jumpIntent.putExtra("caller", deviceName);
            jumpIntent.putExtra("package", packageName);
            jumpIntent.putExtra("state", mode);
            jumpIntent.putExtra("supportState", isSupportSmallWindow);
        }
        // URI_INTENT_SCHEME serialises the intent, extras included, into an "intent:" string,
        // because the JSON can carry only text and not an Intent object.
        String jumpIntentString = jumpIntent.toUri(Intent.URI_INTENT_SCHEME);
        Intent jumpIntentSwitch = new Intent("screen_project_hang_up_on");
        String jumpIntentSwitchString = jumpIntentSwitch.toUri(Intent.URI_INTENT_SCHEME);
        // 1.normal
        Notification.Builder builder = new Notification.Builder(context, "com.drariro.service")
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(R.drawable.icon_island_light)
                .setOngoing(true)
                .setAutoCancel(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        Bundle extras = new Bundle();
        extras.putBundle("miui.focus.actions", actions);
        // 2. picture
        Bundle pictures = new Bundle();
        pictures.putParcelable("miui.focus.pic_iconDark", Icon.createWithResource(context, R.drawable.icon_island_dark));
        pictures.putParcelable("miui.focus.pic_icon", Icon.createWithResource(context, R.drawable.icon_island_light));
        // For mode 2 the device picture is loaded from the target package's own resources, using
        // the id returned by getAppIcon. If that lookup fails, the id is 0.
        if (mode == 2) {
            pictures.putParcelable("miui.focus.pic_bigIsland_device", Icon.createWithResource(packageName, getAppIcon(context, packageName)));
        }else {
            pictures.putParcelable("miui.focus.pic_bigIsland_device", Icon.createWithResource(context, R.drawable.island_device));
        }
        pictures.putParcelable("miui.focus.pic_bigIsland_icon", Icon.createWithResource(context, R.drawable.bigisland_icon));
        extras.putBundle("miui.focus.pics", pictures);
        // 3. add extras
        builder.addExtras(extras);
        // 4. set param
        JSONObject focusParam = new JSONObject() ;
        // Unlike the focus builder, a JSONException here is rethrown unchecked, so a partly filled
        // island description is never returned.
        try {
            focusParam.put("protocol", 1);
            focusParam.put("business", "screen_mirroring");
            focusParam.put("enableFloat", false);
            focusParam.put("islandFirstFloat", false);
            focusParam.put("updatable", true);
            // 4.1 param_island
            JSONObject islandParam = new JSONObject();
            islandParam.put("islandProperty", 1);
            islandParam.put("expandedTime", 2);
            JSONObject bigIslandArea = new JSONObject();
            JSONObject imageTextInfoLeft = new JSONObject();
            imageTextInfoLeft.put("type", 1);
            JSONObject picInfo = new JSONObject();
            picInfo.put("type", 1);
            picInfo.put("pic", "miui.focus.pic_bigIsland_icon");
            imageTextInfoLeft.put("picInfo", picInfo);
            bigIslandArea.put("imageTextInfoLeft", imageTextInfoLeft);
            JSONObject picInfoBig = new JSONObject();
            picInfoBig.put("type", 1);
            picInfoBig.put("pic", "miui.focus.pic_bigIsland_device");
            bigIslandArea.put("picInfo", picInfoBig);
            islandParam.put("bigIslandArea", bigIslandArea);
            focusParam.put("param_island", islandParam);
            // 4.2 chatInfo
            JSONObject iconInfo = new JSONObject();
            iconInfo.put("picProfile", "miui.focus.pic_icon");
            iconInfo.put("picProfileDark", "miui.focus.pic_iconDark");
            iconInfo.put("title", title);
            iconInfo.put("content", desc);
            // appIconPkg is written only for mode 2, the same case that puts the app icon into the
            // pictures Bundle.
            if (mode == 2) {
                iconInfo.put("appIconPkg", packageName);
            }
            iconInfo.put("colorTitle", "#000000");
            iconInfo.put("colorContent", "#99000000");
            iconInfo.put("colorTitleDark", "#FFFFFF");
            iconInfo.put("colorContentDark", "#80FFFFFF");
            focusParam.put("chatInfo", iconInfo);
            // 4.3 actions
            JSONArray actionsArray = new JSONArray();
            JSONObject ownerAction = new JSONObject();
            ownerAction.put("type", 0);
            ownerAction.put("action", "miui.focus.action_disconnect");
            actionsArray.put(ownerAction);
            focusParam.put("actions", actionsArray);
            // 4.4 text
            JSONArray textArray = new JSONArray();
            JSONObject switchModeInfo = new JSONObject();
            // The switch button is drawn at 0x4D alpha, about 30%, when any of three checks holds.
            // Example: mode 1, no small-window support, owner user and an untrusted deviceName
            // gives (true && true) || false || false, so it is dimmed. With mode 2 the first
            // clause is false whatever the support flag is.
            if((!isSupportSmallWindow && mode != 2) || TrustedPackages.isTrustedPackage(deviceName) || !isOwner){
                switchModeInfo.put("actionTitleColor", "#4D000000");
                switchModeInfo.put("actionTitleColorDark", "#4DFFFFFF");
            } else {
                switchModeInfo.put("actionTitleColor", "#CC000000");
                switchModeInfo.put("actionTitleColorDark", "#FFFFFF");
            }
            // No default case, so for a mode other than 1, 2 or 4 the entry keeps its colours and
            // intent but has no actionTitle.
            switch (mode){
                case 1:{
                    switchModeInfo.put("actionTitle", desc2);
                    break;
                }
                case 2: {
                    switchModeInfo.put("actionTitle", desc3);
                    break;
                }
                case 4: {
                    switchModeInfo.put("actionTitle", desc2);
                    break;
                }
            }
            switchModeInfo.put("actionBgColor", "#0F000000");
            switchModeInfo.put("actionBgColorDark", "#1FFFFFFF");
            // Type 2 goes with the bare action intent built on the newer OS, and type 3 with the
            // explicit CastModeService intent. The hang-up button below always uses 2 with its
            // bare action intent.
            if(SystemUtils2.isOS3PlusAndV()){
                switchModeInfo.put("actionIntentType", 2);
            } else {
                switchModeInfo.put("actionIntentType", 3);
            }
            switchModeInfo.put("actionIntent", jumpIntentString);
            textArray.put(switchModeInfo);
            JSONObject hangUpMode = new JSONObject();
            // The hang-up button is dimmed only for a non-owner user, unlike the switch button,
            // which also depends on mode, support and the trusted-package check.
            if(!isOwner){
                hangUpMode.put("actionTitleColor", "#4D000000");
                hangUpMode.put("actionTitleColorDark", "#4DFFFFFF");
            } else {
                hangUpMode.put("actionTitleColor", "#CC000000");
                hangUpMode.put("actionTitleColorDark", "#FFFFFF");
            }
            hangUpMode.put("actionTitle", desc1);
            // Collapses the shade when this button is tapped; the switch button does not set this.
            hangUpMode.put("clickWithCollapse", true);
            hangUpMode.put("actionBgColor", "#0F000000");
            hangUpMode.put("actionBgColorDark", "#1FFFFFFF");
            hangUpMode.put("actionIntentType", 2);
            hangUpMode.put("actionIntent", jumpIntentSwitchString);
            textArray.put(hangUpMode);
            focusParam.put("textButton", textArray);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        JSONObject param = new JSONObject();
        param.put("param_v2", focusParam);
        Notification notification = builder.build();
        notification.extras.putString("miui.focus.param", param.toString());
        DrariRoLog.logDebug(TAG, param.toString());
        return notification;
    }
    /**
     * Shortcut for mode 1. The caller's packageName becomes the title, this app's own package
     * fills the packageName role, and sub-screen support stands in for the small-window flag.
     */
    public static Notification createIslandNotification(Context context, String packageName, String deviceName) throws JSONException{
       return buildIslandNotification(context, packageName, 1,
                context.getPackageName(), SubScreenApps.supportSubScreen(), deviceName);
    }


    /**
     * Produces the plain cast notification with a Disconnect button. The body text depends on
     * sub-screen support, and the receiver name is the title.
     */
    public static Notification buildCastNotification(Context context, String receiverName, boolean isSupportSubScreen) {
        createChannel(context);
        final String applyText = context.getResources().getString(R.string.disconnect);
        final String title = receiverName;
        final String desc = isSupportSubScreen ? context.getResources().getString(R.string.notification_show_more) :
                context.getResources().getString(R.string.notification_cast_desc);
        Intent actionDisconnect = new Intent("com.drariro.service.notification.disconnect");
        // FLAG_ONE_SHOT lets this disconnect PendingIntent be sent only once, while the content
        // intent below can be sent repeatedly.
        PendingIntent actionDisconnectPendingIntent = PendingIntent.getBroadcast(context, 1/*requestId*/,actionDisconnect, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Intent intentContent = new Intent("com.drariro.service.notification.content");
        PendingIntent pictureContentPendingIntent = PendingIntent.getBroadcast(context, 2/*requestId*/,intentContent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification mNotificationCast = buildActionNotification(context, "com.drariro.service", title,
                desc, pictureContentPendingIntent, applyText, actionDisconnectPendingIntent, true);
        // Both reflective setters must run after the notification is built, because they act on
        // the built object's extraNotification field.
        setFloatEnabled(mNotificationCast, false);
        setKeyguardEnabled(mNotificationCast, true);
        return mNotificationCast;
    }

    /**
     * Produces the cast notification without an action button and without a content intent, so
     * tapping the body does nothing.
     */
    public static Notification buildSimpleNotification(Context context, String receiverName) {
        createChannel(context);
        final String title = receiverName;
        final String desc = context.getResources().getString(R.string.notification_cast_desc);
        // Passing true then false makes it ongoing and not auto-cancelled, through the parameter
        // mapping in buildBasicNotification.
        Notification mNotificationCast = buildBasicNotification(context, "com.drariro.service", title,
                desc, null, true, false);
        setFloatEnabled(mNotificationCast, false);
        setKeyguardEnabled(mNotificationCast, true);
        return mNotificationCast;
    }

    /**
     * enableKeyguard is passed to setOngoing and ignoreDnd to setAutoCancel. When is set to now,
     * but setShowWhen(false) keeps the timestamp hidden.
     */
    private static Notification buildBasicNotification(Context context, String channelId, CharSequence title,
                                                       CharSequence desc, PendingIntent pictureContentPendingIntent,
                                                       Boolean enableKeyguard, boolean ignoreDnd) {
        Notification mNotificationCast = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(desc)
                .setContentIntent(pictureContentPendingIntent)
                .setSmallIcon(R.drawable.ic_tile_cast_rect)
                .setOngoing(enableKeyguard)
                .setAutoCancel(ignoreDnd)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .build();

        return mNotificationCast;
    }

    /**
     * Builds with NotificationCompat, adds one text-only action with icon id 0, and attaches two
     * boolean extras. enableKeyguard goes to setOngoing, while auto-cancel is always off.
     */
    private static Notification buildActionNotification(Context context, String channelId, CharSequence title,
                                                        CharSequence desc, PendingIntent pictureContentPendingIntent,
                                                        CharSequence disconnectText, PendingIntent actionDisconnectPendingIntent, Boolean enableKeyguard) {
        Bundle mExtras = new Bundle();
        mExtras.putBoolean("miui.showAction", true);
        mExtras.putBoolean("miui.expandableOnKeyguard", true);

        Notification mNotificationCast = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(desc)
                .addAction(new NotificationCompat.Action.Builder(0,
                        disconnectText, actionDisconnectPendingIntent).build())
                .setContentIntent(pictureContentPendingIntent)
                .setSmallIcon(R.drawable.ic_tile_cast_rect)
                .setOngoing(enableKeyguard)
                .setAutoCancel(false)
                .setPriority(4)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .addExtras(mExtras)
                .build();

        return mNotificationCast;
    }

    /**
     * Every public builder calls this first, so the "com.drariro.service" channel exists before a
     * notification using it is posted. Re-creating an existing channel does not reset importance
     * or sound the user has changed.
     */
    private static void createChannel(Context context) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new android.app.NotificationChannel("com.drariro.service",
                "com.drariro.service", android.app.NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setSound(null, null);
        nm.createNotificationChannel(notificationChannel);
    }

    private static final String TAG = "ML::NotificationUtil";
    /**
     * Returns the icon resource id of another installed package, which is only meaningful against
     * that package's resources, as with Icon.createWithResource(packageName, id). For a missing
     * package, or any other exception, it logs and returns 0.
     */
    private static int getAppIcon(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                return info.icon;
            } catch (PackageManager.NameNotFoundException e) {
                DrariRoLog.logErrorWithThrowable(TAG,"Failed to get app icon for package: " + pkgName, e);
            }
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable(TAG, "Error getting app icon", e);
        }
        return 0;
    }

    /**
     * Looks up extraNotification on the runtime Notification class and calls its setEnableFloat.
     * Where that field or method does not exist, the exception is swallowed and the notification
     * is left unchanged.
     */
    private static void setFloatEnabled(Notification n, boolean enable) {
        try {
            Field extraNotification = n.getClass().getDeclaredField("extraNotification");
            Object obj = extraNotification.get(n);
            Method setEnableFloat = obj.getClass().getDeclaredMethod("setEnableFloat", boolean.class);
            setEnableFloat.invoke(obj, enable);
        } catch (Exception e) { }
    }

    /**
     * Same reflective pattern as setFloatEnabled, calling setEnableKeyguard; any failure is
     * silently ignored.
     */
    private static void setKeyguardEnabled(Notification n, boolean enable) {
        try {
            Field extraNotification = n.getClass().getDeclaredField("extraNotification");
            Object obj = extraNotification.get(n);
            Method setEnableKeyguard = obj.getClass().getDeclaredMethod("setEnableKeyguard", boolean.class);
            setEnableKeyguard.invoke(obj, enable);
        } catch (Exception e) {
        }
    }

    /**
     * A fixed id of 20044 means each call replaces this app's previous notification with that id,
     * so only one casting notification is shown at a time.
     */
    public static void postNotification(Context context, Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(20044, notification);
    }



}
