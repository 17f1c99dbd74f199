/*
 * Defines one flat pool of shared int constants and ten small protobuf-nano message classes that
 * turn Java fields into protobuf wire bytes and back. Each message follows the same cycle: the
 * constructor calls clear() to set defaults, computeSerializedSize() predicts the byte count,
 * writeTo() emits the same fields in the same order, and mergeFrom() loops over incoming tags
 * until the input ends. computeSerializedSize and writeTo must stay in step field by field,
 * because the library sizes the output from the first and then fills it with the second. Fields
 * the reader does not recognise are kept through the base class and written back after the known
 * ones, so they survive a parse-and-write round trip.
 */
package com.xiaomi.wear.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Fields declared in an interface are implicitly public static final, and nested classes
 * implicitly public static, so a message can be built as new CommonProtos.Date() without an outer
 * instance. Many constants share one value across unrelated groups; AEROBIC, ALARM_CLOCK,
 * ARGB_8888, HEART_RATE, LACTIC, RUN_INDOOR, SET_FAILED, SPORT_STOP and STYLE_21 are all 3. A bare
 * int therefore cannot say which group it belongs to, and only the field it was read from decides
 * how to compare it.
 */
public interface CommonProtos {
    /**
     * Constants are sorted by name, not by value, so the members of one group are scattered
     * through the list; when adding a name, search by prefix and by value to see what it would
     * share a number with.
     */
    public static final int AAC = 2;
    public static final int ABDOMINAL_WHEEL = 334;
    public static final int ACTIVITY = 29;
    /**
     * When one of these values is sent as a uint32 varint, values up to 127 take one byte, 128 to
     * 16383 take two, and 16384 up to 2097151 take three, so 24593 costs three bytes plus the tag
     * byte.
     */
    public static final int ACTIVITY_DARK_STYLE11_CURRENT = 24593;
    public static final int ACTIVITY_DARK_STYLE12_CURRENT = 24609;
    public static final int ACTIVITY_DARK_STYLE21_CURRENT = 24625;
    public static final int ACTIVITY_DARK_STYLE22_CURRENT = 24641;
    public static final int ACTIVITY_DARK_STYLE32_CURRENT = 24657;
    public static final int ACTIVITY_LIGHT_STYLE11_CURRENT = 24849;
    public static final int ACTIVITY_LIGHT_STYLE12_CURRENT = 24865;
    public static final int ACTIVITY_LIGHT_STYLE21_CURRENT = 24881;
    public static final int ACTIVITY_LIGHT_STYLE22_CURRENT = 24897;
    public static final int ACTIVITY_LIGHT_STYLE32_CURRENT = 24913;
    public static final int AEROBIC = 3;
    public static final int AEROBICS = 310;
    public static final int ALARM_CLOCK = 3;
    public static final int ALIPAY = 32;
    public static final int ALIPAY_DARK_STYLE11_ENTRY = 12305;
    public static final int ALIPAY_DARK_STYLE21_CODE = 12338;
    public static final int ALIPAY_DARK_STYLE22_CODE = 12354;
    public static final int ALIPAY_DARK_STYLE32_CODE = 12370;
    public static final int ALIPAY_LIGHT_STYLE11_ENTRY = 12561;
    public static final int ALIPAY_LIGHT_STYLE21_CODE = 12594;
    public static final int ALIPAY_LIGHT_STYLE22_CODE = 12610;
    public static final int ALIPAY_LIGHT_STYLE32_CODE = 12626;
    public static final int ANAEROBIC = 4;
    public static final int ANAEROBIC_THRESHOLD = 8;
    public static final int APP_LIST = 15;
    public static final int APP_LIST_DARK_STYLE11_ENTRY = 1041;
    public static final int AQUATIC_SPORT = 103;
    public static final int ARCHERY = 800;
    public static final int ARGB_8565 = 8;
    public static final int ARGB_8565_LE = 7;
    public static final int ARGB_8888 = 3;
    public static final int ARGB_8888_LE = 2;
    public static final int ATV = 204;
    public static final int BACK_TRAINING = 323;
    public static final int BADMINTON = 608;
    public static final int BALLET = 402;
    /**
     * Zero is taken by many names here, among them BAND, CLOCK_ONCE, HR_NONE, MAX, NEUTRAL, NONE,
     * NO_COMPRESS, NO_ERROR, NO_FEATURE, NO_UNIT, PERFORMANCE, READY, RGB_565 and SPORT_START.
     * Every clear() below resets int fields to 0, so an unset int field compares equal to these
     * names.
     */
    public static final int BAND = 0;
    public static final int BANK = 36;
    public static final int BARBELL_TRAINING = 314;
    public static final int BASEBALL = 603;
    public static final int BASKETBALL = 601;
    public static final int BASKETBALL_S = 19;
    public static final int BATTLE_ROPE = 331;
    public static final int BEACH_FOOTBALL = 616;
    public static final int BEACH_VOLLEYBALL = 617;
    public static final int BEAN = 1;
    public static final int BELLY_DANCE = 401;
    public static final int BICYCLE_MOTO = 206;
    public static final int BILLIARDS = 614;
    public static final int BLOOD_OXYGEN = 20;
    public static final int BLOOD_OXYGEN_DARK_RECT_SPLASH = 7314;
    public static final int BLOOD_OXYGEN_DARK_STYLE11_CURRENT = 7185;
    public static final int BLOOD_OXYGEN_DARK_STYLE12_SPLASH = 7202;
    public static final int BLOOD_OXYGEN_DARK_STYLE21_CURRENT = 7217;
    public static final int BLOOD_OXYGEN_DARK_STYLE22_SPLASH = 7234;
    public static final int BLOOD_OXYGEN_DARK_STYLE32_CURRENT = 7249;
    public static final int BLOOD_OXYGEN_LIGHT_STYLE11_CURRENT = 7441;
    public static final int BLOOD_OXYGEN_LIGHT_STYLE12_SPLASH = 7458;
    public static final int BLOOD_OXYGEN_LIGHT_STYLE22_SPLASH = 7490;
    public static final int BLOOD_PRESSURE = 25;
    public static final int BLOOD_PRESSURE_DARK_STYLE11_ENTRY = 20497;
    public static final int BLOOD_PRESSURE_DARK_STYLE12_RECENT = 20514;
    public static final int BLOOD_PRESSURE_LIGHT_STYLE11_ENTRY = 20753;
    public static final int BLOOD_PRESSURE_LIGHT_STYLE12_RECENT = 20770;
    public static final int BOARD_GAMES = 904;
    public static final int BOBBY_JUMP = 317;
    public static final int BOCCI = 623;
    public static final int BOWLING = 612;
    public static final int BOXING = 500;
    public static final int BREAKDANCING = 410;
    public static final int BREATH = 7;
    public static final int BREATH_DARK_STYLE11_ENTRY = 5137;
    public static final int BREATH_DARK_STYLE12_ENTRY = 5153;
    public static final int BREATH_DARK_STYLE21_ENTRY = 5169;
    public static final int BREATH_LIGHT_STYLE11_ENTRY = 5393;
    public static final int BREATH_LIGHT_STYLE12_ENTRY = 5409;
    public static final int BRIDGE = 903;
    public static final int BUS = 35;
    public static final int BUSY = 1;
    public static final int BUSY_IN_A2DP = 7;
    public static final int BUSY_IN_OTA = 5;
    public static final int BUSY_IN_UPLOAD_LOG = 6;
    public static final int CALENDAR = 9;
    public static final int CALENDAR_DARK_CIRCLE_DAY = 18594;
    public static final int CALENDAR_DARK_RECT_NEXT = 18577;
    public static final int CALENDAR_DARK_STYLE11_ENTRY = 18450;
    public static final int CALENDAR_DARK_STYLE12_NEXT = 18465;
    public static final int CALENDAR_DARK_STYLE21_NEXT = 18481;
    public static final int CALENDAR_DARK_STYLE22_NEXT = 18497;
    public static final int CALENDAR_LIGHT_RECT_NEXT = 18833;
    public static final int CALENDAR_LIGHT_SQUARE_NEXT = 18817;
    public static final int CALENDAR_LIGHT_STYLE11_ENTRY = 18706;
    public static final int CANOEING = 105;
    public static final int CARD = 33;
    public static final int CARD_DARK_STYLE21_SWITCH_CARD = 15409;
    public static final int CARD_DARK_STYLE22_SWITCH_CARD = 15425;
    public static final int CARD_DARK_STYLE32_SWITCH_CARD = 15441;
    public static final int CENTIGRADE = 1;
    public static final int CHESS = 900;
    public static final int CLIMBING = 4;
    public static final int CLIMBING_MACHINE = 300;
    public static final int CLIMB_STAIRS = 301;
    public static final int CLOCK = 10;
    public static final int CLOCK_CUSTOM = 5;
    public static final int CLOCK_DARK_STYLE11_ENTRY = 25617;
    /**
     * The names CLOCK_ONCE through CLOCK_EVERY_YEAR take 0 to 8 and CLOCK_NONE takes 15, so 9 to
     * 14 have no name in that run.
     */
    public static final int CLOCK_EVERY_DAY = 1;
    public static final int CLOCK_EVERY_MONTH = 7;
    public static final int CLOCK_EVERY_WEEK = 6;
    public static final int CLOCK_EVERY_YEAR = 8;
    public static final int CLOCK_HOLIDAY = 3;
    public static final int CLOCK_LIGHT_STYLE11_ENTRY = 25873;
    public static final int CLOCK_MONDAY_TO_FRIDAY = 4;
    public static final int CLOCK_NONE = 15;
    public static final int CLOCK_ONCE = 0;
    public static final int CLOCK_WORKDAY = 2;
    public static final int COMPASS = 41;
    public static final int COMPASS_DARK_STYLE11_ENTRY = 30737;
    public static final int COMPASS_LIGHT_STYLE11_ENTRY = 30993;
    public static final int CONTROL_CENTER = 21;
    public static final int CORE_TRAINING = 303;
    public static final int CRICKET = 610;
    public static final int CROSS_COUNTRY = 5;
    public static final int CROSS_COUNTRY_SKIING = 710;
    public static final int CROSS_FIT = 309;
    public static final int CURLING = 701;
    public static final int CUSTOM = 2;
    public static final int DANCE = 499;
    public static final int DARTS = 801;
    public static final int DEADLIFT = 316;
    public static final int DEPENDENCY_NOT_READY = 2;
    public static final int DIVING = 25;
    public static final int DODGEBALL = 626;
    public static final int DOOR = 34;
    public static final int DOUBLE_BOARD_SKIING = 709;
    public static final int DOWNGRADE = 5;
    public static final int DRAGON_BOAT = 115;
    public static final int DRAUGHTS = 901;
    public static final int DRIVING = 110;
    public static final int DUMBBELL_TRAINING = 313;
    public static final int DUPLICATED = 2;
    public static final int ECG = 26;
    public static final int ECG_DARK_STYLE11_ENTRY = 21521;
    public static final int ECG_DARK_STYLE12_RECENT = 21538;
    public static final int ECG_LIGHT_STYLE11_ENTRY = 21777;
    public static final int ECG_LIGHT_STYLE12_RECENT = 21794;
    public static final int ELECTRONIC_SPORTS = 811;
    public static final int ELLIPTICAL_MACHINE = 11;
    public static final int ENERGY = 5;
    /**
     * EQUESTTRIAN, RACING_CAR and TRACK_AND_FIELD take 10000 to 10002, far above the values of
     * other names near them in the list; each needs a two-byte varint.
     */
    public static final int EQUESTTRIAN = 10000;
    public static final int EVENT = 27;
    public static final int EVENT_DARK_STYLE12_NEXT = 22561;
    public static final int EVENT_DARK_STYLE21_NEXT = 22577;
    public static final int EXCEED_QUANTITY_LIMIT = 7;
    public static final int EXTREME = 5;
    public static final int EZIP = 12;
    public static final int FAHRENHEIT = 2;
    /**
     * FAILED shares 255 with UNKNOWN, so the two cannot be told apart by value alone.
     */
    public static final int FAILED = 255;
    public static final int FANCY_SWIMMING = 111;
    public static final int FAT_BURNING = 2;
    public static final int FEMALE = 2;
    public static final int FENCING = 510;
    public static final int FISHING = 806;
    public static final int FITNESS = 2;
    public static final int FITNESS_DARK_RECT_ACTIVITY = 3221;
    public static final int FITNESS_DARK_RECT_CALORIE = 3219;
    public static final int FITNESS_DARK_RECT_STAND = 3220;
    public static final int FITNESS_DARK_RECT_STEP = 3218;
    public static final int FITNESS_DARK_RECT_VITALITY = 3217;
    public static final int FITNESS_DARK_SQUARE_VITALITY = 3201;
    public static final int FITNESS_DARK_STYLE11_ACTIVITY = 3093;
    public static final int FITNESS_DARK_STYLE11_CALORIE = 3091;
    public static final int FITNESS_DARK_STYLE11_STAND = 3092;
    public static final int FITNESS_DARK_STYLE11_STEP = 3090;
    public static final int FITNESS_DARK_STYLE11_VITALITY = 3089;
    public static final int FITNESS_DARK_STYLE12_ACTIVITY = 3109;
    public static final int FITNESS_DARK_STYLE12_CALORIE = 3107;
    public static final int FITNESS_DARK_STYLE12_STAND = 3108;
    public static final int FITNESS_DARK_STYLE12_STEP = 3106;
    public static final int FITNESS_DARK_STYLE12_VITALITY = 3105;
    public static final int FITNESS_DARK_STYLE21_VITALITY = 3121;
    public static final int FITNESS_DARK_STYLE22_VITALITY = 3137;
    public static final int FITNESS_LIGHT_RECT_STAND = 3476;
    public static final int FITNESS_LIGHT_STYLE11_ACTIVITY = 3349;
    public static final int FITNESS_LIGHT_STYLE11_CALORIE = 3347;
    public static final int FITNESS_LIGHT_STYLE11_STAND = 3348;
    public static final int FITNESS_LIGHT_STYLE11_STEP = 3346;
    public static final int FITNESS_LIGHT_STYLE12_ACTIVITY = 3365;
    public static final int FITNESS_LIGHT_STYLE12_CALORIE = 3363;
    public static final int FITNESS_LIGHT_STYLE12_STAND = 3364;
    public static final int FITNESS_LIGHT_STYLE12_STEP = 3362;
    public static final int FLEXIBILITY_TRAINING = 304;
    public static final int FLY_KITE = 805;
    public static final int FOOSBALL = 620;
    public static final int FOOTBALL = 600;
    public static final int FREE_DIVING = 116;
    public static final int FREE_SPARRING = 508;
    public static final int FREE_TRAINING = 8;
    public static final int FRISBEE = 807;
    public static final int FUNCTIONAL_TRAINING = 319;
    public static final int GATEBALL = 625;
    public static final int GENERAL_BALL = 18;
    public static final int GIF = 9;
    public static final int GOLF = 619;
    public static final int GOLF_S = 20;
    public static final int GROUP_CALLISTHENICS = 329;
    public static final int GYM = 399;
    public static final int GYMNASTICS = 306;
    public static final int H264 = 1;
    public static final int HANDBALL = 611;
    public static final int HEART_RATE = 3;
    public static final int HEART_RATE_DARK_RECT_SPLASH = 4242;
    public static final int HEART_RATE_DARK_STYLE11_CURRENT = 4113;
    public static final int HEART_RATE_DARK_STYLE12_LINE = 4131;
    public static final int HEART_RATE_DARK_STYLE12_SPLASH = 4130;
    public static final int HEART_RATE_DARK_STYLE21_CURRENT = 4145;
    public static final int HEART_RATE_DARK_STYLE22_SPLASH = 4162;
    public static final int HEART_RATE_DARK_STYLE32_CURRENT = 4177;
    public static final int HEART_RATE_LIGHT_RECT_SPLASH = 4498;
    public static final int HEART_RATE_LIGHT_STYLE11_CURRENT = 4369;
    public static final int HEART_RATE_LIGHT_STYLE12_LINE = 4387;
    public static final int HEART_RATE_LIGHT_STYLE12_SPLASH = 4386;
    public static final int HEART_RATE_LIGHT_STYLE22_SPLASH = 4418;
    public static final int HEEL_AND_TOE = 207;
    public static final int HIGH_INTERVAL_TRAINING = 16;
    public static final int HIGH_TEMPERATURE = 9;
    public static final int HIHI_BALL = 624;
    public static final int HIKING_OUTDOOR = 15;
    public static final int HIP_HOP_DANCE = 408;
    public static final int HOCKEY = 606;
    public static final int HOME = 17;
    public static final int HORSE_RIDING = 802;
    public static final int HR_NONE = 0;
    public static final int HULA_HOOP = 804;
    public static final int INDOOR_FOOTBALL = 621;
    public static final int INDOOR_ROCK_CLIMBING = 1000;
    public static final int INDOOR_SURFING = 114;
    public static final int INDOOR__SKATING = 707;
    public static final int INSTRUMENT_DIVING = 118;
    public static final int JAZZ = 406;
    public static final int JPEG = 5;
    public static final int JUDO = 505;
    public static final int JUJITSU = 511;
    public static final int KARATE = 507;
    public static final int KAYAK_RAFTING = 106;
    public static final int KITE_SURFING = 113;
    public static final int LACTATE_THRESHOLD = 40;
    public static final int LACTATE_THRESHOLD_DARK_STYLE11_ENTRY = 29713;
    public static final int LACTATE_THRESHOLD_LIGHT_STYLE11_ENTRY = 29969;
    public static final int LACTIC = 3;
    public static final int LATIN_DANCE = 407;
    public static final int LOWER_LIMB_TRAINING = 321;
    public static final int LOW_BATTERY = 4;
    public static final int LOW_STORAGE = 3;
    public static final int LOW_TEMPERATURE = 10;
    public static final int MALE = 1;
    public static final int MARTIAL_ARTS = 502;
    public static final int MAX = 0;
    public static final int MIHOME = 28;
    public static final int MIHOME_DARK_STYLE11_ENTRY = 23569;
    public static final int MIHOME_LIGHT_STYLE11_ENTRY = 23825;
    public static final int MIXED_AEROBIC = 332;
    public static final int MODERN_DANCING = 412;
    public static final int MOTION_SENSING_GAME = 810;
    public static final int MOTORBOAT = 108;
    public static final int MP3 = 1;
    public static final int MP4 = 11;
    public static final int MUAY_THAI = 504;
    public static final int MUSIC_CONTROLLER = 18;
    public static final int MUSIC_DARK_STYLE11_CONTROL = 14353;
    public static final int MUSIC_DARK_STYLE12_CONTROL = 14369;
    public static final int MUSIC_DARK_STYLE21_CONTROL = 14385;
    public static final int MUSIC_DARK_STYLE22_CONTROL = 14401;
    public static final int MUSIC_LIGHT_STYLE11_CONTROL = 14609;
    public static final int MUSIC_LIGHT_STYLE12_CONTROL = 14625;
    public static final int MUSIC_LIGHT_STYLE22_CONTROL = 14657;
    public static final int NATIONAL_DANCE = 405;
    public static final int NETWORK_ERROR = 8;
    public static final int NEUTRAL = 0;
    public static final int NINTENDO_JUSTDANCE = 812;
    public static final int NONE = 0;
    public static final int NOT_SUPPORT = 1;
    public static final int NO_COMPRESS = 0;
    public static final int NO_ERROR = 0;
    public static final int NO_FEATURE = 0;
    public static final int NO_UNIT = 0;
    public static final int OFF = 2;
    public static final int ON = 1;
    public static final int OP_FAILED = 8;
    public static final int OP_NOT_SUPPORT = 6;
    public static final int OUTDOOR_NON_WALK_CATEGORY = 23;
    public static final int OUTDOOR_ROCK_CLIMBING = 1001;
    public static final int OUTDOOR_SKATING = 700;
    public static final int OUTDOOR_WALK_CATEGORY = 22;
    public static final int PADDLE_BOARD = 101;
    public static final int PARAGLIDER = 205;
    public static final int PARALLEL_BARS = 328;
    public static final int PARAM_ERROR = 4;
    public static final int PARKOUR = 203;
    public static final int PERFORMANCE = 0;
    public static final int PHONE = 39;
    public static final int PHONE_DARK_STYLE11_ENTRY = 28689;
    public static final int PHONE_LIGHT_STYLE11_ENTRY = 28945;
    public static final int PHYSICAL_TRAINING = 311;
    public static final int PILATES = 305;
    public static final int PINGPONG = 607;
    public static final int PNG = 6;
    public static final int POLE_DANCE = 409;
    public static final int POWER_SAVE = 1;
    public static final int PRESSURE = 4;
    public static final int PRESSURE_DARK_RECT_LINE = 6291;
    public static final int PRESSURE_DARK_RECT_SPLASH = 6290;
    public static final int PRESSURE_DARK_STYLE11_CURRENT = 6161;
    public static final int PRESSURE_DARK_STYLE12_SPLASH = 6178;
    public static final int PRESSURE_DARK_STYLE21_CURRENT = 6193;
    public static final int PRESSURE_DARK_STYLE22_CURRENT = 6209;
    public static final int PRESSURE_DARK_STYLE32_CURRENT = 6225;
    public static final int PRESSURE_LIGHT_STYLE11_CURRENT = 6417;
    public static final int PRESSURE_LIGHT_STYLE12_SPLASH = 6434;
    public static final int PUCK = 704;
    public static final int RACING_CAR = 10002;
    public static final int READY = 0;
    public static final int RESERVE = 1;
    public static final int RGB888 = 4;
    public static final int RGB_565 = 0;
    public static final int RGB_565_SWAP = 1;
    public static final int RIDE_INDOOR = 7;
    public static final int RIDE_OUTDOOR = 6;
    public static final int RING = 2;
    public static final int ROCK_CLIMBING = 200;
    public static final int ROCK_CLIMBING_S = 24;
    public static final int ROLLER_SKATING = 202;
    public static final int ROPE_SKIPPING = 14;
    public static final int ROWING = 107;
    public static final int ROWING_MACHINE = 13;
    public static final int RUGBY = 605;
    public static final int RUN_INDOOR = 3;
    public static final int RUN_OUTDOOR = 1;
    public static final int SAILBOAT = 100;
    public static final int SANDBAGS_BALL = 622;
    public static final int SCUBA_DIVING = 117;
    public static final int SEPAK_TAKRAW = 618;
    public static final int SETTING = 1;
    public static final int SET_FAILED = 3;
    public static final int SHARE = 31;
    public static final int SHARE_DARK_STYLE11_ENTRY = 26641;
    public static final int SHARE_DARK_STYLE12_ENTRY = 26657;
    public static final int SHUFFLE_BALL = 627;
    public static final int SHUTTLECOCK = 615;
    public static final int SHUTTLECOCK_KICKING = 808;
    public static final int SINGLE_BAR = 327;
    public static final int SIT_UPS = 318;
    public static final int SKATE = 201;
    public static final int SKIING = 21;
    public static final int SLED = 706;
    public static final int SLEEP = 6;
    public static final int SLEEP_DARK_RECT_LONG = 8338;
    public static final int SLEEP_DARK_RECT_RESULT = 8337;
    public static final int SLEEP_DARK_RECT_STRUCTURE = 8339;
    public static final int SLEEP_DARK_STYLE11_RESULT = 8209;
    public static final int SLEEP_DARK_STYLE12_RESULT = 8225;
    public static final int SLEEP_DARK_STYLE21_RESULT = 8241;
    public static final int SLEEP_DARK_STYLE22_RESULT = 8257;
    public static final int SLEEP_DARK_STYLE32_RESULT = 8273;
    public static final int SLEEP_LIGHT_STYLE11_RESULT = 8465;
    public static final int SLEEP_LIGHT_STYLE12_RESULT = 8481;
    public static final int SLEEP_LIGHT_STYLE22_RESULT = 8513;
    public static final int SNORKELING = 112;
    public static final int SNOWBOARDING = 708;
    public static final int SNOWMOBILE = 703;
    public static final int SNOW_CAR = 705;
    public static final int SNOW_SPORTS = 702;
    public static final int SOCIAL_DANCING = 411;
    public static final int SOFTBALL = 604;
    public static final int SPINNING = 324;
    public static final int SPORT_LIST = 16;
    public static final int SPORT_LIST_DARK_STYLE11_START = 2065;
    public static final int SPORT_LIST_DARK_STYLE12_START = 2081;
    public static final int SPORT_LIST_LIGHT_STYLE11_START = 2321;
    public static final int SPORT_LIST_LIGHT_STYLE12_START = 2337;
    /**
     * SPORT_START, SPORT_PAUSE, SPORT_RESUME and SPORT_STOP take 0 to 3, with SPORT_START at 0,
     * the value of any int field after clear().
     */
    public static final int SPORT_PAUSE = 1;
    public static final int SPORT_RECORD = 30;
    public static final int SPORT_RESUME = 2;
    public static final int SPORT_START = 0;
    public static final int SPORT_STOP = 3;
    public static final int SQUARE_DANCE = 400;
    public static final int SQUASH = 613;
    public static final int STEPPER = 302;
    public static final int STEP_TRAINING = 326;
    public static final int STOCK = 14;
    public static final int STOPWATCH = 11;
    public static final int STOPWATCH_DARK_STYLE11_ENTRY = 16401;
    public static final int STOPWATCH_DARK_STYLE12_CONTROL = 16418;
    public static final int STOPWATCH_LIGHT_STYLE11_ENTRY = 16657;
    public static final int STOPWATCH_LIGHT_STYLE12_CONTROL = 16674;
    public static final int STREET_DANCE = 403;
    public static final int STRENGTH_TRAINING = 308;
    public static final int STRETCH = 307;
    public static final int STRIKE = 330;
    /**
     * STYLE_11 to STYLE_32 take 1 to 5, while STYLE_SQUARE, STYLE_RECT and STYLE_CIRCLE take 8, 9
     * and 10; 6 and 7 have no STYLE_ name here.
     */
    public static final int STYLE_11 = 1;
    public static final int STYLE_12 = 2;
    public static final int STYLE_21 = 3;
    public static final int STYLE_22 = 4;
    public static final int STYLE_32 = 5;
    public static final int STYLE_CIRCLE = 10;
    public static final int STYLE_RECT = 9;
    public static final int STYLE_SQUARE = 8;
    public static final int SUPER_POWER_SAVE = 2;
    public static final int SURFING = 104;
    public static final int SWIM_INDOOR = 9;
    public static final int SWIM_OUTDOOR = 10;
    public static final int SWING = 809;
    public static final int SWORDSMANSHIP = 509;
    public static final int SYSTEM = 23;
    /**
     * Unlike every other name containing DARK_STYLE, all of which are 1041 or more, these three
     * take 17 to 19 and so share values with HOME, TRIATHLON, MUSIC_CONTROLLER, GENERAL_BALL,
     * VOICE_ASSISTANT and BASKETBALL_S.
     */
    public static final int SYSTEM_DARK_STYLE11_BATTERY = 17;
    public static final int SYSTEM_DARK_STYLE11_FLASHLIGHT = 18;
    public static final int SYSTEM_DARK_STYLE21_CONTROL = 19;
    public static final int TAEKWONDO = 506;
    public static final int TAICHI = 503;
    /**
     * The TARGET_ names take 1 to 7 and none takes 0, so a field left at its cleared value matches
     * no TARGET_ name.
     */
    public static final int TARGET_CALORIE = 2;
    public static final int TARGET_COUNT = 6;
    public static final int TARGET_DISTANCE = 3;
    public static final int TARGET_DURATION = 1;
    public static final int TARGET_HEARTRATE = 7;
    public static final int TARGET_PACE = 4;
    public static final int TARGET_STEP_FREQUENCY = 5;
    public static final int TEMPERATURE = 24;
    public static final int TEMPERATURE_DARK_STYLE11_ENTRY = 19473;
    public static final int TEMPERATURE_LIGHT_STYLE11_ENTRY = 19729;
    public static final int TENNIS = 609;
    public static final int TIME_KEEPING = 12;
    public static final int TIME_KEEPING_DARK_SQUARE_ENTRY = 17537;
    public static final int TIME_KEEPING_DARK_STYLE11_ENTRY = 17425;
    public static final int TIME_KEEPING_DARK_STYLE12_CONTROL = 17442;
    public static final int TIME_KEEPING_LIGHT_STYLE11_ENTRY = 17681;
    public static final int TIME_KEEPING_LIGHT_STYLE12_CONTROL = 17698;
    public static final int TODO_LIST = 38;
    public static final int TODO_LIST_DARK_STYLE11_ENTRY = 27665;
    public static final int TODO_LIST_DARK_STYLE12_NEXT = 27682;
    public static final int TODO_LIST_DARK_STYLE21_NEXT = 27698;
    public static final int TODO_LIST_LIGHT_STYLE11_ENTRY = 27921;
    public static final int TRACK_AND_FIELD = 10001;
    public static final int TRIATHLON = 17;
    public static final int TUG_OF_WAR = 803;
    public static final int UNKNOWN = 255;
    public static final int UPPER_LIMB_TRAINING = 320;
    public static final int VECTOR = 10;
    public static final int VOICE_ASSISTANT = 19;
    public static final int VOICE_ASSISTANT_DARK_STYLE21_ALEXA = 11314;
    public static final int VOICE_ASSISTANT_DARK_STYLE21_XIAOAI = 11313;
    public static final int VOICE_ASSISTANT_DARK_STYLE22_ALEXA = 11330;
    public static final int VOICE_ASSISTANT_DARK_STYLE22_XIAOAI = 11329;
    public static final int VOICE_ASSISTANT_DARK_STYLE32_ALEXA = 11346;
    public static final int VOICE_ASSISTANT_DARK_STYLE32_XIAOAI = 11345;
    public static final int VOLLEYBALL = 602;
    public static final int WAIST_TRAINING = 322;
    public static final int WALKING_MACHINE = 325;
    public static final int WALK_INDOOR = 333;
    public static final int WALK_OUTDOOR = 2;
    public static final int WALL_BALL = 312;
    public static final int WARM_UP = 1;
    public static final int WATER_POLO = 102;
    public static final int WAVE = 4;
    public static final int WEATHER = 13;
    public static final int WEATHER_DARK_RECT_HOURLY = 10387;
    public static final int WEATHER_DARK_RECT_HOURLY_2 = 10389;
    public static final int WEATHER_DARK_RECT_HOURLY_3 = 10390;
    public static final int WEATHER_DARK_RECT_HOURLY_4 = 10391;
    public static final int WEATHER_DARK_RECT_SUN = 10388;
    public static final int WEATHER_DARK_RECT_WEEK = 10386;
    public static final int WEATHER_DARK_STYLE11_BASIC = 10257;
    public static final int WEATHER_DARK_STYLE12_BASIC = 10273;
    public static final int WEATHER_DARK_STYLE21_BASIC = 10289;
    public static final int WEATHER_DARK_STYLE22_BASIC = 10305;
    public static final int WEATHER_DARK_STYLE22_HOURLY = 10306;
    public static final int WEATHER_LIGHT_RECT_HOURLY = 10643;
    public static final int WEATHER_LIGHT_RECT_SUN = 10644;
    public static final int WEATHER_LIGHT_RECT_WEEK = 10642;
    public static final int WEATHER_LIGHT_STYLE11_BASIC = 10513;
    public static final int WEATHER_LIGHT_STYLE12_BASIC = 10529;
    public static final int WEB_SWIMMING = 109;
    public static final int WECHAT_PAY = 37;
    public static final int WECHAT_PAY_DARK_STYLE11_ENTRY = 13329;
    public static final int WECHAT_PAY_DARK_STYLE21_CODE = 13362;
    public static final int WECHAT_PAY_DARK_STYLE22_CODE = 13378;
    public static final int WECHAT_PAY_DARK_STYLE32_CODE = 13394;
    public static final int WECHAT_PAY_LIGHT_STYLE11_ENTRY = 13585;
    public static final int WECHAT_PAY_LIGHT_STYLE21_CODE = 13618;
    public static final int WECHAT_PAY_LIGHT_STYLE22_CODE = 13634;
    public static final int WECHAT_PAY_LIGHT_STYLE32_CODE = 13650;
    public static final int WEIGHTLIFTING = 315;
    public static final int WEIQI = 902;
    public static final int WMA = 8;
    public static final int WOMEN_HEALTH = 22;
    public static final int WOMEN_HEALTH_DARK_STYLE12_DAYS = 9249;
    public static final int WOMEN_HEALTH_DARK_STYLE21_DATA = 9266;
    public static final int WOMEN_HEALTH_DARK_STYLE22_DAYS = 9281;
    public static final int WOMEN_HEALTH_DARK_STYLE32_DAYS = 9297;
    public static final int WOMEN_HEALTH_LIGHT_STYLE12_DAYS = 9505;
    public static final int WRESTLING = 501;
    public static final int YOGA = 12;
    public static final int ZUMBA = 404;

