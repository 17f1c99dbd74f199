package com.drariro.service;

/**
 * IDs of XML resources such as preference screens and the network security config, each loaded by
 * its ID. The values are not final, so code reads them at run time.
 */
public final class R$xml {
    public static int debug_mode_settings = 2132213774;
    public static int mirror_aiaction_data_noui = 2132213792;
    public static int network_security_config = 2132213793;
    public static int permission_description = 2132213800;
    public static int screen_projection_example_global = 2132213801;
    public static int screen_projection_examples = 2132213802;
    public static int screen_projection_examples_pad = 2132213803;
    public static int screen_projection_privacy = 2132213804;
    public static int screen_projection_settings = 2132213805;
    public static int screen_projection_settings_new = 2132213806;
    public static int screen_projection_settings_opt = 2132213807;
    public static int screen_projection_specification_horizontal = 2132213808;
    public static int screen_projection_specification_internal = 2132213809;
    public static int screen_projection_specification_pad = 2132213810;
    public static int trust_device_manager = 2132213828;

    private R$xml() {
    }
}
