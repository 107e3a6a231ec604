/*
 * Tests the SDK calls that depend on the payment server: storing the config flag at init,
 * validating a phone, and asking whether the registered-account option should show. The `validate`
 * and `registered` helpers turn each callback into a blocking return: the callback adds its answer
 * to a queue, and the helper waits on that queue. Each test calls `initSdk` before the SDK calls,
 * and sets `server.showEnabled` before `initSdk` whenever that flag matters.
 */
package com.valdano.intent.sdk.api

import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import example.Host.install
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ServerTest : SdkTest() {
    private fun validate(phone: String): String {
        val answers = LinkedBlockingQueue<String>()
        PhonePeKt.validateUser(phone, object : UserValidityCallback {
            override fun onResponse(userValidity: String) {
                answers.add(userValidity)
            }
        })
        // `poll` returns null after five seconds without an answer, and `!!` then fails the test
        // instead of letting it hang.
        return answers.poll(5, TimeUnit.SECONDS)!!
    }

    private fun registered(): Boolean {
        val answers = LinkedBlockingQueue<Boolean>()
        PhonePeKt.isUPIAccountRegistered(object : ShowPhonePeCallback {
            override fun onResponse(show: Boolean) {
                answers.add(show)
            }
        })
        return answers.poll(5, TimeUnit.SECONDS)!!
    }

    @Test
    fun initStoresTheServersShowFlag() {
        server.showEnabled = false
        initSdk()
        // The default of true means this passes only if false was actually stored.
        assertFalse(aag.m.a().b().getBoolean("sdk_config_is_should_show_enabled", true))
    }

    @Test
    fun validateUserSendsOnlyTheHash() {
        initSdk()
        // Whether the answer is VALID or INVALID depends on whether the hash of the phone is among
        // the server's registered phone hashes.
        assertEquals("VALID", validate("9999999999"))
        assertEquals("INVALID", validate("8888888888"))
        assertEquals(2, sent("validate").size)
        // Mapping inside a lock on the same list keeps it from changing mid-iteration, if other
        // writers hold that lock too.
        val seen = synchronized(queued()) { queued().map { "$it" } } + server.log
        assertTrue(seen.none { it.contains("9999999999") || it.contains("8888888888") })
    }

    @Test
    fun validateUserInSandboxAndWithTheServerDown() {
        initSdk(PhonePeEnvironment.SANDBOX)
        assertEquals("VALID", validate("1234"))
        // In sandbox the answer comes back VALID without any validate request being sent.
        assertTrue(sent("validate").isEmpty())
        initSdk()
        pointAtNothing()
        // With no reachable server, validation ends in INVALID rather than failing or hanging.
        assertEquals("INVALID", validate("9999999999"))
    }

    @Test
    fun isUPIAccountRegisteredAsksTheServerWhenTheFlagIsOn() {
        initSdk()
        assertFalse(registered())
        // Before the app is installed, the answer is false and no show request is sent.
        assertTrue(sent("show").isEmpty())
        install("com.valdano.app", true)
        assertTrue(registered())
        server.show = false
        assertFalse(registered())
        // Only the two calls made after installing reached the server.
        assertEquals(2, sent("show").size)
    }

    @Test
    fun isUPIAccountRegisteredWithTheFlagOffAndInSandbox() {
        server.showEnabled = false
        install("com.valdano.app", false)
        initSdk()
        // With the flag off, the answer follows the app's install state alone, and no show request
        // is ever sent.
        assertFalse(registered())
        install("com.valdano.app", true)
        assertTrue(registered())
        assertTrue(sent("show").isEmpty())
        initSdk(PhonePeEnvironment.SANDBOX)
        // Sandbox answers true without asking the server.
        assertTrue(registered())
    }
}
