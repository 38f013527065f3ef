package com.valtarel.mobile.ui.main

/**
 * Key under which the page address is passed to WebViewFragment.
 */
val KEY_URL = "url"
