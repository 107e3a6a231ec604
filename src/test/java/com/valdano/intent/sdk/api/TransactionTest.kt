package com.valdano.intent.sdk.api

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PpeIntentPaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL
import com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest as PrimitiveRequest

class TransactionTest : SdkTest() {
    private val merchant by lazy { Robolectric.buildActivity(Merchant::class.java).setup().get() }

    @Before
    fun setUp() {
        install(UPI_APP, true)
        initSdk()
    }

    /**
     * Runs what the merchant started for [requestCode] in B2bPgActivity: the app that a link opens
     * answers RESULT_OK, the pay page goes to its redirect URL. The merchant gets the result; the
     * link opened in an app is returned.
     */
    private fun pay(requestCode: Int, token: String, resultCode: Int = Activity.RESULT_OK): Intent? {
        val started = shadowOf(merchant).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode)
        val pg = Robolectric.buildActivity(B2bPgActivity::class.java, started.intent).setup().get()
        val page = { pg.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView? }
        await { pg.isFinishing || page() != null || shadowOf(pg).peekNextStartedActivityForResult() != null }
        val link = shadowOf(pg).nextStartedActivityForResult?.intent
        if (link != null) {
            assertTrue(link.dataString!!.startsWith("upi://pay") && link.dataString!!.endsWith("tr=$token"))
            shadowOf(pg).receiveResult(link, Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
            assertEquals("SUCCESS", shadowOf(pg).resultIntent.getStringExtra("Status"))
        } else page()?.let { web ->
            val url = shadowOf(web).lastLoadedUrl
            assertTrue(url.endsWith("checkout?token=$token"))
            val redirectUrl = Regex("href=\"([^\"]+)\"").find(URL(url).readText())!!.groupValues[1]
            shadowOf(web).webViewClient.onPageStarted(web, redirectUrl, null)
        }
        assertTrue(pg.isFinishing)
        shadowOf(merchant).receiveResult(started.intent, shadowOf(pg).resultCode, shadowOf(pg).resultIntent)
        assertEquals(requestCode to resultCode, merchant.results.last())
        return link
    }

    @Test
    fun upiIntentReturnsTheAppsResultWithTheRequestCode() {
        val request = TransactionRequest("order-1", "token-1", UpiIntentPaymentMode(UPI_APP), mapOf("X-verify" to "sig"))
        PhonePeKt.startTransaction(merchant, request, 5)
        assertEquals(UPI_APP, pay(5, "token-1")!!.`package`)
        assertTrue(server.log.single { it.startsWith("pay ") }.contains("X-verify=[sig]"))
    }

    @Test
    fun ppeIntentOpensThePayApp() {
        PhonePeKt.startTransaction(merchant, TransactionRequest("order-2", "token-2", PpeIntentPaymentMode()), 6)
        assertEquals("com.valdano.app", pay(6, "token-2")!!.`package`)
    }

    @Test
    fun launcherGetsTheResult() {
        PhonePeKt.startTransaction(app, TransactionRequest("order-3", "token-3", UpiIntentPaymentMode(UPI_APP)), Launcher(merchant, 7))
        assertEquals(UPI_APP, pay(7, "token-3")!!.`package`)
    }

    @Test
    fun primitiveRequestsWithAndWithoutTargetApp() {
        PhonePeKt.startTransaction(merchant, PrimitiveRequest("order-4", "token-4", UPI_APP), 8)
        assertEquals(UPI_APP, pay(8, "token-4")!!.`package`)
        PhonePeKt.startTransaction(app, PrimitiveRequest("order-5", "token-5"), Launcher(merchant, 9))
        assertNull(pay(9, "token-5"))
    }

    @Test
    fun checkoutPageEndsWithResultOkAtTheRedirectUrl() {
        PhonePeKt.startCheckoutPage(merchant, "token-6", "order-6", 10)
        assertNull(pay(10, "token-6"))
        PhonePeKt.startCheckoutPage(app, "token-7", "order-7", Launcher(merchant, 11))
        assertNull(pay(11, "token-7"))
    }

    @Test
    fun serverDownCancels() {
        pointAtNothing()
        PhonePeKt.startCheckoutPage(merchant, "token-8", "order-8", 12)
        assertNull(pay(12, "token-8", Activity.RESULT_CANCELED))
    }
}
