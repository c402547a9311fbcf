// Replacement for com.takusemba.spotlight (not served): told when the whole spotlight starts and ends.
package com.takusemba.spotlight;

public interface OnSpotlightStateChangedListener {
    void onStarted();

    void onEnded();
}
