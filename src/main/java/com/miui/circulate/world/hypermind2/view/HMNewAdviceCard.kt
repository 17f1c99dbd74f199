/*
 * Renders a content entity's advice card, either as a single icon under a title or as a scrollable
 * list of action groups, and offers convert buttons whose operations run through a
 * ConvertCallback. bind chooses the layout from the action-group count, records isMultiple and
 * canConvert, and rewires the button listeners each time it runs. Later base-class hooks read
 * those flags to decide what to refresh, collapse or shrink. onFinishInflate must run before bind,
 * because bind indexes the convertButtons list that it fills. Title sizing is posted, so it reads
 * the line count of the laid-out text.
 */
package com.miui.circulate.world.hypermind2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.TrackerUtils
import com.miui.circulate.world.utils.ViewHeightUtils
import com.xiaomi.hmind2.entity.HMindActionGroupEntity
import com.xiaomi.hmind2.entity.HMindContentEntity
import com.xiaomi.hmind2.entity.HMindOperation
import ui.ConvertCallback
import ui.HMNewHabitAdapter
import ui.HMNewHabitDividerDecoration
import ui.ViewAlphaUtils
import com.miui.circulate.log.Logger
import java.util.Locale
import kotlin.math.min

class HMNewAdviceCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : HMNewCard(context, attrs, defStyleAttr) {

