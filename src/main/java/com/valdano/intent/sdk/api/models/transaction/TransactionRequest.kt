/*
 * A merchant's transaction: the order, the token, the payment mode and optional extra headers,
 * read through getters. As a data class, its toString and equality cover all four fields.
 */
package com.valdano.intent.sdk.api.models.transaction

import com.valdano.intent.sdk.api.models.transaction.paymentMode.PaymentMode

data class TransactionRequest(
    private val orderId: String,
    private val token: String,
    private val paymentMode: PaymentMode,
    private val headers: Map<String, String>? = null
) {
    fun getOrderId() = orderId
    fun getToken() = token
    fun getPaymentMode() = paymentMode
    fun getHeaders() = headers
}
