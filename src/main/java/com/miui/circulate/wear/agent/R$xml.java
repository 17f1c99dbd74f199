package com.miui.circulate.wear.agent;

/**
 * IDs of XML resources. Being non-final, these fields are read at run time and never inlined.
 */
public final class R$xml {
    public static int networking_service_list_fusion_device = 2132213794;
    public static int networking_service_list_wear_gesture = 2132213795;
    public static int networking_service_wear_input = 2132213796;
    public static int topic_filter = 2132213825;
    public static int topic_filter_input = 2132213826;

    private R$xml() {
    }
}
