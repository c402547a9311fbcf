// Replacement for com.takusemba.spotlight (not served): the round hole cut around a target.
package com.takusemba.spotlight.shape;

public class Circle {
    public final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }
}
