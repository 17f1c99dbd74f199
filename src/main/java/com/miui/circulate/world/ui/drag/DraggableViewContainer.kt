/*
 * Places floating card views on registered anchors and moves, hides and drags them between those
 * anchors. Each card is wrapped in a FloatingContainer child, and mFContainer2CurrentAnchor
 * records which anchor each container sits on. moveContainerToAnchor is the common path that
 * updates that map, fires the attach, detach and drag callbacks, and sets or animates translation
 * and scale through Folme. Anchors must be in mAnchors before a card can be placed on them. Touch
 * handling in FloatingContainer claims the gesture past the touch slop, makes the card follow the
 * finger, and on release hands the card to the anchor under the finger or sends it back, using
 * drag state shared by every container of this parent.
 */
package com.miui.circulate.world.ui.drag

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import circulate.drag.anim.FloatingAnimationListener
import circulate.drag.anim.HideAnimator
import circulate.drag.anim.TransAnimator
import com.miui.circulate.world.R
import com.miui.circulate.world.melmeza.MelmeZaUtils
import session.MiuiBuildUtil
import com.miui.circulate.world.utils.DisplayUtils
import com.miui.circulate.world.utils.ScreenUtils
import com.miui.circulate.world.utils.ViewLocationUtils
import com.miui.circulate.world.utils.WindowUiUtils
import com.miui.circulate.world.view.ball.BallScrollable
import com.miui.circulate.world.view.ball.BallView
import com.miui.circulate.world.view.ball.setDisallowIntercept
import circulate.logutil.CirculateLog
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import session.DeviceLevelUtil
import app.tracking.CirculateEventTracker
import app.tracking.TrackParams
import java.util.concurrent.CopyOnWriteArrayList

class DraggableViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * ANCHOR_PANEL_IDS holds the same two ids that refreshExpandedPanels and AnimEndListener use
     * as literals for the expanded panel anchors.
     */
    companion object {
        @JvmStatic
        val ANCHOR_PANEL_IDS = arrayListOf("expand_audio_pannel", "expand_video_pannel")
        /**
         * Gives the default floatingId for a media type, used by addFloatingView only when no id
         * is passed; an unknown type with a null id throws through the !! there.
         */
        private val mediaTypeIds = hashMapOf("audio" to "audio", "video" to "video")
        /**
         * Gives the anchorPriority for each media type. addFloatingView looks this up with !! on
         * every call, so it accepts only "audio", "video" and "headset".
         */
        private val mediaPriorities = hashMapOf("audio" to 0, "video" to 1, "headset" to 2)
    }

    /**
     * These values are lazy because they need the view's context. The screen sizes are read on
     * each access, so they follow rotation.
     */
    val TOUCH_SLOP: Int by lazy { ViewConfiguration.get(context).scaledTouchSlop }
    /**
     * Sets the width of the edge bands that isInTopArea, isInBottomArea, isInLeftArea and
     * isInRightArea test in onDragMove; it is read once, on first use.
     */
    val DRAGGING_SCROLL_AREA_SIZE: Int by lazy {
        MelmeZaUtils.getDimenPixel(R.dimen.draggable_container_top_bottom_area_height)
    }
    val SCREEN_HEIGHT: Int get() = ScreenUtils.getScreenHeight(context)
    val SCREEN_WIDTH: Int get() = ScreenUtils.getScreenWidth(context)

    /**
     * Pairs a target scale with an animation config for applyFloatingParam. A scale of -1 means
     * "use the scale of the container's current anchor" rather than a fixed value.
     */
    class FloatingViewUIParam(
        private var scale: Float = -1f,
        // spring physics ease
        private val animConfig: AnimConfig = AnimConfig().setEase(-2, 0.9f, 0.3f)
    ) {
        fun getAnimConfig(): AnimConfig = animConfig
        fun getScale(): Float = scale
        fun setScale(scale: Float) { this.scale = scale }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FloatingViewUIParam) return false
            // Float.compareTo is used instead of ==, so NaN equals NaN and 0f differs from -0f,
            // which keeps equals consistent with Float.hashCode below.
            if (this.scale.compareTo(other.scale) != 0) return false
            if (this.animConfig != other.animConfig) return false
            return true
        }

        override fun hashCode(): Int {
            return scale.hashCode() * 31 + animConfig.hashCode()
        }

        override fun toString(): String {
            return "FloatingViewUIParam(scale=$scale, animConfig=$animConfig)"
        }
    }

    /**
     * NORMAL keeps scale -1, so applying it restores the anchor's own scale. MOTION_DOWN scales
     * the card to 1.15 while pressed, and MOTION_MOVE scales it to 0.9 while dragging.
     */
    val NORMAL = FloatingViewUIParam()
    val MOTION_DOWN = FloatingViewUIParam().apply { setScale(1.15f) }
    val MOTION_MOVE = FloatingViewUIParam().apply { setScale(0.9f) }
    /**
     * dragEnabled gates the start of a drag in both touch passes. motionAnimEnabled blocks only
     * the press and drag scale effects; NORMAL is still applied.
     */
    var dragEnabled = true
    var motionAnimEnabled = true

    /**
     * mSelfAnchor is the fallback that moveContainerToAnchor uses when asked to place a container
     * on an anchor that is not in mAnchors. mCurrHoverAnchor is the BallViewAnchor currently under
     * the finger during a drag.
     */
    var mSelfAnchor: TwoItemViewAnchor? = null
    var mCurrHoverAnchor: BallViewAnchor? = null
    var mAnchorCallback: DragCallback? = null
    /**
     * Holds the registered anchors. moveContainerToAnchor refuses any anchor missing from this
     * set, and lookups by view or id search only here.
     */
    val mAnchors = HashSet<FloatingAnchor>()
    /**
     * Maps each placed container to its current anchor. hideFloating and removeFloatingView drop
     * the entry, so refreshAnchors and refreshExpandedPanels no longer re-place those containers.
     */
    val mFContainer2CurrentAnchor = HashMap<FloatingContainer, FloatingAnchor>()
    /**
     * The drag state below is shared by every FloatingContainer of this parent, so only one card
     * can be dragged at a time.
     */
    var mIsDragging = false
    var mDisable = false
    var mDraggingContainer: FloatingContainer? = null
    /**
     * Set to the first pointer on ACTION_DOWN in onInterceptTouchEvent and cleared on up,
     * disallow-intercept or a vanished pointer. While it is set, intercept reads coordinates from
     * this pointer.
     */
    var mDraggingPointerId: Int? = null
    var mDeviceScrollView: BallScrollable? = null
    lateinit var mBallView: BallView
    /**
     * Each origin is measured on the first updateHeight call in that orientation and reused
     * afterwards.
     */
    private var portraitOrigin: Point? = null
    private var landscapeOrigin: Point? = null
    /**
     * Holds the previous drag point in screen coordinates. onDragMove compares it with the new
     * point to detect entering or leaving an edge band; null counts as outside every band.
     */
    var mDraggingPointInScreen: Point? = null
    var mMotionCallback: MotionCallback? = null
    /**
     * mViewStart is the translation at ACTION_DOWN and mDraggingStart is the finger position when
     * the drag began, so translation = mViewStart + (finger - mDraggingStart). Example: mViewStart
     * (100,200), drag start (50,60), finger (80,40) gives translation (130,180). mMotionStart is
     * the ACTION_DOWN point, used for the slop test.
     */
    val mDraggingStart = Point()
    val mMotionStart = Point()
    val mViewStart = Point()

    /**
     * Only a BallViewAnchor can match a view. FixedPointAnchor and MovableViewAnchor panels can
     * therefore be found only by id.
     */
    private fun anchorMatches(anchor: FloatingAnchor, view: View): Boolean {
        return anchor is BallViewAnchor && anchor.view == view
    }
    /**
     * The ranges are inclusive, and a null point is never inside a band. Example: with width 1080
     * and band 120, isInRightArea is true for x of 960 or more, and isInLeftArea is true for x of
     * 120 or less.
     */
    private fun isInRightArea(p: Point?): Boolean =
        p != null && p.x in (SCREEN_WIDTH - DRAGGING_SCROLL_AREA_SIZE)..Int.MAX_VALUE
    private fun isInTopArea(p: Point?): Boolean =
        p != null && p.y in Int.MIN_VALUE..DRAGGING_SCROLL_AREA_SIZE
    private fun isInBottomArea(p: Point?): Boolean =
        p != null && p.y in (SCREEN_HEIGHT - DRAGGING_SCROLL_AREA_SIZE)..Int.MAX_VALUE
    private fun isInLeftArea(p: Point?): Boolean =
        p != null && p.x in Int.MIN_VALUE..DRAGGING_SCROLL_AREA_SIZE

    /**
     * Re-places every mapped container on the anchor it already has, which recomputes position and
     * scale from that anchor.
     */
    fun updateAllContainers(anchorView: AnchorView, animate: Boolean) {
        mFContainer2CurrentAnchor.forEach { (f, anchor) -> moveContainerToAnchor(f, anchor, animate) }
    }

    /**
     * The move is posted to the message queue so that each anchor's getPosition runs after pending
     * layout, for example after a configuration change.
     */
    fun refreshAnchors(animate: Boolean = false) {
        post {
            mFContainer2CurrentAnchor.forEach { (f, anchor) ->
                moveContainerToAnchor(f, anchor, animate)
            }
        }
    }

    /**
     * Removes the BallViewAnchor for anchorView and returns the content view of a container still
     * mapped to it, so the caller can rehome that card. The map entry is left in place, so a later
     * re-placement onto the removed anchor falls back to the self anchor in moveContainerToAnchor.
     */
    fun detachAnchor(anchorView: View): View? {
        val anchor = mAnchors.filterIsInstance<BallViewAnchor>().find { anchor -> this@DraggableViewContainer.anchorMatches(anchor, anchorView) }
        if (anchor == null) {
            CirculateLog.logInfo("RootLayout", "can't find this anchor")
            return null
        }
        // Clearing mSelfAnchor here means later fallbacks in moveToSelfAnchor do nothing until
        // ensureSelfAnchor creates a new one.
        if (mSelfAnchor == anchor) {
            mSelfAnchor = null
        }
        if (mAnchors.remove(anchor)) {
            return mFContainer2CurrentAnchor.entries.find { (_, a) -> a == anchor }?.key?.contentView
        }
        return null
    }

    /**
     * anchorView must implement AnchorView, otherwise the cast throws ClassCastException.
     */
    fun addTwoItemAnchor(anchorId: String, anchorView: View): BallViewAnchor {
        return TwoItemViewAnchor(anchorId, anchorView as AnchorView, this).also { mAnchors.add(it) }
    }

    /**
     * Only the first call creates the self anchor; later calls are ignored even when they pass a
     * different view.
     */
    fun ensureSelfAnchor(anchorId: String, anchorView: View) {
        if (mSelfAnchor == null) {
            val selfAnchor = TwoItemViewAnchor(anchorId, anchorView as AnchorView, this)
            mSelfAnchor = selfAnchor
            mAnchors.add(selfAnchor)
        }
    }

    /**
     * Wraps floatingView in a new FloatingContainer, with a shadow view behind the content, and
     * adds it to this layout aligned to the top and start edges, following RTL. The container is
     * not yet in mFContainer2CurrentAnchor; a one-shot layout listener records the content size
     * and then moves the container to the initial anchor with animation.
     */
    fun addFloatingView(
        mediaType: String,
        floatingView: View,
        initAnchorView: View,
        id: String?
    ): FloatingContainer {
        // Throws before any view is created if the initial anchor was never registered.
        val initAnchor = (mAnchors.filterIsInstance<BallViewAnchor>().find  {
                anchor -> anchorMatches(anchor, initAnchorView)} ?: throw Exception("init anchor not added!"))
        val floatingContainer = FloatingContainer(context).apply {
            floatingId = id ?: mediaTypeIds[mediaType]!!
            anchorPriority = mediaPriorities[mediaType]!!
            clipChildren = false
            clipToPadding = false

            // A view may have only one parent, so addView would throw if floatingView were still
            // attached elsewhere.
            if (floatingView.parent is ViewGroup) {
                (floatingView.parent as ViewGroup).removeView(floatingView)
            }

            // 背景是阴影
            backgroundView = View(context).apply {
                setBackgroundResource(R.drawable.shadow)
            }
            // The background is added before the content, so it draws beneath the card.
            addView(backgroundView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
                setMargins(0, 100, 0, 0)})

            contentView = floatingView
            addView(contentView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }

        val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
        CirculateLog.logDebug("DraggableViewContainer", "isRtl: $isRtl")

        addView(floatingContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = if (isRtl) Gravity.TOP or Gravity.END else Gravity.TOP or Gravity.START
        })

        // Placement waits for the first layout because the pivots use the measured content size.
        // The listener removes itself, so later layouts do not snap the card back to the initial
        // anchor.
        floatingContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                floatingContainer.contentMiniWidth = floatingView.width
                floatingContainer.contentMiniHeight = floatingView.height
                moveContainerToAnchor(floatingContainer, initAnchor, true)
                floatingContainer.removeOnLayoutChangeListener(this)
            }
        })

        return floatingContainer
    }

    /**
     * Drops the container's mapping first, so later refreshes leave it hidden, then notifies the
     * anchor with itself as the target. With animation, the given animator runs from the anchor
     * with no target state. Without animation, the container becomes GONE at once. removeView also
     * takes the container out of this layout, after the animation when animated.
     */
    fun hideFloating(
        floatingContainer: FloatingContainer,
        anchor: FloatingAnchor,
        animate: Boolean,
        listener: FloatingContainer.AnimEndListener = floatingContainer.toAnchorAnimCallback,
        anime: FloatingAnimationListener = HideAnimator,
        removeView: Boolean = false
    ){
        mFContainer2CurrentAnchor.remove(floatingContainer)
        anchor.onDetached(floatingContainer, anchor)

        // The pivot is the content centre, so any scale applied by the hide animation shrinks
        // around the card's middle.
        floatingContainer.pivotX = (floatingContainer.contentMiniWidth / 2f)
        floatingContainer.pivotY = (floatingContainer.contentMiniHeight / 2f)

        if (animate) {
            if (removeView) {
                // Runs from AnimEndListener.onComplete, which iterates completeRunnable. The
                // callback removes itself first, which the copy-on-write list allows during
                // iteration.
                floatingContainer.completeRunnable.add(object : CompleteCallback {
                    override fun onComplete(container: Any?) {
                        val fContainer = container as FloatingContainer
                        fContainer.completeRunnable.remove(this)
                        fContainer.removeFromParent()
                    }
                })
            }
            anime.invoke(
                floatingContainer = floatingContainer,
                targetState = null,
                fromAnchor = anchor,
                globalAnchor = null,
                animCallback = listener
            )
        } else {
            floatingContainer.visibility = View.GONE
            if (removeView) {
                floatingContainer.removeFromParent()
            }
        }
    }

    fun moveToAnchor(
        floatingView: View,
        anchorView: View,
        animate: Boolean
    ) {
        moveToAnchorWithAnime(floatingView, anchorView, animate)
    }

    /**
     * Works only for views added through addFloatingView, whose parent is the container. It throws
     * for any other view, including one whose container was already removed.
     */
    fun getFloatingContainer(floatingView: View): FloatingContainer {
        return (floatingView.parent as? FloatingContainer
            ?: throw Exception("floating view not added!"))
    }

    /**
     * The callback stays in completeRunnable until it removes itself. If anchorView is not a
     * registered anchor, no move starts and the callback waits for some later completed animation.
     */
    fun attachCompleteCallback(floatingView: View, anchorView: View, onComplete: CompleteCallback) {
        val floatingContainer = getFloatingContainer(floatingView)
        floatingContainer.completeRunnable.add(onComplete)
        mAnchors.find { anchorMatches(it, anchorView) }?.let {
            moveContainerToAnchor(floatingContainer, it, true)
        }
    }

    fun detachFromAnchor(floatingView: View, anchorView: View) {
        removeFromAnchor(floatingView, anchorView)
    }

    /**
     * Hides the container through the first anchor that reports it attached to anchorView, always
     * with animation; nothing happens if no anchor matches.
     */
    fun removeFromAnchor(
        floatingView: View,
        anchorView: View,
        removeView: Boolean = false
    ) {
        val floatingContainer = getFloatingContainer(floatingView)
        mAnchors.find { it is BallViewAnchor && it.isViewAttached(floatingContainer, anchorView) }?.let {
            hideFloating(floatingContainer, it, true, removeView = removeView)
        }
    }

    /**
     * Removes the container immediately, with no animation and no onDetached call on its anchor.
     */
    fun removeFloatingView(floatingView: View) {
        val fContainer = getFloatingContainer(floatingView)
        mFContainer2CurrentAnchor.remove(fContainer)
        fContainer.removeFromParent()
    }

    /**
     * Does nothing when anchorView is not a registered BallViewAnchor.
     */
    fun moveToAnchorWithAnime(
        floatingView: View,
        anchorView: View,
        animate: Boolean = false,
        anime: FloatingAnimationListener = TransAnimator
    ) {
        val floatingContainer = getFloatingContainer(floatingView)
        mAnchors.find { anchorMatches(it, anchorView) }?.let {
            moveContainerToAnchor(floatingContainer, it, animate, anime)
        }
    }

    /**
     * Lookup by id also reaches the fixed and movable panel anchors, which the view-based methods
     * cannot find.
     */
    fun moveToAnchorId(floatingView: View, anchorId: String, animate: Boolean) {
        val floatingContainer = getFloatingContainer(floatingView)
        mAnchors.find { it.id == anchorId }?.let {
            moveContainerToAnchor(floatingContainer, it, animate)
        }
    }

    /**
     * Records the new anchor before firing callbacks, so findAnchorOf already returns it inside
     * them. Callbacks fire only when the anchor changes: onDragMoved (with a null from on first
     * placement), then from.onDetached, then anchor.onAttached(fromUser = false). Position and
     * scale come from the anchor. Example: position (300,800) and scale 0.5 give translationX 300,
     * translationY 800 and both scales 0.5.
     */
    fun moveContainerToAnchor(
        floatingContainer: FloatingContainer,
        anchor: FloatingAnchor,
        animate: Boolean,
        anime: FloatingAnimationListener = TransAnimator,
        listener: FloatingContainer.AnimEndListener = floatingContainer.toAnchorAnimCallback
    ) {
        // An unregistered anchor is not applied. The fallback to the self anchor is posted, so it
        // runs after the current call stack, and it does nothing when there is no self anchor.
        if (!mAnchors.contains(anchor)) {
            CirculateLog.logDebug("RootLayout", "invalid anchor, move to self anchor")
            post {
                moveToSelfAnchor(floatingContainer)
            }
            return
        }
        val from = mFContainer2CurrentAnchor[floatingContainer]
        mFContainer2CurrentAnchor[floatingContainer] = anchor
        if (from != anchor) {
            mAnchorCallback?.onDragMoved(floatingContainer.contentView, from, anchor)
            from?.onDetached(floatingContainer, anchor)
            anchor.onAttached(floatingContainer, fromUser = false)
        }
        val pt = anchor.getPosition(floatingContainer)
        val scale = anchor.getScale(floatingContainer)
        CirculateLog.logDebug(
            "DraggableViewContainer",
            "prepare point:${pt}, id: ${CirculateLog.sanitize(floatingContainer.floatingId)}, anchor:${anchor.javaClass.simpleName}, animate:$animate"
        )
        val animState =
            AnimState("anchor").add(ViewProperty.TRANSLATION_X, pt.x.toFloat()).add(ViewProperty.TRANSLATION_Y, pt.y.toFloat())
                .add(ViewProperty.SCALE_X, scale).add(ViewProperty.SCALE_Y, scale)
        floatingContainer.apply {
            pivotX = contentMiniWidth / 2f
            pivotY = contentMiniHeight / 2f
            // While an earlier animation is still running, the move is animated even when animate
            // is false, so the running animation is redirected rather than overridden by setTo.
            if (animate || animating) {
                anime.invoke(
                    floatingContainer = this@apply, targetState = animState,
                    fromAnchor = from, globalAnchor = anchor, animCallback = listener
                )
            } else {
                // setTo jumps straight to the target state with no animation config.
                Folme.useAt(this)!!.state()!!.setTo(animState, *emptyArray<AnimConfig>())
            }
        }
    }

    /**
     * Places the container on the self anchor without animation; this is a no-op when mSelfAnchor
     * is null.
     */
    private fun moveToSelfAnchor(floatingContainer: FloatingContainer) {
        mSelfAnchor?.let {
            moveContainerToAnchor(floatingContainer, it, false)
        }
    }

    /**
     * Stretches this view along the scroll axis: width in landscape, height in portrait. The
     * target is the larger of two values: the distance from the cached screen origin to the far
     * screen edge, and the far edge of mBallView. Example in portrait: real height 2400 and origin
     * y 300 give 2100, while ball top 200 plus measured height 2500 gives 2700, so 2700 is used.
     * mBallView must already be assigned, since it is lateinit.
     */
    fun updateHeight() {
        val isLandscape = WindowUiUtils.isLandscape(context)
        val height = if (isLandscape) {
            landscapeOrigin = landscapeOrigin ?: ViewLocationUtils.getScreenPosition(this)
            val realHeight = ScreenUtils.getRealWidth(context)
            val defaultHeight = realHeight - landscapeOrigin!!.x
            val lastMeasuredHeight = mBallView.left + mBallView.measuredWidth
            if (lastMeasuredHeight >= defaultHeight) {
                lastMeasuredHeight
            } else {
                defaultHeight
            }
        } else {
            portraitOrigin = portraitOrigin ?: ViewLocationUtils.getScreenPosition(this)
            val realHeight = ScreenUtils.getRealHeight(context)
            val defaultHeight = realHeight - portraitOrigin!!.y
            val lastMeasuredHeight = mBallView.top + mBallView.measuredHeight
            if (lastMeasuredHeight >= defaultHeight) {
                lastMeasuredHeight
            } else {
                defaultHeight
            }
        }
        if (isLandscape) {
            CirculateLog.logDebug("DraggableViewContainer", "updateHeight: targetWidth = $height")
            // A new FrameLayout.LayoutParams is built, so only the other dimension carries over
            // from the old params.
            layoutParams = LayoutParams(height, layoutParams.height)
        } else {
            CirculateLog.logDebug("DraggableViewContainer", "updateHeight: targetHeight = $height")
            layoutParams = LayoutParams(layoutParams.width, height)
        }
    }

    /**
     * Returns the first BallViewAnchor whose bounds contain the point. mAnchors is a HashSet, so
     * if bounds overlap, which anchor wins is not defined.
     */
    private fun findAnchorAt(x: Int, y: Int): FloatingAnchor? {
        mAnchors.forEach { anchor ->
            if (anchor is BallViewAnchor && anchor.getBounds().contains(x, y)) return anchor
        }
        return null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so that the screen size and dimensions are read after the view is attached.
        post {
            refreshExpandedPanels()
        }
    }

    /**
     * The panel anchors are recomputed first, then refreshAnchors re-places every card after a
     * post, so each card picks up the new geometry.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshExpandedPanels()
        refreshAnchors(false)
    }

    /**
     * Creates the two expanded-panel anchors on the first call and updates them on later calls.
     * The audio panel is a fixed point centred horizontally. Example: screen width 1080 and
     * content width 960 give x = (1080 - 960) / 2 = 60. Its y comes from a dimension chosen by
     * tablet and orientation. The video panel spans the screen width and real height. Any card on
     * either panel is re-placed without animation. An existing anchor with one of these ids but a
     * different type would fail the cast.
     */
    private fun refreshExpandedPanels(){
        val margin = (ScreenUtils.getScreenWidth(context) - MelmeZaUtils.getDimenPixel(R.dimen.melmeza_detail_content_width)) / 2
        val topOffset = MelmeZaUtils.getDimenPixel(
            if (MiuiBuildUtil.isTablet && WindowUiUtils.isLandscape(context)) {
                R.dimen.circulate_audio_card_expanded_top_pad_land
            } else if (MiuiBuildUtil.isTablet && !WindowUiUtils.isLandscape(context)) {
                R.dimen.circulate_audio_card_expanded_top_pad_port
            } else if (WindowUiUtils.isLandscape(context)) {
                R.dimen.circulate_audio_card_expanded_top_land
            } else {
                R.dimen.circulate_audio_card_expanded_top_port
            }
        )
        // expanded audio panel anchor
        ((mAnchors.find { it.id == "expand_audio_pannel" } ?: FixedPointAnchor(
            "expand_audio_pannel", this, Point()).apply {
            mAnchors.add(this)
        }) as FixedPointAnchor).let {
            it.pnt.apply {
                x = margin
                y = topOffset
            }
            // filter builds a new map, so moveContainerToAnchor can write to
            // mFContainer2CurrentAnchor while this loop runs.
            mFContainer2CurrentAnchor.filter { anchor -> anchor.value.id == "expand_audio_pannel" }
                .forEach { (f, a) ->
                    moveContainerToAnchor(f, a, false)
                }
        }

        // expanded video panel anchor
        val right = ScreenUtils.getScreenWidth(context)
        val bottom = ScreenUtils.getRealHeight(context)
        ((mAnchors.find { it.id == "expand_video_pannel" } ?: MovableViewAnchor(
            "expand_video_pannel", this).apply {
            mAnchors.add(this)
        }) as MovableViewAnchor).let {
            it.scrollOffset = ScreenUtils.getScrollOffset(context)
            it.width = right
            it.height = bottom
            it.contentWidth = MelmeZaUtils.getDimenPixel(R.dimen.circulate_card_mirror_width_open)
            it.contentHeight = MelmeZaUtils.getDimenPixel(R.dimen.circulate_card_mirror_height_open_phone)
        }
        mFContainer2CurrentAnchor.filter { it.value.id == "expand_video_pannel" }.forEach {
            (k, v) -> moveContainerToAnchor(k, v, false)
        }
    }

    /**
     * Animates the container's scale to the param's value with the param's config. The pivot is
     * the container's centre. Press and drag params also raise translationZ so the card draws
     * above its siblings; NORMAL leaves Z to the callers. When motion animation is off, only
     * NORMAL is applied.
     */
    private fun applyFloatingParam(floatingContainer: FloatingContainer, param: FloatingViewUIParam) {
        if (!motionAnimEnabled && param != NORMAL) {
            return
        }
        // The hashCode in the state name gives each container its own Folme state.
        val state = AnimState("floatingView_${floatingContainer.hashCode()}")
        if (param != NORMAL) {
            floatingContainer.translationZ = 999f
        }
        floatingContainer.pivotX = (floatingContainer.width / 2).toFloat()
        floatingContainer.pivotY = (floatingContainer.height / 2).toFloat()
        var scale = param.getScale()
        // Resolves the NORMAL marker to the scale of the container's current anchor, so releasing
        // a card returns it to that anchor's size.
        if (scale == -1f) {
            val anchor = mFContainer2CurrentAnchor[floatingContainer]
            if (anchor != null) {
                scale = anchor.getScale(floatingContainer)
            }
        }
        state.add(ViewProperty.SCALE_X, scale)
        state.add(ViewProperty.SCALE_Y, scale)
        Folme.useAt(floatingContainer)!!.state()!!.to(state, param.getAnimConfig())
    }

    /**
     * Inner class, so every container reads and writes the parent's shared drag state and anchor
     * map. The container measures itself to its content, lets its shadow overflow, and runs the
     * drag gesture in both touch passes.
     */
    inner class FloatingContainer(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {
        /**
         * A copy-on-write list lets a callback remove itself while AnimEndListener.onComplete is
         * iterating over it.
         */
        val completeRunnable: MutableList<CompleteCallback> = CopyOnWriteArrayList<CompleteCallback>()
        /**
         * The default listener passed to animators by moveContainerToAnchor and hideFloating.
         */
        val toAnchorAnimCallback = AnimEndListener()
        var anchorPriority = 0
        lateinit var contentView: View
        lateinit var backgroundView: View
        var floatingId = "audio"
        /**
         * Set only by AnimEndListener. moveContainerToAnchor animates rather than jumps while this
         * flag is true.
         */
        var animating = false
        /**
         * Records the content size at first layout; it is used as the pivot for anchor moves and
         * hides.
         */
        var contentMiniWidth = 0
        var contentMiniHeight = 0
        /**
         * Set by setExpandedView. It decides whether translationZ returns to the raised value or
         * to 0 after a cancelled touch.
         */
        var expanded = false

        /**
         * Tracks the animating flag and the Z order around anchor animations. Targets that are
         * expanded panels keep a raised translationZ so the card stays above the others; any other
         * target drops Z to 0 when the animation completes or is cancelled. Only completion runs
         * the completeRunnable callbacks.
         */
        inner class AnimEndListener: TransitionListener(){

            private var anchor: FloatingAnchor? = null

            fun setTargetAnchor(anchor: FloatingAnchor?) {
                this.anchor = anchor
            }

            /**
             * Only panel targets raise Z here; other targets keep their current Z until the
             * animation completes or is cancelled.
             */
            override fun onBegin(reference: Any?) {
                super.onBegin(reference)
                animating = true
                if (anchor?.id == "expand_audio_pannel" || anchor?.id == "expand_video_pannel") {
                    translationZ = 999f
                }
            }

            override fun onCancel(reference: Any?) {
                super.onCancel(reference)
                CirculateLog.logInfo("RootLayout", "onCancel, $reference, ${translationX}, ${translationY}, id:${floatingId}, floatingContainer :${this@FloatingContainer.hashCode()}")
                animating = false
                if (anchor?.id == "expand_audio_pannel" || anchor?.id == "expand_video_pannel") {
                    translationZ = 999f
                } else {
                    translationZ = 0f
                }
            }

            override fun onComplete(reference: Any?) {
                super.onComplete(reference)
                CirculateLog.logInfo("RootLayout", "onComplete, $reference, ${translationX}, ${translationY}, id:${floatingId}, floatingContainer :${this@FloatingContainer.hashCode()}")
                animating = false
                if (anchor?.id == "expand_audio_pannel") {
                    translationZ = 999f
                } else if (anchor?.id == "expand_video_pannel") {
                    translationZ = 999f
                } else {
                    translationZ = 0f
                }
                completeRunnable.forEach {
                    it.onComplete(this@FloatingContainer)
                }
            }
        }

        fun isExpanded(): Boolean {
            return expanded
        }

        /**
         * Does nothing when the container has no parent or its parent is not a ViewGroup.
         */
        fun removeFromParent() {
            val parent = this@FloatingContainer.parent as? ViewGroup
            parent?.removeView(this@FloatingContainer)
        }

        /**
         * Decides whether the container takes the gesture away from its children. Returning true
         * sends the following events to onTouchEvent. Coordinates are translation plus the local
         * pointer position, which puts them in the parent's space. Example: translationX 300 and x
         * 40 give 340.
         */
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            CirculateLog.logInfo("DraggableViewContainer", "onInterceptTouchEvent:$ev, mDisable:$mDisable")
            // While disabled, only the up-event cleanup runs and the event goes to the default
            // touch handling.
            if (mDisable) {
                handleUpEvent(ev)
                CirculateLog.logInfo("DraggableViewContainer", "disallowFirstIntercept: false6")
                return super.onTouchEvent(ev)
            }
            val pointerId = mDraggingPointerId
            // The tracked pointer has left the event stream. Tracking is cleared and the gesture
            // is claimed, so no stale pointer index is read below.
            if (pointerId != null && ev.findPointerIndex(pointerId) == -1) {
                handleUpEvent(ev)
                CirculateLog.logInfo("DraggableViewContainer", "disallowFirstIntercept: false5")
                return true
            }
            val realX = (this.translationX + (pointerId?.let { ev.getX(ev.findPointerIndex(pointerId)) } ?: ev.x)).toInt()
            val realY = (this.translationY + (pointerId?.let { ev.getY(ev.findPointerIndex(pointerId)) } ?: ev.y)).toInt()
            when (ev.action) {
                // The press starts a new gesture. The down point, the current translation and the
                // first pointer are recorded. The device scroll view is kept from stealing the
                // gesture, any earlier drag state and edge state are cleared, and the press scale
                // is applied.
                MotionEvent.ACTION_DOWN -> {
                    mMotionStart.set(realX, realY)
                    mDraggingPointerId = ev.getPointerId(0)
                    mViewStart.set(translationX.toInt(), translationY.toInt())
                    CirculateLog.logInfo("DraggableViewContainer", "disallowFirstIntercept: true")
                    mDeviceScrollView?.setDisallowIntercept(true)
                    mAnchorCallback?.onDragEnded(contentView)
                    mIsDragging = false
                    mDraggingContainer = null
                    notifyEdgeReset(contentView)
                    applyFloatingParam(this, MOTION_DOWN)
                }
                MotionEvent.ACTION_CANCEL -> {
                    mIsDragging = false
                    mDraggingContainer = null
                    mDraggingPointerId = null
                    mDeviceScrollView?.setDisallowIntercept(false)
                    CirculateLog.logInfo("DraggableViewContainer", "disallowFirstIntercept: false4")
                    notifyEdgeReset(contentView)
                    translationZ = if (expanded) 999f else 0f
                    applyFloatingParam(this, NORMAL)
                }
                MotionEvent.ACTION_MOVE -> {
                    // A drag starts only once the finger moves beyond the touch slop from the down
                    // point. On fold devices and on devices where isSmartHubLite is true, the
                    // gesture is not claimed here.
                    if (!mIsDragging && dragEnabled && !ViewLocationUtils.isWithinArea(Point(realX, realY), mMotionStart, TOUCH_SLOP)){
                        if (DisplayUtils.isFoldDevice()) {
                            return false
                        }
                        if (DeviceLevelUtil.isSmartHubLite()){
                            return false
                        }
                        mIsDragging = true
                        mDraggingContainer = this
                        translationZ = 999f
                        applyFloatingParam(this, MOTION_MOVE)
                        mDraggingStart.set(realX, realY)
                        // During the drag, ball anchors are hidden and two-item anchors are told
                        // the card has left them.
                        mAnchors.forEach { anchor ->
                            (anchor as? BallViewAnchor)?.view?.hide()
                            (anchor as? TwoItemViewAnchor)?.onDetached(this, null)
                        }
                        updateHoverAnchor(realX,realY)

                        val group = when (floatingId) {
                            "audio" -> "music_card"
                            "video" -> "mirror_card"
                            else -> "headset_card"
                        }

                        val trackParams = TrackParams.with("group", group)
                            .with("page", "world")
                            .create()
                        CirculateEventTracker.trackEvent("card_drag", trackParams)

                        // Claiming the gesture here makes onTouchEvent receive the remaining
                        // events, where mIsDragging is already true.
                        return true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // The card was pressed but not dragged, so its normal scale is restored. Drag
                    // cleanup happens in onTouchEvent instead.
                    if (!mIsDragging) {
                        applyFloatingParam(this, NORMAL)
                    }
                    mDraggingPointerId = null
                    mDeviceScrollView?.setDisallowIntercept(false)
                    CirculateLog.logInfo("DraggableViewContainer", "disallowFirstIntercept: false3")
                }
            }
            return false
        }

        /**
         * A child asking to keep the gesture ends tracking here and lets the device scroll view
         * intercept again, so no drag can start from this gesture.
         */
        override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            super.requestDisallowInterceptTouchEvent(disallowIntercept)
            CirculateLog.logInfo("DraggableViewContainer", "requestDisallowInterceptTouchEvent: ${disallowIntercept}")
            if (disallowIntercept) {
                mDraggingPointerId = null
                mDeviceScrollView?.setDisallowIntercept(false)
                CirculateLog.logInfo("DraggableViewContainer", "disallowFirstIntercept: false9")
            }
        }

        /**
         * The container takes exactly the content's measured size. The shadow is measured larger
         * by the padding, so it overflows the container, which clipChildren = false allows to
         * draw. Example: content 600x300 with padding 40 gives a 640x340 background inside a
         * 600x300 container.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            val width = contentView.measuredWidth
            val height = contentView.measuredHeight
            setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
            val padding = MelmeZaUtils.getDimenPixel(R.dimen.circulate_audio_card_shadow_padding)
            val backgroundWidth =
                MeasureSpec.makeMeasureSpec(width + padding, MeasureSpec.EXACTLY)
            val backgroundHeight =
                MeasureSpec.makeMeasureSpec(height + padding, MeasureSpec.EXACTLY)
            backgroundView.measure(backgroundWidth, backgroundHeight)
        }

        /**
         * Returning true on ACTION_DOWN keeps the rest of the gesture here. Moves either follow
         * the finger during a drag or start a drag past the slop. Release and cancel either drop
         * the card on a target or return it to its current anchor, then clear the shared drag
         * state.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            CirculateLog.logInfo("DraggableViewContainer", "onTouchEvent:$event, mDisable:$mDisable")
            if (mDisable) {
                handleUpEvent(event)
                CirculateLog.logInfo("DraggableViewContainer", "disallowFirstIntercept: false8")
                return super.onTouchEvent(event)
            }
            val pointerId = mDraggingPointerId
            if (pointerId != null && event.findPointerIndex(pointerId) == -1) { // tracked pointer is no longer in the event
                handleUpEvent(event)
                CirculateLog.logInfo("DraggableViewContainer", "disallowFirstIntercept: false7")
                return true
            }
            val x = (this.translationX + event.x).toInt()
            val y = (this.translationY + event.y).toInt()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    if (mIsDragging) {
                        // Translation follows the finger relative to where the drag began, so the
                        // card keeps the offset it had when the drag started.
                        translationX = (mViewStart.x + (x - mDraggingStart.x).toFloat())
                        translationY = (mViewStart.y + (y - mDraggingStart.y).toFloat())
                        updateHoverAnchor(x, y)
                        val point = ViewLocationUtils.getScreenPosition(this@FloatingContainer)
                        onDragMove(point, contentView)
                        return true
                    } else if (dragEnabled && !ViewLocationUtils.isWithinArea(Point(x, y), mMotionStart, TOUCH_SLOP)) {
                        mIsDragging = true
                        mDraggingContainer = this
                        this@FloatingContainer.translationZ = 999f
                        applyFloatingParam(this, MOTION_MOVE)
                        mDraggingStart.set(x, y)
                        mAnchors.forEach { anchor ->
                            (anchor as? BallViewAnchor)?.view?.hide()
                            (anchor as? TwoItemViewAnchor)?.onDetached(this, null)
                        }
                        updateHoverAnchor(x, y)
                        return true
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled drag restores the pre-drag anchor. Cleanup below runs even when
                    // no drag was in progress.
                    if (mIsDragging) {
                        CirculateLog.logInfo("DraggableViewContainer", "cancel dragging, back to original position")
                        // The card goes back to the anchor it is still mapped to, because a drag
                        // never changes the mapping. The hovered and original ball views get their
                        // titles swapped back.
                        mFContainer2CurrentAnchor[this@FloatingContainer]?.let { from ->
                            moveContainerToAnchor(
                                floatingContainer = this,
                                anchor = from,
                                animate = true
                            )
                            mCurrHoverAnchor?.view?.setSubTitle2(floatingId)
                            (from as? BallViewAnchor)?.view?.setTitle2(floatingId)
                            mAnchorCallback?.onDropped(contentView, (from as? BallViewAnchor)?.view?.asView())
                            (from as? TwoItemViewAnchor)?.onAttached(this, animate = false)
                            (from as? BallViewAnchor)?.view?.let {
                                mMotionCallback?.onAnchorReleased(it)
                            }
                        }
                    }
                    mIsDragging = false
                    mDraggingContainer = null
                    mDeviceScrollView?.setDisallowIntercept(false)
                    CirculateLog.logInfo("DraggableViewContainer", "disallowFirstIntercept: false2")
                    notifyEdgeReset(contentView)
                    mAnchors.forEach {
                        (it as? BallViewAnchor)?.view?.show()
                    }
                    applyFloatingParam(this, NORMAL)
                    translationZ = if (expanded) 999f else 0f
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_POINTER_UP -> {
                    // Only a real drag is resolved here; a plain tap falls through to
                    // handleUpEvent.
                    if (mIsDragging) {
                        val target = findAnchorAt(x, y)
                        if (target != null) {
                            // The drop succeeds only when the callback exists and returns true.
                            // When it succeeds, only the target's onAttached runs here, and the
                            // container's mapped anchor is not changed in this method.
                            val dropped = mAnchorCallback?.canDrop(contentView, (target as? BallViewAnchor)?.view?.asView(), target.id) ?: false
                            if (dropped) {
                                (target as? TwoItemViewAnchor)?.onAttached(this)
                            } else {
                                mFContainer2CurrentAnchor[this@FloatingContainer]?.let { from ->
                                    moveContainerToAnchor(
                                        floatingContainer = this@FloatingContainer,
                                        anchor = from,
                                        animate = true
                                    )
                                    mCurrHoverAnchor?.view?.setSubTitle2(floatingId)
                                    (from as? BallViewAnchor)?.view?.setTitle2(floatingId)
                                    (from as? TwoItemViewAnchor)?.onAttached(this)
                                    (from as? BallViewAnchor)?.view?.let {
                                        mMotionCallback?.onAnchorReleased(it)
                                    }
                                }
                            }
                        } else {
                            // Released over no anchor: the card returns to its current anchor and
                            // onDropped reports that anchor's view.
                            mFContainer2CurrentAnchor[this@FloatingContainer]?.let { from ->
                                moveContainerToAnchor(
                                    floatingContainer = this@FloatingContainer,
                                    anchor = from,
                                    animate = true
                                )
                                mCurrHoverAnchor?.view?.setSubTitle2(floatingId)
                                (from as? BallViewAnchor)?.view?.setTitle2(floatingId)
                                mAnchorCallback?.onDropped(contentView, (from as? BallViewAnchor)?.view?.asView())
                                (from as? TwoItemViewAnchor)?.onAttached(this)
                                (from as? BallViewAnchor)?.view?.let {
                                    mMotionCallback?.onAnchorReleased(it)
                                }
                            }
                        }
                        // The shared drag state is cleared and the hidden ball anchors are shown
                        // again after every resolved drag.
                        mIsDragging = false
                        mDraggingContainer = null
                        mDeviceScrollView?.setDisallowIntercept(false)
                        CirculateLog.logInfo("DraggableViewContainer", "disallowFirstIntercept: false1")
                        notifyEdgeReset(contentView)
                        mAnchors.forEach {
                            (it as? BallViewAnchor)?.view?.show()
                        }
                        applyFloatingParam(this, NORMAL)
                        return true
                    } else {
                        handleUpEvent(event)
                    }
                }
            }
            return false
        }

        override fun toString(): String {
            return "[Floating Container: ${CirculateLog.sanitize(floatingId)}]" + super.toString()
        }

        /**
         * Acts only on ACTION_UP. It resets the press scale when no drag happened and releases
         * pointer tracking and the scroll view.
         */
        private fun handleUpEvent(event: MotionEvent) {
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    if (!mIsDragging) {
                        applyFloatingParam(this, NORMAL)
                    }
                    mDraggingPointerId = null
                    mDeviceScrollView?.setDisallowIntercept(false)
                }
            }
        }

        /**
         * Updates titles only when the hovered anchor changes. The old anchor is set back through
         * setSubTitle2 and the new one gets setTitle2. An anchor that is not a BallViewAnchor, or
         * no anchor at all, counts as null.
         */
        fun updateHoverAnchor(posX: Int, posY: Int) {
            val target = findAnchorAt(posX, posY)
            if (mCurrHoverAnchor != target) {
                mCurrHoverAnchor?.view?.setSubTitle2(floatingId)
                mCurrHoverAnchor = target as? BallViewAnchor
                mCurrHoverAnchor?.view?.setTitle2(floatingId)
            }
        }
    }

    /**
     * Shifts the container being dragged by the given delta; it is a no-op when no drag is in
     * progress.
     */
    fun translateDragging(dx: Int, dy: Int) {
        mDraggingContainer?.apply {
            this.translationX += dx
            this.translationY += dy
        }
    }

    /**
     * Reports edge-band transitions only, never repeats. In a landscape window the left and right
     * bands are used, in portrait the top and bottom bands. Example in portrait with a band of
     * 120: a previous y of 150 and a new y of 100 means the finger entered the top band, so
     * onEdgeChanged(view, true, true) fires.
     */
    fun onDragMove(point: Point, view: View) {
        val isLandscapeWindow = WindowUiUtils.isLandscape(context)
        // left/top anchor changer
        val prevInLeftTopArea = if (isLandscapeWindow) isInLeftArea(mDraggingPointInScreen) else isInTopArea(
            mDraggingPointInScreen
        )
        val currInLeftTopArea = if (isLandscapeWindow) isInLeftArea(point) else isInTopArea(point)
        if (prevInLeftTopArea && !currInLeftTopArea) {
            mMotionCallback?.onEdgeChanged(view, true, false)
        } else if (!prevInLeftTopArea && currInLeftTopArea) {
            mMotionCallback?.onEdgeChanged(view, true, true)
        }
        // right/bottom anchor changer
        val prevInRightBottomArea = if (isLandscapeWindow) isInRightArea(mDraggingPointInScreen) else isInBottomArea(
            mDraggingPointInScreen
        )
        val currInRightBottomArea = if (isLandscapeWindow) isInRightArea(point) else isInBottomArea(point)
        if (prevInRightBottomArea && !currInRightBottomArea) {
            mMotionCallback?.onEdgeChanged(view, false, false)
        } else if (!prevInRightBottomArea && currInRightBottomArea) {
            mMotionCallback?.onEdgeChanged(view, false, true)
        }
        mDraggingPointInScreen = point
    }

    /**
     * Does nothing when currentAnchorView is the self anchor's view. Otherwise it only tells the
     * self anchor that the card is detaching toward the matched anchor; it does not move the card.
     */
    fun switchToAnchor(floatingView: View, currentAnchorView: View) {
        if (mSelfAnchor?.view == currentAnchorView) return
        mAnchors.find { anchorMatches(it, currentAnchorView)}?.let { to ->
            mSelfAnchor?.onDetached(getFloatingContainer(floatingView), to)
        }
    }

    /**
     * Reports leaving only the left or top band. The right and bottom band state is not reset
     * here.
     */
    fun notifyEdgeReset(view: View) {
        mMotionCallback?.onEdgeChanged(view, true, false)
    }

    /**
     * Returns null for cards that are hidden, removed or not yet placed.
     */
    fun findAnchorOf(floatingView: View): FloatingAnchor? {
        return mFContainer2CurrentAnchor.entries.find { it.key.contentView == floatingView }?.value
    }

    fun findAnchorById(id: String): FloatingAnchor? {
        return mAnchors.find { it.id == id }
    }

    /**
     * Only mapped containers are updated. Passing null clears the expanded flag on all of them.
     */
    fun setExpandedView(floatingView: View?) {
        mFContainer2CurrentAnchor.keys.forEach {
            it.expanded = it.contentView == floatingView
        }
    }

    /**
     * The container argument is the FloatingContainer whose animation completed.
     */
    interface CompleteCallback {
        fun onComplete(container: Any?)
    }

    /**
     * isLeftOrTop is true for the left band in landscape or the top band in portrait. reach is
     * true on entering a band and false on leaving it.
     */
    interface MotionCallback {
        fun onEdgeChanged(view: View?, isLeftOrTop: Boolean, reach: Boolean)
        fun onAnchorReleased(anchor: AnchorView)
    }
}
