// Stand-in for the vendor Bluetooth app's MMA service (action com.xiaomi.bluetooth.mma.MiuiMMAService)
// and the headsets it carries RCSP data to. The host runs no headset here: a run gives each headset
// by address with the attributes it reports, per command (putAttribute). A registered headset is
// reported connected, others fail. Each RCSP command the phone sends is read from its frame and
// answered in a reply frame: a command whose opcode has attributes answers those its 4-byte mask
// selects, "set target info" (0x08) stores the attributes it carries as target info (0x02), other
// commands are acknowledged with status 0. Replies come on the main looper, as from a binder.
package com.xiaomi.bluetooth.mma;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.xiaomi.aivsbluetoothsdk.protocol.ProtocolHelper;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MiuiMMAService extends IMMAService.Stub {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Map<Integer, TreeMap<Integer, byte[]>>> mHeadsets = new HashMap<>();
    private final Map<String, ByteBuffer> mCaches = new HashMap<>();
    private IMMAServiceEventCallback mCallback;

    /** The headset at address reports value under attribute type for command opCode. */
    public synchronized void putAttribute(String address, int opCode, int type, byte[] value) {
        Map<Integer, TreeMap<Integer, byte[]>> headset = mHeadsets.get(address);
        if (headset == null) {
            headset = new HashMap<>();
            mHeadsets.put(address, headset);
            mCaches.put(address, ByteBuffer.allocate(4096));
        }
        TreeMap<Integer, byte[]> attributes = headset.get(opCode);
        if (attributes == null) {
            attributes = new TreeMap<>();
            headset.put(opCode, attributes);
        }
        attributes.put(type, value);
    }

    @Override
    public synchronized void registerMMAService(final BluetoothDevice device, int uuidCount, int connectMode,
            int connectType, IMMAServiceEventCallback callback) {
        mCallback = callback;
        final int state = mHeadsets.containsKey(device.getAddress()) ? 2 : 5;
        mHandler.post(() -> {
            try {
                callback.onMMAServiceStatus(device, state);
            } catch (RemoteException ignored) {
            }
        });
    }

    @Override
    public synchronized boolean sendMMAServiceData(final BluetoothDevice device, byte[] data, int type) {
        Map<Integer, TreeMap<Integer, byte[]>> headset = mHeadsets.get(device.getAddress());
        if (headset == null || mCallback == null) {
            return false;
        }
        final IMMAServiceEventCallback callback = mCallback;
        for (BasePacket packet : ProtocolHelper.findPacketData(mCaches.get(device.getAddress()), data)) {
            if (packet.getType() != 1 || packet.getHasResponse() != 1) {
                continue;
            }
            BasePacket reply = new BasePacket();
            reply.setOpCode(packet.getOpCode());
            reply.setOpCodeSn(packet.getOpCodeSn());
            reply.setParamData(answer(headset, packet));
            final byte[] frame = ProtocolHelper.packSendBasePacket(reply);
            mHandler.post(() -> {
                try {
                    callback.onMMAServiceData(device, frame);
                } catch (RemoteException ignored) {
                }
            });
        }
        return true;
    }

    private byte[] answer(Map<Integer, TreeMap<Integer, byte[]>> headset, BasePacket packet) {
        byte[] param = packet.getParamData();
        if (packet.getOpCode() == 0x08 && param != null) {
            for (int i = 0; i + 1 < param.length && param[i] > 0 && i + 1 + param[i] <= param.length; i += 1 + param[i]) {
                byte[] value = new byte[param[i] - 1];
                System.arraycopy(param, i + 2, value, 0, value.length);
                if (!headset.containsKey(0x02)) {
                    headset.put(0x02, new TreeMap<>());
                }
                headset.get(0x02).put(param[i + 1] & 0xFF, value);
            }
            return null;
        }
        TreeMap<Integer, byte[]> attributes = headset.get(packet.getOpCode());
        if (attributes == null || param == null || param.length != 4) {
            return null;
        }
        int mask = ByteBuffer.wrap(param).getInt();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> attribute : attributes.entrySet()) {
            if ((mask & (1 << attribute.getKey())) != 0) {
                out.write(attribute.getValue().length + 1);
                out.write(attribute.getKey());
                out.write(attribute.getValue(), 0, attribute.getValue().length);
            }
        }
        return out.size() == 0 ? null : out.toByteArray();
    }

    @Override
    public String getFunctionStatus(BluetoothDevice device, String function) {
        return null;
    }

    @Override
    public void setFunctionStatus(BluetoothDevice device, String function, String value,
            IMMAServiceFunctionStatusCallback callback) {
    }

    @Override
    public void setActiveDevice(BluetoothDevice device, int type) {
    }

    @Override
    public void setDeactiveDevice(BluetoothDevice device, int type, boolean value) {
    }
}
