/*
 * Holds a status, a numeric code and a message; the document may be null.
 */
package com.valtarel.mobile.model.response

data class OtpErrorResponse(
    val status: String,
    val code: Long,
    val message: String,
    val document: String?
)
