/*
 * One UPI app: its package name and its label from the package manager.
 */
package com.valdano.intent.sdk.api

data class UPIApplicationInfo(val packageName: String, val applicationName: String)
