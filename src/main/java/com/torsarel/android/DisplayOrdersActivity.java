/*
 * Lists the user's orders in a RecyclerView and can place a phone call from a server reply.
 * onCreate posts a connectivity checker that reruns every 100 ms until onDestroy, toggling the
 * no-internet overlay and the empty text from orderCount, which the adapter's getItemCount keeps
 * up to date. When the device is online at creation, it requests the orders with the ApiClient
 * token and ticket uid and hands the reply to DisplayOrdersCallback. loadAndCall asks the server
 * through startCall and then dials the number from the reply, first requesting CALL_PHONE with
 * code 5005 if needed; onRequestPermissionsResult reruns loadAndCall on a grant.
 */
package com.torsarel.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ticket.ListItemClickListener;

import api.ApiClient;
import api.ApiService;

import com.torsarel.android.Jarvis.APIResponds;
import com.torsarel.android.Jarvis.App;
import com.torsarel.android.Jarvis.ConnectivityReceiver;

import base.BaseActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisplayOrdersActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener {
    //INITIALIZE API SERVICE
    public ApiService apiService;

    //INITIAL STATE FOR CASES

    //DECLARE VIEWS
    public RecyclerView ordersList;
    public ConstraintLayout loadingLayout, noInternetLayout;
    public TextView emptyText;

    //DECLARE VARIABLES
    public String orderRh = null;
    /**
     * Created while the activity is constructed on the main thread, so the checker it runs may
     * touch views.
     */
    public Handler handler = new Handler();
    /**
     * Stays 0 until the adapter reports a size, so the empty message shows while the orders are
     * still loading.
     */
    public int orderCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_orders);
        //CHECK FOR CONNECTIVITY
        handler.postDelayed(connectivityChecker, 0);
        apiService = ApiClient.getService();
        final String token = ApiClient.userToken;
        final String user = ApiClient.ticketUid;

        // The checker posted above runs only after onCreate returns, so these lookups are done
        // before it first touches noInternetLayout and emptyText.
        ordersList = findViewById(R.id.orders_rec);
        emptyText = findViewById(R.id.noItemsTV);
        loadingLayout = findViewById(R.id.LAL);
        noInternetLayout = findViewById(R.id.noInternet);

        boolean isConnected = ConnectivityReceiver.isConnected();
        // Only the state at creation decides whether the orders request goes out; afterwards the
        // checker keeps the overlay current but does not send the request again.
        noInternetLayout.setVisibility(isConnected ? View.GONE : View.VISIBLE);

        //ENSURE CONNECTED TO INTERNET
        if(isConnected) {
            loadingLayout.setVisibility(View.VISIBLE);
            ordersList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
            // size, so it can skip relayout of the list itself.
            ordersList.setHasFixedSize(true);
            // Token and ticket uid are read once from ApiClient static fields.
            Call<List<APIResponds>> ordersCall = apiService.getOrders(token, user);
            ordersCall.enqueue(new DisplayOrdersCallback(this));
        }
    }

    //CHECK FOR CONNECTIVITY DURING SCREEN LIFETIME
    public Runnable connectivityChecker = new Runnable() {
        public void run() {
            boolean isConnected = ConnectivityReceiver.isConnected();
            noInternetLayout.setVisibility(isConnected ? View.GONE : View.VISIBLE);
            // Reschedules itself before updating the empty text, so it keeps polling every 100 ms
            // until onDestroy removes it.
            handler.postDelayed(this, 100);
            if(orderCount == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.no_tickets);
            }
            else emptyText.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        //LISTEN FOR CONNECTIVITY CHANGES
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver is registered on every resume and stored in connectivityReceiver. The
        // listener is a static field on ConnectivityReceiver, so the activity resumed last
        // receives the changes.
        registerReceiver(connectivityReceiver = new ConnectivityReceiver(), intentFilter);
        App.getInstance();
        ConnectivityReceiver.connectivityListener = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the runnable would keep reposting itself and keep the destroyed activity
        // and its views alive.
        handler.removeCallbacks(connectivityChecker);
    }

    /**
     * Left empty; the polling checker already updates the overlay.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 5005 is the code loadAndCall uses when it asks for CALL_PHONE. An empty grantResults, as
        // after a cancelled request, counts as a denial. A grant reruns the whole flow, so
        // startCall is sent again before dialling.
        if(requestCode == 5005) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadAndCall();
            }
            else {
                Toast.makeText(DisplayOrdersActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //CLASS TO DISPLAY ORDERS LIST ITEM
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        //DECLARE VIEWS
        public TextView fullNameText, fullCountText, halfCountText, orderIdText;
        public Button cancelButton;

        //INITIATE VIEWS
        public OrderViewHolder(final View itemView) {
            // Looks up the row views once per holder, so binding only has to set their text.
            super(itemView);
            fullNameText = itemView.findViewById(R.id.fullName);
            fullCountText = itemView.findViewById(R.id.fCount);
            halfCountText = itemView.findViewById(R.id.hCount);
            orderIdText = itemView.findViewById(R.id.OID);
            cancelButton = itemView.findViewById(R.id.CNBTN);
        }
    }

    //CLASS TO MANAGE ORDERS LIST
    public class OrderAdapter extends RecyclerView.Adapter {

        public final DisplayOrdersActivity activity = DisplayOrdersActivity.this;

        //DEFINE ORDERS AS LIST
        public List<APIResponds> orders;

        //SET ORDERS
        public OrderAdapter(Context context, List<APIResponds> orders) {
            // The context argument is not kept; rows are inflated from the parent's context
            // instead.
            this.orders = orders;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only returns OrderViewHolder.
            DisplayOrdersActivity.OrderViewHolder itemHolder = (DisplayOrdersActivity.OrderViewHolder) holder;
            itemHolder.fullNameText.setText(orders.get(position).getFull_name());
            itemHolder.fullCountText.setText(Integer.toString(orders.get(position).getFc()));
            itemHolder.halfCountText.setText(Integer.toString(orders.get(position).getHc()));
            itemHolder.orderIdText.setText(Integer.toString(orders.get(position).getClient_num()));
            // The position at bind time is passed, together with this adapter and 0, to
            // ListItemClickListener.
            itemHolder.cancelButton.setOnClickListener(new ListItemClickListener(this, position, 0));
        }

        @Override
        public int getItemCount() {
            // Besides answering RecyclerView, this stores the size in orderCount, which the
            // checker reads for the empty text.
            orderCount = orders.size();
            return orders.size();
        }
    }

    public void loadAndCall() {
        loadingLayout.setVisibility(View.VISIBLE);
        // orderRh is sent as it stands and is null unless assigned elsewhere.
        Call<APIResponds> callCaller = apiService.startCall(ApiClient.userToken, orderRh, "order");
        callCaller.enqueue(new Callback<APIResponds>() {
            @Override
            public void onResponse(Call<APIResponds> call, Response<APIResponds> response) {
                loadingLayout.setVisibility(View.GONE);
                APIResponds responds = response.body();
                // Retrofit leaves body() null for a non-2xx reply, so that case and an error flag
                // both take the toast branch. On success the number to dial is read from the
                // reply's error_msg field.
                if(responds != null && !responds.isError()) {
                    Intent callIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and later CALL_PHONE is a runtime permission. When it is
                        // denied, the request goes out and the flow stops here, to be restarted
                        // from onRequestPermissionsResult.
                        if(checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
                            String[] permission = new String[]{Manifest.permission.CALL_PHONE};
                            requestPermissions(permission, 5005);
                            return;
                        }
                        callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + responds.getError_msg()));
                    }
                    else {
                        // Below API 23 the permission is granted at install time, so the intent is
                        // built directly.
                        callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + responds.getError_msg()));
                    }
                    startActivity(callIntent);
                }
                else {
                    Toast.makeText(DisplayOrdersActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<APIResponds> call, Throwable t) {
                // A network or conversion failure hides the overlay and shows the same error toast
                // as a rejected reply.
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(DisplayOrdersActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
