package base;

import androidx.appcompat.app.AppCompatActivity;

import com.torsarel.android.Jarvis.ConnectivityReceiver;

/**
 * The app's base activity: every screen is an AppCompat activity, so it can show the date and
 * time pickers and AppCompat dialogs.
 */
public class BaseActivity extends AppCompatActivity {
    /** The connectivity receiver a screen registers when it resumes; it is let go when the screen pauses. */
    public ConnectivityReceiver connectivityReceiver;

    @Override
    public void onPause() {
        super.onPause();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (ConnectivityReceiver.connectivityListener == this) {
            ConnectivityReceiver.connectivityListener = null;
        }
    }
}
