package com.valtarel.mobile.model.response

import com.google.gson.annotations.SerializedName

/**
 * Response to the home call; flashMessages is absent for a user with no flash text.
 */
data class HomeMenuResponse(
    val status: String,
    val code: Long,
    val message: String,
    val menu: List<Menu>,
    @SerializedName("flash_messages")
    val flashMessages: String?,
    val user: User
)
