/*
 * Holds GL driver strings and a parsed extension set; ExtensionSet splits a space-separated list
 * into tokens kept in a HashSet, so duplicates collapse and order is lost.
 */
package render;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Scanner;

public final class GlExtensions {
    public ExtensionSet extensions;
    public String rendererString;
    public String versionString;
    public String vendorString;
    public boolean enabled = false;

    public static final class ExtensionSet {
        public final HashSet tokens = new HashSet<>();

        // Splits the space-separated extension list into single tokens.
        public ExtensionSet(String extensionList) {
            // A null or empty list leaves tokens empty instead of reaching the Scanner
            // constructor, which throws on null.
            if (TextUtils.isEmpty(extensionList)) {
                return;
            }
            try (Scanner scanner = new Scanner(extensionList)) {
                scanner.useDelimiter(" ");
                while (scanner.hasNext()) {
                    this.tokens.add(scanner.next());
                }
            }
        }
    }

}
