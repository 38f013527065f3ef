package com.valtarel.mobile.model.response

/**
 * The document of a login response: the user's id and the session opened for it.
 */
data class LoginData(
    val id: Long,
    val session: String
)
