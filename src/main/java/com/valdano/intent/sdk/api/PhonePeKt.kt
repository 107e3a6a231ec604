package com.valdano.intent.sdk.api

import aag.b
import aag.f
import aag.h
import aag.l
import aag.m

import aah.a_2

import aal.c

import aam.i

import aas.p
import aas.q

import abc.g

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher

import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.SDKType
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PayPagePaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PpeIntentPaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException

object PhonePeKt {

    /**
     * Use this method to initialize SDK,
     *
     * @param context: activity or application context
     * @param merchantId: merchant id for payment
     * @param flowId: unique flow id for payment
     * @param phonePeEnvironment: [PhonePeEnvironment] for payment
     * @param enableLogging: set as `true` to enable SDK logs
     * @param appId: optional app id; events are synced during init only when it is set
     */
    @MerchantAPI
    @JvmStatic
    @JvmOverloads
    fun init(
        context: Context,
        merchantId: String,
        flowId: String,
        phonePeEnvironment: PhonePeEnvironment = PhonePeEnvironment.RELEASE,
        enableLogging: Boolean = false,
        appId: String? = null
    ): Boolean {
        // Only PhonePeInitException is turned into a false result. Any other exception propagates
        // to the caller.
        return try {
            a_2.a = aai.b(enableLogging)
            a_2.a("InitHandler", "initializing SDK with mid = $merchantId, env = $phonePeEnvironment", null)
            val dataFactory = f(context)
            m.b_2 = dataFactory
            f.c.a.clear()
            m.b(dataFactory, flowId)
            f.a("com.valdano.android.sdk.MerchantId", merchantId)
            f.a("merchantSdkEnv", phonePeEnvironment)
            f.a("com.valdano.android.sdk.AppId", appId)
            // Read back after the writes above. When no flow id was stored, the log shows "".
            val initializedFlowId = f.a("flowId") as String?
            a_2.a("InitHandler", "SDK initialized, flow id = ${initializedFlowId ?: ""}", null)
            aak.b.a(dataFactory)
            // Launched in a new IO scope that is not tied to any lifecycle. init returns true
            // before this work finishes.
            CoroutineScope(Dispatchers.IO).launch(block = h())
            m.a(dataFactory, aas.m.b, aak.a_2.a)
            // Events are synced here only for a non-null, non-empty appId.
            if (!appId.isNullOrEmpty()) {
                CoroutineScope(Dispatchers.IO).launch(block = l())
            } else {
                a_2.a("InitHandler", "not syncing events in init", null)
            }
            true
        } catch (e: PhonePeInitException) {
            a_2.c("InitHandler", "unable to init sdk : ${e.message}")
            false
        }
    }

