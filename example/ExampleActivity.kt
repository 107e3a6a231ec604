/*
 * Walks a merchant activity through the SDK when it is created: init, listing UPI apps, the
 * registration check, and then a checkout page and a UPI-intent transaction. Each of the last two
 * is started through a Host.Launcher with its own request code. Results come back in
 * onActivityResult, which prints the request code, OK or CANCELED, and the result extras.
 */
package example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valdano.intent.sdk.api.PhonePeKt
import com.valdano.intent.sdk.api.ShowPhonePeCallback
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode

/** The example merchant app: calls the SDK and prints each answer and result. */
class ExampleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        println("init: " + PhonePeKt.init(this, "EXAMPLEMERCHANT", "flow-1", appId = "example-app"))
        val upiApps = PhonePeKt.getUpiApps()
        println("UPI apps: $upiApps")
        PhonePeKt.isUPIAccountRegistered(object : ShowPhonePeCallback {
            override fun onResponse(show: Boolean) = println("isUPIAccountRegistered: $show")
        })
        PhonePeKt.startCheckoutPage(this, "token-page", "order-1", Host.Launcher(this, 1))
        // first() throws when no UPI app is installed, so ExampleRun installs one before it builds
        // this activity.
        val request = TransactionRequest("order-2", "token-upi", UpiIntentPaymentMode(upiApps.first().packageName))
        PhonePeKt.startTransaction(this, request, Host.Launcher(this, 2))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        println("result of request $requestCode: ${if (resultCode == RESULT_OK) "OK" else "CANCELED"} ${data?.extras}")
}
