// Replacement for com.takusemba.spotlight (not served): told when one target is shown and closed.
package com.takusemba.spotlight;

public interface OnTargetStateChangedListener<T> {
    void onStarted(T target);

    void onEnded(T target);
}
