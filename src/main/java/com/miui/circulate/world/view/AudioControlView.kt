/*
 * Builds a media-control panel by inflating a fixed layout into this FrameLayout and exposing its
 * child views as mutable properties. The init block runs once at construction and looks up each
 * child by id, so every property is assigned before outside code can read or reassign it.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.miui.circulate.world.R
import com.miui.circulate.world.melmeza.MelmeZaSeekBar

class AudioControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * These properties have no initializers, so Kotlin requires the init block to assign every one
     * of them.
     */
    var modeBut: ImageView
    var play: ImageView
    var next: ImageView
    var prev: ImageView
    var listBut: ImageView
    var layoutView: LinearLayout
    var seekBar: MelmeZaSeekBar
    var title: EllipsizeTextView
    var subTitle: EllipsizeTextView
    var appIcon: ImageView
    var coverContainer: RelativeLayout
    var coverIcon: ImageView
    var seekBarContainer: ViewGroup
    var mediaElapsedTime: TextView
    var mediaTotalTime: TextView
    var noSongHint: TextView

    init {
        // Passing true attaches the inflated views under this view, and this must happen before
        // the lookups because findViewById only searches this view's own hierarchy.
        LayoutInflater.from(context).inflate(R.layout.audio_contorl_view, this, true)
        layoutView = findViewById<LinearLayout>(R.id.audio_control_view)
        modeBut = findViewById<ImageView>(R.id.loop)
        play = findViewById<ImageView>(R.id.play)
        next = findViewById<ImageView>(R.id.next)
        prev = findViewById<ImageView>(R.id.prev)
        listBut = findViewById<ImageView>(R.id.list)
        seekBar = findViewById<MelmeZaSeekBar>(R.id.media_progress_bar)
        title = findViewById(R.id.title)
        subTitle = findViewById(R.id.subtitle)
        appIcon = findViewById<ImageView>(R.id.app_icon)
        coverContainer = findViewById(R.id.cover_container)
        coverIcon = findViewById<ImageView>(R.id.cover)
        seekBarContainer = findViewById(R.id.media_progress_bar_container)
        mediaElapsedTime = findViewById(R.id.media_elapsed_time)
        mediaTotalTime = findViewById(R.id.media_total_time)
        noSongHint = findViewById(R.id.noSongHint)
    }
}
