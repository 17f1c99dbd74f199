// Stand-in for the vendor UI library's popup layout info (short name): the sizes a popup
// positioner (a_2) reads and sets.
package gk;

import android.graphics.Rect;

public class c_2 {
    /** Largest item width */
    public int z;
    /** Smallest popup width */
    public int A;
    /** Largest popup height */
    public int B;
    /** Popup width */
    public int D;
    /** Content height */
    public int E;
    /** Content width */
    public int F;
    /** Popup height */
    public int G;
    /** Item sizes, {width, height} each; null when unmeasured */
    public int[][] M;
    /** Content bounds, used when M is null */
    public Rect N;
    /** Bounds of the anchor's window */
    public Rect O;
    /** Anchor bounds in its window */
    public Rect P;
}
