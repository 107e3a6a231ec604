/*
 * The validate request sends the phone hash beside the merchant id.
 */
package aas

import aag.f

class q(private val dataFactory: f, private val phoneHash: String) : m("validate") {
    override fun c() = super.c().put("phoneHash", phoneHash)
}
