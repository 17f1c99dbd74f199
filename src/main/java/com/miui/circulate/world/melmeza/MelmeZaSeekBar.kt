package com.miui.circulate.world.melmeza

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import kotlin.jvm.JvmOverloads

/**
 * The media progress bar of the audio control view (layout audio_contorl_view); callers use it as
 * a plain SeekBar.
 */
class MelmeZaSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : SeekBar(context, attrs, defStyleAttr)
