package com.miui.circulate.device.service;

public final class R {

    private R() {
    }

    /**
     * Generated drawable IDs. The fields are not final, so they cannot be switch case labels, and the
     * private constructor blocks instances.
     */
    public static final class drawable {
        public static int circulate_airpods_headphones_headset_icon = 2131231386;
        public static int circulate_airpods_headset_icon = 2131231387;
        /**
         * In every combo name the digits never decrease. There is 1_2 but no 2_1, so a name built from
         * parts must put them in ascending order before lookup.
         */
        public static int circulate_audio_group_combo_1_1 = 2131231026;
        /**
         * The values run in name order here: 1_1 is 2131231026 and 1_1_1 is 2131231027. Treat that as
         * a coincidence, not a rule to compute from.
         */
        public static int circulate_audio_group_combo_1_1_1 = 2131231027;
        public static int circulate_audio_group_combo_1_1_2 = 2131231028;
        public static int circulate_audio_group_combo_1_1_3 = 2131231029;
        public static int circulate_audio_group_combo_1_1_4 = 2131231030;
        public static int circulate_audio_group_combo_1_1_5 = 2131231031;
        public static int circulate_audio_group_combo_1_1_6 = 2131231032;
        public static int circulate_audio_group_combo_1_1_7 = 2131231033;
        public static int circulate_audio_group_combo_1_2 = 2131231034;
        public static int circulate_audio_group_combo_1_2_2 = 2131231035;
        public static int circulate_audio_group_combo_1_2_3 = 2131231036;
        public static int circulate_audio_group_combo_1_2_4 = 2131231037;
        public static int circulate_audio_group_combo_1_2_5 = 2131231038;
        public static int circulate_audio_group_combo_1_2_6 = 2131231039;
        public static int circulate_audio_group_combo_1_2_7 = 2131231040;
        public static int circulate_audio_group_combo_1_3 = 2131231041;
        public static int circulate_audio_group_combo_1_3_3 = 2131231042;
        public static int circulate_audio_group_combo_1_3_4 = 2131231043;
        public static int circulate_audio_group_combo_1_3_5 = 2131231044;
        public static int circulate_audio_group_combo_1_3_6 = 2131231045;
        public static int circulate_audio_group_combo_1_3_7 = 2131231046;
        public static int circulate_audio_group_combo_1_4 = 2131231047;
        public static int circulate_audio_group_combo_1_4_4 = 2131231048;
        public static int circulate_audio_group_combo_1_4_5 = 2131231049;
        public static int circulate_audio_group_combo_1_4_6 = 2131231050;
        public static int circulate_audio_group_combo_1_4_7 = 2131231051;
        public static int circulate_audio_group_combo_1_5 = 2131231052;
        public static int circulate_audio_group_combo_1_5_5 = 2131231053;
        public static int circulate_audio_group_combo_1_5_6 = 2131231054;
        public static int circulate_audio_group_combo_1_5_7 = 2131231055;
        public static int circulate_audio_group_combo_1_6 = 2131231056;
        public static int circulate_audio_group_combo_1_6_6 = 2131231057;
        public static int circulate_audio_group_combo_1_6_7 = 2131231058;
        public static int circulate_audio_group_combo_1_7 = 2131231059;
        public static int circulate_audio_group_combo_1_7_7 = 2131231060;
        /**
         * Pairs and triples interleave by name. 2_2 is 2131231061 and 2_2_2 is 2131231062, so an ID
         * offset does not map a pair to a triple.
         */
        public static int circulate_audio_group_combo_2_2 = 2131231061;
        public static int circulate_audio_group_combo_2_2_2 = 2131231062;
        public static int circulate_audio_group_combo_2_2_3 = 2131231063;
        public static int circulate_audio_group_combo_2_2_4 = 2131231064;
        public static int circulate_audio_group_combo_2_2_5 = 2131231065;
        public static int circulate_audio_group_combo_2_2_6 = 2131231066;
        public static int circulate_audio_group_combo_2_2_7 = 2131231067;
        public static int circulate_audio_group_combo_2_3 = 2131231068;
        public static int circulate_audio_group_combo_2_3_3 = 2131231069;
        public static int circulate_audio_group_combo_2_3_4 = 2131231070;
        public static int circulate_audio_group_combo_2_3_5 = 2131231071;
        public static int circulate_audio_group_combo_2_3_6 = 2131231072;
        public static int circulate_audio_group_combo_2_3_7 = 2131231073;
        public static int circulate_audio_group_combo_2_4 = 2131231074;
        public static int circulate_audio_group_combo_2_4_4 = 2131231075;
        public static int circulate_audio_group_combo_2_4_5 = 2131231076;
        public static int circulate_audio_group_combo_2_4_6 = 2131231077;
        public static int circulate_audio_group_combo_2_4_7 = 2131231078;
        public static int circulate_audio_group_combo_2_5 = 2131231079;
        public static int circulate_audio_group_combo_2_5_5 = 2131231080;
        public static int circulate_audio_group_combo_2_5_6 = 2131231081;
        public static int circulate_audio_group_combo_2_5_7 = 2131231082;
        public static int circulate_audio_group_combo_2_6 = 2131231083;
        public static int circulate_audio_group_combo_2_6_6 = 2131231084;
        public static int circulate_audio_group_combo_2_6_7 = 2131231085;
        public static int circulate_audio_group_combo_2_7 = 2131231086;
        public static int circulate_audio_group_combo_2_7_7 = 2131231087;
        public static int circulate_audio_group_combo_3_3 = 2131231088;
        public static int circulate_audio_group_combo_3_3_3 = 2131231089;
        public static int circulate_audio_group_combo_3_3_4 = 2131231090;
        public static int circulate_audio_group_combo_3_3_5 = 2131231091;
        public static int circulate_audio_group_combo_3_3_6 = 2131231092;
        public static int circulate_audio_group_combo_3_3_7 = 2131231093;
        public static int circulate_audio_group_combo_3_4 = 2131231094;
        public static int circulate_audio_group_combo_3_4_4 = 2131231095;
        public static int circulate_audio_group_combo_3_4_5 = 2131231096;
        public static int circulate_audio_group_combo_3_4_6 = 2131231097;
        public static int circulate_audio_group_combo_3_4_7 = 2131231098;
        public static int circulate_audio_group_combo_3_5 = 2131231099;
        public static int circulate_audio_group_combo_3_5_5 = 2131231100;
        public static int circulate_audio_group_combo_3_5_6 = 2131231101;
        public static int circulate_audio_group_combo_3_5_7 = 2131231102;
        public static int circulate_audio_group_combo_3_6 = 2131231103;
        public static int circulate_audio_group_combo_3_6_6 = 2131231104;
        public static int circulate_audio_group_combo_3_6_7 = 2131231105;
        public static int circulate_audio_group_combo_3_7 = 2131231106;
        public static int circulate_audio_group_combo_3_7_7 = 2131231107;
        public static int circulate_audio_group_combo_4_4 = 2131231108;
        public static int circulate_audio_group_combo_4_4_4 = 2131231109;
        public static int circulate_audio_group_combo_4_4_5 = 2131231110;
        public static int circulate_audio_group_combo_4_4_6 = 2131231111;
        public static int circulate_audio_group_combo_4_4_7 = 2131231112;
        public static int circulate_audio_group_combo_4_5 = 2131231113;
        public static int circulate_audio_group_combo_4_5_5 = 2131231114;
        public static int circulate_audio_group_combo_4_5_6 = 2131231115;
        public static int circulate_audio_group_combo_4_5_7 = 2131231116;
        public static int circulate_audio_group_combo_4_6 = 2131231117;
        public static int circulate_audio_group_combo_4_6_6 = 2131231118;
        public static int circulate_audio_group_combo_4_6_7 = 2131231119;
        public static int circulate_audio_group_combo_4_7 = 2131231120;
        public static int circulate_audio_group_combo_4_7_7 = 2131231121;
        public static int circulate_audio_group_combo_5_5 = 2131231122;
        public static int circulate_audio_group_combo_5_5_5 = 2131231123;
        public static int circulate_audio_group_combo_5_5_6 = 2131231124;
        public static int circulate_audio_group_combo_5_5_7 = 2131231125;
        public static int circulate_audio_group_combo_5_6 = 2131231126;
        public static int circulate_audio_group_combo_5_6_6 = 2131231127;
        public static int circulate_audio_group_combo_5_6_7 = 2131231128;
        public static int circulate_audio_group_combo_5_7 = 2131231129;
        public static int circulate_audio_group_combo_5_7_7 = 2131231130;
        public static int circulate_audio_group_combo_6_6 = 2131231131;
        public static int circulate_audio_group_combo_6_6_6 = 2131231132;
        public static int circulate_audio_group_combo_6_6_7 = 2131231133;
        public static int circulate_audio_group_combo_6_7 = 2131231134;
        public static int circulate_audio_group_combo_6_7_7 = 2131231135;
        public static int circulate_audio_group_combo_7_7 = 2131231136;
        /**
         * This is the last triple, 7_7_7 = 2131231137. Nothing above 7 has a triple form.
         */
        public static int circulate_audio_group_combo_7_7_7 = 2131231137;
        /**
         * 8_8 is 2131232560 and 9_9 is 2131231388, far from the other combos and from each other.
         * Never derive them by adding to 7_7 (2131231136).
         */
        public static int circulate_audio_group_combo_8_8 = 2131232560;
        /**
         * No 8_8_8 or 9_9_9 field exists, so a lookup for those names finds nothing.
         */
        public static int circulate_audio_group_combo_9_9 = 2131231388;
        /**
         * Device icons use two ID ranges, 21312314xx and 21312325xx, whatever their name. Neither sort
         * order nor adjacency says anything about related icons.
         */
        public static int circulate_device_audio_group = 2131232539;
        public static int circulate_device_band = 2131232554;
        public static int circulate_device_bluetooth = 2131232540;
        public static int circulate_device_bt_car_kit = 2131231456;
        public static int circulate_device_bt_headset = 2131231457;
        public static int circulate_device_bt_speaker = 2131231458;
        public static int circulate_device_camera = 2131232557;
        public static int circulate_device_camera_glasses_large = 2131231459;
        public static int circulate_device_camera_glasses_small = 2131231460;
        public static int circulate_device_car = 2131232541;
        public static int circulate_device_glasses = 2131232559;
        public static int circulate_device_headset_headphones = 2131231462;
        public static int circulate_device_headset_openwear = 2131231463;
        public static int circulate_device_hypermind = 2131232558;
        public static int circulate_device_ipad = 2131232516;
        public static int circulate_device_notebook = 2131232515;
        public static int circulate_device_phone = 2131232513;
        public static int circulate_device_screen_sound_oh11 = 2131231467;
        public static int circulate_device_screen_sound_oh27 = 2131231468;
        public static int circulate_device_screen_sound_x06a = 2131231469;
        public static int circulate_device_screen_sound_x08a = 2131231470;
        public static int circulate_device_screen_sound_x08c = 2131231471;
        public static int circulate_device_screen_sound_x10a = 2131231472;
        public static int circulate_device_screen_sound_x4b = 2131231473;
        public static int circulate_device_screen_sound_x8f = 2131231474;
        /**
         * circulate_device_sound, circulate_device_soundmove and circulate_device_soundpro sit at
         * 2131231197 to 2131231199. They are apart from the underscored sound_* names.
         */
        public static int circulate_device_sound = 2131231197;
        public static int circulate_device_sound_m11a = 2131231475;
        /**
         * sound_move (2131231476) and soundmove (2131231198) are separate fields with different
         * values, so one cannot stand in for the other.
         */
        public static int circulate_device_sound_move = 2131231476;
        public static int circulate_device_sound_oh1m = 2131231477;
        public static int circulate_device_sound_oh31p = 2131231478;
        public static int circulate_device_sound_oh3r = 2131231479;
        public static int circulate_device_sound_oh3s = 2131231480;
        /**
         * sound_pro_oh2 and sound_pro_oh2p are distinct from soundpro (2131231199). Each name selects
         * its own drawable.
         */
        public static int circulate_device_sound_pro_oh2 = 2131231481;
        public static int circulate_device_sound_pro_oh2p = 2131231482;
        public static int circulate_device_sound_xiaoaipro = 2131231483;
        public static int circulate_device_sound_xiaoaipro_art = 2131231484;
        public static int circulate_device_sound_xiaoaipro_l06a = 2131231485;
        public static int circulate_device_sound_xiaoaipro_l15a = 2131231486;
        public static int circulate_device_soundmove = 2131231198;
        public static int circulate_device_soundpro = 2131231199;
        public static int circulate_device_speaker = 2131232512;
        public static int circulate_device_speaker_withscreen = 2131232517;
        public static int circulate_device_television = 2131232518;
        public static int circulate_device_watch = 2131232555;
        public static int circulate_device_watch_square = 2131232556;
        /**
         * Three headset-like icons have unrelated IDs: 2131232538, 2131231543, and the airpods ones
         * near 2131231386.
         */
        public static int circulate_headset_icon = 2131232538;
        public static int circulate_single_battery_headset_icon = 2131231543;

        private drawable() {
        }
    }

    /**
     * Generated string IDs. The fields are not final, and the private constructor blocks instances.
     */
    public static final class string {
        public static int melmeza_group_device_title_talkback = 2131952963;
        public static int sound_group_title_talkback = 2131953740;
        public static int tv_group_title_talkback = 2131953885;

        private string() {
        }
    }

    /**
     * Same value as FullTransparent in com.miui.circulate.device.api.R.style. Editing either one alone
     * splits the two names apart.
     */
    public static final class style {
        public static int FullTransparent = 2132017514;

        private style() {
        }
    }
}
