package aah

import android.util.Log

/** The SDK's logger, silent unless logging was enabled at init. */
object a_2 {
    @JvmField
    var a = aai.b(false)

    fun a(tag: String, msg: String, throwable: Throwable?) {
        if (a.a) Log.d(tag, msg, throwable)
    }

    fun c(tag: String, msg: String) {
        if (a.a) Log.e(tag, msg)
    }
}
