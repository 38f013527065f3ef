/*
 * The class wraps one private SharedPreferences file, reached through the single instance held in
 * the companion. Saves go through a shared Editor and apply(), which updates memory at once and
 * writes to disk in the background. Each getter returns a fixed default for a missing key: null, 0
 * or false. The instance is built the first time the companion is touched, so
 * MyApplication.context must be set before then.
 */
package com.valtarel.mobile.utility

import android.content.Context
import android.content.SharedPreferences
import com.valtarel.mobile.MyApplication

class PreferenceManager {
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences =
            MyApplication.context.getSharedPreferences("lupi_app", Context.MODE_PRIVATE)
        // One editor is kept and reused for every save, so each apply() writes whatever changes
        // are pending on it.
        editor = sharedPreferences.edit()
    }

    fun saveString(key: String, value: String) {
        editor.putString(key, value).apply()
    }

    fun getString(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    fun saveInt(key: String, value: Int) {
        editor.putInt(key, value).apply()
    }

    fun getInt(key: String): Int {
        return sharedPreferences.getInt(key, 0)
    }

    fun saveBool(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    fun getBool(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    companion object {

        const val KEY_BASE_URL = "base_url"
        const val KEY_USER_ID = "user_id"
        val KEY_SESSION_ID = "key_session_id"

        const val KEY_USER_INFO = "user_details_info"
        const val KEY_CURRENT_CART = "_current_cart"
        const val KEY_TEMP_CART = "_edit_cart"
        const val KEY_FAVORITE_ITEMS = "favorite_items"
        const val KEY_CUSTOMER_CODE = "customer_code"
        const val KEY_USER_DATA = "user_data"
        const val KEY_USER_LOGGED_IN = "user_logged_in"
        const val KEY_FIREBASE_REGISTER_USER = "firebase_register_user"
        const val KEY_FIREBASE_REGISTER_GENERAL = "firebase_register_general"
        const val DB_VERSION_KEY = "DB_VERSION_KEY"

        const val KEY_QR_CODE = "qr_code"




        /**
         * This is created eagerly with the companion and shared by every caller.
         */
        val instance = PreferenceManager()
    }
}
