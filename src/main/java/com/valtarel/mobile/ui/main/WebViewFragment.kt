/*
 * The fragment shows a page in a WebView. newInstance stores the address in the arguments under
 * KEY_URL, and onViewCreated loads it. It must be created through newInstance, since without that
 * argument requireArguments or the !! throws.
 */
package com.valtarel.mobile.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valtarel.mobile.BaseFragment
import com.valtarel.mobile.R

val KEY_URL = "url"

/**
 * Shows the page of a menu entry; the address comes in the arguments under KEY_URL.
 */
class WebViewFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.app_name))
        val webView = view.findViewById<WebView>(R.id.webView)
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(requireArguments().getString(KEY_URL)!!)
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String) =
            WebViewFragment().apply {
                arguments = Bundle().apply { putString(KEY_URL, url) }
            }
    }
}
