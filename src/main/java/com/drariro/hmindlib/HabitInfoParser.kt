package com.drariro.hmindlib

import org.json.JSONObject

/**
 * Builds HabitInfo from the service's task JSON. A missing key reads as "", 0 or false.
 */
object HabitInfoParser {

    fun parse(json: JSONObject): HabitInfo = HabitInfo(
        id = json.optString("id"),
        taskId = json.optString("task_id"),
        sceneName = json.optString("scene_name"),
        category = json.optString("category"),
        state = json.optInt("state"),
        title = json.optString("title"),
        description = json.optString("description"),
        descriptionConflict = json.optString("description_conflict"),
        descriptionButton = json.optString("description_button"),
        isConflict = json.optBoolean("is_conflict"),
        lastUpdateTime = json.optLong("last_update_time"),
        jsonStr = json.toString()
    )

    /**
     * Unresolved tasks come in the same form; their state is one of the unresolved states (0, 3).
     */
    fun parseUnresolved(json: JSONObject): HabitInfo = parse(json)
}
