/*
 * Holds the SDK's current data factory and the calls made on it: UPI app lookup through the
 * registered abc.d, the sandbox check, and posts to the payment server. A post runs on an IO
 * coroutine. It gives the callback the parsed JSON answer, or null on any exception, on that
 * background thread.
 */
package aag

import aah.a_2
import abc.d
import com.valdano.intent.sdk.api.PhonePeInitException
import com.valdano.intent.sdk.api.UPIApplicationInfo
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object m {
    @JvmField
    var b_2: f? = null

    /**
     * Throws PhonePeInitException while b_2 is null; CoreTest sets it to null to test this.
     */
    fun a(): f = b_2 ?: throw PhonePeInitException("SDK is not initialized, call PhonePeKt.init first")

    fun b(factory: f, flowId: String) {
        f.a("flowId", flowId)
    }

    fun d(factory: f) = f.a("merchantSdkEnv") == PhonePeEnvironment.SANDBOX

    fun b(factory: f): List<UPIApplicationInfo> {
        val packageManager = f.a.packageManager
        return factory.a(d::class.java).a(null)
            .map { it.activityInfo.applicationInfo }
            .distinctBy { it.packageName }
            .map { UPIApplicationInfo(it.packageName, packageManager.getApplicationLabel(it).toString()) }
    }

    /** The installed [packageName] answers a `upi://pay` link. */
    fun a(factory: f, packageName: String) = factory.a(d::class.java).a(packageName).isNotEmpty()

    /** Sends [request] to the payment server off the main thread; [callback] gets the answer, or null. */
    fun a(factory: f, request: aas.m, callback: (JSONObject?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val answer = try {
                // The BaseUrl system property, which the tests set, takes precedence over the
                // environment's baseUrl; the request path is appended, for example base +
                // "events".
                val base = System.getProperty("com.valdano.android.sdk.BaseUrl")
                    ?: (f.a("merchantSdkEnv") as PhonePeEnvironment).baseUrl
                val connection = URL(base + request.a).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                request.d()?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
                connection.outputStream.use { it.write(request.c().toString().toByteArray()) }
                // inputStream throws for an error status of 400 or above, so such answers also end
                // as null, as does a body that is not a JSON object.
                JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            } catch (e: Exception) {
                a_2.c("NetworkHandler", "request ${request.a} failed: $e")
                null
            }
            callback(answer)
        }
    }
}
