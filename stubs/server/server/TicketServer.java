// Stand-in for the app's ticket server (the real one cannot be had): it answers the app's Retrofit
// calls from an in-memory store; places and service types are loaded from data.json at start.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class TicketServer {
    /** The verification code; the app's dialog tells the user to use it during the trial. */
    static final String TRIAL_CODE = "123456";
    static final Set<String> PATHS = new HashSet<>(Arrays.asList("login", "verify", "session", "name",
            "locations", "services", "sell", "my_tickets", "tickets", "ticket", "request", "phone", "report",
            "delete", "orders"));
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d-M-uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("H:mm").withResolverStyle(ResolverStyle.STRICT);
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A governorate (with its cities), a city or a service type, as in data.json. */
    static class Place { String uid, name; List<Place> cities = new ArrayList<>(); }
    static class Data { List<Place> governorates = new ArrayList<>(); List<Place> services = new ArrayList<>(); }

    static class User { final String phone; String name; User(String phone) { this.phone = phone; } }

    static class Order { String rh; Ticket ticket; User buyer; int fc, hc, clientNum; }

    static class Ticket {
        String uid, date, hour, hidn, image, des, mode, fullService = "0", halfService = "0";
        String[] extras;          // full/half oneway and extra options, kept as sent, not used
        Place from, to, fromGov, toGov;
        User seller;
        boolean sis, deleted;
        int fullCount, halfCount, fullPrice, halfPrice, fullLeft, halfLeft;
        final List<Order> orders = new ArrayList<>();

        boolean available() { return !deleted && fullLeft + halfLeft > 0; }
        /** Full price while full seats remain; once sold out, the price of what it was sold with. */
        int rowPrice() { return fullLeft > 0 || (halfLeft == 0 && fullCount > 0) ? fullPrice : halfPrice; }
        boolean hasOrderBy(User u) { return orders.stream().anyMatch(o -> o.buyer == u); }
    }

    /** A refusal: an error object with this HTTP status (200 for object calls). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String msg) { super(msg, null, false, false); this.status = status; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Place> govs = new LinkedHashMap<>(), cities = new HashMap<>(),
            govOfCity = new HashMap<>(), services = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();       // by phone
    private final Map<String, User> tokens = new HashMap<>();      // every issued token
    private final Set<String> sessions = new HashSet<>();          // tokens that passed the code step
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final Map<String, Order> orders = new HashMap<>();     // by rh
    private final List<String[]> reports = new ArrayList<>();      // {ticket uid, reporter phone}
    private final SecureRandom random = new SecureRandom();
    private int nextTicket = 1, nextOrder = 1;

    private TicketServer(Data data, int port) throws IOException {
        for (Place g : data.governorates) {
            govs.put(g.uid, g);
            for (Place c : g.cities) { cities.put(c.uid, c); govOfCity.put(c.uid, g); }
        }
        for (Place s : data.services) services.put(s.uid, s);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ticket-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static TicketServer start(int port) throws IOException {
        TicketServer server = new TicketServer(loadData(), port);
        server.http.start();
        return server;
    }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public int port() { return http.getAddress().getPort(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("ticket server on http://127.0.0.1:" + port + "/");
    }

    static Data loadData() throws IOException {
        InputStream in = TicketServer.class.getClassLoader().getResourceAsStream("data.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/data.json"));
        try (Reader reader = new InputStreamReader(in, UTF_8)) { return GSON.fromJson(reader, Data.class); }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (!PATHS.contains(path)) throw new Fail(404, "unknown path");
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) throw new Fail(405, "POST only");
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            synchronized (this) { body = route(path, form); }
        } catch (Fail f) {
            status = f.status;
            body = err(f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = err("server error: " + e);
        }
        byte[] out = GSON.toJson(body).getBytes(UTF_8);
        try {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
                form.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "malformed form body");
        }
        return form;
    }

    private Object route(String path, Map<String, String> f) {
        switch (path) {
            case "login": return login(f.get("phone"));
            case "verify": return verify(f);
            case "session": return session(f);
            case "name": return name(f);
            case "locations": return locations(f.get("type"), f.get("parent"));
            case "services": return services();
            case "sell": return sell(f);
            case "my_tickets": return myTickets(f);
            case "tickets": return search(f);
            case "ticket": return ticket(f);
            case "request": return request(f);
            case "phone": return phone(f);
            case "report": return report(f);
            case "delete": return delete(f);
            case "orders": return orders(f);
            default: throw new Fail(404, "unknown path");
        }
    }

    // ---- users and sign-in ----

    private Object login(String phone) {
        // A refusal carries no token: the app then stays on the phone step and says so.
        if (phone == null || !phone.matches("\\d+")) return map("error", true);
        User user = users.computeIfAbsent(phone, User::new);
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), user);
        return ok(token.toString());
    }

    private Object verify(Map<String, String> f) {
        String token = f.get("user_token"), resend = f.get("resend");
        User user = token == null ? null : tokens.get(token);
        need(user != null && user.phone.equals(f.get("phone")), "invalid");
        if ("1".equals(resend)) return ok("code sent");
        need("0".equals(resend), "invalid");
        need(TRIAL_CODE.equals(f.get("code")), "invalid code");
        sessions.add(token);
        Map<String, Object> answer = ok();
        answer.put("user_token", token);
        return answer;
    }

    private User sessionUser(Map<String, String> f) {
        String token = f.get("user_token");
        return token != null && sessions.contains(token) ? tokens.get(token) : null;
    }

    private User user(Map<String, String> f) {
        User user = sessionUser(f);
        need(user != null, "t");
        return user;
    }

    private Object session(Map<String, String> f) {
        User user = user(f);
        if (user.name == null) return ok("n");
        Map<String, Object> answer = ok("y");
        answer.put("full_name", user.name);
        return answer;
    }

    private Object name(Map<String, String> f) {
        User user = user(f);
        String name = f.get("full_name") == null ? "" : f.get("full_name").trim();
        need(name.codePointCount(0, name.length()) >= 3, "name too short");
        user.name = name;
        return ok();
    }

    // ---- places and services ----

    private Object locations(String type, String parent) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Place> places;
        if ("gov".equals(type)) places = new ArrayList<>(govs.values());
        else if ("city".equals(type)) places = govs.containsKey(parent) ? govs.get(parent).cities : List.of();
        else throw new Fail(400, "unknown type");
        for (Place p : places) rows.add(map("city_uid", p.uid, "city_name", p.name));
        return rows;
    }

    private Object services() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Place s : services.values()) rows.add(map("service_uid", s.uid, "service_name", s.name));
        return rows;
    }

    // ---- tickets ----

    private Object sell(Map<String, String> f) {
        User seller = user(f);
        Ticket t = new Ticket();
        t.date = f.get("ticket_date");
        t.hour = f.get("ticket_hour");
        need(date(t.date) != null, "invalid ticket_date (d-M-yyyy)");
        LocalTime time = null;
        try { time = t.hour == null ? null : LocalTime.parse(t.hour, HOUR); } catch (DateTimeParseException e) { /* below */ }
        need(time != null, "invalid ticket_hour (H:mm)");
        t.from = cities.get(nz(f.get("city_from")));
        t.to = cities.get(nz(f.get("city_to")));
        need(t.from != null, "unknown city_from");
        need(t.to != null, "unknown city_to");
        t.fullCount = seatCount(f.get("full_count"), "full_count");
        t.halfCount = seatCount(f.get("half_count"), "half_count");
        need(t.fullCount + t.halfCount > 0, "no seats: full_count and half_count are both 0");
        if (t.fullCount > 0) {
            t.fullPrice = price(f.get("full_price"), "full_price");
            t.fullService = f.get("full_service");
            need(services.containsKey(nz(t.fullService)), "unknown full_service");
        }
        if (t.halfCount > 0) {
            t.halfPrice = price(f.get("half_price"), "half_price");
            t.halfService = f.get("half_service");
            need(services.containsKey(nz(t.halfService)), "unknown half_service");
        }
        t.image = f.get("image");
        need(t.image != null && !t.image.isEmpty(), "image missing");
        t.uid = "t" + nextTicket++;
        t.seller = seller;
        t.fromGov = govOfCity.get(t.from.uid);
        t.toGov = govOfCity.get(t.to.uid);
        t.hidn = time.getHour() < 12 ? "AM" : "PM";
        t.des = f.get("des");
        t.mode = f.get("mode");
        t.sis = "1".equals(f.get("sis"));
        t.extras = new String[] {f.get("full_oneway"), f.get("half_oneway"), f.get("full_extra"), f.get("half_extra")};
        t.fullLeft = t.fullCount;
        t.halfLeft = t.halfCount;
        tickets.put(t.uid, t);
        return ok(t.uid);
    }

    private Map<String, Object> row(Ticket t) {
        return map("ticket_uid", t.uid, "ticket_hidn", t.hidn, "location_from_state", t.fromGov.name,
                "location_to_state", t.toGov.name, "ticket_date", t.date, "ticket_hour", t.hour,
                "price", String.valueOf(t.rowPrice()), "full_count", t.fullLeft, "half_count", t.halfLeft, "sis", t.sis);
    }

    private Object myTickets(Map<String, String> f) {
        User user = sessionUser(f);
        if (user == null) throw new Fail(403, "t");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ticket t : tickets.values()) if (t.seller == user && !t.deleted) rows.add(row(t));
        return rows;
    }

    private Object search(Map<String, String> f) {
        LocalDate dateFrom = filterDate(f, "date_from"), dateTo = filterDate(f, "date_to");
        Double priceFrom = filterNumber(f, "price_from"), priceTo = filterNumber(f, "price_to");
        Double minFull = filterNumber(f, "full_count"), minHalf = filterNumber(f, "half_count");
        String sis = f.get("sis");
        if (!any(sis) && !sis.equals("0") && !sis.equals("1")) throw new Fail(400, "sis must be 0, 1 or na");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ticket t : tickets.values()) {
            LocalDate date = date(t.date);
            int price = t.rowPrice();
            if (t.available() && is(f.get("from_state"), t.fromGov.uid) && is(f.get("to_state"), t.toGov.uid)
                    && is(f.get("from_city"), t.from.uid) && is(f.get("to_city"), t.to.uid)
                    && (dateFrom == null || !date.isBefore(dateFrom)) && (dateTo == null || !date.isAfter(dateTo))
                    && (minFull == null || t.fullLeft >= minFull) && (minHalf == null || t.halfLeft >= minHalf)
                    && (priceFrom == null || price >= priceFrom) && (priceTo == null || price <= priceTo)
                    && is(f.get("mode"), t.mode) && (any(sis) || t.sis == sis.equals("1")))
                rows.add(row(t));
        }
        return rows;
    }

    private Object ticket(Map<String, String> f) {
        Ticket t = live(f.get("ticket_uid"), "ticket not found");
        boolean owner = sessionUser(f) == t.seller;
        Map<String, Object> answer = ok();
        answer.putAll(map("ticket_uid", t.uid, "ticket_date", t.date, "ticket_hour", t.hour, "ticket_hidn", t.hidn,
                "location_from", t.fromGov.name + " - " + t.from.name, "location_to", t.toGov.name + " - " + t.to.name,
                "location_from_state", t.fromGov.name, "location_to_state", t.toGov.name, "des", t.des,
                "image", t.image, "sis", t.sis, "full_count", t.fullLeft, "half_count", t.halfLeft,
                "full_price", t.fullPrice, "half_price", t.halfPrice,
                "full_service_type", t.fullCount > 0 ? services.get(t.fullService).name : "0",
                "half_service_type", t.halfCount > 0 ? services.get(t.halfService).name : "0",
                "ticket_owner", owner, "avil", owner && t.available()));
        return answer;
    }

    private Object request(Map<String, String> f) {
        User buyer = user(f);
        Ticket t = live(f.get("ticket_uid"), "sold");
        need(!t.hasOrderBy(buyer), "app");
        String fcText = f.getOrDefault("full_count", "0"), hcText = f.getOrDefault("half_count", "0");
        need(fcText.matches("\\d{1,4}") && hcText.matches("\\d{1,4}"), "invalid count");
        int fc = Integer.parseInt(fcText), hc = Integer.parseInt(hcText);
        if (!t.sis || fc + hc == 0) { fc = t.fullLeft; hc = t.halfLeft; }
        need(t.fullLeft + t.halfLeft > 0 && fc <= t.fullLeft && hc <= t.halfLeft, "sold");
        Order o = new Order();
        o.rh = "o" + nextOrder++;
        o.ticket = t; o.buyer = buyer; o.fc = fc; o.hc = hc; o.clientNum = t.orders.size() + 1;
        t.orders.add(o);
        orders.put(o.rh, o);
        t.fullLeft -= fc;
        t.halfLeft -= hc;
        return ok(String.valueOf(o.clientNum));
    }

    private Object phone(Map<String, String> f) {
        User asker = user(f);
        String uid = nz(f.get("uid")), type = f.get("type");
        if ("tkt".equals(type)) {
            Ticket t = tickets.get(uid);
            need(t != null, "ticket not found");
            need(t.hasOrderBy(asker), "no order on this ticket");
            return ok(t.seller.phone);
        }
        if ("order".equals(type)) {
            Order o = orders.get(uid);
            need(o != null, "order not found");
            need(o.ticket.seller == asker, "not owner");
            return ok(o.buyer.phone);
        }
        return err("unknown type");
    }

    private Object report(Map<String, String> f) {
        User reporter = user(f);
        Ticket t = live(f.get("ticket_uid"), "ticket not found");
        reports.add(new String[] {t.uid, reporter.phone});
        return ok();
    }

    private Object delete(Map<String, String> f) {
        Ticket t = live(f.get("ticket_uid"), "ticket not found");
        need(sessionUser(f) == t.seller, "not owner");
        t.deleted = true;
        return ok();
    }

    private Object orders(Map<String, String> f) {
        User user = sessionUser(f);
        if (user == null) throw new Fail(403, "t");
        Ticket t = tickets.get(nz(f.get("ticket_uid")));
        if (t == null) throw new Fail(404, "ticket not found");
        if (t.seller != user) throw new Fail(403, "not owner");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : t.orders)
            rows.add(map("rh", o.rh, "full_name", o.buyer.name != null ? o.buyer.name : o.buyer.phone,
                    "fc", o.fc, "hc", o.hc, "client_num", o.clientNum));
        return rows;
    }

    // ---- helpers ----

    private Ticket live(String uid, String msg) {
        Ticket t = tickets.get(nz(uid));
        need(t != null && !t.deleted, msg);
        return t;
    }

    static void need(boolean condition, String msg) { if (!condition) throw new Fail(200, msg); }

    static String nz(String s) { return s == null ? "" : s; }

    /** "na", empty or missing: no filter. */
    static boolean any(String v) { return v == null || v.isEmpty() || v.equals("na"); }

    static boolean is(String filter, String value) { return any(filter) || filter.equals(value); }

    static LocalDate date(String s) {
        try { return s == null ? null : LocalDate.parse(s, DATE); } catch (DateTimeParseException e) { return null; }
    }

    static LocalDate filterDate(Map<String, String> f, String key) {
        String v = f.get(key);
        if (any(v)) return null;
        LocalDate d = date(v);
        if (d == null) throw new Fail(400, key + " must be d-M-yyyy or na");
        return d;
    }

    static Double filterNumber(Map<String, String> f, String key) {
        String v = f.get(key);
        if (any(v)) return null;
        if (!v.matches("\\d{1,9}(\\.\\d+)?")) throw new Fail(400, key + " must be a number or na");
        return Double.parseDouble(v);
    }

    static int seatCount(String s, String key) {
        need(s != null && s.matches("\\d{1,3}") && Integer.parseInt(s) <= 5, key + " must be an integer from 0 to 5");
        return Integer.parseInt(s);
    }

    static int price(String s, String key) {
        need(s != null && s.matches("\\d{1,9}") && Integer.parseInt(s) >= 15, key + " must be at least 15");
        return Integer.parseInt(s);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static Map<String, Object> ok() { return map("error", false); }

    static Map<String, Object> ok(String msg) { return map("error", false, "error_msg", msg); }

    static Map<String, Object> err(String msg) { return map("error", true, "error_msg", msg); }
}
