/*
 * Mutable holder for a device's serial, label, count, address, type, model and title, with plain
 * setters and getters that do no validation or copying.
 */
package device3;

public class DeviceInfo2 {
    private String serial     ;
    private String label      ;
    private int    count      ;
    private String address    ;
    private int    type   ;
    private String model   ;
    private String title;

    public String getAddress() {
        return address;
    }

    public int getCount() {
        return count;
    }

    public String getModel() {
        return model;
    }

    public String getSerial() {
        return serial;
    }

    public String getLabel() {
        return label;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
