/*
 * Drives the ticket-selling form. onCreate binds every view and hands each tappable one to a
 * listener from app.ticket, built with this activity (or an adapter) and an integer code that
 * selects the action. screenStep records how deep the location dialog is, and onBackPressed walks
 * it back one level at a time. The ticket image comes from the gallery (request 10001) or the
 * camera (40001, after permission 30001) and is stored both in ticketBitmap and in the static
 * ApiClient.sharedBitmap. Governorates and services load asynchronously through Retrofit into
 * adapters whose rows pass their own adapter and position to click listeners.
 */
package com.torsarel.android;

import app.ticket.ListItemClickListener;
import app.ticket.LocationAndTicketClickListener;
import app.ticket.GenericClickListener;
import app.ticket.ServiceCheckedListener;
import app.ticket.SellActionClickListener;
import app.ticket.SellCounterClickListener;
import app.ticket.TimeAndNumberListener;
import app.ticket.ToggleColorListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.torsarel.android.Jarvis.ConnectivityReceiver;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import base.BaseActivity;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for selling a ticket. It covers the from/to locations, date and hour, the ticket image, the
 * service, and the full and half seats with their prices.
 */
public class SellTicketActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener {

    /// LAYOUT DECLARES ///
    //------------------------------------------------------------------------------------------

    public ConstraintLayout fromLayout, toLayout, dateLayout, serviceLayout, cityPickerLayout, imagePickerLayout,
            galleryOptionLayout, cameraOptionLayout, fullOptionLayout, halfOptionLayout, sellingLayout,
            loadingLayout, locationDialog;

    /**
     * loadGovernorates gives governorateList and cityList a new LinearLayoutManager on each call,
     * while serviceList gets one once in onCreate.
     */
    public RecyclerView governorateList, cityList, serviceList;

    /**
     * loadGovernorates shows governoratesScroll and hides citiesScroll, so the governorate level
     * is always shown first.
     */
    public NestedScrollView governoratesScroll, citiesScroll;

    public MaterialEditText fullPriceInput, halfPriceInput;

    public ImageView ticketImageView;

    /**
     * onCreate starts this switch disabled, and its checked changes go to ServiceCheckedListener
     * with code 0.
     */
    public Switch sellIndividualSwitch;

    /**
     * The two switches use different listener classes: full goes to ServiceCheckedListener code 1,
     * half to ToggleColorListener code 1.
     */
    public Switch fullOptionSwitch, halfOptionSwitch;

    public TextView fullOptionTitle, halfOptionTitle, fullOptionInfo, halfOptionInfo, fromLocationText, toLocationText,
            dateText, hourText, fullCountText, fullPlusText, fullMinusText, halfCountText, halfPlusText, halfMinusText;

    public MaterialEditText descriptionInput;

    public Button submitButton;

    /// OTHERS ///
    //------------------------------------------------------------------------------------------

    public ApiService apiService;

    /**
     * Location and date fields stay null until picked. Service, price, switch and sell-individual
     * fields start as the string "0".
     */
    public String
            selectedFromGovernorate = null, selectedToGovernorate = null, selectedFromCity = null, selectedToCity = null,
            selectedDate = null, fullExtra = null, fullServiceType = "0", halfServiceType = "0",
            fullPrice = "0", halfPrice = "0", fullOneway = "0", halfOneway = "0", sellIndividual = "0";

    /* SAFE DECLARES */
    //------------------------------------------------------------------------------------------

    public String
        halfExtra = null, selectedHour = null;


    /**
     * currentMonth holds Calendar's 0-based month. The three current values seed the date picker.
     * locationSide 0 picks the departure place, any other value the arrival.
     */
    public int currentDay, currentMonth, currentYear, fullCount = 0, halfCount = 0, locationSide = 0;

    /**
     * 0 means the location dialog is hidden, and 1 means the governorate list is showing, which
     * loadGovernorates sets. onBackPressed treats 2 as a level below that.
     */
    public int screenStep = 0;

