package aag

import aah.a_2
import org.json.JSONObject

/** The analytics manager: makes events and queues them until [l] sends them. */
class b {
    @JvmField
    val a = ArrayList<JSONObject>()

    fun a(name: String) = e(name)

    fun b(event: e) {
        event.b("flowId", f.a("flowId"))
        synchronized(a) { a.add(event.a) }
    }

    companion object {
        /** Posts the event [name] with [params] through [dataFactory]; a failure is logged, never thrown. */
        fun c(dataFactory: f, name: String, params: Map<String, Any?>) {
            try {
                val analyticsManager = dataFactory.a(b::class.java)
                val event = analyticsManager.a(name)
                params.forEach { (key, value) -> event.b(key, value) }
                analyticsManager.b(event)
            } catch (e: Exception) {
                a_2.c("EventDebug", "error in send event")
            }
        }
    }
}