    /**
     * Both fields are uint32 varints and are written even when 0, so a default AlarmRing still
     * serialises to 4 bytes: two one-byte tags plus two one-byte zero values.
     */
    public final class AlarmRing extends ExtendableMessageNano<AlarmRing> {
        /**
         * Shared zero-length array handed out by emptyArray(); it is volatile so a thread that
         * sees it non-null also sees the finished array.
         */
        private static volatile AlarmRing[] _emptyArray;
        public int id;
        public int type;

        /**
         * Creates the shared empty array lazily with double-checked locking. The first null test
         * skips the lock on every call after the first; the second test, inside the lock, stops
         * two racing threads from each creating an array. InternalNano.LAZY_INIT_LOCK is a single
         * library-wide lock, so any wait here is brief and one-time.
         */
        public static AlarmRing[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlarmRing[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Delegates to clear() so a new instance and a reset one start from the same defaults.
         */
        public AlarmRing() {
            clear();
        }

        /**
         * Returns this so calls can be chained. Setting unknownFieldData to null drops unknown
         * fields kept by an earlier mergeFrom, and cachedSize -1 marks the size as not yet
         * computed, so the next getSerializedSize() runs computeSerializedSize() again instead of
         * reusing a stale value.
         */
        public AlarmRing clear() {
            this.type = 0;
            this.id = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // type goes out as field 1 and id as field 2, the reverse of the declaration order.
            // Each term is one tag byte plus the varint, so type 300 costs 1 + 2 = 3 bytes. The
            // super call adds the size of kept unknown fields, matching super.writeTo at the end
            // of writeTo.
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.type) + CodedOutputByteBufferNano.computeUInt32Size(2, this.id);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The field numbers here must match those in computeSerializedSize and mergeFrom: type
            // under 1, id under 2.
            output.writeUInt32(1, this.type);
            output.writeUInt32(2, this.id);
            // Kept unknown fields are appended after the known ones, which is what lets them
            // survive a round trip.
            super.writeTo(output);
        }

        @Override
        public AlarmRing mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads tags until the input ends. A tag packs field number and wire type as number *
            // 8 + type, so 8 is field 1 as a varint and 16 is field 2 as a varint.
            while (true) {
                int tag = input.readTag();
                // readTag returns 0 at the end of the input, which is the normal way out.
                if (tag == 0) {
                    return this;
                }
                // Fields may arrive in any order, and a repeated tag overwrites the earlier value,
                // so the last one wins.
                if (tag == 8) {
                    this.type = input.readUInt32();
                } else if (tag == 16) {
                    this.id = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses into a new instance from a stream the caller positions; it returns at end of
         * input or at an end-group tag without saying which.
         */
        public static AlarmRing parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AlarmRing().mergeFrom(input);
        }

        /**
         * MessageNano.mergeFrom wraps the whole array and reports malformed data, including a
         * parse that stops on an end-group tag instead of the end, as
         * InvalidProtocolBufferNanoException.
         */
        public static AlarmRing parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlarmRing(), data);
        }
    }

