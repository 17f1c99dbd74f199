/*
 * Builds a new MusicActiveMonitor from the callback alone on each call, returned as
 * ActivationStateful, with no Context involved.
 */
package relay.activation

import com.drariro.relay.relay_activation.ActivationStateful
import com.drariro.relay.relay_activation.MusicActiveMonitor

class SessionMonitorFactory : SessionMonitorProvider {
    override fun createMonitor(sessionStateCallback: (active: Boolean) -> Unit): ActivationStateful {
        return MusicActiveMonitor(sessionStateCallback)
    }
}
