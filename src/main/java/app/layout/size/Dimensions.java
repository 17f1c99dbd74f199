package app.layout.size;

/** An immutable width and height, built with DimensionsBuilder (unset values are 0). */
public final class Dimensions {
    private final int width;
    private final int height;

    private Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static final class DimensionsBuilder {
        private int width;
        private int height;

        public DimensionsBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public DimensionsBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Dimensions build() {
            return new Dimensions(width, height);
        }
    }
}
