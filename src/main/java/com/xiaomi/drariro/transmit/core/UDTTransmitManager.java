/*
 * Tracks UDT transport state for one or more applications: TCP and UDP servers keyed by port,
 * per-peer connection managers keyed by a colon-joined string of four ints, one shared UDP sender
 * thread, and app callbacks keyed by ID. Servers and connection managers are handed this object
 * and report back through the notify methods. Those methods forward each event to the single
 * UDTTransmitCallback given to the constructor or, when none was given, to the registered
 * IUDTTransmitCallback for the relevant ID. startTransmitManager must run before UDP sends can
 * succeed and before closeTransmitManager, which calls into the sender. All maps are concurrent,
 * so server threads and callers can register and look up at the same time.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

import com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback;
import com.xiaomi.drariro.udt.api.UDTTransmitCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class UDTTransmitManager {
    private final static String TAG = UDTTransmitManager.class.getCanonicalName();
    
    /**
     * Connection managers keyed by a string of four ints joined with ':'. createConnection,
     * removeConnection and both register methods build it as srcAPPID:dstAPPID:srcIP:srcPort, so
     * any lookup must produce exactly the same string to find an entry.
     */
    private ConcurrentMap<String, UDTConnectionManager> mTransmitManager;
    /**
     * App callbacks keyed by int. Send-done and connection events look up by their appID argument,
     * while receive events look up by dstChannel.
     */
    private ConcurrentMap<Integer, IUDTTransmitCallback> mCallbackManager;
    private ConcurrentMap<Integer, UDTTCPServer> mTCPServerManager;
    private ConcurrentMap<Integer, UDTUDPServer> mUDPServerManager;
    /**
     * Stays null until startTransmitManager runs; sendDataByUDP returns -1 while it is null.
     */
    private UDTUDPDataSender mUDPDataSender;
    /**
     * When non-null this one callback takes every event, and the per-app callback map is not
     * consulted for dispatch.
     */
    private final UDTTransmitCallback mTransmitCallback;
    
    /**
     * Every notification goes to the supplied callback, so registCallback entries are stored but
     * never used for events.
     */
    public UDTTransmitManager(UDTTransmitCallback callback){
        mTransmitCallback = callback;
        mTransmitManager = new ConcurrentHashMap<String, UDTConnectionManager>();
        mCallbackManager = new ConcurrentHashMap<Integer, IUDTTransmitCallback>();
        mTCPServerManager = new ConcurrentHashMap<Integer, UDTTCPServer>();
        mUDPServerManager = new ConcurrentHashMap<Integer, UDTUDPServer>();
    }
    
    /**
     * With no direct callback, events reach only apps registered through registCallback.
     */
    public UDTTransmitManager(){
        mTransmitCallback = null;
        mTransmitManager = new ConcurrentHashMap<String, UDTConnectionManager>();
        mCallbackManager = new ConcurrentHashMap<Integer, IUDTTransmitCallback>();
        mTCPServerManager = new ConcurrentHashMap<Integer, UDTTCPServer>();
        mUDPServerManager = new ConcurrentHashMap<Integer, UDTUDPServer>();
    }   
    
    /**
     * Runs the shared UDP sender on its own thread; UDP sends go through this single instance
     * rather than per-connection senders.
     */
    public void startTransmitManager(){
        mUDPDataSender = new UDTUDPDataSender();
        new Thread(mUDPDataSender).start();
    }
    
    public void closeTransmitManager(){
        // Each manager is closed on both its control (true) and data (false) channel before the
        // map is cleared.
        for(UDTConnectionManager connectionmanager : mTransmitManager.values()){
            connectionmanager.closeConnection(true);
            connectionmanager.closeConnection(false);
        }
        mTransmitManager.clear();

        for(UDTTCPServer udttcpserver : mTCPServerManager.values()){
            udttcpserver.closeServer();
        }
        mTCPServerManager.clear();
        
        for(UDTUDPServer udtudpserver : mUDPServerManager.values()){
            udtudpserver.closeServer();
        }
        mUDPServerManager.clear();
        // Depends on startTransmitManager having set the sender.
        mUDPDataSender.closeUDPDataSender();
        mCallbackManager.clear();
    }

    /**
     * Returns 0 when appID was free and -1 when a callback already existed, but the new callback
     * is stored in both cases. For example, registering app 7 twice returns 0 then -1, and the
     * second callback wins.
     */
    public int registCallback(int appID, IUDTTransmitCallback callback)
    {   
        if(mCallbackManager.get(appID) == null){
            mCallbackManager.put(appID, callback);
            Log.i(TAG, "Regist call back in UDTTransmitCallbackManager success");
            return 0;
        }
        else
        {
            mCallbackManager.remove(appID);
            mCallbackManager.put(appID, callback);
            Log.i(TAG, "Regist call back in UDTTransmitCallbackManager success");
            return -1;
        }
    }
    
    /**
     * Returns 0 only if a callback was actually removed, so a repeated call for the same ID
     * returns -1.
     */
    public int removeCallback(int appID) {
        IUDTTransmitCallback callback = mCallbackManager.remove(appID);
        if (null != callback) {
            Log.i(TAG, "Remove call back in UDTTransmitCallbackManager success");
            return 0;
        }
        Log.i(TAG, "Remove call back in UDTTransmitCallbackManager failed!");
        return -1;
    }
    
    /**
     * Returns 0 after starting a server thread for a free port, or -1 if this manager already
     * holds a server on that port; the port is not checked against other processes here.
     */
    public int startTCPServer(int port){
        if(mTCPServerManager.get(port) == null){
            UDTTCPServer tcpServer = new UDTTCPServer(this, port);
            new Thread(tcpServer).start();
            mTCPServerManager.put(port, tcpServer);
            Log.i(TAG, "UDTTCPServer on port " + port + " start!");
            return 0;
        }
        Log.i(TAG, "UDTTCPServer on port " + port + " already start!");
        return -1;
    }
    
    public int startUDPServer(int port){
        
        if(mUDPServerManager.get(port) == null){
            UDTUDPServer udpServer = new UDTUDPServer(this, port);
            new Thread(udpServer).start();
            mUDPServerManager.put(port, udpServer);
            Log.i(TAG, "UDTUDPServer on port " + port + " start!");
            return 0;
        }
        Log.i(TAG, "UDTUDPServer on port " + port + " already start!");
        return -1;
    }
    
    /**
     * Removing before closing means a second call for the same port finds nothing and returns -1.
     */
    public int closeTCPServer(int port){
        
        UDTTCPServer udttcpserver = mTCPServerManager.remove(port);
        if(null != udttcpserver){
            udttcpserver.closeServer();
            Log.i(TAG, "UDTTCPServer on port " + port + " closed");
            return 0;
        }
        
        Log.i(TAG, "UDTTCPServer on port " + port + " already closed");
        return -1;
    }
    
    public int closeUDPServer(int port){
        
        UDTUDPServer udtudpserver = mUDPServerManager.remove(port);
        if(null != udtudpserver){
            udtudpserver.closeServer();
            Log.i(TAG, "UDTUDPServer on port " + port + " closed");
            return 0;
        }
        
        Log.i(TAG, "UDTUDPServer on port " + port + " already closed");
        return -1;
    }
    
    /**
     * Lookup key is built from the arguments in the order srcIP:srcPort:srcID:dstID, e.g. 10, 80,
     * 1, 2 gives "10:80:1:2". Returns the manager's send result, or -1 if no entry matches.
     */
    public int sendCtrlByTCP(int srcIP, int srcPort, int srcID, int dstID, byte[] data){
        UDTConnectionManager connectionmanager = mTransmitManager.get(srcIP + ":" + srcPort + ":" + srcID + ":" +dstID);
        if (null != connectionmanager){
            return connectionmanager.sendCtrlData(srcIP, dstID, data);
        }
        Log.i(TAG, "No target socket connection created!");
        return -1;
    }
    
    public int sendDataByTCP(int srcIP, int srcPort, int srcID, int dstID, byte[] data){
        UDTConnectionManager connectionmanager = mTransmitManager.get(srcIP + ":" + srcPort + ":" + srcID + ":" +dstID);
        if (null != connectionmanager){
            return connectionmanager.sendData(srcIP, dstID, data);
        }
        Log.i(TAG, "No target socket connection created!");
        return -1;
    }

    /**
     * Unlike the TCP methods, the IDs come first here; the call goes straight to the shared sender
     * without any connection lookup.
     */
    public int sendDataByUDP(int srcID, int dstID, int srcIP, int srcPort, byte[] data){
        
        if(null != mUDPDataSender){
            return mUDPDataSender.sendData(srcID, dstID, srcIP, srcPort, data);
        }
        Log.i(TAG, "No target socket connection created!");
        return -1;
    }
    
    /**
     * Cancels the pending TCP send on the matching manager; same key order as sendCtrlByTCP, -1 if
     * none matches.
     */
    public int cancelTCPData(int srcIP, int srcPort, int srcID, int dstID){
        UDTConnectionManager connectionmanager = mTransmitManager.get(srcIP + ":" + srcPort + ":" + srcID + ":" +dstID);
        if (null != connectionmanager){
            return connectionmanager.cancelSend();
        }
        Log.i(TAG, "No target socket connection created!");
        return -1;
    }
    
    /**
     * onSend Callback function, provide for callback to translate the sending result.
     * @param appID
     * @param dstIP
     * @param dstPort
     * @param dstID
     */
    public void notifySendDone(int appID, int dstIP, int dstPort, int dstID){
        // appID only selects the registered callback; neither path passes it on.
        if(null != mTransmitCallback){
            mTransmitCallback.onSendDone(dstIP, dstPort, dstID);
        } else if (null != mCallbackManager) {
            
            IUDTTransmitCallback callback = mCallbackManager.get(appID);

            if(null != callback){
                // Exceptions from the app callback are logged and swallowed so the reporting
                // thread keeps running.
                try{
                    callback.onSendDone(dstIP, dstPort, dstID);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.toString());
                }
            }else{
                Log.i(TAG, "No target application's callback registed");
            }
        }
    }
    
    /**
     * onRecv Callback function, provide for callback.
     * @param srcIP
     * @param srcPort
     * @param srcChannel
     * @param dstChannel
     */
    public void notifyRecvDone(int srcIP, int srcPort, int srcChannel, int dstChannel){
        // dstChannel only selects the registered callback and is not forwarded to either callback.
        if(null != mTransmitCallback){
            mTransmitCallback.onRecvDone(srcIP, srcPort, srcChannel);
        } else if (null != mCallbackManager) {
            
            IUDTTransmitCallback callback = mCallbackManager.get(dstChannel);

            if(null != callback){
                try{
                    callback.onRecvDone(srcIP, srcPort, srcChannel);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.toString());
                }
            }else{
                Log.i(TAG, "No target application's callback registed");
            }
        }
    }
    
    /**
     * Control payload and its received size are passed through unchanged to whichever callback is
     * chosen.
     */
    public void notifyRecvCtrlByTcp(int srcIP, int srcPort, int srcChannel, int dstChannel, byte[] data, int recvdatasize){
        if(null != mTransmitCallback){
            mTransmitCallback.onRecvCtrlByTCP(srcIP, srcPort, srcChannel, data, recvdatasize);
        } else if (null != mCallbackManager) {
            
            IUDTTransmitCallback callback = mCallbackManager.get(dstChannel);

            if(null != callback){
                try{
                    callback.onRecvCtrlByTCP(srcIP, srcPort, srcChannel, data, recvdatasize);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.toString());
                } 
            }else{
                Log.i(TAG, "No target application's callback registed");
            }
        }
    }
    /**
     * Same dispatch as the control variant, but for the data channel's receive callback.
     */
    public void notifyRecvDataByTcp(int srcIP, int srcPort, int srcChannel, int dstChannel, byte[] data, int recvdatasize){
        if(null != mTransmitCallback){
            mTransmitCallback.onRecvDataByTCP(srcIP, srcPort, srcChannel, data, recvdatasize);
        } else  if (null != mCallbackManager ){
            
            IUDTTransmitCallback callback = mCallbackManager.get(dstChannel);

            if(null != callback){
                try{
                    callback.onRecvDataByTCP(srcIP, srcPort, srcChannel, data, recvdatasize);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.toString());
                } 
            }else{
                Log.i(TAG, "No target application's callback registed");
            }
        }
    }
    
    /**
     * UDP receive events follow the same rule: direct callback first, else the callback registered
     * under dstChannel.
     */
    public void notifyRecvDataByUdp(int srcIP, int srcPort, int srcChannel, int dstChannel, byte[] data, int recvdatasize){
        if(null != mTransmitCallback){
            mTransmitCallback.onRecvDataByUDP(srcIP, srcPort, srcChannel, data, recvdatasize);
        }else if (null != mCallbackManager){
            
            IUDTTransmitCallback callback = mCallbackManager.get(dstChannel);

            if(null != callback){
                try{
                    callback.onRecvDataByUDP(srcIP, srcPort, srcChannel, data, recvdatasize);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.toString());
                }
            }else{
                Log.i(TAG, "No target application's callback registed");
            }
        }
    }
    
    public int createConnection(int srcAPPID, int dstAPPID, int srcIP, int srcPort, boolean isCtrl) {
        // Example key: srcAPPID 3, dstAPPID 5, srcIP 167772161, srcPort 9000 gives
        // "3:5:167772161:9000".
        String connectionAddr = srcAPPID + ":" + dstAPPID + ":" + srcIP + ":" + srcPort;
        UDTConnectionManager mtd = mTransmitManager.get(connectionAddr);
        
        if (null == mtd) {
            mtd = new UDTConnectionManager(srcAPPID, dstAPPID, srcIP, srcPort, this);
            // If another thread inserted a manager between the get and this call, that one is kept
            // and the newly built one is dropped, so one key never maps to two managers.
            UDTConnectionManager prev = mTransmitManager.putIfAbsent(connectionAddr, mtd);
            if (null != prev) {
                mtd = prev;
            }
        }
        
        // Only the requested channel kind is opened, and only if its sender is missing. For
        // example, isCtrl true with a control sender already present skips creation and returns 0
        // below.
        boolean iscreatectrlchannel = (isCtrl && null == mtd.getCtrlSender());
        boolean iscreatedatachannel = ((false == isCtrl)  && null == mtd.getDataSender());
        if (iscreatectrlchannel || iscreatedatachannel) {
            return mtd.createConnection(isCtrl);
        }
        
        Log.i(TAG, "Connection already exist!");
        return 0;

    }
    
    /**
     * Always returns 0, including when no manager exists for the key.
     */
    public int removeConnection(int srcAppId, int dstAppId, int srcIp, int srcPort, boolean isControl) {
        String connectionAddr = srcAppId + ":" + dstAppId + ":" + srcIp + ":" + srcPort;
        UDTConnectionManager connectionManager = mTransmitManager.get(connectionAddr);
        
        if (null == connectionManager) {
            Log.i(TAG, "Remove connection success");
            return 0;
        }
        
        // Closes only the control or data channel chosen by isControl.
        connectionManager.closeConnection(isControl);
        
        Log.i(TAG, "Remove connection success");

        // The entry is dropped only once both senders are gone, so closing the control channel
        // alone keeps the manager available for its data channel.
        if (null == connectionManager.getCtrlSender() && null == connectionManager.getDataSender()) {
            mTransmitManager.remove(connectionAddr);
        }
        return 0;
    }
    
    /**
     * Fires the connection-created event to the direct callback or the one registered under appID;
     * isCtrl tells the receiver which channel was set up.
     */
    public void notifyConnectionCreated(int appID, int dstIP, int dstPort, int srcID, boolean isCtrl){
        if(null != mTransmitCallback){
            mTransmitCallback.onConnectionCreated(dstIP, dstPort, srcID, isCtrl);
        }else if (null != mCallbackManager){
            
            IUDTTransmitCallback callback = mCallbackManager.get(appID);

            if(null != callback){
                try{
                    callback.onConnectionCreated(dstIP, dstPort, srcID, isCtrl);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.toString());
                }
            }else{
                Log.i(TAG, "No target application's callback registed");
            }
        }
    }
    
    /**
     * Mirrors notifyConnectionCreated for teardown, with the same choice of target callback.
     */
    public void notifyConnectionRemoved(int appID, int dstIP, int dstPort, int srcID, boolean isCtrl){
        if(null != mTransmitCallback){
            mTransmitCallback.onConnectionRemoved(dstIP, dstPort, srcID, isCtrl);
        }else if (null != mCallbackManager){
            
            IUDTTransmitCallback callback = mCallbackManager.get(appID);

            if(null != callback){
                try{
                    callback.onConnectionRemoved(dstIP, dstPort, srcID, isCtrl);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.toString());
                }
            }else{
                Log.i(TAG, "No target application's callback registed");
            }
        }
    }
    
    /**
     * Attaches a control sender and data receiver to the manager for this key. It creates the
     * manager first if absent, using the same putIfAbsent race handling as createConnection.
     */
    public void registerRecver(int srcAPPID, int dstAPPID, int srcIP, int srcPort, UDTTCPCtrlSender tcpCtrlSender, UDTTCPDataRecver tcpDataRecver) {
        UDTConnectionManager mtd = mTransmitManager.get(srcAPPID + ":" + dstAPPID + ":" + srcIP + ":" + srcPort);
        if(null != mtd){
            mtd.setCtrlConnection(tcpCtrlSender, tcpDataRecver);
            Log.i(TAG, "Regist connection in UDTTransmitManager success");
        }else{
            mtd = new UDTConnectionManager(srcAPPID, dstAPPID, srcIP, srcPort, this);
            UDTConnectionManager prev = mTransmitManager.putIfAbsent(srcAPPID + ":" + dstAPPID + ":" + srcIP + ":" + srcPort, mtd);
            if (null != prev) {
                mtd = prev;
            }
            mtd.setCtrlConnection(tcpCtrlSender, tcpDataRecver);
            Log.i(TAG, "Regist connection in UDTTransmitManager success");
        }
    }
    
    /**
     * Data-channel counterpart of registerRecver: same get-or-create on the key, then
     * setDataConnection with the given sender and receiver.
     */
    public void registerConnection(int srcAPPID, int dstAPPID, int srcIP, int srcPort, UDTTCPDataSender tcpDataSender, UDTTCPDataRecver tcpDataRecver){
        UDTConnectionManager mtd = mTransmitManager.get(srcAPPID + ":" + dstAPPID + ":" + srcIP + ":" + srcPort);
        if(null != mtd){
            mtd.setDataConnection(tcpDataSender, tcpDataRecver);
            Log.i(TAG, "Regist connection in UDTTransmitManager success");
        }else{
            mtd = new UDTConnectionManager(srcAPPID, dstAPPID, srcIP, srcPort, this);
            UDTConnectionManager prev = mTransmitManager.putIfAbsent(srcAPPID + ":" + dstAPPID + ":" + srcIP + ":" + srcPort, mtd);
            if (null != prev) {
                mtd = prev;
            }
            mtd.setDataConnection(tcpDataSender, tcpDataRecver);
            Log.i(TAG, "Regist connection in UDTTransmitManager success");
        }
    }
   
}
