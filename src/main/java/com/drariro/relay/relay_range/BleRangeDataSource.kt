/*
 * Receives broadcast intents carrying a Bluetooth MAC string and an RSSI value, keeps one device
 * entry per address in a concurrent map, and passes each accepted update to an optional callback.
 * Broadcasts arrive only between register and unRegister, and both methods are synchronized on the
 * instance. clearSavedBleDevices empties the map without unregistering, so later broadcasts fill
 * it again.
 */
package com.drariro.relay.relay_range

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import com.drariro.relay.datawrapper.BleDeviceWrapper as BleDevice
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BleRangeDataSource(private val context: Context) : BroadcastReceiver(), BleRange {
  // Reads an extra of the reified type; the default value is only used for primitive types.
  private inline fun <reified T : Any> Intent.getTypedExtra(name: String, defValue: T? = null): T? {
    @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
    return when (T::class) {
      String::class -> getStringExtra(name)
      Int::class -> getIntExtra(name, defValue as Int)
      Byte::class -> getByteExtra(name, defValue as Byte)
      Char::class -> getCharExtra(name, defValue as Char)
      Short::class -> getShortExtra(name, defValue as Short)
      Boolean::class -> getBooleanExtra(name, defValue as Boolean)
      Long::class -> getLongExtra(name, defValue as Long)
      Float::class -> getFloatExtra(name, defValue as Float)
      Double::class -> getDoubleExtra(name, defValue as Double)
      CharSequence::class -> getCharSequenceExtra(name)
      Serializable::class -> getSerializableExtra(name)
      Parcelable::class -> getParcelableExtra<Parcelable>(name)
      Bundle::class -> getBundleExtra(name)
      ByteArray::class -> getByteArrayExtra(name)
      CharArray::class -> getCharArrayExtra(name)
      BooleanArray::class -> getBooleanArrayExtra(name)
      IntArray::class -> getIntArrayExtra(name)
      LongArray::class -> getLongArrayExtra(name)
      FloatArray::class -> getFloatArrayExtra(name)
      DoubleArray::class -> getDoubleArrayExtra(name)
      else -> throw IllegalArgumentException()
    } as? T
  }

  companion object {
    private const val ACTION = "com.xiaomi.mi_connect_service.music_relay.ble"
    private const val KEY_BLE_DISCOVERED_BT_MAC = "RelayAppData"
    private const val KEY_BLE_DISCOVERED_RSSI = "rssi"
  }

  /**
   * Lets unRegister skip unregisterReceiver when nothing is registered, since the platform throws
   * IllegalArgumentException in that case.
   */
  private var registered = false
  override var bleDeviceCallback: ((BleDevice) -> Unit)? = null
  private val devices = ConcurrentHashMap<String, BleDevice>()
  /**
   * Returns the live map itself, so callers see later updates and can change its entries.
   */
  override val bleDevices: MutableMap<String, BleDevice>
    get() = devices

  @Synchronized
  override fun register() {
    registered = true
    Log.i("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} registerMonitor")
    context.registerReceiver(this, IntentFilter().apply {
      addAction(ACTION)
    }, Context.RECEIVER_EXPORTED)
  }

  @Synchronized
  override fun unRegister() {
    if (!registered) {
      return
    }
    registered = false
    Log.i("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} unRegisterMonitor")
    context.unregisterReceiver(this)
  }

  override fun clearSavedBleDevices() {
    Log.i("ML-RL", "[${Thread.currentThread().name}] ${javaClass.simpleName} clearSavedBleDevices")
    devices.clear()
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    if (intent == null || ACTION != intent.action) {
      return
    }
    val btMac = intent.getTypedExtra<String>(KEY_BLE_DISCOVERED_BT_MAC)
    // A missing extra reads as -1, which still passes the negative check below. The Int branch
    // always returns a value, so !! does not throw.
    val rssi = intent.getTypedExtra(KEY_BLE_DISCOVERED_RSSI, -1)!!
    // Logs a hex hash of the MAC instead of the address itself.
    Log.i(
      "ML-RL-ACCEPT",
      "[${Thread.currentThread().name}] ${(javaClass.simpleName)} onReceive btMac = ${
        Integer.toHexString(
          btMac.hashCode()
        )
      }, rssi = $rssi"
    )
    // For example, rssi -60 for a new address adds an entry, and a later -55 updates it. A value
    // of 0 or above is dropped.
    if (rssi < 0 && btMac != null) {
      // let returns Unit, which is non-null, so run executes only when the address is absent. An
      // existing entry is mutated in place, and holders of that object see the new rssi.
      devices[btMac]?.let {
        it.rssi = rssi
      } ?: run {
        devices[btMac] = BleDevice(btMac, rssi)
      }
      bleDeviceCallback?.invoke(devices[btMac]!!)
    }
  }

}
