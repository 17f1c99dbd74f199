package miuix.preference;

/**
 * Holds the IDs of plurals resources, all with the prefix 0x7f11. For example, 2131820544 is
 * 0x7f110000.
 */
public final class R$plurals {
    public static int a_hour_ago = 2131820544;
    
    public static int abbrev_a_hour_ago = 2131820545;
    
    public static int abbrev_half_hour_ago = 2131820546;
    
    public static int abbrev_in_a_hour = 2131820547;
    
    public static int abbrev_in_half_hour = 2131820548;
    
    public static int abbrev_in_less_than_one_minute = 2131820549;
    
    public static int abbrev_in_num_minutes = 2131820550;
    
    public static int abbrev_less_than_one_minute_ago = 2131820551;
    
    public static int abbrev_num_minutes_ago = 2131820552;
    
    /**
     * The entry jumps from 0x0008 (2131820552) to 0x0013 (2131820563). IDs need not be
     * consecutive.
     */
    public static int half_hour_ago = 2131820563;
    
    public static int in_a_hour = 2131820564;
    
    public static int in_half_hour = 2131820565;
    
    public static int in_less_than_one_minute = 2131820566;
    
    public static int in_num_minutes = 2131820567;
    
    public static int less_than_one_minute_ago = 2131820568;
    
    public static int miuix_appcompat_items_selected = 2131820569;
    
    public static int miuix_indexer_selected = 2131820570;
    
    public static int num_minutes_ago = 2131820572;
    
    /**
     * Private constructor, so the class is never instantiated.
     */
    private R$plurals() {}
}
