package whitelist;

import java.util.ArrayList;

/**
 * Lists, in one public ArrayList filled once when the class is initialized, names of windows such
 * as the status bar, notification shade, control center, input method, in-call and voice or video
 * call screens, floating windows and several com.drariro windows. Entries take three shapes:
 * package/activity component names (some with a leading dot on the class), bare class names, and
 * short titles, a few ending mid-phrase like "SnapshotStartingWindow for". No lookup is declared
 * here, so how entries are matched is up to the code that reads the list.
 */
public abstract class WindowWhiteList {
    /**
     * Duplicates are not rejected, and callers can add or remove entries at run time.
     */
    public static ArrayList windows = new ArrayList();

    static {
        windows.add("StatusBar");
        windows.add("Splash Screen com.android.incallui");
        windows.add("com.android.incallui/com.android.incallui.InCallActivity");
        windows.add("com.google.android.dialer/com.android.incallui.LegacyInCallActivity");
        windows.add("com.google.android.dialer/com.android.dialer.incall.activity.ui.InCallActivity");
        windows.add("com.google.android.dialer/com.android.incallui.InCallActivity");
        windows.add("FloatAssistantView");
        windows.add("MiuiFreeformBorderView");
        windows.add("SnapshotStartingWindow for");
        windows.add("ScreenshotThumbnail");
        windows.add("com.drariro.ui.activity.ScreeningConsoleWindow");
        windows.add("FloatNotificationPanel");
        windows.add("com.tencent.mobileqq/com.tencent.av.ui.AVActivity");
        windows.add("com.tencent.mobileqq/com.tencent.av.ui.AVLoadingDialogActivity");
        windows.add("com.tencent.mobileqq/com.tencent.av.ui.VideoInviteActivity");
        windows.add("com.tencent.mobileqq/.FloatingWindow");
        windows.add("Splash Screen com.tencent.mm");
        windows.add("com.tencent.mm/com.tencent.mm.plugin.voip.ui.VideoActivity");
        windows.add("com.tencent.mm/.FloatingWindow");
        windows.add("com.whatsapp/com.whatsapp.voipcalling.VoipActivityV2");
        windows.add("com.google.android.dialer/.FloatingWindow");
        windows.add("com.miui.yellowpage/com.miui.yellowpage.activity.MarkNumberActivity");
        windows.add("com.miui.securitycenter/.FloatingWindow");
        windows.add("com.drariro.service.ui.PrivateWindow");
        windows.add("com.drariro.ui.activity.BroadcastLoadingActivity");
        windows.add("InputMethod");
        windows.add("control_center");
        windows.add("NotificationShade");
        windows.add("com.drariro.service/com.miui.circulate.world.CirculateWorldActivity");
        windows.add("MiuiBubbles");
        windows.add("com.drariro.card.frame.library.host.MLCard");
        windows.add("DynamicIslandWindow");
    }
}
