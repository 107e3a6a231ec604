/*
 * Each payment mode serializes to JSON holding its type name and its own fields. toString returns
 * that JSON text, which aal.b passes on as the pay request's mode.
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import org.json.JSONObject

enum class PaymentModeType { PAY_PAGE, UPI_INTENT, PPE_INTENT }

abstract class PaymentMode(private val type: PaymentModeType) {
    fun getType() = type
    open fun getJsonRepresentation(): JSONObject? = JSONObject().put("type", type.name)
    override fun toString() = getJsonRepresentation().toString()
}

object PayPagePaymentMode : PaymentMode(PaymentModeType.PAY_PAGE)

/** Opens the UPI app [targetApp] (its package name). */
class UpiIntentPaymentMode(val targetApp: String) : PaymentMode(PaymentModeType.UPI_INTENT) {
    /**
     * For example {"type":"UPI_INTENT","targetApp":"com.upi.one"}.
     */
    override fun getJsonRepresentation() = super.getJsonRepresentation()?.put("targetApp", targetApp)
}

class PpeIntentPaymentMode(
    private val oneClickPay: Boolean = false,
    private val instrumentConstraints: String? = null
) : PaymentMode(PaymentModeType.PPE_INTENT) {
    /**
     * A null instrumentConstraints removes that key rather than storing null.
     */
    override fun getJsonRepresentation() = super.getJsonRepresentation()
        ?.put("oneClickPay", oneClickPay)?.put("instrumentConstraints", instrumentConstraints)
}
