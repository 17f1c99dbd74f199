// Stand-in for the vendor UI library's popup positioner (short name): c measures the popup into
// the c_2 info, d and a give its x and y, b tells whether its content is too tall.
package gk;

public interface a_2 {
    int d(c_2 info);

    int a(c_2 info);

    boolean b(int availableHeight, c_2 info);

    void c(c_2 info);
}
