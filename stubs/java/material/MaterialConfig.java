// Stand-in for the vendor material library's material description: a material type with its
// fill color and blend settings. Without the vendor system no material carries either.
package material;

public class MaterialConfig {
    private final int type;

    private MaterialConfig(int type) {
        this.type = type;
    }

    public static MaterialConfig of(int type) {
        return new MaterialConfig(type);
    }

    public int getType() {
        return type;
    }

    public ColorInfo getColorInfo() {
        return null;
    }

    public BlendConfig getBlendConfig() {
        return null;
    }

    public static class ColorInfo {
        /** A color resource id. */
        public int colorValue;
    }

    public static class BlendConfig {
        public int[] blendColor;
        public int[] blendMode;

        public static class Builder {
            public int[] blendColor;
            public int[] blendMode;

            public Builder(BlendConfig config) {
                blendColor = config.blendColor;
                blendMode = config.blendMode;
            }

            /** Scales the alpha of every blend color. */
            public Builder setAlpha(float alpha) {
                if (blendColor != null) {
                    int[] scaled = new int[blendColor.length];
                    for (int i = 0; i < blendColor.length; i++) {
                        int a = Math.round(((blendColor[i] >>> 24) & 0xff) * alpha);
                        scaled[i] = (blendColor[i] & 0x00ffffff) | (a << 24);
                    }
                    blendColor = scaled;
                }
                return this;
            }
        }
    }
}
