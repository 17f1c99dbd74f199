/*
 * Builds a new InteractiveMonitorImpl on each call, returned as HighFrequencyStateful.
 */
package relay.activation

import android.content.Context
import com.drariro.relay.relay_activation.HighFrequencyStateful
import com.drariro.relay.relay_activation.InteractiveMonitorImpl

class InteractiveMonitorFactory : InteractiveMonitorProvider {
    override fun createMonitor(
        context: Context,
        interactiveCallback: (active: Boolean) -> Unit,
    ): HighFrequencyStateful {
        // The context and callback go to the monitor unchanged, and the factory keeps no reference
        // to either.
        return InteractiveMonitorImpl(context, interactiveCallback)
    }
}