    /**
     * Holds a uint64 timestamp and three floats, all written unconditionally. A zeroed sample
     * still costs 2 bytes for the timestamp and 5 for each float (1 tag byte plus 4 fixed bytes),
     * 17 bytes in all.
     */
    public final class AxisSensor extends ExtendableMessageNano<AxisSensor> {
        private static volatile AxisSensor[] _emptyArray;
        /**
         * Held as a signed long but sent as uint64, so a negative value goes out as a 10-byte
         * varint and reads back as the same negative long.
         */
        public long timestamp;
        public float x;
        public float y;
        public float z;

        public static AxisSensor[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AxisSensor[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AxisSensor() {
            clear();
        }

        public AxisSensor clear() {
            this.timestamp = 0;
            this.x = 0.0f;
            this.y = 0.0f;
            this.z = 0.0f;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // computeFloatSize does not depend on the value, so only the timestamp term varies;
            // timestamp 1000 costs 1 + 2 bytes, giving 18 in total.
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt64Size(1, this.timestamp) + CodedOutputByteBufferNano.computeFloatSize(2, this.x) + CodedOutputByteBufferNano.computeFloatSize(3, this.y) + CodedOutputByteBufferNano.computeFloatSize(4, this.z);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Written in field order 1 to 4; the floats use the fixed 32-bit encoding, which is
            // why their tags in mergeFrom end in wire type 5.
            output.writeUInt64(1, this.timestamp);
            output.writeFloat(2, this.x);
            output.writeFloat(3, this.y);
            output.writeFloat(4, this.z);
            super.writeTo(output);
        }

        @Override
        public AxisSensor mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 21, 29 and 37 are fields 2, 3 and 4 with wire type 5 (fixed 32-bit), e.g. 2 * 8
                // + 5 = 21. A float sent with any other wire type falls through to
                // storeUnknownField and leaves x, y or z unchanged.
                if (tag == 8) {
                    this.timestamp = input.readUInt64();
                } else if (tag == 21) {
                    this.x = input.readFloat();
                } else if (tag == 29) {
                    this.y = input.readFloat();
                } else if (tag == 37) {
                    this.z = input.readFloat();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static AxisSensor parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AxisSensor().mergeFrom(input);
        }

        public static AxisSensor parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AxisSensor(), data);
        }
    }

