/*
 * Travels as a Serializable intent extra; its body adds the token, the mode JSON and the type, and
 * headers become HTTP request headers.
 */
package aax

/** The pay request that B2bPgActivity sends. */
class a_2(
    private val token: String,
    private val paymentMode: String,
    private val type: String,
    private val headers: Map<String, String>?
) : aas.m("pay") {
    override fun c() = super.c().put("token", token).put("paymentMode", paymentMode).put("type", type)

    override fun d() = headers
}