    /**
     * Copied once from the static ApiClient.userToken in onCreate and sent with the services
     * request.
     */
    public String userToken;
    /**
     * Only the gallery result sets this; a camera capture leaves it unchanged.
     */
    public Uri selectedImageUri = null;
    /**
     * Both the gallery and the camera result set this, and the same bitmap also goes to
     * ApiClient.sharedBitmap.
     */
    public Bitmap ticketBitmap;

    public boolean pickingFullService = false;

    /// ENTERANCE DEF ///
    //------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Each press goes back one level. From 2, screenStep is set to 1 and the governorates are
        // fetched again (loadGovernorates also sets 1). From 1, the dialog is hidden. Only at 0
        // does the default back handling run. Any other value does nothing.
        if (screenStep == 2){
            screenStep = 1;
            loadGovernorates();
        }else if (screenStep == 1){
            screenStep = 0;
            locationDialog.setVisibility(View.GONE);
        }else if (screenStep == 0){
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Only the first grant result is checked. Request 20001 opens the gallery on grant, and
     * request 30001 launches the camera on grant. A denial shows a toast and does nothing else.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 20001){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // We can access!----------------------------------------------------------------------------------------------------------
                pickImageFromGallery();

            } else {
                // We can't access!--------------------------------------------------------------------------------------------------------
                Toast.makeText(SellTicketActivity.this, R.string.storage_denied, Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == 30001){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // We can access!----------------------------------------------------------------------------------------------------------

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture result returns to onActivityResult under request code 40001.
                startActivityForResult(cameraIntent, 40001);

            } else {
                // We can't access!--------------------------------------------------------------------------------------------------------
                Toast.makeText(SellTicketActivity.this, R.string.camera_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A gallery result is used only when it is RESULT_OK and carries a data Uri. Otherwise
        // nothing changes and the picker stays visible.
        if (requestCode == 10001 && resultCode == RESULT_OK && intent != null && intent.getData() != null) {

            // Get the url of the image from intent!--------------------------------------------------------------------------
            selectedImageUri = intent.getData();

            // Display the image!--------------------------------------------------------------------------------------------
            try {
                // Loads the full image behind the Uri. On IOException the picker is still hidden,
                // the previous bitmap and preview stay and an error is toasted.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);

                ticketBitmap = bitmap;

                // The static field lets code outside this activity reach the chosen image without
                // it being passed along.
                ApiClient.sharedBitmap = bitmap;

                ticketImageView.setImageBitmap(bitmap);

                imagePickerLayout.setVisibility(View.GONE);

            } catch (IOException e) {
                imagePickerLayout.setVisibility(View.GONE);
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        // A plain ACTION_IMAGE_CAPTURE with no output Uri returns a small bitmap under the "data"
        // extra, which is what is read here.
        if (requestCode == 40001 && resultCode == RESULT_OK){
            Bitmap bitmap = (Bitmap) intent.getExtras().get("data");

            ticketBitmap = bitmap;

            ApiClient.sharedBitmap = (Bitmap) intent.getExtras().get("data");

            ticketImageView.setImageBitmap(bitmap);

            imagePickerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_ticket);

        userToken = ApiClient.userToken;

        // The Retrofit service serves both the governorate and the services requests.
        apiService = ApiClient.getService();

        fromLayout = (ConstraintLayout) findViewById(R.id.fromL);
        toLayout = (ConstraintLayout) findViewById(R.id.toL);
        dateLayout = (ConstraintLayout) findViewById(R.id.dateL);
        governorateList = (RecyclerView) findViewById(R.id.CLTFCAGOV);
        cityList = (RecyclerView) findViewById(R.id.CLTFCATOWN);
        citiesScroll = (NestedScrollView) findViewById(R.id.citiesN);
        governoratesScroll = (NestedScrollView) findViewById(R.id.govN);
        fullPriceInput = (MaterialEditText) findViewById(R.id.fPriceEDT);
        halfPriceInput = (MaterialEditText) findViewById(R.id.hPriceEDT);
        ticketImageView = (ImageView) findViewById(R.id.ticketImage);
        locationDialog = (ConstraintLayout) findViewById(R.id.locationDialog);
        submitButton = (Button) findViewById(R.id.perform);
        sellIndividualSwitch = (Switch) findViewById(R.id.sellIndivSwitch);
        dateLayout = (ConstraintLayout) findViewById(R.id.dateL);
        imagePickerLayout = (ConstraintLayout) findViewById(R.id.choseImageL);
        galleryOptionLayout = (ConstraintLayout) findViewById(R.id.choseImageLG);
        cameraOptionLayout = (ConstraintLayout) findViewById(R.id.choseImageLC);
        cityPickerLayout = (ConstraintLayout) findViewById(R.id.CCL);
        fullOptionLayout = (ConstraintLayout) findViewById(R.id.FST);
        fullOptionSwitch = (Switch) findViewById(R.id.FOS);
        fullOptionTitle = (TextView) findViewById(R.id.FSTT);
        halfOptionLayout = (ConstraintLayout) findViewById(R.id.HST);
        halfOptionTitle = (TextView) findViewById(R.id.HSTT);
        serviceList = (RecyclerView) findViewById(R.id.STR);
        halfOptionSwitch = (Switch) findViewById(R.id.HOS);
        serviceLayout = (ConstraintLayout) findViewById(R.id.STL);
        fullOptionInfo = (TextView) findViewById(R.id.FOSITV);
        halfOptionInfo = (TextView) findViewById(R.id.HOSITV);
        descriptionInput = (MaterialEditText) findViewById(R.id.des);
        fromLocationText = (TextView) findViewById(R.id.location_from_tv);
        toLocationText = (TextView) findViewById(R.id.location_to_tv);
        dateText = (TextView) findViewById(R.id.date_tv);
        hourText = (TextView) findViewById(R.id.hour_tv);
        sellingLayout = (ConstraintLayout) findViewById(R.id.CSL);
        fullCountText = (TextView) findViewById(R.id.FCCT);
        fullPlusText = (TextView) findViewById(R.id.FCP);
        fullMinusText = (TextView) findViewById(R.id.FCM);
        halfPlusText = (TextView) findViewById(R.id.HCP);
        halfCountText = (TextView) findViewById(R.id.HCCT);
        halfMinusText = (TextView) findViewById(R.id.HCM);

        loadingLayout = (ConstraintLayout) findViewById(R.id.LAL);

        ConstraintLayout noInternetLayout = (ConstraintLayout) findViewById(R.id.noInternet);

        // Each counter button gets a listener class and a code. The full minus button uses
        // SellActionClickListener, while the other three use SellCounterClickListener, so a
        // listener must match the exact class and code pair.
        fullPlusText.setOnClickListener(new SellCounterClickListener(this, 0));
        halfPlusText.setOnClickListener(new SellCounterClickListener(this, 2));

        fullMinusText.setOnClickListener(new SellActionClickListener(this, 3));
        halfMinusText.setOnClickListener(new SellCounterClickListener(this, 3));

        // Configured once here; loadServices only swaps in a new adapter.
        serviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        serviceList.setHasFixedSize(true);

        // The image, date, option, location and submit views are handed to listeners in the same
        // way. The class and code pair decides what each tap does.
        ticketImageView.setOnClickListener(new SellActionClickListener(this, 4));

        dateLayout.setOnClickListener(new SellCounterClickListener(this, 4));

        fullOptionLayout.setOnClickListener(new SellActionClickListener(this, 5));

        fullOptionSwitch.setOnCheckedChangeListener(new ServiceCheckedListener(this, 1));

        halfOptionSwitch.setOnCheckedChangeListener(new ToggleColorListener(this, 1));

        halfOptionLayout.setOnClickListener(new SellCounterClickListener(this, 5));

        fromLayout.setOnClickListener(new SellActionClickListener(this, 0));

        toLayout.setOnClickListener(new SellCounterClickListener(this,1));

        sellIndividualSwitch.setEnabled(false);

        locationDialog.setOnClickListener(new SellActionClickListener(this, 1));

        sellIndividualSwitch.setOnCheckedChangeListener(new ServiceCheckedListener(this, 0));
        submitButton.setOnClickListener(new SellActionClickListener(this, 2));

        // Today's date is captured once, so the date picker opens on the day the activity was
        // created even if it stays open past midnight.
        final Calendar currentDate = Calendar.getInstance();
        currentDay = currentDate.get(Calendar.DAY_OF_MONTH);
        currentMonth = currentDate.get(Calendar.MONTH);
        currentYear = currentDate.get(Calendar.YEAR);
    }

    public final void pickImageFromGallery() {
        // Initialize intent!--------------------------------------------------------------------------------------------------
        Intent intent = new Intent(Intent.ACTION_PICK);

        // Set type of file!---------------------------------------------------------------------------------------------------
        intent.setType("image/*");

        // Launch Intent!------------------------------------------------------------------------------------------------------
        startActivityForResult(intent, 10001);
    }

    /**
     * Shows the location dialog at the governorate level and sets screenStep to 1 before the
     * request returns. The list stays as it was until the asynchronous answer arrives.
     */
    public final void loadGovernorates() {

        locationDialog.setVisibility(View.VISIBLE);
        citiesScroll.setVisibility(View.GONE);
        screenStep = 1;
        governorateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        governorateList.setHasFixedSize(true);
        governoratesScroll.setVisibility(View.VISIBLE);

        cityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cityList.setHasFixedSize(true);

        // The third argument is the literal text "null", not a null reference.
        Call<List<APIResponds>> call = apiService.getLocations(1, "gov", "null", ApiClient.language);

        call.enqueue(new Callback<List<APIResponds>>() {
            @Override
            public void onResponse(Call<List<APIResponds>> call, Response<List<APIResponds>> response) {
                // The adapter is built from the response body; no body, as after an HTTP error
                // status, only toasts.
                if (response.body() != null) {
                    // Each successful call builds a new adapter, replacing the previous
                    // governorate list.
                    TownAdapter adapter = new TownAdapter(SellTicketActivity.this, response.body());
                    governorateList.setAdapter(adapter);
                } else {
                    Toast.makeText(SellTicketActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<APIResponds>> call, Throwable t) {
                Toast.makeText(SellTicketActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Month arrives 0-based and is shifted by one with no zero padding, so day 5 with month index
     * 2 gives "5-3-" followed by the year. That text is stored in selectedDate and shown in
     * dateText.
     */
    public final void showDatePicker() {
        DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datedialog, int year, int month, int day) {

                String date = day + "-" + (month + 1) + "-" + year;

                selectedDate = date;

                dateText.setText(date);

                // Ask for the hour right after the date
                TimePickerDialog.newInstance(new TimeAndNumberListener(SellTicketActivity.this), false)
                        .show(SellTicketActivity.this.getSupportFragmentManager(), "Timepickerdialog");
            }
        }, currentYear, currentMonth, currentDay).show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Shows the loading overlay, then asks for services with the static phone and language and
     * this activity's token. The answer is handled by an anonymous SellPanel.
     */
    public final void loadServices() {
        loadingLayout.setVisibility(View.VISIBLE);

        // CALLING API!--------------------------------------------------------------------------------------------------------
        Call<List<APIResponds>> call = apiService.getServices(ApiClient.userPhone, userToken, ApiClient.language);
        call.enqueue(new SellPanel() {
            @Override
            public void onResponse(Call<List<APIResponds>> call, Response<List<APIResponds>> response) {
                // The service panel becomes visible before the response is checked, so it also
                // appears, empty, after an error answer.
                serviceLayout.setVisibility(View.VISIBLE);
                if (response.isSuccessful() && response.body() != null) {
                    ServiceAdapter adapter = new ServiceAdapter(SellTicketActivity.this, response.body());
                    serviceList.setAdapter(adapter);

                    // Inside the callback, this is the SellPanel, not the activity, so that is
                    // what GenericClickListener receives.
                    sellingLayout.setOnClickListener(new GenericClickListener(this, 3));

                    // The overlay is hidden on success here, on an error answer and on network
                    // failure below.
                    loadingLayout.setVisibility(View.GONE);
                }else {
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(SellTicketActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<APIResponds>> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(SellTicketActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    /// INNER CLASSES ///
    //------------------------------------------------------------------------------------------

    /**
     * The services request's callback; the service panel reaches the screen through it.
     */
    public abstract class SellPanel implements Callback<List<APIResponds>> {
        /**
         * Gives code that receives the callback a handle on the outer activity.
         */
        public final SellTicketActivity activity = SellTicketActivity.this;
    }

    /**
     * Lists governorates. The context argument is ignored, and the list given to the constructor
     * is kept by reference.
     */
    public class TownAdapter extends RecyclerView.Adapter{

        /**
         * The listener receives the adapter, not the activity, so this field is how it reaches the
         * screen.
         */
        public final SellTicketActivity activity = SellTicketActivity.this;

        public List<APIResponds> towns;

        public TownAdapter(Context context, List<APIResponds> towns) {
            this.towns = towns;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // All three adapters inflate the same item_city row layout.
            return new TownAdapter.TownViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            TownViewHolder viewHolder = (TownViewHolder) holder;
            viewHolder.townNameText.setText(towns.get(position).getCity_name());
            // Governorate rows use LocationAndTicketClickListener with code 4, while city rows use code 2
            // and service rows code 3. The adapter and row position travel with the click.
            viewHolder.townLayout.setOnClickListener(new LocationAndTicketClickListener(this, position, 4));
        }

        @Override
        public int getItemCount(){
            // The list is never null here, because loadGovernorates builds the adapter only from a
            // non-null body.
            return towns.size();
        }


        public class TownViewHolder extends RecyclerView.ViewHolder {

            public TextView townNameText;

            public ConstraintLayout townLayout;

            /**
             * Looks up the data_call text and the parent layout of the item_city row.
             */
            public TownViewHolder(View view) {
                super(view);
                townNameText = (TextView) view.findViewById(R.id.data_call);
                townLayout = (ConstraintLayout) view.findViewById(R.id.parent);
            }
        }
    }

    /**
     * Unlike the town and city holders, this one is declared directly in the activity, not inside
     * its adapter.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout parentLayout;
        public TextView serviceNameText;

        public ServiceViewHolder(View view) {
            super(view);
            parentLayout = (ConstraintLayout) view.findViewById(R.id.parent);
            serviceNameText = (TextView) view.findViewById(R.id.data_call);
        }
    }

    /**
     * Lists services by name. As in the town adapter, the context argument is ignored and the list
     * is kept by reference.
     */
    public class ServiceAdapter extends RecyclerView.Adapter{

        public final SellTicketActivity activity = SellTicketActivity.this;

        public List<APIResponds> services;

        /**
         * The list is held as given, so the adapter shows whatever that list contains when rows
         * bind.
         */
        public ServiceAdapter(Context context, List<APIResponds> services) {
            this.services = services;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
            viewHolder.serviceNameText.setText(services.get(position).getService_name());
            // Passes this adapter and the row position, so the listener can look the picked
            // service up in services.
            viewHolder.parentLayout.setOnClickListener(new ListItemClickListener(this, position, 3));
        }

        @Override
        public int getItemCount(){
            return services.size();
        }
    }


    /**
     * Lists cities by name. Its rows pass the adapter and position to ListItemClickListener.
     */
    public class CityAdapter extends RecyclerView.Adapter{

        public final SellTicketActivity activity = SellTicketActivity.this;

        public List<APIResponds> cities;

        public CityAdapter(Context context, List<APIResponds> cities) {
            this.cities = cities;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            CityViewHolder viewHolder = (CityViewHolder) holder;
            viewHolder.cityNameText.setText(cities.get(position).getCity_name());
            // The listener gets this adapter, so it reaches the chosen entry through cities and
            // the activity through the activity field.
            viewHolder.cityLayout.setOnClickListener(new ListItemClickListener(this, position, 2));
        }

        @Override
        public int getItemCount(){
            return cities.size();
        }


        public class CityViewHolder extends RecyclerView.ViewHolder {

            public TextView cityNameText;

            public ConstraintLayout cityLayout;

            public CityViewHolder(View view) {
                super(view);
                cityNameText = (TextView) view.findViewById(R.id.data_call);
                cityLayout = (ConstraintLayout) view.findViewById(R.id.parent);
            }
        }
    }
}
