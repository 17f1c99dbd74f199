/*
 * Forwards each statistics call to every ICastStat held in mStats, in list order, and defines the
 * event keys and parameter names shared by callers and implementations. Subclasses fill mStats,
 * usually in their constructor; while the list is empty every call does nothing. Three static
 * helpers turn a millisecond duration into a range label such as "[1s,1.5s)", so reports group
 * times into fixed buckets instead of sending raw numbers.
 */
package com.drariro.util.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract so that a subclass decides which implementations go into mStats; the class keeps no
 * state besides that list.
 */
public abstract class BaseCastStat implements ICastStat {
    public static final String TAG = "ML::CastStat";
    // 投屏来源
    public static final String PARAM_CAST_ENTRANCE = "cast_entrance";
    // 取消投屏方式
    public static final String PARAM_CAST_CANCEL_WAY = "cast_cancel_way";
    // 取消投屏次数
    public static final String KEY_CAST_CANCEL = "cast_cancel";
    public static final String KEY_CAST_HELP = "cast_help";
    // 数据投屏次数
    public static final String KEY_DATA_CAST = "data_cast";
    // 数据投屏成功次数
    public static final String KEY_DATA_CAST_SUCCESS = "data_cast_success";
    // 数据投屏失败次数
    public static final String KEY_DATA_CAST_FAILURE = "data_cast_failure";
    // 数据投屏取消次数
    public static final String KEY_DATA_CAST_CANCEL = "data_cast_cancel";
    // 数据投屏停止次数
    public static final String KEY_DATA_CAST_STOP = "data_cast_stop";
    // 广播投屏次数
    public static final String KEY_BROADCAST_CAST = "broadcast_cast";
    // NFC投屏次数
    public static final String KEY_NFC_CAST = "nfc_cast";
    // 发现耗时
    public static final String KEY_FOUND_PROTOCOL = "found";
    // 连接耗时
    public static final String KEY_CONNECT = "connect";
    // 投屏成功次数
    public static final String KEY_CAST_SUCCESS = "cast_success";
    // 按应用统计投屏成功
    public static final String KEY_CAST_SUCCESS_APP = "cast_success_app";
    // 投屏失败次数
    public static final String KEY_CAST_FAILURE = "cast_failure";
    // 停止投屏次数
    public static final String KEY_CAST_STOP = "cast_stop";
    // 小窗功能使用次数
    public static final String KEY_SMALL_WINDOW = "feature_small_window";
    // 内容投屏成功事件
    public static final String KEY_CONTENT_CAST_SUCCESS = "content_cast_success";
    // 内容投屏失败事件
    public static final String KEY_CONTENT_CAST_FAILURE = "content_cast_failure";
    // 内容投屏停止事件
    public static final String KEY_CONTENT_CAST_STOP = "content_cast_stop";
    // 内容投屏类型
    public static final String KEY_CONTENT_CAST_TYPE = "content_cast_type";
    public static final String KEY_CONTENT_CAST_CALLER = "content_cast_caller";
    // 停止投屏方式
    public static final String KEY_CAST_STOP_WAY = "cast_stop_way";
    // 隐私模式功能使用次数
    public static final String KEY_PRIVACY = "feature_privacy";
    // 挂断功能使用次数
    public static final String KEY_HANG_UP = "feature_hang_up";
    // 设备数量
    public static final String KEY_DEVICE_COUNT = "device_count";
    // 设备index
    public static final String KEY_DEVICE_INDEX = "device_index";
    // 首次发现耗时
    public static final String KEY_FIRST_FOUND_TIME = "first_found_time";
    public static final String KEY_CONSOLE = "console";
    public static final String KEY_CONSOLE_DURATION = "console_duration";
    public static final String KEY_ENTRANCE = "entrance";
    public static final String PARAM_ACTION = "action";
    // 投屏协议
    public static final String PARAM_PROTOCOL = "cast_protocol";
    public static final String PARAM_CAST_STOP_WAY = "cast_stop_way";
    // 投屏失败原因
    public static final String PARAM_FAIL_REASON = "fail_reason";
    // 连接时间
    public static final String PARAM_CONNECT_TIME = "connect_time";
    // 投屏时机
    public static final String PARAM_START_TIME = "cast_time";
    // 弹窗
    public static final String KEY_DIALOG_SHOW = "dialog_show";
    public static final String KEY_DIALOG_CLICK = "dialog_click";
    public static final String PARAM_DIALOG_TYPE = "dialog_type";
    public static final String PARAM_CLICK_CONTENT = "click_content";
    // 数值参数
    public static final String PARAM_NUMERIC = "numeric_parameter";
    // 字符串参数
    public static final String PARAM_STRING = "string_parameter";
    // MiLink版本
    public static final String PARAM_DRARIRO_VERSION = "drariro_version";
    // 手机型号
    public static final String PARAM_PHONE_DEVICE = "phone_device";
    // 日活事件
    public static final String KEY_ENTERTAINMENT_DAU = "entertainment_dau";
    // 投屏版本
    public static final String PARAM_CAST_VERSION_CODE =
            "cast_version_code";
    // 功能使用时长
    public static final String PARAM_USE_DURATION = "use_duration";
    // 上报时间
    public static final String PARAM_REPORT_TIME = "report_time";
    // 前台应用名称
    public static final String PARAM_FRONT_APP_NAME = "front_app_name";
    // 厂商
    public static final String PARAM_MANUFACTURER = "manufacturer";
    // 对端品牌
    public static final String PARAM_PEER_DEVICE_BRAND =
            "peer_device_brand";
    // 对端设备
    public static final String PARAM_PEER_DEVICE_TYPE = "peer_device_type";
    public static final String PARAM_PEER_DEVICE_ID = "peer_device_id";
    public static final String PARAM_DURATION = "duration_range";
    // 前台应用包名
    public static final String PARAM_FRONT_APP_PACKAGE_NAME =
            "front_app_package_name";
    public static final String PARAM_PERCENT = "percent";

