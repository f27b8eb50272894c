/*
 * Home screen that lists the user's tickets in a horizontal list and keeps a no-internet panel in
 * step with connectivity. onCreate reads the stored user token into the static
 * ApiClient.userToken, which the session check and every ticket fetch then read, so it must be set
 * before those calls. A Handler loop polls connectivity every 100 ms until onDestroy stops it, and
 * the registered receiver triggers a reload when the connection returns. Each successful fetch
 * swaps in a new TicketAdapter, which also updates the empty-list message. showNameForm lets
 * outside code open the name panel on a given instance.
 */
package com.torsarel.android;

import app.ticket.GenericClickListener;
import app.ticket.HomeButtonClickListener;
import app.ticket.LocationAndTicketClickListener;
import app.ticket.CheckSessionCallback;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.ApiService;
import api.PrefsEditor;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.Jarvis.App;
import com.torsarel.android.Jarvis.ConnectivityReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class  HomeActivity extends base.BaseActivity implements ConnectivityReceiver.ConnectivityListener {
    public ApiService apiService;
    public int ticketCount=0;
    public ConstraintLayout busCategoryLayout, trainCategoryLayout,noInternetLayout,fullNameLayout,loadingLayout;
    public RecyclerView ticketsList;
    public PrefsEditor session;
    public MaterialEditText fullNameInput;
    public Button nameSubmitButton;
    public String savedName = null;
    public TextView noTicketsText;

    public Handler handler = new Handler();
    /**
     * Polls connectivity on the main thread; it runs only after onCreate returns, so the layouts
     * it touches are already bound.
     */
    public Runnable connectivityChecker = new Runnable() {
        @Override
        public void run() {
            // Check for internet connectivity
            boolean isConnected = ConnectivityReceiver.isConnected();
            noInternetLayout.setVisibility(isConnected ? View.GONE : View.VISIBLE);
            // Re-posting itself keeps the check going every 100 ms; only the removeCallbacks in
            // onDestroy ends the loop.
            handler.postDelayed(this, 100);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        session = new PrefsEditor(this);
        // A zero delay still queues the first check behind the rest of onCreate, which is why
        // noInternetLayout can be assigned further down.
        handler.postDelayed(connectivityChecker, 0);
        apiService = ApiClient.getService();
        busCategoryLayout = findViewById(R.id.busCat);
        trainCategoryLayout = findViewById(R.id.trainCat);
        ticketsList = findViewById(R.id.ticketsREC);
        noInternetLayout = findViewById(R.id.noInternet);
        fullNameLayout = findViewById(R.id.FNL);
        fullNameInput = findViewById(R.id.full_name_input);
        nameSubmitButton = findViewById(R.id.name_submit);
        loadingLayout = findViewById(R.id.LAL);
        noTicketsText = findViewById(R.id.no_tickets);
        ticketsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ticketsList.setHasFixedSize(true);
        // The bus and train tiles get different listener classes, both with mode 0; the same
        // HomeButtonClickListener class with mode 1 is used by the name form.
        busCategoryLayout.setOnClickListener(new HomeButtonClickListener(this, 0));
        trainCategoryLayout.setOnClickListener(new GenericClickListener(this, 0));

        HashMap<String, String> user = new HashMap<>();
        // With no token stored, getString returns null, so ApiClient.userToken becomes null and
        // the requests below go out with it.
        user.put("USER_TOKEN", session.preferences.getString("USER_TOKEN", null));
        ApiClient.userToken = user.get("USER_TOKEN");

        apiService.checkSession(ApiClient.userToken).enqueue(new CheckSessionCallback( this));
        this.loadTickets();
    }


    /**
     * A non-static inner class, so getItemCount can reach the activity's ticketCount and
     * noTicketsText.
     */
    public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder>{
        public Context context;
        public List<APIResponds> tickets;
        public TicketAdapter(Context context,List<APIResponds> tickets){
            this.context=context;
            this.tickets=tickets;
        }
        @Override
        public TicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket, parent, false);
            return new TicketViewHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull TicketViewHolder holder,int position){
            // Only the exact value "AM" picks the morning label; every other value shows the
            // evening label.
            if(tickets.get(position).getTicket_hidn().equals("AM")) {
                holder.periodText.setText("صباحا");
            } else {
                holder.periodText.setText("مساءا");
            }
            holder.locationFromText.setText(tickets.get(position).getLocation_from_state());
            holder.locationToText.setText(tickets.get(position).getLocation_to_state());
            holder.dateText.setText(tickets.get(position).getTicket_date());
            holder.hourText.setText(tickets.get(position).getTicket_hour());
            holder.priceText.setText(tickets.get(position).getPrice());
            // The listener receives the adapter and the row position, so it can find the ticket in
            // this adapter's list, plus the mode value 2.
            holder.previewButton.setOnClickListener(new LocationAndTicketClickListener(this, position, 2));
        }

        @Override
        public int getItemCount() {
            // Besides returning the size, this keeps ticketCount in step and shows the no-tickets
            // text whenever the list is empty, e.g. an empty body gives a count of 0 and a visible
            // message.
            ticketCount = tickets.size();
            noTicketsText.setVisibility(ticketCount == 0 ? View.VISIBLE : View.GONE);
            return tickets.size();
        }

        public class TicketViewHolder extends RecyclerView.ViewHolder {
            public TextView locationFromText,locationToText,dateText,hourText,priceText,periodText;
            public Button previewButton;
            public TicketViewHolder(View itemView) {
                super(itemView);
                // Initialize views here
                locationFromText=itemView.findViewById(R.id.ticketLocationFromLTA);
                locationToText=itemView.findViewById(R.id.ticketLocationToLTA);
                dateText=itemView.findViewById(R.id.ticketDateLTA);
                hourText=itemView.findViewById(R.id.ticketHourLTA);
                priceText=itemView.findViewById(R.id.ticketPriceLTA);
                previewButton=itemView.findViewById(R.id.previewTicketLTA);
                periodText = itemView.findViewById(R.id.TIDN);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // A new receiver is created and registered on every resume.
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, intentFilter);
        // Throws NullPointerException if the App instance has not been created.
        Objects.requireNonNull(App.getInstance());
        // Stored in a static field, so the receiver reports changes to whichever HomeActivity
        // resumed last.
        ConnectivityReceiver.connectivityListener = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(connectivityChecker);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Only regaining a connection reloads tickets; losing it is left to the polling loop,
        // which shows the panel.
        if(isConnected){
            loadTickets();
        }
    }

    public final void loadTickets() {
        // Stays visible until one of the two callbacks below hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        apiService.fetchTickets(ApiClient.userToken, ApiClient.language).enqueue(new retrofit2.Callback<List<APIResponds>>() {
                    @Override
                    public void onResponse(retrofit2.Call<List<APIResponds>> call, retrofit2.Response<List<APIResponds>> response) {
                        loadingLayout.setVisibility(View.GONE);
                        // An unsuccessful status or a null body leaves the previous adapter, and
                        // the no-tickets text, as they were.
                        if (response.isSuccessful()) {
                            List<APIResponds> tickets = response.body();
                            if(tickets != null) {
                                // A fresh adapter per load replaces the whole list, and its
                                // getItemCount refreshes the empty-list message.
                                ticketsList.setAdapter(new TicketAdapter(HomeActivity.this, tickets));
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<List<APIResponds>> call,
                                          Throwable t) {
                        // Handle failure
                        loadingLayout.setVisibility(View.GONE);
                        // Shown on any network failure, even if a list from an earlier load is
                        // still on screen.
                        noTicketsText.setVisibility(View.VISIBLE);
                    }
                });
    }
    /**
     * Static and given the activity explicitly, so callers holding only a HomeActivity reference
     * can open the form.
     */
    public static void showNameForm(HomeActivity activity) {
        activity.fullNameLayout.setVisibility(View.VISIBLE);
        // Pre-fills the field with any name kept earlier; with none, the field keeps its current
        // text.
        if (activity.savedName != null) {
            activity.fullNameInput.setText(activity.savedName);
        }
        activity.nameSubmitButton.setOnClickListener(new HomeButtonClickListener(activity, 1));
    }
}
