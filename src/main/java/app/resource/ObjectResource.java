/*
 * Wraps one non-null object as a Glide Resource that reports size 1, does nothing on recycle, and
 * returns the object and its runtime class.
 */
package app.resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public abstract class ObjectResource implements Resource {
    protected final Object value;

    public ObjectResource(Object v) {
        // A null value fails construction, so get and getResourceClass never see null.
        this.value = Preconditions.checkNotNull(v);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }

    @Override
    public Class<?> getResourceClass() {
        return this.value.getClass();
    }

    @Override
    public final Object get() {
        return this.value;
    }
}
