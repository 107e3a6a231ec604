/*
 * Turns a JSON answer into a validity string for a UserValidityCallback: a true "valid" gives
 * VALID, and a null, missing or false one gives INVALID.
 */
package aab

import com.valdano.intent.sdk.api.UserValidityCallback
import com.valdano.intent.sdk.api.UserValidityStatus
import org.json.JSONObject

class b(private val callback: UserValidityCallback) : (JSONObject?) -> Unit {
    override fun invoke(answer: JSONObject?) =
        callback.onResponse(UserValidityStatus.getValidityStatus(answer?.optBoolean("valid") == true))
}
