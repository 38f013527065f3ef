/*
 * Holds a status, a numeric code, a message and a LoginData document.
 */
package com.valtarel.mobile.model.response

data class LoginResponse(
    val status: String,
    val code: Long,
    val message: String,
    val document: LoginData
)
