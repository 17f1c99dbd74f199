/*
 * Immutable pair of strings with value equality. It can serve as a hash map key for two strings.
 */
package app.camera2;

import java.util.Objects;

public final class StringPair
{
    public final String first;
    public final String second;

    public StringPair(final String first, final String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StringPair)) {
            return false;
        }
        final StringPair sp = (StringPair)o;
        // Both fields are compared with equals, in order. hashCode combines the same two fields,
        // so equal pairs hash alike.
        return this.first.equals(sp.first) && this.second.equals(sp.second);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.first, this.second);
    }
}
