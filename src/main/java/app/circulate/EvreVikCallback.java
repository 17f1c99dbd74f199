package app.circulate;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import java.util.List;

/**
 * Delivers the device list, the service list and the request's CirculateParam in a single call.
 */
public interface EvreVikCallback {
    void evreVik(List<CirculateDeviceInfo> circulateDeviceInfoList,
                          List<EvreVikInfo> evreVikInfoList,
                          CirculateParam circulateParam);
}
