/*
 * Tracks this side's transport state and routes its events to clients. It keeps connection
 * managers keyed by a four-id string, remote callbacks and TCP and UDP servers keyed by integer,
 * and one shared UDP data sender. Send, create and remove calls look up or build a
 * UDTConnectionManager for the key and delegate to it, and the managers and servers are given this
 * object when they are built. Each notify method goes to the in-process listener when one was
 * given, and otherwise to the callback map. init must run before sendUdpData can succeed, and
 * closeAll tears down every managed connection, server and registered callback.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

import com.xiaomi.drariro.udt.api.UDTTransmitCallback;

import com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class UDTServiceTransmitManager extends UDTTransmitManager {

	private static final String TAG = "com.xiaomi.drariro.transmit.core.f";

	/**
	 * When this is non-null, every notify method delivers here and never consults callbacks, so
	 * callbacks registered with registerCallback receive nothing. The no-argument constructor
	 * leaves it null.
	 */
	private final UDTTransmitCallback listener;
	/**
	 * Keyed by "userIdSrc:userIdDst:devIdDst:appIdDst": ids 1, 2, 3, 4 give "1:2:3:4". Every
	 * connection-based method builds the same key, so the order of the ids must match everywhere.
	 */
	private ConcurrentMap connections; // UDTConnectionManager
	/**
	 * Keyed by the id passed to registerCallback. Connection and send-done events look it up by
	 * userIdSrc, and receive events look it up by appIdDst.
	 */
	private ConcurrentMap callbacks; // IUDTTransmitCallback
	/**
	 * Keyed by listening port, the same value that the start and close methods take.
	 */
	private ConcurrentMap tcpServers; // UDTTCPServer
	private ConcurrentMap udpServers; // UDTUDPServer

	/**
	 * One sender shared by all UDP destinations, created only by init. It is null until then,
	 * which makes sendUdpData return -1.
	 */
	private UDTUDPDataSender udpDataSender;

	public UDTServiceTransmitManager() {
		this.listener = null;
		this.connections = new ConcurrentHashMap<String, UDTConnectionManager>();
		this.callbacks = new ConcurrentHashMap<Integer, IUDTTransmitCallback>();
		this.tcpServers = new ConcurrentHashMap<Integer, UDTTCPServer>();
		this.udpServers = new ConcurrentHashMap<Integer, UDTUDPServer>();
	}

	public UDTServiceTransmitManager(UDTTransmitCallback listener) {
		if (listener != null)
		  this.listener = listener;
		else
		  this.listener = null;
		this.connections = new ConcurrentHashMap<String, UDTConnectionManager>();
		this.callbacks = new ConcurrentHashMap<Integer, IUDTTransmitCallback>();
		this.tcpServers = new ConcurrentHashMap<Integer, UDTTCPServer>();
		this.udpServers = new ConcurrentHashMap<Integer, UDTUDPServer>();
	}

	public int getSocketState(int userIdSrc, int userIdDst, int devIdDst,
			int appIdDst) {
		String index = userIdSrc + ":" + userIdDst + ":" + devIdDst + ":"
				+ appIdDst;
		UDTConnectionManager conn = (UDTConnectionManager) connections
				.get(index);
		if (conn != null) {
			return conn.cancelSend();
		} else {
			Log.i(TAG, "No target socket connection created!");
			return -1;
		}
	}
	
	/**
	 * The server is removed from the map before it is closed, so a second close of the same port
	 * finds nothing and returns -1.
	 */
	public int closeTcpServer(int port) {
		UDTTCPServer tcpServer = (UDTTCPServer)tcpServers.remove(port);
		if (tcpServer != null) {
			tcpServer.closeServer();
			Log.i(TAG, "UDTTCPServer on port " + port + " closed");
			return 0;
		} else {
			Log.i(TAG, "UDTTCPServer on port " + port + " already closed");
			return -1;
		}
	}
	
	public void closeAll() {
		// Each manager is closed on both its persistent (true) and non-persistent (false) side
		// before the map is cleared.
		Iterator iter = connections.values().iterator();
		while (iter.hasNext()) {
			UDTConnectionManager connMng = (UDTConnectionManager) iter.next();
			connMng.closeConnection(true);
			connMng.closeConnection(false);
		}
		connections.clear();

		iter = tcpServers.values().iterator();
		while (iter.hasNext()) {
			UDTTCPServer tcpServer = (UDTTCPServer) iter.next();
			tcpServer.closeServer();
		}
		tcpServers.clear();
		
		iter = udpServers.values().iterator();
		while (iter.hasNext()) {
			UDTUDPServer udpServer = (UDTUDPServer) iter.next();
			udpServer.closeServer();
		}
		udpServers.clear();

		if (udpDataSender != null) {
			udpDataSender.closeUDPDataSender();
		}

		// The listener is kept and only remote callbacks are dropped, so with no listener later
		// events find no target until a callback is registered again.
		callbacks.clear();
	}

	public int closeUdpServer(int port) {
		UDTUDPServer udpServer = (UDTUDPServer)udpServers.remove(port);
		if (udpServer != null) {
			udpServer.closeServer();
			Log.i(TAG, "UDTUDPServer on port " + port + " closed");
			return 0;
		} else {
			Log.i(TAG, "UDTUDPServer on port " + port + " already closed");
			return -1;
		}
	}

	public int createConnection(int userIdSrc, int userIdDst, int devIdDst,
			int appIdDst, boolean persistent) {
		String index = userIdSrc + ":" + userIdDst + ":" + devIdDst + ":"
				+ appIdDst;
		UDTConnectionManager connMng = (UDTConnectionManager) connections
				.get(index);
		// Two callers may both miss the key. putIfAbsent lets only one manager be stored and the
		// other caller adopts it, so the extra instance is never used.
		if (connMng == null) {
      connMng = new UDTConnectionManager(userIdSrc, userIdDst, devIdDst, appIdDst, this);
      UDTConnectionManager prev = (UDTConnectionManager) connections.putIfAbsent(index, connMng);
      if (prev != null) {
        connMng = prev;
      }
		}
		// persistent selects the control side and false selects the data side, and a channel is
		// opened only if that side has no sender yet. For example, persistent true with a control
		// sender already set returns 0 without reconnecting, even if the data side is missing.
		boolean needCtrl = persistent && (connMng.getCtrlSender() == null);
		boolean needData = !persistent && (connMng.getDataSender() == null);
		if (needCtrl || needData) {
			return connMng.createConnection(persistent);
		} else {
			Log.i(TAG, "Connection already exist!");
			return 0;
		}
	}

	public void notifyConnectionCreated(int userIdSrc, int userIdDst,
			int devIdDst, int appIdDst, boolean persistent) {
		// The listener call has no try/catch, so its exceptions reach the caller, while failures
		// of a remote callback are only logged.
		if (listener != null) {
		  listener.onConnectionCreated(userIdDst, devIdDst, appIdDst, persistent);
		} else if (callbacks != null) {
	    // Looked up by userIdSrc, the local id the connection was created for.
	    IUDTTransmitCallback callback = (IUDTTransmitCallback) callbacks
          .get(userIdSrc);
      if (callback != null) {
        try {
          callback.onConnectionCreated(userIdDst, devIdDst, appIdDst,
              persistent);
        } catch (Exception e) {
          Log.e(TAG, "Exception: " + e.toString());
        }
      } else {
        Log.i(TAG, "No target application's callback registed");
      }
		}
	}

	public void notifyConnectionRemoved(int userIdSrc, int userIdDst,
			int devIdDst, int appIdDst, boolean persistent) {
	  if (listener != null) {
	    listener.onConnectionRemoved(userIdDst, devIdDst, appIdDst, persistent);
	  } else if (callbacks != null) {
      IUDTTransmitCallback callback = (IUDTTransmitCallback) callbacks
          .get(userIdSrc);
      if (callback != null) {
        try {
          callback.onConnectionRemoved(userIdDst, devIdDst, appIdDst,
              persistent);
        } catch (Exception e) {
          Log.e(TAG, "Exception: " + e.toString());
        }
      } else {
        Log.i(TAG, "No target application's callback registed");
      }
	  }
	}

	public void notifyRecvCtrlByTcp(int userIdSrc, int devIdSrc, int appIdSrc,
			int appIdDst, byte[] data, int persistent) {
	  if (listener != null) {
	    listener.onRecvCtrlByTCP(userIdSrc, devIdSrc, appIdSrc, data, persistent);
	  } else if (callbacks != null) {
      // Receive events pick the callback by appIdDst, the local app the data is addressed to,
      // while userIdSrc here names the remote sender.
      IUDTTransmitCallback callback = (IUDTTransmitCallback) callbacks
          .get(appIdDst);
      if (callback != null) {
        try {
          callback.onRecvCtrlByTCP(userIdSrc, devIdSrc, appIdSrc, data,
              persistent);
        } catch (Exception e) {
          Log.e(TAG, "Exception: " + e.toString());
        }
      } else {
        Log.i(TAG, "No target application's callback registed");
      }
	  }
	}

	public void notifyRecvDataByTcp(int userIdSrc, int devIdSrc, int appIdSrc,
			int appIdDst, byte[] data, int persistent) {
	  if (listener != null) {
      listener.onRecvDataByTCP(userIdSrc, devIdSrc, appIdSrc, data, persistent);
	  } else if (callbacks != null) {
      // Routed by appIdDst like the TCP control path.
      IUDTTransmitCallback callback = (IUDTTransmitCallback) callbacks
          .get(appIdDst);
      if (callback != null) {
        try {
          callback.onRecvDataByTCP(userIdSrc, devIdSrc, appIdSrc, data,
              persistent);
        } catch (Exception e) {
          Log.e(TAG, "Exception: " + e.toString());
        }
      } else {
        Log.i(TAG, "No target application's callback registed");
      }
	  }
	}

	public void notifyRecvDataByUdp(int userIdSrc, int devIdSrc, int appIdSrc,
			int appIdDst, byte[] data, int persistent) {
		if (listener != null) {
			listener.onRecvDataByUDP(userIdSrc, devIdSrc, appIdSrc, data, persistent);
    } else if (callbacks != null) {
      // UDP receipts use the same appIdDst routing as the TCP paths.
      IUDTTransmitCallback callback = (IUDTTransmitCallback) callbacks
          .get(appIdDst);
      if (callback != null) {
        try {
          callback.onRecvDataByUDP(userIdSrc, devIdSrc, appIdSrc, data,
              persistent);
        } catch (Exception e) {
          Log.e(TAG, "Exception: " + e.toString());
        }
      } else {
        Log.i(TAG, "No target application's callback registed");
      }
    }
	}

	public void notifyRecvDone(int userIdSrc, int devIdSrc,
			int appIdSrc, int appIdDst) {
	  if (listener != null) {
      listener.onRecvDone(userIdSrc, devIdSrc, appIdSrc);
	  } else if (callbacks != null) {
      // Receive completion also routes by appIdDst.
      IUDTTransmitCallback callback = (IUDTTransmitCallback) callbacks
          .get(appIdDst);
      if (callback != null) {
        try {
          callback.onRecvDone(userIdSrc, devIdSrc, appIdSrc);
        } catch (Exception e) {
          Log.e(TAG, "Exception: " + e.toString());
        }
      } else {
        Log.i(TAG, "No target application's callback registed");
      }
	  }
	}

	public void notifySendDone(int userIdSrc, int userIdDst,
			int devIdDst, int appIdDst) {
	  if (listener != null) {
	    listener.onSendDone(userIdDst, devIdDst, appIdDst);
	  } else if (callbacks != null) {
      // Send completion goes back to the sending side, found by userIdSrc like the connection
      // events.
      IUDTTransmitCallback callback = (IUDTTransmitCallback) callbacks
          .get(userIdSrc);
      if (callback != null) {
        try {
          callback.onSendDone(userIdDst, devIdDst, appIdDst);
        } catch (Exception e) {
          Log.e(TAG, "Exception: " + e.toString());
        }
      } else {
        Log.i(TAG, "No target application's callback registed");
      }
	  }
	}

	/**
	 * Starts the UDP sender on its own thread.
	 */
	public void init() {
		udpDataSender = new UDTUDPDataSender();
		new Thread(udpDataSender).start();
	}

	/**
	 * Registers the callback for the given id, replacing any existing one.
	 * Returns 0 if none was registered before, -1 if one was replaced.
	 */
	public int registerCallback(int userIdSrc, IUDTTransmitCallback callback) {
		int ret = 0;
		if (callbacks.get(userIdSrc) == null) {
			callbacks.put(userIdSrc, callback);
			Log.i(TAG, "Regist call back in UDTTransmitCallbackManager success");
		} else {
			ret = -1;
			callbacks.remove(userIdSrc);
			callbacks.put(userIdSrc, callback);
			Log.i(TAG, "Regist call back in UDTTransmitCallbackManager success");
		}
		return ret;
	}

	/**
	 * Passes a control sender and its receiver to the manager for the key through
	 * setCtrlConnection, creating the manager if none exists.
	 */
	public void registerRecver(int userIdSrc, int userIdDst, int devIdDst,
			int appIdDst, UDTTCPCtrlSender ctrlSender,
			UDTTCPDataRecver dataRecver) {
		String index = userIdSrc + ":" + userIdDst + ":" + devIdDst + ":"
				+ appIdDst;
		if (connections.get(index) == null) {
			UDTConnectionManager connMng = new UDTConnectionManager(userIdSrc,
	          userIdDst, devIdDst, appIdDst, this);
			// putIfAbsent resolves a race between two creators in the same way as
			// createConnection.
			UDTConnectionManager prev = (UDTConnectionManager) connections.putIfAbsent(index, connMng);
			if (prev != null) {
				connMng = prev;
			}
			connMng.setCtrlConnection(ctrlSender, dataRecver);
			Log.i(TAG, "Regist connection in UDTTransmitManager success");
		} else {
			UDTConnectionManager connMng = (UDTConnectionManager) connections
					.get(index);
			connMng.setCtrlConnection(ctrlSender, dataRecver);
			Log.i(TAG, "Regist connection in UDTTransmitManager success");
		}
	}

	/**
	 * Data-side counterpart of registerRecver: the sender and receiver go to the manager through
	 * setDataConnection, and the manager is created if none exists.
	 */
	public void registerConnection(int userIdSrc, int userIdDst, int devIdDst,
			int appIdDst, UDTTCPDataSender dataSender,
			UDTTCPDataRecver dataRecver) {
		String index = userIdSrc + ":" + userIdDst + ":" + devIdDst + ":"
				+ appIdDst;
		if (connections.get(index) == null) {
			UDTConnectionManager connMng = new UDTConnectionManager(userIdSrc,
	          userIdDst, devIdDst, appIdDst, this);
			UDTConnectionManager prev = (UDTConnectionManager) connections.putIfAbsent(index, connMng);
			if (prev != null) {
				connMng = prev;
			}
			connMng.setDataConnection(dataSender, dataRecver);
			Log.i(TAG, "Regist connection in UDTTransmitManager success");
		} else {
			UDTConnectionManager connMng = (UDTConnectionManager) connections
					.get(index);
			connMng.setDataConnection(dataSender, dataRecver);
			Log.i(TAG, "Regist connection in UDTTransmitManager success");
		}
	}

	/**
	 * Returns 0 when a callback was removed and -1 when none was registered for the id.
	 */
	public int unregisterCallback(int userIdSrc) {
		Object obj = callbacks.remove(userIdSrc);
		if (obj != null) {
			Log.i(TAG, "Remove call back in UDTTransmitCallbackManager success");
			return 0;
		} else {
			Log.i(TAG, "Remove call back in UDTTransmitCallbackManager failed!");
			return -1;
		}
	}

	public int removeConnection(int userIdSrc, int userIdDst, int devIdDst,
			int appIdDst, boolean persistent) {
		String index = userIdSrc + ":" + userIdDst + ":" + devIdDst + ":"
				+ appIdDst;
		int ret = 0;
		UDTConnectionManager connMng = (UDTConnectionManager) connections
				.get(index);
		// An unknown key counts as already removed and returns 0, the same as a successful close.
		if (connMng == null) {
		  Log.i(TAG, "Remove connection success");
		  return 0;
		}
		connMng.closeConnection(persistent);
		// Once a manager was found and closed, 0 is returned whatever the close did.
		ret = 0;
		Log.i(TAG, "Remove connection success");
		// The entry is dropped only when neither side has a sender left. For example, closing the
		// data side while a control sender remains keeps the manager, so sendCtrl still finds it.
		if (connMng.getCtrlSender() == null
				&& connMng.getDataSender() == null) {
			connections.remove(index);
		}
		return ret;
	}

	public int sendCtrl(int userIdSrc, int userIdDst, int devIdDst,
			int appIdDst, byte[] ctrlData) {
		String index = userIdSrc + ":" + userIdDst + ":" + devIdDst + ":"
				+ appIdDst;
		UDTConnectionManager conn = (UDTConnectionManager) connections
				.get(index);
		if (conn != null) {
			// Only userIdSrc and appIdDst travel with the data. The destination user and device
			// come from the manager chosen by the key, which was built with them.
			return conn.sendCtrlData(userIdSrc, appIdDst, ctrlData);
		} else {
			Log.i(TAG, "No target socket connection created!");
			return -1;
		}
	}

	public int sendTcpData(int userIdSrc, int userIdDst, int devIdDst,
			int appIdDst, byte[] data) {
		String index = userIdSrc + ":" + userIdDst + ":" + devIdDst + ":"
				+ appIdDst;
		UDTConnectionManager conn = (UDTConnectionManager) connections
				.get(index);
		if (conn != null) {
			return conn.sendData(userIdSrc, appIdDst, data);
		} else {
			Log.i(TAG, "No target socket connection created!");
			return -1;
		}
	}
	
	public int sendUdpData(int userIdSrc, int userIdDst, int devIdDst,
			int appIdDst, byte[] data) {
		// No connection entry is needed because the UDP sender takes the full four-id address on
		// each call, so only init has to run first.
		if (udpDataSender != null) {
			return udpDataSender.sendData(userIdSrc, userIdDst, devIdDst, appIdDst, data);
		} else {
			Log.i(TAG, "No target socket connection created!");
			return -1;
		}
	}

	public int startTcpServer(int port) {
		if (tcpServers.get(port) == null) {
			 UDTTCPServer tcpServer = new UDTTCPServer(this, port);
             // The server thread starts before the entry is stored, so the map holds only servers
             // that were already started.
             new Thread(tcpServer).start();
             tcpServers.put(port, tcpServer);
             Log.i(TAG, "UDTTCPServer on port " + port + " start!");
             return 0;
		} else {
			Log.i(TAG, "UDTTCPServer on port " + port + " already start!");
			return -1;
		}
	}

	public int startUdpServer(int port) {
		if (udpServers.get(port) == null) {
			UDTUDPServer udpServer = new UDTUDPServer(this, port);
            // Same order as the TCP server: the server starts on its own thread, then it is
            // recorded under its port.
            new Thread(udpServer).start();
            udpServers.put(port, udpServer);
            Log.i(TAG, "UDTUDPServer on port " + port + " start!");
            return 0;
		} else {
			Log.i(TAG, "UDTUDPServer on port " + port + " already start!");
			return -1;
		}
	}
}
