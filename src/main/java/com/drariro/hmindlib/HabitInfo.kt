package com.drariro.hmindlib

/**
 * One habit as the cognition service reports it. jsonStr keeps the whole JSON it was parsed from,
 * so a state change can send it back with only the changed keys replaced.
 */
data class HabitInfo(
    val id: String,
    val taskId: String,
    val sceneName: String,
    val category: String,
    var state: Int,
    val title: String,
    val description: String,
    val descriptionConflict: String,
    val descriptionButton: String,
    val isConflict: Boolean,
    val lastUpdateTime: Long,
    val jsonStr: String
)
