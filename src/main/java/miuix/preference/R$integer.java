package miuix.preference;

/**
 * Holds the IDs of integer resources. Each ID is packed as package byte, type byte and 16-bit
 * entry. For example, 2131427332 is 0x7f0b0004: package 0x7f, type 0x0b, entry 0x0004. Every field
 * in this class shares the 0x7f0b prefix.
 */
public final class R$integer {
    /**
     * These fields are public static but not final. They are therefore not compile-time constants:
     * they cannot be switch case labels, they are read at run time rather than inlined, and any
     * code can reassign them.
     */
    public static int abc_config_activityDefaultDur = 2131427332;
    
    public static int abc_config_activityShortDur = 2131427333;
    
    public static int abc_max_action_buttons = 2131427334;
    
    public static int action_bar_appear_duration = 2131427335;
    
    public static int action_bar_disappear_duration = 2131427336;
    
    public static int action_bar_end_menu_max_item_count = 2131427337;
    
    public static int action_bar_tab_layout_weight = 2131427338;
    
    public static int action_button_exit_fade_duration = 2131427339;
    
    /**
     * The IDs jump here from entry 0x000b (2131427339) to 0x0010 (2131427344). IDs need not be
     * consecutive, so never derive one ID from another by adding an offset.
     */
    public static int button_exit_fade_duration = 2131427344;
    
    public static int cancel_button_image_alpha = 2131427345;
    
    public static int checkwidget_background_disable_alpha_dark = 2131427346;
    
    public static int checkwidget_background_disable_alpha_light = 2131427347;
    
    public static int checkwidget_background_normal_alpha_dark = 2131427348;
    
    public static int checkwidget_background_normal_alpha_light = 2131427349;
    
    public static int checkwidget_stroke_disable_alpha_dark = 2131427350;
    
    public static int checkwidget_stroke_disable_alpha_light = 2131427351;
    
    public static int checkwidget_stroke_normal_alpha_dark = 2131427352;
    
    public static int checkwidget_stroke_normal_alpha_light = 2131427353;
    
    public static int config_tooltipAnimTime = 2131427354;
    
    public static int dialog_enter_duration = 2131427357;
    
    public static int dialog_exit_duration = 2131427358;
    
    public static int dialog_exit_duration_exist_ime = 2131427359;
    
    public static int drop_down_menu_enter_duration = 2131427361;
    
    public static int drop_down_menu_exit_duration = 2131427362;
    
    public static int drop_down_menu_item_max_lines = 2131427363;
    
    public static int immersion_menu_enter_duration = 2131427365;
    
    public static int immersion_menu_exit_duration = 2131427366;
    
    /**
     * This is an integer resource ID, not the integer itself. The value has to be resolved through
     * Resources before it means anything.
     */
    public static int miuix_theme_use_third_party_theme = 2131427404;
    
    public static int preferences_detail_pane_weight = 2131427432;
    
    public static int preferences_header_pane_weight = 2131427433;
    
    public static int status_bar_notification_info_maxnum = 2131427435;
    
    public static int window_translucent_status = 2131427436;
    
    /**
     * Private constructor, so the class is only a holder of static IDs and is never instantiated.
     */
    private R$integer() {}
}
