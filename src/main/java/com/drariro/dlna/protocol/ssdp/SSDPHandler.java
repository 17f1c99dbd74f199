/*
 * Tracks UPnP root devices, embedded devices and services announced over SSDP, and reports their
 * arrival and departure to an SSDPListener. Callers push parsed messages into a bounded queue. A
 * worker thread started by the constructor takes them one by one, sends alive notices and search
 * responses down the online path and byebyes down the offline path, and ignores search requests.
 * Devices and services are attached to the known root with the same device UUID, or held in
 * pending lists until that root appears, and a timer task drops entries whose next-notify time has
 * passed. The worker and the timer share this state under a lock on mRootDevices; close stops the
 * timer and queues an Exit packet that ends the worker.
 */
package com.drariro.dlna.protocol.ssdp;

import android.util.Log;

import com.drariro.dlna.protocol.data.URI;
import com.drariro.dlna.protocol.data.USN;
import com.drariro.dlna.protocol.ssdp.message.SSDPAlive;
import com.drariro.dlna.protocol.ssdp.message.SSDPByebye;
import com.drariro.dlna.protocol.ssdp.message.SSDPSearchRequest;
import com.drariro.dlna.protocol.ssdp.message.SSDPSearchResponse;
import com.drariro.dlna.protocol.ssdp.type.Device;
import com.drariro.dlna.protocol.ssdp.type.RootDevice;
import com.drariro.dlna.protocol.ssdp.type.Service;

