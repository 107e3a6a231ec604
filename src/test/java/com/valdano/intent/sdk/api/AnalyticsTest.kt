/*
 * Checks analytics end to end against PgServer: events queue locally, go out in batches tagged
 * with the app id and flowId, and leave the queue only once the server answers. Tests poll with
 * await or sleep, because posts run on IO coroutines and the batch sender first waits 500 ms.
 */
package com.valdano.intent.sdk.api

import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PayPagePaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PpeIntentPaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import example.Host.Launcher
import example.Host.await
import example.Host.install
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

class AnalyticsTest : SdkTest() {
    private val merchant by lazy { Robolectric.buildActivity(Merchant::class.java).setup().get() }

    private fun named(name: String) = events().filter { it.getString("eventName") == name }

    @Test
    fun queuedEventsReachTheServerUnderTheAppIdAndAreDropped() {
        install(UPI_APP, true)
        initSdk(appId = "some-app")
        PhonePeKt.getUpiApps()
        PhonePeKt.startTransaction(merchant, TransactionRequest("order-1", "token-1", UpiIntentPaymentMode(UPI_APP)), 1)
        // Waiting for an empty queue means the sender has already removed the batch after the
        // server answered.
        await { named("SDK_INITIALIZED").isNotEmpty() && named("TRANSACTION_STARTED").isNotEmpty() && queued().isEmpty() }
        assertTrue(events().all { it.getString("appId") == "some-app" && it.getString("flowId") == "flow-1" })
        assertEquals("GET_UPI_APPS", named("SDK_API_CALLED").single().getString("sdkApiName"))
        val started = named("TRANSACTION_STARTED").single()
        assertEquals("token-1", started.getString("token"))
        assertEquals("order-1", started.getString("orderId"))
        assertEquals(UPI_APP, started.getString("targetApp"))
    }

    @Test
    fun initWithoutAppIdSyncsNothingAndUnsentEventsStay() {
        Thread.sleep(600) // lets the syncs that earlier tests launched end
        initSdk(logging = true)
        await { queued().isNotEmpty() }
        Thread.sleep(200)
        // The test expects init without an app id to log this and post no events batch.
        assertTrue(sent("events").isEmpty())
        assertTrue(ShadowLog.getLogsForTag("InitHandler").any { it.msg == "not syncing events in init" })
        // From here every request fails to connect, so the next send gets a null answer and the
        // events stay queued.
        pointAtNothing()
        PhonePeKt.startCheckoutPage(merchant, "token-1", "order-1", 1)
        Thread.sleep(1000)
        // Both events stay in queue order, because the failed send leaves them where they are.
        assertEquals(listOf("SDK_INITIALIZED", "TRANSACTION_STARTED"), queued().map { it.getString("eventName") })
    }

    @Test
    fun transactionStartedCarriesTheInstrumentTypeOfEachMode() {
        initSdk(appId = "some-app")
        val modes = listOf(
            UpiIntentPaymentMode(UPI_APP) to 3,
            PpeIntentPaymentMode(oneClickPay = true) to 4,
            PpeIntentPaymentMode(instrumentConstraints = "[\"UPI\"]") to 1,
            PpeIntentPaymentMode() to 2,
            PayPagePaymentMode to 0
        )
        val expected = HashMap<String, Int>()
        // Each mode starts twice, once with a request code and once with a Launcher called from
        // the application, which gives ten events; the a and b prefixes keep the order ids
        // distinct.
        modes.forEachIndexed { i, (mode, type) ->
            PhonePeKt.startTransaction(merchant, TransactionRequest("a$i", "token", mode), 1)
            PhonePeKt.startTransaction(app, TransactionRequest("b$i", "token", mode), Launcher(merchant, 1))
            expected["a$i"] = type
            expected["b$i"] = type
        }
        await { named("TRANSACTION_STARTED").size == 10 }
        // The map is keyed by order id, so the test checks the instrument type of every start, not
        // just the set of types.
        assertEquals(expected, named("TRANSACTION_STARTED").associate { it.getString("orderId") to it.getInt("ppeInstrumentType") })
    }

    @Test
    fun aFailingAnalyticsStepNeverFailsTheApi() {
        install(UPI_APP, true)
        initSdk(logging = true)
        // Replacing the analytics manager with a String makes every part.cast in f.a throw
        // ClassCastException.
        aag.m.a().a(aag.b::class.java, "not an analytics manager")
        assertEquals(UPI_APP, PhonePeKt.getUpiApps().single().packageName)
        var registered: Boolean? = null
        PhonePeKt.isUPIAccountRegistered(object : ShowPhonePeCallback {
            override fun onResponse(show: Boolean) {
                registered = show
            }
        })
        // The test expects the callback to have run with false before the call returned.
        assertEquals(false, registered)
        assertEquals(4, ShadowLog.getLogsForTag("EventDebug").count { it.msg == "error in send event" })
    }
}
