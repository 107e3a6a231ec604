package com.valdano.intent.sdk.api

/** Marks the SDK's public API for merchants. */
annotation class MerchantAPI