    /**
     * Holds a year plus two repeated string lists, freeDays as field 2 and workDays as field 3.
     * Repeated strings are sent one element per tag rather than packed, and null elements are
     * skipped both when sizing and when writing.
     */
    public final class ClockHoliday extends ExtendableMessageNano<ClockHoliday> {
        private static volatile ClockHoliday[] _emptyArray;
        /**
         * clear() sets this to the library's shared empty string array; mergeFrom replaces it with
         * a fresh, larger array instead of growing it in place.
         */
        public String[] freeDays;
        public String[] workDays;
        public int year;

        public static ClockHoliday[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ClockHoliday[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ClockHoliday() {
            clear();
        }

        public ClockHoliday clear() {
            this.year = 0;
            // The shared EMPTY_STRING_ARRAY has length 0, so the default lists write nothing.
            this.freeDays = WireFormatNano.EMPTY_STRING_ARRAY;
            this.workDays = WireFormatNano.EMPTY_STRING_ARRAY;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // year is always counted, even when 0, so the message is at least 2 bytes.
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.year);
            String[] freeDays = this.freeDays;
            // A null or empty list adds nothing, so the defaults set by clear() cost no bytes.
            if (freeDays != null && freeDays.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                int i = 0;
                while (true) {
                    String[] currentFreeDays = this.freeDays;
                    if (i >= currentFreeDays.length) {
                        break;
                    }
                    String element = currentFreeDays[i];
                    // Null entries add neither data nor a tag, matching writeTo, which skips them
                    // too.
                    if (element != null) {
                        dataCount++;
                        // computeStringSizeNoTag is the length prefix plus the UTF-8 bytes, so
                        // "abcd" costs 1 + 4 = 5; two such entries add 10 data bytes and 2 tag
                        // bytes, 12 in all.
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                    i++;
                }
                // one tag byte per non-null element
                size = size + dataSize + dataCount;
            }
            String[] workDays = this.workDays;
            // An empty or null workDays ends the count early, with only year and freeDays
            // included.
            if (workDays == null || workDays.length <= 0) {
                return size;
            }
            int workDataCount = 0;
            int workDataSize = 0;
            int workIndex = 0;
            while (true) {
                String[] currentWorkDays = this.workDays;
                if (workIndex >= currentWorkDays.length) {
                    // Tag 26 also fits in one byte, so the number of non-null entries is again the
                    // tag cost.
                    return size + workDataSize + workDataCount;
                }
                String workElement = currentWorkDays[workIndex];
                if (workElement != null) {
                    workDataCount++;
                    workDataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(workElement);
                }
                workIndex++;
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes year, then every non-null freeDays entry under field 2, then workDays under
            // field 3, then unknown fields. The reader accepts any order, but the size computed
            // above counts exactly these entries.
            output.writeUInt32(1, this.year);
            String[] freeDays = this.freeDays;
            if (freeDays != null && freeDays.length > 0) {
                int i = 0;
                while (true) {
                    String[] currentFreeDays = this.freeDays;
                    if (i >= currentFreeDays.length) {
                        break;
                    }
                    String element = currentFreeDays[i];
                    if (element != null) {
                        // Each element gets its own tag 18, which is what mergeFrom's run counting
                        // relies on when reading them back.
                        output.writeString(2, element);
                    }
                    i++;
                }
            }
            String[] workDays = this.workDays;
            if (workDays != null && workDays.length > 0) {
                int workIndex = 0;
                while (true) {
                    String[] currentWorkDays = this.workDays;
                    if (workIndex >= currentWorkDays.length) {
                        break;
                    }
                    String workElement = currentWorkDays[workIndex];
                    if (workElement != null) {
                        output.writeString(3, workElement);
                    }
                    workIndex++;
                }
            }
            super.writeTo(output);
        }

        @Override
        public ClockHoliday mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // The nested tests send tag 26 (field 3 string) to workDays, tag 18 (field 2
                // string) to freeDays in the last else, and every other tag to storeUnknownField.
                if (tag == 8) {
                    this.year = input.readUInt32();
                } else if (tag != 18) {
                    if (tag != 26) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        // getRepeatedFieldArrayLength counts how many consecutive tag-26 fields
                        // start here, the current one included, and rewinds the input, so the
                        // whole run is read with one allocation. The new array is appended to the
                        // workDays already present instead of replacing them.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        String[] workDays = this.workDays;
                        // A null workDays counts as empty, so nothing is copied.
                        int length = workDays == null ? 0 : workDays.length;
                        String[] newArray = new String[(arrayLength + length)];
                        if (length != 0) {
                            System.arraycopy(workDays, 0, newArray, 0, length);
                        }
                        // Reads all but the last element, consuming the next tag 26 after each
                        // one; the count above guarantees that tag is there. With 1 existing entry
                        // and a run of 3, newArray has 4 slots: slot 0 is copied, slots 1 and 2
                        // are read here with two tags consumed, and slot 3 is read below.
                        while (length < newArray.length - 1) {
                            newArray[length] = input.readString();
                            input.readTag();
                            length++;
                        }
                        // The last element is read without consuming a following tag, so the outer
                        // loop's readTag sees whatever comes next.
                        newArray[length] = input.readString();
                        this.workDays = newArray;
                    }
                } else {
                    // Same batching as for workDays, applied to runs of tag 18 and appended to the
                    // existing freeDays.
                    int freeArrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    String[] freeDays = this.freeDays;
                    int freeLength = 0;
                    if (freeDays != null) {
                        freeLength = freeDays.length;
                    }
                    String[] newFreeDays = new String[(freeArrayLength + freeLength)];
                    if (freeLength != 0) {
                        System.arraycopy(freeDays, 0, newFreeDays, 0, freeLength);
                    }
                    while (freeLength < newFreeDays.length - 1) {
                        newFreeDays[freeLength] = input.readString();
                        input.readTag();
                        freeLength++;
                    }
                    // The outer loop resumes with the tag after this run, which may start another
                    // tag-18 run that is appended again.
                    newFreeDays[freeLength] = input.readString();
                    this.freeDays = newFreeDays;
                }
            }
        }

