/*
 * Thrown by m.a() while the SDK has no data factory.
 */
package com.valdano.intent.sdk.api

class PhonePeInitException(message: String) : Exception(message)
