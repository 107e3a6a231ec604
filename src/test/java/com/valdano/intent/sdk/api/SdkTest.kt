/*
 * Base for the SDK tests. Before each test, the BaseUrl property points at the shared PgServer,
 * its flags are reset and its log is cleared. Helpers init the SDK, read request bodies from that
 * log and read the local event queue. The server lives in the companion object, so all tests share
 * one instance.
 */
package com.valdano.intent.sdk.api

import android.app.Activity
import android.content.Intent
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import example.Host.await
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.PgServer

/** The merchant's side of the tests: the stand-in server and a merchant activity. */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    val app = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtTheStandIn() {
        System.setProperty("com.valdano.android.sdk.BaseUrl", server.base)
        server.showEnabled = true
        server.show = true
        server.log.clear()
    }

    fun initSdk(env: PhonePeEnvironment = PhonePeEnvironment.RELEASE, appId: String? = null, logging: Boolean = false) {
        assertTrue(PhonePeKt.init(app, "M1", "flow-1", env, logging, appId))
        // Waits until the config callback has stored its flag, so that tests start after init's
        // config answer.
        await { aag.m.a().b().contains("sdk_config_is_should_show_enabled") }
    }

    /** The bodies of the requests the stand-in got on [path]. */
    fun sent(path: String) = server.log.filter { it.startsWith("$path ") }
        .map { JSONObject(it.substringAfter(" ").substringBefore("\n")) }

    /**
     * Flattens each events batch, copying the batch's appId and token onto each of its events so
     * that tests can check them per event.
     */
    fun events() = sent("events").flatMap { batch ->
        val events = batch.getJSONArray("events")
        (0 until events.length()).map { events.getJSONObject(it).put("appId", batch.opt("appId")).put("token", batch.opt("token")) }
    }

    fun queued() = aag.m.a().a(aag.b::class.java).a

    /**
     * Nothing listens on port 1, so each request fails and its callback gets null.
     */
    fun pointAtNothing() = System.setProperty("com.valdano.android.sdk.BaseUrl", "http://127.0.0.1:1/")

    class Merchant : Activity() {
        /** Each result: request code, result code and the "Status" extra. */
        val results = ArrayList<Triple<Int, Int, String?>>()

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results.add(Triple(requestCode, resultCode, data?.getStringExtra("Status")))
        }
    }

    companion object {
        const val UPI_APP = "com.upi.one"
        val server = PgServer(0, "9999999999")
    }
}
