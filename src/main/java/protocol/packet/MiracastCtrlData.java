package protocol.packet;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.evlerio.quasanix.parse.Packet;

/**
 * Miracast control data: 1 byte code, 4 bytes content length, content bytes.
 */
public class MiracastCtrlData extends Packet{
	private byte code;
	private String content;

	public MiracastCtrlData(int code, String str){
		this.code = (byte)code;
		this.content = str;
        encodeMiracast();
	}

    /**
     * Length is written as a 4 byte int and null content encodes as length zero, so the result is
     * never shorter than 5 bytes.
     */
    public void encodeMiracast(){
		ByteBuffer bb = ByteBuffer.allocate(512);
		((Buffer) bb).clear();
		bb.put(code);
		if (content != null) {
			byte[] str = content.getBytes();
			bb.putInt(str.length);
			bb.put(str);
		} else {
			bb.putInt(0);
		}
		((Buffer) bb).flip();
		// After the flip the limit equals the bytes written, so data holds only the encoded fields
		// and not the 512 byte buffer.
		data = new byte[bb.limit()];
		bb.get(data, 0, bb.limit());
		Log.i("MiracastCtrlData", "Make Miracast control data success");
	}
}
