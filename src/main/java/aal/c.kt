package aal

import aag.f
import aah.a_2
import abc.g

object c {
    /** Posts the transaction-started event. */
    fun a(
        impl: aal.a_2, dataFactory: f, orderId: String, targetApp: String?, paymentMode: String,
        request: String, flow: g, ppeInstrumentType: Int
    ) {
        try {
            val analyticsManager = dataFactory.a(aag.b::class.java) as aag.b
            val event = analyticsManager.a("TRANSACTION_STARTED")
            mapOf(
                "impl" to impl.a, "orderId" to orderId, "targetApp" to targetApp, "paymentMode" to paymentMode,
                "request" to request, "flow" to flow.name, "ppeInstrumentType" to ppeInstrumentType
            ).forEach { (key, value) -> event.b(key, value) }
            analyticsManager.b(event)
        } catch (e: Exception) {
            a_2.c("EventDebug", "error in send event")
        }
    }
}
