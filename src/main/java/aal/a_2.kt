package aal

/** The payment implementation that the transaction events name. */
class a_2 {
    @JvmField
    val a = "B2bPgV2Impl"
}
