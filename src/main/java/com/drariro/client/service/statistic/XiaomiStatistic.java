/*
 * Sends usage statistics to the MiStat SDK through one shared instance. setContext must be called
 * first: it initializes the SDK and stores the context that recordStart needs. The device and
 * router methods resolve a MAC address, look up its manufacturer through NetWork, and record
 * events only when both are found. The duration methods turn milliseconds into whole seconds and
 * skip results that are not positive. Every SDK event call is synchronized on the instance, so
 * concurrent callers record one event group at a time.
 */
package com.drariro.client.service.statistic;

import android.content.Context;
import android.util.Log;

import com.drariro.client.service.type.DeviceType;
import com.drariro.util.NetWork;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class XiaomiStatistic {

	private static final String appID = "YOUR_APP_ID";
	private static final String appKey = "YOUR_APP_KEY";
	private static final String TAG = XiaomiStatistic.class.getSimpleName();
	private static XiaomiStatistic instance = null;
	private static Object classLock = XiaomiStatistic.class;

	public static XiaomiStatistic getInstance() {
		synchronized (classLock) {
			if (instance == null) {
				instance = new XiaomiStatistic();
			}
			return instance;
		}
	}

	private Context context;

	private XiaomiStatistic() {
		Log.d(TAG, "XiaomiStatistic");
	}

	public void setContext(Context context) {

		// The context is stored here because recordStart reads it; until this runs it is null.
		this.context = context;

		MiStatInterface.initialize(context, appID, appKey, "Vendor");
		MiStatInterface.setUploadPolicy(2, 0L);
	}

	public void recordStart() {
		MiStatInterface.recordPageStart(this.context, "DrariRoService");
	}

	public void recordStop() {
		MiStatInterface.recordPageEnd();
	}

	public void addDevice(String ip, String deviceId, DeviceType type) {
		Log.d(TAG, String.format("addDevice: %s (%s)", ip, type));
		synchronized (this) {
			// A caller-supplied device ID is used as the MAC directly. The ARP cache is looked up
			// by IP only when the ID is null.
			String mac = deviceId;
			if (deviceId == null) {
				mac = NetWork.getMacFromArpCache(ip);
			}

			// With no MAC or no known manufacturer, nothing is recorded, so the three device
			// events are written all together or not at all.
			if (mac != null) {
				String manu = NetWork.getManufactory(mac);
				if (manu != null) {
					// The type becomes its lowercase key, for example DLNA_TV becomes dlna.tv.
					String dt = DeviceType.getString(type);
					MiStatInterface.recordStringPropertyEvent("设备", "生产厂家",
							manu);
					MiStatInterface.recordStringPropertyEvent("设备", "地址", mac);
					MiStatInterface.recordStringPropertyEvent("设备", "支持协议",
							dt);
				}
			}
		}
	}

	public void addRouter(int ip) {
		Log.d(TAG, "addRouter");
		synchronized (this) {
			// Unlike addDevice, there is no device ID here, so the MAC always comes from the ARP
			// cache lookup.
			String mac = NetWork.getMacFromArpCache(ip);
			if (mac != null) {
				String manu = NetWork.getManufactory(mac);
				if (manu != null) {
					MiStatInterface.recordStringPropertyEvent("路由器", "生产厂家",
							manu);
					MiStatInterface.recordStringPropertyEvent("路由器", "地址", mac);
				}
			}
		}
	}

	public void addConnectedOk(DrariRoProtocolType protocol) {
		Log.d(TAG, String.format("addConnectedOk: %s", protocol));
		synchronized (this) {
			MiStatInterface.recordStringPropertyEvent("连接", "成功",
					protocol.toString());
		}
	}

	public void addConnectedFailed(DrariRoProtocolType protocol) {
		Log.d(TAG, String.format("addConnectedFailed: %s", protocol));
		synchronized (this) {
			MiStatInterface.recordStringPropertyEvent("连接", "失败",
					protocol.toString());
		}
	}

	public void addConnectedDuration(DrariRoProtocolType protocol,
			long startTime, long endTime) {

		// Integer division truncates. For example, a start of 1000 ms and an end of 2999 ms give 1
		// second, while a 999 ms span gives 0 and is not recorded.
		long duration = (endTime - startTime) / 1000;

		Log.d(TAG,
				String.format("addConnectedDuration: %ds (%s)", duration,
						protocol));

		// Zero or negative spans, such as an end before the start, are skipped.
		if (duration > 0) {
			synchronized (this) {
				MiStatInterface.recordCalculateEvent("连接时间",
						protocol.toString(), duration);
			}
		}
	}

	/**
	 * Records the time the service ran on Wi-Fi, in whole seconds. Nothing is recorded without a
	 * start date.
	 */
	public void addRunningDuration(java.util.Date start, java.util.Date end) {
		if (start == null || end == null) {
			return;
		}
		long duration = (end.getTime() - start.getTime()) / 1000;
		Log.d(TAG, String.format("addRunningDuration: %ds", duration));
		if (duration > 0) {
			synchronized (this) {
				MiStatInterface.recordCalculateEvent("运行时间", "DrariRoService", duration);
			}
		}
	}

	public void addPushAction(DrariRoProtocolType protocol, DrariRoMediaType type) {
		synchronized (this) {
			MiStatInterface.recordStringPropertyEvent("推送",
					protocol.toString(), type.toString());
		}
	}

	public void addCaller(String caller) {
		Log.d(TAG, String.format("addCaller: %s", caller));
		synchronized (this) {
			MiStatInterface.recordStringPropertyEvent("调用者", "应用", caller);
		}
	}

}
