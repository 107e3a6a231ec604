/*
 * The events request's body adds the app id, the stored KEY_PRIMER_TOKEN value and the events
 * array to the merchant id.
 */
package aas

import aag.f
import org.json.JSONArray
import org.json.JSONObject

/** Sends queued analytics events. */
class n(private val events: List<JSONObject>) : m("events") {
    override fun c() = super.c()
        .put("appId", f.a("com.valdano.android.sdk.AppId"))
        .put("token", f.a("KEY_PRIMER_TOKEN"))
        .put("events", JSONArray(events))
}
