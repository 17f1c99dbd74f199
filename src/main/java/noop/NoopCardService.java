/*
 * Implements the card-synergy service with no behaviour: each void method does nothing, and each
 * query returns an empty string, null, 0 or false. Callers get no card strategy and no future
 * back.
 */
package noop;

import androidx.fragment.app.FragmentManager;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.cardservice.BaseStrategy;
import com.miui.circulate.world.cardservice.CardHost;

import java.util.concurrent.CompletableFuture;

import quasanix.api.DeviceSynergyService;
import quasanix.api.SynergyEventCallback;

import app.service.CirculateSession;

public class NoopCardService implements DeviceSynergyService {
   @Override
   public String getSynergyName() {
      return "";
   }

   @Override
   public void addCallback(SynergyEventCallback callback) {
   }

   @Override
   public void initSynergyController(CirculateSession session) {
   }

   @Override
   public void onDeviceEvent(int event, CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
   }

   @Override
   public void release() {
   }

   /**
    * Returns null, as getCardService does, so callers have to handle a missing strategy.
    */
   @Override
   public BaseStrategy createCardService(CardHost host) {
      return null;
   }

   @Override
   public BaseStrategy getCardService(CardHost host) {
      return null;
   }

   @Override
   public void showConnectDialog(FragmentManager manager, EvreVikInfo serviceInfo, CirculateDeviceInfo deviceInfo) {
   }

   @Override
   public void showSelectDialog(FragmentManager manager, EvreVikInfo serviceInfo, CirculateDeviceInfo deviceInfo) {
   }

   @Override
   public void showDialog(FragmentManager manager, EvreVikInfo serviceInfo) {
   }

   @Override
   public void dismissDialog(EvreVikInfo serviceInfo) {
   }

   /**
    * Returns null instead of a future, and disconnectAsync does the same, so callers that chain on
    * the result have to check for null first.
    */
   @Override
   public CompletableFuture connectAsync(CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
      return null;
   }

   @Override
   public CompletableFuture disconnectAsync(CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
      return null;
   }

   /**
    * Returns state 0 for every service, and getStatus is also 0.
    */
   @Override
   public int getServiceState(EvreVikInfo serviceInfo) {
      return 0;
   }

   @Override
   public int getStatus() {
      return 0;
   }

   /**
    * The false here is boxed, so unboxing the result cannot hit null.
    */
   @Override
   public Boolean checkSupport(EvreVikInfo serviceInfo) {
      return false;
   }

   @Override
   public boolean isConnected() {
      return false;
   }

   @Override
   public void setController(CirculateSession session) {
   }

   @Override
   public int getConnectionCount() {
      return 0;
   }
}
