package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity: every screen is an AppCompat activity, so it can show the date and
 * time pickers and AppCompat dialogs.
 */
public class ContextHolder extends AppCompatActivity {
}
