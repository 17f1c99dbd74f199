/*
 * A card view, built on ConstraintLayout, that shows one HMindContentEntity: a home name, a
 * confidence percentage, two operation buttons, a row of feedback buttons and an editable device
 * list. onFinishInflate must run before bind, because it creates the device adapter and registers
 * the two operation buttons that bindOperations later rewires. An operation click shows a progress
 * bar and copies the edited device list into the entity. It then calls the callback and posts the
 * result back to the view, which updates the state row and calls the overridable hooks. The device
 * list and feedback panels open and close through Folme animations, and isOpenDeviceList and
 * isOpenFeedbackView record which panel is open.
 */
package com.miui.circulate.world.hypermind2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.TrackerUtils
import com.xiaomi.hmind2.entity.HMindActionGroupEntity
import com.xiaomi.hmind2.entity.HMindContentEntity
import com.xiaomi.hmind2.entity.HMindFeedbackEntity
import com.xiaomi.hmind2.entity.HMindOperation
import hmcard.DeviceListAdapter
import hmcard.HMindCardCallback
import hmcard.ViewEffects
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import com.miui.circulate.log.Logger

open class HMNewCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "HMNewCard"
    }

    /**
     * Created in onFinishInflate, so bind, bindActionGroups and the device-list methods throw if
     * they are called before inflation finishes.
     */
    private lateinit var deviceAdapter: DeviceListAdapter
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context)

    /**
     * Stays at NO_POSITION until bind supplies the adapter position; the operation hooks and
     * tracking calls read it.
     */
    var position: Int = RecyclerView.NO_POSITION
    /**
     * Set only by bind, so closeDeviceList, syncDeviceListToEntity and every click handler that
     * reads it require a prior bind.
     */
    protected lateinit var entity: HMindContentEntity
    protected lateinit var callback: HMindCardCallback
    var iconPrefix: String = ""
    /**
     * Holds a copy of the bound list, so the index-based click handlers read stable entries even
     * if the caller later changes its list.
     */
    private var operations: List<HMindOperation> = emptyList()
    private var feedbackEntities: List<HMindFeedbackEntity> = emptyList()
    /**
     * Filled in onFinishInflate with btnDisable first and btnAlways second, so operation index 0
     * drives btnDisable and index 1 drives btnAlways.
     */
    private val operationButtons: MutableList<Button> = mutableListOf()
    /**
     * Set to true in closeDeviceList when the adapter reports edits; the next trackOperation from
     * an operation click reports it, and that click then clears it.
     */
    protected var isDeviceListModified: Boolean = false
    var isOpenDeviceList: Boolean = false
    var isOpenFeedbackView: Boolean = false
    protected var id: String = ""

    /**
     * Each view is looked up on first access and then cached, so these fields are only used once
     * the layout has been inflated.
     */
    private val mainView: RelativeLayout by lazy { findViewById(R.id.hm_card_main) }
    private val homeTitle: TextView by lazy { findViewById(R.id.hm_home_title) }
    protected val tcTitle: TextView by lazy { findViewById(R.id.tc_title) }
    private val confidenceTitle: TextView by lazy { findViewById(R.id.hm_confidence_title) }
    private val feedbackOpenBtn: ImageView by lazy { findViewById(R.id.hm_open_feedback) }
    private val feedbackExitBtn: ImageView by lazy { findViewById(R.id.hm_feedback_exit) }
    private val feedbackView: RelativeLayout by lazy { findViewById(R.id.hm_feedback_view) }
    private val feedbackLayout: LinearLayout by lazy { findViewById(R.id.hm_feedback_btn_layout) }
    private val deviceListOpenLayout: LinearLayout by lazy { findViewById(R.id.hm_open_device_list_ll) }
    private val deviceListOpenBtn: TextView by lazy { findViewById(R.id.hm_open_device_list) }
    private val deviceControlView: RelativeLayout by lazy { findViewById(R.id.hm_control_device) }
    private val deviceListExitBtn: Button by lazy { findViewById(R.id.hm_device_list_exit) }
    private val deviceListView: RecyclerView by lazy { findViewById(R.id.hm_device_list) }
    private val operationBtnView: View by lazy { findViewById(R.id.control_btn) }
    private val btnDisable: Button by lazy { findViewById(R.id.habit_control_disable) }
    private val btnAlways: Button by lazy { findViewById(R.id.habit_control_always) }
    private val progressBar: View by lazy { findViewById(R.id.hm_progress) }
    private val stateView: View by lazy { findViewById(R.id.control_state) }
    protected val btnLayout: LinearLayout by lazy { findViewById(R.id.control_btn_layout) }

    open fun bind(entity: HMindContentEntity, position: Int, callback: HMindCardCallback, iconPrefix: String) {
        Logger.d(TAG, "bind card id: ${entity.id} position: $position")
        this.entity = entity
        this.position = position
        this.callback = callback
        this.iconPrefix = iconPrefix

        this.id = entity.id

        // An empty home name hides the title completely instead of leaving a blank line.
        if (entity.home_name.isEmpty()) {
            Logger.w("HMNewHabitCard", "position $position bind: home name is empty")
            homeTitle.visibility = View.GONE
        } else {
            homeTitle.visibility = View.VISIBLE
            homeTitle.text = entity.home_name
        }

        // The confidence is shown as a truncated percentage, e.g. 0.879 → 87.9 → 87 → "87%",
        // inserted into the format string; zero or negative values hide the label.
        if (entity.confidence > 0) {
            val percent = (entity.confidence * 100).toInt().toString() + "%"
            val originalText = context.getString(R.string.hm2_confidence)
            val text = String.format(originalText, percent)
            confidenceTitle.visibility = VISIBLE
            confidenceTitle.text = text
        } else {
            confidenceTitle.visibility = GONE
        }

        // INVISIBLE rather than GONE keeps the space the device-list link takes, so the layout
        // does not shift between cards.
        deviceListOpenLayout.visibility = if (!entity.is_show_detail) {
            INVISIBLE
        } else {
            VISIBLE
        }

        // Wires the operation buttons, then rebuilds the feedback buttons, then hands the device
        // list to the adapter.
        bindOperations(entity.operation_list)
        bindFeedback(entity.feedback)
        bindActionGroups(entity.action_group_list)
    }

    /**
     * Always hides the progress bar; the state row stays hidden only for code -1, which
     * bindOperations uses when the result has no code.
     */
    open fun showOperationState(code: Int, operation: String) {
        progressBar.visibility = GONE
        if (code == -1) {
            stateView.visibility = GONE
        } else {
            stateView.visibility = VISIBLE
        }
    }

    open fun onOperationFinished(position: Int, result: String, id: String) { }

    open fun trackOperation(position: Int, operation: String, modified: Boolean, id: String) { }

    /**
     * Requires onFinishInflate to have created deviceAdapter.
     */
    fun bindActionGroups(list: List<HMindActionGroupEntity>) {
        deviceAdapter.updateDevices(list)
    }

    fun bindFeedback(list: List<HMindFeedbackEntity>) {
        feedbackEntities = list.toList()
        Logger.d(TAG, "initFeedbackView: feedback ${list.size}")
        // Clearing first makes rebinding a recycled card replace the old feedback buttons rather
        // than add to them.
        feedbackLayout.removeAllViews()

        list.forEach { entity ->
            val button = (LayoutInflater.from(context)
                .inflate(R.layout.item_hm2_feedback, feedbackLayout, false) as Button).apply {
                text = entity.fb_reason
                setOnClickListener {
                    Logger.d(TAG, "feedback button " + entity + " clicked")
                    // The card's entity and the clicked feedback entry both go to the callback;
                    // post below moves the toast onto the view's UI thread, whatever thread
                    // delivers the result.
                    callback.submitFeedback(this@HMNewCard.entity, entity) { result ->
                        val code = result.t?.code
                        val message = result.t?.message
                        val opResult = result.t?.result

                        Logger.d(TAG, "feedback success: code $code, message $message, result $opResult")
                        this@HMNewCard.post {
                            // Picks the toast text: the server's result text if present; otherwise
                            // code 0 gives the success string, and any other code, including a
                            // missing one, gives the failure string.
                            val toast = opResult ?: if (code == 0) {
                                this@HMNewCard.context.getString(R.string.hm2_feedback_success)
                            } else {
                                this@HMNewCard.context.getString(R.string.hm2_operation_failed)
                            }
                            Toast.makeText(this@HMNewCard.context, toast, Toast.LENGTH_SHORT).show()
                        }
                    }
                    // The feedback click is tracked right after the request is sent, without
                    // waiting for the result.
                    TrackerUtils.Tracker.trackFeedback(entity.fb_reason, this@HMNewCard.id)
                }
                alpha = 1.0f
            }


            feedbackLayout.addView(button)
        }

        // Giving the panel a click listener makes it consume taps, so touches on its empty area
        // are only logged.
        feedbackView.setOnClickListener {
            Logger.d(TAG, "feedback view clicked: ")
        }
    }

    fun bindOperations(list: List<HMindOperation>) {
        this.operations = list.toList()

        Logger.d(TAG, "initOperationBtn: operation ${operations.size}, btn ${operationButtons.size}")
        // Buttons are wired only when the operation count equals the button count (two), e.g. a
        // single operation takes the else branch and no operation is run.
        if (operations.size == operationButtons.size) {
            for (i in operations.indices) {
                val operationButton = operationButtons[i]
                operationButton.text = this.operations[i].btn_name
                // Each listener captures its own index i, so button i always runs operations[i]
                // from the most recent bind.
                operationButton.setOnClickListener {
                    Logger.d(TAG, "operation btn $i clicked")
                    showProgressBar()
                    // Copies the adapter's current devices into the entity before the call, so the
                    // operation runs with the user's edits.
                    syncDeviceListToEntity()
                    callback.runOperation(entity, this.operations[i].btn_operation) { result ->
                        var message = result.t?.finish_text
                        // A missing code is treated as -1, which showOperationState and the when
                        // below handle as the failure case.
                        val code = result.t?.code ?: -1  // 如果 code 为 null 则设为 -1
                        val failedDid = result.t?.failed_dids

                        Logger.d(TAG, "operation finish:" + message + ", code:" + result.t?.code + ", dids:" + failedDid)
                        // Any non-zero code without finish text gets a generic error message; code
                        // 0 keeps a null message and falls back further down.
                        if (code != 0 && (message == null || message.isEmpty())) {
                            message = context.getString(R.string.hm_setstate_error)
                        }
                        post {
                            showOperationState(code, this@HMNewCard.operations[i].btn_operation)
                            onOperationFinished(position, message ?: "", id)
                            // The cast requires stateView's parent to be a LinearLayout; only code
                            // 2 gets the extra bottom margin.
                            val layoutParam = stateView.layoutParams as LinearLayout.LayoutParams
                            if (code != 2) {
                                layoutParam.bottomMargin = 0
                            } else {
                                layoutParam.bottomMargin = resources.getDimensionPixelSize(
                                    R.dimen.hm_control_state_margin_bottom
                                )
                            }

                            // Code 0 shows the success icon and message; -1 brings the buttons
                            // back and shows a toast; 1 and 3 show a warning with the message; 2
                            // and unknown codes also call onOperationWarning and bring the buttons
                            // back.
                            when (code) {
                                0 -> {
                                    stateView.findViewById<ImageView>(R.id.control_state_icon)
                                        .setImageResource(R.drawable.hm_success_icon)
                                    stateView.findViewById<TextView>(R.id.control_state_text)
                                        .setText(message ?: "操作成功")
                                }
                                -1 -> {
                                    operationBtnView.visibility = VISIBLE
                                    Toast.makeText(
                                        context, context.getString(R.string.hm2_operation_failed),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                1 -> {
                                    stateView.findViewById<ImageView>(R.id.control_state_icon)
                                        .setImageResource(R.drawable.hm_warning_icon)
                                    stateView.findViewById<TextView>(R.id.control_state_text)
                                        .setText(message)
                                }
                                2 -> {
                                    stateView.findViewById<ImageView>(R.id.control_state_icon)
                                        .setImageResource(R.drawable.hm_warning_icon)
                                    stateView.findViewById<TextView>(R.id.control_state_text)
                                        .setText(message)
                                    onOperationWarning()
                                    operationBtnView.visibility = VISIBLE
                                }
                                3 -> {
                                    stateView.findViewById<ImageView>(R.id.control_state_icon)
                                        .setImageResource(R.drawable.hm_warning_icon)
                                    stateView.findViewById<TextView>(R.id.control_state_text)
                                        .setText(message)
                                }
                                else -> {
                                    stateView.findViewById<ImageView>(R.id.control_state_icon)
                                        .setImageResource(R.drawable.hm_warning_icon)
                                    stateView.findViewById<TextView>(R.id.control_state_text)
                                        .setText(message)
                                    onOperationWarning()
                                    operationBtnView.visibility = VISIBLE
                                }
                            }
                        }
                    }
                    // Runs synchronously on click, before the result arrives; clearing the flag
                    // afterwards makes each device-list edit count toward only one tracked
                    // operation.
                    trackOperation(position, this@HMNewCard.operations[i].btn_operation, isDeviceListModified, id)
                    isDeviceListModified = false
                }
            }
        } else {
            Logger.w(TAG, "match button failed")
            // With mismatched counts the buttons keep a listener that only shows progress and
            // never calls the callback.
            operationButtons.forEach { it.setOnClickListener { showProgressBar() } }
        }

    }

    /**
     * Both operation buttons start with a listener that only shows progress; bindOperations
     * replaces these listeners once the operations match.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        Logger.d(TAG, "onFinishInflate")
        deviceListView.layoutManager = layoutManager
        deviceAdapter = DeviceListAdapter()
        deviceListView.adapter = deviceAdapter

        feedbackOpenBtn.setOnClickListener {
            openFeedbackView()
        }
        feedbackExitBtn.setOnClickListener {
            closeFeedbackView()
        }
        deviceListOpenBtn.setOnClickListener {
            openDeviceList()
        }
        deviceListExitBtn.setOnClickListener {
            closeDeviceList()
        }

        operationButtons.add(btnDisable)
        operationButtons.add(btnAlways)
        btnDisable.setOnClickListener {
            showProgressBar()
        }
        btnAlways.setOnClickListener {
            showProgressBar()
        }

        ViewEffects.setTouchAlpha(btnDisable)
        ViewEffects.setTouchAlpha(btnAlways)
    }

    open fun onOperationWarning() {
    }

    /**
     * Swaps the operation buttons for the progress bar; showOperationState later hides the
     * progress bar again.
     */
    private fun showProgressBar() {
        operationBtnView.visibility = GONE
        progressBar.visibility = VISIBLE
    }

    /**
     * The adapter compares its list with the snapshot taken in openDeviceList; if there are
     * changes, the flag is set and the change is tracked before the list is copied into the
     * entity.
     */
    fun closeDeviceList() {
        Logger.d(TAG, "closeDeviceList")
        Logger.i(TAG, "closeDeviceList: isDeviceListModified ${deviceAdapter.isModified()}")

        if (deviceAdapter.isModified()) {
            isDeviceListModified = true
            TrackerUtils.Tracker.trackDeviceListChange(id)
        }

        syncDeviceListToEntity()
        // Subclasses receive the list just copied from the adapter.
        onActionGroupsChanged(entity.action_group_list)

        // Slides both views from minus the main view's width back to zero, e.g. a 1080 px card
        // animates from -1080 to 0.
        val destination = - mainView.getWidth().toFloat()
        animateTranslationX(mainView, destination, 0f)
        animateTranslationX(deviceControlView, destination, 0f)
        isOpenDeviceList = false
    }

    fun syncDeviceListToEntity() {
        // Replaces the entity's action group list with the adapter's current devices; this is also
        // called before each operation request.
        entity.action_group_list = deviceAdapter.currentDevices()
    }

    fun closeFeedbackView() {
        Logger.d(TAG, "closeFeedbackView")
        // Disabling the exit button blocks repeat taps while the fade runs; openFeedbackView
        // enables it again.
        feedbackExitBtn.isEnabled = false
        // The panel is set to GONE only when the fade finishes, so the fade-out stays visible.
        animateAlpha(feedbackView, 1f, 0f) {
            feedbackView.visibility = View.GONE
        }
        // Restores the main view from the 0.1 alpha that openFeedbackView dims it to.
        animateAlpha(mainView, 0.1f, 1f)
        isOpenFeedbackView = false
    }

    open fun onActionGroupsChanged(list: List<HMindActionGroupEntity>) {
    }

    /**
     * Jumps the view to alpha `from`, then animates to `to`; onEnd runs from the listener's
     * onComplete.
     */
    fun animateAlpha(view: View?, from: Float, to: Float, onEnd: (() -> Unit)? = null) {
        Folme.useAt(view)
            .state()
            .setTo(AnimState().add(ViewProperty.ALPHA, from, *LongArray(0)))
            .to(AnimState().add(ViewProperty.ALPHA, to, *LongArray(0)),
                AnimConfig().setEase(-2, 0.98f, 0.35f).addListeners(object : TransitionListener() {
                    override fun onComplete(toTag: Any?) {
                        super.onComplete(toTag)
                        onEnd?.invoke()
                    }
                }))
    }

    /**
     * Like animateAlpha but for translationX, with its own ease values and no completion callback.
     */
    fun animateTranslationX(view: View?, from: Float, to: Float) {
        Folme.useAt(view)
            .state()
            .setTo(AnimState().add(ViewProperty.TRANSLATION_X, from, *LongArray(0)))
            .to(
                AnimState().add(
                    ViewProperty.TRANSLATION_X,
                    to,
                    *LongArray(0)
                ), AnimConfig().setEase(-2, 0.95f, 0.35f))
    }

    fun openDeviceList() {
        Logger.d(TAG, "openDeviceList")
        // The panel is made visible before the slide, and both views move by the same offset, so
        // they shift together.
        deviceControlView.visibility = VISIBLE
        val destination = - mainView.getWidth().toFloat()
        animateTranslationX(mainView, 0f, destination)
        animateTranslationX(deviceControlView, 0f, destination)
        isOpenDeviceList = true
        // Resets the baseline that closeDeviceList later checks through isModified.
        deviceAdapter.resetSnapshot()
        trackOperation(position, "查看控制设备", isDeviceListModified, id)
    }

    fun openFeedbackView() {
        Logger.d(TAG, "openFeedbackView")
        // The panel must be visible before its alpha animates from 0; the blend colors are applied
        // again on each open.
        feedbackView.visibility = VISIBLE
        feedbackExitBtn.isEnabled = true
        ViewEffects.setBlendColors(feedbackView, R.dimen.hm_window_radius, R.array.hm2_new_card_blend_colors)
        animateAlpha(feedbackView, 0f, 1f)
        animateAlpha(mainView, 1f, 0.1f)
        trackOperation(position, "负反馈按钮", isDeviceListModified, id)
        isOpenFeedbackView = true
    }
}
