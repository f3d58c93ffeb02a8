/*
 * Follows device rotation and locks the activity to whichever of four orientations the sensor
 * reports, sharing state with a FullscreenController. Each reading is bucketed into an
 * Orientation. While the controller waits for a target orientation, readings only end that wait
 * once the device reaches the target. Otherwise each change of bucket updates the controller's
 * current orientation and requests the matching screen orientation from the activity, if the
 * activity is still available.
 */
package com.dailymotion.player.android.sdk.webview.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

public final class FullscreenOrientationListener extends OrientationEventListener {
    public final FullscreenController controller;

    public FullscreenOrientationListener(FullscreenController controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        // Map the sensor angle to a coarse orientation; angles near 0/360 count as portrait.
        Orientation orientation;
        // The listener reports an unknown orientation when the device lies flat.
        if (degrees == ORIENTATION_UNKNOWN) {
            orientation = Orientation.UNSPECIFIED;
        } else if (degrees >= 20 && degrees <= 339) {
            if (160 < degrees && degrees < 200) {
                orientation = Orientation.REVERSE_PORTRAIT;
            } else if (250 < degrees && degrees < 290) {
                orientation = Orientation.LANDSCAPE;
            } else if (70 < degrees && degrees < 110) {
                orientation = Orientation.REVERSE_LANDSCAPE;
            } else {
                orientation = Orientation.UNSPECIFIED;
            }
        } else {
            orientation = Orientation.PORTRAIT;
        }
        // While waiting, no orientation is requested. A matching reading ends the wait and records
        // the target as current, so the next identical reading is not treated as a change.
        if (controller.waitingForTarget) {
            Orientation target = controller.targetOrientation;
            if (orientation == target) {
                controller.waitingForTarget = false;
                controller.currentOrientation = target;
                return;
            }
            return;
        }
        // UNSPECIFIED readings reach the default case and leave both the recorded and requested
        // orientation untouched.
        if (orientation != controller.currentOrientation) {
            Activity activity = controller.activityRef.get();
            if (activity != null) {
                switch (orientation) {
                    case PORTRAIT:
                        controller.currentOrientation = Orientation.PORTRAIT;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        return;
                    case REVERSE_PORTRAIT:
                        controller.currentOrientation = Orientation.REVERSE_PORTRAIT;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        return;
                    case LANDSCAPE:
                        controller.currentOrientation = Orientation.LANDSCAPE;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        return;
                    case REVERSE_LANDSCAPE:
                        controller.currentOrientation = Orientation.REVERSE_LANDSCAPE;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
