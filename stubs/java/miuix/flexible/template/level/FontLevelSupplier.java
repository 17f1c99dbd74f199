// Stand-in for the vendor UI library's font level supplier: level 2 (large) from a font scale of
// 1.3 up, else level 1.
package miuix.flexible.template.level;

import android.content.Context;

import levelsupplier.LevelSupplier;

public class FontLevelSupplier implements LevelSupplier {
    private final Context context;

    public FontLevelSupplier(Context context) {
        this.context = context;
    }

    @Override
    public int getLevel() {
        return context.getResources().getConfiguration().fontScale >= 1.3f ? 2 : 1;
    }
}
