package example

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * The example's Android host on Robolectric (the tests use it too): installs apps on the device, runs
 * the main looper, and does what the device does with the activities that the SDK starts.
 */
object Host {
    fun install(packageName: String, answersUpi: Boolean, version: Long = 1) {
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.installPackage(PackageInfo().apply {
            this.packageName = packageName
            longVersionCode = version
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = "$packageName label"
            }
        })
        if (answersUpi) {
            val activity = ComponentName(packageName, "$packageName.Pay")
            packageManager.addActivityIfNotPresent(activity)
            packageManager.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("upi")
            })
        }
    }

    fun await(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        error("timed out")
    }

    /**
     * Runs what [merchant] last started for a result in B2bPgActivity: the UPI app that its link opens
     * answers RESULT_OK with "Status" SUCCESS, the pay page is followed to its redirect URL. The
     * merchant gets the result. Returns the app and link, or the page, that was opened.
     */
    fun run(merchant: Activity): String? {
        val started = shadowOf(merchant).nextStartedActivityForResult
        val pg = Robolectric.buildActivity(B2bPgActivity::class.java, started.intent).setup().get()
        val page = { pg.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView? }
        await { pg.isFinishing || page() != null || shadowOf(pg).peekNextStartedActivityForResult() != null }
        val link = shadowOf(pg).nextStartedActivityForResult?.intent
        val opened = if (link != null) {
            shadowOf(pg).receiveResult(link, Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
            "${link.`package`} ${link.dataString}"
        } else page()?.let { web ->
            val url = shadowOf(web).lastLoadedUrl
            val redirectUrl = Regex("href=\"([^\"]+)\"").find(URL(url).readText())!!.groupValues[1]
            shadowOf(web).webViewClient.onPageStarted(web, redirectUrl, null)
            url
        }
        shadowOf(merchant).callOnActivityResult(started.requestCode, shadowOf(pg).resultCode, shadowOf(pg).resultIntent)
        return opened
    }

    /** A merchant's launcher: starts the intent from [activity] for a result with [requestCode]. */
    class Launcher(private val activity: Activity, private val requestCode: Int) : ActivityResultLauncher<Intent>() {
        override fun launch(input: Intent, options: ActivityOptionsCompat?) = activity.startActivityForResult(input, requestCode)

        override fun unregister() {}

        override val contract get() = ActivityResultContracts.StartActivityForResult()
    }
}
