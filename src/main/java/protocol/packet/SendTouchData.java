/*
 * Turns an Android MotionEvent into a flat tag-value byte stream that is stored in the inherited
 * data field during construction. Each field is a one-byte tag, then 4 bytes for an int or float
 * or 8 bytes for a long, as produced by TypeConvertor. The stream starts with the event times,
 * action and pointer count, then has one fixed group per pointer, then the meta, button,
 * precision, device, edge, source and flag values.
 */
package protocol.packet;

import quasanix.service.Logger2;
import android.view.MotionEvent;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.TypeConvertor;

public class SendTouchData extends Packet {

    private String tag = "SendTouchData";
    private byte code = 0;
    private String extra = null;
    private String source = null;
    private MotionEvent event;

    /*
     * 将MotionEvent事件转换成本地数据格式MTC_eventdata。
     */
    public SendTouchData(MotionEvent event, String source) {
        // The event must be set before buildData runs, because encoding reads every field from it.
        setEvent(event);
        this.source = source;
        buildData();
    }

    private void setEvent(MotionEvent event) {
        this.event = event;
    }

    //将MTC_eventdata整形拆分成字节码。
    private byte[] buildData() {
        // These holders are reused on each pass: each getPointerProperties or getPointerCoords
        // call overwrites them, so one pair serves all pointers.
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        int pc = event.getPointerCount();
        // This prefix takes 28 bytes: two 9-byte longs and two 5-byte ints.
        data = ByteOp.concat(encodeLong((byte) 4, event.getDownTime()),
                encodeLong((byte) 5, event.getEventTime()),
                encodeInt((byte) 2, event.getAction()),
                encodeInt((byte) 16, pc));
        // Each pointer adds 3 ints and 9 floats, 60 bytes in all. For example, a two-pointer event
        // gives 28 + 120 + 40 = 188 bytes.
        for (int i = 0; i < pc; i++) {
            event.getPointerProperties(i, properties);
            // Tag 17 carries the loop index, and tag 18 carries the pointer id, which can differ
            // from the index.
            data = ByteOp.concat(data, encodeInt((byte) 17, i),
                    encodeInt((byte) 18, properties.id),
                    encodeInt((byte) 19, properties.toolType));
            
            event.getPointerCoords(i, coords);
            data = ByteOp.concat(data, encodeFloat((byte) 20, coords.orientation),
                    encodeFloat((byte) 21, coords.pressure),
                    encodeFloat((byte) 22, coords.size),
                    encodeFloat((byte) 23, coords.toolMajor),
                    encodeFloat((byte) 24, coords.toolMinor));
            data = ByteOp.concat(data, encodeFloat((byte) 25, coords.touchMajor),
                    encodeFloat((byte) 26, coords.touchMinor),
                    encodeFloat((byte) 27, coords.x),
                    encodeFloat((byte) 28, coords.y));
            
        }

        // The trailing eight 5-byte entries add 40 bytes whatever the pointer count.
        data = ByteOp.concat(data, encodeInt((byte) 1, event.getMetaState()),
                encodeInt((byte) 8, event.getButtonState()),
                encodeFloat((byte) 9, event.getXPrecision()),
                encodeFloat((byte) 10, event.getYPrecision()));
        
        data = ByteOp.concat(data, encodeInt((byte) 6, event.getDeviceId()),
                encodeInt((byte) 11, event.getEdgeFlags()),
                encodeInt((byte) 7, event.getSource()),
                encodeInt((byte) 3, event.getFlags()));
     
        Logger2.debug(tag, "make send data success. len:" + data.length);
        return data;
    }

    /**
     * Builds a 5-byte entry: the tag, then the first 4 bytes of the float's conversion.
     */
    public static byte[] encodeFloat(byte code, float value) {
        byte[] fv = TypeConvertor.floatToByteArray(value);
        byte[] data = new byte[1 + 4];
        data[0] = code;
        System.arraycopy(fv, 0, data, 1, 4);
        return data;
    }

    public static byte[] encodeInt(byte code, int value) {
        byte[] fv = TypeConvertor.intToByteArray(value);
        byte[] data = new byte[1 + 4];
        data[0] = code;
        System.arraycopy(fv, 0, data, 1, 4);
        return data;
    }

    /**
     * Builds a 9-byte entry: the tag, then 8 bytes, as used for the two event timestamps.
     */
    public static byte[] encodeLong(byte code, long value) {
        byte[] fv = TypeConvertor.longToByteArray(value);
        byte[] data = new byte[1 + 8];
        data[0] = code;
        System.arraycopy(fv, 0, data, 1, 8);
        return data;
    }

}
