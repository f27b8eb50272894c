/*
 * Drives GravitySnapHelper on a RecyclerView that Robolectric really lays out. list() builds and
 * scrolls a fixed list of children. The tests then either let a smooth scroll settle and check
 * where the helper left the list, or call findSnapView and calculateDistanceToFinalSnap directly
 * and apply the distance themselves. The first test also checks the position reported through a
 * TimeAndNumberListener to the PositionListener of its PickerFragment.
 */
package app.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.ticket.TimeAndNumberListener;
import picker.PickerFragment;
import picker.PositionListener;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GravitySnapHelperTest {

    /** Ten 100 px children in a 350 px square list, scrolled by the given amount. */
    static RecyclerView list(int orientation, int scrolled) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View child = new View(parent.getContext());
                child.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(child) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 10; }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(350, 350));
        // Runs pending layout so the children exist before scrollBy. The 350 px list shows three
        // and a half of the 100 px children.
        shadowOf(Looper.getMainLooper()).idle();
        if (orientation == RecyclerView.HORIZONTAL) list.scrollBy(scrolled, 0); else list.scrollBy(0, scrolled);
        return list;
    }

    @Test
    public void startSnapsTheNearestChildToTheStartAndReportsItsPosition() {
        RecyclerView list = list(RecyclerView.HORIZONTAL, 0);
        TimeAndNumberListener callback = new TimeAndNumberListener(null);
        callback.fragment = new PickerFragment();
        PositionListener positions = new PositionListener();
        callback.fragment.onPositionChangedListener = positions;
        new GravitySnapHelper(Gravity.START, callback).attachToRecyclerView(list);

        // Scrolling 130 px leaves child 1 at -30..70, with 70 of its 100 px shown, so START pulls
        // it to the left edge rather than going back to child 0. Three seconds of looper time let
        // both the scroll and the snap finish.
        list.smoothScrollBy(130, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, list.getChildAt(0).getLeft());
        assertEquals(1, list.getChildAdapterPosition(list.getChildAt(0)));
        assertEquals(1, positions.position);
    }

    @Test
    public void eachEdgeAlignsTheChildShownMoreThanHalfAndNoneAtTheListEnd() {
        // {gravity, orientation, scrolled, snapped position}: END keeps the last child (80 of 100
        // shown), TOP moves on from a child 40 shown, BOTTOM back from one 10 shown.
        int[][] cases = {{Gravity.END, 0, 130, 4}, {Gravity.TOP, 1, 160, 2}, {Gravity.BOTTOM, 1, 160, 4}};
        for (int[] c : cases) {
            RecyclerView list = list(c[1], c[2]);
            GravitySnapHelper helper = new GravitySnapHelper(c[0], null);
            View snap = helper.findSnapView(list.getLayoutManager());
            assertEquals(c[3], list.getChildAdapterPosition(snap));
            // The distance is applied with scrollBy, so the check below finds the edge where the
            // helper would have moved it: END and BOTTOM meet the 350 px edge, TOP the 0 edge.
            int[] distance = helper.calculateDistanceToFinalSnap(list.getLayoutManager(), snap);
            list.scrollBy(distance[0], distance[1]);
            int edge = c[0] == Gravity.END ? snap.getRight() : c[0] == Gravity.TOP ? snap.getTop() : snap.getBottom();
            assertEquals(c[0] == Gravity.TOP ? 0 : 350, edge);
        }
        // scrollBy stops at 650, the furthest that 1000 px of children can move within 350 px. The
        // list is therefore at its end, and START finds no child to snap.
        RecyclerView end = list(RecyclerView.HORIZONTAL, 1000);
        assertNull(new GravitySnapHelper(Gravity.START, null).findSnapView(end.getLayoutManager()));
    }

    @Test
    public void gravityOtherThanAnEdgeIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new GravitySnapHelper(Gravity.CENTER, null));
    }
}
