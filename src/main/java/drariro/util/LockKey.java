/*
 * Immutable lock holder identified by a required identity and an optional tag; equality and hash
 * use both, so two keys with the same identity but different tags are distinct holders.
 */
package drariro.util;

import com.drariro.kit.lock.LockHolder;

import java.util.Objects;

public final class LockKey implements LockHolder {
	public final String identity;
	public final String tagValue;

	public LockKey(String identity, String tag) {
		// The identity is required, and a null fails here with NullPointerException; the tag may
		// be null.
		this.identity = Objects.requireNonNull(identity);
		this.tagValue = tag;
	}

	@Override
	public final boolean equals(Object obj) {
		return (this == obj)
				|| ((obj != null)
				&& getClass() == obj.getClass()
				&& Objects.equals(identity, ((LockKey) obj).identity)
				&& Objects.equals(tagValue, ((LockKey) obj).tagValue));
	}

	@Override
	public final int hashCode() {
		return Objects.hash(identity, tagValue);
	}

	@Override
	public final String identify() {
		return identity;
	}

	@Override
	public final String tag() {
		return tagValue;
	}
}
