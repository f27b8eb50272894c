/*
 * Runs the ticket editing form: departure and arrival places chosen from a governorate list, a
 * date, a picture from the gallery or camera, and full and half counts. The place pickers share
 * one dialog, whose step field tells onBackPressed how far to unwind, while locationSide records
 * which end is being chosen. Image picks go through permission requests and activity results keyed
 * by 10001, 20001, 30001 and 40001. The chosen bitmap is kept both in selectedBitmap and in
 * ApiClient.sharedBitmap. A connectivity checker posted in onCreate reruns every 100 ms until
 * onDestroy.
 */
package com.torsarel.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import app.ticket.DatePickedListener;
import app.ticket.LocationAndTicketClickListener;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.Jarvis.ConnectivityReceiver;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import base.BaseActivity;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditTicketActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener {

    //INITIAL STATE FOR CASES

    //DEFINE VARIABLES
    public String selectedFrom = null, selectedTo = null, selectedDate = null, selectedHour = null, selectedMinute = null, selectedSecond = null, fullPrice = "0", halfPrice = "0";
    /**
     * step tracks the location dialog. 0 means closed, showLocationDialog sets 1, and
     * onBackPressed walks it back down. locationSide 0 picks the departure place, 1 the arrival.
     */
    public int fullCount = 0, halfCount = 0, locationSide = 0, step = 0;
    /**
     * Set only by a gallery pick; a camera capture leaves it at its earlier value.
     */
    public Uri imageUri = null;
    public Bitmap selectedBitmap;
    public Handler handler = new Handler();
    public boolean imageSelected = false;

    //INITIALIZE VIEWS
    public RecyclerView governoratesList, townsList, serviceList;
    public NestedScrollView citiesScroll, governoratesScroll;
    public MaterialEditText fullPriceField, halfPriceField, descriptionField;
    public ImageView ticketImage;
    public ConstraintLayout locationDialog, imageChooserLayout, imageGalleryLayout, imageCameraLayout, countLayout, citySelectLayout, noInternetLayout, loadingLayout, serviceLayout;
    public Switch individualSellSwitch;
    public TextView fromLocationText, toLocationText, dateText, hourText, fullCountText, halfCountText, fullOptionInfo, halfOptionInfo, fullOptionTitle, halfOptionTitle;

    @Override
    public void onBackPressed() {
        // Unwinds the location dialog one level per press before the activity handles back. Step 2
        // returns to the governorate list, which showLocationDialog fetches again while also
        // setting step to 1.
        if(step == 2) {
            step = 1;
            showLocationDialog();
        }
        else if(step == 1) {
            step = 0;
            locationDialog.setVisibility(View.GONE);
        }
        else if(step == 0) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ticket);

        //CHECK FOR CONNECTIVITY
        handler.postDelayed(connectivityChecker, 0);
        //INITIATE LAYOUTS
        ConstraintLayout fromLocation = findViewById(R.id.fromL), toLocation = findViewById(R.id.toL), dateSelect = findViewById(R.id.dateL);
        governoratesList = findViewById(R.id.CLTFCAGOV); townsList = findViewById(R.id.CLTFCATOWN);
        citiesScroll = findViewById(R.id.citiesN); governoratesScroll = findViewById(R.id.govN);

        fullPriceField = findViewById(R.id.fPriceEDT); halfPriceField = findViewById(R.id.hPriceEDT);
        ticketImage = findViewById(R.id.ticketImage); locationDialog = findViewById(R.id.locationDialog);

        Button performButton = findViewById(R.id.perform); individualSellSwitch = findViewById(R.id.sellIndivSwitch);

        ConstraintLayout dateContainer = findViewById(R.id.dateL); imageChooserLayout = findViewById(R.id.choseImageL);
        imageGalleryLayout = findViewById(R.id.choseImageLG); imageCameraLayout = findViewById(R.id.choseImageLC);

        countLayout = findViewById(R.id.CCL); ConstraintLayout fullOptionLayout = findViewById(R.id.FST); Switch fullOptionSwitch = findViewById(R.id.FOS); fullOptionTitle = findViewById(R.id.FSTT);
        ConstraintLayout halfOptionLayout = findViewById(R.id.HST); halfOptionTitle = findViewById(R.id.HSTT); serviceList = findViewById(R.id.STR);
        Switch halfOptionSwitch = findViewById(R.id.HOS); serviceLayout = findViewById(R.id.STL); fullOptionInfo = findViewById(R.id.FOSITV); halfOptionInfo = findViewById(R.id.HOSITV);

        descriptionField = findViewById(R.id.des); fromLocationText = findViewById(R.id.location_from_tv); toLocationText = findViewById(R.id.location_to_tv);
        dateText = findViewById(R.id.date_tv); hourText = findViewById(R.id.hour_tv); citySelectLayout = findViewById(R.id.CSL);

        fullCountText = findViewById(R.id.FCCT); TextView fullCountIncrement = findViewById(R.id.FCP); TextView fullCountDecrement = findViewById(R.id.FCM);
        TextView halfCountIncrement = findViewById(R.id.HCP); halfCountText = findViewById(R.id.HCCT); TextView halfCountDecrement = findViewById(R.id.HCM);

        // The checker posted above runs after onCreate returns, so noInternetLayout is found by
        // the time it first runs.
        loadingLayout = findViewById(R.id.LAL); noInternetLayout = findViewById(R.id.noInternet);

        loadingLayout.setVisibility(View.VISIBLE);


        fromLocation.setOnClickListener(v -> {
            // locationSide must be set before showLocationDialog, which does not change it.
            locationSide = 0;
            showLocationDialog();
        });
        toLocation.setOnClickListener(v -> {
            locationSide = 1;
            showLocationDialog();
        });
        locationDialog.setOnClickListener(v -> {
            // A tap on the dialog's backdrop closes it from any step and resets step, so the next
            // back press goes to the activity.
            step = 0;
            locationDialog.setVisibility(View.GONE);
        });
        // The date picker opens on today; its listener asks for the hour next.
        final Calendar today = Calendar.getInstance();
        // today is captured once in onCreate, so the picker opens on the day the screen was
        // created even if the screen stays open longer.
        dateSelect.setOnClickListener(v -> DatePickerDialog.newInstance(new DatePickedListener(this), today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show(getSupportFragmentManager(), "Datepickerdialog"));
        ticketImage.setOnClickListener(v -> imageChooserLayout.setVisibility(View.VISIBLE));
        imageChooserLayout.setOnClickListener(v -> imageChooserLayout.setVisibility(View.GONE));
        imageGalleryLayout.setOnClickListener(v -> {
            // The gallery needs READ_EXTERNAL_STORAGE. Without it the request goes out with code
            // 20001, and onRequestPermissionsResult opens the picker on a grant.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 20001);
            }
        });
        imageCameraLayout.setOnClickListener(v -> {
            // The camera needs CAMERA. A missing permission is requested with code 30001, and a
            // grant starts the same capture under 40001.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 40001);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 30001);
            }
        });
        // Each count stays within 0..5.
        fullCountIncrement.setOnClickListener(v -> {
            // The prefix ++ updates the field before the text is set, so the number shown is the
            // new value.
            if (fullCount != 5) fullCountText.setText(Integer.toString(++fullCount));
        });
        fullCountDecrement.setOnClickListener(v -> {
            if (fullCount != 0) fullCountText.setText(Integer.toString(--fullCount));
        });
        halfCountIncrement.setOnClickListener(v -> {
            if (halfCount != 5) halfCountText.setText(Integer.toString(++halfCount));
        });
        halfCountDecrement.setOnClickListener(v -> {
            if (halfCount != 0) halfCountText.setText(Integer.toString(--halfCount));
        });

        // The form is ready.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The two request codes are checked separately. An empty grantResults, as when the request
        // is cancelled, counts as a denial.
        if(requestCode == 20001) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
            else {
                Toast.makeText(EditTicketActivity.this, R.string.storage_denied, Toast.LENGTH_SHORT).show();
            }
        }
        if(requestCode == 30001){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 40001);
            }
            else {
                Toast.makeText(EditTicketActivity.this, R.string.camera_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }
    //CHECK FOR CONNECTIVITY DURING SCREEN LIFETIME
    public Runnable connectivityChecker = new Runnable() {
        public void run() {
            boolean isConnected = ConnectivityReceiver.isConnected();
            noInternetLayout.setVisibility(isConnected ? View.GONE : View.VISIBLE);
            // Reposts itself every 100 ms until onDestroy removes it.
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the runnable would keep reposting itself and keep the destroyed activity
        // and its views alive.
        handler.removeCallbacks(connectivityChecker);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {}

    /**
     * Holds the rows and the owning activity for the location adapters; subclasses fill both in
     * their constructors and supply the RecyclerView callbacks.
     */
    public abstract class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<APIResponds> items;
        public EditTicketActivity activity;
    }

    /**
     * The governorate rows of the location dialog; a tap picks that place.
     */
    public class GovernorateAdapter extends LocationAdapter {

        public GovernorateAdapter(List<APIResponds> items) {
            this.items = items;
            this.activity = EditTicketActivity.this;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated item_city row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.data_call)).setText(items.get(position).getCity_name());
            // The position at bind time is passed, together with this adapter and 0, to
            // LocationAndTicketClickListener.
            holder.itemView.setOnClickListener(new LocationAndTicketClickListener(this, position, 0));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result needs RESULT_OK and a data Uri; a cancelled pick leaves the image and
        // the chooser as they were.
        super.onActivityResult(requestCode, resultCode, data);
        //GALLERY SELECTION
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();


            try {
                // Decoding may throw IOException. In that case the chooser is still hidden, the
                // previous image stays on screen and an error is toasted.
                selectedBitmap  = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                // ApiClient.sharedBitmap is a static field, so the bitmap outlives this
                // activity.
                ApiClient.sharedBitmap = selectedBitmap;

                ticketImage.setImageBitmap(selectedBitmap);
                imageChooserLayout.setVisibility(View.GONE);
            } catch (IOException e) {
                imageChooserLayout.setVisibility(View.GONE);
                Toast.makeText(EditTicketActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        //CAMERA CAPTURE
        if (requestCode == 40001 && resultCode == RESULT_OK) {
            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in the
            // "data" extra, which is what is shown and shared here.
            selectedBitmap = (Bitmap) data.getExtras().get("data");
            Bitmap capturedBitmap = ApiClient.sharedBitmap = (Bitmap) data.getExtras().get("data");
            ticketImage.setImageBitmap(capturedBitmap);
            imageChooserLayout.setVisibility(View.GONE);
        }
    }

    public final void pickImage() {
        final Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, 10001);
    }

    /**
     * Shows the dialog on the governorate list with the city scroll hidden and sets step to 1.
     * Every call fetches the governorates again and replaces the layout managers. The town list
     * only gets a layout manager here, and nothing in this method fills it.
     */
    public final void showLocationDialog() {
        locationDialog.setVisibility(View.VISIBLE);
        citiesScroll.setVisibility(View.GONE);

        step = 1;

        governoratesList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        governoratesList.setHasFixedSize(true);
        governoratesScroll.setVisibility(View.VISIBLE);

        townsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        townsList.setHasFixedSize(true);

        // The list fills only when the reply arrives; until then any earlier adapter stays in
        // place.
        ApiClient.getService().getLocations(1, "gov", "null", ApiClient.language).enqueue(new Callback<List<APIResponds>>() {
            @Override
            public void onResponse(Call<List<APIResponds>> call, Response<List<APIResponds>> response) {
                // Retrofit leaves body() null for a non-2xx reply, which is reported with the same
                // server error toast as a network failure.
                if (response.body() != null) {
                    governoratesList.setAdapter(new GovernorateAdapter(response.body()));
                } else {
                    Toast.makeText(EditTicketActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<APIResponds>> call, Throwable t) {
                Toast.makeText(EditTicketActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
