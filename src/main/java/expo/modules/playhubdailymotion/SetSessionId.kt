package expo.modules.playhubdailymotion

/**
 * Assigns the value unchanged to the view's sessionId, with no checks or trimming here.
 */
private object SetSessionId : (view: PlayHubDailymotionView, value: String) -> Unit {
  override fun invoke(view: PlayHubDailymotionView, value: String) {
    view.sessionId = value
  }
}
