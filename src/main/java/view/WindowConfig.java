package view;

/**
 * The window state ContextRegistry keeps for one context: the last params WindowSizeUtils built for it.
 */
public class WindowConfig {
    private Params params;

    public void setCallback(Params params) {
        this.params = params;
    }

    public static class Params {
        public int width;
        public int height;
        public int scaledWidth;
        public int scaledHeight;
        public int windowType;
        public int windowMode;
        public int windowState;
    }
}
