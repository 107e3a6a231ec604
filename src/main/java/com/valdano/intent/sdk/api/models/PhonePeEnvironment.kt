package com.valdano.intent.sdk.api.models

/** Each environment gives the address of its payment server. */
enum class PhonePeEnvironment(val baseUrl: String) {
    RELEASE("https://pg.valdano.com/"),
    SANDBOX("https://pg-sandbox.valdano.com/")
}
