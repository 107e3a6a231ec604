package abc

import aag.m

object b {
    /** Posts the SDK_API_CALLED event of isUPIAccountRegistered, with [params] when given. */
    fun a(params: Map<String, Any?>?) {
        aag.b.c(m.a(), "SDK_API_CALLED", mapOf("sdkApiName" to "IS_UPI_ACCOUNT_REGISTERED") + params.orEmpty())
    }
}
