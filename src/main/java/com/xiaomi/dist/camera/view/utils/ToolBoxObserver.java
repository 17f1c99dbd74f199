/*
 * Watches the global setting tool_box_show_state and passes its integer value to a listener each
 * time the setting changes. Callers register with startListening and remove the registration with
 * stopListening; between those calls, onChange reads the setting and notifies the listener.
 */
package com.xiaomi.dist.camera.view.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

/**
 * ToolBoxObserver
 */
public class ToolBoxObserver extends ContentObserver {
    private static final String TAG = "ToolBoxObserver";
    private static final String TOOL_BOX_SHOW_STATE = "tool_box_show_state";
    public static final int TOOL_BOX_STATE_HIDE = 0;
    private final Context mContext;
    private final ToolBoxListener mToolBoxListener;

    /**
     * 构造函数
     *
     * @param context Context
     * @param handler Handler
     * @param toolBoxListener ToolBoxListener
     */
    public ToolBoxObserver(Context context, Handler handler,
                           ToolBoxListener toolBoxListener) {
        super(handler);
        mContext = context;
        mToolBoxListener = toolBoxListener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Reads the value fresh rather than using the change notice itself; when the setting is
        // absent, the default 0 (the hide state) is reported. No comparison with earlier values is
        // made, so the listener hears every notification.
        int toolBoxState = Settings.Global.getInt(mContext.getContentResolver(),
            TOOL_BOX_SHOW_STATE, TOOL_BOX_STATE_HIDE);
        Log.i(TAG, "tool_box_show_state " + toolBoxState);
        mToolBoxListener.onShowStateChange(toolBoxState);
    }

    /**
     * 启动监听
     */
    public void startListening() {
        Log.i(TAG, "start listening");
        // Passing false watches only this exact setting URI, not URIs beneath it. Change callbacks
        // are dispatched through the Handler given to the constructor.
        mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor(TOOL_BOX_SHOW_STATE),
            false, this);
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        Log.i(TAG, "stop listening");
        mContext.getContentResolver().unregisterContentObserver(this);
    }

    /**
     * ToolBoxListener
     */
    public interface ToolBoxListener {
        /**
         * 工具箱显示状态变化时回调
         *
         * @param state 工具箱显示状态，0为隐藏
         */
        void onShowStateChange(int state);
    }
}