    private val contentLayout: FrameLayout by lazy { findViewById(R.id.new_advice_content) }
    private val contentViewSingle: LinearLayout by lazy { findViewById(R.id.single_advice_content) }
    private val contentViewMultiple: LinearLayout by lazy { findViewById(R.id.new_card_content) }
    private val singleIcon: ImageView by lazy { findViewById(R.id.new_advice_single_icon) }
    private lateinit var currentContentView: LinearLayout
    /**
     * Set by bind for a non-empty action-group list: true for two or more groups, false for
     * exactly one.
     */
    private var isMultiple = false
    private val convertView: RelativeLayout by lazy { findViewById(R.id.convert_advice) }
    private val btnConvert: Button by lazy { findViewById(R.id.convert_do) }
    private val btnConvertUndo: Button by lazy { findViewById(R.id.convert_undo) }
    /**
     * True only after bind finds a cvt_op list with at least two entries; showOperationState
     * checks it before collapsing the convert area.
     */
    private var canConvert = false
    /**
     * Filled in onFinishInflate with the undo button at index 0 and the convert button at index 1;
     * bind pairs these indices with cvt_op_list entries.
     */
    private val convertButtons = mutableListOf<Button>()
    private val contentRecyclerview: RecyclerView by lazy { contentViewMultiple.findViewById(R.id.new_control_content_list) }
    private val scrollView: HMNewHabitScrollview by lazy { contentViewMultiple.findViewById(R.id.new_control_scrollview) }
    private lateinit var contentAdapter: HMNewHabitAdapter
    private val habitLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(context) }

    /**
     * bind first switches between the single and multiple layouts, then resets and rewires the
     * convert buttons.
     */
    override fun bind(entity: HMindContentEntity, position: Int, callback: ConvertCallback, iconPrefix: String) {
        // 调用基类进行通用绑定
        super.bind(entity, position, callback, iconPrefix)

        // An empty action_group_list leaves both layouts' visibility as the previous bind set it.
        currentContentView = contentViewSingle  // 默认显示单个内容的布局

        if (entity.action_group_list.isEmpty()) {
            Logger.w(TAG, "advice card action_group_list empty")
        } else {
            if (entity.action_group_list.size == 1) {
                Logger.d(TAG, "advice ${entity.id} has one advice, setImageURI: $iconPrefix${entity.action_group_list[0].icon_path}")
                // 只有一个 action_group 时，显示单个图标内容
                isMultiple = false
                contentViewSingle.visibility = View.VISIBLE
                contentViewMultiple.visibility = View.GONE
                currentContentView = contentViewSingle

                // 根据 source 来决定标题是来自 tc_title 还是 action_group_list
                // 类型 3 时使用 action_group_list 中的 group_name 作为标题
                tcTitle.post {
                    adjustTitleSizeAfterLayout()
                }
                // With source 3 the title comes from the single group's group_name; otherwise it
                // comes from tc_title, which may be null.
                tcTitle.text = if (entity.source == 3) entity.action_group_list[0].group_name
                else entity.tc_title?.text

                Glide.with(context)
                    .load("$iconPrefix${entity.action_group_list[0].icon_path}")
                    .into(singleIcon)
            } else {
                Logger.d(TAG, "advice ${entity.id} has multiple advice")
                isMultiple = true
                contentViewSingle.visibility = View.GONE
                contentViewMultiple.visibility = View.VISIBLE
                currentContentView = contentViewMultiple

                // 处理多个 action_group 的场景
                setupMultipleAdvice(entity)
            }
        }

        // 处理转换操作
        canConvert = false
        // Listeners are cleared first so that a rebound card cannot run the previous entity's
        // operation; if cvt_op is null, the buttons stay inert.
        convertButtons.forEach { it.setOnClickListener(null) }
        entity.cvt_op?.let {
            Logger.d(TAG, "advice id ${entity.id} can convert")
            val cvtList = it.cvt_op_list
            if (cvtList.size < 2) {
                Logger.e(TAG, "advice id ${entity.id} convert op list size less than 2")
                // Returning here leaves canConvert false and attaches no click listeners.
                return
            }
            canConvert = true
            btnConvert.text = cvtList[0].btn_name
            btnConvertUndo.text = cvtList[1].btn_name

            // Because this loop runs after the two assignments above, its texts take effect: the
            // undo button shows cvtList[0] and the convert button shows cvtList[1].
            for (i in cvtList.indices) {
                convertButtons[i].text = cvtList[i].btn_name
                convertButtons[i].setOnClickListener {
                    onConvertButtonClick(i, callback, entity, cvtList, position, it)
                }
            }
        }
    }

    // 设置多个 action_group 的内容列表
    private fun setupMultipleAdvice(advice: HMindContentEntity) {
        // A fresh adapter is created on every call; the divider is added only while none exists,
        // so repeated binds do not stack dividers.
        contentRecyclerview.layoutManager = habitLayoutManager
        contentAdapter = HMNewHabitAdapter()
        contentRecyclerview.adapter = contentAdapter

        advice.tc_title?.let {
            tcTitle.post { adjustTitleTextSize() }
            tcTitle.text = it.text
        }

        contentViewMultiple.findViewById<TextView>(R.id.hm_open_device_list).setOnClickListener { openDeviceList() }

        val dividerDecoration = HMNewHabitDividerDecoration(context, 1)
        AppCompatResources.getDrawable(context, R.drawable.hm_new_habit_divider)?.let { dividerDecoration.setDrawable(it) }
        if (contentRecyclerview.itemDecorationCount == 0) {
            contentRecyclerview.addItemDecoration(dividerDecoration)
        }

        contentAdapter.updateData(advice.action_group_list, iconPrefix)
    }

    /**
     * contentAdapter is only assigned in setupMultipleAdvice, and isMultiple is true only on that
     * path, so the check also keeps the lateinit adapter from being read before it is set.
     */
    override fun setModifiedDevice(list: MutableList<HMindActionGroupEntity>) {
        if (isMultiple) {
            Logger.i(TAG, "updateContentAdapter")
            contentAdapter.updateData(list, iconPrefix)
        }
    }

    override fun showOperationState(resultCode: Int, operation: String) {
        super.showOperationState(resultCode, operation)
        Logger.d(TAG, "hideLoadingProgress code: $resultCode, canconvert: $canConvert, operation: ${operation}")
        // A collapse happens only on result code 0 for the "advice_exec" operation of a
        // convertible card, one second after the result arrives.
        if (resultCode == 0 && canConvert && operation == "advice_exec") {
            // 执行成功后延迟收起转换按钮
            postDelayed({ collapseConvertView() }, 1000)
        }
    }

    /**
     * Multiple mode caps the scroll view's height. Single mode hides the icon when the title wraps
     * and fixes the content height.
     */
    override fun onOperationWarning() {
        if (isMultiple) {
            findViewById<LinearLayout>(R.id.new_card_content)?.findViewById<HMNewHabitScrollview>(R.id.new_control_scrollview)?.let {
                // min only ever shrinks the view: a 500 px list with a 300 px dimension is capped
                // at 300, while a 200 px list stays at 200.
                ViewHeightUtils.setMaxHeight(it, min(it.height, resources.getDimensionPixelSize(R.dimen.hm_new_habit_when_try_again_scroll_height)))
            }
        } else {
            if (tcTitle.lineCount > 1) {
                singleIcon.visibility = View.GONE
            }
            (contentViewSingle.layoutParams as FrameLayout.LayoutParams).let {
                it.height = resources.getDimensionPixelSize(R.dimen.hm_new_advice_content_height_when_try_again)
                contentViewSingle.layoutParams = it
            }
        }
    }

    override fun onOperationFinished(code: Int, result: String, id: String) {
        // The card-type argument 2 is the same value trackOperation reports.
        TrackerUtils.Tracker.reportOperationFinished(code, result, id, 2)
    }

    override fun trackOperation(code: Int, operation: String, modify: Boolean, id: String) {
        TrackerUtils.Tracker.reportOperation(code, operation, modify, id, 2)
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        Logger.i(TAG, "onFinishInflate: ")
        // This order defines the index mapping used in bind, with the undo button at 0 and the
        // convert button at 1.
        convertButtons.add(btnConvertUndo)
        convertButtons.add(btnConvert)
        ViewAlphaUtils.applyPressAlpha(btnConvertUndo)
        ViewAlphaUtils.applyPressAlpha(btnConvert)
    }

    /**
     * INVISIBLE keeps btnLayout's space in the layout while hiding it; convertView then gets a
     * fixed height.
     */
    private fun collapseConvertView() {
        btnLayout.visibility = View.INVISIBLE
        ViewHeightUtils.setHeight(convertView, resources.getDimensionPixelSize(R.dimen.hm_covert_view_height))
        if (isMultiple) {
            ViewHeightUtils.setMaxHeight(
                scrollView,
                min(
                    scrollView.height,
                    resources.getDimensionPixelSize(R.dimen.hm_new_advice_convert_scroll_maxHeight)
                )
            )
        }
    }

    /**
     * Tracking is sent as soon as the operation is issued, without waiting for the callback. The
     * callback later shows a toast and reports the finish text.
     */
    private fun onConvertButtonClick(i: Int, convert: ConvertCallback, entity: HMindContentEntity, cvtList: List<HMindOperation>, position: Int, view: View) {
        Logger.d(TAG, "convert btn $i clicked")
        convert.convert(entity, cvtList[i].btn_operation) {
            // Every result field is read null-safely; a missing finish_text shows the fallback
            // toast and reports an empty string.
            val finishText = it.t?.finish_text
            val code = it.t?.code
            val dids = it.t?.failed_dids
            Logger.d(TAG, "convert finish: $finishText, code:$code, dids:$dids")
            // Posting places the toast on the view's message queue, whatever thread the callback
            // arrives on.
            post { showConvertToast(finishText) }
            onOperationFinished(position, finishText ?: "", cardId)
        }
        // Only "habit_omit" is replaced by a readable label; other operation names are reported
        // as-is. The modified flag is cleared after it has been reported.
        trackOperation(position, if (cvtList[i].btn_operation == "habit_omit") "转习惯忽略" else cvtList[i].btn_operation, isDeviceListModified(), cardId)
        deviceListModified = false
    }

    private fun showConvertToast(finish: String?) {
        Toast.makeText(context, finish ?: "操作失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * Used for the multiple layout. Chinese titles get 24sp on one line and 20sp when wrapped;
     * other languages get 20sp and 16sp.
     */
    private fun adjustTitleTextSize() {
        val lineCount = tcTitle.lineCount
        if (Locale.getDefault().language == "zh") {
            if (lineCount > 1) {
                tcTitle.setTextSize(20f)
            } else {
                tcTitle.setTextSize(24f)
            }
        } else {
            if (lineCount > 1) {
                tcTitle.setTextSize(16f)
            } else {
                tcTitle.setTextSize(20f)
            }
        }
    }

    /**
     * Used for the single layout. lineCount is read before setMaxLines, so the size follows the
     * uncapped layout: an English title laid out on 4 lines gets 18sp with a 5-line cap, and a
     * 2-line Chinese title gets 22sp with a 3-line cap.
     */
    private fun adjustTitleSizeAfterLayout() {
        val lineCount = tcTitle.lineCount
        if (Locale.getDefault().language == "zh") {
            tcTitle.setMaxLines(3)
            if (lineCount > 1) {
                tcTitle.setTextSize(22f)
            } else {
                tcTitle.setTextSize(24f)
            }
        } else {
            tcTitle.setMaxLines(5)
            if (lineCount > 3) {
                tcTitle.setTextSize(18f)
            } else {
                tcTitle.setTextSize(22f)
            }
        }
    }

    companion object {
        private const val TAG = "HMNewAdviceCard"
    }

}
