package miuix.springback;

public final class R {

    private R() {
    }

    /**
     * Holds Android color resource ids, one per field. Each value has the form 0xPPTTEEEE: a package
     * byte, a type byte and a 16-bit entry index. Example: 0x7f060024 splits into package 0x7f, type
     * 0x06 and entry 0x0024, which is 36. Every field in this class shares the 0x7f06 prefix, so only
     * the entry index tells them apart.
     */
    public static final class color {
      /**
       * These fields are static but not final, so javac never treats them as compile-time constants.
       * Each use reads the field at run time instead of copying the number into the caller. For the
       * same reason none of them can be a case label in a switch statement or an annotation value;
       * compare them with if-else chains instead. Being non-final also means one assignment anywhere
       * would change the id every later reader gets, so treat them as read-only.
       */
      public static int androidx_core_ripple_material_light=0x7f060024;
      public static int androidx_core_secondary_text_default_material_light=0x7f060025;
      /**
       * Ids are not contiguous across the class. The previous field is 0x7f060025 and this one is
       * 0x7f060673, a jump of 0x64e (1614) in the entry index. Never derive an id by adding an offset
       * to a neighbouring field; always name the field itself.
       */
      public static int miuix_color_apricotorange_dark_level1=0x7f060673;
      public static int miuix_color_apricotorange_dark_level2=0x7f060674;
      public static int miuix_color_apricotorange_light_level1=0x7f060675;
      public static int miuix_color_apricotorange_light_level2=0x7f060676;
      public static int miuix_color_black_level1=0x7f060677;
      /**
       * Fields are sorted by plain character order on the name, and that order fixes the ids. The
       * digit '0' (0x30) sorts before '_' (0x5F), so level10 (0x7f060678) falls between level1
       * (0x7f060677) and level1_1 (0x7f060679). Id order therefore does not follow the numeric level.
       * Code that walks a range of levels must list the fields explicitly rather than step through
       * ids.
       */
      public static int miuix_color_black_level10=0x7f060678;
      public static int miuix_color_black_level1_1=0x7f060679;
      public static int miuix_color_black_level2=0x7f06067a;
      public static int miuix_color_black_level3=0x7f06067b;
      public static int miuix_color_black_level3_1=0x7f06067c;
      public static int miuix_color_black_level4=0x7f06067d;
      public static int miuix_color_black_level4_1=0x7f06067e;
      public static int miuix_color_black_level5=0x7f06067f;
      public static int miuix_color_black_level6=0x7f060680;
      public static int miuix_color_black_level6_1=0x7f060681;
      public static int miuix_color_black_level6_2=0x7f060682;
      public static int miuix_color_black_level7=0x7f060683;
      public static int miuix_color_black_level8=0x7f060684;
      public static int miuix_color_black_level9=0x7f060685;
      public static int miuix_color_black_solid_10=0x7f060686;
      /**
       * The same sort rule puts solid_100 (0x7f060687) between solid_10 and solid_20, because a
       * shorter prefix sorts first and '1' sorts before '2'. The steps are also uneven (45, 65 and 75
       * appear), so the suffix cannot be turned into a position. Example: black_solid_50 is
       * 0x7f06068c, the seventh field counted from black_solid_10 at 0x7f060686, not the fifth.
       */
      public static int miuix_color_black_solid_100=0x7f060687;
      public static int miuix_color_black_solid_20=0x7f060688;
      public static int miuix_color_black_solid_30=0x7f060689;
      public static int miuix_color_black_solid_40=0x7f06068a;
      public static int miuix_color_black_solid_45=0x7f06068b;
      public static int miuix_color_black_solid_50=0x7f06068c;
      public static int miuix_color_black_solid_60=0x7f06068d;
      public static int miuix_color_black_solid_65=0x7f06068e;
      public static int miuix_color_black_solid_70=0x7f06068f;
      public static int miuix_color_black_solid_75=0x7f060690;
      public static int miuix_color_black_solid_80=0x7f060691;
      public static int miuix_color_black_solid_90=0x7f060692;
      public static int miuix_color_blue_dark_level1=0x7f060693;
      public static int miuix_color_blue_dark_level2=0x7f060694;
      public static int miuix_color_blue_dark_level3=0x7f060695;
      public static int miuix_color_blue_dark_primary_default=0x7f060696;
      public static int miuix_color_blue_dark_primary_disable=0x7f060697;
      public static int miuix_color_blue_dark_primary_hover=0x7f060698;
      public static int miuix_color_blue_dark_primary_pressed=0x7f060699;
      public static int miuix_color_blue_dark_secondary_default=0x7f06069a;
      public static int miuix_color_blue_dark_secondary_disable=0x7f06069b;
      public static int miuix_color_blue_dark_secondary_hover=0x7f06069c;
      public static int miuix_color_blue_dark_secondary_pressed=0x7f06069d;
      public static int miuix_color_blue_dark_solid_level1=0x7f06069e;
      public static int miuix_color_blue_dark_solid_level2=0x7f06069f;
      public static int miuix_color_blue_dark_solid_level3=0x7f0606a0;
      public static int miuix_color_blue_light_level1=0x7f0606a1;
      public static int miuix_color_blue_light_level2=0x7f0606a2;
      public static int miuix_color_blue_light_level3=0x7f0606a3;
      public static int miuix_color_blue_light_primary_default=0x7f0606a4;
      public static int miuix_color_blue_light_primary_disable=0x7f0606a5;
      public static int miuix_color_blue_light_primary_hover=0x7f0606a6;
      public static int miuix_color_blue_light_primary_pressed=0x7f0606a7;
      public static int miuix_color_blue_light_secondary_default=0x7f0606a8;
      public static int miuix_color_blue_light_secondary_disable=0x7f0606a9;
      public static int miuix_color_blue_light_secondary_hover=0x7f0606aa;
      public static int miuix_color_blue_light_secondary_pressed=0x7f0606ab;
      public static int miuix_color_blue_light_solid_level1=0x7f0606ac;
      public static int miuix_color_blue_light_solid_level2=0x7f0606ad;
      public static int miuix_color_blue_light_solid_level3=0x7f0606ae;
      /**
       * This group has no 45, 65 or 75 entries, so a given suffix sits at a different offset in each
       * hue. Example: blue_solid_50 is 0x7f0606b4, the sixth field from blue_solid_10 (0x7f0606af),
       * while black_solid_50 is the seventh from its own start. No fixed stride maps one hue's ids
       * onto another's.
       */
      public static int miuix_color_blue_solid_10=0x7f0606af;
      public static int miuix_color_blue_solid_100=0x7f0606b0;
      public static int miuix_color_blue_solid_20=0x7f0606b1;
      public static int miuix_color_blue_solid_30=0x7f0606b2;
      public static int miuix_color_blue_solid_40=0x7f0606b3;
      public static int miuix_color_blue_solid_50=0x7f0606b4;
      public static int miuix_color_blue_solid_60=0x7f0606b5;
      public static int miuix_color_blue_solid_70=0x7f0606b6;
      public static int miuix_color_blue_solid_80=0x7f0606b7;
      public static int miuix_color_blue_solid_90=0x7f0606b8;
      public static int miuix_color_chartreuse_dark_level1=0x7f0606b9;
      public static int miuix_color_chartreuse_light_level1=0x7f0606ba;
      public static int miuix_color_cyan_dark_level1=0x7f0606bb;
      public static int miuix_color_cyan_light_level1=0x7f0606bc;
      public static int miuix_color_dark_hovered_mask=0x7f0606bd;
      public static int miuix_color_dark_pressed_mask=0x7f0606be;
      public static int miuix_color_deep_orange_dark_level1=0x7f0606bf;
      public static int miuix_color_deep_orange_dark_level2=0x7f0606c0;
      public static int miuix_color_deep_orange_dark_level3=0x7f0606c1;
      public static int miuix_color_deep_orange_dark_primary_default=0x7f0606c2;
      public static int miuix_color_deep_orange_dark_primary_disable=0x7f0606c3;
      public static int miuix_color_deep_orange_dark_primary_hover=0x7f0606c4;
      public static int miuix_color_deep_orange_dark_primary_pressed=0x7f0606c5;
      public static int miuix_color_deep_orange_dark_secondary_default=0x7f0606c6;
      public static int miuix_color_deep_orange_dark_secondary_disable=0x7f0606c7;
      public static int miuix_color_deep_orange_dark_secondary_hover=0x7f0606c8;
      public static int miuix_color_deep_orange_dark_secondary_pressed=0x7f0606c9;
      public static int miuix_color_deep_orange_dark_solid_level1=0x7f0606ca;
      public static int miuix_color_deep_orange_dark_solid_level2=0x7f0606cb;
      public static int miuix_color_deep_orange_dark_solid_level3=0x7f0606cc;
      public static int miuix_color_deep_orange_light_level1=0x7f0606cd;
      public static int miuix_color_deep_orange_light_level2=0x7f0606ce;
      public static int miuix_color_deep_orange_light_level3=0x7f0606cf;
      public static int miuix_color_deep_orange_light_primary_default=0x7f0606d0;
      public static int miuix_color_deep_orange_light_primary_disable=0x7f0606d1;
      public static int miuix_color_deep_orange_light_primary_hover=0x7f0606d2;
      public static int miuix_color_deep_orange_light_primary_pressed=0x7f0606d3;
      public static int miuix_color_deep_orange_light_secondary_default=0x7f0606d4;
      public static int miuix_color_deep_orange_light_secondary_disable=0x7f0606d5;
      public static int miuix_color_deep_orange_light_secondary_hover=0x7f0606d6;
      public static int miuix_color_deep_orange_light_secondary_pressed=0x7f0606d7;
      public static int miuix_color_deep_orange_light_solid_level1=0x7f0606d8;
      public static int miuix_color_deep_orange_light_solid_level2=0x7f0606d9;
      public static int miuix_color_deep_orange_light_solid_level3=0x7f0606da;
      public static int miuix_color_deep_red_dark_level1=0x7f0606db;
      public static int miuix_color_deep_red_dark_level2=0x7f0606dc;
      public static int miuix_color_deep_red_dark_level3=0x7f0606dd;
      public static int miuix_color_deep_red_dark_primary_default=0x7f0606de;
      public static int miuix_color_deep_red_dark_primary_disable=0x7f0606df;
      public static int miuix_color_deep_red_dark_primary_hover=0x7f0606e0;
      public static int miuix_color_deep_red_dark_primary_pressed=0x7f0606e1;
      public static int miuix_color_deep_red_dark_secondary_default=0x7f0606e2;
      public static int miuix_color_deep_red_dark_secondary_disable=0x7f0606e3;
      public static int miuix_color_deep_red_dark_secondary_hover=0x7f0606e4;
      public static int miuix_color_deep_red_dark_secondary_pressed=0x7f0606e5;
      public static int miuix_color_deep_red_dark_solid_level1=0x7f0606e6;
      public static int miuix_color_deep_red_dark_solid_level2=0x7f0606e7;
      public static int miuix_color_deep_red_dark_solid_level3=0x7f0606e8;
      public static int miuix_color_deep_red_light_level1=0x7f0606e9;
      public static int miuix_color_deep_red_light_level2=0x7f0606ea;
      public static int miuix_color_deep_red_light_level3=0x7f0606eb;
      public static int miuix_color_deep_red_light_primary_default=0x7f0606ec;
      public static int miuix_color_deep_red_light_primary_disable=0x7f0606ed;
      public static int miuix_color_deep_red_light_primary_hover=0x7f0606ee;
      public static int miuix_color_deep_red_light_primary_pressed=0x7f0606ef;
      public static int miuix_color_deep_red_light_secondary_default=0x7f0606f0;
      public static int miuix_color_deep_red_light_secondary_disable=0x7f0606f1;
      public static int miuix_color_deep_red_light_secondary_hover=0x7f0606f2;
      public static int miuix_color_deep_red_light_secondary_pressed=0x7f0606f3;
      public static int miuix_color_deep_red_light_solid_level1=0x7f0606f4;
      public static int miuix_color_deep_red_light_solid_level2=0x7f0606f5;
      public static int miuix_color_deep_red_light_solid_level3=0x7f0606f6;
      public static int miuix_color_deeporange_solid_10=0x7f0606f7;
      public static int miuix_color_deeporange_solid_100=0x7f0606f8;
      public static int miuix_color_deeporange_solid_20=0x7f0606f9;
      public static int miuix_color_deeporange_solid_30=0x7f0606fa;
      public static int miuix_color_deeporange_solid_40=0x7f0606fb;
      public static int miuix_color_deeporange_solid_50=0x7f0606fc;
      public static int miuix_color_deeporange_solid_60=0x7f0606fd;
      public static int miuix_color_deeporange_solid_70=0x7f0606fe;
      public static int miuix_color_deeporange_solid_80=0x7f0606ff;
      public static int miuix_color_deeporange_solid_90=0x7f060700;
      public static int miuix_color_fg_common_state_dark=0x7f060701;
      public static int miuix_color_fg_common_state_light=0x7f060702;
      public static int miuix_color_green_dark_level1=0x7f060703;
      public static int miuix_color_green_dark_level2=0x7f060704;
      public static int miuix_color_green_dark_level3=0x7f060705;
      public static int miuix_color_green_dark_primary_default=0x7f060706;
      public static int miuix_color_green_dark_primary_disable=0x7f060707;
      public static int miuix_color_green_dark_primary_hover=0x7f060708;
      public static int miuix_color_green_dark_primary_pressed=0x7f060709;
      public static int miuix_color_green_dark_secondary_default=0x7f06070a;
      public static int miuix_color_green_dark_secondary_disable=0x7f06070b;
      public static int miuix_color_green_dark_secondary_hover=0x7f06070c;
      public static int miuix_color_green_dark_secondary_pressed=0x7f06070d;
      public static int miuix_color_green_dark_solid_level1=0x7f06070e;
      public static int miuix_color_green_dark_solid_level2=0x7f06070f;
      public static int miuix_color_green_dark_solid_level3=0x7f060710;
      public static int miuix_color_green_light_level1=0x7f060711;
      public static int miuix_color_green_light_level2=0x7f060712;
      public static int miuix_color_green_light_level3=0x7f060713;
      public static int miuix_color_green_light_primary_default=0x7f060714;
      public static int miuix_color_green_light_primary_disable=0x7f060715;
      public static int miuix_color_green_light_primary_hover=0x7f060716;
      public static int miuix_color_green_light_primary_pressed=0x7f060717;
      public static int miuix_color_green_light_secondary_default=0x7f060718;
      public static int miuix_color_green_light_secondary_disable=0x7f060719;
      public static int miuix_color_green_light_secondary_hover=0x7f06071a;
      public static int miuix_color_green_light_secondary_pressed=0x7f06071b;
      public static int miuix_color_green_light_solid_level1=0x7f06071c;
      public static int miuix_color_green_light_solid_level2=0x7f06071d;
      public static int miuix_color_green_light_solid_level3=0x7f06071e;
      public static int miuix_color_green_solid_10=0x7f06071f;
      public static int miuix_color_green_solid_100=0x7f060720;
      public static int miuix_color_green_solid_20=0x7f060721;
      public static int miuix_color_green_solid_30=0x7f060722;
      public static int miuix_color_green_solid_40=0x7f060723;
      public static int miuix_color_green_solid_50=0x7f060724;
      public static int miuix_color_green_solid_60=0x7f060725;
      public static int miuix_color_green_solid_70=0x7f060726;
      public static int miuix_color_green_solid_80=0x7f060727;
      public static int miuix_color_green_solid_90=0x7f060728;
      public static int miuix_color_grey_dark_level1=0x7f060729;
      public static int miuix_color_grey_dark_level2=0x7f06072a;
      public static int miuix_color_grey_dark_level3=0x7f06072b;
      public static int miuix_color_grey_dark_primary_default=0x7f06072c;
      public static int miuix_color_grey_dark_primary_disable=0x7f06072d;
      public static int miuix_color_grey_dark_primary_hover=0x7f06072e;
      public static int miuix_color_grey_dark_primary_pressed=0x7f06072f;
      public static int miuix_color_grey_dark_secondary_default=0x7f060730;
      public static int miuix_color_grey_dark_secondary_disable=0x7f060731;
      public static int miuix_color_grey_dark_secondary_hover=0x7f060732;
      public static int miuix_color_grey_dark_secondary_pressed=0x7f060733;
      public static int miuix_color_grey_dark_solid_level1=0x7f060734;
      public static int miuix_color_grey_dark_solid_level2=0x7f060735;
      public static int miuix_color_grey_dark_solid_level3=0x7f060736;
      public static int miuix_color_grey_light_level1=0x7f060737;
      public static int miuix_color_grey_light_level2=0x7f060738;
      public static int miuix_color_grey_light_level3=0x7f060739;
      public static int miuix_color_grey_light_primary_default=0x7f06073a;
      public static int miuix_color_grey_light_primary_disable=0x7f06073b;
      public static int miuix_color_grey_light_primary_hover=0x7f06073c;
      public static int miuix_color_grey_light_primary_pressed=0x7f06073d;
      public static int miuix_color_grey_light_secondary_default=0x7f06073e;
      public static int miuix_color_grey_light_secondary_disable=0x7f06073f;
      public static int miuix_color_grey_light_secondary_hover=0x7f060740;
      public static int miuix_color_grey_light_secondary_pressed=0x7f060741;
      public static int miuix_color_grey_light_solid_level1=0x7f060742;
      public static int miuix_color_grey_light_solid_level2=0x7f060743;
      public static int miuix_color_grey_light_solid_level3=0x7f060744;
      public static int miuix_color_grey_solid_10=0x7f060745;
      public static int miuix_color_grey_solid_100=0x7f060746;
      public static int miuix_color_grey_solid_20=0x7f060747;
      public static int miuix_color_grey_solid_30=0x7f060748;
      public static int miuix_color_grey_solid_40=0x7f060749;
      public static int miuix_color_grey_solid_50=0x7f06074a;
      public static int miuix_color_grey_solid_60=0x7f06074b;
      public static int miuix_color_grey_solid_70=0x7f06074c;
      public static int miuix_color_grey_solid_80=0x7f06074d;
      public static int miuix_color_grey_solid_90=0x7f06074e;
      public static int miuix_color_lemonyellow_dark_level1=0x7f06074f;
      public static int miuix_color_lemonyellow_light_level1=0x7f060750;
      public static int miuix_color_light_hovered_mask=0x7f060751;
      public static int miuix_color_light_pressed_mask=0x7f060752;
      public static int miuix_color_magenta_dark_level1=0x7f060753;
      public static int miuix_color_magenta_light_level1=0x7f060754;
      public static int miuix_color_orange_dark_level1=0x7f060755;
      public static int miuix_color_orange_dark_level2=0x7f060756;
      public static int miuix_color_orange_dark_level3=0x7f060757;
      public static int miuix_color_orange_dark_primary_default=0x7f060758;
      public static int miuix_color_orange_dark_primary_disable=0x7f060759;
      public static int miuix_color_orange_dark_primary_hover=0x7f06075a;
      public static int miuix_color_orange_dark_primary_pressed=0x7f06075b;
      public static int miuix_color_orange_dark_secondary_default=0x7f06075c;
      public static int miuix_color_orange_dark_secondary_disable=0x7f06075d;
      public static int miuix_color_orange_dark_secondary_hover=0x7f06075e;
      public static int miuix_color_orange_dark_secondary_pressed=0x7f06075f;
      public static int miuix_color_orange_dark_solid_level1=0x7f060760;
      public static int miuix_color_orange_dark_solid_level2=0x7f060761;
      public static int miuix_color_orange_dark_solid_level3=0x7f060762;
      public static int miuix_color_orange_light_level1=0x7f060763;
      public static int miuix_color_orange_light_level2=0x7f060764;
      public static int miuix_color_orange_light_level3=0x7f060765;
      public static int miuix_color_orange_light_primary_default=0x7f060766;
      public static int miuix_color_orange_light_primary_disable=0x7f060767;
      public static int miuix_color_orange_light_primary_hover=0x7f060768;
      public static int miuix_color_orange_light_primary_pressed=0x7f060769;
      public static int miuix_color_orange_light_secondary_default=0x7f06076a;
      public static int miuix_color_orange_light_secondary_disable=0x7f06076b;
      public static int miuix_color_orange_light_secondary_hover=0x7f06076c;
      public static int miuix_color_orange_light_secondary_pressed=0x7f06076d;
      public static int miuix_color_orange_light_solid_level1=0x7f06076e;
      public static int miuix_color_orange_light_solid_level2=0x7f06076f;
      public static int miuix_color_orange_light_solid_level3=0x7f060770;
      public static int miuix_color_orange_solid_10=0x7f060771;
      public static int miuix_color_orange_solid_100=0x7f060772;
      public static int miuix_color_orange_solid_20=0x7f060773;
      public static int miuix_color_orange_solid_30=0x7f060774;
      public static int miuix_color_orange_solid_40=0x7f060775;
      public static int miuix_color_orange_solid_50=0x7f060776;
      public static int miuix_color_orange_solid_60=0x7f060777;
      public static int miuix_color_orange_solid_70=0x7f060778;
      public static int miuix_color_orange_solid_80=0x7f060779;
      public static int miuix_color_orange_solid_90=0x7f06077a;
      public static int miuix_color_pure_black=0x7f06077b;
      public static int miuix_color_pure_white=0x7f06077c;
      public static int miuix_color_purple_dark_level1=0x7f06077d;
      public static int miuix_color_purple_dark_level2=0x7f06077e;
      public static int miuix_color_purple_dark_level3=0x7f06077f;
      public static int miuix_color_purple_dark_primary_default=0x7f060780;
      public static int miuix_color_purple_dark_primary_disable=0x7f060781;
      public static int miuix_color_purple_dark_primary_hover=0x7f060782;
      public static int miuix_color_purple_dark_primary_pressed=0x7f060783;
      public static int miuix_color_purple_dark_secondary_default=0x7f060784;
      public static int miuix_color_purple_dark_secondary_disable=0x7f060785;
      public static int miuix_color_purple_dark_secondary_hover=0x7f060786;
      public static int miuix_color_purple_dark_secondary_pressed=0x7f060787;
      public static int miuix_color_purple_dark_solid_level1=0x7f060788;
      public static int miuix_color_purple_dark_solid_level2=0x7f060789;
      public static int miuix_color_purple_dark_solid_level3=0x7f06078a;
      public static int miuix_color_purple_light_level1=0x7f06078b;
      public static int miuix_color_purple_light_level2=0x7f06078c;
      public static int miuix_color_purple_light_level3=0x7f06078d;
      public static int miuix_color_purple_light_primary_default=0x7f06078e;
      public static int miuix_color_purple_light_primary_disable=0x7f06078f;
      public static int miuix_color_purple_light_primary_hover=0x7f060790;
      public static int miuix_color_purple_light_primary_pressed=0x7f060791;
      public static int miuix_color_purple_light_secondary_default=0x7f060792;
      public static int miuix_color_purple_light_secondary_disable=0x7f060793;
      public static int miuix_color_purple_light_secondary_hover=0x7f060794;
      public static int miuix_color_purple_light_secondary_pressed=0x7f060795;
      public static int miuix_color_purple_light_solid_level1=0x7f060796;
      public static int miuix_color_purple_light_solid_level2=0x7f060797;
      public static int miuix_color_purple_light_solid_level3=0x7f060798;
      public static int miuix_color_purple_solid_10=0x7f060799;
      public static int miuix_color_purple_solid_100=0x7f06079a;
      public static int miuix_color_purple_solid_20=0x7f06079b;
      public static int miuix_color_purple_solid_30=0x7f06079c;
      public static int miuix_color_purple_solid_40=0x7f06079d;
      public static int miuix_color_purple_solid_50=0x7f06079e;
      public static int miuix_color_purple_solid_60=0x7f06079f;
      public static int miuix_color_purple_solid_70=0x7f0607a0;
      public static int miuix_color_purple_solid_80=0x7f0607a1;
      public static int miuix_color_purple_solid_90=0x7f0607a2;
      public static int miuix_color_red_dark_level1=0x7f0607a3;
      public static int miuix_color_red_dark_level2=0x7f0607a4;
      public static int miuix_color_red_dark_level3=0x7f0607a5;
      public static int miuix_color_red_dark_primary_default=0x7f0607a6;
      public static int miuix_color_red_dark_primary_disable=0x7f0607a7;
      public static int miuix_color_red_dark_primary_hover=0x7f0607a8;
      public static int miuix_color_red_dark_primary_pressed=0x7f0607a9;
      public static int miuix_color_red_dark_secondary_default=0x7f0607aa;
      public static int miuix_color_red_dark_secondary_disable=0x7f0607ab;
      public static int miuix_color_red_dark_secondary_hover=0x7f0607ac;
      public static int miuix_color_red_dark_secondary_pressed=0x7f0607ad;
      public static int miuix_color_red_dark_solid_level1=0x7f0607ae;
      public static int miuix_color_red_dark_solid_level2=0x7f0607af;
      public static int miuix_color_red_dark_solid_level3=0x7f0607b0;
      public static int miuix_color_red_light_level1=0x7f0607b1;
      public static int miuix_color_red_light_level2=0x7f0607b2;
      public static int miuix_color_red_light_level3=0x7f0607b3;
      public static int miuix_color_red_light_primary_default=0x7f0607b4;
      public static int miuix_color_red_light_primary_disable=0x7f0607b5;
      public static int miuix_color_red_light_primary_hover=0x7f0607b6;
      public static int miuix_color_red_light_primary_pressed=0x7f0607b7;
      public static int miuix_color_red_light_secondary_default=0x7f0607b8;
      public static int miuix_color_red_light_secondary_disable=0x7f0607b9;
      public static int miuix_color_red_light_secondary_hover=0x7f0607ba;
      public static int miuix_color_red_light_secondary_pressed=0x7f0607bb;
      public static int miuix_color_red_light_solid_level1=0x7f0607bc;
      public static int miuix_color_red_light_solid_level2=0x7f0607bd;
      public static int miuix_color_red_light_solid_level3=0x7f0607be;
      public static int miuix_color_red_solid_10=0x7f0607bf;
      public static int miuix_color_red_solid_100=0x7f0607c0;
      public static int miuix_color_red_solid_20=0x7f0607c1;
      public static int miuix_color_red_solid_30=0x7f0607c2;
      public static int miuix_color_red_solid_40=0x7f0607c3;
      public static int miuix_color_red_solid_50=0x7f0607c4;
      public static int miuix_color_red_solid_60=0x7f0607c5;
      public static int miuix_color_red_solid_70=0x7f0607c6;
      public static int miuix_color_red_solid_80=0x7f0607c7;
      public static int miuix_color_red_solid_90=0x7f0607c8;
      public static int miuix_color_skyblue_dark_level1=0x7f0607c9;
      public static int miuix_color_skyblue_light_level1=0x7f0607ca;
      public static int miuix_color_teal_solid_10=0x7f0607cb;
      public static int miuix_color_teal_solid_100=0x7f0607cc;
      public static int miuix_color_teal_solid_20=0x7f0607cd;
      public static int miuix_color_teal_solid_30=0x7f0607ce;
      public static int miuix_color_teal_solid_40=0x7f0607cf;
      public static int miuix_color_teal_solid_50=0x7f0607d0;
      public static int miuix_color_teal_solid_60=0x7f0607d1;
      public static int miuix_color_teal_solid_70=0x7f0607d2;
      public static int miuix_color_teal_solid_80=0x7f0607d3;
      public static int miuix_color_teal_solid_90=0x7f0607d4;
      public static int miuix_color_transparent=0x7f0607d5;
      public static int miuix_color_turquoise_dark_level1=0x7f0607d6;
      public static int miuix_color_turquoise_light_level1=0x7f0607d7;
      public static int miuix_color_violet_dark_level1=0x7f0607d8;
      public static int miuix_color_violet_light_level1=0x7f0607d9;
      public static int miuix_color_white_level1=0x7f0607da;
      public static int miuix_color_white_level10=0x7f0607db;
      public static int miuix_color_white_level1_1=0x7f0607dc;
      public static int miuix_color_white_level2=0x7f0607dd;
      public static int miuix_color_white_level3=0x7f0607de;
      public static int miuix_color_white_level3_1=0x7f0607df;
      public static int miuix_color_white_level3_2=0x7f0607e0;
      public static int miuix_color_white_level3_3=0x7f0607e1;
      public static int miuix_color_white_level4=0x7f0607e2;
      public static int miuix_color_white_level5=0x7f0607e3;
      public static int miuix_color_white_level6=0x7f0607e4;
      public static int miuix_color_white_level7=0x7f0607e5;
      public static int miuix_color_white_level8=0x7f0607e6;
      public static int miuix_color_white_level9=0x7f0607e7;
      public static int miuix_color_white_level9_1=0x7f0607e8;
      public static int miuix_color_white_solid_10=0x7f0607e9;
      public static int miuix_color_white_solid_100=0x7f0607ea;
      public static int miuix_color_white_solid_20=0x7f0607eb;
      public static int miuix_color_white_solid_25=0x7f0607ec;
      public static int miuix_color_white_solid_30=0x7f0607ed;
      public static int miuix_color_white_solid_40=0x7f0607ee;
      public static int miuix_color_white_solid_50=0x7f0607ef;
      public static int miuix_color_white_solid_60=0x7f0607f0;
      public static int miuix_color_white_solid_70=0x7f0607f1;
      public static int miuix_color_white_solid_80=0x7f0607f2;
      public static int miuix_color_white_solid_90=0x7f0607f3;
      public static int miuix_color_yellow_dark_level1=0x7f0607f4;
      public static int miuix_color_yellow_dark_level2=0x7f0607f5;
      public static int miuix_color_yellow_dark_level3=0x7f0607f6;
      public static int miuix_color_yellow_dark_primary_default=0x7f0607f7;
      public static int miuix_color_yellow_dark_primary_disable=0x7f0607f8;
      public static int miuix_color_yellow_dark_primary_hover=0x7f0607f9;
      public static int miuix_color_yellow_dark_primary_pressed=0x7f0607fa;
      public static int miuix_color_yellow_dark_secondary_default=0x7f0607fb;
      public static int miuix_color_yellow_dark_secondary_disable=0x7f0607fc;
      public static int miuix_color_yellow_dark_secondary_hover=0x7f0607fd;
      public static int miuix_color_yellow_dark_secondary_pressed=0x7f0607fe;
      public static int miuix_color_yellow_dark_solid_level1=0x7f0607ff;
      public static int miuix_color_yellow_dark_solid_level2=0x7f060800;
      public static int miuix_color_yellow_dark_solid_level3=0x7f060801;
      public static int miuix_color_yellow_light_level1=0x7f060802;
      public static int miuix_color_yellow_light_level2=0x7f060803;
      public static int miuix_color_yellow_light_level3=0x7f060804;
      public static int miuix_color_yellow_light_primary_default=0x7f060805;
      public static int miuix_color_yellow_light_primary_disable=0x7f060806;
      public static int miuix_color_yellow_light_primary_hover=0x7f060807;
      public static int miuix_color_yellow_light_primary_pressed=0x7f060808;
      public static int miuix_color_yellow_light_secondary_default=0x7f060809;
      public static int miuix_color_yellow_light_secondary_disable=0x7f06080a;
      public static int miuix_color_yellow_light_secondary_hover=0x7f06080b;
      public static int miuix_color_yellow_light_secondary_pressed=0x7f06080c;
      public static int miuix_color_yellow_light_solid_level1=0x7f06080d;
      public static int miuix_color_yellow_light_solid_level2=0x7f06080e;
      public static int miuix_color_yellow_light_solid_level3=0x7f06080f;
      public static int miuix_color_yellow_solid_10=0x7f060810;
      public static int miuix_color_yellow_solid_100=0x7f060811;
      public static int miuix_color_yellow_solid_20=0x7f060812;
      public static int miuix_color_yellow_solid_30=0x7f060813;
      public static int miuix_color_yellow_solid_40=0x7f060814;
      public static int miuix_color_yellow_solid_50=0x7f060815;
      public static int miuix_color_yellow_solid_60=0x7f060816;
      public static int miuix_color_yellow_solid_70=0x7f060817;
      public static int miuix_color_yellow_solid_80=0x7f060818;
      public static int miuix_color_yellow_solid_90=0x7f060819;
      /**
       * Another break in the numbering: the previous field ends at 0x7f060819 and this one starts at
       * 0x7f060822. That skips eight entry indices, 0x81a through 0x821, so ids on either side of this
       * point cannot be related by arithmetic.
       */
      public static int miuix_default_color_action_icon_tint_dark=0x7f060822;
      public static int miuix_default_color_action_icon_tint_light=0x7f060823;
      public static int miuix_default_color_caution_container_dark=0x7f060824;
      public static int miuix_default_color_caution_container_light=0x7f060825;
      public static int miuix_default_color_caution_dark=0x7f060826;
      public static int miuix_default_color_caution_light=0x7f060827;
      public static int miuix_default_color_container_list_dark=0x7f060828;
      public static int miuix_default_color_container_list_light=0x7f060829;
      public static int miuix_default_color_container_list_solid_dark=0x7f06082a;
      public static int miuix_default_color_container_list_solid_light=0x7f06082b;
      public static int miuix_default_color_container_notice_bar_dark=0x7f06082c;
      public static int miuix_default_color_container_notice_bar_light=0x7f06082d;
      public static int miuix_default_color_error_container_dark=0x7f06082e;
      public static int miuix_default_color_error_container_light=0x7f06082f;
      public static int miuix_default_color_error_dark=0x7f060830;
      public static int miuix_default_color_error_light=0x7f060831;
      public static int miuix_default_color_mask_dark=0x7f060832;
      public static int miuix_default_color_mask_light=0x7f060833;
      public static int miuix_default_color_mask_menu_dark=0x7f060834;
      public static int miuix_default_color_mask_menu_light=0x7f060835;
      public static int miuix_default_color_on_caution_dark=0x7f060836;
      public static int miuix_default_color_on_caution_light=0x7f060837;
      public static int miuix_default_color_on_error_dark=0x7f060838;
      public static int miuix_default_color_on_error_light=0x7f060839;
      public static int miuix_default_color_on_primary_dark=0x7f06083a;
      public static int miuix_default_color_on_primary_light=0x7f06083b;
      public static int miuix_default_color_on_secondary_dark=0x7f06083c;
      public static int miuix_default_color_on_secondary_light=0x7f06083d;
      public static int miuix_default_color_on_surface_dark=0x7f06083e;
      public static int miuix_default_color_on_surface_empty_state_dark=0x7f06083f;
      public static int miuix_default_color_on_surface_empty_state_light=0x7f060840;
      public static int miuix_default_color_on_surface_light=0x7f060841;
      public static int miuix_default_color_on_surface_octonary_dark=0x7f060842;
      public static int miuix_default_color_on_surface_octonary_light=0x7f060843;
      public static int miuix_default_color_on_surface_quaternary_dark=0x7f060844;
      public static int miuix_default_color_on_surface_quaternary_light=0x7f060845;
      public static int miuix_default_color_on_surface_secondary_dark=0x7f060846;
      public static int miuix_default_color_on_surface_secondary_light=0x7f060847;
      public static int miuix_default_color_on_surface_tertiary_dark=0x7f060848;
      public static int miuix_default_color_on_surface_tertiary_light=0x7f060849;
      public static int miuix_default_color_on_tertiary_dark=0x7f06084a;
      public static int miuix_default_color_on_tertiary_light=0x7f06084b;
      public static int miuix_default_color_outline_dark=0x7f06084c;
      public static int miuix_default_color_outline_light=0x7f06084d;
      public static int miuix_default_color_primary_dark=0x7f06084e;
      public static int miuix_default_color_primary_light=0x7f06084f;
      public static int miuix_default_color_secondary_dark=0x7f060850;
      public static int miuix_default_color_secondary_light=0x7f060851;
      public static int miuix_default_color_surface_container_dark=0x7f060852;
      public static int miuix_default_color_surface_container_high_dark=0x7f060853;
      public static int miuix_default_color_surface_container_high_light=0x7f060854;
      public static int miuix_default_color_surface_container_light=0x7f060855;
      public static int miuix_default_color_surface_container_list_dark=0x7f060856;
      public static int miuix_default_color_surface_container_list_light=0x7f060857;
      public static int miuix_default_color_surface_container_list_solid_dark=0x7f060858;
      public static int miuix_default_color_surface_container_list_solid_light=0x7f060859;
      public static int miuix_default_color_surface_container_low_dark=0x7f06085a;
      public static int miuix_default_color_surface_container_low_light=0x7f06085b;
      public static int miuix_default_color_surface_container_medium_dark=0x7f06085c;
      public static int miuix_default_color_surface_container_medium_light=0x7f06085d;
      public static int miuix_default_color_surface_dark=0x7f06085e;
      public static int miuix_default_color_surface_high_dark=0x7f06085f;
      public static int miuix_default_color_surface_high_light=0x7f060860;
      public static int miuix_default_color_surface_highest_dark=0x7f060861;
      public static int miuix_default_color_surface_highest_light=0x7f060862;
      public static int miuix_default_color_surface_light=0x7f060863;
      public static int miuix_default_color_surface_low_dark=0x7f060864;
      public static int miuix_default_color_surface_low_light=0x7f060865;
      public static int miuix_default_color_surface_medium_dark=0x7f060866;
      public static int miuix_default_color_surface_medium_light=0x7f060867;
      public static int miuix_default_color_surface_notice_bar_dark=0x7f060868;
      public static int miuix_default_color_surface_notice_bar_light=0x7f060869;
      public static int miuix_default_color_surface_popwindow_dark=0x7f06086a;
      public static int miuix_default_color_surface_popwindow_light=0x7f06086b;
      public static int miuix_default_color_tertiary_dark=0x7f06086c;
      public static int miuix_default_color_tertiary_light=0x7f06086d;
      public static int miuix_folme_color_blink_tint=0x7f06086e;
      public static int miuix_folme_color_hover_tint=0x7f06086f;
      public static int miuix_folme_color_hover_tint_dark=0x7f060870;
      public static int miuix_folme_color_hover_tint_light=0x7f060871;
      public static int miuix_folme_color_touch_tint=0x7f060872;
      public static int miuix_folme_color_touch_tint_dark=0x7f060873;
      public static int miuix_folme_color_touch_tint_dark_p1=0x7f060874;
      public static int miuix_folme_color_touch_tint_dark_p2=0x7f060875;
      public static int miuix_folme_color_touch_tint_dark_p3=0x7f060876;
      public static int miuix_folme_color_touch_tint_light=0x7f060877;
      public static int miuix_folme_color_touch_tint_light_p1=0x7f060878;
      public static int miuix_folme_color_touch_tint_light_p2=0x7f060879;
      public static int miuix_folme_color_touch_tint_light_p3=0x7f06087a;
      /**
       * The entry index jumps by 0x69 (105) from the previous field at 0x7f06087a. The eight miuix_sbl
       * fields that follow are contiguous, 0x7f0608e3 through 0x7f0608ea, but that run is a result of
       * their names sorting together. Do not rely on it as a block.
       */
      public static int miuix_sbl_black=0x7f0608e3;
      public static int miuix_sbl_loading_light=0x7f0608e4;
      public static int miuix_sbl_locked_blue=0x7f0608e5;
      public static int miuix_sbl_locked_gray=0x7f0608e6;
      public static int miuix_sbl_locked_text_blue=0x7f0608e7;
      public static int miuix_sbl_locked_text_gray=0x7f0608e8;
      public static int miuix_sbl_transparent=0x7f0608e9;
      public static int miuix_sbl_white=0x7f0608ea;
      /**
       * The entry index jumps by 0x4c (76) from 0x7f0608ea to 0x7f060936, another place where
       * neighbouring fields are not one apart.
       */
      public static int notification_action_color_filter=0x7f060936;
      public static int notification_icon_bg_color=0x7f060937;

      /**
       * The class is final and this private constructor is its only one, so no instance can ever be
       * created. Every member is static and is reached through the class name alone; an instance
       * member added here would have no object to live on.
       */
      private color() {}
    }
}
