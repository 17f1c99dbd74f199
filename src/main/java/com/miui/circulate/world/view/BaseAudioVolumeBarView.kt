/*
 * Builds a volume row by inflating its layout, binding the container, title row, number label and
 * slider, and giving the slider a light progress drawable. A Folme state handle for the slider is
 * created at construction. setLargeFontMode raises the container height.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.miui.circulate.world.R

import miuix.animation.Folme
import miuix.animation.IStateStyle

open class BaseAudioVolumeBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Runs before the property initializers below, so the views exist when they are looked up.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.audio_volume_bar_view, this, true)
    }

    var volumeBarContainer: RelativeLayout = findViewById(R.id.volume_bar_container)
    var volumeBarTitleContainer: LinearLayout = findViewById(R.id.volume_bar_title_container)
    var volumeNum: TextView = findViewById(R.id.volume_num)
    var volumeRowSlider: MelmeZaVolumeBar = findViewById(R.id.volume_row_slider)

    /**
     * Needs volumeRowSlider, so it must stay declared after that field.
     */
    val folmeAnim: IStateStyle = Folme.useAt(volumeRowSlider).state()

    /**
     * This second init block runs after the fields are bound, which is why the slider can be used
     * here.
     */
    init {
        volumeRowSlider.progressDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.melmeza_volume_bar_progress_light, null)
    }

    fun reset() {

    }

    fun setLargeFontMode() {
        volumeBarContainer.layoutParams.height = resources.getDimension(R.dimen.melmeza_detail_header_volume_bar_height_large_font_mode).toInt()
    }

    companion object
}
