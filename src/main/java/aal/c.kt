package aal

import aag.f
import abc.g

object c {
    /** Posts the transaction-started event. */
    fun a(
        impl: a_2, dataFactory: f, orderId: String, targetApp: String?, paymentMode: String,
        request: String, flow: g, ppeInstrumentType: Int
    ) {
        aag.b.c(
            dataFactory, "TRANSACTION_STARTED", mapOf(
                "impl" to impl.a, "orderId" to orderId, "targetApp" to targetApp, "paymentMode" to paymentMode,
                "request" to request, "flow" to flow.name, "ppeInstrumentType" to ppeInstrumentType
            )
        )
    }
}
