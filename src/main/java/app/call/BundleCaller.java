package app.call;

import android.os.Bundle;

/**
 * {@link #call(String, Bundle)} 的接口。
 */
public interface BundleCaller {
    /**
     * 执行 method。
     *
     * @param method 具体的 method
     * @param param  需要提供的相关参数
     * @return 相关结果
     */
    Bundle call(String method, Bundle param);
}
