// Stand-in for the vendor distributed-file daemon's interface (not served): the disconnect option a caller passes.
package xiaomi.midfs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DisconnectOption {
}
