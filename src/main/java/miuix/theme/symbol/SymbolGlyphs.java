/*
 * Defines a set of public string constants, each holding one code point from 0xf0000 upward, and
 * static helpers that turn a configuration's font-weight setting into a numeric font weight.
 * getFontWeight chains the two steps: readFontWeightAdjustment pulls a 0–100 style scale out of
 * the Configuration, and scaleToFontWeight maps that scale onto a weight between 250 and 500. The
 * class keeps no mutable state; the constants are built once during class initialization and the
 * helpers depend only on their arguments.
 */
package miuix.theme.symbol;

import android.content.res.Configuration;
import android.os.Build;

/**
 * Declared abstract with only static members, so it cannot be instantiated directly and is used
 * purely through its static fields and methods.
 */
public abstract class SymbolGlyphs {
    /**
     * Each code point here is above 0xFFFF, so Character.toChars returns a surrogate pair: the
     * resulting string has length() 2 but holds a single code point, and codePointAt(0) gives the
     * value back. The digits in each name are the decimal form of the hex literal, for example
     * 0xf0000 = 15 × 65536 = 983040.
     */
    public static final String glyph983040 = String.valueOf(Character.toChars(0xf0000));
    public static final String glyph983041 = String.valueOf(Character.toChars(0xf0001));
    public static final String glyph983042 = String.valueOf(Character.toChars(0xf0002));
    public static final String glyph983043 = String.valueOf(Character.toChars(0xf0003));
    public static final String glyph983044 = String.valueOf(Character.toChars(0xf0004));
    public static final String glyph983045 = String.valueOf(Character.toChars(0xf0005));
    public static final String glyph983046 = String.valueOf(Character.toChars(0xf0006));
    public static final String glyph983047 = String.valueOf(Character.toChars(0xf0007));
    public static final String glyph983048 = String.valueOf(Character.toChars(0xf0008));
    public static final String glyph983049 = String.valueOf(Character.toChars(0xf0009));
    public static final String glyph983050 = String.valueOf(Character.toChars(0xf000a));
    public static final String glyph983051 = String.valueOf(Character.toChars(0xf000b));
    public static final String glyph983052 = String.valueOf(Character.toChars(0xf000c));
    public static final String glyph983053 = String.valueOf(Character.toChars(0xf000d));
    public static final String glyph983054 = String.valueOf(Character.toChars(0xf000e));
    public static final String glyph983055 = String.valueOf(Character.toChars(0xf000f));
    public static final String glyph983056 = String.valueOf(Character.toChars(0xf0010));
    public static final String glyph983057 = String.valueOf(Character.toChars(0xf0011));
    public static final String glyph983058 = String.valueOf(Character.toChars(0xf0012));
    public static final String glyph983059 = String.valueOf(Character.toChars(0xf0013));
    public static final String glyph983060 = String.valueOf(Character.toChars(0xf0014));
    public static final String glyph983061 = String.valueOf(Character.toChars(0xf0015));
    public static final String glyph983062 = String.valueOf(Character.toChars(0xf0016));
    public static final String glyph983063 = String.valueOf(Character.toChars(0xf0017));
    public static final String glyph983064 = String.valueOf(Character.toChars(0xf0018));
    public static final String glyph983065 = String.valueOf(Character.toChars(0xf0019));
    public static final String glyph983066 = String.valueOf(Character.toChars(0xf001a));
    public static final String glyph983067 = String.valueOf(Character.toChars(0xf001b));
    public static final String glyph983068 = String.valueOf(Character.toChars(0xf001c));
    public static final String glyph983069 = String.valueOf(Character.toChars(0xf001d));
    public static final String glyph983070 = String.valueOf(Character.toChars(0xf001e));
    /**
     * The constants are not declared in numeric order; 0xf003b (983099) sits here between 983070
     * and 983071. No constant depends on another, so declaration order does not change any value,
     * and lookups should go by name rather than by position.
     */
    public static final String glyph983099 = String.valueOf(Character.toChars(0xf003b));
    public static final String glyph983071 = String.valueOf(Character.toChars(0xf001f));
    public static final String glyph983072 = String.valueOf(Character.toChars(0xf0020));
    public static final String glyph983073 = String.valueOf(Character.toChars(0xf0021));
    public static final String glyph983074 = String.valueOf(Character.toChars(0xf0022));
    public static final String glyph983075 = String.valueOf(Character.toChars(0xf0023));
    public static final String glyph983076 = String.valueOf(Character.toChars(0xf0024));
    public static final String glyph983077 = String.valueOf(Character.toChars(0xf0025));
    public static final String glyph983078 = String.valueOf(Character.toChars(0xf0026));
    public static final String glyph983079 = String.valueOf(Character.toChars(0xf0027));
    public static final String glyph983080 = String.valueOf(Character.toChars(0xf0028));
    public static final String glyph983081 = String.valueOf(Character.toChars(0xf0029));
    public static final String glyph983082 = String.valueOf(Character.toChars(0xf002a));
    public static final String glyph983083 = String.valueOf(Character.toChars(0xf002b));
    public static final String glyph983084 = String.valueOf(Character.toChars(0xf002c));
    public static final String glyph983085 = String.valueOf(Character.toChars(0xf002d));
    public static final String glyph983086 = String.valueOf(Character.toChars(0xf002e));
    /**
     * Numbering jumps ahead here to 0xf0068 (983144) and runs up to 0xf0096. The sequence then
     * resumes at 0xf002f a few lines below, and 0xf0093/0xf0094 appear further down among the
     * 0xf004x values.
     */
    public static final String glyph983144 = String.valueOf(Character.toChars(0xf0068));
    public static final String glyph983145 = String.valueOf(Character.toChars(0xf0069));
    public static final String glyph983146 = String.valueOf(Character.toChars(0xf006a));
    public static final String glyph983147 = String.valueOf(Character.toChars(0xf006b));
    public static final String glyph983148 = String.valueOf(Character.toChars(0xf006c));
    public static final String glyph983149 = String.valueOf(Character.toChars(0xf006d));
    public static final String glyph983150 = String.valueOf(Character.toChars(0xf006e));
    public static final String glyph983151 = String.valueOf(Character.toChars(0xf006f));
    public static final String glyph983152 = String.valueOf(Character.toChars(0xf0070));
    public static final String glyph983153 = String.valueOf(Character.toChars(0xf0071));
    public static final String glyph983154 = String.valueOf(Character.toChars(0xf0072));
    public static final String glyph983155 = String.valueOf(Character.toChars(0xf0073));
    public static final String glyph983156 = String.valueOf(Character.toChars(0xf0074));
    public static final String glyph983157 = String.valueOf(Character.toChars(0xf0075));
    public static final String glyph983158 = String.valueOf(Character.toChars(0xf0076));
    public static final String glyph983159 = String.valueOf(Character.toChars(0xf0077));
    public static final String glyph983160 = String.valueOf(Character.toChars(0xf0078));
    public static final String glyph983161 = String.valueOf(Character.toChars(0xf0079));
    public static final String glyph983162 = String.valueOf(Character.toChars(0xf007a));
    public static final String glyph983163 = String.valueOf(Character.toChars(0xf007b));
    public static final String glyph983164 = String.valueOf(Character.toChars(0xf007c));
    public static final String glyph983165 = String.valueOf(Character.toChars(0xf007d));
    public static final String glyph983166 = String.valueOf(Character.toChars(0xf007e));
    public static final String glyph983167 = String.valueOf(Character.toChars(0xf007f));
    public static final String glyph983168 = String.valueOf(Character.toChars(0xf0080));
    public static final String glyph983169 = String.valueOf(Character.toChars(0xf0081));
    public static final String glyph983170 = String.valueOf(Character.toChars(0xf0082));
    public static final String glyph983171 = String.valueOf(Character.toChars(0xf0083));
    public static final String glyph983172 = String.valueOf(Character.toChars(0xf0084));
    public static final String glyph983173 = String.valueOf(Character.toChars(0xf0085));
    public static final String glyph983174 = String.valueOf(Character.toChars(0xf0086));
    public static final String glyph983175 = String.valueOf(Character.toChars(0xf0087));
    public static final String glyph983176 = String.valueOf(Character.toChars(0xf0088));
    public static final String glyph983177 = String.valueOf(Character.toChars(0xf0089));
    public static final String glyph983178 = String.valueOf(Character.toChars(0xf008a));
    public static final String glyph983179 = String.valueOf(Character.toChars(0xf008b));
    public static final String glyph983180 = String.valueOf(Character.toChars(0xf008c));
    public static final String glyph983181 = String.valueOf(Character.toChars(0xf008d));
    public static final String glyph983182 = String.valueOf(Character.toChars(0xf008e));
    public static final String glyph983183 = String.valueOf(Character.toChars(0xf008f));
    public static final String glyph983184 = String.valueOf(Character.toChars(0xf0090));
    public static final String glyph983185 = String.valueOf(Character.toChars(0xf0091));
    public static final String glyph983186 = String.valueOf(Character.toChars(0xf0092));
    public static final String glyph983189 = String.valueOf(Character.toChars(0xf0095));
    public static final String glyph983190 = String.valueOf(Character.toChars(0xf0096));
    public static final String glyph983087 = String.valueOf(Character.toChars(0xf002f));
    public static final String glyph983088 = String.valueOf(Character.toChars(0xf0030));
    public static final String glyph983089 = String.valueOf(Character.toChars(0xf0031));
    public static final String glyph983090 = String.valueOf(Character.toChars(0xf0032));
    public static final String glyph983091 = String.valueOf(Character.toChars(0xf0033));
    public static final String glyph983092 = String.valueOf(Character.toChars(0xf0034));
    public static final String glyph983093 = String.valueOf(Character.toChars(0xf0035));
    public static final String glyph983094 = String.valueOf(Character.toChars(0xf0036));
    public static final String glyph983095 = String.valueOf(Character.toChars(0xf0037));
    public static final String glyph983096 = String.valueOf(Character.toChars(0xf0038));
    public static final String glyph983097 = String.valueOf(Character.toChars(0xf0039));
    public static final String glyph983098 = String.valueOf(Character.toChars(0xf003a));
    public static final String glyph983100 = String.valueOf(Character.toChars(0xf003c));
    public static final String glyph983101 = String.valueOf(Character.toChars(0xf003d));
    public static final String glyph983102 = String.valueOf(Character.toChars(0xf003e));
    public static final String glyph983103 = String.valueOf(Character.toChars(0xf003f));
    public static final String glyph983104 = String.valueOf(Character.toChars(0xf0040));
    public static final String glyph983105 = String.valueOf(Character.toChars(0xf0041));
    public static final String glyph983106 = String.valueOf(Character.toChars(0xf0042));
    public static final String glyph983107 = String.valueOf(Character.toChars(0xf0043));
    public static final String glyph983108 = String.valueOf(Character.toChars(0xf0044));
    public static final String glyph983109 = String.valueOf(Character.toChars(0xf0045));
    public static final String glyph983110 = String.valueOf(Character.toChars(0xf0046));
    public static final String glyph983111 = String.valueOf(Character.toChars(0xf0047));
    public static final String glyph983112 = String.valueOf(Character.toChars(0xf0048));
    public static final String glyph983187 = String.valueOf(Character.toChars(0xf0093));
    public static final String glyph983188 = String.valueOf(Character.toChars(0xf0094));
    public static final String glyph983113 = String.valueOf(Character.toChars(0xf0049));
    public static final String glyph983114 = String.valueOf(Character.toChars(0xf004a));
    public static final String glyph983115 = String.valueOf(Character.toChars(0xf004b));
    public static final String glyph983116 = String.valueOf(Character.toChars(0xf004c));
    public static final String glyph983117 = String.valueOf(Character.toChars(0xf004d));
    public static final String glyph983118 = String.valueOf(Character.toChars(0xf004e));
    public static final String glyph983119 = String.valueOf(Character.toChars(0xf004f));
    public static final String glyph983120 = String.valueOf(Character.toChars(0xf0050));
    public static final String glyph983121 = String.valueOf(Character.toChars(0xf0051));
    public static final String glyph983122 = String.valueOf(Character.toChars(0xf0052));
    public static final String glyph983123 = String.valueOf(Character.toChars(0xf0053));
    public static final String glyph983124 = String.valueOf(Character.toChars(0xf0054));
    public static final String glyph983125 = String.valueOf(Character.toChars(0xf0055));
    public static final String glyph983126 = String.valueOf(Character.toChars(0xf0056));
    public static final String glyph983127 = String.valueOf(Character.toChars(0xf0057));
    public static final String glyph983128 = String.valueOf(Character.toChars(0xf0058));
    public static final String glyph983129 = String.valueOf(Character.toChars(0xf0059));
    public static final String glyph983130 = String.valueOf(Character.toChars(0xf005a));
    public static final String glyph983131 = String.valueOf(Character.toChars(0xf005b));
    public static final String glyph983132 = String.valueOf(Character.toChars(0xf005c));
    public static final String glyph983133 = String.valueOf(Character.toChars(0xf005d));
    public static final String glyph983134 = String.valueOf(Character.toChars(0xf005e));
    public static final String glyph983135 = String.valueOf(Character.toChars(0xf005f));
    public static final String glyph983136 = String.valueOf(Character.toChars(0xf0060));
    public static final String glyph983137 = String.valueOf(Character.toChars(0xf0061));
    public static final String glyph983138 = String.valueOf(Character.toChars(0xf0062));
    public static final String glyph983139 = String.valueOf(Character.toChars(0xf0063));
    public static final String glyph983140 = String.valueOf(Character.toChars(0xf0064));
    public static final String glyph983141 = String.valueOf(Character.toChars(0xf0065));
    public static final String glyph983142 = String.valueOf(Character.toChars(0xf0066));
    public static final String glyph983143 = String.valueOf(Character.toChars(0xf0067));
    public static final String glyph983191 = String.valueOf(Character.toChars(0xf0097));
    public static final String glyph983192 = String.valueOf(Character.toChars(0xf0098));
    public static final String glyph983193 = String.valueOf(Character.toChars(0xf0099));
    public static final String glyph983194 = String.valueOf(Character.toChars(0xf009a));
    /**
     * Last constant in the list. A new glyph can be added anywhere in this block, provided its
     * name's digits match the decimal value of its code point.
     */
    public static final String glyph983196 = String.valueOf(Character.toChars(0xf009c));

