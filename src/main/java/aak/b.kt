package aak

import aag.f
import aam.i
import abc.d

object b {
    /** Registers the SDK's parts in [dataFactory]. */
    fun a(dataFactory: f) {
        dataFactory.a(aag.b::class.java, aag.b())
        dataFactory.a(i::class.java, i(dataFactory))
        dataFactory.a(d::class.java, d())
    }
}
