package com.xiaomi.melmeza.audioshare;

import android.content.Context;

/**
 * 广播代接收工厂接口
 *
 */
public interface IAudioShareFactory {

    /**
     * 创建广播代接收仓库
     */
    IAudioShareRepository createAudioShareRepository(Context context);


}
