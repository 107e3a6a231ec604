package aag

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable

/** The data factory: the SDK's parts, its in-memory store and its preferences. */
class f(context: Context) : Parcelable {
    private val e = HashMap<Class<*>, Any>()

    init {
        a = context.applicationContext
    }

    fun <T> a(part: Class<T>): T = part.cast(e[part])

    fun a(part: Class<*>, value: Any) {
        e[part] = value
    }

    fun b(): SharedPreferences = a.getSharedPreferences("com.valdano.intent.sdk", Context.MODE_PRIVATE)

    override fun describeContents() = 0

    // Nothing is written: unparcelling gives back the factory that init made.
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    object c {
        @JvmField
        val a = HashMap<String, Any?>()
    }

    companion object {
        lateinit var a: Context

        fun a(key: String, value: Any?) {
            c.a[key] = value
        }

        fun a(key: String): Any? = c.a[key]

        @JvmField
        val CREATOR = object : Parcelable.Creator<f> {
            override fun createFromParcel(source: Parcel) = m.a()
            override fun newArray(size: Int) = arrayOfNulls<f>(size)
        }
    }
}
