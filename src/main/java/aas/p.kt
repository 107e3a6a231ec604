/*
 * The show request adds the stored flowId to the merchant id.
 */
package aas

import aag.f

class p(private val dataFactory: f) : m("show") {
    override fun c() = super.c().put("flowId", f.a("flowId"))
}
