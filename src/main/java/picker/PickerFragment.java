package picker;

import androidx.fragment.app.Fragment;

/**
 * A picker screen part that reports the position its list snapped to.
 */
public class PickerFragment extends Fragment {
    public OnPositionChangedListener onPositionChangedListener;

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }
}
