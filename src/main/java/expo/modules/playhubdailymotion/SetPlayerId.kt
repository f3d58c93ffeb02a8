package expo.modules.playhubdailymotion

/**
 * Assigns the value unchanged to the view's playerId, with no checks or trimming here.
 */
private object SetPlayerId : (view: PlayHubDailymotionView, value: String) -> Unit {
  override fun invoke(view: PlayHubDailymotionView, value: String) {
    view.playerId = value
  }
}
