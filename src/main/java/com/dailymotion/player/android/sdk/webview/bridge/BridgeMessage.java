/*
 * Base for messages sent over the bridge. Each message holds a target, a type string and one slot
 * for each optional typed value, all set once in the constructor.
 */
package com.dailymotion.player.android.sdk.webview.bridge;

public abstract class BridgeMessage {
    public final BridgeTarget target;
    public final String type;
    public final String stringValue;
    public final Long longValue;
    public final Double doubleValue;
    public final Boolean booleanValue;

    /**
     * The base always returns an empty string, whatever type was passed to the constructor.
     */
    public String getType() {
        return "";
    }

    // Set bits in mask (4, 8, 16, 32) mark the optional values that fall back to null.
    public BridgeMessage(String type, BridgeTarget target, String stringValue, Long longValue, Double doubleValue, Boolean booleanValue, int mask) {
        this.type = type;
        this.target = target;
        // For example, mask 12 (4 | 8) nulls the string and long while keeping the double and
        // boolean; bits 1 and 2 are not read here.
        this.stringValue = (mask & 4) != 0 ? null : stringValue;
        this.longValue = (mask & 8) != 0 ? null : longValue;
        this.doubleValue = (mask & 16) != 0 ? null : doubleValue;
        this.booleanValue = (mask & 32) != 0 ? null : booleanValue;
    }
}
