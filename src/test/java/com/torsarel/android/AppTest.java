package com.torsarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.torsarel.android.Jarvis.ConnectivityReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import api.ApiService;
import api.PrefsEditor;
import okhttp3.ResponseBody;
import retrofit2.Response;
import server.TicketServer;

/**
 * Each test runs the app against a fresh ticket server on a free port of this machine, and points
 * the app's server setting at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public abstract class AppTest {
    public static final String TRIAL_CODE = "123456";
    protected TicketServer server;

    @Before
    public void startServer() throws IOException {
        ApiClient.service = null;
        ApiClient.userToken = ApiClient.ticketUid = ApiClient.mode = null;
        ApiClient.sharedBitmap = null;
        ConnectivityReceiver.connectivityListener = null;
        server = TicketServer.start(0);
        ApiClient.baseUrl = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a row of a list, once the list has laid its rows out. */
    public static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Runs the main looper for 500 ms, so the window is laid out as a finger finds it. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Touches a view at (x, y) within it as a finger does: through the window, so whatever lies on top takes it. */
    public static void touch(View view, float x, float y) {
        settle();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the centre of a view, as a finger does. */
    public static void touch(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps a day in the open date picker, then its OK button. */
    public static DatePickerDialog pickDate(AppCompatActivity activity, int year, int month, int day) {
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        dialog.onDayOfMonthSelected(year, month, day);
        dialog.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    public static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A verified user, made through the app's own service as another phone would. */
    public static String signIn(String phone, String name) throws IOException {
        ApiService api = ApiClient.getService();
        String token = api.login(phone).execute().body().getError_msg();
        api.verifyCode(token, TRIAL_CODE, 0, phone).execute();
        if (name != null) {
            api.updateName(token, name).execute();
        }
        return token;
    }

    /** Points the app at a path that the server does not know, so that it answers each new call with an HTTP error and no body. */
    public static ApiService failingService() {
        ApiClient.baseUrl += "gone/";
        ApiClient.service = null;
        return ApiClient.getService();
    }

    /** An answer with an HTTP error status, which carries no body. */
    public static <T> Response<T> httpError() {
        return Response.error(500, ResponseBody.create(null, ""));
    }

    /** Stores the login that the code step keeps, so the app starts signed in. */
    public static void saveLogin(String token) {
        PrefsEditor prefs = new PrefsEditor(RuntimeEnvironment.getApplication());
        prefs.editor.putBoolean("IS_LOGIN", true).putString("USER_TOKEN", token).apply();
    }

    /** Sells a ticket from Cairo (c11) to Alexandria (c31) as the given user; answers its uid. */
    public static String sell(String token, String mode, String fullCount, String halfCount, String sis) throws IOException {
        return ApiClient.getService().sellTicket("aW1n", "20-1-2027", "9:30", fullCount, "50", "s1", "0", halfCount, "25", "s2", "0",
                null, null, "c11", "c31", "window seats", sis, token, mode).execute().body().getError_msg();
    }
}
