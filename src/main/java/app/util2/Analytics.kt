package app.util2

import com.xiaomi.onetrack.Configuration
import com.xiaomi.onetrack.OneTrack
import app.global.AppState

/**
 * Built on first access of Analytics, using AppState.app at that moment. The custom
 * privacy policy is enabled and marked accepted at creation.
 */
object Analytics {
	val oneTrack = Configuration
		.Builder()
		.apply {
			setAppId("YOUR_ONETRACK_APP_ID")
			setMode(OneTrack.Mode.SDK)
			setChannel("appstore")
			setUseCustomPrivacyPolicy(true)
		}
		.let { OneTrack.createInstance(AppState.app, it.build()) }
		.apply {
			setCustomPrivacyPolicyAccepted(true)
		}
}
