/*
 * Package and hash helpers: the phone's SHA-256 as lowercase hex, the pay app's package for each
 * environment, and install and version checks that map NameNotFoundException to false or -1.
 */
package abc

import aag.f
import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

object m {
    /**
     * Each byte prints as two hex digits, so the result always has 64 characters.
     */
    fun a(phone: String) =
        MessageDigest.getInstance("SHA-256").digest(phone.toByteArray()).joinToString("") { "%02x".format(it) }

    /** The pay app's package in the SDK's environment. */
    fun b(dataFactory: f) = if (aag.m.d(dataFactory)) "com.valdano.app.preprod" else "com.valdano.app"

    fun a(context: Context, packageName: String) = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun a(dataFactory: f, packageName: String) = try {
        f.a.packageManager.getPackageInfo(packageName, 0).longVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
        -1L
    }
}
