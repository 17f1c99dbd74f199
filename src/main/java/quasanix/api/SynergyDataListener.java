package quasanix.api;

import java.util.HashMap;

/**
 * 数据监听器
 */
public interface SynergyDataListener {
    /**
     * 数据发生变化
     *
     * @param states 数据源
     */
    void onDataChanged(HashMap states);

    /**
     * Passes no map; it signals that earlier states no longer apply.
     */
    void onDataCleared();
}
