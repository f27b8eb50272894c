/*
 * Shows the details of the ticket named by ApiClient.ticketUid and manages the overlay panels
 * opened over them. onCreate looks up the views, queues a connectivity poll on handler and, while
 * connected is true, requests the details. The response callback fills the views and wires click
 * listeners from app.ticket, handing them the callback object and the response. The field state
 * records which overlay is open, and hidePanel, reached on back presses, reads it to close that
 * overlay and return to parentScroll before resetting it. onRequestPermissionsResult starts a
 * phone call for the ticket once the call permission is granted.
 */
package com.torsarel.android;

import app.ticket.TicketDetailsActionListener;
import app.ticket.TicketDetailsClickListener;
import app.ticket.TicketDetailsSectionListener;
import app.ticket.TicketPriceClickListener;
import app.ticket.CallPhoneCallback;

import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import api.ApiClient;
import api.ApiService;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.Jarvis.App;
import com.torsarel.android.Jarvis.ConnectivityReceiver;

import base.BaseActivity;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketDetailsActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener {

    /**
     * The state value for no open overlay; hidePanel treats it, like any value outside 1 to 5, by
     * passing the back press to the dispatcher.
     */
    public static final int INITIAL_STATE = 0;
    /**
     * Only a permission result carrying this code is handled in onRequestPermissionsResult; any
     * other code is left to the superclass.
     */
    private final int CALL_PERMISSION_CODE = 10001;
    /**
     * inAnimation and outAnimation are reloaded on each animated transition, so they only hold the
     * last pair loaded.
     */
    public Animation inAnimation;
    /**
     * Going by the layouts hidePanel closes, 1 is tcParentLayout, 2 rbdLayout, 3 alertLayout, 4
     * confirmDeleteLayout and 5 settingsPanel; in this class only showConfirmation sets a panel
     * value.
     */
    public int state = INITIAL_STATE;
    public ElegantNumberButton fCountButton;
    public ElegantNumberButton hCountButton;
    public ConstraintLayout tcChildLayout;
    public ConstraintLayout rbdChildLayout;
    public ConstraintLayout tcParentLayout;
    public ConstraintLayout rbdLayout;
    public Animation outAnimation;
    public ConstraintLayout alertChildLayout;
    public ConstraintLayout alertLayout;
    public TextView descriptionTv;
    /**
     * Written by connectionChecker on each tick and stays true until the first tick runs.
     */
    public boolean connected = true;
    /**
     * ticketOwner and available are set only for an owned, available ticket and otherwise keep
     * false.
     */
    public boolean ticketOwner = false;
    public boolean available = false;
    public ApiService apiService;
    public Button performBtn;
    public ImageView fImage;
    public ImageView hImage;
    public ImageView ticketImage;
    public TextView fPriceTv;
    public TextView hPriceTv;
    public TextView locationFromTv;
    public TextView locationToTv;
    public TextView dateTv;
    public TextView hourTv;
    public TextView amPmTv;
    public ConstraintLayout fCountLayout;
    public ConstraintLayout hCountLayout;
    public TextView fCountTv;
    public TextView hCountTv;
    public TextView fServiceTypeTv;
    public TextView hServiceTypeTv;
    public TextView fIsSisTv;
    public TextView hIsSisTv;
    public Button rbBtn;
    public ConstraintLayout DTOLlayout;
    public ConstraintLayout ETLlayout;
    public ConstraintLayout DTLlayout;
    public Button confirmBtn;
    public Button cancelBtn;
    public Button continueBtn;
    public Button callNowBtn;
    public Button callLaterBtn;
    public Button okBtn;
    public Button cancelSettingsBtn;
    public Button reportTicketBtn;
    public Button confirmDeleteBtn;
    public Button cancelDeleteBtn;
    public TextView clientNumTv;
    public TextView tccTv;
    public TextView ptcTv;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may touch views.
     */
    public Handler handler = new Handler();
    // Polls connectivity every 100 ms and toggles the offline banner.
    public Runnable connectionChecker = new Runnable() {
        @Override
        public void run() {
            if (ConnectivityReceiver.isConnected()) {
                connected = true;
                noInternetLayout.setVisibility(View.GONE);
            } else {
                connected = false;
                noInternetLayout.setVisibility(View.VISIBLE);
            }
            // Reposting is what makes the check repeat; removeCallbacks in onDestroy is what stops
            // it.
            handler.postDelayed(this, 100);
        }
    };
    public NestedScrollView parentScroll;
    public ConstraintLayout loadingLayout;
    public ConstraintLayout noInternetLayout;
    public ConstraintLayout settingsLayout;
    public ConstraintLayout settingsPanel;
    public ConstraintLayout confirmDeleteLayout;
    public ConstraintLayout fContentLayout;
    public ConstraintLayout hContentLayout;
    public int totalPrice = 0, fullCount = 0, halfCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_details);

        // A zero delay still queues the first check instead of running it inside onCreate.
        handler.postDelayed(connectionChecker, 0);

        // apiService must be set before loadTicketDetails or onRequestPermissionsResult use it.
        apiService = ApiClient.getService();
        DTOLlayout = findViewById(R.id.DTOL);
        ETLlayout = findViewById(R.id.ETL);
        DTLlayout = findViewById(R.id.DTL);
        descriptionTv = findViewById(R.id.ticket_description);
        tccTv = findViewById(R.id.tccTV);
        ptcTv = findViewById(R.id.ptcTV);
        parentScroll = findViewById(R.id.parent);
        tcChildLayout = findViewById(R.id.tcChild);
        rbdChildLayout = findViewById(R.id.rbdChield);
        alertChildLayout = findViewById(R.id.alertChield);
        tcParentLayout = findViewById(R.id.tcParent);
        rbdLayout = findViewById(R.id.rbd);
        alertLayout = findViewById(R.id.alert);
        fPriceTv = findViewById(R.id.fPrice_tv);
        hPriceTv = findViewById(R.id.hPrice_tv);
        locationFromTv = findViewById(R.id.location_from_tv);
        locationToTv = findViewById(R.id.location_to_tv);
        dateTv = findViewById(R.id.date_tv);
        hourTv = findViewById(R.id.hour_tv);
        amPmTv = findViewById(R.id.HITDATV);
        fImage = findViewById(R.id.fImg);
        hImage = findViewById(R.id.hImg);
        ticketImage = findViewById(R.id.ticketImage);
        performBtn = findViewById(R.id.perform);
        fCountTv = findViewById(R.id.fCount_tv);
        hCountTv = findViewById(R.id.hCount_tv);
        TextView fCountIdn = findViewById(R.id.fCountIDN);
        TextView fCountIdn2 = findViewById(R.id.fCountIDN2);
        TextView hCountIdn = findViewById(R.id.hCountIDN);
        TextView hCountIdn2 = findViewById(R.id.hCountIDN2);
        fServiceTypeTv = findViewById(R.id.fService_type_tv);
        hServiceTypeTv = findViewById(R.id.hService_type_tv);
        fIsSisTv = findViewById(R.id.FISIDN);
        hIsSisTv = findViewById(R.id.HISIDN);
        rbBtn = findViewById(R.id.RBBTN);
        fCountButton = findViewById(R.id.fcEDT);
        hCountButton = findViewById(R.id.hcEDT);
        fCountLayout = findViewById(R.id.fcp);
        hCountLayout = findViewById(R.id.hcp);
        confirmBtn = findViewById(R.id.btn_cnfrm);
        cancelBtn = findViewById(R.id.btn_cncl);
        continueBtn = findViewById(R.id.CBTN);
        callNowBtn = findViewById(R.id.call_now);
        callLaterBtn = findViewById(R.id.call_later);
        okBtn = findViewById(R.id.ok_btn);
        clientNumTv = findViewById(R.id.client_num);
        loadingLayout = findViewById(R.id.LAL);
        noInternetLayout = findViewById(R.id.noInternet);
        settingsLayout = findViewById(R.id.settingsL);
        settingsPanel = findViewById(R.id.settings_layout);
        cancelSettingsBtn = findViewById(R.id.can_btn_setl);
        fContentLayout = findViewById(R.id.fContentHolder);
        hContentLayout = findViewById(R.id.hContentHolder);
        reportTicketBtn = findViewById(R.id.report_ticketBTN);
        confirmDeleteBtn = findViewById(R.id.cnfrm_deleteBTN);
        confirmDeleteLayout = findViewById(R.id.cnfrm_deleteL);
        cancelDeleteBtn = findViewById(R.id.cnclDelete);

        if (connected) {
            loadTicketDetails();
        } else {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PERMISSION_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as refusal and
            // shows the generic error.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadingLayout.setVisibility(View.GONE);
                // Requests the call for the current ticket with the user token and the type string
                // "tkt"; CallPhoneCallback handles the reply.
                apiService.startCall(ApiClient.userToken, ApiClient.ticketUid, "tkt").enqueue(new CallPhoneCallback(this));
            } else {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new ConnectivityReceiver is registered on each resume and kept in the inherited
        // connectivityReceiver field.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver = new ConnectivityReceiver(), intentFilter);
        // Throws NullPointerException when App has no instance yet, before the static listener is
        // set.
        Objects.requireNonNull(App.getInstance());
        // onConnectivityChanged below has no body, so within this class the offline banner is set
        // only by connectionChecker.
        ConnectivityReceiver.connectivityListener = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the self-reposting check stops it from touching this activity's views after
        // destruction.
        handler.removeCallbacks(connectionChecker);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    // Closes the overlay tracked by state and shows the details view again.
    public final void hidePanel() {
        // Cases 1 to 3 load a fresh pair of animations, giving the dp one to the closing layouts
        // and the ap one to parentScroll; cases 4 and 5 only swap visibility.
        switch (state) {
            case 5:
                settingsPanel.setVisibility(View.GONE);
                parentScroll.setVisibility(View.VISIBLE);
                break;
            case 4:
                confirmDeleteLayout.setVisibility(View.GONE);
                parentScroll.setVisibility(View.VISIBLE);
                break;
            case 3:
                inAnimation = AnimationUtils.loadAnimation(this, R.anim.ap);
                outAnimation = AnimationUtils.loadAnimation(this, R.anim.dp);
                alertChildLayout.setAnimation(outAnimation);
                alertLayout.setAnimation(outAnimation);
                alertLayout.setVisibility(View.GONE);
                parentScroll.setVisibility(View.VISIBLE);
                parentScroll.setAnimation(inAnimation);
                break;
            case 2:
                inAnimation = AnimationUtils.loadAnimation(this, R.anim.ap);
                outAnimation = AnimationUtils.loadAnimation(this, R.anim.dp);
                rbdChildLayout.setAnimation(outAnimation);
                rbdLayout.setAnimation(outAnimation);
                rbdLayout.setVisibility(View.GONE);
                parentScroll.setVisibility(View.VISIBLE);
                parentScroll.setAnimation(inAnimation);
                break;
            case 1:
                inAnimation = AnimationUtils.loadAnimation(this, R.anim.ap);
                outAnimation = AnimationUtils.loadAnimation(this, R.anim.dp);
                tcChildLayout.setAnimation(outAnimation);
                tcParentLayout.setAnimation(outAnimation);
                tcParentLayout.setVisibility(View.GONE);
                parentScroll.setVisibility(View.VISIBLE);
                parentScroll.setAnimation(inAnimation);
                break;
            // With no panel open, back goes to the dispatcher, which leaves the screen.
            default:
                getOnBackPressedDispatcher().onBackPressed();
        }
        // Reset after every branch, so the next back press finds no overlay open.
        state = INITIAL_STATE;
    }

    @Override
    public void onBackPressed() {
        // Back always goes through hidePanel, so an open overlay is closed before the screen is
        // left.
        hidePanel();
    }

    /**
     * Swaps tcParentLayout for the rbd confirmation panel and sets state to 2, so back closes it
     * through hidePanel case 2. tcc and ptc are printed as plain decimals; for example, 3 and 150
     * become "3" and "150".
     */
    public final void showConfirmation(int tcc, int ptc) {
        state = 2;
        inAnimation = AnimationUtils.loadAnimation(this, R.anim.ap);
        outAnimation = AnimationUtils.loadAnimation(this, R.anim.dp);
        tcChildLayout.setAnimation(outAnimation);
        tcParentLayout.setVisibility(View.GONE);
        rbdLayout.setVisibility(View.VISIBLE);
        rbdLayout.setAnimation(inAnimation);
        rbdChildLayout.setAnimation(inAnimation);
        tccTv.setText(Integer.toString(tcc));
        ptcTv.setText(Integer.toString(ptc));
        // Listeners are replaced on each call rather than added, so repeated calls leave one per
        // button; the codes 2 and 1 are read by those listeners.
        confirmBtn.setOnClickListener(new TicketDetailsActionListener(this, 2));
        cancelBtn.setOnClickListener(new TicketDetailsClickListener(this, 1));
    }

    /**
     * Fetches the ticket ApiClient.ticketUid for the signed-in user. The loading layout stays visible
     * until a response or a failure arrives.
     */
    public final void loadTicketDetails() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Subclassing TicketDetailsSection gives the callback an activity field that listeners
        // created inside it can read.
        apiService.getTicketDetails(ApiClient.userToken, ApiClient.language, ApiClient.ticketUid).enqueue(new TicketDetailsSection() {
            @Override
            public void onFailure(Call<APIResponds> call, Throwable t) {
                // Shows the throwable's own message rather than server_error.
                Toast.makeText(TicketDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<APIResponds> call, Response<APIResponds> response) {

                APIResponds stAR = response.body();

                // When the error flag is set, only the server's error_msg is shown and no views
                // are filled; with no body, as after an HTTP error status, server_error is shown.
                if (stAR != null && !stAR.isError()) {

                    // The settings entry appears only for an owner of an available ticket; in that
                    // branch isAvil() is true, so available becomes true together with
                    // ticketOwner.
                    if (stAR.isTicket_owner()) {
                        if (stAR.isAvil()) {
                            ticketOwner = true;
                            available = stAR.isAvil();
                            settingsLayout.setVisibility(View.VISIBLE);
                            // Here this is the TicketDetailsSection callback, not the activity;
                            // the listener reaches the activity through its activity field.
                            settingsLayout.setOnClickListener(new TicketDetailsSectionListener(this, 0));
                        } else {
                            settingsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        settingsLayout.setVisibility(View.GONE);
                    }

                    dateTv.setText(stAR.getTicket_date());
                    hourTv.setText(stAR.getTicket_hour());
                    locationFromTv.setText(stAR.getLocation_from());
                    locationToTv.setText(stAR.getLocation_to());
                    descriptionTv.setText(stAR.getDes());

                    // Any value other than exactly "AM" shows PM, and a null value would throw
                    // here.
                    if (stAR.getTicket_hidn().equals("AM")) {
                        amPmTv.setText(R.string.AM);
                    } else {
                        amPmTv.setText(R.string.PM);
                    }

                    // A service type of "0" leaves the view's layout text unchanged.
                    if (!stAR.getFull_service_type().equals("0")) {
                        fServiceTypeTv.setText(stAR.getFull_service_type());
                    }

                    if (!stAR.getHalf_service_type().equals("0")) {
                        hServiceTypeTv.setText(stAR.getHalf_service_type());
                    }

                    // A zero count marks that ticket kind absent with icon_wrong; any other count,
                    // even a negative one, marks it present.
                    if (stAR.getFull_count() == 0) {
                        fImage.setImageResource(R.drawable.icon_wrong);
                    } else {
                        fImage.setImageResource(R.drawable.ic_correct);
                    }

                    if (stAR.getHalf_count() == 0) {
                        hImage.setImageResource(R.drawable.icon_wrong);
                    } else {
                        hImage.setImageResource(R.drawable.ic_correct);
                    }

                    // The image arrives as Base64 text. Bad Base64 makes decode throw
                    // IllegalArgumentException in this callback, and bytes that are not an image
                    // make decodeByteArray return null, which leaves ticketImage empty.
                    byte[] imageAsBytes = Base64.decode(stAR.getImage(), Base64.DEFAULT);
                    Bitmap ticketBitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

                    ticketImage.setImageBitmap(ticketBitmap);

                    // With isSis the prices are shown as given; otherwise each is multiplied by
                    // its count, so a full price of 50 with a full count of 3 shows 150.
                    if (stAR.isSis()) {
                        fPriceTv.setText(Integer.toString(stAR.getFull_price()));
                        hPriceTv.setText(Integer.toString(stAR.getHalf_price()));
                        fIsSisTv.setText(R.string.sis_t);
                        hIsSisTv.setText(R.string.sis_t);
                        // Only the count view of the kind that is present is revealed. When both
                        // counts are zero, this branch reveals hCountTv while the non-sis branch
                        // below reveals fCountTv, and when both are non-zero neither is revealed
                        // here.
                        if (stAR.getFull_count() == 0) {
                            hCountTv.setVisibility(View.VISIBLE);
                        } else if (stAR.getHalf_count() == 0) {
                            fCountTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        fPriceTv.setText(Integer.toString((stAR.getFull_price() * stAR.getFull_count())));
                        hPriceTv.setText(Integer.toString((stAR.getHalf_price() * stAR.getHalf_count())));
                        fIsSisTv.setText(R.string.sis_f);
                        hIsSisTv.setText(R.string.sis_f);
                        if (stAR.getHalf_count() == 0) {
                            fCountTv.setVisibility(View.VISIBLE);
                        } else if (stAR.getFull_count() == 0) {
                            hCountTv.setVisibility(View.VISIBLE);
                        }
                    }

                    // Both counts are written even when their views stay hidden.
                    fCountTv.setText(Integer.toString(stAR.getFull_count()));
                    hCountTv.setText(Integer.toString(stAR.getHalf_count()));

                    // The price button's listener receives this callback and the whole response
                    // object.
                    performBtn.setOnClickListener(new TicketPriceClickListener(this, stAR));

                    // A kind with a zero count has its whole section removed; with both counts
                    // zero, neither section remains.
                    if (stAR.getFull_count() == 0) {
                        fContentLayout.setVisibility(View.GONE);
                    }

                    if (stAR.getHalf_count() == 0) {
                        hContentLayout.setVisibility(View.GONE);
                    }

                    loadingLayout.setVisibility(View.GONE);

                    // The report listener is wired only after a successful load.
                    reportTicketBtn.setOnClickListener(new TicketDetailsSectionListener(this, 1));
                } else {
                    Toast.makeText(TicketDetailsActivity.this, stAR == null ? getString(R.string.server_error) : stAR.getError_msg(), Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The details request's callback; the panels it wires reach the screen through it.
     */
    public abstract class TicketDetailsSection implements Callback<APIResponds> {
        /**
         * Assigned from the enclosing instance at construction, so it is never null and is always
         * the activity that created the callback.
         */
        public final TicketDetailsActivity activity = TicketDetailsActivity.this;
    }
}
