/*
 * Shows the habits that HMindManager reports as inactive in a RecyclerView, and swaps to an empty
 * view when the adapter holds no items. onViewCreated binds the views, builds the adapter, loads
 * the list once, and then registers a habit listener and an adapter observer, which onDestroyView
 * removes. A habit update reloads the list 600 ms later on the main looper. Each emptiness check
 * cancels any pending post on parentHandler before it schedules the empty view again. Exposure
 * events are sent once per fragment instance, the first time a non-empty list loads.
 */
package com.miui.circulate.world.hypermind

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drariro.hmindlib.HMindManager
import com.drariro.hmindlib.HabitInfo
import com.drariro.hmindlib.HabitListener
import com.miui.circulate.world.R
import logging.HLog as HMLogger
import miuix.animation.Folme
import tracker.Tracker
import tracker.TrackerParam
import org.json.JSONObject

class HMNewHabitListFragment : HMChildFragment() {
    private lateinit var habitRecyclerView: RecyclerView
    private lateinit var emptyView: LinearLayout
    private var newHabitList: MutableList<HabitInfo> = mutableListOf()
    private lateinit var adapter: NewHabitAdapter

    /**
     * Set after the first non-empty load and never reset, so later reloads send no further
     * exposure events.
     */
    private var hasTrackedPageShow: Boolean = false

    companion object : HMChildFragment.FragmentFactory() {
        override fun createFragment(): HMChildFragment {
            return HMNewHabitListFragment()
        }

        override fun canHandle(intent: Intent): Boolean {
            return super.canHandle(intent)
        }

        override fun getFragmentName(): String {
            return "HMNewHabitListFragment"
        }
    }

    /**
     * Sends one card_show event per habit, then one page_show event with a JSON string per habit
     * and the count. For example, two habits give two card_show events and a page_show with
     * new_habit_number 2.
     */
    private fun reportExposure() {
        val habitExposureList = mutableListOf<String>()
        for (habit in newHabitList) {
            val builder = TrackerParam.param("page", "hyper_mind_new_habit_list")
                .param("group", "habit")
                .param("execute_action", habit.sceneName)
            Tracker.track("card_show", builder.build())

            val entry = JSONObject().put("execute_action", habit.sceneName).toString()
            habitExposureList.add(entry)
        }
        val builder = TrackerParam.param("page", "hyper_mind_new_habit_list")
            .param("new_habit_list", habitExposureList)
            .param("new_habit_number", newHabitList.size)
        Tracker.track("page_show", builder.build())
    }

    private fun updateNewHabitList() {
        HMLogger.i("HMNewHabitListFragment", "updateNewHabitList")
        // toMutableList gives the fragment its own list, which it hands to the adapter.
        newHabitList = HMindManager.getInstance().getInactiveHabitInfoList().toMutableList()
        adapter.setData(newHabitList)
        // An empty result leaves the flag false, so a later non-empty load still reports exposure.
        if (newHabitList.size != 0 && !hasTrackedPageShow) {
            reportExposure()
            hasTrackedPageShow = true
        }
        updateEmptyState()
    }

    private val habitListener: HabitListener = object : HabitListener {
        override fun onDataUpdate() {
            HMLogger.i("HMNewHabitListFragment", "habitChanged")
            // reload the list after 600ms
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                updateNewHabitList()
            }, 600)
        }
        override fun onStateChanged(isActive: Boolean) {}
    }

    /**
     * Recomputes the empty state when the adapter reports a full change or removed items.
     */
    private val adapterDataObserver = object: RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            HMLogger.i("HMNewHabitListFragment", "onItemChanged")
            updateEmptyState()
        }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            HMLogger.i("HMNewHabitListFragment", "onItemRemoved: $positionStart")
            updateEmptyState()
        }
    }

    private val showEmptyViewRunnable = Runnable { showEmptyView() }

    private fun updateEmptyState() {
        // Cancelling the pending post first means only the latest check counts. If items come back
        // within 500 ms, the empty view never appears.
        parentHandler?.removeCallbacks(showEmptyViewRunnable)
        if (adapter.itemCount == 0) {
            // show the empty view after 500ms
            parentHandler?.postDelayed(showEmptyViewRunnable, 500)

        } else {
            // A non-empty list is shown at once, with no delay.
            habitRecyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    private fun showEmptyView() {
        habitRecyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = inflater.inflate(R.layout.hm_new_habit_list_fragment, container, false)
        return contentView
    }

    /**
     * Undoes both registrations made in onViewCreated. adapter is lateinit, so this relies on
     * onViewCreated having run.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        HMLogger.i("HMNewHabitListFragment", "onDestroyView")
        HMindManager.getInstance().removeListener(habitListener)
        adapter.unregisterAdapterDataObserver(adapterDataObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // init exit button
        val btnExitHabitControl: Button = view.findViewById(R.id.habit_control_exit)
        Folme.useAt(btnExitHabitControl)
            .touch()
            .setTintMode(3)
            .setScale(1.0f)
            .setTint(0.08f, 0.0f, 0.0f, 0.0f)
            .setTouchRadius(resources.getDimension(R.dimen.circle_button_radius))
            .handleTouchOf(btnExitHabitControl)

        // Leaving is handled by sendBackMessage from the parent fragment class.
        btnExitHabitControl.setOnClickListener {
            sendBackMessage()
        }

        // init the empty view
        emptyView = view.findViewById(R.id.new_habit_empty_title)

        // init new habit list
        habitRecyclerView = view.findViewById(R.id.new_habit_info_list)
        habitRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = NewHabitAdapter(requireContext())

        // Runs before the adapter is attached and before the observer is registered, so this first
        // load sets the empty state through its own updateEmptyState call.
        updateNewHabitList()
        habitRecyclerView.adapter = adapter

        // add listeners
        HMindManager.getInstance().addListener(habitListener)
        // Registered after the initial load, so only later adapter changes reach this observer.
        adapter.registerAdapterDataObserver(adapterDataObserver)
    }

    override fun getFragmentTag(): String {
        return "HMNewHabitListFragment"
    }
}
