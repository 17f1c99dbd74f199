/*
 * Shows one habit notification. The companion factory reads a JSON habit from an intent's "task"
 * extra and accepts only intents whose parsed habit has a non-empty category. After inflation,
 * onViewCreated binds the two card views and buttons, wires their back and jump callbacks, adds a
 * status-bar bottom margin, parses the habit again from the activity intent and calls
 * initDefaultOrConflict. That method picks which card is visible and records a shown event.
 * onClick then uses the same visibility to decide which card records the ignore action before
 * finishing.
 */
package com.miui.circulate.world.hypermind

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.drariro.hmindlib.HabitInfo
import com.drariro.hmindlib.HabitInfoParser
import com.miui.circulate.world.R
import com.miui.circulate.world.hypermind.view.HMControlDiscoverView
import com.miui.circulate.world.hypermind.view.HMControlExecutionView
import com.miui.circulate.world.utils.NotificationHelper
import logging.HLog as HMLogger
import miuix.animation.Folme
import org.json.JSONException
import org.json.JSONObject

class HMNotifyFragment : HMChildFragment(), View.OnClickListener {

    private lateinit var btnExit: Button
    private lateinit var btnNotNotify: TextView
    /**
     * Assigned in onViewCreated from the activity intent, then read by initDefaultOrConflict for
     * display and by onClick for the task id and tracking labels.
     */
    private lateinit var habitInfo: HabitInfo
    private lateinit var hmControlDiscoverView: HMControlDiscoverView
    private lateinit var hmControlExecutionView: HMControlExecutionView

    /**
     * The companion is the factory the parent uses to test an intent with matches and to build
     * this fragment; onViewCreated reuses its parser, so both read the habit the same way.
     */
    companion object NotifyFragmentFactory : HMChildFragment.FragmentFactory() {
        // Reads the habit info passed as JSON in the "task" extra.
        fun parseHabitInfo(intent: Intent): HabitInfo? {
            // Stays null when extras are absent, when the string is empty, or when JSONException
            // is thrown, so callers treat null as no habit.
            var info: HabitInfo? = null
            intent.extras?.let {
                // The "" default means a missing key and an empty value both fail the isEmpty
                // check below.
                val str = it.getString("task", "")
                HMLogger.log("HMMainFragment", "notify string: $str")
                if (!TextUtils.isEmpty(str)) {
                    try {
                        info = HabitInfoParser.parse(JSONObject(str))
                    } catch (e: JSONException) {
                        HMLogger.log("HMMainFragment", "JSONException:$e")
                    }
                }
                HMLogger.log("HMMainFragment", "habitInfo:$info")
            }
            return info
        }

        override fun createFragment(): HMChildFragment {
            return HMNotifyFragment()
        }

        override fun getTargetName(): String {
            return "HMNotifyFragment"
        }

        override fun matches(intent: Intent): Boolean {
            val parseHabitInfo = parseHabitInfo(intent)
            // Needs both a parsed habit and a non-empty category, so a valid JSON habit with
            // category "" is rejected, while any non-empty category passes here even if
            // initDefaultOrConflict only logs it.
            return parseHabitInfo != null && !TextUtils.isEmpty(parseHabitInfo.category)
        }
    }

    /**
     * isConflict is checked first, so a conflict habit always uses the discover card with conflict
     * texts, whatever its category. Otherwise "0" shows the discover card and "1" the execution
     * card, hiding the other card if visible, and any other value only logs. trackDescription runs
     * on every path.
     */
    private fun initDefaultOrConflict() {
        HMLogger.log("HMNotifyFragment", "initDefaultOrConflict")
        if (habitInfo.isConflict) {
            HMLogger.log("HMNotifyFragment", "habit conflict = true")
            if (hmControlExecutionView.visibility == View.VISIBLE) {
                hmControlExecutionView.visibility = View.GONE
            }
            hmControlDiscoverView.setHabitInfo(habitInfo)
            hmControlDiscoverView.setConflictTitle(habitInfo.title)
            hmControlDiscoverView.setSubtitle(habitInfo.descriptionConflict)
            // Unlike the "0" and "1" branches, this branch leaves btnExit's visibility as
            // inflated.
            hmControlDiscoverView.setConflictButton(R.string.hm_knew)
            hmControlDiscoverView.visibility = View.VISIBLE
            NotificationHelper.trackNotificationShown("冲突通知", habitInfo.sceneName + '_' + habitInfo.description)
        } else if (habitInfo.category == "0") {
            HMLogger.log("HMNotifyFragment", "show hmControlDiscoverView")
            if (hmControlExecutionView.visibility == View.VISIBLE) {
                hmControlExecutionView.visibility = View.GONE
            }
            btnExit.visibility = View.VISIBLE
            hmControlDiscoverView.setHabitInfo(habitInfo)
            hmControlDiscoverView.setTitle(habitInfo.sceneName)
            hmControlDiscoverView.setSubtitle(habitInfo.description)
            hmControlDiscoverView.visibility = View.VISIBLE
            NotificationHelper.trackNotificationShown("建议类通知", habitInfo.sceneName + '_' + habitInfo.description)
        } else if (habitInfo.category == "1") {
            HMLogger.log("HMNotifyFragment", "show hmControlExecutionView")
            if (hmControlDiscoverView.visibility == View.VISIBLE) {
                hmControlDiscoverView.visibility = View.GONE
            }
            btnExit.visibility = View.VISIBLE
            hmControlExecutionView.setHabitInfo(habitInfo)
            hmControlExecutionView.setTitle(habitInfo.sceneName)
            hmControlExecutionView.setSubtitle(habitInfo.description)
            hmControlExecutionView.setButtonText(habitInfo.descriptionButton)
            hmControlExecutionView.visibility = View.VISIBLE
            NotificationHelper.trackNotificationShown("单次推荐通知", habitInfo.sceneName + '_' + habitInfo.description)
        } else {
            HMLogger.log("HMNotifyFragment", "habitInfo.category:${habitInfo.category}")
        }
        NotificationHelper.trackDescription(habitInfo.description)
    }

