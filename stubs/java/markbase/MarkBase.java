// Stand-in for the vendor UI library's mark base (disguised name): the base class of the flexible
// cell marks; the marks use none of its members.
package markbase;

public abstract class MarkBase {
}
