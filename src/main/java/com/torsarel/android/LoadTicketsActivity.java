/*
 * Shows tickets for the travel mode held in ApiClient.mode and lets the user narrow the search by
 * route, dates, passengers and price. onCreate binds the views and starts refreshRunnable. It then
 * either sends the user to HomeActivity when no mode is set, or attaches listeners from app.ticket
 * that receive this activity. The search filters live in public fields that default to "na", and
 * loadTickets sends them all. The location dialog steps from the governorate list built by
 * loadGovernorates to a city list, and dialogStage records the level that onBackPressed unwinds.
 * TicketsAdapter reports its size into ticketCount, which the polling runnable reads.
 */
package com.torsarel.android;

import app.ticket.GovernorateClickListener;
import app.ticket.CityPickClickListener;
import app.ticket.LocationAndTicketClickListener;
import app.ticket.LoadTicketsButtonListener;
import app.ticket.LoadTicketsClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.ApiService;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.Jarvis.App;
import com.torsarel.android.Jarvis.ConnectivityReceiver;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import base.BaseActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ConnectivityListener so that onResume can register it as the receiver's static
 * listener, but onConnectivityChanged is empty and the connection state is polled instead.
 */
public class LoadTicketsActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener {

    /****************Layouts**********************/
    public ConstraintLayout loadTicketsLayout;
    public ConstraintLayout fromLayout,toLayout,cancelLayout,performLayout;
    public ConstraintLayout dateStartLayout,dateEndLayout;
    public ConstraintLayout fromLocationFieldLayout,toLocationFieldLayout;
    public ConstraintLayout chooseLocationLayout,locationDialogLayout;
    public ConstraintLayout noInternetLayout,loadingLayout,addTicketLayout;
    public ConstraintLayout filterLayout,filterParentLayout;
    public NestedScrollView citiesScroll,govScroll;
    /****************TextViews**********************/
    public TextView fromLocationTv,toLocationTv,modeTv;
    public TextView dateStartTv,dateEndTv;
    public TextView locationFromFilterTv,locationToFilterTv;
    public TextView adultPlusTv,adultCountTv,adultMinusTv;/*from tag*/
    public TextView childPlusTv,childCountTv,childMinusTv;/*to tag*/
    public TextView switchLabelTv,noItemsTv,filterTitleTv;
    /****************RecyclerViews**********************/
    public RecyclerView ticketsRecycler,govRecycler,townRecycler;
    /****************EditTexts**********************/
    public MaterialEditText fromPriceEdit,toPriceEdit;
    /****************Switch**********************/
    public Switch filterSwitch;
    /****************Animations**********************/
    public Animation chooseLocationAnimation;
    /****************DatePicker**********************/
    public int pickedDay,pickedMonth;
    /****************APIService**********************/
    public ApiService apiService;
    /****************Strings & Variables & Counters**********************/
    public String language;
    /**
     * "na" is the value loadTickets sends for any filter that has not been set; showDatePicker
     * fills fromDate and toDate in day-month-year form.
     */
    public String fromDate="na",toDate="na",ticketDirection="na";
    public String fromGovCode="na",toGovCode="na",fromCityCode="na",toCityCode="na";
    /**
     * Nothing in this class writes these three after initialisation, so they reach the server as
     * whatever value they hold when loadTickets runs.
     */
    public String priceFrom="na",priceTo="na",switchState="na";
    /**
     * dialogStage 0 means the location dialog is closed, 1 the governorate list, 2 the city list.
     * locationSide 0 picks the departure place, any other value the arrival.
     */
    public int adultCount,childCount,locationSide=0,dialogStage=0,ticketCount,locationTarget=0;
    /****************Handlers,Runnables & Threads**********************/
    public Handler handler = new Handler();
    /**
     * 0 makes the next date chosen in showDatePicker the start date; any other value makes it the
     * end date.
     */
    public int pickerTarget = 0;
    public String mode;

