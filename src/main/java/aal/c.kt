/*
 * Posts a TRANSACTION_STARTED event through PhonePeKt.postEvent carrying the order, target app,
 * payment mode, request text, flow name and impl name; a null targetApp goes in as null.
 */
package aal

import aag.f
import abc.g
import com.valdano.intent.sdk.api.PhonePeKt

object c {
    /** Posts the transaction-started event. */
    fun a(
        impl: a_2, dataFactory: f, orderId: String, targetApp: String?, paymentMode: String,
        request: String, flow: g, ppeInstrumentType: Int
    ) {
        PhonePeKt.postEvent(
            "TRANSACTION_STARTED", mapOf(
                "impl" to impl.a, "orderId" to orderId, "targetApp" to targetApp, "paymentMode" to paymentMode,
                "request" to request, "flow" to flow.name, "ppeInstrumentType" to ppeInstrumentType
            )
        )
    }
}
