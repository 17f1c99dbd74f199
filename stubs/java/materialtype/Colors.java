// Stand-in for the vendor material library's material type ids: the secondary (blur) material.
package materialtype;

public class Colors {
    public static final int MATERIAL_SECONDARY = 2;
}
