// Stand-in for the vendor settings-search contract: the columns a settings search provider's cursor carries.
package search;

public final class SettingSearchColumns {
    public static final String[] APPEND_COLUMNS = {
            "title", "summaryOn", "intentTargetPackage", "intentTargetClass", "iconResId", "keywords", "extras"
    };

    private SettingSearchColumns() {
    }
}
