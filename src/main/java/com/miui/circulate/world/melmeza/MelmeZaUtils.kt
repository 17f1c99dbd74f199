package com.miui.circulate.world.melmeza

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.LiveData
import miuix.animation.property.ViewProperty

/**
 * The progress of a ProgressBar (the volume and seek bars), as a property Folme can animate.
 */
val VIEW_PROPERTY_PROGRESS: ViewProperty = object : ViewProperty("progress") {
    override fun getValue(view: View): Float = (view as ProgressBar).progress.toFloat()

    override fun setValue(view: View, value: Float) {
        (view as ProgressBar).progress = value.toInt()
    }
}

/**
 * A dimension resource in whole pixels, read through the application context.
 */
fun getDimen(id: Int): Int = AppContextHolder.context.resources.getDimensionPixelSize(id)

object MelmeZaUtils {
    @JvmStatic
    fun getDimenPixel(id: Int): Int = getDimen(id)

    @JvmStatic
    fun getVolumeProperty(): ViewProperty = VIEW_PROPERTY_PROGRESS

    /** Hands a stash out as read-only LiveData for observers. */
    @JvmStatic
    fun <T> toLiveData(data: LiveData<T>): LiveData<T> = data

    @JvmStatic
    fun <T> asLiveData(data: LiveData<T>): LiveData<T> = data
}
