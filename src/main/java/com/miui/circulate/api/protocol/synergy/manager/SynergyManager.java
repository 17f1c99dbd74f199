/*
 * Base for per-protocol managers. init stores the Context, and registerListener and
 * unregisterListener hold a single listener. sendMessage forwards (type, event, message) to that
 * listener and drops the message when none is set. Subclasses override isSynergy, which defaults
 * to false, and call super in their overrides so the context and listener stay set.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import android.content.Context;

import com.miui.circulate.api.service.ProtocolType;

import synergy.SynergyListener;
import synergy.SynergyMessage;

public abstract class SynergyManager {
    protected Context mContext;
    /**
     * Holds only one listener; a second registerListener replaces the first.
     */
    private SynergyListener listener;

    public abstract ProtocolType getType();

    /**
     * 初始化
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * 判断当前协同状态
     */
    public boolean isSynergy(String deviceId) {
        return false;
    }

    /**
     * 存在注册/反注册场景，注册时调用
     */
    public void registerListener(SynergyListener listener) {
        this.listener = listener;
    }

    /**
     * 存在注册/反注册场景，反注册时调用释放监听
     */
    public void unregisterListener() {
        this.listener = null;
    }

    protected void sendMessage(ProtocolType type, int event, SynergyMessage synergyMessage) {
        if (listener != null) {
            listener.onSynergyMessage(type, event, synergyMessage);
        }
    }
}
