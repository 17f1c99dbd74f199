/*
 * Holds one Object reference whose getter and setter share the instance lock.
 */
package app.output;

public class ObjectHolder {

    private Object value;

    public synchronized Object getValue() {
        return value;
    }

    public synchronized void setValue(Object value) {
        this.value = value;
    }
}
