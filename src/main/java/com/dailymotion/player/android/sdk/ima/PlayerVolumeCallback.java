/*
 * Routes the ad manager's mute requests to the player. mute sets the player volume to 0.0 and
 * unMute sets it to 1.0, and both reach the player through the shared holder.
 */
package com.dailymotion.player.android.sdk.ima;

import com.dailymotion.player.android.sdk.PlayerView;
import com.dailymotion.player.android.sdk.ads.ima.ImaManager;

public final class PlayerVolumeCallback implements ImaManager.PlayerActionCallback {
    public final PlayerHolder holder;

    public PlayerVolumeCallback(PlayerHolder holder) {
        this.holder = holder;
    }

    @Override // com.dailymotion.player.android.sdk.ads.ima.ImaManager.PlayerActionCallback
    public final void mute() {
        // If the holder's reference returns null, the request is dropped without error.
        PlayerView player = this.holder.playerViewRef.get();
        if (player != null) {
            player.setVolume(0.0d);
        }
    }

    @Override // com.dailymotion.player.android.sdk.ads.ima.ImaManager.PlayerActionCallback
    public final void unMute() {
        PlayerView player = this.holder.playerViewRef.get();
        if (player != null) {
            player.setVolume(1.0d);
        }
    }
}
