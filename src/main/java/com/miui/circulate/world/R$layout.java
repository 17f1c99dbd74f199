package com.miui.circulate.world;

/**
 * Integer IDs of the app's layout resources, one field per layout, for setContentView or
 * LayoutInflater.inflate. Each value must match the resource table packaged with the app; changing
 * a number here alone makes inflation load a different layout or throw
 * Resources.NotFoundException. Every ID is a plain int, so passing a layout ID where a style or
 * menu ID is expected still compiles.
 */
public final class R$layout {
   /**
    * The fields are static but not final, so they are not compile-time constants. Java rejects
    * them as switch case labels, and callers read the value at run time instead of copying it into
    * their own code.
    */
   public static int activity_device_group = 2131558432;
   /**
    * Values ascend in the same order as the names, with gaps: 2131558432 above and 2131558440 here
    * are 8 apart. A gap is not a spare ID; only numbers defined by the packaged resources are
    * valid.
    */
   public static int appcirculate_card_not_find_help = 2131558440;
   public static int audio_contorl_view = 2131558445;
   public static int audio_volume_bar_view = 2131558446;
   public static int car_audio_local_control_view = 2131558452;
   public static int car_audio_remote_control_view = 2131558453;
   public static int car_audio_remote_control_view_land_with_list = 2131558454;
   public static int car_audio_remote_control_view_land_without_list = 2131558455;
   public static int car_audio_remote_control_view_with_list = 2131558456;
   public static int car_audio_remote_control_with_progress_view = 2131558457;
   public static int car_audio_remote_control_with_progress_view_land = 2131558458;
   public static int car_audio_remote_root_control_view = 2131558459;
   public static int car_local_audio_single_port = 2131558460;
   public static int car_local_audio_view = 2131558461;
   public static int car_local_audio_view_land = 2131558462;
   public static int car_remote_speaker_songs_list_port = 2131558463;
   public static int circulate_audio_glasses_device_card_land = 2131558465;
   public static int circulate_audio_glasses_device_card_port = 2131558466;
   public static int circulate_base_popup_root_layout = 2131558467;
   /**
    * A name with _land and _port forms stands for two separate resources with their own IDs, so
    * code that picks one by orientation needs both fields.
    */
   public static int circulate_bluetooth_device_card_land = 2131558468;
   public static int circulate_bluetooth_device_card_port = 2131558469;
   public static int circulate_bluetooth_sound_card_land = 2131558470;
   public static int circulate_bluetooth_sound_card_port = 2131558471;
   public static int circulate_camera_glasses_device_card_land = 2131558472;
   public static int circulate_camera_glasses_device_card_port = 2131558473;
   public static int circulate_camera_glasses_icon_view_layout = 2131558474;
   public static int circulate_card_bluetooth_camera_glasses_layout = 2131558475;
   public static int circulate_card_bluetooth_headset_layout = 2131558476;
   public static int circulate_card_device_current_state = 2131558477;
   public static int circulate_card_device_layout_battery_layout = 2131558478;
   public static int circulate_card_device_layout_land = 2131558479;
   public static int circulate_card_device_layout_port = 2131558480;
   public static int circulate_card_device_synergy = 2131558481;
   public static int circulate_card_mirror_layout = 2131558482;
   public static int circulate_card_mirror_layout_expand = 2131558483;
   public static int circulate_card_mirror_layout_expand_pad = 2131558484;
   public static int circulate_card_music_normal_layout = 2131558485;
   public static int circulate_card_remote_not_input_layout = 2131558486;
   public static int circulate_card_sticker_main_layout_land = 2131558487;
   public static int circulate_card_sticker_main_layout_port = 2131558488;
   public static int circulate_card_sticker_remote_control_land = 2131558489;
   public static int circulate_card_sticker_remote_control_port = 2131558490;
   public static int circulate_card_sticker_tv_notes_land = 2131558491;
   public static int circulate_card_sticker_tv_notes_port = 2131558492;
   public static int circulate_card_tv_source_layout = 2131558493;
   public static int circulate_headset_back_to_box_root_layout = 2131558494;
   public static int circulate_headset_detail_anc_item = 2131558496;
   public static int circulate_headset_icon_view_layout = 2131558504;
   public static int circulate_help_fragment_layout = 2131558505;
   public static int circulate_help_fragment_layout_tablet = 2131558506;
   public static int circulate_item_source_layout = 2131558507;
   public static int circulate_main_activity_layout = 2131558508;
   public static int circulate_main_fragment_layout_land_pad = 2131558509;
   public static int circulate_main_fragment_layout_land_phone = 2131558510;
   public static int circulate_main_fragment_layout_port = 2131558511;
   public static int circulate_velvavio_card_layout = 2131558512;
   public static int circulate_velvavio_more_device_btn = 2131558513;
   public static int circulate_velvavio_more_device_btn_land = 2131558514;
   public static int circulate_network_connecting = 2131558515;
   public static int circulate_pad_device_card_land = 2131558516;
   public static int circulate_pad_device_card_port = 2131558517;
   public static int circulate_pc_device_card_land = 2131558518;
   public static int circulate_pc_device_card_port = 2131558519;
   public static int circulate_phone_device_card_port = 2131558520;
   public static int circulate_tv_device_card_first_land = 2131558521;
   public static int circulate_tv_device_card_first_port = 2131558522;
   public static int circulate_tv_device_item = 2131558523;
   public static int circulate_tv_gesture_view = 2131558524;
   public static int circulate_v_audio_controller_layout = 2131558525;
   public static int circulate_v_ball = 2131558526;
   public static int circulate_v_common_header_layout_horizontal = 2131558527;
   public static int circulate_v_common_header_layout_vertical = 2131558528;
   public static int circulate_v_device_controller_layout = 2131558529;
   public static int circulate_v_headset_icon_layout = 2131558530;
   public static int circulate_v_headset_icon_with_number_layout = 2131558531;
   public static int circulate_v_root_container_layout = 2131558532;
   public static int circulate_v_root_container_layout_land = 2131558533;
   public static int circulate_v_self_controller_layout = 2131558534;
   public static int circulate_v_video_controller_layout = 2131558535;
   public static int circulate_v_video_sub_button_layout = 2131558536;
   public static int compose_device_list = 2131558537;
   public static int device_car_air_card_land = 2131558555;
   public static int device_car_air_card_port = 2131558556;
   public static int device_car_card_land = 2131558557;
   public static int device_car_card_port = 2131558558;
   public static int device_car_seat_card_land = 2131558559;
   public static int device_car_seat_card_port = 2131558560;
   public static int device_car_seat_card_unuses_land = 2131558561;
   public static int device_car_seat_card_unuses_port = 2131558562;
   public static int device_car_seat_control_card = 2131558563;
   public static int device_car_seat_heating_card = 2131558564;
   public static int device_control_service_menu_item = 2131558565;
   public static int dialog_edittext_layout = 2131558570;
   public static int guide_page_earphones = 2131558581;
   public static int guide_page_mirror = 2131558582;
   public static int guide_page_music = 2131558583;
   public static int guide_page_welcome = 2131558584;
   public static int layout_car_map_root = 2131558592;
   public static int layout_seat_control_view = 2131558603;
   public static int miuix_preference_app_layout = 2131558726;
   public static int oauth_circulate_v_common_header_layout = 2131558835;
   public static int onehop_mirror_guide_help = 2131558836;
   public static int onehop_mirror_guide_lottie = 2131558837;
   public static int onehop_mirror_guide_lottie_night = 2131558838;
   public static int page_activity_layout = 2131558839;
   public static int privacy_revoke_agreement = 2131558897;
   public static int privacy_warning = 2131558898;
   public static int qs_control_detail_melmeza_content = 2131558899;
   public static int qs_control_detail_melmeza_content_land = 2131558900;
   public static int qs_control_detail_melmeza_header = 2131558901;
   public static int remote_speaker_song_item = 2131558902;
   public static int remote_speaker_songs_list_land = 2131558903;
   public static int remote_speaker_songs_list_port = 2131558904;
   public static int settings_general_guide = 2131558910;
   public static int settings_guide_preference = 2131558911;
   public static int settings_handoff_guide = 2131558912;
   public static int settings_notification_more_feature_detail = 2131558913;
   public static int settings_refresh_preference = 2131558914;
   public static int sound_card_circulatable_device_item = 2131558915;
   public static int sound_card_circulatable_land = 2131558916;
   public static int sound_card_circulatable_port = 2131558917;
   public static int sound_card_item = 2131558918;
   public static int sound_card_land = 2131558919;
   public static int sound_card_port = 2131558920;
   public static int sound_card_setting_button_layout = 2131558921;
   public static int tv_screen_shot_popup = 2131558926;
   public static int upgrade_app_item_layout = 2131558927;
   public static int upgrade_device_item_layout = 2131558928;
   public static int upgrade_help_menu_item = 2131558929;
   public static int upgrade_loading_layout = 2131558930;
   public static int upgrade_main_fragment_layout = 2131558931;
   public static int vertical_divider = 2131558932;
   public static int watch_card_land = 2131558944;
   public static int watch_card_port = 2131558945;

   /**
    * Private so the class is never instantiated; it is used only through its static fields.
    */
   private R$layout() {
   }
}
