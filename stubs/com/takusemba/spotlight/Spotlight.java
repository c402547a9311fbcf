// Replacement for com.takusemba.spotlight (not served): a dark overlay over the activity with a clear circle
// at each target in turn and the target's title and description beside it; a touch moves to the next target.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.takusemba.spotlight.target.SimpleTarget;

public class Spotlight {
    private final Activity activity;
    private int overlayColor = 0xCC000000;
    private long duration;
    private TimeInterpolator interpolator;
    private SimpleTarget[] targets = {};
    private boolean closedOnTouchedOutside;
    private OnSpotlightStateChangedListener listener;
    private int current;
    private Overlay overlay;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /** @param colorRes a colour resource id */
    public Spotlight setOverlayColor(int colorRes) {
        overlayColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = targets;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closed) {
        closedOnTouchedOutside = closed;
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        overlay = new Overlay();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setAlpha(0f);
        // Duration and interpolator shape only this fade-in; the library also uses them to open
        // and close each target's circle, which appears and vanishes here at once.
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator);
        if (listener != null) listener.onStarted();
        current = -1;
        next();
    }

    /** Closes the shown target (if any) and shows the next one, or ends the spotlight after the last. */
    private void next() {
        if (current >= 0 && targets[current].listener != null) targets[current].listener.onEnded(targets[current]);
        current++;
        if (current < targets.length) {
            SimpleTarget t = targets[current];
            overlay.text.setText(t.description == null ? t.title : t.title + "\n" + t.description);
            overlay.invalidate();
            overlay.requestLayout();
            if (t.listener != null) t.listener.onStarted(t);
        } else {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            if (listener != null) listener.onEnded();
        }
    }

    private class Overlay extends FrameLayout {
        final TextView text = new TextView(activity);
        final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay() {
            super(activity);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null); // CLEAR needs its own layer to leave a hole
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            text.setTextColor(Color.WHITE);
            text.setTextSize(18);
            text.setPadding(pad, pad, pad, pad);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setClickable(true); // the app behind gets no touches
            // With closedOnTouchedOutside false, nothing calls next(), so the first target stays;
            // unlike the library, this class offers no method to close a target or the spotlight
            // from code.
            if (closedOnTouchedOutside) setOnClickListener(v -> next());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (current >= targets.length) return;
            SimpleTarget target = targets[current];
            float y = target.point.y, radius = target.shape.radius, h = text.getHeight();
            // Below the circle when it sits in the upper half, above it otherwise; kept on screen.
            float top = y < getHeight() / 2f ? y + radius : y - radius - h;
            text.setTranslationY(Math.max(0, Math.min(top, getHeight() - h)));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(overlayColor);
            if (current < targets.length) {
                SimpleTarget t = targets[current];
                canvas.drawCircle(t.point.x, t.point.y, t.shape.radius, clear);
            }
        }
    }
}
