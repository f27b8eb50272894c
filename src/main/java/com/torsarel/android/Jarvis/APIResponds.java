/*
 * Holds one set of values as a mutable bean: every field starts at its Java default and changes
 * only through its setter, or directly for the one public field, and each getter hands back
 * exactly what was last stored. No method reads or combines any other field, so there is no
 * required call order and no shared state beyond each instance's own fields. Text values, whole
 * numbers and flags sit side by side, and some related values are kept as different types, so
 * callers must pick the accessor that matches each field's declared type.
 */
package com.torsarel.android.Jarvis;

public class APIResponds
{
    /**
     * The only public field: callers may read or write it directly or through getUser_hash and
     * setUser_hash, and both routes touch the same storage, so a direct assignment is seen by the
     * getter at once.
     */
    public String user_hash;
    /**
     * None of the fields below has an initializer, so on a fresh instance every String is null,
     * every int is 0 and every boolean is false until a setter runs; for example new
     * APIResponds().getOrder_num() returns 0 and getTicket_uid() returns null.
     */
    private String creation_date;
    private String des;
    private String city_uid;
    private int id;
    private String image;
    private String location_from;
    private String location_from_state;
    private String location_to;
    private int client_num;
    private String location_to_state;
    private int order_num;
    /**
     * Kept as a String, unlike half_price and full_price further down, which are ints; getPrice
     * therefore returns whatever text was set, with no parsing or check that it holds a number.
     */
    private String price;
    private String response;
    private String rh;
    private String user_token;
    private String service_uid;
    private String state_from;
    private String state_to;
    private String th;
    private String time;
    private String user_location;
    private String city_name;
    private String ticket_buyer;
    private String ticket_date;
    private String ticket_hour;
    private String ticket_uid;
    private String city_from;
    private String city_to;
    /**
     * Stored as plain ints with no range limit; the class never maps them to named states, so a
     * caller comparing them must know which values it expects.
     */
    private int ticket_status;
    private int otp_status;
    private String ticket_hidn;
    private String service_name;
    private String order_hash;
    private int hc;
    private int fc;
    private String half_service_type;
    private String full_service_type;
    private String full_name;
    private String error_msg;
    private String ticket_type;
    /**
     * The flag and error_msg are stored independently: setting error to true does not fill
     * error_msg, and setting a message does not change the flag, so a reader should check both.
     */
    private boolean error;
    private boolean avil;
    private boolean sis;
    /**
     * Counts and prices for the half and full variants are separate fields with separate setters;
     * nothing keeps them in step or multiplies one by the other, so any total has to be computed
     * by the caller.
     */
    private int half_count;
    private int full_count;
    private int half_price;
    private int full_price;
    private int half_oneway;
    private int full_oneway;
    private boolean ticket_owner;



