/*
 * Holds three int identifiers that the getters return as follows: for new TransmitAddress(1, 2,
 * 3), getSourceId returns 3, getTargetId 1 and getSessionId 2, while new TransmitAddress(7) makes
 * getSourceId return 7 and the other two 0.
 */
package app.transmit;

public class TransmitAddress {
    private int sessionId;
    private int sourceId;
    private int targetId;

    public TransmitAddress(int i) {
        this.sessionId = i;
    }

    public TransmitAddress(int i, int i2, int i3) {
        this.sourceId = i;
        this.targetId = i2;
        this.sessionId = i3;
    }

    public int getSourceId() {
        return this.sessionId;
    }

    public int getTargetId() {
        return this.sourceId;
    }

    public int getSessionId() {
        return this.targetId;
    }
}
