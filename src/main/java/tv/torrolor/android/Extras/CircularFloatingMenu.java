package tv.torrolor.android.Extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A round menu: its first child is the centre button, the other children are the items (0, 1,
 * 2, ...). Tapping the centre opens or closes it; while open the items stand on an arc above the
 * centre, and tapping one closes the menu and reports its index.
 */
public class CircularFloatingMenu extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(View menu, int index);

        void onMenuClick(View menu, boolean open);
    }

    private OnItemClickListener mListener;
    private boolean mOpen = false;

    public CircularFloatingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setOnClickListener(v -> toggle());
        for (int i = 1; i < getChildCount(); i++) {
            final int index = i - 1;
            getChildAt(i).setVisibility(GONE);
            getChildAt(i).setOnClickListener(v -> {
                toggle();
                if (mListener != null) {
                    mListener.onItemClick(this, index);
                }
            });
        }
    }

    private void toggle() {
        mOpen = !mOpen;
        int count = getChildCount() - 1;
        float radius = 100 * getResources().getDisplayMetrics().density;
        for (int i = 1; i <= count; i++) {
            // Item 0 stands on the left, the last on the right.
            double angle = Math.PI * i / (count + 1);
            View item = getChildAt(i);
            item.setTranslationX((float) (-radius * Math.cos(angle)));
            item.setTranslationY((float) (-radius * Math.sin(angle)));
            item.setVisibility(mOpen ? VISIBLE : GONE);
        }
        if (mListener != null) {
            mListener.onMenuClick(getChildAt(0), mOpen);
        }
    }
}
