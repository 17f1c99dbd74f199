package app.circulate;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import app.error.AppException;

import java.util.List;

/**
 * Delivers the source device list, the target device list and the request's CirculateParam in a single call.
 */
public interface EvreVikCallback {
    void evreVik(List<CirculateDeviceInfo> circulateDeviceInfoList,
                          List<CirculateDeviceInfo> targetDeviceList,
                          CirculateParam circulateParam) throws AppException;
}
