/*
 * Each intent, whether at creation or delivered again through onNewIntent, sends one pay request
 * built from the data_factory and request extras. The answer comes back on a background thread and
 * is handled on the UI thread. An empty url cancels; otherwise the url goes to the target app or
 * loads in a WebView. Every outcome leaves through finish(resultCode, data), which sets the result
 * before finishing.
 */
package com.valdano.intent.sdk.ui.b2bPg

import aag.f
import aag.m
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Sends the pay request, then opens the answer's link in the target app and returns its result, or
 * shows the pay page and returns RESULT_OK once it reaches the redirect URL.
 */
class B2bPgActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pay(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        pay(intent)
    }

    private fun pay(intent: Intent) {
        val targetApp = intent.getStringExtra("openIntentWithApp")
        // The factory extra unparcels to m.a(), the current factory, since f writes nothing into
        // the parcel.
        m.a(intent.getParcelableExtra<f>("data_factory")!!, intent.getSerializableExtra("request") as aax.a_2) { answer ->
            runOnUiThread {
                val url = answer?.optString("url")
                if (url.isNullOrEmpty()) {
                    // A null answer from a failed request and an answer without a url both cancel.
                    finish(RESULT_CANCELED, null)
                } else if (targetApp != null) {
                    startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(targetApp), 1)
                } else {
                    val redirectUrl = answer.optString("redirectUrl")
                    setContentView(WebView(this).apply {
                        webViewClient = object : WebViewClient() {
                            override fun onPageStarted(view: WebView, pageUrl: String, favicon: Bitmap?) {
                                // This is a prefix match, so a redirect URL that carries extra
                                // query parameters also finishes with RESULT_OK.
                                if (pageUrl.startsWith(redirectUrl)) finish(RESULT_OK, null)
                            }
                        }
                        loadUrl(url)
                    })
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = finish(resultCode, data)

    private fun finish(resultCode: Int, data: Intent?) {
        setResult(resultCode, data)
        finish()
    }
}
