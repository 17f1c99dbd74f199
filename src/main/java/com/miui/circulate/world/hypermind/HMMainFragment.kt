/*
 * Hosts the ball view and a stack of child pages in hm_content, starting with MainFragment or with
 * a page picked from the activity's Intent. Child pages drive it through a main-looper Handler
 * whose codes stop, pause or resume the ball (1 to 3), open a page while hiding or removing the
 * current one (4, 5) and go back (6). Opening a page records the previous page's tag in the new
 * page's targetTag; going back removes the visible page and shows the one named by that tag, else
 * falls back to MainFragment or finishes the activity. Each switch also moves the ball to a state
 * matching the page.
 */
package com.miui.circulate.world.hypermind

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.miui.circulate.world.R
import com.miui.circulate.world.gl.render.HMAnimController.AnimState2
import com.miui.circulate.world.gl.render.HMTextureView
import com.miui.circulate.world.ui.devicelist.HabitInfo
import com.miui.circulate.world.ui.devicelist.MainFragment
import com.miui.circulate.world.utils.ScreenUtils
import dagger.hilt.android.AndroidEntryPoint
import logging.HLog as HMLogger
import javax.inject.Inject

@AndroidEntryPoint
class HMMainFragment : Hilt_HMMainFragment() {
    /**
     * Bound in onCreateView; onStart, onStop and every handler message touch it, so none of them
     * may run before the view exists.
     */
    private lateinit var ballGLView: HMTextureView
    /**
     * Kept across switches so one MainFragment instance is reused; non-null also lets back return
     * to it instead of finishing.
     */
    private var mainFragment: MainFragment? = null
    /**
     * Fragment to put back into the activity's R.id.content on the next back; cleared after one
     * use.
     */
    private var previousFragment: Fragment? = null
    /**
     * Built only when a child first asks for it. Running on the main looper keeps page switches on
     * the UI thread in sending order; every message returns true, and unknown codes are ignored.
     */
    private val handler = lazy {
        Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                1 -> stopBall()
                2 -> pauseBall()
                3 -> resumeBall()
                // msg.obj becomes a fragmentMap key; 4 hides the current page so back can return
                // to it, 5 removes it.
                4 -> showFragment(msg.obj.toString(), false)
                5 -> showFragment(msg.obj.toString(), true)
                6 -> hideFragment(msg.obj.toString())
                else -> {

                }
            }
            true
        }
    }

    @Inject
    lateinit var viewTreeRoot: HabitInfo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hm_main_fragment_layout, container, false).apply {
            ballGLView = findViewById(R.id.hyper_mind_ball)

            // A negative top margin of the status bar height pulls the ball up under the status
            // bar, e.g. a 90 px bar gives topMargin -90.
            val params =
                ballGLView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = -ScreenUtils.getStatusBarHeight(this@HMMainFragment.context)
            ballGLView.layoutParams = params

            // Needs ballGLView already bound, since choosing the first page also sets the ball
            // state.
            restoreFromIntent()
            viewTreeRoot.ballView = ballGLView
        }
    }

    override fun onStart() {
        super.onStart()
        ballGLView.C()
    }

    override fun onStop() {
        super.onStop()
        ballGLView.D()
    }

    private fun pauseBall() {
        ballGLView.setSmallState(false)
    }

    private fun resumeBall() {
        ballGLView.setSmallState(true)
    }

    private fun shrinkBall() {
        ballGLView.resetScrollState()
        ballGLView.moveToState(AnimState2.SMALL)
    }

    private fun stopBall() {
        ballGLView.triggerGoAway()
    }

    /**
     * A factory matching the intent opens its page without removing anything, and the return skips
     * the fallback; otherwise MainFragment fills hm_content with the ball BIG.
     */
    private fun restoreFromIntent() {
        activity?.intent?.let {
            findFragmentFor(it)?.let { fragmentFactory ->
                if (fragmentFactory == HMHyperMindFragment) {
                    // The HyperMind page resets scroll and shrinks the ball to SMALL; any other
                    // page uses NOTHING_SMALL.
                    shrinkBall()
                } else {
                    ballGLView.moveToState(AnimState2.NOTHING_SMALL)
                }

                switchChildFragment(fragmentFactory, false)
                return
            }
        }

        childFragmentManager.beginTransaction().apply {
            addMainFragment(this)
        }.commit()
    }

    /**
     * isFinishCurFragment 是否销毁当前层级
     */
    private fun showFragment(fragmentTag: String, isFinishCurFragment:Boolean) {
        // Exceptions from the switch are caught and logged, leaving the current page as it was.
        try {
            HMLogger.info(
                TAG,
                "showFragment: $fragmentTag isFinishCurFragment = $isFinishCurFragment"
            )
            // An unknown tag does nothing.
            val hmChildFragment = fragmentMap[fragmentTag]
            if (hmChildFragment != null) {
                if (hmChildFragment == HMHyperMindFragment) {
                    shrinkBall()
                } else {
                    ballGLView.moveToState(AnimState2.NOTHING_SMALL)
                }
                switchChildFragment(hmChildFragment, isFinishCurFragment)
            }
        }catch (e:Exception){
            HMLogger.error(TAG, " java.lang.IllegalStateException: ${e.message}")
        }
    }

    /**
     * Sets the ball to BIG and queues a replace of hm_content with MainFragment under tag
     * "MainFragment"; the caller commits.
     */
    private fun addMainFragment(transaction: FragmentTransaction) {
        ballGLView.moveToState(AnimState2.BIG)

        // Created once with the ref argument; later calls reuse it.
        mainFragment = mainFragment ?: MainFragment().apply {
            val args = Bundle()
            args.putString("ref", this@HMMainFragment.ref)
            arguments = args
        }

        mainFragment?.let {
            // An instance that is still added gets refreshed rather than rebuilt.
            if (it.isAdded) {
                it.refreshContent()
            }
        }

        transaction.replace(
            R.id.hm_content,
            mainFragment!!,
            "MainFragment"
        )
    }

    /**
     * When the target is already the visible page in hm_content it is returned at once, so
     * repeated requests queue no transaction.
     */
    private fun switchChildFragment(target: HMChildFragment.FragmentFactory, isFinishCurFragment:Boolean): HMChildFragment {
        val activeFragment =
            childFragmentManager.findFragmentById(R.id.hm_content)
        val targetFragment =
            childFragmentManager.findFragmentByTag(target.targetName) as? HMChildFragment
        if (activeFragment != null && targetFragment != null && activeFragment == targetFragment) {
            return targetFragment
        }

        val transaction = childFragmentManager.beginTransaction().apply {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

            // MainFragment is not hidden or removed here, only told onLeave, so it stays in the
            // container beneath the new page.
            activeFragment?.let {
                when (it) {
                    is MainFragment -> {
                        if (it.isAdded) {
                            it.onLeave()
                        }
                    }
                    else ->
                        if (isFinishCurFragment){
                            remove(it)
                        }else{
                            hide(it)
                        }
                }
            }
        }

        // An existing page is just shown again and keeps its earlier targetTag. A new page stores
        // the current child page's tag as its way back, unless that page is being removed or is
        // MainFragment; then targetTag stays null and back leads to MainFragment or finishes.
        val newFragment = if (targetFragment == null) {
            target.createWithRef(ref).apply {
                if(!isFinishCurFragment){
                    targetTag = if (activeFragment is HMChildFragment) {
                        (activeFragment as HMChildFragment?)?.fragmentTag
                    } else {
                        null
                    }
                }
                transaction.add(R.id.hm_content, this, fragmentTag)
            }
        } else {
            targetFragment.apply {
                transaction.show(this)
            }
        }

        transaction.commit()

        return newFragment
    }

    /**
     * Called on every slide step; only the HyperMind page moves the ball, so the ball slides with
     * that page.
     */
    fun updateTranslation(fragmentTag: String, translationX: Float) {
        if (TextUtils.equals(fragmentTag, "HMHyperMindFragment")) {
            ballGLView.translationX = translationX
        }
    }

    /**
     * Leaving the HyperMind page grows the ball to BIG before the previous page is restored.
     */
    private fun hideFragment(fragmentTag: String) {
        HMLogger.info(TAG, "hideFragment: $fragmentTag")
        val hmChildFragment = fragmentMap[fragmentTag]
        if (hmChildFragment != null) {
            if (hmChildFragment == HMHyperMindFragment) {
                ballGLView.moveToState(AnimState2.BIG)
            }
        }
        restoreTopFragment()
    }

    private fun restoreTopFragment() {
        // A pending activity-level fragment is re-added to R.id.content and this fragment hidden,
        // allowing state loss; the child stack is then unwound as well.
        previousFragment?.let {
            activity?.supportFragmentManager?.let { fm ->
                fm.beginTransaction()
                    .add(R.id.content, it, it.javaClass.simpleName)
                    .hide(this)
                    .commitAllowingStateLoss()
            }
            previousFragment = null
        }

        // Removes the visible child and shows the page named by its targetTag. Example:
        // MainFragment, then Notify (targetTag null), then HyperMind via code 4 (targetTag is
        // Notify's fragmentTag); back removes HyperMind and shows Notify, and back again finds no
        // target and puts MainFragment back.
        childFragmentManager.findFragmentById(R.id.hm_content).let {
            val transaction = childFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)

                it?.let { remove(it) }
            }

            val target = if (it is HMChildFragment) {
                val capturedTag = it.targetTag

                // A null or stale tag finds no page and falls through to MainFragment or
                // finishing.
                childFragmentManager.findFragmentByTag(capturedTag) as HMChildFragment?
            } else {
                null
            }

            if (target != null && TextUtils.equals(
                    target.fragmentTag,
                    "HMHyperMindFragment"
                )
            ) {
                shrinkBall()
                transaction.show(target)
            } else if (target != null) {
                transaction.show(target)
            } else if (mainFragment != null) {
                addMainFragment(transaction)
            } else {
                // No MainFragment was ever created, so nothing is left to show; the commit below
                // still runs the removal.
                activity?.finish()
            }

            transaction.commit()
        }
    }

    fun setPreviousFragment(fragment: Fragment?) {
        this.previousFragment = fragment
    }

    fun getHandler(): Handler = handler.value

    fun setBallIndex(index: Int) {
        ballGLView.onScrollDistanceChanged(index)
    }

    /**
     * Same path as first creation: picks a page from the activity's current intent or falls back
     * to MainFragment.
     */
    fun restoreState() {
        restoreFromIntent()
    }

    companion object {
        private const val TAG = "HMMainFragment"

        private val fragmentMap: Map<String, HMChildFragment.FragmentFactory> = mapOf(
            "HMNotifyFragment" to HMNotifyFragment,
            "HMNewHabitListFragment" to HMNewHabitListFragment,
            "HMHyperMindFragment" to HMHyperMindFragment
        )

        /**
         * First factory whose matches accepts the intent, in map order Notify, NewHabitList,
         * HyperMind; null if none does.
         */
        fun findFragmentFor(intent: Intent) : HMChildFragment.FragmentFactory? {
            return fragmentMap.entries.find {
                it.value.matches(intent)
            }?.value
        }
    }
}