    /**
     * Posts message code 5 carrying the target name "HMHyperMindFragment" to the parent handler;
     * does nothing when getParentHandler returns null.
     */
    private fun jumpToHyperMind() {
        getParentHandler()?.let {
            it.sendMessage(it.obtainMessage(5, "HMHyperMindFragment"))
        }
    }

    override fun getFragmentTag(): String {
        return "HMNotifyFragment"
    }

    /**
     * For the not-notify button, whichever card is visible calls updateHabitInfo with the habit's
     * taskId and -1, and the matching notification type is tracked. The fragment finishes even if
     * neither card is visible. The exit button only finishes.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.not_notify_anymore) {
            if (hmControlDiscoverView.visibility == View.VISIBLE) {
                hmControlDiscoverView.updateHabitInfo(habitInfo.taskId, -1)
                NotificationHelper.trackNotificationClick("建议类通知", habitInfo.sceneName + '_' + habitInfo.description, "忽略")
            } else if (hmControlExecutionView.visibility == View.VISIBLE) {
                hmControlExecutionView.updateHabitInfo(habitInfo.taskId, -1)
                NotificationHelper.trackNotificationClick("单次推荐通知", habitInfo.sceneName + '_' + habitInfo.description, "忽略")
            } else {
                HMLogger.log("HMNotifyFragment", "hmControlDiscoverView and hmControlExecutionView = GONE")
            }
            finish()
        } else if (view?.id == R.id.habit_control_exit) {
            finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.hm_hyper_mind_notify_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnExit = view.findViewById(R.id.habit_control_exit)
        btnNotNotify = view.findViewById(R.id.not_notify_anymore)
        hmControlDiscoverView = view.findViewById(R.id.hm_control_discover)
        hmControlExecutionView = view.findViewById(R.id.hm_control_execution)
        // Both cards share the same wiring: back finishes this fragment and jump goes through
        // jumpToHyperMind.
        hmControlDiscoverView.setOnBack {
            finish()
        }
        hmControlDiscoverView.setOnJump {
            this@HMNotifyFragment.jumpToHyperMind()
        }
        hmControlExecutionView.setOnBack {
            finish()
        }
        hmControlExecutionView.setOnJump {
            this@HMNotifyFragment.jumpToHyperMind()
        }
        // Adds Folme touch feedback to the exit button, with scale kept at 1.0, a tint set from
        // 0.08, 0, 0, 0 and a touch radius of circle_button_radius.
        Folme.useAt(btnExit).touch().setTintMode(3).setScale(1.0f)
            .setTint(0.08f, 0.0f, 0.0f, 0.0f).setTouchRadius(
                resources.getDimension(R.dimen.circle_button_radius)
            ).handleTouchOf(btnExit)
        btnExit.setOnClickListener(this)
        btnNotNotify.setOnClickListener(this)
        // getIdentifier returns 0 when the platform dimen is not found, so margins change only for
        // a positive id. Reassigning layoutParams applies the new bottom margins, which equal the
        // status bar height on both cards.
        val resourceId = requireContext().resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            val statusHeight = requireContext().resources.getDimensionPixelSize(resourceId)
            val discoverParam = hmControlDiscoverView.layoutParams as ViewGroup.MarginLayoutParams
            val executionParam = hmControlExecutionView.layoutParams as ViewGroup.MarginLayoutParams
            discoverParam.bottomMargin = statusHeight
            executionParam.bottomMargin = statusHeight
            hmControlDiscoverView.layoutParams = discoverParam
            hmControlExecutionView.layoutParams = executionParam
        }
        // habitInfo is assigned only when parsing of the hosting activity's intent succeeds, and
        // it must be set before initDefaultOrConflict reads it below.
        activity?.intent?.let {
            NotifyFragmentFactory.parseHabitInfo(it)?.let {
                habitInfo = it
            }
        }
        HMLogger.log("HMNotifyFragment", "notify habitInfo is $habitInfo")
        initDefaultOrConflict()
    }
}
