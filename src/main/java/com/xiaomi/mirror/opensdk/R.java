package com.xiaomi.mirror.opensdk;

final public class R {

  private R() {
  }

  public static final class attr {

    private attr() {
    }
    /**
     * 缩略图边框颜色
     */
    public static int thumbnailBorderColor = 2130773972;
    /**
     * 缩略图边框层级
     */
    public static int thumbnailBorderLevel = 2130773973;
    /**
     * 缩略图边框圆角
     */
    public static int thumbnailBorderRoundOval = 2130773974;
    /**
     * 缩略图边框宽度
     */
    public static int thumbnailBorderWidth = 2130773975;

    public static int thumbnailCountInColor = 2130773976;

    public static int thumbnailCountOutColor = 2130773977;
    /**
     * 缩略图高度
     */
    public static int thumbnailHeight = 2130773978;
    /**
     * 缩略图蒙版颜色
     */
    public static int thumbnailMaskColor = 2130773979;
    /**
     * 缩略图最大宽度
     */
    public static int thumbnailMaxWidth = 2130773980;
    /**
     * 缩略图最小宽度
     */
    public static int thumbnailMinWidth = 2130773981;
    /**
     * 缩略图阴影颜色
     */
    public static int thumbnailShadowLayerColor = 2130773982;
    /**
     * 缩略图阴影半径
     */
    public static int thumbnailShadowLayerRadius = 2130773983;
    /**
     * 缩略图阴影X轴偏移距离
     */
    public static int thumbnailShadowLayerX = 2130773984;
    /**
     * 缩略图阴影Y轴偏移距离
     */
    public static int thumbnailShadowLayerY = 2130773985;
  }

  public static final class color {

    private color() {
    }

    public static int dropdown_popup_backgroud_color = 2131099929;

    /**
     * 列表项背景色
     */
    public static int list_item_bg_color = 2131099977;
    /**
     * 列表项按压背景色
     */
    public static int list_item_bg_color_pressed = 2131099978;
    /**
     * 列表项文字颜色
     */
    public static int list_item_text_color = 2131099981;
    /**
     * 缩略图边框颜色
     */
    public static int thumbnail_border_color = 2131102217;
    /**
     * 缩略图数量颜色
     */
    public static int thumbnail_count_color = 2131102218;
  }

  public static final class dimen {

    private dimen() {
    }

    public static int menu_background_radius = 2131167161;

    public static int menu_elevation = 2131167162;

    public static int menu_icon_margin_end = 2131167163;

    public static int menu_item_height_double = 2131167164;

    public static int menu_item_height_multi = 2131167165;

    public static int menu_item_height_one = 2131167166;

    public static int menu_item_padding_left = 2131167167;

    public static int menu_item_padding_right = 2131167168;

    public static int menu_item_width = 2131167169;

    public static int menu_text_size = 2131167170;

    public static int text_max_size = 2131168710;
    /**
     * 缩略图边框圆角
     */
    public static int thumbnail_border_round_oval = 2131168711;
    /**
     * 缩略图边框宽度
     */
    public static int thumbnail_border_width = 2131168712;
    /**
     * 缩略图高度
     */
    public static int thumbnail_height = 2131168713;
    /**
     * 缩略图最大宽度
     */
    public static int thumbnail_max_width = 2131168715;
    /**
     * 缩略图最小宽度
     */
    public static int thumbnail_min_width = 2131168716;
    /**
     * 缩略图阴影半径
     */
    public static int thumbnail_shadow_layer_radius = 2131168717;
    /**
     * 缩略图阴影X轴偏移
     */
    public static int thumbnail_shadow_layer_x = 2131168718;
    /**
     * 缩略图阴影Y轴偏移
     */
    public static int thumbnail_shadow_layer_y = 2131168719;
  }

  public static final class drawable {

    private drawable() {
    }

    public static int immersion_window_bg = 2131232049;
    /**
     * 列表项背景资源
     */
    public static int list_item_bg_light = 2131232061;
    /**
     * 列表项背景资源
     */
    public static int list_item_bg_normal = 2131232062;
    /**
     * 列表项按压背景资源
     */
    public static int list_item_bg_pressed = 2131232064;
  }

  public static final class id {

    private id() {
    }

    public static int icon = 2131362480;

    public static int tag_mirror_menu_query_listener = 2131363238;

    public static int text = 2131363252;
  }

  public static final class layout {

    private layout() {
    }

    public static int immersion_popup_menu_item = 2131558589;
  }

  public static final class string {

    private string() {
    }

    public static int menu_new_display_open = 2131952937;

    public static int menu_pc_open = 2131952938;
  }

  public static final class style {

    private style() {
    }

    public static int MiuiDragShadowStyle = 2132017555;
  }

  public static final class styleable {

    private styleable() {
    }

    public static int[] MiuiDragShadow = {2130773972, 2130773973, 2130773974, 2130773975,
        2130773976, 2130773977, 2130773978, 2130773979, 2130773980, 2130773981, 2130773982,
        2130773983, 2130773984, 2130773985};

    public static int MiuiDragShadow_thumbnailBorderColor = 0;

    public static int MiuiDragShadow_thumbnailBorderLevel = 1;

    public static int MiuiDragShadow_thumbnailBorderRoundOval = 2;

    public static int MiuiDragShadow_thumbnailBorderWidth = 3;

    public static int MiuiDragShadow_thumbnailCountInColor = 4;

    public static int MiuiDragShadow_thumbnailCountOutColor = 5;

    public static int MiuiDragShadow_thumbnailHeight = 6;

    public static int MiuiDragShadow_thumbnailMaskColor = 7;

    public static int MiuiDragShadow_thumbnailMaxWidth = 8;

    public static int MiuiDragShadow_thumbnailMinWidth = 9;

    public static int MiuiDragShadow_thumbnailShadowLayerColor = 10;

    public static int MiuiDragShadow_thumbnailShadowLayerRadius = 11;

    public static int MiuiDragShadow_thumbnailShadowLayerX = 12;

    public static int MiuiDragShadow_thumbnailShadowLayerY = 13;
  }

}
