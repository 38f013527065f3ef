/*
 * Holds a status and a message, with the code stored as a String rather than a Long.
 */
package com.valtarel.mobile.model.response

data class OtpGenerateResponse(
    val status: String,
    val code: String,
    val message: String
)
