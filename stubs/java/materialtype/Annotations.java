// Stand-in for the vendor material library's material type ids: the primary panel material.
package materialtype;

public class Annotations {
    public static final int MATERIAL_PRIMARY = 1;
}
