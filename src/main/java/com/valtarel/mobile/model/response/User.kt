/*
 * Holds ids, company and names; Gson fills qrcodeActive from the JSON key qrcode_active.
 */
package com.valtarel.mobile.model.response

import com.google.gson.annotations.SerializedName

data class User(
    val id: Long,
    val company: Long,
    val firstname: String,
    val lastname: String,
    @SerializedName("qrcode_active")
    val qrcodeActive: Int
)
