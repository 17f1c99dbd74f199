/*
 * Exposes Collections.emptyList as a raw-typed static helper; the list it returns is immutable.
 */
package defaults;

import java.util.Collections;
import java.util.List;

public abstract class ListDefaults implements AudioRelay {
    public static List emptyList() {
        return Collections.emptyList();
    }
}