    /*
    The font weight is interpolated between WEIGHT_MIN and WEIGHT_MAX based on the
    configuration's font scale.
    */
    private static final int WEIGHT_MIN = 250;
    /**
     * Weight returned for the midpoint scale of 50, which is also what every fallback path in
     * readFontWeightAdjustment produces.
     */
    private static final int WEIGHT_DEFAULT = 330;
    /**
     * Upper bound reached at scale 100 and for any larger scale. WEIGHT_MIN plays the same role at
     * scale 0 and for any negative scale.
     */
    private static final int WEIGHT_MAX = 500;

    // Falls back to parsing the font scale out of the configuration's string form.
    public static int readFontWeightAdjustment(Configuration configuration) {
        // Configuration.fontWeightAdjustment exists only from API level 31, so the field is read
        // only behind this check. Older devices go straight to the string-parsing path.
        if (Build.VERSION.SDK_INT >= 31) {
            // Only a strictly positive platform value is returned directly. Zero or a negative
            // value falls through to the string search below, so such a value never reaches the
            // caller from this branch.
            if (configuration.fontWeightAdjustment > 0) {
                return configuration.fontWeightAdjustment;
            }
        }

        // The configuration's full text form is searched, so the result depends on that text
        // containing the key and a closing brace after its value.
        String cfgStr = configuration.toString();
        final String key = "key_var_font_scale=";
        int keyStart = cfgStr.indexOf(key);
        // Key not present: return 50, which scaleToFontWeight maps to WEIGHT_DEFAULT.
        if (keyStart == -1) {
            return 50;
        }
        try {
            // The value starts right after the '=' that ends the key.
            int valueStart = keyStart + key.length();
            // The value is taken to end at the first '}' after it, so the search starts at
            // valueStart rather than at the beginning of the string.
            int valueEnd = cfgStr.indexOf("}", valueStart);
            if (valueEnd == -1) {
                return 50;
            }
            // For text such as "key_var_font_scale=70}" the substring is "70" and the method
            // returns 70. A leading minus sign parses to a negative result. Surrounding spaces or
            // any other non-digit text throw NumberFormatException and end in the catch below.
            return Integer.parseInt(cfgStr.substring(valueStart, valueEnd));
        } catch (Exception e) {
            // Any failure in the parse, such as a non-numeric value, falls back to the same
            // neutral 50 as the other miss cases.
            return 50;
        }

    }

