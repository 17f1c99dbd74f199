/*
 * Base for the pages that HMMainFragment stacks in its hm_content container. Each page slides
 * horizontally by driving TRANSLATION_X through Folme from onCreateAnimation, while the returned
 * alpha animation itself changes nothing visible. A shared TranslationListener reports each slide
 * step to the parent. Back presses and index changes go up to the parent HMMainFragment, through
 * its Handler or through setBallIndex. The nested FragmentFactory picks a page from an Intent
 * extra and builds it with a "ref" argument.
 */
package com.miui.circulate.world.hypermind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentTransaction
import com.miui.circulate.world.ui.base.BaseFragment
import com.miui.circulate.world.utils.ScreenUtils
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

abstract class HMChildFragment : BaseFragment() {
    /**
     * Tag this page is added under and sends back to the parent on back; HMMainFragment looks it
     * up in fragmentMap and passes it to findFragmentByTag.
     */
    abstract val fragmentTag: String

    /**
     * fragmentTag of the page this one was opened over, set by HMMainFragment.switchChildFragment
     * when that page was hidden rather than removed; null sends back to MainFragment or finishes
     * the activity.
     */
    var targetTag: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner and enabled from the start, so while
        // the fragment is started it takes the back press away from the activity.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                sendBackMessage()
            }
        })
    }

    /**
     * Open slides the entering page in from the right edge and pushes the leaving one off to the
     * left; close reverses both. With a 1080 px screen, opening runs the new page from 1080 to 0
     * and the old one from 0 to -1080. Other transits get no slide.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        // 进入动画
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            animateTranslation(
                view,
                ScreenUtils.getScreenWidth(context).toFloat(),
                0F
            )
        }
        // 退出动画
        else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && !enter) {
            animateTranslation(
                view,
                0F,
                -ScreenUtils.getScreenWidth(context).toFloat()
            )
        }

        // 点击返回时，返回原界面
        else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && enter) {
            animateTranslation(
                view,
                -ScreenUtils.getScreenWidth(context).toFloat(),
                0F
            )
        }
        // 点击返回时，退出当前界面
        else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            animateTranslation(
                view,
                0F,
                ScreenUtils.getScreenWidth(context).toFloat()
            )
        }

        // Alpha stays at 1, so this animation is invisible; only its 300 ms duration sets how long
        // the fragment manager treats the transition as running.
        val animation = AlphaAnimation(1.0f, 1.0f)
        animation.duration = 300
        return animation
    }

    /**
     * Built on the first slide and reused for every later one.
     */
    private val listener = lazy {
        TranslationListener(this)
    }

    protected fun animateTranslation(view: View?, from: Float, to: Float) {
        // setTo jumps the view to the start offset at once, then to animates toward the end
        // offset, with the listener seeing every TRANSLATION_X step.
        Folme.useAt(view).state()
            .setTo(AnimState().add(ViewProperty.TRANSLATION_X, from))
            .to(
                AnimState().add(ViewProperty.TRANSLATION_X, to),
                AnimConfig().setEase(-2, 0.98f, 0.35f).addListeners(
                    listener.value
                )
            )
    }

    /**
     * 按back时，发送消息给父fragment
     */
    protected fun sendBackMessage() {
        // Message 6 makes the parent run hideFragment with this tag on the main looper; without an
        // HMMainFragment parent nothing is sent and the back press does nothing.
        getParentHandler()?.apply {
            sendMessage(obtainMessage(6, fragmentTag))
        }
    }

    /**
     * 获取父fragment的Handler
     */
    protected fun getParentHandler(): Handler? {
        // Only an HMMainFragment parent provides a Handler; any other parent, or none, yields
        // null.
        val parent = parentFragment
        if (parent is HMMainFragment) {
            return (parent as? HMMainFragment)?.getHandler()
        }
        return null
    }

    /**
     * Forwards a page index to the parent's ball view; ignored when not hosted by HMMainFragment.
     */
    protected fun notifyMainFragment(index: Int) {
        val parent = parentFragment
        if (parent is HMMainFragment) {
            (parent as? HMMainFragment)?.setBallIndex(index)
        }
    }

    abstract class FragmentFactory {
        /**
         * switchChildFragment looks up existing pages by this name but adds new ones under
         * fragmentTag, so the two must match or the page is created again on every switch.
         */
        abstract val targetName: String

        abstract fun createFragment(): HMChildFragment
        /**
         * Fresh instance on each call; ref is passed in the arguments Bundle under "ref".
         */
        fun createWithRef(ref: String): HMChildFragment {
            return createFragment().apply {
                val args = Bundle()
                args.putString("ref", ref)
                arguments = args
            }
        }

        /**
         * True only when the intent's extras hold a "hmTargetFragment" string equal to targetName;
         * no extras or no such key gives false.
         */
        open fun matches(intent: Intent): Boolean {
            intent.extras?.apply {
                getString("hmTargetFragment")?.let { n ->
                    return TextUtils.equals(n, targetName)
                }
            }
            return false
        }
    }
}
