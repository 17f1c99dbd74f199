/*
 * Frames a control request, a raw payload and a request id into one byte array, and parses such
 * arrays back. The frame is a 12-byte header of three 4-byte lengths (control, payload, request
 * id), followed by the control JSON in UTF-8, the payload bytes and the request id JSON in UTF-8.
 * One constructor encodes from parts; the other decodes and keeps the given array. merge joins
 * sliced messages whose payloads add up to the size their first method message declares.
 */
package udt.message;

import com.evlerio.quasanix.rc_sdk.utils.IpUtils;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import app.protocol.message.Message2;
import app.protocol.message.MethodMessage;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class UdtMessage {

    /**
     * Null when decoding hits malformed control JSON or ControlRequest.fromJson returns null.
     */
    private ControlRequest control;
    private final Payload payload;
    private int controlLength;
    /**
     * Encoded frame: built by serialize when encoding, or the caller's array as given when
     * decoding.
     */
    private byte[] bytes;
    private RequestId requestInfo;
    private int payloadLength;
    private int requestIdLength;

    public UdtMessage(ControlRequest control, Payload payload, RequestId requestId) {
        this.control = control;
        this.payload = payload;
        this.requestInfo = requestId;
        // Lengths count UTF-8 bytes, not chars, so multi-byte text is measured as it is written;
        // serialize puts these values in the header.
        controlLength = control.toJson().toString().getBytes(StandardCharsets.UTF_8).length;
        payloadLength = payload.getData().length;
        requestIdLength = requestId.toJson().toString().getBytes(StandardCharsets.UTF_8).length;
        try {
            // Needs control, payload and requestId all non-null, since each is read above; if
            // serialize throws, bytes stays null.
            bytes = serialize();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public UdtMessage(byte[] bytes2) {
        bytes = bytes2;
        // Twelve bytes is the minimum, which is the three length fields.
        if (bytes2 == null || bytes2.length < 12) {
            throw new IllegalArgumentException("udt message header is incomplete");
        }
        // control length
        byte[] controlByte = new byte[4];
        System.arraycopy(bytes2, 0, controlByte, 0, 4);
        controlLength = IpUtils.bytesToInt(controlByte);
        // payload length
        byte[] payloadByte = new byte[4];
        System.arraycopy(bytes2, 4, payloadByte, 0, 4);
        payloadLength = IpUtils.bytesToInt(payloadByte);
        // requestId length
        byte[] requestIdLengthByte = new byte[4];
        System.arraycopy(bytes2, 8, requestIdLengthByte, 0, 4);
        requestIdLength = IpUtils.bytesToInt(requestIdLengthByte);

        // Bodies follow the header in the order control, payload, request id; for example, lengths
        // 20, 100 and 15 put control at 12..31, the payload at 32..131 and the request id at
        // 132..146, 147 bytes in all.
        int start = 12;

        //control body
        checkLength(controlLength, start, bytes2.length);
        byte[] controlMessageByte = new byte[controlLength];
        System.arraycopy(bytes2, start, controlMessageByte, 0, controlLength);
        String controlMessage = new String(controlMessageByte, StandardCharsets.UTF_8);
        try {
            this.control = ControlRequest.fromJson(new JSONObject(controlMessage));
        } catch (JSONException e) {
            // A parse failure is printed and leaves control null rather than stopping the decode.
            e.printStackTrace();
        }
        start += controlLength;

        //payload body
        checkLength(payloadLength, start, bytes2.length);
        byte[] realPayByte = new byte[payloadLength];
        System.arraycopy(bytes2, start, realPayByte, 0, payloadLength);
        this.payload = new Payload(realPayByte);
        start += payloadLength;

        // requestId body
        checkLength(requestIdLength, start, bytes2.length);
        byte[] requestIdByte = new byte[requestIdLength];
        System.arraycopy(bytes2, start, requestIdByte, 0, requestIdLength);
        String requestIdMessage = new String(requestIdByte, StandardCharsets.UTF_8);
        try {
            // As with the control body, bad request id JSON leaves requestInfo null; any bytes
            // after this body are left unread.
            this.requestInfo = RequestId.fromJson(new JSONObject(requestIdMessage));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private static void checkLength(int length, int start, int total) {
        // Comparing against total - start, rather than adding start + length, keeps the check from
        // overflowing int when length is large.
        if (length < 0 || length > total - start) {
            throw new IllegalArgumentException("udt message length out of range: " + length);
        }
    }

    /**
     * Writes the header from the stored length fields, then re-encodes control and request id to
     * JSON, so the header matches the bodies only while those toJson outputs equal what the
     * constructor measured.
     */
    private byte[] serialize() throws UnsupportedEncodingException {
        int start = 0;
        byte[] packageHeadBytes = IpUtils.intToBytes(controlLength);
        byte[] packageLengthBytes = IpUtils.intToBytes(payloadLength);
        byte[] requestIdLengthBytes = IpUtils.intToBytes(requestIdLength);
        byte[] controlBytes = control.toJson().toString().getBytes(StandardCharsets.UTF_8);
        byte[] payloadBytes = payload.getData();
        byte[] requestIdBytes = requestInfo.toJson().toString().getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[packageHeadBytes.length + packageLengthBytes.length + requestIdLengthBytes.length + controlBytes.length + payloadBytes.length + requestIdBytes.length];
        for (byte packageHeadByte : packageHeadBytes) {
            result[start] = packageHeadByte;
            start++;
        }
        for (byte packageLengthByte : packageLengthBytes) {
            result[start] = packageLengthByte;
            start++;
        }
        for (byte requestIdLengthByte : requestIdLengthBytes) {
            result[start] = requestIdLengthByte;
            start++;
        }
        for (byte datum : controlBytes) {
            result[start] = datum;
            start++;
        }
        for (byte aByte : payloadBytes) {
            result[start] = aByte;
            start++;
        }
        for (byte aByte : requestIdBytes) {
            result[start] = aByte;
            start++;
        }
        return result;
    }

    private static boolean isValidSlices(UdtMessage[] slices) {
        boolean flag = false;
        // The do/while(false) lets each failed check break out with flag still false.
        do {
            if (slices == null || slices.length == 0) {
                break;
            }
            // Only the first slice is inspected; it must carry a MethodMessage control, whose data
            // channel merge reads next.
            final ControlRequest control = slices[0].getControl();
            if (control == null) {
                break;
            }
            final Message2 message = control.getControl();
            if (!(message instanceof MethodMessage)) {
                break;
            }
            final MethodMessage methodMessage = (MethodMessage) message;
            final String requestId = control.getRequestId();
            final long callId = methodMessage.getCallId();
            final String methodName = methodMessage.getMethodName();
            flag = true;
        } while (false);
        return flag;
    }

    public static UdtMessage merge(UdtMessage[] slices) {
        if (!isValidSlices(slices)) {
            LogUtils.error("UDTMessage", "sliced udt messages is not valid.");
            return null;
        }
        final UdtMessage firstUdtMessage = slices[0];
        final ControlRequest control = firstUdtMessage.getControl();
        final Message2 message = control.getControl();
        if (!(message instanceof MethodMessage)) {
            return null;
        }
        final MethodMessage methodMessage = (MethodMessage) message;
        // The declared total is the size of the whole payload that the slices should rebuild.
        final long totalSize = methodMessage.getDataChannel().getTotalSize();
        long slicesSize = 0;
        // The sum is kept in a long, so many large slices cannot overflow it before the
        // comparison.
        for (UdtMessage slice : slices) {
            slicesSize += slice.getPayload().getData().length;
        }
        // The total must fit in an int-sized array and equal the sum exactly; for example, slices
        // of 1000, 1000 and 500 bytes need a total of 2500, or null is returned.
        if (totalSize < 0 || totalSize > Integer.MAX_VALUE || totalSize != slicesSize) {
            LogUtils.error("UDTMessage", "sliced udt messages size mismatch: " + totalSize);
            return null;
        }
        int length = (int) totalSize;
        final byte[] bytes = new byte[length];
        int startIndex = 0;
        // Payloads are joined in array order, so the slices must already be in sequence.
        for (int i = 0; i < slices.length; i++) {
            System.arraycopy(slices[i].getPayload().getData(), 0, bytes, startIndex, slices[i].getPayload().getData().length);
            startIndex += slices[i].getPayload().getData().length;
        }

        LogUtils.error("UDTMessage", "size: " + length);
        // DataChannel 置为null
        methodMessage.setDataChannel(null);
        // The merged message is encoded again here, reusing the first slice's control and request
        // info.
        return new UdtMessage(control, new Payload(bytes), firstUdtMessage.getRequestInfo());
    }


    public ControlRequest getControl() {
        return control;
    }

    public Payload getPayload() {
        return this.payload;
    }

    public RequestId getRequestInfo() {
        return requestInfo;
    }


    /**
     * Returns the stored frame array itself, not a copy.
     */
    public byte[] getBytes2() {
        return bytes;
    }
}
