/*
 * Checks that LinearLayoutManagerWithSmoothScroller ends a smooth scroll with the target row
 * aligned to the top of the list. It also checks that its context-only constructor gives a
 * horizontal orientation. The test uses a bare Activity holding a RecyclerView of 50 empty rows,
 * each 100 pixels tall.
 */
package tv.torrolor.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.torrolor.android.Extras.LinearLayoutManagerWithSmoothScroller;

@RunWith(RobolectricTestRunner.class)
public class LinearLayoutManagerWithSmoothScrollerTest {
    @Test
    public void smoothScrollSnapsTargetToTop() throws Exception {
        AppHost.serve(AppHost.SHIPPED_DATA);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(a, RecyclerView.VERTICAL, false));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(a);
                // With fixed 100-pixel rows, position 20 starts 2000 pixels down the list, so the
                // scroll has real distance to cover.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        a.setContentView(rv);
        AppHost.run(100);
        rv.smoothScrollToPosition(20);
        // The scroll animation needs time to finish before the row's position is read.
        AppHost.run(2000);
        // A top of 0 means the row was snapped to the start. A default smooth scroll moving
        // downward would stop once the row came into view at the bottom edge.
        assertEquals(0, rv.getLayoutManager().findViewByPosition(20).getTop());
        assertEquals(RecyclerView.HORIZONTAL, new LinearLayoutManagerWithSmoothScroller(a).getOrientation());
    }
}
