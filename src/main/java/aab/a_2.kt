/*
 * Adapts a JSON server answer to a ShowPhonePeCallback; a null answer, or one without a true
 * "show", gives false.
 */
package aab

import com.valdano.intent.sdk.api.ShowPhonePeCallback
import org.json.JSONObject

class a_2(private val callback: ShowPhonePeCallback) : (JSONObject?) -> Unit {
    override fun invoke(answer: JSONObject?) = callback.onResponse(answer?.optBoolean("show") == true)
}
