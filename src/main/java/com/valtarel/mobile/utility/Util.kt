/*
 * isValidEmail rejects empty text and otherwise requires the whole string to match Android's email
 * pattern; isNotEmpty is a plain length check.
 */
package com.valtarel.mobile.utility

import android.util.Patterns

class Util {
    companion object{
        fun isValidEmail(email: String): Boolean {
            return email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        fun isNotEmpty(text: String): Boolean {
            return text.isNotEmpty()
        }

    }
}
