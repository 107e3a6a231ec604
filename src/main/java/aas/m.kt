package aas

import aag.f
import org.json.JSONObject
import java.io.Serializable

/** A request to the payment server: path [a], JSON body [c], HTTP headers [d]. */
abstract class m(@JvmField val a: String) : Serializable {
    open fun c(): JSONObject = JSONObject().put("merchantId", f.a("com.valdano.android.sdk.MerchantId"))

    open fun d(): Map<String, String>? = null

    object b : m("config")
}
