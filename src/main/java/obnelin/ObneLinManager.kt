/*
 * Keeps one process-wide binding to an external service by starting it as a foreground service and
 * then binding to it. Two volatile flags track the state. serviceBinding blocks overlapping
 * attempts and is cleared after 5 seconds by a main-thread timer. serviceConnected is set by the
 * connection callback. When the connection drops or dies, the callback calls rebindService, which
 * throttles retries using the times of recent attempts.
 */
package obnelin

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.xiaomi.iot.spec_common.SpecEnvironment
import app.device4.AppLogger
import java.util.LinkedList

object ObneLinManager {

    /**
     * Set true by onServiceConnected, and reset by rebindService before it retries.
     */
    @Volatile
    private var serviceConnected = false

    /**
     * True while an attempt is pending. It is cleared by the connection callback, the 5-second
     * timer or setServiceBinding.
     */
    @Volatile
    private var serviceBinding = false

    private val connection = IoTServiceConnection()
    /**
     * Once the rebind throttle has filled it, this holds at most two attempt times, oldest first.
     */
    private val bindTimes = LinkedList<Long>()

    private val handler = Handler(Looper.getMainLooper())

    private fun clearServiceBinding() {
        serviceBinding = false
    }

    fun isServiceConnected(): Boolean {
        return serviceConnected
    }

    @Synchronized
    fun bindService2() {
        AppLogger.e(
            "ObneLin",
            "serviceConnected:" + serviceConnected + " serviceBinding:" + serviceBinding
        )
        // Below API level S nothing is bound and both flags stay unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return
        }
        if (serviceBinding) {
            return
        }
        if (!serviceConnected) {
            serviceBinding = true
            // The timer frees the flag even if no callback arrives, so a later call can try again.
            handler.postDelayed({
                clearServiceBinding()
            }, 5000L)
            AppLogger.e("ObneLin", "start bind miai service")
            val intent = Intent()
            intent.component = ComponentName(
                "com.xiaomi.aicr",
                "com.xiaomi.aicr.access.AiCrCognitionService"
            )
            intent.putExtra("bind_type", "iot_spec")
            // Each step catches its own exception, so a failed start still attempts the bind.
            try {
                SpecEnvironment.getAppContext().startForegroundService(intent)
            } catch (e: Exception) {
                AppLogger.e("ObneLin", "start service failed : ${e.stackTraceToString()}")
            }
            try {
                SpecEnvironment.getAppContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                AppLogger.e("ObneLin", "start service failed : ${e.stackTraceToString()}")
            }
        }
    }

    /**
     * Binds again; after two recorded attempts it only binds when the oldest of the
     * last attempts is more than 5 seconds old.
     */
    @Synchronized
    fun rebindService() {
        AppLogger.e(
            "ObneLin",
            "reBindService:" + bindTimes.size + " serviceBinding:" + serviceBinding
        )
        if (serviceBinding) {
            return
        }
        // Both flags are reset so that bindService2 treats the service as disconnected and binds.
        serviceConnected = false
        serviceBinding = false
        val currentTimeMillis = System.currentTimeMillis()
        AppLogger.e("ObneLin", currentTimeMillis.toString() + "}")
        if (bindTimes.size < 2) {
            bindTimes.add(currentTimeMillis)
            bindService2()
        } else {
            // Example: with attempts recorded at 0 and 2000 ms, a call at 7000 ms gives 7000 >
            // 5000 and binds, while a call at 4000 ms gives 4000 and is skipped.
            val changeTime = currentTimeMillis - bindTimes.first()
            AppLogger.e("ObneLin", "firstTime: " + bindTimes.first())
            AppLogger.e("ObneLin", "fail duration: $changeTime")
            if (changeTime > 5000L) {
                bindService2()
            } else {
                AppLogger.e("ObneLin", "5s内失败超过3次,不自动启动 $changeTime")
            }
            // The time is recorded even when the bind is skipped, so repeated quick failures keep
            // the window closed.
            bindTimes.add(currentTimeMillis)
            bindTimes.removeFirst()
        }
    }

    fun setServiceBinding(binding: Boolean) {
        serviceBinding = binding
    }

    fun setServiceConnected(connected: Boolean) {
        serviceConnected = connected
    }

    class IoTServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            setServiceConnected(true)
            setServiceBinding(false)
            AppLogger.e("ObneLin", "IoTServiceConnection: " + isServiceConnected())
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The service was lost. rebindService clears the connected flag and may bind again.
            rebindService()
            AppLogger.e("ObneLin", "onServiceDisconnected: " + isServiceConnected())
        }

        override fun onBindingDied(name: ComponentName?) {
            super.onBindingDied(name)
            // The dead binding is released before rebinding, and the same connection object is
            // reused.
            try {
                SpecEnvironment.getAppContext().unbindService(this)
            } catch (e: Exception) {
                AppLogger.e("ObneLin", "unbind service failed : ${e.stackTraceToString()}")
            }
            rebindService()
            AppLogger.e("ObneLin", "onBindingDied: " + isServiceConnected())
        }
    }
}
