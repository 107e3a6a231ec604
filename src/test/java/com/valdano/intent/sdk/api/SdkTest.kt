package com.valdano.intent.sdk.api

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import org.json.JSONObject
import stubs.PgServer
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The merchant's side of the tests: a device with apps, the stand-in server, and a merchant activity. */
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

    fun install(packageName: String, answersUpi: Boolean, version: Long = 1) {
        val packageManager = shadowOf(app.packageManager)
        packageManager.installPackage(PackageInfo().apply {
            this.packageName = packageName
            longVersionCode = version
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = "$packageName label"
            }
        })
        if (answersUpi) {
            val activity = ComponentName(packageName, "$packageName.Pay")
            packageManager.addActivityIfNotPresent(activity)
            packageManager.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("upi")
            })
        }
    }

    fun initSdk(env: PhonePeEnvironment = PhonePeEnvironment.RELEASE, appId: String? = null, logging: Boolean = false) {
        assertTrue(PhonePeKt.init(app, "M1", "flow-1", env, logging, appId))
        await { aag.m.a().b().contains("sdk_config_is_should_show_enabled") }
    }

    fun await(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    /** The bodies of the requests the stand-in got on [path]. */
    fun sent(path: String) = server.log.filter { it.startsWith("$path ") }
        .map { JSONObject(it.substringAfter(" ").substringBefore("\n")) }

    fun events() = sent("events").flatMap { batch ->
        val events = batch.getJSONArray("events")
        (0 until events.length()).map { events.getJSONObject(it).put("appId", batch.opt("appId")).put("token", batch.opt("token")) }
    }

    fun queued() = (aag.m.a().a(aag.b::class.java) as aag.b).a

    fun pointAtNothing() = System.setProperty("com.valdano.android.sdk.BaseUrl", "http://127.0.0.1:1/")

    class Merchant : Activity() {
        val results = ArrayList<Pair<Int, Int>>()

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results.add(requestCode to resultCode)
        }
    }

    /** The merchant's own launcher: starts the intent from [activity] for a result. */
    class Launcher(private val activity: Activity, private val requestCode: Int) : ActivityResultLauncher<Intent>() {
        override fun launch(input: Intent, options: ActivityOptionsCompat?) = activity.startActivityForResult(input, requestCode)

        override fun unregister() {}

        override val contract get() = ActivityResultContracts.StartActivityForResult()
    }

    companion object {
        const val UPI_APP = "com.upi.one"
        val server = PgServer(0, "9999999999")
    }
}
