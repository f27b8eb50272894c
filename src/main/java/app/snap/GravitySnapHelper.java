/*
 * Snaps a RecyclerView that uses a LinearLayoutManager so that a chosen edge item lines up with
 * the parent, and reports the snapped adapter position when scrolling stops. The SnapHelper
 * machinery first calls findSnapView to pick the target child and then
 * calculateDistanceToFinalSnap to get the pixel offset to scroll it by. Both go through the lazily
 * cached OrientationHelper fields and the shared gravity and reverseLayout fields. findEndView and
 * findStartView choose between a partly visible child and its neighbour by how much of it is on
 * screen, and distanceToStart and distanceToEnd swap roles when reverseLayout is set. The scroll
 * listener is registered only through attachToRecyclerView, and it forwards the idle position
 * through the callback.
 */
package app.snap;

import app.ticket.TimeAndNumberListener;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import picker.PickerFragment;
import picker.PositionListener;

public class GravitySnapHelper extends LinearSnapHelper {

    /**
     * When true, the visible span and the scroll distances are measured from the opposite edge of
     * the parent; it starts false and the constructor leaves it alone.
     */
    public boolean reverseLayout;

    // Orientation helpers are created lazily.
    public OrientationHelper verticalHelper;
    /**
     * Each helper is built from the first layout manager that needs it and is then reused for
     * later calls, including calls that pass a different layout manager.
     */
    public OrientationHelper horizontalHelper;
    /**
     * May be null, in which case the scroll listener reports nothing; otherwise it is cast to
     * TimeAndNumberListener whenever a position is reported.
     */
    public GravityCallback callback;
    /**
     * Holds one of Gravity.START, END, TOP or BOTTOM, as checked by the constructor; it picks the
     * snap edge, the search direction and which completely visible position is reported.
     */
    public int gravity;


