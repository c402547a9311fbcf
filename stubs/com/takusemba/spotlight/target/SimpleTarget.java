// Replacement for com.takusemba.spotlight (not served): one spotlight target (point, circle, title, description).
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.shape.Circle;

public class SimpleTarget {
    public final PointF point;
    public final Circle shape;
    public final String title, description;
    public final OnTargetStateChangedListener<SimpleTarget> listener;

    private SimpleTarget(Builder b) {
        point = b.point;
        shape = b.shape;
        title = b.title;
        description = b.description;
        listener = b.listener;
    }

    public static class Builder {
        private PointF point = new PointF();
        private Circle shape = new Circle(100);
        private String title, description;
        private OnTargetStateChangedListener<SimpleTarget> listener;

        /**
         * The activity is ignored here; the library uses it to inflate the layout that shows the
         * title and description.
         */
        public Builder(Activity activity) {
        }

        public Builder setPoint(float x, float y) {
            point = new PointF(x, y);
            return this;
        }

        public Builder setPoint(PointF p) {
            return setPoint(p.x, p.y);
        }

        /** The view's centre in window coordinates. */
        public Builder setPoint(View v) {
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            return setPoint(xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f);
        }

        public Builder setShape(Circle c) {
            shape = c;
            return this;
        }

        public Builder setTitle(String t) {
            title = t;
            return this;
        }

        public Builder setDescription(String d) {
            description = d;
            return this;
        }

        public Builder setOnSpotlightStartedListener(OnTargetStateChangedListener<SimpleTarget> l) {
            listener = l;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(this);
        }
    }
}