        public static ClockHoliday parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ClockHoliday().mergeFrom(input);
        }

        public static ClockHoliday parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClockHoliday(), data);
        }
    }

    /**
     * Holds year, month and day as uint32 fields 1 to 3, all written even when 0. No range check
     * is made, so a month of 13 or a day of 0 round-trips unchanged.
     */
    public final class Date extends ExtendableMessageNano<Date> {
        private static volatile Date[] _emptyArray;
        public int day;
        public int month;
        public int year;

        public static Date[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Date[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Date() {
            clear();
        }

        public Date clear() {
            this.year = 0;
            this.month = 0;
            this.day = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // A year from 128 to 16383 costs a tag byte plus two varint bytes, and month and day
            // values below 128 cost 2 bytes each, so such a date is 7 bytes.
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.year) + CodedOutputByteBufferNano.computeUInt32Size(2, this.month) + CodedOutputByteBufferNano.computeUInt32Size(3, this.day);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeUInt32(1, this.year);
            output.writeUInt32(2, this.month);
            output.writeUInt32(3, this.day);
            super.writeTo(output);
        }

        @Override
        public Date mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags 8, 16 and 24 are fields 1, 2 and 3 as varints; a missing field keeps its
                // current value, 0 on a fresh instance.
                if (tag == 8) {
                    this.year = input.readUInt32();
                } else if (tag == 16) {
                    this.month = input.readUInt32();
                } else if (tag == 24) {
                    this.day = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static Date parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Date().mergeFrom(input);
        }

        public static Date parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Date(), data);
        }
    }

    /**
     * Holds a string key as field 1 and a signed int value as field 2, both written even when
     * default; clear() sets key to "" rather than null.
     */
    public final class KeyValue extends ExtendableMessageNano<KeyValue> {
        private static volatile KeyValue[] _emptyArray;
        public String key;
        public int value;

        public static KeyValue[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new KeyValue[0];
                    }
                }
            }
            return _emptyArray;
        }

        public KeyValue() {
            clear();
        }

        public KeyValue clear() {
            this.key = "";
            this.value = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // value uses sint32 (zigzag) encoding so that small negatives stay short: -1 maps to 1
            // and -64 to 127, one varint byte each, where a plain int32 -1 would take 10. An empty
            // key still costs 2 bytes, tag 10 and length 0.
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.key) + CodedOutputByteBufferNano.computeSInt32Size(2, this.value);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.key);
            output.writeSInt32(2, this.value);
            super.writeTo(output);
        }

        @Override
        public KeyValue mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 10 is field 1 length-delimited and 16 is field 2 as a varint; readSInt32 undoes
                // the zigzag mapping.
                if (tag == 10) {
                    this.key = input.readString();
                } else if (tag == 16) {
                    this.value = input.readSInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static KeyValue parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new KeyValue().mergeFrom(input);
        }

        public static KeyValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new KeyValue(), data);
        }
    }

    /**
     * Holds two strings, key as field 1 and value as field 2, both written even when empty, so a
     * default instance serialises to 4 bytes.
     */
    public final class KeyValueStr extends ExtendableMessageNano<KeyValueStr> {
        private static volatile KeyValueStr[] _emptyArray;
        public String key;
        public String value;

        public static KeyValueStr[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new KeyValueStr[0];
                    }
                }
            }
            return _emptyArray;
        }

        public KeyValueStr() {
            clear();
        }

        public KeyValueStr clear() {
            this.key = "";
            this.value = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.key) + CodedOutputByteBufferNano.computeStringSize(2, this.value);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.key);
            output.writeString(2, this.value);
            super.writeTo(output);
        }

        @Override
        public KeyValueStr mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 18 is field 2 as a string; a value sent as a varint under field 2 (tag 16)
                // is kept as unknown and not read into value.
                if (tag == 10) {
                    this.key = input.readString();
                } else if (tag == 18) {
                    this.value = input.readString();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static KeyValueStr parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new KeyValueStr().mergeFrom(input);
        }

        public static KeyValueStr parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new KeyValueStr(), data);
        }
    }

    /**
     * Holds current as field 1 and max as field 2, both uint32 varints; nothing checks that
     * current stays at or below max.
     */
    public final class LimitValue extends ExtendableMessageNano<LimitValue> {
        private static volatile LimitValue[] _emptyArray;
        public int current;
        public int max;

        public static LimitValue[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LimitValue[0];
                    }
                }
            }
            return _emptyArray;
        }

        public LimitValue() {
            clear();
        }

        public LimitValue clear() {
            this.current = 0;
            this.max = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // A negative int in a uint32 field is sized as a 5-byte varint, so -1 in max costs 6
            // bytes with its tag, and writeTo writes the same 5 bytes.
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.current) + CodedOutputByteBufferNano.computeUInt32Size(2, this.max);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeUInt32(1, this.current);
            output.writeUInt32(2, this.max);
            super.writeTo(output);
        }

        @Override
        public LimitValue mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.current = input.readUInt32();
                } else if (tag == 16) {
                    this.max = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static LimitValue parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LimitValue().mergeFrom(input);
        }

        public static LimitValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LimitValue(), data);
        }
    }

    /**
     * Holds from as field 1 and to as field 2, both zigzag-encoded signed ints; a from greater
     * than to is not rejected.
     */
    public final class RangeValue extends ExtendableMessageNano<RangeValue> {
        private static volatile RangeValue[] _emptyArray;
        public int from;
        public int to;

        public static RangeValue[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RangeValue[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RangeValue() {
            clear();
        }

        public RangeValue clear() {
            this.from = 0;
            this.to = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // from -10 and to 10 zigzag to 19 and 20, one varint byte each, so the message is 4
            // bytes.
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeSInt32Size(1, this.from) + CodedOutputByteBufferNano.computeSInt32Size(2, this.to);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeSInt32(1, this.from);
            output.writeSInt32(2, this.to);
            super.writeTo(output);
        }

        @Override
        public RangeValue mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // readSInt32 undoes the zigzag step, so a peer that wrote these fields as plain
                // int32 would be misread: its 10 would come back as 5.
                if (tag == 8) {
                    this.from = input.readSInt32();
                } else if (tag == 16) {
                    this.to = input.readSInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static RangeValue parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RangeValue().mergeFrom(input);
        }

        public static RangeValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RangeValue(), data);
        }
    }

    /**
     * Holds the time of day as uint32 fields. hour (1) and minuter (2) are always written; second
     * (3) and millisecond (4) only when non-zero. Missing fields read back as 0 on a fresh
     * instance, so leaving out the zeros changes nothing in a round trip.
     */
    public final class Time extends ExtendableMessageNano<Time> {
        private static volatile Time[] _emptyArray;
        public int hour;
        public int millisecond;
        public int minuter;
        public int second;

        public static Time[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Time[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Time() {
            clear();
        }

        public Time clear() {
            this.hour = 0;
            this.minuter = 0;
            this.second = 0;
            this.millisecond = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // hour and minuter are counted unconditionally, at least 2 bytes each, so 14:30 with
            // no seconds is 4 bytes.
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.hour) + CodedOutputByteBufferNano.computeUInt32Size(2, this.minuter);
            int second = this.second;
            // This zero test must match the one in writeTo; if one side counted a zero second and
            // the other skipped it, the size would be 2 bytes off. Adding second 5 to 14:30 gives
            // 6 bytes.
            if (second != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, second);
            }
            int millisecond = this.millisecond;
            if (millisecond != 0) {
                // A millisecond from 128 to 999 costs 3 bytes with its tag; one below 128 costs 2.
                return size + CodedOutputByteBufferNano.computeUInt32Size(4, millisecond);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeUInt32(1, this.hour);
            output.writeUInt32(2, this.minuter);
            int second = this.second;
            // Skipping zeros shortens the output, and a reader building a fresh Time sees the same
            // 0 it would have read.
            if (second != 0) {
                output.writeUInt32(3, second);
            }
            int millisecond = this.millisecond;
            if (millisecond != 0) {
                output.writeUInt32(4, millisecond);
            }
            super.writeTo(output);
        }

        @Override
        public Time mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // When merging into an instance that already has values, an input without tag 24 or 32
            // leaves the old second or millisecond in place instead of resetting it to 0.
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.hour = input.readUInt32();
                } else if (tag == 16) {
                    this.minuter = input.readUInt32();
                } else if (tag == 24) {
                    this.second = input.readUInt32();
                } else if (tag == 32) {
                    this.millisecond = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static Time parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Time().mergeFrom(input);
        }

        public static Time parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Time(), data);
        }
    }

    /**
     * Holds offset and dstSaving as sint32 plus two strings. offset is always written; dstSaving
     * is written only when non-zero, and id and idSpec only when not empty.
     */
    public final class Timezone extends ExtendableMessageNano<Timezone> {
        private static volatile Timezone[] _emptyArray;
        public int dstSaving;
        /**
         * Compared with equals("") when sizing and writing, so it must not be null at those
         * points; clear() sets it to "".
         */
        public String id;
        /**
         * Same non-null rule as id, for the same equals("") test.
         */
        public String idSpec;
        public int offset;

        public static Timezone[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Timezone[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Timezone() {
            clear();
        }

        public Timezone clear() {
            this.offset = 0;
            this.dstSaving = 0;
            this.id = "";
            this.idSpec = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // offset -100 zigzags to 199, a two-byte varint, so offset alone costs 3 bytes; with
            // dstSaving 0 and both strings empty, that is the whole message.
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeSInt32Size(1, this.offset);
            int dstSaving = this.dstSaving;
            if (dstSaving != 0) {
                size += CodedOutputByteBufferNano.computeSInt32Size(2, dstSaving);
            }
            // A string equal to "" is skipped, so an empty id looks the same on the wire as one
            // never set.
            if (!this.id.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.id);
            }
            if (!this.idSpec.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(4, this.idSpec);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeSInt32(1, this.offset);
            int dstSaving = this.dstSaving;
            if (dstSaving != 0) {
                output.writeSInt32(2, dstSaving);
            }
            // Uses the same default tests as computeSerializedSize, in the same order, so the two
            // agree on which fields appear.
            if (!this.id.equals("")) {
                output.writeString(3, this.id);
            }
            if (!this.idSpec.equals("")) {
                output.writeString(4, this.idSpec);
            }
            super.writeTo(output);
        }

        @Override
        public Timezone mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 8 and 16 are fields 1 and 2 as varints read with readSInt32; 26 and 34 are
                // fields 3 and 4 as length-delimited strings.
                if (tag == 8) {
                    this.offset = input.readSInt32();
                } else if (tag == 16) {
                    this.dstSaving = input.readSInt32();
                } else if (tag == 26) {
                    this.id = input.readString();
                } else if (tag == 34) {
                    this.idSpec = input.readString();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static Timezone parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Timezone().mergeFrom(input);
        }

        public static Timezone parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Timezone(), data);
        }
    }
}
