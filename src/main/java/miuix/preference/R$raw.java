package miuix.preference;

public final class R$raw {
    private R$raw() {
    }

    /**
     * The hex form is the same packed ID as the decimal fields elsewhere. 0x7f120003 is type 0x12,
     * entry 3.
     */
    public static int music_player_tracker = 0x7f120003;
    public static int music_player_tracker_middle = 0x7f120004;
    public static int number_picker_value_change = 0x7f120007;
}
