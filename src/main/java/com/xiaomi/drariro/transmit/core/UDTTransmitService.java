/*
 * Android service that exposes the transfer engine to other processes through an AIDL binder. The
 * first onStartCommand creates and initialises a UDTServiceTransmitManager and starts a TCP server
 * on port 6093. Every start command broadcasts a UDT_START intent. Most binder calls forward to
 * the manager, so they depend on a start command having run first. Large TCP payloads are staged
 * in numbered buffers inside the service: createDataBuffer reserves one, copyToDataBuffer fills it
 * in pieces, and sendDataByTCP takes it out and sends it. onDestroy closes everything and clears
 * the buffers, so a later start builds a fresh manager.
 */
package com.xiaomi.drariro.transmit.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback;
import com.xiaomi.drariro.transmit.aidl.IUDTTransmitService;

import java.util.HashMap;
import java.util.Map;

public class UDTTransmitService extends Service
{
	private static final String TAG = UDTTransmitService.class.getName();

        private UDTServiceTransmitManager mTransmitManager;
	/**
	 * Maps buffer ids to byte arrays. Every access is made under mBufferLock because binder calls
	 * arrive on several threads.
	 */
	private Map mDataBuffers = new HashMap();
	/**
	 * Ids start at 1 because the counter is incremented before use.
	 */
	private int mBufferIdCounter = 0;
	private byte[] mBufferLock = new byte[0];
	private boolean mIsServiceStarted = false;

        @Override
	public IBinder onBind(Intent intent)
	{
		Log.i(TAG, " ==  ==  ==  ==  ==  == > onBind");
		// Each bind returns a new stub, but all stubs share this service's manager and buffers.
		UDTTransmitServiceImpl udtTransmitServiceImpl = new UDTTransmitServiceImpl();
		return udtTransmitServiceImpl;
	}

	@Override
	public void onCreate()
	{
		Log.i(TAG, " ==  ==  ==  ==  ==  == > onCreate");
		super.onCreate();
		// Not perform any initialization here.
		Log.i(TAG, " ==  ==  ==  ==  ==  == > onCreate done");
	}

	@Override
	public void onDestroy()
	{
		Log.i(TAG, " ==  ==  ==  ==  ==  == > onDestroy");
		super.onDestroy();
                if (mTransmitManager != null) {
                    mTransmitManager.closeAll();
                }
                mTransmitManager = null;
		mDataBuffers.clear();
		// Clearing the flag lets the next start command build the manager again.
		mIsServiceStarted = false;
		Log.i(TAG, " ==  ==  ==  ==  ==  == > onDestroy done");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The flag keeps repeated start commands from creating a second manager or binding the
		// port again.
		if(!mIsServiceStarted) {
			Log.i(TAG, " ==  ==  ==  ==  ==  == > onStartCommand");
                        mTransmitManager = new UDTServiceTransmitManager();
                        mTransmitManager.init();
                        mTransmitManager.startTcpServer(6093);
			mIsServiceStarted = true;
		}

		super.onStartCommand(intent, flags, startId);
		// Sent on every call, including repeated ones.
		Intent cameraIntent = new Intent("com.xiaomi.drariro.action.UDT_START");
		sendBroadcast(cameraIntent);
		Log.i(TAG, " ==  ==  ==  ==  ==  == > onStartCommand done");
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.i(TAG, " ==  ==  ==  ==  ==  == > onUnbind");
		// Returning false means onRebind is not called on later binds.
		return false;
	}

	public class UDTTransmitServiceImpl extends IUDTTransmitService.Stub
	{
		@Override
		public int startTCPServer(int port) throws RemoteException {
                    return mTransmitManager.startTcpServer(port);
		}

		@Override
		public int startUDPServer(int port) throws RemoteException {
                    return mTransmitManager.startUdpServer(port);
		}

		@Override
		public int closeTCPServer(int port) throws RemoteException {
                    return mTransmitManager.closeTcpServer(port);
		}

		@Override
		public int closeUDPServer(int port) throws RemoteException {
                    return mTransmitManager.closeUdpServer(port);
		}

		@Override
		public int createConnection(int srcId, int dstId, int dstIp, int dstPort, boolean checkLocal) throws RemoteException {
                    return mTransmitManager.createConnection(srcId, dstId, dstIp, dstPort, checkLocal);
		}

		@Override
		public int removeConnection(int srcId, int dstId, int dstIp, int dstPort, boolean checkLocal) throws RemoteException {
                    return mTransmitManager.removeConnection(srcId, dstId, dstIp, dstPort, checkLocal);
		}

		@Override
		public int registCallback(int appId, IUDTTransmitCallback callback) throws RemoteException {
                    return mTransmitManager.registerCallback(appId, callback);
		}

		@Override
		public int removeCallback(int appId) throws RemoteException {
                    return mTransmitManager.unregisterCallback(appId);
		}

		@Override
		public int createDataBuffer(int sizeToHold) throws RemoteException {
			synchronized (mBufferLock) {
				int bufferId = (++mBufferIdCounter);
				// The new buffer starts as zeros, and its id is boxed to an Integer key.
				mDataBuffers.put(bufferId, new byte[sizeToHold]);
				return bufferId;
			}
		}

		@Override
		public int copyToDataBuffer(int bufferId, int offset, byte[] dataToCopy, int length) throws RemoteException {
			synchronized (mBufferLock) {
				byte[] buffer = (byte[]) mDataBuffers.get(bufferId);

				// Checks only the destination range. For example, with a 100-byte buffer, offset
				// 90 and length 20 give 110, which exceeds 100, so the call returns -1. An unknown
				// id also returns -1.
				if (buffer == null || buffer.length < (offset + length)) {
					return -1;
				} else {
					System.arraycopy(dataToCopy, 0, buffer, offset, length);
					return 0;
				}
			}
		}

		@Override
		public int sendCtrlByTCP(int srcId, int dstId, int dstIp, int dstPort, byte[] data) throws RemoteException {
                    return mTransmitManager.sendCtrl(srcId, dstId, dstIp, dstPort, data);
		}

		@Override
		public int sendDataByTCP(int srcId, int dstId, int dstIp, int dstPort, int bufferId) throws RemoteException {
                    byte[] data;
                    synchronized (mBufferLock) {
                        // Removing the buffer means each one can be sent only once. An unknown id
                        // passes null on to sendTcpData.
                        data = (byte[]) mDataBuffers.remove(bufferId);
                    }
                    return mTransmitManager.sendTcpData(srcId, dstId, dstIp, dstPort, data);
		}

		@Override
		public int sendDataByUDP(int srcId, int dstId, int dstIp, int dstPort, byte[] data) throws RemoteException {
                    return mTransmitManager.sendUdpData(srcId, dstId, dstIp, dstPort, data);
		}

		@Override
		public int cancelTCPData(int srcId, int dstId, int channel, int pathType) throws RemoteException {
                    return mTransmitManager.getSocketState(srcId, dstId, channel, pathType);
		}
	};

}
