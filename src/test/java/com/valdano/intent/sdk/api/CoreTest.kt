/*
 * Checks the SDK calls that answer at once from the package manager or the shared store. They run
 * against packages that Host.install puts on the Robolectric device, and must throw before init.
 */
package com.valdano.intent.sdk.api

import aag.f
import aag.m
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import example.Host.install
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CoreTest : SdkTest() {
    @Test
    fun initStoresWhatTheSdkReads() {
        initSdk(PhonePeEnvironment.SANDBOX, "app-1")
        assertEquals("M1", f.a("com.valdano.android.sdk.MerchantId"))
        assertEquals(PhonePeEnvironment.SANDBOX, f.a("merchantSdkEnv"))
        assertEquals("app-1", f.a("com.valdano.android.sdk.AppId"))
        assertEquals("flow-1", f.a("flowId"))
    }

    @Test
    fun getUpiAppsListsOnlyAppsThatAnswerUpiLinks() {
        install(UPI_APP, true)
        // com.other is installed but answers no upi link, so it must not be listed.
        install("com.other", false)
        initSdk()
        assertEquals(listOf(UPIApplicationInfo(UPI_APP, "$UPI_APP label")), PhonePeKt.getUpiApps())
    }

    @Test
    fun installChecksWithAndWithoutStrictCheck() {
        install("com.google.android.apps.nbu.paisa.user", true)
        // This package is installed without a upi intent filter: it is found without the strict
        // check but not with it.
        install("net.one97.paytm", false)
        initSdk()
        assertTrue(PhonePeKt.isGooglePayAppInstalled(false))
        assertTrue(PhonePeKt.isGooglePayAppInstalled(true))
        assertTrue(PhonePeKt.isPayTMAppInstalled(false))
        assertFalse(PhonePeKt.isPayTMAppInstalled(true))
        assertFalse(PhonePeKt.isPhonePeAppInstalled(false))
        assertFalse(PhonePeKt.isPhonePeAppInstalled(true))
        // initSdk defaults to RELEASE, and abc.m.b gives this package for RELEASE.
        install("com.valdano.app", true)
        assertTrue(PhonePeKt.isPhonePeAppInstalled(true))
    }

    @Test
    fun phonePeAppVersionCode() {
        initSdk()
        // -1 is what abc.m returns when the package is not installed.
        assertEquals(-1L, PhonePeKt.getPhonePeAppVersionCode())
        install("com.valdano.app", false, 42)
        assertEquals(42L, PhonePeKt.getPhonePeAppVersionCode())
    }

    @Test
    fun sdkVersion() {
        assertEquals("5.0.1", PhonePeKt.getSDKVersion())
    }

    @Test
    fun callsBeforeInitThrow() {
        // Clearing b_2 puts the SDK back in its pre-init state for every call below.
        m.b_2 = null
        listOf(
            { PhonePeKt.getUpiApps() },
            { PhonePeKt.isGooglePayAppInstalled(false) },
            { PhonePeKt.isPayTMAppInstalled(false) },
            { PhonePeKt.isPhonePeAppInstalled(false) },
            { PhonePeKt.getPhonePeAppVersionCode() },
        ).forEach { assertThrows(PhonePeInitException::class.java) { it() } }
    }
}