    /**
     * Each getter returns its field unchanged, with no copying or defaulting, so a value set to
     * null comes back as null.
     */
    public String getCity_from() {
        return city_from;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCity_to() {
        return city_to;
    }

    public String getCity_uid() {
        return city_uid;
    }

    public int getClient_num() {
        return client_num;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public String getDes() {
        return des;
    }

    public String getError_msg() {
        return error_msg;
    }

    public int getFc() {
        return fc;
    }

    public int getFull_count() {
        return full_count;
    }

    public String getFull_name() {
        return full_name;
    }

    public int getFull_oneway() {
        return full_oneway;
    }

    public int getFull_price() {
        return full_price;
    }

    public String getFull_service_type() {
        return full_service_type;
    }

    public int getHalf_count() {
        return half_count;
    }

    public int getHalf_oneway() {
        return half_oneway;
    }

    public int getHalf_price() {
        return half_price;
    }

    public String getHalf_service_type() {
        return half_service_type;
    }

    public int getHc() {
        return hc;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLocation_from() {
        return location_from;
    }

    public String getLocation_from_state() {
        return location_from_state;
    }

    public String getLocation_to() {
        return location_to;
    }

    public String getLocation_to_state() {
        return location_to_state;
    }

    public String getOrder_hash() {
        return order_hash;
    }

    public int getOrder_num() {
        return order_num;
    }

    public int getOtp_status() {
        return otp_status;
    }

    public String getPrice() {
        return price;
    }

    public String getResponse() {
        return response;
    }

    public String getRh() {
        return rh;
    }

    public String getService_name() {
        return service_name;
    }

    public String getService_uid() {
        return service_uid;
    }

    public String getState_from() {
        return state_from;
    }

    public String getState_to() {
        return state_to;
    }

    public String getTh() {
        return th;
    }

    public String getTicket_buyer() {
        return ticket_buyer;
    }

    public String getTicket_date() {
        return ticket_date;
    }

    public String getTicket_hidn() {
        return ticket_hidn;
    }

    public String getTicket_hour() {
        return ticket_hour;
    }

    public int getTicket_status() {
        return ticket_status;
    }

    public String getTicket_type() {
        return ticket_type;
    }

    public String getTicket_uid() {
        return ticket_uid;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns the same public field a caller may also assign directly, so the value may have
     * changed without setUser_hash being called.
     */
    public String getUser_hash() {
        return user_hash;
    }

    public String getUser_location() {
        return user_location;
    }

    public String getUser_token() {
        return user_token;
    }

    /**
     * Boolean fields use the is prefix while the rest use get, so code that looks these accessors
     * up by name must follow that split.
     */
    public boolean isAvil() {
        return avil;
    }

    public boolean isError() {
        return error;
    }

    public boolean isSis() {
        return sis;
    }

    public boolean isTicket_owner() {
        return ticket_owner;
    }

    /**
     * Each setter stores its argument as given, with no validation, trimming or range check; null,
     * empty strings, negative numbers and repeated calls are all accepted, and the last call wins.
     */
    public void setAvil(boolean avil) {
        this.avil = avil;
    }

    public void setCity_from(String city_from) {
        this.city_from = city_from;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCity_to(String city_to) {
        this.city_to = city_to;
    }

    public void setCity_uid(String city_uid) {
        this.city_uid = city_uid;
    }

    public void setClient_num(int client_num) {
        this.client_num = client_num;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setFc(int fc) {
        this.fc = fc;
    }

    public void setFull_count(int full_count) {
        this.full_count = full_count;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setFull_oneway(int full_oneway) {
        this.full_oneway = full_oneway;
    }

    public void setFull_price(int full_price) {
        this.full_price = full_price;
    }

    public void setFull_service_type(String full_service_type) {
        this.full_service_type = full_service_type;
    }

    public void setHalf_count(int half_count) {
        this.half_count = half_count;
    }

    public void setHalf_oneway(int half_oneway) {
        this.half_oneway = half_oneway;
    }

    public void setHalf_price(int half_price) {
        this.half_price = half_price;
    }

    public void setHalf_service_type(String half_service_type) {
        this.half_service_type = half_service_type;
    }

    public void setHc(int hc) {
        this.hc = hc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocation_from(String location_from) {
        this.location_from = location_from;
    }

    public void setLocation_from_state(String location_from_state) {
        this.location_from_state = location_from_state;
    }

    public void setLocation_to(String location_to) {
        this.location_to = location_to;
    }

    public void setLocation_to_state(String location_to_state) {
        this.location_to_state = location_to_state;
    }

    public void setOrder_hash(String order_hash) {
        this.order_hash = order_hash;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public void setOtp_status(int otp_status) {
        this.otp_status = otp_status;
    }

    /**
     * Accepts any text, including text that is not a number, because price is a String.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setRh(String rh) {
        this.rh = rh;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setService_uid(String service_uid) {
        this.service_uid = service_uid;
    }

    public void setSis(boolean sis) {
        this.sis = sis;
    }

    public void setState_from(String state_from) {
        this.state_from = state_from;
    }

    public void setState_to(String state_to) {
        this.state_to = state_to;
    }

    public void setTh(String th) {
        this.th = th;
    }

    public void setTicket_buyer(String ticket_buyer) {
        this.ticket_buyer = ticket_buyer;
    }

    public void setTicket_date(String ticket_date) {
        this.ticket_date = ticket_date;
    }

    public void setTicket_hidn(String ticket_hidn) {
        this.ticket_hidn = ticket_hidn;
    }

    public void setTicket_hour(String ticket_hour) {
        this.ticket_hour = ticket_hour;
    }

    public void setTicket_owner(boolean ticket_owner) {
        this.ticket_owner = ticket_owner;
    }

    public void setTicket_status(int ticket_status) {
        this.ticket_status = ticket_status;
    }

    public void setTicket_type(String ticket_type) {
        this.ticket_type = ticket_type;
    }

    public void setTicket_uid(String ticket_uid) {
        this.ticket_uid = ticket_uid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Writes the public field, so it has the same effect as assigning user_hash directly.
     */
    public void setUser_hash(String user_hash) {
        this.user_hash = user_hash;
    }

    public void setUser_location(String user_location) {
        this.user_location = user_location;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
