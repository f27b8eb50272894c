package api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The ticket server's service and the values the screens share: the user token stored at sign-in,
 * the ticket last opened, the bus or train mode and the last picked image.
 */
public class ApiClient {
    /** Setting: the ticket server's address, on this machine. */
    public static String baseUrl = "http://127.0.0.1:18080/";
    /** Setting: the language the server answers in and the labels follow. */
    public static String language = "ar";

    public static String userToken, ticketUid, mode, userPhone;
    public static Bitmap sharedBitmap;

    public static ApiService service;

    /** One service for the whole app; its callbacks run on the main thread. */
    public static synchronized ApiService getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
