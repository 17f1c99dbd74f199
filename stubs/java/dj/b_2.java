// Stand-in for the vendor UI library's action bar config request handed to a strategy, under its short name.
package dj;

public class b_2 {
    /** The window mode the request is made for. */
    public int b;
}
