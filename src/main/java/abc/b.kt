package abc

import com.valdano.intent.sdk.api.PhonePeKt

object b {
    /** Posts the SDK_API_CALLED event of isUPIAccountRegistered, with [params] when given. */
    fun a(params: Map<String, Any?>?) {
        PhonePeKt.postEvent("SDK_API_CALLED", mapOf("sdkApiName" to "IS_UPI_ACCOUNT_REGISTERED") + params.orEmpty())
    }
}