    // 统计实现列表
    protected List<ICastStat> mStats = new ArrayList<>();

    /**
     * Passes the same context to each implementation in list order. If one implementation throws,
     * the exception propagates and the implementations after it are not initialised.
     */
    @Override
    public void init(Context context) {
        // Each forwarding method uses the same null-or-empty guard, so a subclass that registers
        // nothing gets silent no-ops rather than errors.
        if (mStats != null && mStats.size() > 0) {
            for (ICastStat icaststat : mStats) {
                icaststat.init(context);
            }
        }

    }

    /**
     * Releases implementations in the same order they were initialised. As in init, an exception
     * from one stops the loop for the rest.
     */
    @Override
    public void release() {
        if (mStats != null && mStats.size() > 0) {
            for (ICastStat icaststat : mStats) {
                icaststat.release();
            }
        }
    }

    /**
     * Page events are forwarded unchanged; whether they are recorded depends on each
     * implementation.
     */
    @Override
    public void trackPageStart(String pageName) {
        if (mStats != null && mStats.size() > 0) {
            for (ICastStat icaststat : mStats) {
                icaststat.trackPageStart(pageName);
            }
        }
    }

    @Override
    public void trackPageEnd(String pageName) {
        if (mStats != null && mStats.size() > 0) {
            for (ICastStat icaststat : mStats) {
                icaststat.trackPageEnd(pageName);
            }
        }
    }

    /**
     * The four track overloads differ only in payload: none, one string, one number or a property
     * map. Each implementation chooses how to wrap the value it receives.
     */
    @Override
    public void track(String key) {
        if (mStats != null && mStats.size() > 0) {
            for (ICastStat icaststat : mStats) {
                icaststat.track(key);
            }
        }

    }

    @Override
    public void track(String key, String value) {
        if (mStats != null && mStats.size() > 0) {
            for (ICastStat icaststat : mStats) {
                icaststat.track(key, value);
            }
        }
    }

    @Override
    public void track(String key, long value) {
        if (mStats != null && mStats.size() > 0) {
            for (ICastStat icaststat : mStats) {
                icaststat.track(key, value);
            }
        }
    }

    /**
     * The same map instance goes to every implementation without a copy, so an implementation that
     * changes it alters what the later ones receive.
     */
    @Override
    public void track(String key, Map<String, Object> properties) {
        if (mStats != null && mStats.size() > 0) {
            for (ICastStat icaststat : mStats) {
                icaststat.track(key, properties);
            }
        }
    }