import java.util.Collection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SSDPHandler implements Runnable {

	private final static String TAG = SSDPHandler.class.getSimpleName();
	/**
	 * Capacity of mQueue; push and close block in put while 128 packets are waiting.
	 */
	private final static int Q_MAX_LENGTH = 128;

	private BlockingQueue<SSDPPacket> mQueue = null;
	private SSDPListener mListener = null;

	/**
	 * Known root devices keyed by the UUID taken from each USN; every check-then-act on them, and
	 * on the two pending lists, runs inside synchronized (mRootDevices).
	 */
	private ConcurrentHashMap<String, RootDevice> mRootDevices = new ConcurrentHashMap<String, RootDevice>();
	/**
	 * Devices and services announced before their root device; CopyOnWriteArrayList iterates over
	 * a snapshot, so the loops below can remove entries while iterating.
	 */
	private CopyOnWriteArrayList<Device> mDevices = new CopyOnWriteArrayList<Device>();
	private CopyOnWriteArrayList<Service> mServices = new CopyOnWriteArrayList<Service>();

	private Timer mTimer = null;
	private Thread mThread = null;

	/**
	 * Constructor - create a SSDPHandler with an instance of Listener
	 * 
	 * @param listener
	 */
	public SSDPHandler(SSDPListener listener) {
		this.mListener = listener;
		mQueue = new ArrayBlockingQueue<SSDPPacket>(Q_MAX_LENGTH);

		// The worker starts here, so push may be called as soon as the constructor returns.
		mThread = new Thread(this);
		mThread.start();

		startMaitainTimer();
	}

	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	/**
	 * Method - close this SSDPHandler
	 */
	public void close() {
		// Cancels later maintenance runs first; a run already in progress on the timer thread is
		// not interrupted.
		stopMaitainTimer();

		SSDPPacket exitPkt = new SSDPPacket();
		exitPkt.type = SSDPPacket.Type.Exit;
		try {
			// The Exit packet joins the end of the queue, so packets pushed earlier are still
			// dispatched before the worker stops; put waits if the queue is full.
			this.mQueue.put(exitPkt);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method - push a message to message Queue
	 * 
	 * @param message
	 *            : message
	 * @param fromIp
	 *            : address the message comes from
	 * @param fromPort
	 *            : port the message comes from
	 */
	public void push(Object message, String fromIp, int fromPort) {
		SSDPPacket packet = new SSDPPacket();
		packet.message = message;
		packet.remoteIp = fromIp;
		packet.remotePort = fromPort;
		packet.type = SSDPPacket.Type.Normal;
		try {
			// put blocks while the queue is full; if the caller is interrupted meanwhile, the
			// message is dropped after printing the stack trace.
			this.mQueue.put(packet);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		SSDPPacket ssdpPacket = null;
		while (true) {
			// get the message from Queue
			try {
				// An interrupt while waiting ends the worker the same way as an Exit packet,
				// including the queue clear after the loop.
				ssdpPacket = mQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}

			if (ssdpPacket.type == SSDPPacket.Type.Exit) {
				break;
			} else if (ssdpPacket.type == SSDPPacket.Type.Normal) {
				// dispatch according to message type
				if (ssdpPacket.message.getClass() == SSDPAlive.class) {
					// Dispatch compares exact classes, so a subclass of these message types, or
					// any other message class, is taken off the queue and ignored.
					SSDPAlive msg = (SSDPAlive) ssdpPacket.message;
					handleAlive(msg, ssdpPacket.remoteIp, ssdpPacket.remotePort);
				} else if (ssdpPacket.message.getClass() == SSDPByebye.class) {
					SSDPByebye msg = (SSDPByebye) ssdpPacket.message;
					handleByteBye(msg, ssdpPacket.remoteIp,
							ssdpPacket.remotePort);
				} else if (ssdpPacket.message.getClass() == SSDPSearchRequest.class) {
					SSDPSearchRequest msg = (SSDPSearchRequest) ssdpPacket.message;
					handleMsearchRequest(msg, ssdpPacket.remoteIp, ssdpPacket.remotePort);
				} else if (ssdpPacket.message.getClass() == SSDPSearchResponse.class) {
					SSDPSearchResponse msg = (SSDPSearchResponse) ssdpPacket.message;
					handleMsearchResponse(msg, ssdpPacket.remoteIp, ssdpPacket.remotePort);
				}
			}
		}

		// try to clean queue
		this.mQueue.clear();
	}

	private void startMaitainTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			// The first run is immediate (delay 0), then one every 5000 ms on the Timer's own
			// thread, not the worker thread.
			mTimer.schedule(new Maintain(), 0, 5000);
		}
	}

	private void stopMaitainTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			// Cleared so startMaitainTimer would create a fresh Timer, since a cancelled Timer
			// cannot schedule again.
			mTimer = null;
		}
	}

	private void handleAlive(SSDPAlive message, String fromIp, int remotePort) {
		URI nt = message.getNt();
		USN usn = message.getUsn();
		String server = message.getServer();
		String ddd = message.getLocation();
		int maxAge = message.getMaxAge();

		handleOnlineInfo(nt, usn, server, ddd, maxAge, fromIp);
	}

	private void handleByteBye(SSDPByebye message, String fromIp, int remotePort) {
		URI nt = message.getNt();
		USN usn = message.getUsn();
		handleOfflineInfo(nt, usn, fromIp);
	}

	private void handleMsearchRequest(SSDPSearchRequest message, String fromIp, int remotePort) {
		/* ignore Msearch Request */
	}

	private void handleMsearchResponse(SSDPSearchResponse message, String fromIp, int remotePort) {
		URI st = message.getSt();
		USN usn = message.getUsn();
		String server = message.getServer();
		String ddd = message.getLocation();
		int maxAge = message.getMaxAge();

		// A search response is handled like an alive notice, with its ST taking the place of NT.
		handleOnlineInfo(st, usn, server, ddd, maxAge, fromIp);
	}

	private void handleOnlineInfo(URI type, USN usn, String server, String ddd,
			int maxAge, String fromIp) {

		// Messages lacking a type or USN, or whose USN yields no device UUID, are dropped without
		// notice.
		if (type == null || usn == null) {
			return;
		}

		String deviceUUID = usn.getDeviceUUID();
		if (deviceUUID == null) {
			return;
		}

		// URI types other than these three are ignored.
		switch (type.getType()) {
		case RootDevice:
			handleUPnPRootDeviceOnline(deviceUUID, server, ddd, maxAge, fromIp);
			break;
		case UPnPDevice:
			handleUPnPDeviceOnline(type, deviceUUID, server, ddd, maxAge,
					fromIp);
			break;
		case UPnPService:
			handleUPnPServiceOnline(type, deviceUUID, server, ddd, maxAge,
					fromIp);
			break;
		default:
			break;
		}
	}

	private void handleOfflineInfo(URI type, USN usn, String fromIp) {

		if (type == null || usn == null) {
			return;
		}

		String deviceUUID = usn.getDeviceUUID();
		if (deviceUUID == null) {
			return;
		}

		switch (type.getType()) {
		case RootDevice:
			handleUPnPRootDeviceOffline(deviceUUID);
			break;
		case UPnPDevice:
			handleUPnPDeviceOffline(type, deviceUUID, fromIp);
			break;
		case UPnPService:
			handleUPnPServiceOffline(type, deviceUUID, fromIp);
			break;
		default:
			break;
		}
	}

	private void handleUPnPRootDeviceOnline(String deviceUUID, String server,
			String ddd, int maxAge, String fromIp) {
		RootDevice rootDevice;
		synchronized (mRootDevices) {
			rootDevice = mRootDevices.get(deviceUUID);
			if (rootDevice == null) {
				rootDevice = new RootDevice();
				rootDevice.setDeviceUUID(deviceUUID);
				rootDevice.setIp(fromIp);
				rootDevice.setServer(server);
				rootDevice.setDDD(ddd);
				rootDevice.setMaxAge(maxAge);

				// The root is stored before pending devices and services are moved, so listeners
				// get their didDeviceFound and didServiceFound calls before didRootDeviceFound.
				mRootDevices.put(deviceUUID, rootDevice);

				this.moveDeviceToRootDevice(rootDevice);
				this.moveServiceToRootDevice(rootDevice);

				this.mListener.didRootDeviceFound(rootDevice);
			} else {
				// A repeat announcement only refreshes the max age; the IP, server and description
				// location from the first announcement are kept.
				rootDevice.setMaxAge(maxAge);
			}
		}
	}

	private void handleUPnPRootDeviceOffline(String deviceUUID) {
		RootDevice rootDevice;
		synchronized (mRootDevices) {
			rootDevice = mRootDevices.get(deviceUUID);
			if (rootDevice != null) {
				mRootDevices.remove(deviceUUID);
				// Devices and services held by this root get no separate lost callbacks.
				this.mListener.didRootDeviceLost(rootDevice);
			}
		}
	}

	private void handleUPnPDeviceOnline(URI nt, String deviceUUID,
			String server, String ddd, int maxAge, String fromIp) {
		RootDevice rootDevice = null;
		String deviceType = nt.getDeviceType();
		String deviceVersion = nt.getDeviceVersion();
		synchronized (mRootDevices) {
			rootDevice = mRootDevices.get(deviceUUID);

			// A new Device is built for every announcement; whether it counts as found is decided
			// by RootDevice.addDevice.
			Device device = new Device();
			device.setDDD(ddd);
			device.setDeviceUUID(deviceUUID);
			device.setDeviceType(deviceType);
			device.setDeviceVersion(deviceVersion);
			device.setIp(fromIp);
			device.setServer(server);
			device.setMaxAge(maxAge);

			if (rootDevice != null) {
				if (rootDevice.addDevice(device)) {
					this.mListener.didDeviceFound(device);
				}
			} else {
				Log.v(TAG, String.format("Not Found RootDevice, store device: %s", deviceType));
				// With no root yet, the device is held until that root's first announcement moves
				// it, or until its next-notify time passes.
				mDevices.add(device);
			}
		}
	}

	private void handleUPnPDeviceOffline(URI nt, String deviceUUID,
			String fromIp) {
		RootDevice rootDevice = null;
		String deviceType = nt.getDeviceType();
		String deviceVersion = nt.getDeviceVersion();
		synchronized (mRootDevices) {
			rootDevice = mRootDevices.get(deviceUUID);

			if (rootDevice != null) {
				// A Device carrying only UUID, type, version and IP is built to match the stored
				// one through removeDevice; without a known root the byebye is ignored and any
				// pending copy waits for expiry.
				Device device = new Device();
				device.setDeviceUUID(deviceUUID);
				device.setDeviceType(deviceType);
				device.setDeviceVersion(deviceVersion);
				device.setIp(fromIp);

				if (rootDevice.removeDevice(device)) {
					this.mListener.didDeviceLost(device);
				}
			}
		}
	}

	private void handleUPnPServiceOnline(URI nt, String deviceUUID,
			String server, String sdd, int maxAge, String fromIp) {
		RootDevice rootDevice;
		String serviceType = nt.getServiceType();
		String serviceVersion = nt.getServiceVersion();

		synchronized (mRootDevices) {
			rootDevice = mRootDevices.get(deviceUUID);

			Service service = new Service();
			service.setSDD(sdd);
			service.setDeviceUUID(deviceUUID);
			service.setServiceType(serviceType);
			service.setServiceVersion(serviceVersion);
			service.setIp(fromIp);
			service.setServer(server);
			service.setMaxAge(maxAge);

			// As with devices, didServiceFound fires only when addService accepts the service.
			if (rootDevice != null) {
				if (rootDevice.addService(service)) {
					this.mListener.didServiceFound(service);
				}
			} else {
				Log.v(TAG, String.format("Not Found RootDevice, store service: %s", serviceType));
				mServices.add(service);
			}
		}
	}

	private void handleUPnPServiceOffline(URI nt, String deviceUUID,
			String fromIp) {
		RootDevice rootDevice;
		String serviceType = nt.getServiceType();
		String serviceVersion = nt.getServiceVersion();
		synchronized (mRootDevices) {
			rootDevice = mRootDevices.get(deviceUUID);
			// Without a known root the byebye is ignored, and a pending service is left for the
			// timer to expire.
			if (rootDevice != null) {
				Service service = new Service();
				service.setDeviceUUID(deviceUUID);
				service.setServiceType(serviceType);
				service.setServiceVersion(serviceVersion);
				service.setIp(fromIp);
				if (rootDevice.removeService(service)) {
					this.mListener.didServiceLost(service);
				}
			}
		}
	}

	private void moveDeviceToRootDevice(RootDevice rootDevice) {
		// Every pending device is offered to this root; addDevice alone decides which ones belong
		// to it, and only those are reported and removed.
		for (Device device : mDevices) {
			if (rootDevice.addDevice(device)) {
				Log.v(TAG, String.format("move device To RootDevice: %s", device.getDeviceType()));
				this.mListener.didDeviceFound(device);
				mDevices.remove(device);
			}
		}
	}

	private void moveServiceToRootDevice(RootDevice rootDevice) {
		// Works like moveDeviceToRootDevice, for pending services.
		for (Service service : mServices) {
			if (rootDevice.addService(service)) {
				Log.v(TAG, String.format("move service To RootDevice: %s", service.getServiceType()));
				this.mListener.didServiceFound(service);
				mServices.remove(service);
			}
		}
	}

	private class Maintain extends TimerTask {
		@Override
		public void run() {
			Date date = new Date();
			// The current time in milliseconds since the epoch, compared directly with each
			// getNextNotify value.
			long timeNow = date.getTime();
			checkExpired(timeNow);
		}

		private void checkExpired(long timeNow) {
			synchronized (mRootDevices) {
				Collection<RootDevice> roots = mRootDevices.values();
				for (RootDevice rootDevice : roots) {
					// The test is strict, so an entry whose next-notify time equals timeNow
					// survives this run.
					if (rootDevice.getNextNotify() < timeNow) {
						// root device is offline
						mListener.didRootDeviceLost(rootDevice);
						// The listener hears of the loss before the root leaves the map; removing
						// during iteration is allowed by ConcurrentHashMap's weakly consistent
						// iterators.
						mRootDevices.remove(rootDevice.getDeviceUUID());
					} else {
						CopyOnWriteArrayList<Device> devices = rootDevice
								.getDevices();
						for (Device device : devices) {
							// Expired devices and services of a live root are reported lost one by
							// one, then removed from it.
							if (device.getNextNotify() < timeNow) {
								mListener.didDeviceLost(device);
								rootDevice.removeDevice(device);
							}
						}
						CopyOnWriteArrayList<Service> services = rootDevice
								.getServices();
						for (Service service : services) {
							if (service.getNextNotify() < timeNow) {
								mListener.didServiceLost(service);
								rootDevice.removeService(service);
							}
						}
					}
				}
				// Expired pending entries are dropped with no callback, since the listener was
				// never told they were found.
				for (Device device : mDevices) {
					if (device.getNextNotify() < timeNow) {
						mDevices.remove(device);
					}
				}
				for (Service service : mServices) {
					if (service.getNextNotify() < timeNow) {
						mServices.remove(service);
					}
				}
			}
		}
	}

}
