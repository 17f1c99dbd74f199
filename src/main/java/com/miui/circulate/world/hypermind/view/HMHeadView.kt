/*
 * Header with two text lines that fade in one after the other. Both lines start fully transparent.
 * Delayed Runnables then animate each line to opaque: the message after 300 ms and the second line
 * after 600 ms when the view is built, or after 600 ms and 1300 ms on restartAnimation. Each time
 * a fade is scheduled, any pending copy of the same task is removed first, so repeated restarts
 * never queue two fades. Detaching removes both tasks.
 */
package com.miui.circulate.world.hypermind.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.miui.circulate.world.R
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

class HMHeadView : FrameLayout {
    /**
     * Views are looked up lazily, on first use; the constructor reaches them only after it has
     * inflated the layout.
     */
    private val msgTvLazy = lazy { findViewById<TextView>(R.id.msg_tv) }
    private val msgTv: TextView by msgTvLazy

    private val hyperMindTvLazy = lazy { findViewById<TextView>(R.id.hyper_mind_tv) }
    private val hyperMindTv: TextView by hyperMindTvLazy

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.hm_header_view_layout,this)
        Folme.useAt(hyperMindTv).state().setTo(AnimState().add(ViewProperty.ALPHA,0F))
        // showHyperMindTask is declared further down, but it is already initialized here, because
        // property initializers run before a secondary constructor's body.
        removeCallbacks(showHyperMindTask)
        postDelayed(showHyperMindTask, 600)
        Folme.useAt(msgTv).state().setTo(AnimState().add(ViewProperty.ALPHA,0F))
        removeCallbacks(showMsgTask)
        postDelayed(showMsgTask, 300)
    }

    /**
     * Only makes both lines transparent; fades that are already posted are not removed and may
     * still show the lines again.
     */
    fun hide(){
        Folme.useAt(hyperMindTv).state().setTo(AnimState().add(ViewProperty.ALPHA,0F))
        Folme.useAt(msgTv).state().setTo(AnimState().add(ViewProperty.ALPHA,0F))
    }

    /**
     * Uses longer delays than the constructor, with the second line again appearing after the
     * message.
     */
    fun restartAnimation() {
        Folme.useAt(hyperMindTv).state().setTo(AnimState().add(ViewProperty.ALPHA,0F))
        removeCallbacks(showHyperMindTask)
        postDelayed(showHyperMindTask, 1300)
        Folme.useAt(msgTv).state().setTo(AnimState().add(ViewProperty.ALPHA,0F))
        removeCallbacks(showMsgTask)
        postDelayed(showMsgTask, 600)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(showHyperMindTask)
        removeCallbacks(showMsgTask)
    }

    private val showHyperMindTask = Runnable {
        Folme.useAt(hyperMindTv).state().to(
            AnimState().add(ViewProperty.ALPHA,1f),
            AnimConfig().setEase(21,400f)
        )
    }

    private val showMsgTask = Runnable {
        Folme.useAt(msgTv).state().to(
            AnimState().add(ViewProperty.ALPHA,1f),
            AnimConfig().setEase(21,500f)
        )
    }

    fun setMessage(msg: String){
        msgTv.text = msg
    }

    companion object
}
