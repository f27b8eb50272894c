package picker;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the last position a picker list snapped to.
 */
public class PositionListener implements PickerFragment.OnPositionChangedListener {
    public int position = RecyclerView.NO_POSITION;

    @Override
    public void onPositionChanged(int position) {
        this.position = position;
    }
}
