/*
 * Builds a static list of window and component identifier strings, filled once by the static
 * initializer and exposed for other code to read.
 */
package com.drariro.data;

import java.util.ArrayList;

public class ProjectionBlackList {
    /**
     * Entries come in two shapes: package/class component names, including short forms like
     * package/.FloatingWindow, and bare titles such as StatusBar; as a plain ArrayList it keeps
     * duplicates and is searched linearly.
     */
    public static ArrayList<String> BLACK_LIST = new ArrayList<>();
    static {
        BLACK_LIST.add("StatusBar");
        BLACK_LIST.add("Splash Screen com.android.incallui");
        BLACK_LIST.add("com.android.incallui/com.android.incallui.InCallActivity");
        BLACK_LIST.add("com.google.android.dialer/com.android.incallui.LegacyInCallActivity");
        BLACK_LIST.add("FloatAssistantView");
        BLACK_LIST.add("MiuiFreeformBorderView");
        BLACK_LIST.add("SnapshotStartingWindow for");
        BLACK_LIST.add("ScreenshotThumbnail");
        BLACK_LIST.add("com.drariro.ui.activity.ScreeningConsoleWindow");
        BLACK_LIST.add("FloatNotificationPanel");
        BLACK_LIST.add("com.tencent.mobileqq/com.tencent.av.ui.AVActivity");
        BLACK_LIST.add("com.tencent.mobileqq/com.tencent.av.ui.AVLoadingDialogActivity");
        BLACK_LIST.add("com.tencent.mobileqq/com.tencent.av.ui.VideoInviteActivity");
        BLACK_LIST.add("com.tencent.mobileqq/.FloatingWindow");
        BLACK_LIST.add("Splash Screen com.tencent.mm");
        BLACK_LIST.add("com.tencent.mm/com.tencent.mm.plugin.voip.ui.VideoActivity");
        BLACK_LIST.add("com.tencent.mm/.FloatingWindow");
        BLACK_LIST.add("com.whatsapp/com.whatsapp.voipcalling.VoipActivityV2");
        BLACK_LIST.add("com.google.android.dialer/com.android.incallui.InCallActivity");
        BLACK_LIST.add("com.google.android.dialer/.FloatingWindow");
        BLACK_LIST.add("com.miui.yellowpage/com.miui.yellowpage.activity.MarkNumberActivity");
        BLACK_LIST.add("com.miui.securitycenter/.FloatingWindow");

        // This app's own private window and loading activity are listed by fully qualified class
        // name alone, with no package/ prefix.
        BLACK_LIST.add("com.drariro.service.ui.PrivateWindow");
        BLACK_LIST.add("com.drariro.ui.activity.BroadcastLoadingActivity");

        // These three are bare names with no package, unlike the component entries above.
        BLACK_LIST.add("InputMethod");
        BLACK_LIST.add("control_center");
        BLACK_LIST.add("NotificationShade");

        // Unlike this app's other entries, this one uses the package/class form, naming a class
        // from another namespace under the app's service package.
        BLACK_LIST.add("com.drariro.service/com.miui.circulate.world.CirculateWorldActivity");

        BLACK_LIST.add("MiuiBubbles");
    }

}
