package abc

import aag.m
import aah.a_2

object b {
    /** Posts the SDK_API_CALLED event of isUPIAccountRegistered, with [params] when given. */
    fun a(params: Map<String, Any?>?) {
        val dataFactory = m.a()
        try {
            val analyticsManager = dataFactory.a(aag.b::class.java) as aag.b
            val event = analyticsManager.a("SDK_API_CALLED")
            event.b("sdkApiName", "IS_UPI_ACCOUNT_REGISTERED")
            params?.forEach { (key, value) -> event.b(key, value) }
            analyticsManager.b(event)
        } catch (e: Exception) {
            a_2.c("EventDebug", "error in send event")
        }
    }
}
