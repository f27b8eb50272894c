/*
 * Robolectric tests of sign-in, from the phone step in LoginActivity to the code step in
 * PhoneVerify, with the app talking to its API service. The helpers build each activity through
 * its full lifecycle, type into its input and advance the main looper so the views react before
 * the test reads them. Tests that click then wait with waitFor for the asynchronous answer. They
 * then check the started intent, the latest toast, the LAL loading view, whether the activity
 * finishes and the "LOGIN" shared preferences. The code-step tests first get a token by calling
 * ApiClient's login synchronously, then open PhoneVerify with it directly.
 */
package com.torsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import api.ApiClient;

public class SignInTest extends AppTest {

    /**
     * Builds a LoginActivity with setup(), which runs create, start and resume, and types the
     * phone number. It then runs main-looper tasks due within 100 ms, so work posted in reaction
     * to the text, such as enabling nextButton, is done before the caller checks it.
     */
    static LoginActivity login(String phone) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phoneInput)).setText(phone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Opens the code step directly with the extras user_token and user_phone, the same keys the
     * first test expects on the intent LoginActivity starts.
     */
    static PhoneVerify verify(String token, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneVerify.class)
                .putExtra("user_token", token).putExtra("user_phone", phone);
        return Robolectric.buildActivity(PhoneVerify.class, intent).setup().get();
    }

    /**
     * Types into the code field and idles 100 ms, as login() does, so the button state is up to
     * date when it is read.
     */
    static void type(PhoneVerify activity, String code) {
        ((EditText) activity.findViewById(R.id.verifyEditText)).setText(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void phoneLoginReachesServerAndOpensCodeStep() {
        LoginActivity activity = login("01012345678");
        assertTrue(activity.nextButton.isEnabled());
        activity.nextButton.performClick();
        // peekNextStartedActivity leaves the recorded intent in place, so getNextStartedActivity
        // below still returns it and then removes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneVerify.class.getName(), next.getComponent().getClassName());
        assertEquals("01012345678", next.getStringExtra("user_phone"));
        assertTrue(next.getStringExtra("user_token").length() > 0);
        // The phone step is expected to finish itself once the code step has been started.
        assertTrue(activity.isFinishing());
    }

    /**
     * Worked cases: 10 digits "1012345678" and 11 digits "01512345678" enable Next. "01312345678"
     * has 11 digits but is refused, so the prefix matters as well as the length. "010123" is too
     * short, and an empty field is refused.
     */
    @Test
    public void phoneRuleAcceptsTenAndElevenDigitNumbersWithTheirPrefixes() {
        assertTrue(login("1012345678").nextButton.isEnabled());
        assertTrue(login("01512345678").nextButton.isEnabled());
        assertFalse(login("01312345678").nextButton.isEnabled());
        assertFalse(login("1312345678").nextButton.isEnabled());
        assertFalse(login("010123").nextButton.isEnabled());
        assertFalse(login("").nextButton.isEnabled());
    }

    @Test
    public void offlineShowsBannerAndNextToastsNoInternet() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity service report offline; it is set before
        // login() so the activity sees no network from its start.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginActivity activity = login("01012345678");
        assertTrue(shown(activity, R.id.noInternet));

        activity.nextButton.performClick();
        // Read right after the click with no waitFor, so the offline refusal is expected at once,
        // and no activity may be started.
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginRefusedWithoutTokenToastsServerError() {
        // The number passes the app's prefix and length rule, but the server takes digits only.
        LoginActivity activity = login("0101234567#");
        activity.nextButton.performClick();
        waitFor(() -> activity.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The LAL loading view must be hidden again after the refusal.
        assertFalse(shown(activity, R.id.LAL));
    }

    @Test
    public void trialCodeSignsInAndOpensHome() throws Exception {
        // execute() calls the server synchronously; the test takes the token from the error_msg
        // field of the login answer.
        String token = ApiClient.getService().login("01112345678").execute().body().getError_msg();
        PhoneVerify activity = verify(token, "01112345678");
        // A dialog is expected to be showing as soon as the code step opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type(activity, TRIAL_CODE);
        assertTrue(activity.nextButtonLayout.isEnabled());

        activity.nextButtonLayout.performClick();
        waitFor(activity::isFinishing);
        // HomeActivity must be the activity started, and the token saved in "LOGIN" must be the
        // one login returned.
        assertEquals(HomeActivity.class.getName(), started(activity));
        SharedPreferences prefs = activity.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("IS_LOGIN", false));
        assertEquals(token, prefs.getString("USER_TOKEN", null));
    }

    @Test
    public void codeMustHaveSixCharactersAndAWrongOneToastsInvalid() throws Exception {
        String token = ApiClient.getService().login("01212345678").execute().body().getError_msg();
        PhoneVerify activity = verify(token, "01212345678");
        // Five characters keep the button disabled; six enable it even when the code is wrong, so
        // the refusal must come from the server as an invalid_code toast.
        type(activity, "12345");
        assertFalse(activity.nextButtonLayout.isEnabled());

        type(activity, "654321");
        activity.nextButtonLayout.performClick();
        waitFor(() -> activity.getString(R.string.invalid_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // After a refused code the activity stays open and IS_LOGIN stays false.
        assertFalse(activity.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getBoolean("IS_LOGIN", false));
    }

    @Test
    public void resendAsksTheServerAndToastsItsAnswer() throws Exception {
        String token = ApiClient.getService().login("01512345678").execute().body().getError_msg();
        PhoneVerify sent = verify(token, "01512345678");
        // Runs everything queued on the main looper during setup before the resend click.
        shadowOf(Looper.getMainLooper()).idle();
        sent.findViewById(R.id.resend_code).performClick();
        waitFor(() -> sent.getString(R.string.code_sent).equals(ShadowToast.getTextOfLatestToast()));

        // Same token with a phone other than the one it was issued for: resend is expected to be
        // refused and shown as invalid_code.
        PhoneVerify refused = verify(token, "01099999999");
        shadowOf(Looper.getMainLooper()).idle();
        refused.findViewById(R.id.resend_code).performClick();
        waitFor(() -> refused.getString(R.string.invalid_code).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void answersWithAnHttpErrorToastServerErrorAndDropTheLoading() {
        // Called before any activity is built, so every request made below is expected to end in
        // server_error.
        failingService();
        LoginActivity login = login("01012345678");
        login.nextButton.performClick();
        // The test waits for LAL to be hidden rather than for the toast, so it also proves the
        // loading view is dropped on failure.
        waitFor(() -> !shown(login, R.id.LAL));
        assertEquals(login.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());

        PhoneVerify verify = verify("a-token", "01012345678");
        type(verify, TRIAL_CODE);
        // Checks Next and then resend. The toast count is taken before each click and the test
        // waits for it to grow, so a toast left by the previous click can't satisfy the wait.
        for (android.view.View button : new android.view.View[]{verify.nextButtonLayout, verify.findViewById(R.id.resend_code)}) {
            int toasts = ShadowToast.shownToastCount();
            button.performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(verify.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(shown(verify, R.id.LAL));
        assertFalse(verify.isFinishing());
    }
}
