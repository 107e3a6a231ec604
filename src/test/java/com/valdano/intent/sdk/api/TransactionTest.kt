package com.valdano.intent.sdk.api

import android.app.Activity
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PpeIntentPaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import example.Host
import example.Host.Launcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest as PrimitiveRequest

class TransactionTest : SdkTest() {
    /**
     * Lazy, so the activity is built on first use inside a test, which comes after `setUp` has
     * run.
     */
    private val merchant by lazy { Robolectric.buildActivity(Merchant::class.java).setup().get() }

    @Before
    fun setUp() {
        Host.install(UPI_APP, true)
        initSdk()
    }

    /** The merchant's last result, after the app or page that [requestCode]'s transaction opened has [opened]. */
    private fun assertPaid(requestCode: Int, opened: String, paidInApp: Boolean = true) {
        assertEquals(opened, Host.run(merchant))
        // Page flows expect `RESULT_OK` with null data, while app payments expect `SUCCESS`.
        assertEquals(Triple(requestCode, Activity.RESULT_OK, if (paidInApp) "SUCCESS" else null), merchant.results.last())
    }

    private fun page(token: String) = "${server.base}checkout?token=$token"

    @Test
    fun upiIntentReturnsTheAppsResultWithTheRequestCode() {
        val request = TransactionRequest("order-1", "token-1", UpiIntentPaymentMode(UPI_APP), mapOf("X-verify" to "sig"))
        PhonePeKt.startTransaction(merchant, request, 5)
        assertPaid(5, "$UPI_APP upi://pay?pa=M1@valdano&tr=token-1")
        // The request's header map reaches the pay call, and the server logs headers as lists,
        // hence `[sig]`.
        assertTrue(server.log.single { it.startsWith("pay ") }.contains("X-verify=[sig]"))
    }

    @Test
    fun ppeIntentOpensThePayApp() {
        PhonePeKt.startTransaction(merchant, TransactionRequest("order-2", "token-2", PpeIntentPaymentMode()), 6)
        // With no package given, `com.valdano.app` receives the link.
        assertPaid(6, "com.valdano.app upi://pay?pa=M1@valdano&tr=token-2")
    }

    @Test
    fun launcherGetsTheResult() {
        // Launched from `app` rather than an activity, the `Launcher` delivers the result to
        // `merchant` under request code 7.
        PhonePeKt.startTransaction(app, TransactionRequest("order-3", "token-3", UpiIntentPaymentMode(UPI_APP)), Launcher(merchant, 7))
        assertPaid(7, "$UPI_APP upi://pay?pa=M1@valdano&tr=token-3")
    }

    @Test
    fun primitiveRequestsWithAndWithoutTargetApp() {
        PhonePeKt.startTransaction(merchant, PrimitiveRequest("order-4", "token-4", UPI_APP), 8)
        assertPaid(8, "$UPI_APP upi://pay?pa=M1@valdano&tr=token-4")
        PhonePeKt.startTransaction(app, PrimitiveRequest("order-5", "token-5"), Launcher(merchant, 9))
        // Without a target app, the primitive request opens the checkout page instead of an app.
        assertPaid(9, page("token-5"), false)
    }

    @Test
    fun checkoutPageEndsWithResultOkAtTheRedirectUrl() {
        PhonePeKt.startCheckoutPage(merchant, "token-6", "order-6", 10)
        assertPaid(10, page("token-6"), false)
        PhonePeKt.startCheckoutPage(app, "token-7", "order-7", Launcher(merchant, 11))
        assertPaid(11, page("token-7"), false)
    }

    @Test
    fun serverDownCancels() {
        pointAtNothing()
        PhonePeKt.startCheckoutPage(merchant, "token-8", "order-8", 12)
        // With no server, nothing opens and the merchant gets `RESULT_CANCELED` under its request
        // code.
        assertNull(Host.run(merchant))
        assertEquals(Triple(12, Activity.RESULT_CANCELED, null), merchant.results.last())
    }
}
