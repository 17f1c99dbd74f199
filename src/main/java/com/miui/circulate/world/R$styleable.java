package com.miui.circulate.world;

/**
 * Each int[] lists the attribute IDs of one styleable and is passed to obtainStyledAttributes.
 * Each int field is a position in its array, used to read the resulting TypedArray. Fields without
 * an initializer are 0 by Java default, so Ball_draw_background_only reads the first entry.
 */
public final class R$styleable {
   public static int Ball_draw_background_only;
   public static int BorderRadius_bottom_radius;
   public static int BorderRadius_radius = 1;
   public static int BorderRadius_top_radius = 2;
   public static int DanceBarIndicator_bar_color;
   public static int DanceBarIndicator_bar_count = 1;
   public static int DanceBarIndicator_bar_dance_interval = 2;
   public static int DanceBarIndicator_bar_max_speed = 3;
   /**
    * DanceBarIndicator_bar_min_speed is 4, which reads the fifth entry of DanceBarIndicator,
    * 2130968793. Reordering an array without renumbering its index fields reads the wrong
    * attribute.
    */
   public static int DanceBarIndicator_bar_min_speed = 4;
   public static int EllipsizeTextView_isIgnoreSystemScale;
   public static int EllipsizeTextView_maxTextScale = 1;
   public static int EllipsizeTextView_small_text_size = 2;
   public static int EllipsizeTextView_small_width = 3;
   public static int GradientBlurBorderContainerParam_blur_bottomGradientBlurBorder;
   public static int GradientBlurBorderContainerParam_blur_gradientBlurBorder = 1;
   public static int GradientBlurBorderContainerParam_blur_leftGradientBlurBorder = 2;
   public static int GradientBlurBorderContainerParam_blur_rightGradientBlurBorder = 3;
   public static int GradientBlurBorderContainerParam_blur_topGradientBlurBorder = 4;
   public static int MaxHeightScrollView_maxScrollHeight;
   public static int RoundedImageViewParam_rounded_bottomLeftRadius;
   public static int RoundedImageViewParam_rounded_bottomRightRadius = 1;
   public static int RoundedImageViewParam_rounded_radius = 2;
   public static int RoundedImageViewParam_rounded_topLeftRadius = 3;
   public static int RoundedImageViewParam_rounded_topRightRadius = 4;
   public static int ScaledTextView_maxFontScale;
   public static int ScaledTextView_maxTextSize = 1;
   public static int[] Ball = new int[]{2130969261};
   public static int[] BorderRadius = new int[]{2130968831, 2130970182, 2130970641};
   public static int[] DanceBarIndicator = new int[]{2130968789, 2130968790, 2130968791, 2130968792, 2130968793};
   public static int[] EllipsizeTextView = new int[]{2130969565, 2130969816, 2130970314, 2130970315};
   public static int[] GradientBlurBorderContainerParam = new int[]{2130968811, 2130968812, 2130968813, 2130968814, 2130968815};
   public static int[] MaxHeightScrollView = new int[]{2130969815};
   public static int[] RoundedImageViewParam = new int[]{2130970210, 2130970211, 2130970212, 2130970213, 2130970214};
   public static int[] ScaledTextView = new int[]{2130969808, 2130969817};

   private R$styleable() {
   }
}