    /**
     * Use this method to get list of UPI apps available on device.
     *
     * @return a list of [UPIApplicationInfo]
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun getUpiApps(): List<UPIApplicationInfo> {
        // The event is posted first. postEvent swallows its own failures, so it cannot stop the
        // lookup.
        postEvent("SDK_API_CALLED", mapOf("sdkApiName" to "GET_UPI_APPS"))
        return m.b(m.a())
    }

    /**
     * Use this method to validate user's account.
     *
     * @param phoneNumber: registered phone number
     * @param callback: implementation for [UserValidityCallback] to handle the result
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun validateUser(
        phoneNumber: String,
        callback: UserValidityCallback
    ) {

        postEvent(
            "SDK_API_CALLED", mapOf(
                "sdkApiName" to "VALIDATE_USER",
                "mobileNumber" to abc.m.a(phoneNumber)
            )
        )

        // When m.d holds, a valid status is reported at once, and no validate request is sent.
        if (m.d(m.a())) {
            sendValidateUserResult(
                UserValidityStatus.getValidityStatus(true), callback
            )
            return
        }

        try {
            val dataFactory = m.a()
            // only the SHA-256 hash of the phone number is sent
            val hashedPhoneNumber = abc.m.a(phoneNumber)
            m.a(
                dataFactory,
                q(dataFactory, hashedPhoneNumber),
                aab.b(callback)
            )
        } catch (e: Exception) {
            // A null exception message is recorded as "".
            postEvent("SDK_ERROR", mapOf("error" to (e.message ?: "")))
            val validityStatus = UserValidityStatus.getValidityStatus(false)
            sendValidateUserResult(validityStatus, callback)
        }
    }

    /**
     * Use this method to start transaction.
     *
     * @param activity: Activity for receiving callback
     * @param request: [TransactionRequest] for the payment
     * @param requestCode: request code for activity callback
     */
    @MerchantAPI
    @Deprecated(message = "Use startTransaction(context, request, activityResultLauncher) instead.")
    @JvmStatic
    @Throws(PhonePeInitException::class, JSONException::class)
    fun startTransaction(activity: Activity, request: TransactionRequest, requestCode: Int) {
        a_2.a("PhonePeKt", "starting transaction with request = $request", null)

        val dataFactory = m.a()
        val token = request.getToken()
        // The token is stored before the IO work below is launched and before the activity starts.
        f.a("KEY_PRIMER_TOKEN", token)

        CoroutineScope(Dispatchers.IO).launch(block = l())

        val b2bPgImpl = aal.a_2()
        // Maps the payment mode to the number passed to c.a. A UPI intent gives 3. A PPe intent
        // gives 4 when "oneClickPay" is true. Otherwise it gives 1 when "instrumentConstraints" is
        // a non-empty string, and 2 when it is not. A null payload or any other mode, such as the
        // pay page, gives 0. optBoolean returns false and optString returns "" for a missing key,
        // so a PPe payload with neither key gives 2.
        val ppeInstrumentType = if (request.getPaymentMode() is UpiIntentPaymentMode) {
            3
        } else if (request.getPaymentMode() is PpeIntentPaymentMode) {
            val payload = request.getPaymentMode().getJsonRepresentation()
            if (payload != null) {
                if (payload.optBoolean("oneClickPay")) {
                    4
                } else {
                    val instrumentConstraints = payload.optString("instrumentConstraints")
                    if (!instrumentConstraints.isNullOrEmpty()) {
                        1
                    } else {
                        2
                    }
                }
            } else 0
        } else {
            0
        }
        c.a(
            b2bPgImpl,
            dataFactory,
            request.getOrderId(),
            if (request.getPaymentMode() is UpiIntentPaymentMode) {
                (request.getPaymentMode() as UpiIntentPaymentMode).targetApp
            } else if (request.getPaymentMode() is PpeIntentPaymentMode) {
                abc.m.b(dataFactory)
            } else {
                null
            },
            request.getPaymentMode().getType().name,
            request.toString(),
            g.PG_PAY_V2,
            ppeInstrumentType
        )

        a_2.a("B2bPgV2Impl", "preparing intent", null)
        val b2bPgRequest = aax.a_2(
            request.getToken(),
            request.getPaymentMode().getJsonRepresentation().toString(),
            request.getPaymentMode().getType().name,
            request.getHeaders()
        )
        // Computed the same way as the fourth argument to c.a above, so the logged target and the
        // "openIntentWithApp" extra always agree. For pay page mode it is null, and the extra is
        // stored as null.
        val intentMode = if (request.getPaymentMode() is UpiIntentPaymentMode) {
            (request.getPaymentMode() as UpiIntentPaymentMode).targetApp
        } else if (request.getPaymentMode() is PpeIntentPaymentMode) {
            abc.m.b(dataFactory)
        } else {
            null
        }
        val bundle = Bundle()
        bundle.putParcelable("data_factory", dataFactory)
        bundle.putSerializable("request", b2bPgRequest)
        bundle.putString("openIntentWithApp", intentMode)
        val intent = Intent(activity, B2bPgActivity::class.java).apply {
            putExtras(bundle)
            // With CLEAR_TOP and SINGLE_TOP, an existing B2bPgActivity in the task is reused.
            // Activities above it are finished, and it gets the intent through onNewIntent instead
            // of a second instance being created.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        a_2.a("PhonePeKt", "starting activity with $requestCode request code", null)
        // The result arrives in the activity's onActivityResult with this request code.
        activity.startActivityForResult(intent, requestCode)
    }

    @MerchantAPI
    @Deprecated(
        message = "Use startTransaction(context, request, activityResultLauncher) instead."
    )
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun startTransaction(
        activity: Activity,
        request: com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest,
        requestCode: Int
    ) {
        a_2.a(
            "PhonePeKt",
            "starting transaction with order id = ${request.orderId} and targetAppPackageName = ${request.targetAppPackageName}",
            null
        )

        val dataFactory = m.a()
        val token = request.token
        f.a("KEY_PRIMER_TOKEN", token)

        CoroutineScope(Dispatchers.IO).launch(block = l())

        val paymentIntentBuilder = aal.b()
        paymentIntentBuilder.a(dataFactory, request)
        val intent = paymentIntentBuilder.a(activity, dataFactory, request)

        a_2.a("PhonePeKt", "starting activity with $requestCode request code", null)

        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Use this method to start transaction.
     *
     * @param context: Context for receiving callback
     * @param request: [TransactionRequest] for the payment
     * @param activityResultLauncher: ActivityResultLauncher for receiving callback
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class, JSONException::class)
    fun startTransaction(context: Context, request: TransactionRequest, activityResultLauncher: ActivityResultLauncher<Intent>) {
        a_2.a("PhonePeKt", "starting transaction with request = $request", null)

        val dataFactory = m.a()
        val token = request.getToken()
        f.a("KEY_PRIMER_TOKEN", token)

        CoroutineScope(Dispatchers.IO).launch(block = l())

        val b2bPgImpl = aal.a_2()
        // Same mapping as the Activity overload: UPI intent 3, one-click PPe 4, PPe with
        // instrumentConstraints 1, other PPe 2, anything else 0. Change both together.
        val ppeInstrumentType =
            if (request.getPaymentMode() is UpiIntentPaymentMode) {
                3
            } else if (request.getPaymentMode() is PpeIntentPaymentMode) {
                val payload = request.getPaymentMode().getJsonRepresentation()
                if (payload != null) {
                    if (payload.optBoolean("oneClickPay")) {
                        4
                    } else {
                        val instrumentConstraints =
                            payload.optString("instrumentConstraints")
                        if (!instrumentConstraints.isNullOrEmpty()) {
                            1
                        } else {
                            2
                        }
                    }
                } else 0
            } else {
                0
            }
        c.a(
            b2bPgImpl,
            dataFactory,
            request.getOrderId(),
            if (request.getPaymentMode() is UpiIntentPaymentMode) {
                (request.getPaymentMode() as UpiIntentPaymentMode).targetApp
            } else if (request.getPaymentMode() is PpeIntentPaymentMode) {
                abc.m.b(dataFactory)
            } else {
                null
            },
            request.getPaymentMode().getType().name,
            request.toString(),
            g.PG_PAY_V2,
            ppeInstrumentType
        )

        a_2.a("B2bPgV2Impl", "preparing intent", null)
        val b2bPgRequest = aax.a_2(
            request.getToken(),
            request.getPaymentMode().getJsonRepresentation().toString(),
            request.getPaymentMode().getType().name,
            request.getHeaders()
        )
        val intentMode = if (request.getPaymentMode() is UpiIntentPaymentMode) {
            (request.getPaymentMode() as UpiIntentPaymentMode).targetApp
        } else if (request.getPaymentMode() is PpeIntentPaymentMode) {
            abc.m.b(dataFactory)
        } else {
            null
        }
        val bundle = Bundle()
        bundle.putParcelable("data_factory", dataFactory)
        bundle.putSerializable("request", b2bPgRequest)
        bundle.putString("openIntentWithApp", intentMode)
        val intent = Intent(context, B2bPgActivity::class.java).apply {
            putExtras(bundle)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        a_2.a("PhonePeKt", "starting activity with activityResultLauncher", null)
        // The result is delivered to whatever callback was registered with this launcher.
        activityResultLauncher.launch(intent)
    }

    /**
     * Use this method to start transaction.
     *
     * @param context: Context for receiving callback
     * @param request: [com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest] for the payment
     * @param activityResultLauncher: ActivityResultLauncher for receiving callback
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun startTransaction(
        context: Context,
        request: com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest,
        activityResultLauncher: ActivityResultLauncher<Intent>
    ) {
        a_2.a(
            "PhonePeKt",
            "starting transaction with order id = ${request.orderId} and targetAppPackageName = ${request.targetAppPackageName}",
            null
        )

        val dataFactory = m.a()
        val token = request.token
        f.a("KEY_PRIMER_TOKEN", token)

        CoroutineScope(Dispatchers.IO).launch(block = l())

        val paymentIntentBuilder = aal.b()
        paymentIntentBuilder.a(dataFactory, request)
        val intent = paymentIntentBuilder.a(context, dataFactory, request)

        a_2.a("PhonePeKt", "starting activity with activityResultLauncher", null)

        activityResultLauncher.launch(intent)
    }

    /**
     * Use this method to start checkout page transaction using SDK UI.
     *
     * @param activity: Activity for receiving callback
     * @param token: token for the transaction
     * @param orderId: order id for the transaction
     * @param requestCode: request code for activity callback
     */
    @MerchantAPI
    @Deprecated(message = "Use startCheckoutPage(context, token, orderId, activityResultLauncher) instead.")
    @JvmStatic
    @Throws(PhonePeInitException::class, JSONException::class)
    fun startCheckoutPage(activity: Activity, token: String, orderId: String, requestCode: Int) {
        // Pay page mode gives instrument type 0 and a null "openIntentWithApp" extra in
        // startTransaction.
        startTransaction(
            activity = activity,
            request = TransactionRequest(
                orderId = orderId,
                token = token,
                paymentMode = PayPagePaymentMode
            ),
            requestCode = requestCode
        )
    }

    /**
     * Use this method to start checkout page transaction using SDK UI.
     *
     * @param context: Context for receiving callback
     * @param token: token for the transaction
     * @param orderId: order id for the transaction
     * @param activityResultLauncher: ActivityResultLauncher for receiving callback
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class, JSONException::class)
    fun startCheckoutPage(context: Context, token: String, orderId: String, activityResultLauncher: ActivityResultLauncher<Intent>) {
        // Same as the Activity variant: pay page mode, so instrument type 0 and no target app.
        startTransaction(
            context = context,
            request = TransactionRequest(
                orderId = orderId,
                token = token,
                paymentMode = PayPagePaymentMode
            ),
            activityResultLauncher = activityResultLauncher
        )
    }

    @MerchantAPI
    @JvmStatic
    fun getSDKVersion(): String {
        return "5.0.1"
    }

    /**
     * Use this method to set additional sdk info
     *
     * @param sdkType: [SDKType]
     */
    @MerchantAPI
    @JvmStatic
    fun setAdditionalInfo(sdkType: SDKType) {
        // Nothing is stored for the SDK type.
    }

    /**
     * Use this method to check if the user's UPI account is registered in PhonePe
     *
     * @param callback: implementation for [ShowPhonePeCallback] to handle the result
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun isUPIAccountRegistered(callback: ShowPhonePeCallback) {
        abc.b.a(null)

        // When m.d holds, the call short-circuits and reports true for both show and registration
        // without any further checks.
        if (m.d(m.a())) {
            sendRegistrationResultEvent(true, callback, true)
            return
        }

        val dataFactory = m.a()
        // abc.m.b(dataFactory) yields the package name passed to the install check. This is the
        // same check isPhonePeAppInstalled uses.
        if (abc.m.a(f.a, abc.m.b(dataFactory))) {
            val isRegisteredOnDefaultAccount =
                m.a(dataFactory, abc.m.b(dataFactory))

            // The flag defaults to true when it was never stored, so by default the remote show
            // check runs.
            val isShowPhonePe = dataFactory.a(i::class.java).a.b()
                .getBoolean("sdk_config_is_should_show_enabled", true)
            if (isShowPhonePe) {
                val showPhonePeCallback: ShowPhonePeCallback =
                    object : ShowPhonePeCallback {
                        override fun onResponse(show: Boolean) {
                            var answered = false
                            try {
                                sendRegistrationResultEvent(
                                    show,
                                    { answered = true; callback.onResponse(it) },
                                    isRegisteredOnDefaultAccount
                                )
                            } catch (e: Exception) {
                                postEvent(
                                    "SDK_ERROR",
                                    mapOf("error" to (e.message ?: ""))
                                )
                                // Reached for any exception in the block above. The callback gets
                                // false only if it was not reached before.
                                if (!answered) sendRegistrationResultEvent(false, callback, false)
                            }

                        }
                    }
                // The install state is checked again before the request is sent. If the app is
                // gone, the same callback object reports false, so the result event is still
                // posted.
                if (abc.m.a(f.a, abc.m.b(dataFactory))) {
                    m.a(
                        dataFactory,
                        p(dataFactory),
                        aab.a_2(showPhonePeCallback)
                    )
                } else {
                    postEvent("APP_NOT_INSTALLED")
                    showPhonePeCallback.onResponse(false)
                }
            } else {
                // With the flag off, show is taken as true, so the result depends only on
                // isRegisteredOnDefaultAccount.
                sendRegistrationResultEvent(true, callback, isRegisteredOnDefaultAccount)
            }
        } else {
            // Without the app, both values are reported as false and no request is made.
            postEvent("APP_NOT_INSTALLED")
            sendRegistrationResultEvent(false, callback, false)
        }

    }

    /**
     * Use this method to check if google pay app is installed on device
     *
     * @param strictCheck: also validates the installed package
     * @return true if Google Pay app is installed
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun isGooglePayAppInstalled(strictCheck: Boolean): Boolean {
        val dataFactory = m.a()
        val appContext = f.a
        // In strict mode the second check runs only after the package is found installed. A
        // missing app returns false without it.
        return if (strictCheck) {
            if (abc.m.a(appContext, "com.google.android.apps.nbu.paisa.user")) {
                m.a(dataFactory, "com.google.android.apps.nbu.paisa.user")
            } else {
                false
            }
        } else {
            abc.m.a(appContext, "com.google.android.apps.nbu.paisa.user")
        }
    }

    /**
     * Use this method to check if paytm app is installed on device
     *
     * @param strictCheck: also validates the installed package
     * @return true if Paytm app is installed
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun isPayTMAppInstalled(strictCheck: Boolean): Boolean {
        val dataFactory = m.a()
        val appContext = f.a
        // Strict mode adds the m.a check only for an installed package. Non-strict mode returns
        // the install check alone.
        return if (strictCheck) {
            if (abc.m.a(appContext, "net.one97.paytm")) {
                m.a(dataFactory, "net.one97.paytm")
            } else {
                false
            }
        } else {
            abc.m.a(appContext, "net.one97.paytm")
        }
    }

    /**
     * Use this method to check if phonepe app is installed on device
     *
     * @param strictCheck: also validates the installed package
     * @return true if PhonePe app is installed
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun isPhonePeAppInstalled(strictCheck: Boolean): Boolean {
        val dataFactory = m.a()
        // && short-circuits, so the m.a check runs only when the package is installed.
        return if (strictCheck) {
            (abc.m.a(f.a, abc.m.b(dataFactory))
                    && m.a(dataFactory, abc.m.b(dataFactory)))
        } else {
            abc.m.a(f.a, abc.m.b(dataFactory))
        }
    }

    /**
     * Use this method to get PhonePe app version code installed on device
     *
     * @return PhonePe app version code
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun getPhonePeAppVersionCode(): Long {
        val phonePePackageName = abc.m.b(m.a())
        // The version code is returned as a Long for the package that abc.m.b resolves.
        return abc.m.a(m.a(), phonePePackageName)
    }

    private fun sendRegistrationResultEvent(
        show: Boolean,
        callback: ShowPhonePeCallback,
        isRegistered: Boolean
    ) {
        postEvent(
            "IS_UPI_ACC_REG_SDK_RESULT_SENT", mapOf(
                "show" to show.toString(),
                "isRegistered" to isRegistered.toString()
            )
        )
        // The caller sees true only when both flags are true. For example, show = true and
        // isRegistered = false reports false, while the event still records both values
        // separately.
        callback.onResponse(show && isRegistered)
    }

    private fun sendValidateUserResult(userStatus: String, callback: UserValidityCallback) {
        postEvent(
            "VALIDATE_USER_SDK_RESULT_SENT", mapOf(
                "result" to userStatus
            )
        )
        callback.onResponse(userStatus)
    }

    // Failures while sending analytics events are logged and otherwise ignored
    internal fun postEvent(eventName: String, params: Map<String, Any?>? = null) {
        try {
            val analyticsManager = m.a().a(b::class.java)
            val event = analyticsManager.a(eventName)
            // Null params post the event with no extra keys. Null values are passed through as
            // they are.
            params?.forEach { (key, value) -> event.b(key, value) }
            analyticsManager.b(event)
        } catch (e: Exception) {
            a_2.c("EventDebug", "error in send event")
        }
    }
}
