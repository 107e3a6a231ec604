package aak

import aag.m
import org.json.JSONObject

object a_2 {
    /** The config callback: stores the server's show flag. */
    @JvmField
    val a: (JSONObject?) -> Unit = { answer ->
        if (answer != null) {
            m.a().b().edit()
                .putBoolean("sdk_config_is_should_show_enabled", answer.optBoolean("isShouldShowEnabled", true))
                .apply()
        }
    }
}