    //This runnable work every 100ms to check for internet connection
    public Runnable refreshRunnable = new Runnable() {
        // Each pass toggles the no-internet overlay from ConnectivityReceiver.isConnected() and
        // shows the no-tickets text whenever ticketCount is 0. ticketCount only changes when a
        // TicketsAdapter is asked for its size, so the text stays up until a list with items has
        // been attached and measured.
        @Override
        public void run() {
            if (ConnectivityReceiver.isConnected()){
                noInternetLayout.setVisibility(View.GONE);
            }else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
            // Re-posting before the remaining work keeps the loop running every 100 ms until
            // onDestroy removes it; while ticketCount is 0 the lines below also overwrite the
            // loading text that loadTickets puts in noItemsTv.
            handler.postDelayed(this,100);//100 mSec
            if (ticketCount==0){
                noItemsTv.setVisibility(View.VISIBLE);
                noItemsTv.setText(R.string.no_tickets);
            }else {
                noItemsTv.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Back unwinds the location dialog before leaving the screen. From the city list it reloads
     * the governorate list with a new request, and from the governorate list it hides the dialog.
     * Only at stage 0 does it reach normal back handling. A dialogStage outside 0 to 2 makes back
     * do nothing.
     */
    @Override
    public void onBackPressed() {
        switch (dialogStage){
            case 2:
                dialogStage=1;
                loadGovernorates();
                break;
            case 1:
                dialogStage=0;
                locationDialogLayout.setVisibility(View.GONE);
                break;
            case 0:
                // The dispatcher runs any enabled back callbacks and otherwise falls back to the
                // default activity back behaviour.
                getOnBackPressedDispatcher().onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_tickets);
        // Posting with no delay still runs the first pass only after onCreate returns, so the
        // views found further down are bound before the runnable touches them.
        handler.postDelayed(refreshRunnable,0);
        // language and apiService are read once here and used for every request this activity
        // makes; TicketsAdapter instead reads ApiClient.language on each bind.
        language = ApiClient.language;
        apiService = ApiClient.getService();
        locationFromFilterTv = findViewById(R.id.location_from_filter_tv);
        locationToFilterTv = findViewById(R.id.location_to_filter_tv);
        /****************TextViews******************************************************************/
        adultPlusTv = findViewById(R.id.FCP);
        adultCountTv = findViewById(R.id.FCCT);
        adultMinusTv = findViewById(R.id.FCM);
        childPlusTv = findViewById(R.id.HCP);
        childCountTv = findViewById(R.id.HCCT);
        childMinusTv = findViewById(R.id.HCM);
        /***********************EditTexts***************************************************************************/
        fromPriceEdit = findViewById(R.id.fPriceEDT);
        toPriceEdit = findViewById(R.id.hPriceEDT);
        /*********************Switch********************************************************************************************/
        filterSwitch = findViewById(R.id.FOS);
        /****************************layouts*****************************************************************************************/
        fromLocationFieldLayout = findViewById(R.id.fromLF);
        performLayout=findViewById(R.id.performLF);
        cancelLayout=findViewById(R.id.cnclLF);
        toLocationFieldLayout = findViewById(R.id.toLF);
        dateStartLayout = findViewById(R.id.DSL);
        dateEndLayout = findViewById(R.id.DEL);
        /*TextViews*/
        dateStartTv = findViewById(R.id.date_start_tv);
        dateEndTv = findViewById(R.id.date_end_tv);
        /*RecyclerViews*/
        ticketsRecycler = findViewById(R.id.ticketsREC);
        noItemsTv = findViewById(R.id.noItemsTV);
        filterTitleTv = findViewById(R.id.FTI);
        /****************Filter Layout************************************************************************************************/
        filterLayout = findViewById(R.id.filter);
        filterParentLayout = findViewById(R.id.filter_parent);
        addTicketLayout = findViewById(R.id.add_ticketALT);
        citiesScroll = findViewById(R.id.citiesN);
        govScroll = findViewById(R.id.govN);
        locationDialogLayout = findViewById(R.id.locationDialog);
        govRecycler = findViewById(R.id.CLTFCAGOV);
        townRecycler = findViewById(R.id.CLTFCATOWN);
        modeTv = findViewById(R.id.modeTV);
        loadTicketsLayout=findViewById(R.id.load_ticketsL);
        fromLayout=findViewById(R.id.fromL);
        toLayout=findViewById(R.id.toL);
        fromLocationTv = findViewById(R.id.location_from_tv);
        toLocationTv = findViewById(R.id.location_to_tv);
        loadingLayout = findViewById(R.id.LAL);
        noInternetLayout=findViewById(R.id.noInternet);
        chooseLocationLayout=findViewById(R.id.chose_locationP);
        switchLabelTv = findViewById(R.id.FOSITV);

        /**************Mode********************************************************************************************/
        if (ApiClient.mode!=null){
            // When the mode is null the else branch starts HomeActivity and calls finish, but
            // onCreate still runs to the end, so the listeners and animation below are set up on
            // the finishing activity as well.
            mode = ApiClient.mode;
            // Any mode other than "train" gets the bus label.
            if (mode.equals("train"))
                modeTv.setText(R.string.home_train);
            else
                modeTv.setText(R.string.home_bus);
        }else {
            Intent loadTicketsIntent = new Intent(LoadTicketsActivity.this,HomeActivity.class);
            startActivity(loadTicketsIntent);
            finish();
        }

        // While either city code is still "na", the route pickers are wired instead of
        // searching.
        if (fromCityCode.equals("na")||toCityCode.equals("na")){
            // The same listener class is attached to several views here, and the views are told
            // apart only by the integer passed with the activity.
            fromLayout.setOnClickListener(new LoadTicketsButtonListener(this,1));
            toLayout.setOnClickListener(new LoadTicketsClickListener(this,2));
            loadTicketsLayout.setOnClickListener(new LoadTicketsButtonListener(this,2));
        } else{
            loadTickets();
        }
        addTicketLayout.setOnClickListener(new LoadTicketsClickListener(this,0));
        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // so it can skip relaying out itself.
        ticketsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ticketsRecycler.setHasFixedSize(true);
        filterLayout.setOnClickListener(new LoadTicketsButtonListener(this,0));
        locationDialogLayout.setOnClickListener(new LoadTicketsClickListener(this,1));
        // The same entrance animation is loaded again in loadGovernorates for the location dialog;
        // here it is attached to the route picker panel after that panel is made visible.
        chooseLocationAnimation = AnimationUtils.loadAnimation(LoadTicketsActivity.this, R.anim.ap);
        chooseLocationLayout.setVisibility(View.VISIBLE);
        chooseLocationLayout.setAnimation(chooseLocationAnimation);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        // A new ConnectivityReceiver is registered for the connectivity-change broadcast on every
        // resume and stored in connectivityReceiver.
        registerReceiver(connectivityReceiver = new ConnectivityReceiver(), intentFilter);

        // Register connection status listener
        Objects.requireNonNull(App.getInstance());
        // requireNonNull throws if App has no instance, so this line is reached only once App
        // exists. The listener is a single static field, so the most recently resumed activity
        // that sets it replaces any earlier one.
        ConnectivityReceiver.connectivityListener = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback ends the self-re-posting loop; otherwise the handler would keep
        // the anonymous runnable alive, and with it this activity.
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Left empty because screen updates come from refreshRunnable polling isConnected().
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    /**
     * Opens the location dialog at its first level and fetches the governorate list. It hides the
     * city scroll, shows the governorate scroll, sets dialogStage to 1 and gives both recyclers
     * fresh vertical layout managers on each call. The loading overlay stays up until the request
     * ends, whatever the outcome. On Android, Retrofit delivers these callbacks on the main
     * thread, so they can change views directly.
     */
    public final void loadGovernorates(){
        locationDialogLayout.setVisibility(View.VISIBLE);
        citiesScroll.setVisibility(View.GONE);
        chooseLocationAnimation = AnimationUtils.loadAnimation(LoadTicketsActivity.this, R.anim.ap);
        locationDialogLayout.setAnimation(chooseLocationAnimation);
        dialogStage=1;
        govRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        govRecycler.setHasFixedSize(true);
        govScroll.setVisibility(View.VISIBLE);
        townRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        townRecycler.setHasFixedSize(true);
        loadingLayout.setVisibility(View.VISIBLE);
        Call<List<APIResponds>> govRP = apiService.getLocations(1,"gov","null", language);
        govRP.enqueue(new Callback<List<APIResponds>>() {
            @Override
            public void onResponse(Call<List<APIResponds>> call, Response<List<APIResponds>> response){
                // Retrofit also returns a null body for non-2xx responses, so every such case
                // shows the server error toast and leaves the previous governorate adapter in
                // place.
                if (response.body() != null) {
                    govRecycler.setAdapter(new GovernorateAdapter(LoadTicketsActivity.this,response.body()));
                } else {
                    Toast.makeText(LoadTicketsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
                loadingLayout.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<List<APIResponds>> call, Throwable t) {
                Toast.makeText(LoadTicketsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Lists governorate names in govRecycler, and each row passes this adapter, its holder and its
     * position to GovernorateClickListener. The adapter keeps the list it was given rather than a
     * copy.
     */
    public class GovernorateAdapter extends RecyclerView.Adapter<GovernorateAdapter.GovernorateViewHolder>{
        public final LoadTicketsActivity activity = LoadTicketsActivity.this;
        public Context context;
        public List<APIResponds> governorates;

        public GovernorateAdapter(Context context, List<APIResponds> lits) {
            this.context = context;
            this.governorates = lits;
        }

        @Override
        public GovernorateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GovernorateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
        }

        @Override
        public void onBindViewHolder(GovernorateViewHolder holder, final int position) {
            // Resetting enabled on each bind stops a recycled holder from carrying a disabled
            // state over to another row.
            holder.governorateLayout.setEnabled(true);
            // Each bind also sets the dialog title, so it follows locationSide even after the
            // stage changes while the list is showing.
            if (locationSide==0){
                filterTitleTv.setText(R.string.chose_depart_location);
                filterTitleTv.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else {
                filterTitleTv.setText(R.string.chose_arrival_location);
                filterTitleTv.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            // Binding any row sets stage 1 again, so once the governorate list draws, back closes
            // the dialog.
            dialogStage=1;
            holder.governorateNameTv.setText(governorates.get(position).getCity_name());
            holder.governorateLayout.setOnClickListener(new GovernorateClickListener(this,holder,position));
        }

        @Override
        public int getItemCount() {
            return governorates.size();
        }

        public class GovernorateViewHolder extends RecyclerView.ViewHolder{
            public TextView governorateNameTv;
            public ConstraintLayout governorateLayout;
            public GovernorateViewHolder(View itemView) {
                super(itemView);
                governorateNameTv = itemView.findViewById(R.id.data_call);
                governorateLayout = itemView.findViewById(R.id.parent);
            }
        }
    }

    /**
     * Lists city names, and each row passes this adapter, its holder and its position to
     * CityPickClickListener.
     */
    public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder>{
        public final LoadTicketsActivity activity = LoadTicketsActivity.this;
        public List<APIResponds> cities;

        public CityAdapter(Context context, List<APIResponds> lits) {
            this.cities = lits;
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
        }

        @Override
        public void onBindViewHolder(CityViewHolder holder, final int position) {
            holder.cityLayout.setEnabled(true);
            holder.cityNameTv.setText(cities.get(position).getCity_name());
            // Binding any row sets dialogStage to 2, so a back press then returns to the
            // governorate list through onBackPressed.
            dialogStage=2;
            holder.cityLayout.setOnClickListener(new CityPickClickListener(this,holder,position));
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }

        public class CityViewHolder extends RecyclerView.ViewHolder{
            public TextView cityNameTv;
            public ConstraintLayout cityLayout;
            public CityViewHolder(View itemView) {
                super(itemView);
                cityNameTv = itemView.findViewById(R.id.data_call);
                cityLayout = itemView.findViewById(R.id.parent);
            }
        }
    }

    /**
     * Opens the picker at today's date and writes the chosen date to the start or end field
     * according to pickerTarget, so callers set pickerTarget first. pickedDay and pickedMonth keep
     * today's values, not the chosen ones.
     */
    public final void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        pickedDay = c.get(Calendar.DAY_OF_MONTH);
        pickedMonth = c.get(Calendar.MONTH);
        int pickedYear = c.get(Calendar.YEAR);
        DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // Months arrive zero-based, hence the +1, and neither day nor month is
                // zero-padded: day 5 with month index 2 gives "5-3-" followed by the year.
                String date = day+"-"+(month+1)+"-"+year;
                if (pickerTarget==0){
                    fromDate=date;
                    dateStartTv.setText(date);
                }else {
                    toDate=date;
                    dateEndTv.setText(date);
                }
            }
        }, pickedYear, pickedMonth, pickedDay).show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Sends every filter field as it stands, with "na" for unset ones, and the adult and child
     * counts as decimal strings, so an adultCount of 2 is sent as "2". The loading overlay is
     * hidden on every path.
     */
    public final void loadTickets(){
        loadingLayout.setVisibility(View.VISIBLE);
        noItemsTv.setText(R.string.loading);
        Call<List<APIResponds>> ticketsRP = apiService.getTickets(
                ApiClient.userToken,fromGovCode,toGovCode,fromCityCode,toCityCode,fromDate,toDate,Integer.toString(adultCount),
                Integer.toString(childCount),priceFrom,priceTo,ticketDirection,mode,switchState, language);
        ticketsRP.enqueue(new Callback<List<APIResponds>>() {
            @Override
            public void onResponse(Call<List<APIResponds>> call, Response<List<APIResponds>> response){
                // Only a successful response with a non-null body replaces the list adapter. A
                // null body, an unsuccessful status or a failed call keeps the previous adapter
                // and shows the no-tickets text.
                if (response.isSuccessful()){
                    List<APIResponds> tickets = response.body();
                    if (tickets!=null){
                        ticketsRecycler.setAdapter(new TicketsAdapter(LoadTicketsActivity.this,tickets));
                        noItemsTv.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                    }else {
                        loadingLayout.setVisibility(View.GONE);
                        noItemsTv.setText(R.string.no_tickets);
                        noItemsTv.setVisibility(View.VISIBLE);
                    }
                }else {
                    loadingLayout.setVisibility(View.GONE);
                    noItemsTv.setText(R.string.no_tickets);
                    noItemsTv.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<List<APIResponds>> call, Throwable t) {
                noItemsTv.setVisibility(View.VISIBLE);
                noItemsTv.setText(R.string.no_tickets);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds each ticket's route, date, hour, price and period label into item_ticket rows, and its
     * size feeds ticketCount.
     */
    public class TicketsAdapter extends RecyclerView.Adapter<TicketsAdapter.TicketViewHolder>{
        public Context context;
        public List<APIResponds> tickets;

        public TicketsAdapter(Context context, List<APIResponds> lits) {
            this.context = context;
            this.tickets = lits;
        }

        @Override
        public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TicketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket, parent, false));
        }

        @Override
        public void onBindViewHolder(TicketViewHolder holder, final int position) {
            String tn = tickets.get(position).getTicket_hidn();
            // Only the exact value "AM" gets the morning label; every other value, including "am",
            // is shown as the evening label. The label is in Arabic when ApiClient.language is
            // "ar" and in English otherwise.
            if (tn.equals("AM")){
                if (ApiClient.language.equals("ar")){
                    holder.periodTv.setText("صباحا");
                }else {
                    holder.periodTv.setText("AM");
                }
            }else {
                if (ApiClient.language.equals("ar")){
                    holder.periodTv.setText("مساءا");
                }else {
                    holder.periodTv.setText("PM");
                }
            }
            holder.fromLocationTv.setText(tickets.get(position).getLocation_from_state());
            holder.toLocationTv.setText(tickets.get(position).getLocation_to_state());
            holder.dateTv.setText(tickets.get(position).getTicket_date());
            holder.hourTv.setText(tickets.get(position).getTicket_hour());
            holder.priceTv.setText(tickets.get(position).getPrice());
            // Code 3 tells LocationAndTicketClickListener which action the preview button takes for this row.
            holder.previewButton.setOnClickListener(new LocationAndTicketClickListener(this,position,3));
        }

        @Override
        public int getItemCount() {
            // The count reaches the activity only when RecyclerView queries the adapter, not when
            // the response arrives; refreshRunnable uses it to show or hide the empty text.
            ticketCount=tickets.size();
            return tickets.size();
        }

        public class TicketViewHolder extends RecyclerView.ViewHolder{
            public TextView fromLocationTv,toLocationTv,dateTv,hourTv,priceTv,periodTv;
            public Button previewButton;
            public TicketViewHolder(View itemView) {
                super(itemView);
                fromLocationTv = itemView.findViewById(R.id.ticketLocationFromLTA);
                toLocationTv = itemView.findViewById(R.id.ticketLocationToLTA);
                dateTv = itemView.findViewById(R.id.ticketDateLTA);
                hourTv = itemView.findViewById(R.id.ticketHourLTA);
                priceTv  = itemView.findViewById(R.id.ticketPriceLTA);
                previewButton = itemView.findViewById(R.id.previewTicketLTA);
                periodTv = itemView.findViewById(R.id.TIDN);
            }
        }
    }
}
