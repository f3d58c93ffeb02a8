// Stand-in for the Dailymotion player SDK's bridge target, which BridgeMessage only holds.
package com.dailymotion.player.android.sdk.webview.bridge

class BridgeTarget
