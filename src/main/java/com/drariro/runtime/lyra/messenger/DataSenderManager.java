/*
 * Process-wide map from a client number or sender key to the DataSender that reaches it;
 * CMDInterceptor reads it both to reply to a sender and to forward to a target session's client.
 */
package com.drariro.runtime.lyra.messenger;

import com.drariro.base.itf.messenger.DataSender;

import java.util.concurrent.ConcurrentHashMap;

public class DataSenderManager {

    private static final String TAG = "SenderManager";
    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException; get returns null
     * for an unknown key.
     */
    private ConcurrentHashMap<String, DataSender> mDataSender = new ConcurrentHashMap<>();

    public static volatile DataSenderManager instance = null;

    public static DataSenderManager getInstance() {
        if (instance == null) {
            synchronized (DataSenderManager.class) {
                if (instance == null) {
                    instance = new DataSenderManager();
                }
            }
        }
        return instance;
    }

    public synchronized DataSender getDataSender(String clientNo) {
        return mDataSender.get(clientNo);
    }

    /**
     * Putting under an existing key replaces the earlier sender.
     */
    public synchronized void putDataSender(String clientNo, DataSender dataSender) {
        mDataSender.put(clientNo, dataSender);
    }

    public synchronized void removeDataSender(String clientNo) {
        mDataSender.remove(clientNo);
    }

}
