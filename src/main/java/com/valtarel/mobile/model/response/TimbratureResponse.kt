/*
 * Holds a status, a numeric code, a message and a non-null string document.
 */
package com.valtarel.mobile.model.response

data class TimbratureResponse(
    val status: String,
    val code: Long,
    val message: String,
    val document: String
)
