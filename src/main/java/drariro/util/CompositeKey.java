/*
 * Value key of four nullable strings whose equality and hash cover all four fields, so it can
 * index hash-based maps and sets; because the fields are public and mutable, changing one after
 * insertion changes the hash.
 */
package drariro.util;

import java.util.Objects;

public final class CompositeKey {
    public String first;
    public String second;
    public String third;
    public String fourth;

    @Override
    public final boolean equals(Object obj) {
        return (this == obj)
                || ((obj != null)
                && getClass() == obj.getClass()
                && Objects.equals(first, ((CompositeKey) obj).first)
                && Objects.equals(second, ((CompositeKey) obj).second)
                && Objects.equals(third, ((CompositeKey) obj).third)
                && Objects.equals(fourth, ((CompositeKey) obj).fourth));

    }

    @Override
    public final int hashCode() {
        return Objects.hash(first, second, third, fourth);
    }
}
