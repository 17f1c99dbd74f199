package com.xiaomi.vtcamera;

/**
 * String resource IDs. Get the text through Context.getString, since printing the int shows only
 * the identifier. Field names are used exactly as spelled, so code must refer to them with that
 * spelling.
 */
public final class R$string {
  public static int app_name_vtcamera=0x7f130038;
  
  public static int ask_for_using_camera=0x7f13006d;
  
  public static int back_camera=0x7f130073;
  
  public static int camera_permission_dialog_message=0x7f1300a2;
  
  public static int camera_permission_dialog_negative=0x7f1300a3;
  
  public static int camera_permission_dialog_positive=0x7f1300a4;
  
  public static int camera_permission_dialog_title=0x7f1300a5;
  
  public static int camera_permission_timeout_toast=0x7f1300a6;
  
  public static int can_not_associate=0x7f1300a9;
  
  public static int connection_failed=0x7f130319;
  
  public static int device_busy=0x7f130343;
  
  public static int distributed_hardware_info_provider_authority=0x7f1303ae;
  
  public static int distributed_hardware_info_version=0x7f1303af;
  
  public static int front_camera=0x7f130428;
  
  public static int get_params=0x7f13042f;
  
  public static int launch_rational=0x7f1304fc;
  
  public static int location_rational=0x7f130501;
  
  public static int no_remote_device=0x7f130620;
  
  public static int ok=0x7f13065b;
  
  public static int open_camera=0x7f130662;
  
  public static int param_template=0x7f130675;
  
  public static int please_select_device=0x7f130766;
  
  public static int prompt_camera_ocuppied=0x7f1307bd;
  
  public static int required_permissions=0x7f1307ce;
  
  public static int select_remote_device=0x7f130808;
  
  public static int server_activity_task_tips=0x7f13080b;
  
  public static int server_camera_disconnected=0x7f13080c;
  
  public static int server_camera_occupied=0x7f13080d;
  
  public static int server_toast_camera_prepare=0x7f13080e;
  
  public static int set_params=0x7f130811;
  
  public static int sever_stream_beauty=0x7f13081b;
  
  public static int sever_stream_control_btn_exit=0x7f13081c;
  
  public static int sever_stream_control_btn_pause=0x7f13081d;
  
  public static int sever_stream_control_btn_preview=0x7f13081e;
  
  public static int sever_stream_control_btn_resume=0x7f13081f;
  
  public static int sever_stream_push_state_idle=0x7f130820;
  
  public static int sever_stream_push_state_idle2=0x7f130821;
  
  public static int sever_stream_push_state_pause=0x7f130822;
  
  public static int sever_stream_push_state_pushing=0x7f130823;
  
  public static int sever_switch_camera=0x7f130824;
  
  public static int sever_switch_camera_front=0x7f130825;
  
  public static int sever_switch_camera_rear=0x7f130826;
  
  public static int start_associate=0x7f13084d;
  
  public static int start_association=0x7f13084e;
  
  public static int stop_associate=0x7f13086e;
  
  public static int stop_associate_success=0x7f13086f;
  
  public static int talkback_beauty_off=0x7f13087d;
  
  public static int talkback_beauty_on=0x7f13087e;
  
  public static int talkback_beauty_value=0x7f13087f;
  
  public static int talkback_stream_has_resume=0x7f130880;
  
  public static int talkback_stream_has_stop=0x7f130881;
  
  public static int talkback_stream_pause=0x7f130882;
  
  public static int talkback_stream_resume=0x7f130883;
  
  public static int talkback_stream_stop=0x7f130884;
  
  public static int talkback_stream_switch=0x7f130885;
  
  public static int test_file=0x7f130889;
  
  public static int unlock_screen_to_authorize_camera=0x7f1308e1;
  
  private R$string() {}
}
