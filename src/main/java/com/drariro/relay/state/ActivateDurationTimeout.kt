package com.drariro.relay.state

// activateTime 超过5min
internal object ActivateDurationTimeout : StateAction<Unit>()
