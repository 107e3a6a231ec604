package com.valdano.intent.sdk.api.models.transaction.primitive

/** A null [targetAppPackageName] opens the pay page. */
data class TransactionRequest(val orderId: String, val token: String, val targetAppPackageName: String? = null)