    /**
     * Returns the x and y pixels still to scroll so that targetView sits on the snap edge; an axis
     * the layout manager cannot scroll gets 0. With gravity START and reverseLayout false, out[0]
     * is the target's decorated start minus the parent's start padding: a start of 30 and a
     * padding of 10 give 20, so the list moves 20 px to bring the child flush with the padded
     * start.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager,
            View targetView) {
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) { // for horizontal RecyclerView
            if (gravity == Gravity.START) {
                if (horizontalHelper == null) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                }
                out[0] = distanceToEnd(targetView, horizontalHelper, false);
            }
            else {
                // Every gravity except START lands here, so END, and also TOP or BOTTOM on a
                // horizontally scrolling manager, align the target's decorated end with the end
                // padding when reverseLayout is false.
                if (horizontalHelper == null) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                }
                out[0] = distanceToStart(targetView, horizontalHelper, false);
            }
        }
        else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) { // for vertical RecyclerView
            if (gravity == Gravity.TOP) {
                if (verticalHelper == null) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }
                out[1] = distanceToEnd(targetView, verticalHelper, false);
            }
            else {
                // BOTTOM takes this branch, and so do START and END on a vertically scrolling
                // manager.
                if (verticalHelper == null) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }
                out[1] = distanceToStart(targetView, verticalHelper, false);
            }
        }
        else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * Returns the child the snap should settle on, or null to leave the list where it is; null is
     * also the result for any layout manager that is not a LinearLayoutManager. START and TOP
     * search with findEndView and END and BOTTOM with findStartView, each using the helper for its
     * own axis.
     */
    @Override
    public View findSnapView(final RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            switch (gravity) {
                case Gravity.START: {
                    if (horizontalHelper == null) {
                        horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                    }
                    return findEndView(layoutManager, horizontalHelper);
                }
                case Gravity.END: {
                    if (horizontalHelper == null) {
                        horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                    }
                    return findStartView(layoutManager, horizontalHelper);
                }
                case Gravity.BOTTOM: {
                    if (verticalHelper == null) {
                        verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                    }
                    return findStartView(layoutManager, verticalHelper);
                }
                case Gravity.TOP: {
                    if (verticalHelper == null) {
                        verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                    }
                    return findEndView(layoutManager, verticalHelper);
                }
            }
            // Reached only when gravity was changed after construction to a value outside the four
            // constants.
            return null;
        }
        return null;
    }

    /**
     * Declares no methods; the scroll listener uses it only through a cast to
     * TimeAndNumberListener.
     */
    public interface GravityCallback {
    }

    /**
     * constructor
     *
     * @param callback : callback
     */
    public GravitySnapHelper(int gravity, GravityCallback callback) {
        // Only the four plain constants pass. A combined value such as Gravity.START | Gravity.TOP
        // equals none of them and is rejected.
        if (gravity != Gravity.START && gravity != Gravity.END
                && gravity != Gravity.BOTTOM && gravity != Gravity.TOP) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP " +
                    "constants");
        }
        this.gravity = gravity;
        this.callback = callback;
    }

    /**
     * Attaching also registers the scroll listener below, so the snapped position is reported.
     */
    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // super does the snap wiring first. A null recyclerView detaches the helper there and then
        // skips adding the listener.
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Scroll listener which passes the snapped position on to the callback's position listener
     * once scrolling stops.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Acts only once scrolling has fully settled, so positions are read after any snap
            // scroll has ended; a null callback turns reporting off.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && callback != null) {
                int position = RecyclerView.NO_POSITION;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    switch (gravity) {
                        // START and TOP report the first completely visible item and END and
                        // BOTTOM the last, so a partly visible edge item is never reported; when
                        // no item is completely visible the result stays NO_POSITION and nothing
                        // is sent.
                        case Gravity.START:
                        case Gravity.TOP: {
                            position = ((LinearLayoutManager) layoutManager)
                                    .findFirstCompletelyVisibleItemPosition();
                            break;
                        }
                        case Gravity.END:
                        case Gravity.BOTTOM: {
                            position = ((LinearLayoutManager) layoutManager)
                                    .findLastCompletelyVisibleItemPosition();
                            break;
                        }
                    }
                }
                if (position != RecyclerView.NO_POSITION) {
                    // The callback must be a TimeAndNumberListener whose fragment is a
                    // PickerFragment, and that fragment's listener must be a PositionListener, or
                    // these casts throw ClassCastException; a null listener just skips the report.
                    PickerFragment.OnPositionChangedListener listener =
                            ((PickerFragment) ((TimeAndNumberListener) callback).fragment).onPositionChangedListener;
                    if (listener != null) {
                        ((PositionListener) listener).onPositionChanged(position);
                    }
                }
            }
        }
    };

    // Return the child view that we want to align exactly
    //     at the end of the parent's contents.
    @SuppressWarnings("ConstantConditions")
    public final View findEndView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        // Starts from the first visible position, not the last. The child there is kept if more
        // than half of it is visible, otherwise the next position is taken. With reverseLayout
        // false the visible part is its decorated end: a 100 px child ending at 60 px gives a
        // ratio of 0.6 and is returned, while an end at 40 px gives 0.4 and position + 1 is used
        // instead.
        if (layoutManager instanceof LinearLayoutManager) {
            int lastChildPosition = ((LinearLayoutManager) layoutManager)
                    .findFirstVisibleItemPosition();
            if (lastChildPosition == RecyclerView.NO_POSITION) {
                return null;
            }
            View lastChildView = layoutManager.findViewByPosition(lastChildPosition);

            int visibleWidth;
            if (reverseLayout) {
                visibleWidth = helper.getTotalSpace() - helper.getDecoratedStart(lastChildView);
            } else {
                visibleWidth = helper.getDecoratedEnd(lastChildView);
            }
            float viewWidth = helper.getDecoratedMeasurement(lastChildView);
            float visibleRatio = (float) visibleWidth / viewWidth;

            // When the last item is already completely visible the list is at its end, and null is
            // returned whatever the ratio, so no further snap happens.
            boolean isEnd = ((LinearLayoutManager) layoutManager)
                    .findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;

            if (visibleRatio > 0.5F && !isEnd) {
                return lastChildView;
            } else if (isEnd) {
                return null;
            } else {
                // Return the next child view.
                return layoutManager.findViewByPosition(lastChildPosition + 1);
            }
        }
        return null;
    }

    // Return the child view that we want to align exactly
    //     at the start of the parent's contents.
    @SuppressWarnings("ConstantConditions")
    public final View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        // Mirrors findEndView from the other side. It takes the last visible position and measures
        // how much of that child lies inside the parent: total space minus its decorated start, or
        // its decorated end with reverseLayout. It keeps the child above a 0.5 ratio and otherwise
        // steps back to position - 1. Example: a total space of 1000, a child start of 920 and a
        // height of 100 give 80 / 100 = 0.8, so that child is returned.
        if (layoutManager instanceof LinearLayoutManager) {
            int firstChildPosition = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
            if (firstChildPosition == RecyclerView.NO_POSITION) {
                return null;
            }
            View firstChildView = layoutManager.findViewByPosition(firstChildPosition);

            int visibleWidth;
            if (reverseLayout) {
                visibleWidth = helper.getDecoratedEnd(firstChildView);
            } else {
                visibleWidth = helper.getTotalSpace()
                        - helper.getDecoratedStart(firstChildView);
            }
            float viewWidth = helper.getDecoratedMeasurement(firstChildView);

            float visibleRatio = (float) visibleWidth / viewWidth;

            // Once item 0 is completely visible the list is at its start, and returning null stops
            // the snap.
            boolean isStart = ((LinearLayoutManager) layoutManager)
                    .findFirstCompletelyVisibleItemPosition() == 0;

            if (visibleRatio > 0.5F && !isStart) {
                return firstChildView;
            } else if (isStart) {
                return null;
            } else {
                // Return the previous child view.
                return layoutManager.findViewByPosition(firstChildPosition - 1);
            }
        }
        return null;
    }

    // Scroll distance for the target view; with reverseLayout the
    //     calculation is handed to distanceToEnd.
    public final int distanceToStart(View targetView, OrientationHelper helper, boolean fromEnd) {
        // fromEnd marks a call that came from distanceToEnd, so with reverseLayout the two methods
        // hand over at most once instead of calling each other endlessly. The result is the
        // child's decorated end minus the parent's end after padding, which is negative when the
        // child ends inside the padded area.
        if (reverseLayout && !fromEnd) {
            return distanceToEnd(targetView, helper, true);
        } else {
            return helper.getDecoratedEnd(targetView)
                    - helper.getEndAfterPadding();
        }
    }

    // Scroll distance for the target view; with reverseLayout the
    //     calculation is handed to distanceToStart.
    public final int distanceToEnd(View targetView, OrientationHelper helper, boolean fromEnd) {
        // The result is the decorated start minus the start after padding. With reverseLayout true
        // and fromEnd false the call goes to distanceToStart with fromEnd true, which computes the
        // end difference directly.
        if (reverseLayout && !fromEnd) {
            return distanceToStart(targetView, helper, true);
        } else {
            return helper.getDecoratedStart(targetView)
                    - helper.getStartAfterPadding();
        }
    }
}
