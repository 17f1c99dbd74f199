// Stand-in for the vendor UI library's card-style preference interface: whether the preference is
// drawn as a card and its place in its group.
package miuix.preference;

public interface CardStyleable {
    boolean enabledCardStyle();

    int getGroupItemType();
}
