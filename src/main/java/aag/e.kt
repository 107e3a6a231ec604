/*
 * Builds one analytics event as JSON, named when it is created.
 */
package aag

import org.json.JSONObject

/** An analytics event. */
class e(name: String) {
    @JvmField
    val a: JSONObject = JSONObject().put("eventName", name)

    fun b(key: String, value: Any?) {
        // Null goes in as JSONObject.NULL, since put with null would remove the key.
        a.put(key, value ?: JSONObject.NULL)
    }
}