    /**
     * Combines the two steps: it reads the scale from the configuration and converts it to a
     * weight. With no usable setting the read yields 50, so the result is WEIGHT_DEFAULT (330).
     */
    public static int getFontWeight(Configuration configuration) {
        return scaleToFontWeight(readFontWeightAdjustment(configuration));
    }

    /**
     * Piecewise-linear mapping with two segments meeting at (50, 330): 0–50 covers 250–330 and
     * 50–100 covers 330–500. The upper segment is steeper, at 3.4 weight units per step against
     * 1.6 below. Inputs outside 0–100 are clamped rather than extrapolated.
     */
    public static int scaleToFontWeight(int scale) {
        // Negative scales clamp to WEIGHT_MIN (250).
        if (scale < 0 ) {
            return WEIGHT_MIN;
        }
        // Scales above 100 clamp to WEIGHT_MAX (500). This includes very large values such as a
        // platform fontWeightAdjustment passed straight through.
        if (scale > 100) {
            return WEIGHT_MAX;
        }
        // Exact midpoint returns the constant directly. The lower-segment formula would also give
        // 330 here, since 50 × 80 / 50 + 250 = 330.
        if (scale == 50) {
            return WEIGHT_DEFAULT;
        }
        if (scale < 50) {
            // Multiplying by 1.0F keeps the whole expression in float, and the int cast truncates.
            // Example: scale 25 gives 25 × 80 / 50 + 250 = 290, scale 0 gives 250, and scale 49
            // gives 328.4, truncated to 328.
            return (int) (1.0F * scale * (WEIGHT_DEFAULT - WEIGHT_MIN) / 50F + WEIGHT_MIN);
        } else {
            // Offsets from the midpoint: scale 75 gives 25 × 170 / 50 + 330 = 415, scale 100 gives
            // 500, and scale 51 gives 333.4, truncated to 333.
            return (int) (1.0F * (scale - 50) * (WEIGHT_MAX - WEIGHT_DEFAULT) / 50F + WEIGHT_DEFAULT);
        }
    }
}
