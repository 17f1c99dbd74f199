/*
 * Shows the playback controls for one audio session: cover art, title and subtitle, a seek bar
 * with elapsed and total time, and the loop, previous, play, next and list buttons. The caller
 * sets the sup* and canPlay flags and then passes media metadata into the update* methods, which
 * turn it into icons, enabled states, alpha and text. A null metadata value stands for "no song"
 * in every update method, which disables controls and shows placeholder text. setupCoverAndTitle,
 * setAnim and setLargeFontMode are one-time setup steps; cancelButtonAnim clears the touch
 * animations that setAnim attached.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide

import circulate.logutil.CirculateLog

import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.world.R
import com.miui.circulate.world.melmeza.cleanAnim
import com.miui.circulate.world.melmeza.setTouchAnim
import com.miui.circulate.world.melmeza.MelmeZaSeekBar
import com.miui.circulate.world.melmeza.getArtistAlbumText
import com.miui.circulate.world.melmeza.getTitleText
import com.miui.circulate.world.utils.FolmeAnimUtils

import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

open class BaseAudioControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Property initializers and init blocks run in declaration order, so the layout must be
     * inflated here, before the findViewById calls below, or they would find nothing.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.audio_contorl_view, this, true)
    }

    var layoutView: LinearLayout = findViewById(R.id.audio_control_view)
    var coverContainer: RelativeLayout = findViewById(R.id.cover_container)
    var cover: ImageView = findViewById(R.id.cover)
    var cardView: CardView = findViewById(R.id.card_view)
    var appIcon: ImageView = findViewById(R.id.app_icon)
    var title: EllipsizeTextView = findViewById(R.id.title)
    var subTitle: EllipsizeTextView = findViewById(R.id.subtitle)
    var noSongHint: TextView = findViewById(R.id.noSongHint)
    var audioProgressBarContainer: ViewGroup = findViewById(R.id.media_progress_bar_container)
    var audioProgressBar: MelmeZaSeekBar = findViewById(R.id.media_progress_bar)
    /**
     * Taken once from the seek bar at construction, so it keeps the drawable the bar had then.
     */
    var thumb: Drawable = audioProgressBar.thumb
    var mediaElapsedTime: TextView = findViewById(R.id.media_elapsed_time)
    var mediaTotalTime: TextView = findViewById(R.id.media_total_time)
    var loopMode: ImageView = findViewById(R.id.loop)
    var prev: ImageView = findViewById(R.id.prev)
    var play: ImageView = findViewById(R.id.play)
    var next: ImageView = findViewById(R.id.next)
    var list: ImageView = findViewById(R.id.list)

    /**
     * The state holds full scale, full opacity and no vertical offset; animateProgressBarContainer
     * hands it to the progress bar container to return it to that resting look.
     */
    private val animState = AnimState(this.tag)
        .add(ViewProperty.SCALE_Y, 1f)
        .add(ViewProperty.SCALE_X, 1f)
        .add(ViewProperty.ALPHA, 1f)
        .add(ViewProperty.TRANSLATION_Y, 0f)

    /**
     * These flags are read only inside updateMediaButtons, so they must be set before it is called
     * for a change to show on the buttons.
     */
    var supLoopType: Boolean = false
    var supPlayList: Boolean = false
    var supLast: Boolean = true
    var supNext: Boolean = true
    var canPlay: Boolean = true

    fun cancelButtonAnim() {
        loopMode.cleanAnim()
        play.cleanAnim()
        prev.cleanAnim()
        next.cleanAnim()
        list.cleanAnim()
    }

    fun animateProgressBarContainer() {
        FolmeAnimUtils.setStateImmediately(audioProgressBarContainer, animState)
    }

    fun setupCoverAndTitle() {
        title.setOriginText(resources.getString(R.string.melmeza_detail_header_no_song))

        // 设置裁剪
        cover.outlineProvider = object : ViewOutlineProvider() {
            private val radius =
                context.resources.getDimensionPixelSize(R.dimen.melmeza_detail_header_cover_radius)

            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        cover.clipToOutline = true
    }

    /**
     * Integer division drops the leftover milliseconds, so 65999 ms becomes 65 s and formats as
     * "01:05".
     */
    fun formatTime(milliseconds: Long): String {
        val seconds = milliseconds / 1000
        return DateUtils.formatElapsedTime(seconds)
    }

    /**
     * The cover source is picked in this order: a non-empty URL, then the bitmap in the metadata,
     * then the default drawable.
     */
    fun loadCover(mediaMetaData: MediaMetaData, coverUrl: String?) {
        if (!TextUtils.isEmpty(coverUrl)) {
            // The current image serves as the placeholder, so the old cover stays visible while
            // the new one loads.
            Glide.with(context).load(coverUrl).placeholder(cover.drawable).into(cover)
        } else if (mediaMetaData.art != null) {
            cover.setImageBitmap(mediaMetaData.art)
        } else {
            cover.setImageResource(R.drawable.melmeza_cover_default)
        }
    }

    fun updatePlayButton(isPlaying: Boolean) {
        if (isPlaying) {
            play.setImageResource(R.drawable.melmeza_detail_pause)
            play.contentDescription = context.getString(R.string.melmeza_accessibility_pause)
            CirculateLog.logDebug(TAG, "updateLocalPlayButton:set PLAYED")
        } else {
            play.setImageResource(R.drawable.melmeza_detail_play)
            play.contentDescription = context.getString(R.string.melmeza_accessibility_play)
            CirculateLog.logDebug(TAG, "updateLocalPlayButton:set PAUSED")
        }
    }

    /**
     * 0 shows loop, 1 random and 2 repeat; null or any other value leaves the icon and description
     * unchanged.
     */
    fun updateLoopMode(mode: Int?) {
        when (mode) {
            0 -> {
                loopMode.setImageResource(R.drawable.melmeza_detail_loop)
                loopMode.contentDescription = context.getString(R.string.remote_speaker_loop)
            }

            1 -> {
                loopMode.setImageResource(R.drawable.melmeza_detail_random)
                loopMode.contentDescription = context.getString(R.string.remote_speaker_random)
            }

            2 -> {
                loopMode.setImageResource(R.drawable.melmeza_detail_repeat)
                loopMode.contentDescription = context.getString(R.string.remote_speaker_repeat)
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names, so this acts on whatever views are
     * passed in, and a null view is skipped.
     */
    fun updateMediaButtons(
        mode: ImageView?,
        prev: ImageView?,
        play: ImageView?,
        next: ImageView?,
        list: ImageView?,
        mediaMetaData: MediaMetaData?
    ) {
        // Both arguments receive the same flag at every call site, so a disabled button is also
        // dimmed to 0.4 alpha.
        fun ImageView.configureButton(condition: Boolean, enabled: Boolean) {
            isEnabled = condition
            alpha = if (enabled) 1.0f else 0.4f
        }

        fun ImageView.setDisabled() {
            isEnabled = false
            alpha = 0.4f
        }

        if (mediaMetaData != null) {
            CirculateLog.logDebug(TAG,"updateMediaButtons isCanPlay = $canPlay, isSupLast = $supLast, isSupNext = $supNext mediaMetaData = $mediaMetaData")
            mode?.configureButton(supLoopType, supLoopType)
            play?.configureButton(canPlay, canPlay)
            prev?.configureButton(supLast, supLast)
            next?.configureButton(supNext, supNext)
            list?.configureButton(supPlayList, supPlayList)
        } else {
            mode?.setDisabled()
            prev?.setDisabled()
            play?.apply {
                isEnabled = true
                setImageResource(R.drawable.melmeza_detail_play)
                contentDescription = this@BaseAudioControlView.context.getString(R.string.melmeza_accessibility_play)
            }
            next?.setDisabled()
            list?.setDisabled()
        }
        CirculateLog.logDebug(
            TAG,
            "updateMediaButtons mode.alpha:${mode?.alpha},prev.alpha:${prev?.alpha},next.alpha:${next?.alpha},list.alpha:${list?.alpha}"
        )
    }

    fun updateProgress(
        mediaMetaData: MediaMetaData?,
        duration: Long,
        position: Long
    ) {
        if (mediaMetaData != null) {
            audioProgressBar.isEnabled = true
            audioProgressBar.max = 100
            // The bar runs from 0 to 100, so the position becomes a percentage; for example, 30000
            // ms of 120000 ms gives 25.
            val progress = (position.toFloat() / duration * 100).toInt()
            // The false argument asks the seek bar not to animate the jump.
            audioProgressBar.setProgress(progress, false)

            mediaElapsedTime.text = formatTime(position)
            mediaTotalTime.text = formatTime(duration)
        } else {
            audioProgressBar.isEnabled = false
            audioProgressBar.progress = 0
            mediaElapsedTime.text = formatTime(0)
            mediaTotalTime.text = formatTime(0)
        }
    }

    fun updateTitle(mediaMetaData: MediaMetaData?) {
        if (mediaMetaData != null) {
            title.setOriginText(mediaMetaData.getTitleText(context))
            subTitle.visibility = View.VISIBLE
            subTitle.setOriginText(mediaMetaData.getArtistAlbumText())
            // Visibility is finally decided by this text: an empty artist and album line hides the
            // subtitle.
            val subTitleText = mediaMetaData.getArtistAlbumText()
            if (TextUtils.isEmpty(subTitleText)) {
                subTitle.visibility = View.GONE
            } else {
                subTitle.visibility = View.VISIBLE
                subTitle.setOriginText(subTitleText)
            }
        } else {
            title.setOriginText(resources.getString(R.string.melmeza_detail_header_no_song))
            subTitle.visibility = View.GONE
        }
    }

    fun setAnim() {
        loopMode.setTouchAnim()
        play.setTouchAnim()
        prev.setTouchAnim()
        next.setTouchAnim()
        list.setTouchAnim()
    }

    /**
     * Lets the title wrap onto two lines and swaps in the large-font margins and group height; the
     * layout params are changed in place.
     */
    fun setLargeFontMode() {
        title.isSingleLine = false
        title.maxLines = 2
        (coverContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = resources.getDimension(R.dimen.sound_control_list_cover_margin_large_font_mode).toInt()
            bottomMargin = resources.getDimension(R.dimen.sound_control_list_cover_margin_large_font_mode).toInt()
        }
        layoutView.layoutParams.height = resources.getDimension(R.dimen.sound_control_list_group_height_large_font_mode).toInt()
    }

    companion object {
        private const val TAG = "BaseAudioControlView"
    }
}
