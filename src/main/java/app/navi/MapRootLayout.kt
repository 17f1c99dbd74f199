package app.navi

import android.view.ViewGroup
import com.miui.circulate.api.protocol.car.CarController

/**
 * The layout that holds the shared navigation map: MapHelper inflates its views into mapRootView
 * and shows or hides it as the car opens or closes navigation sharing.
 */
interface MapRootLayout {
    val carController: CarController?
    val mapRootView: ViewGroup

    fun show()

    fun hide()
}
