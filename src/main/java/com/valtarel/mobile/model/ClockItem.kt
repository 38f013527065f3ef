package com.valtarel.mobile.model

/**
 * One row of the clock, document and holiday lists; status is a drawable resource id.
 */
data class ClockItem(
    val status: Int,
    val time: String,
    val text: String
)
