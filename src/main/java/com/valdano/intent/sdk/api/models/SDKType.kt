/*
 * Kinds of SDK; name gives each constant as text, for example FLUTTER.
 */
package com.valdano.intent.sdk.api.models

enum class SDKType { NATIVE, REACT_NATIVE, FLUTTER }
