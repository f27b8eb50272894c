package api;

import com.torsarel.android.Jarvis.APIResponds;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The ticket server's calls. Object answers carry the error flag and error_msg; list answers are
 * the rows themselves. "na" in a search field means any value.
 */
public interface ApiService {

    /** error_msg holds the token that the code step sends back. */
    @FormUrlEncoded
    @POST("login")
    Call<APIResponds> login(@Field("phone") String phone);

    /** error_msg "n" for a user with no name yet; an unknown token is an error with "t". */
    @FormUrlEncoded
    @POST("session")
    Call<APIResponds> checkSession(@Field("user_token") String userToken);

    /** resend 0 checks the code and answers the user_token; resend 1 sends the code again. */
    @FormUrlEncoded
    @POST("verify")
    Call<APIResponds> verifyCode(@Field("user_token") String userToken, @Field("code") String code,
                                 @Field("resend") int resend, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("name")
    Call<APIResponds> updateName(@Field("user_token") String userToken, @Field("full_name") String fullName);

    /** The tickets that the user sells. */
    @FormUrlEncoded
    @POST("my_tickets")
    Call<List<APIResponds>> fetchTickets(@Field("user_token") String userToken, @Field("lang") String language);

    /** type "gov" lists the governorates, type "city" the cities of the governorate parent. */
    @FormUrlEncoded
    @POST("locations")
    Call<List<APIResponds>> getLocations(@Field("top") int top, @Field("type") String type,
                                         @Field("parent") String parent, @Field("lang") String language);

    @FormUrlEncoded
    @POST("tickets")
    Call<List<APIResponds>> getTickets(@Field("user_token") String userToken, @Field("from_state") String fromState,
                                       @Field("to_state") String toState, @Field("from_city") String fromCity,
                                       @Field("to_city") String toCity, @Field("date_from") String dateFrom,
                                       @Field("date_to") String dateTo, @Field("full_count") String fullCount,
                                       @Field("half_count") String halfCount, @Field("price_from") String priceFrom,
                                       @Field("price_to") String priceTo, @Field("direction") String direction,
                                       @Field("mode") String mode, @Field("sis") String sis, @Field("lang") String language);

    @FormUrlEncoded
    @POST("services")
    Call<List<APIResponds>> getServices(@Field("phone") String phone, @Field("user_token") String userToken,
                                        @Field("lang") String language);

    /** On success error_msg holds the new ticket's uid. */
    @FormUrlEncoded
    @POST("sell")
    Call<APIResponds> sellTicket(@Field("image") String image, @Field("ticket_date") String date,
                                 @Field("ticket_hour") String hour, @Field("full_count") String fullCount,
                                 @Field("full_price") String fullPrice, @Field("full_service") String fullService,
                                 @Field("full_oneway") String fullOneway, @Field("half_count") String halfCount,
                                 @Field("half_price") String halfPrice, @Field("half_service") String halfService,
                                 @Field("half_oneway") String halfOneway, @Field("full_extra") String fullExtra,
                                 @Field("half_extra") String halfExtra, @Field("city_from") String cityFrom,
                                 @Field("city_to") String cityTo, @Field("des") String description,
                                 @Field("sis") String sis, @Field("user_token") String userToken,
                                 @Field("mode") String mode);

    @FormUrlEncoded
    @POST("ticket")
    Call<APIResponds> getTicketDetails(@Field("user_token") String userToken, @Field("lang") String language,
                                       @Field("ticket_uid") String ticketUid);

    /** On success error_msg holds the client number; "sold" and "app" are the refusals. */
    @FormUrlEncoded
    @POST("request")
    Call<APIResponds> requestTickets(@Field("user_token") String userToken, @Field("ticket_uid") String ticketUid,
                                     @Field("full_count") int fullCount, @Field("half_count") int halfCount);

    /** type "tkt" answers the seller's phone (uid a ticket), "order" the buyer's (uid an order's rh). */
    @FormUrlEncoded
    @POST("phone")
    Call<APIResponds> startCall(@Field("user_token") String userToken, @Field("uid") String uid,
                                @Field("type") String type);

    @FormUrlEncoded
    @POST("report")
    Call<APIResponds> reportTicket(@Field("user_token") String userToken, @Field("ticket_uid") String ticketUid);

    @FormUrlEncoded
    @POST("delete")
    Call<APIResponds> deleteTicket(@Field("user_token") String userToken, @Field("ticket_uid") String ticketUid);

    @FormUrlEncoded
    @POST("orders")
    Call<List<APIResponds>> getOrders(@Field("user_token") String userToken, @Field("ticket_uid") String ticketUid);
}