    /**
     * Only the key is forwarded; each implementation gathers the environment details it attaches
     * itself.
     */
    @Override
    public void trackWithEnvironment(String key) {
        if (mStats != null && mStats.size() > 0) {
            for (ICastStat icaststat : mStats) {
                icaststat.trackWithEnvironment(key);
            }
        }
    }

    /**
     * Stores a property that implementations may attach to later events. It is forwarded without
     * regard to whether init has run.
     */
    @Override
    public void updateDynamicCommonProperty(String key, Object value) {
        if (mStats != null && mStats.size() > 0) {
            for (ICastStat icaststat : mStats) {
                icaststat.updateDynamicCommonProperty(key, value);
            }
        }
    }

    // 输入单位是毫秒，返回格式：[xx,xx)
    public static String getCastDuration(final long pDuration) {
        // Checks go from the smallest bound upward, so the first bound above the input wins. Each
        // range includes its lower end and excludes its upper end. For example, 45000 ms fails <
        // 30000 and passes < 60000, giving "[30s,1min)", while exactly 60000 gives "[1min,3min)".
        // Zero or negative input falls into the first bucket.
        if (pDuration < 30000) {
            return "[0s,30s)";
        } else if (pDuration < 60000) {
            return "[30s,1min)";
        } else if (pDuration < 180000) {
            return "[1min,3min)";
        } else if (pDuration < 300000) {
            return "[3min,5min)";
        } else if (pDuration < 600000) {
            return "[5min,10min)";
        } else if (pDuration < 1800000) {
            return "[10min,30min)";
        } else if (pDuration < 3600000) {
            return "[30min,1h)";
        } else if (pDuration < 7200000) {
            return "[1h,2h)";
        } else if (pDuration < 21600000) {
            // 21600000 ms is 6 h. Any input at or above it, up to Long.MAX_VALUE, gets the
            // open-ended label, so no input is left without a bucket.
            return "[2h,6h)";
        } else {
            return "[6h,+)";
        }
    }

    // 输入单位是毫秒，返回格式：[xx,xx)
    public static String getConnectDuration(final long pDuration) {
        // Uses much finer steps than getCastDuration: half-second buckets below 2 s. For example,
        // 1200 ms gives "[1s,1.5s)" and 1500 ms gives "[1.5s,2s)".
        if (pDuration < 1000) {
            return "[0s,1s)";
        } else if (pDuration < 1500) {
            return "[1s,1.5s)";
        } else if (pDuration < 2000) {
            return "[1.5s,2s)";
        } else if (pDuration < 3000) {
            return "[2s,3s)";
        } else if (pDuration < 5000) {
            return "[3s,5s)";
        } else if (pDuration < 8000) {
            return "[5s,8s)";
        } else if (pDuration < 10000) {
            return "[8s,10s)";
        } else if (pDuration < 15000) {
            // Gaps widen above 10 s. For example, 14999 ms gives "[10s,15s)", 15000 ms gives
            // "[15s,1min)", and anything from 300000 ms (5 min) up gives "[5min,+)".
            return "[10s,15s)";
        } else if (pDuration < 60000) {
            return "[15s,1min)";
        } else if (pDuration < 300000) {
            return "[1min,5min)";
        } else {
            return "[5min,+)";
        }
    }

    // 输入单位是毫秒，返回格式：[xx,xx)
    public static String getFoundDuration(final long pDuration) {
        // Uses the same bounds and labels as getConnectDuration, so discovery and connection times
        // share one set of ranges. The two are separate copies: changing one bucket list leaves
        // the other as it is. For example, 9999 ms gives "[8s,10s)" and 10000 ms gives
        // "[10s,15s)".
        if (pDuration < 1000) {
            return "[0s,1s)";
        } else if (pDuration < 1500) {
            return "[1s,1.5s)";
        } else if (pDuration < 2000) {
            return "[1.5s,2s)";
        } else if (pDuration < 3000) {
            return "[2s,3s)";
        } else if (pDuration < 5000) {
            return "[3s,5s)";
        } else if (pDuration < 8000) {
            return "[5s,8s)";
        } else if (pDuration < 10000) {
            return "[8s,10s)";
        } else if (pDuration < 15000) {
            return "[10s,15s)";
        } else if (pDuration < 60000) {
            return "[15s,1min)";
        } else if (pDuration < 300000) {
            return "[1min,5min)";
        } else {
            return "[5min,+)";
        }
    }
}
