/*
 * Public mutable settings read by VisibilityController; the default flags have all of their low
 * three bits set.
 */
package view;

public class ViewConfig {
    public int type;
    public int state;
    public int flags;
    public int extra;
    public int gravity;
    public int offset;
    public int scale;

    public ViewConfig() {
        this.type = -1;
        this.state = 0;
        this.flags = 0x1007;
        this.extra = 0;
        this.gravity = 0;
        this.offset = 0;
        this.scale = 0;
    }
}
