/*
 * Merchant callback types, plus the mapping from a validity flag to the string VALID or INVALID.
 */
package com.valdano.intent.sdk.api

interface UserValidityCallback {
    fun onResponse(userValidity: String)
}

fun interface ShowPhonePeCallback {
    fun onResponse(show: Boolean)
}

object UserValidityStatus {
    @JvmStatic
    fun getValidityStatus(isValid: Boolean): String = if (isValid) "VALID" else "INVALID"
}
