package com.miui.circulate.world.sticker.api

/**
 * The answer of a sticker fetch: the fetched body, or the reason it failed.
 */
sealed class ApiResponse<T>

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()

data class ApiErrorResponse<T>(val errorMessage: String) : ApiResponse<T>()
