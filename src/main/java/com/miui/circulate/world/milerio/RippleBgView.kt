/*
 * A frame layout that, once inflated, places three ripple images centred behind its inflated
 * children. Each ripple gets its own Folme state style and starts at 0.2 scale with zero alpha, so
 * nothing shows until they are animated. Start scale, end scale and duration are kept as public
 * values.
 */
package com.miui.circulate.world.milerio

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.miui.circulate.world.R
import com.miui.circulate.world.melmeza.MelmeZaUtils
import kotlinx.coroutines.Job
import miuix.animation.Folme
import miuix.animation.IStateStyle
import miuix.animation.property.ViewProperty

class RippleBgView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        FrameLayout(context, attrs, defStyleAttr) {
    lateinit var mRipple1: View
    lateinit var mRipple2: View
    lateinit var mRipple3: View

    /**
     * Ripples start at 0.2 of their size; the end scale of 2.6 is 13 times that.
     */
    val startScale = 0.2f
    val endScale = 2.6f
    val duration = 2000f

    lateinit var mRippleStyle1: IStateStyle
    lateinit var mRippleStyle2: IStateStyle
    lateinit var mRippleStyle3: IStateStyle

    var loopJob: Job? = null
    var animJob1: Job? = null
    var animJob2: Job? = null

    var animStarted = false

    /**
     * Each ripple is a square of the dimension resource, centred. Inserting at index 0 puts it
     * below every earlier child, and since FrameLayout draws later children on top, the XML
     * children stay visible over the ripples.
     */
    private fun createRipple(): View {
        val rippleView = ImageView(this.context).apply {
            setImageResource(R.drawable.circulate_milerio_ripple)
        }
        val dimen = MelmeZaUtils.getDimenPixel(R.dimen.circulate_milerio_button_ripple_size)
        val params = LayoutParams(dimen, dimen)
        params.gravity = Gravity.CENTER
        addView(rippleView, 0, params)
        return rippleView
    }

    /**
     * Zero alpha keeps all three invisible until they are animated.
     */
    private fun initRippleStyles() {
        mRippleStyle1.setTo(ViewProperty.SCALE_X, startScale)
            .setTo(ViewProperty.SCALE_Y, startScale)
            .setTo(ViewProperty.ALPHA, 0f)
        mRippleStyle2.setTo(ViewProperty.SCALE_X, startScale)
            .setTo(ViewProperty.SCALE_Y, startScale)
            .setTo(ViewProperty.ALPHA, 0f)
        mRippleStyle3.setTo(ViewProperty.SCALE_X, startScale)
            .setTo(ViewProperty.SCALE_Y, startScale)
            .setTo(ViewProperty.ALPHA, 0f)
    }

    /**
     * The ripples are built after the XML children exist, in the order 3, 2, 1, which leaves the
     * child order as ripple1, ripple2, ripple3, then the XML children, so ripple1 is drawn lowest.
     * The lateinit views and styles throw if read before this runs.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mRipple3 = createRipple()
        mRipple2 = createRipple()
        mRipple1 = createRipple()
        mRippleStyle1 = Folme.useAt(mRipple1).state()
        mRippleStyle2 = Folme.useAt(mRipple2).state()
        mRippleStyle3 = Folme.useAt(mRipple3).state()
        initRippleStyles()
    }

    companion object
}
