// Stand-in for the Dailymotion player SDK's error (the SDK is not served here).
package com.dailymotion.player.android.sdk.webview.error

class PlayerError(val code: String?)
