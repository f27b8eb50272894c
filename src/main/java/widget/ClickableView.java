package widget;

import android.view.View;

/**
 * Holds the click contract of the app's number buttons.
 */
public final class ClickableView {
    public interface ClickTarget {
        void onClick(View view);
    }
}
