package com.miui.circulate.world.melmeza

// Progress values run from 0 to 1000 across the volume range [min, max]
fun progressToVolume(progress: Int, min: Int, max: Int): Int {
    // Progress 500 over the range 0..30 gives 15.
    return min + ((max - min) * (progress.toFloat() / 1000)).toInt()
}

fun volumeToProgress(curr: Int, min: Int, max: Int): Int {
    return ((curr - min).toFloat() / (max - min) * 1000).toInt()
}
