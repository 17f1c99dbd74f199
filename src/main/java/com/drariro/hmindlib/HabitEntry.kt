package com.drariro.hmindlib

/**
 * A habit shown on screen, told when the service reports its permission granted or required.
 */
interface HabitEntry {
    fun onPermissionGranted()

    fun onPermissionRequired()
}
