/*
 * Checks that each screen extending BaseActivity cleans up after itself. After its last pause, no
 * receiver for CONNECTIVITY_ACTION may remain registered and ConnectivityReceiver's static
 * listener must be null. After stop and destroy, the handler that the caller's function picks out
 * must hold no pending message with what 0.
 */
package com.torsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.torsarel.android.Jarvis.ConnectivityReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.Function;

import base.BaseActivity;

public class ScreensTest extends AppTest {

    /** Resumes a screen twice and then closes it: none of its receivers, its listener or its poller may stay behind. */
    static <T extends BaseActivity> void leave(Class<T> screen, Function<T, Handler> handler) {
        // Resuming a second time catches a screen that registers its receiver again without
        // dropping the first. The receiver and listener checks run after the final pause, before
        // stop and destroy.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup().pause().resume().pause();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The screen's simple name is each assertion's message, so a failure names the screen that
        // leaked.
        assertEquals(screen.getSimpleName(), List.of(), shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change));
        assertNull(screen.getSimpleName(), ConnectivityReceiver.connectivityListener);
        T activity = controller.stop().destroy().get();
        // A posted runnable is a message whose what is 0.
        assertFalse(screen.getSimpleName(), handler.apply(activity).hasMessages(0));
    }

    @Test
    public void eachScreenLetsGoOfItsReceiverListenerAndPollerWhenLeft() {
        // The Function argument is how leave reaches each screen's own handler field.
        leave(LoginActivity.class, activity -> activity.handler);
        leave(PhoneVerify.class, activity -> activity.handler);
        leave(HomeActivity.class, activity -> activity.handler);
        leave(LoadTicketsActivity.class, activity -> activity.handler);
        leave(TicketDetailsActivity.class, activity -> activity.handler);
        leave(DisplayOrdersActivity.class, activity -> activity.handler);
        leave(EditTicketActivity.class, activity -> activity.handler);
    }
}
