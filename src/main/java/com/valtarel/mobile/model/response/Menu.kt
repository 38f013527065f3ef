/*
 * Holds one entry's numeric id, its slug, name, url and icon strings.
 */
package com.valtarel.mobile.model.response

data class Menu(
    val id: Long,
    val slug: String,
    val name: String,
    val url: String,
    val icon: String
)
