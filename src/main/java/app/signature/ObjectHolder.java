/*
 * Holds one mutable reference whose getter and setter synchronize, so a value set on one thread is
 * seen by others.
 */
package app.signature;

public class ObjectHolder {
    private Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }

    public synchronized Object getValue() {
        return value;
    }

    public synchronized void setValue(Object obj) {
        this.value = obj;
    }
}
