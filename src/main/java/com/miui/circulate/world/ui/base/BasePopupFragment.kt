/*
 * Hosts a popup that covers the whole window. onCreate sets the fullscreen window flag and records
 * the keyboard configuration. onViewCreated runs setupContent, which takes the subclass view from
 * createContentView, places it over the root, builds its show/hide animation and calls
 * dispatchShow, and creating an exit animation calls dispatchHide. Subclasses must assign
 * inflater, and mViewTreeRoot while isTreeRootEnabled returns true, before these run. PopupHelper
 * adds and removes one instance per tag in a FragmentManager.
 */
package com.miui.circulate.world.ui.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.miui.circulate.world.R
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot
import com.miui.circulate.world.utils.ScreenUtils
import com.miui.circulate.world.utils.StatusBarUtils
import circulate.logutil.CirculateLog
import miuix.animation.Folme
import miuix.animation.IVisibleStyle
import miuix.animation.base.AnimConfig

open class BasePopupFragment : Fragment(R.layout.circulate_base_popup_root_layout) {
    /**
     * Lateinit, so it must be assigned before setupContent whenever isTreeRootEnabled returns
     * true.
     */
    lateinit var mViewTreeRoot: DeviceListViewTreeRoot
    /**
     * Rebuilt on each setupContent call, so showAnimated and hideAnimated act on the current
     * content view.
     */
    private lateinit var visibleAnimate: IVisibleStyle
    /**
     * Keyboard value from the previous configuration, first taken in onCreate.
     */
    private var lastKeyboard = 0
    private val tag = this::class.java.simpleName
    /**
     * Read by setupContent, so subclasses must assign it before onViewCreated.
     */
    lateinit var inflater: LayoutInflater

    // -2: spring physics ease
    private val showConfig =
        AnimConfig().setEase(-2, 0.8f, 0.35f)
    private val hideConfig =
        AnimConfig().setEase(-2, 0.95f, 0.15f)

    /**
     * Returning null leaves the inflated root layout in place; a non-null view replaces all
     * children of contentRoot.
     */
    protected open fun createContentView(
        root: ViewGroup,
        inflater: LayoutInflater
    ): View? {
        return null
    }

    /**
     * Casts the fragment's view, so it is usable only while that view exists.
     */
    protected val contentRoot: ViewGroup
        get() = view as ViewGroup

    /**
     * Returning false stops onConfigurationChanged from rerunning setupContent.
     */
    open fun shouldRecreateOnKeyboardChange(): Boolean {
        return true
    }

    protected open fun addContentView(v: View, layoutParams: FrameLayout.LayoutParams) {
        contentRoot.addView(v, layoutParams)
    }

    /**
     * Animates toward alpha 0 and scale 0.8; the view stays attached.
     */
    protected fun hideAnimated() {
        visibleAnimate.hide(hideConfig)
    }

    /**
     * setHide first snaps the view to alpha 0 and scale 0.8, so each call animates up from the
     * hidden state, even if already visible.
     */
    protected fun showAnimated() {
        visibleAnimate.setHide().show(showConfig)
    }

    /**
     * Runs when the exit animation is created and restores the background that dispatchShow hid.
     */
    protected open fun dispatchHide() {
        if (isTreeRootEnabled()) {
            mViewTreeRoot.showBackGround()
        }
    }

    protected open fun dispatchShow() {
        if (isTreeRootEnabled()) {
            mViewTreeRoot.hideBackground()
        }
    }

    protected open fun onSetupAnimations() {}
    /**
     * Returning false keeps both dispatch methods from touching mViewTreeRoot, so it may stay
     * unassigned.
     */
    protected open fun isTreeRootEnabled() = true

