package noop;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.milerio.MileRioCallback;

import quasanix.api.MileRioService;

import app.service.CirculateSession;

import ring.RingFindTask;

/**
 * Ring-find service without any ringing. Every task factory and startMileRio return null, so
 * callers must check for null before running a task.
 */
public class NoopMileRio implements MileRioService {
   @Override
   public void registerMileRioListener(MileRioCallback callback) {
   }

   @Override
   public void unregisterMileRioListener(MileRioCallback callback) {
   }

   @Override
   public RingFindTask createRingTask(CirculateDeviceInfo deviceInfo) {
      return null;
   }

   @Override
   public RingFindTask createStopTask(CirculateDeviceInfo deviceInfo) {
      return null;
   }

   @Override
   public void initController(CirculateSession session) {
   }

   @Override
   public RingFindTask startMileRio(CirculateDeviceInfo deviceInfo, String first, String second) {
      return null;
   }

   @Override
   public boolean isRinging() {
      return true;
   }
}
