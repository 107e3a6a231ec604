/*
 * Chooses the payment mode from targetAppPackageName and posts the transaction-started event
 * through c. It also builds the intent that starts B2bPgActivity, carrying the data factory, the
 * pay request and the target app.
 */
package aal

import aag.f
import abc.g
import android.content.Context
import android.content.Intent
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PayPagePaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity

/** Builds primitive transactions: a UPI intent to targetAppPackageName, or the pay page when it is null. */
class b {
    private fun mode(request: TransactionRequest) =
        request.targetAppPackageName?.let { UpiIntentPaymentMode(it) } ?: PayPagePaymentMode

    fun a(dataFactory: f, request: TransactionRequest) {
        // The last argument, ppeInstrumentType, is 0 for the pay page and 3 when a target app is
        // named.
        c.a(
            a_2(), dataFactory, request.orderId, request.targetAppPackageName, mode(request).getType().name,
            request.toString(), g.PG_PAY_V2, if (request.targetAppPackageName == null) 0 else 3
        )
    }

    fun a(context: Context, dataFactory: f, request: TransactionRequest): Intent {
        val paymentMode = mode(request)
        // CLEAR_TOP with SINGLE_TOP reuses a B2bPgActivity that is already running; it then gets
        // this intent in onNewIntent and pays again.
        return Intent(context, B2bPgActivity::class.java)
            .putExtra("data_factory", dataFactory)
            .putExtra("request", aax.a_2(request.token, paymentMode.toString(), paymentMode.getType().name, null))
            .putExtra("openIntentWithApp", request.targetAppPackageName)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
}