    private fun setupContent() {
        val cv = createContentView(contentRoot, inflater)
        if (cv != null) {
            contentRoot.removeAllViews()
            val screenHeight = ScreenUtils.getScreenHeight(context)
            contentRoot.clipChildren = false
            contentRoot.clipToPadding = false
            // Width -1 is MATCH_PARENT; the negative top margin pulls the view up under the status
            // bar, e.g. a 2400 px screen with an 80 px bar gives a view spanning -80 to 2320, and
            // clipping is off so the shifted part still draws.
            addContentView(cv, FrameLayout.LayoutParams(-1, screenHeight).apply {
                topMargin = -ScreenUtils.getStatusBarHeight(context)
            })
        }

        visibleAnimate = Folme.useAt(cv)
            .visible()
            .setAlpha(0f, IVisibleStyle.VisibleType.HIDE)
            .setScale(0.8f, IVisibleStyle.VisibleType.HIDE)
            .setAlpha(1f, IVisibleStyle.VisibleType.SHOW)
            .setScale(1f, IVisibleStyle.VisibleType.SHOW)
        // Runs after visibleAnimate exists, so the hook may call showAnimated.
        onSetupAnimations()
        dispatchShow()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // lastKeyboard is updated after this test, so the comparison uses the value from the
        // previous change or from onCreate.
        if (lastKeyboard == newConfig.keyboard && shouldRecreateOnKeyboardChange()) {
            setupContent()
        }
        lastKeyboard = newConfig.keyboard
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CirculateLog.logDebug(tag, "onCreate")
        // Cleared in onDestroy, so the activity stays fullscreen for the fragment's whole life.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        lastKeyboard = resources.configuration.keyboard
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (!enter) {
            dispatchHide()
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onDestroy() {
        super.onDestroy()
        CirculateLog.logDebug(tag, "onDestroy")
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onStart() {
        super.onStart()
        activity?.let {
            // Paired with onStop, which re-enables the status bar.
            StatusBarUtils.setStatusBarDisabled(it, true, true)
        }
    }

    override fun onStop() {
        super.onStop()
        activity?.let {
            StatusBarUtils.setStatusBarDisabled(it, false, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContent()
    }

    companion object {}


    /**
     * Subclasses supply the tag and the factory and expose the protected show through their own
     * entry point.
     */
    abstract class PopupHelper<T : Fragment> {

        /**
         * Fragment的tag
         */
        protected abstract fun getFragmentTag(): String

        /**
         * 创建Fragment对象
         */
        protected abstract fun createFragment(): T

        /**
         * 显示Fragment
         */
        protected fun show(
            fragmentManager: FragmentManager,
            block: T.() -> Unit
        ) {
            CirculateLog.logDebug(TAG, "show fragment")
            val currentFragment = fragmentManager.findFragmentByTag(getFragmentTag())
            // An existing fragment under the tag makes the call return without creating one or
            // running block.
            if (currentFragment != null) {
                CirculateLog.logInfo(TAG, "already exist a ${getFragmentTag()} fragment")
                return
            }
            val fragment = createFragment()
            // Runs before the transaction adds the fragment, so arguments set here are present in
            // onCreate.
            fragment.block()
            // The tag lets dismiss find the fragment; the commit runs later and does not throw
            // after the host state is saved.
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    0,
                    R.anim.popup_fragment_exit_stub_anim,
                    0,
                    R.anim.popup_fragment_exit_stub_anim
                )
                .add(R.id.content, fragment, getFragmentTag())
                .commitAllowingStateLoss()
        }

        /**
         * 关闭Fragment
         */
        fun dismiss(fragmentManager: FragmentManager) {
            val fragment = fragmentManager.findFragmentByTag(getFragmentTag())
            if (fragment != null) {
                // Removal runs synchronously, so a show right after dismiss no longer finds the
                // old fragment.
                fragmentManager.beginTransaction()
                    .setCustomAnimations(
                        0,
                        R.anim.popup_fragment_exit_stub_anim,
                        0,
                        R.anim.popup_fragment_exit_stub_anim
                    )
                    .remove(fragment)
                    .commitNowAllowingStateLoss()
            }
        }

        companion object {
            private const val TAG = "PopupHelper"
        }

    }
}
