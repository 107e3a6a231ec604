package abc

import aag.f
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri

/** Finds the activities that answer a `upi://pay` link, in [packageName] alone when it is given. */
class d {
    fun a(packageName: String?): List<ResolveInfo> = f.a.packageManager.queryIntentActivities(
        Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")).setPackage(packageName), 0
    )
}
