package aag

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
}
