package relay.activation

import android.content.Context
import com.drariro.relay.relay_activation.MovementMonitor2
import com.drariro.relay.relay_activation.PositioningStateful

/**
 * Builds a new MovementMonitor2 on each call, returned as PositioningStateful.
 */
class MovementMonitorFactory : MovementMonitorProvider {
    override fun createMonitor(
        context: Context,
        movementCallback: (active: Boolean) -> Unit,
    ): PositioningStateful {
        return MovementMonitor2(context, movementCallback)
    }
}
