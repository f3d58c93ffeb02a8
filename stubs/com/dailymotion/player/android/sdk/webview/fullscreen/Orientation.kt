// Stand-in for the Dailymotion player SDK's coarse orientations (the SDK is not served here).
package com.dailymotion.player.android.sdk.webview.fullscreen

enum class Orientation { PORTRAIT, REVERSE_PORTRAIT, LANDSCAPE, REVERSE_LANDSCAPE, UNSPECIFIED }
