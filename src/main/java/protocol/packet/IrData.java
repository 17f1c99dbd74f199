package protocol.packet;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.evlerio.quasanix.parse.Packet;

/**
 * Ir data: 4 bytes text length followed by the text bytes.
 */
public class IrData extends Packet{
	private String text = null;
	
	public int parseIrData(byte[] data) {
		if (data == null) {
			Log.w("RCIrData", "Parse Ir data failed.");
			return -1;
		}
        ByteBuffer bb = ByteBuffer.wrap(data);

        ((Buffer) bb).clear();
        try {
        	// With fewer than 4 bytes getInt throws, and the catch turns that into -1.
        	int size = bb.getInt();
        	
        	// Text is set only when the size is positive and fits after the 4 byte prefix;
        	// otherwise text becomes null but the call still returns 0.
        	if (size > 0 && size + 4 <=  data.length) {
        		text = new String(data, 4, size);
        	} else {
        		text = null;
        	}
        } catch (Exception ex) {
        	ex.printStackTrace();
            Log.i("RCIrData", "Parse Ir data failed!");
            return -1;
        }
		
		Log.d("RCIrData", "Parse Ir data success");
		return 0;
	}
	
}
