// A stand-in for the park's two backend servers (the park API and the virtual-queue API), used
// for local runs and tests. One loopback port serves both: the park API under /park/, the
// virtual-queue API at the host root, and the images and pages the data names. It works from the
// JSON files in stubs/server/data/ (on the class path under stub-data/), read anew at each start;
// registrations, parties and tickets are kept in memory.
package se.ralvano.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    /** The form the app's toDate() reads and toIsoString() writes. */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final Pattern LIST = Pattern.compile("\\[([^\\[\\]]*)]");
    private static final Pattern QUOTED = Pattern.compile("'([^']*)'");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final JsonObject park = load("park.json");
    private final JsonObject calendar = load("calendar.json");
    private final JsonObject cards = load("cards.json");
    private final JsonArray queues = load("queues.json").getAsJsonArray("queues");
    /** Each device's ticket, keyed by the message identifier its party was entered with. */
    private final Map<String, JsonObject> tickets = new LinkedHashMap<>();
    /** Registered holders' photos, served as /images/NAME. */
    private final Map<String, byte[]> photos = new HashMap<>();
    private int nextGroupNumber = 101;
    private int nextHolderId = 100;
    private HttpServer server;

    /** Starts a server with fresh data on 127.0.0.1:port (0 picks a free port, see port()). */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Port from -Dstub.port, else $STUB_PORT, else 8089; runs until killed. */
    public static void main(String[] args) throws Exception {
        String port = System.getProperty("stub.port", System.getenv().getOrDefault("STUB_PORT", "8089"));
        StubServer stub = start(Integer.parseInt(port));
        System.out.println("Stub server on http://127.0.0.1:" + stub.port() + "/ (park API under /park/)");
        Thread.currentThread().join();
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply that is not JSON: an image or a page. */
    private record Raw(String type, byte[] body) {
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonObject body = in.length == 0 ? new JsonObject() : JsonParser.parseString(new String(in, UTF_8)).getAsJsonObject();
            reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), body);
        } catch (Fail e) {
            code = e.code;
            reply = message(e.getMessage());
        } catch (JsonParseException | IllegalStateException | DateTimeException | NumberFormatException e) {
            code = 400;
            reply = message("Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            reply = message(e.toString());
        }
        String host = "http://" + (ex.getRequestHeaders().containsKey("Host") ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
        Raw raw = reply instanceof Raw r ? r
                : new Raw("application/json; charset=utf-8", gson.toJson(withHost(((JsonElement) reply).deepCopy(), host)).getBytes(UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type());
        ex.sendResponseHeaders(code, raw.body().length);
        ex.getResponseBody().write(raw.body());
        ex.close();
    }

    private Object route(String method, String path, Map<String, String> q, JsonObject body) {
        if (path.startsWith("/park/")) {
            return park(method + " " + path.substring(6).replaceAll("/$", ""), q, body);
        }
        if (method.equals("GET") && path.startsWith("/images/")) {
            byte[] image = photos.containsKey(path.substring(8)) ? photos.get(path.substring(8)) : resource(path);
            return new Raw(path.endsWith(".png") ? "image/png" : "image/jpeg", image);
        }
        if (method.equals("GET") && path.startsWith("/pages/")) {
            String title = path.substring(7).replace('-', ' ');
            return new Raw("text/html; charset=utf-8", ("<html><body><h1>" + title + "</h1></body></html>").getBytes(UTF_8));
        }
        switch (method + " " + path) {
            case "GET /Queue": {
                JsonArray all = new JsonArray();
                queues.forEach(queue -> all.add(queue(queue.getAsJsonObject())));
                return all;
            }
            case "POST /Party":
                return enterQueue(body);
            case "GET /Ticket":
                if (!tickets.containsKey(q.get("messageIdentifier"))) {
                    throw new Fail(404, "This device has no ticket.");
                }
                return tickets.get(q.get("messageIdentifier"));
            case "PUT /Ticket": {
                JsonObject ticket = ticket(q.get("ticketCode"));
                ticket.addProperty("status", "Confirmed");
                ticket.addProperty("isConfirmed", true);
                return ticket;
            }
            case "DELETE /Party":
                tickets.values().remove(ticket(q.get("ticketCode")));
                return new JsonObject();
            // The park's side, which also sends the pushes: a queue running late moves its tickets'
            // times, a closed queue cancels them, the ride's scanner uses a ticket.
            case "POST /Queue/delay":
                inQueue(q.get("key")).forEach(t -> t.addProperty("actualTime", iso(LocalDateTime.parse(
                        t.get("actualTime").getAsString(), ISO).plusMinutes(Long.parseLong(q.get("minutes"))))));
                return new JsonObject();
            case "POST /Queue/close":
                findQueue(q.get("key")).addProperty("status", "Closed");
                inQueue(q.get("key")).forEach(t -> { t.add("actualTime", JsonNull.INSTANCE); t.addProperty("status", "Cancelled"); });
                return new JsonObject();
            case "POST /Ticket/scan":
                ticket(q.get("ticketCode")).addProperty("status", "Used");
                return new JsonObject();
            default:
                if (method.equals("GET") && path.startsWith("/Queue/")) {
                    return queue(findQueue(path.substring(7)));
                }
                throw new Fail(404, "No such endpoint: " + method + " " + path);
        }
    }

    private JsonElement park(String call, Map<String, String> q, JsonObject body) {
        switch (call) {
            case "GET attractions":
                return items("attractions", q);
            case "GET eatery":
                return items("eateries", q);
            case "GET services":
                return items("services", q);
            case "GET search":
                return search(q);
            case "GET search/filters":
                return park.get("filters");
            case "GET calendar":
                return days(LocalDate.now(), calendar.get("days").getAsInt());
            case "GET map/overlay": {
                JsonObject overlay = park.getAsJsonObject("map").deepCopy();
                overlay.addProperty("primaryKey", 0);
                overlay.addProperty("md5", overlayMd5());
                return overlay;
            }
            case "GET settings": {
                JsonObject settings = park.getAsJsonObject("settings").deepCopy();
                settings.addProperty("mapMd5", overlayMd5());
                return settings;
            }
            case "GET cardinfo":
                return cardInfo(card(q.get("cardNumber")));
            case "GET seasoncard/lookup":
                return lookup(q);
            case "PUT seasoncard/register":
                return register(body, false);
            case "PUT seasoncard/register-guardian":
                return register(body, true);
            default:
                String[] parts = call.split("/");
                if (call.startsWith("GET calendar/") && parts.length == 3) {
                    int count = Integer.parseInt(parts[2]);
                    if (count < 0 || count > 366) {
                        throw new Fail(400, "dayCount must be 0 to 366.");
                    }
                    return days(LocalDate.parse(parts[1]), count);
                }
                throw new Fail(404, "No such endpoint: " + call);
        }
    }

    // ---- Attractions, eateries, services and search ----

    /**
     * The items of one list ("attractions", "eateries" or "services") that pass the search
     * query: group, tags (e.g. [['Family', 'Water'], ['Kids']]: one of each inner list), height
     * and heightWithAdult (the visitor's height in cm). The search data itself is left out.
     */
    private JsonArray items(String list, Map<String, String> q) {
        List<List<String>> tags = new ArrayList<>();
        Matcher lists = LIST.matcher(q.getOrDefault("tags", ""));
        while (lists.find()) {
            List<String> values = new ArrayList<>();
            Matcher quoted = QUOTED.matcher(lists.group(1));
            while (quoted.find()) {
                values.add(quoted.group(1));
            }
            tags.add(values);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : park.getAsJsonArray(list)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject search = item.remove("search").getAsJsonObject();
            List<String> has = new ArrayList<>();
            search.getAsJsonArray("tags").forEach(tag -> has.add(tag.getAsString()));
            int min = search.has("minHeight") ? search.get("minHeight").getAsInt() : 0;
            int minWithAdult = search.has("minHeightWithAdult") ? search.get("minHeightWithAdult").getAsInt() : min;
            boolean pass = tags.stream().allMatch(any -> any.isEmpty() || any.stream().anyMatch(has::contains))
                    && Integer.parseInt(q.getOrDefault("height", "999")) >= min
                    && Integer.parseInt(q.getOrDefault("heightWithAdult", "999")) >= minWithAdult;
            if (pass) {
                out.add(item);
            }
        }
        return out;
    }

    /** The filter groups are named after the lists; no group (or "") searches all three. */
    private JsonArray search(Map<String, String> q) {
        String group = q.getOrDefault("group", "");
        JsonArray out = new JsonArray();
        for (String list : List.of("attractions", "eateries", "services")) {
            if (group.isEmpty() || group.equals(list)) {
                out.addAll(items(list, q));
            }
        }
        return out;
    }

    private String overlayMd5() {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(resource(park.getAsJsonObject("map").get("url").getAsString()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Calendar ----

    /**
     * count days from first: opening hours and events from the weekday's rule, the weather from
     * the forecast list by the day's offset from today (none past its end).
     */
    private JsonArray days(LocalDate first, int count) {
        JsonArray forecast = calendar.getAsJsonArray("weather");
        JsonArray out = new JsonArray();
        for (LocalDate date = first; date.isBefore(first.plusDays(count)); date = date.plusDays(1)) {
            JsonObject rule = calendar.getAsJsonObject("weekly").getAsJsonObject(date.getDayOfWeek().name());
            boolean closed = rule.has("closed") && rule.get("closed").getAsBoolean();
            long offset = ChronoUnit.DAYS.between(LocalDate.now(), date);
            String dayName = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            String dateText = date.format(DateTimeFormatter.ofPattern("d MMMM", Locale.ENGLISH));
            JsonArray events = new JsonArray();
            if (rule.has("events")) {
                rule.getAsJsonArray("events").forEach(name -> events.add(calendar.getAsJsonObject("events").get(name.getAsString())));
            }
            JsonObject day = new JsonObject();
            day.addProperty("heading", dayName + " " + dateText);
            day.addProperty("day", dayName);
            day.addProperty("date", dateText);
            day.addProperty("dateRaw", iso(date.atTime(12, 0)));
            day.addProperty("openingHours", closed ? "Closed" : rule.get("openingHours").getAsString());
            day.add("weather", offset >= 0 && offset < forecast.size() ? forecast.get((int) offset) : JsonNull.INSTANCE);
            day.add("events", events);
            day.add("visitorPrediction", rule.get("visitorPrediction"));
            day.add("notification", JsonNull.INSTANCE);
            day.addProperty("closed", closed);
            day.addProperty("greenDay", rule.has("greenDay") && rule.get("greenDay").getAsBoolean());
            out.add(day);
        }
        return out;
    }

    // ---- Season cards ----

    /** The card whose number, or short number (its last ten characters), is given. */
    private JsonObject card(String number) {
        for (JsonElement e : cards.getAsJsonArray("cards")) {
            String full = e.getAsJsonObject().getAsJsonObject("cardInfo").get("number").getAsString();
            if (full.equals(number) || full.substring(full.length() - 10).equals(number)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "No card with number " + number + ".");
    }

    private JsonObject cardInfo(JsonObject card) {
        JsonObject info = card.getAsJsonObject("cardInfo").deepCopy();
        String number = info.get("number").getAsString();
        LocalDate validTo = LocalDate.now().plusDays(info.remove("validDays").getAsInt());
        info.addProperty("shortNumber", number.substring(number.length() - 10));
        info.addProperty("validToDate", validTo.toString());
        info.addProperty("validToDateRaw", iso(validTo.atTime(23, 59)));
        JsonObject out = new JsonObject();
        out.add("cardInfo", info);
        out.add("cardHolder", card.get("cardHolder"));
        return out;
    }

    private JsonObject lookup(Map<String, String> q) {
        card(q.get("cardNumber"));
        String personNumber = q.getOrDefault("personNumber", "");
        for (JsonElement e : cards.getAsJsonArray("persons")) {
            JsonObject person = e.getAsJsonObject().deepCopy();
            if (digits(person.remove("personNumber").getAsString()).equals(digits(personNumber))) {
                JsonObject out = new JsonObject();
                out.add("data", person);
                return out;
            }
        }
        throw new Fail(404, "No person with personal number " + personNumber + " was found.");
    }

    /**
     * Makes the sender the card's holder: an adult by personNumber (birth date from its first
     * eight digits), a minor by birthdate (yyyyMMdd).
     */
    private JsonObject register(JsonObject body, boolean minor) {
        JsonObject card = card(text(body, "cardNumber"));
        String birth = minor ? text(body, "birthdate") : digits(text(body, "personNumber"));
        if (!birth.matches(minor ? "\\d{8}" : "\\d{12}")) {
            throw new Fail(400, minor ? "The birth date must be yyyyMMdd." : "The personal number must have 12 digits.");
        }
        int id = nextHolderId++;
        String photo = text(body, "photo");
        if (!photo.isEmpty()) {
            photos.put("holder-" + id + ".jpg", Base64.getMimeDecoder().decode(photo));
        }
        JsonObject holder = new JsonObject();
        holder.addProperty("id", id);
        holder.addProperty("firstName", text(body, "firstName"));
        holder.addProperty("lastName", text(body, "lastName"));
        holder.addProperty("imageUrl", photo.isEmpty() ? "/images/holder.png" : "/images/holder-" + id + ".jpg");
        holder.addProperty("birthDate", birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8));
        card.add("cardHolder", holder);
        return new JsonObject();
    }

    // ---- Virtual queue ----

    private JsonObject findQueue(String key) {
        for (JsonElement e : queues) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "No queue " + key + ".");
    }

    /**
     * A queue with its estimated return times: per party size, now plus the data's minutes for
     * that size plus minutesPerParty for each party already in it. A size larger than the places
     * left is disabled; a closed queue or one with no place left has none (the app shows it full).
     */
    private JsonObject queue(JsonObject data) {
        String key = data.get("key").getAsString();
        String status = data.get("status").getAsString();
        long parties = tickets.values().stream().filter(t -> t.get("queueKey").getAsString().equals(key)).count();
        int free = data.get("capacity").getAsInt() - tickets.values().stream()
                .filter(t -> t.get("queueKey").getAsString().equals(key)).mapToInt(t -> t.get("partySize").getAsInt()).sum();
        JsonArray times = new JsonArray();
        JsonArray minutes = data.getAsJsonArray("minutes");
        for (int size = 1; size <= minutes.size() && free > 0 && !status.equals("Closed"); size++) {
            JsonObject time = new JsonObject();
            time.addProperty("partySize", size);
            time.addProperty("time", iso(LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES)
                    .plusMinutes(minutes.get(size - 1).getAsInt() + parties * data.get("minutesPerParty").getAsInt())));
            time.addProperty("disabled", size > free);
            times.add(time);
        }
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.add("attractionName", data.get("attractionName"));
        out.add("estimatedTimes", times);
        out.add("vqOpeningTime", data.has("vqOpeningTime")
                ? new JsonPrimitive(iso(LocalDate.now().atTime(LocalTime.parse(data.get("vqOpeningTime").getAsString())))) : JsonNull.INSTANCE);
        out.add("maxPartySize", data.get("maxPartySize"));
        out.addProperty("status", status);
        return out;
    }

    /**
     * Creates the party and its ticket (status Created, actualTime = originalTime = the estimate
     * for its size), one live ticket per device. A size the queue has no enabled estimate for is refused.
     */
    private JsonObject enterQueue(JsonObject body) {
        String device = text(body, "messageIdentifier");
        // A used or cancelled ticket is done with; only a live one keeps the device from queueing again.
        if (tickets.containsKey(device) && !List.of("Used", "Cancelled").contains(tickets.get(device).get("status").getAsString())) {
            throw new Fail(409, "This device already has a ticket.");
        }
        JsonObject queue = queue(findQueue(text(body, "queueKey")));
        int size = body.get("partySize").getAsInt();
        JsonObject estimate = null;
        for (JsonElement e : queue.getAsJsonArray("estimatedTimes")) {
            JsonObject time = e.getAsJsonObject();
            if (time.get("partySize").getAsInt() == size && !time.get("disabled").getAsBoolean()) {
                estimate = time;
            }
        }
        if (estimate == null) {
            throw new Fail(409, queue.get("status").getAsString().equals("Closed") ? "The queue is closed." : "The queue is full.");
        }
        JsonObject ticket = new JsonObject();
        ticket.add("queueKey", queue.get("key"));
        ticket.add("attractionName", queue.get("attractionName"));
        ticket.add("originalTime", estimate.get("time"));
        ticket.add("actualTime", estimate.get("time"));
        ticket.addProperty("groupNumber", nextGroupNumber++);
        ticket.addProperty("partySize", size);
        ticket.addProperty("ticketCode", UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT));
        ticket.addProperty("isConfirmed", false);
        ticket.addProperty("status", "Created");
        ticket.add("cancelledReason", JsonNull.INSTANCE);
        tickets.put(device, ticket);
        return ticket;
    }

    private List<JsonObject> inQueue(String key) {
        return tickets.values().stream().filter(t -> t.get("queueKey").getAsString().equals(findQueue(key).get("key").getAsString())).toList();
    }

    private JsonObject ticket(String code) {
        return tickets.values().stream().filter(t -> t.get("ticketCode").getAsString().equals(code))
                .findFirst().orElseThrow(() -> new Fail(404, "No ticket " + code + "."));
    }

    // ---- Helpers ----

    private static JsonObject load(String name) {
        return JsonParser.parseString(new String(resource("/" + name), UTF_8)).getAsJsonObject();
    }

    /** A data file by its path under the data folder, e.g. /images/card.png. */
    private static byte[] resource(String path) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data" + path)) {
            if (in == null) {
                throw new Fail(404, "No file " + path + ".");
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String iso(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).format(ISO);
    }

    private static String digits(String text) {
        return text.replaceAll("\\D", "");
    }

    private static String text(JsonObject body, String key) {
        if (body.get(key) == null || body.get(key).isJsonNull()) {
            throw new Fail(400, key + " is missing.");
        }
        return body.get(key).getAsString();
    }

    private static JsonObject message(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("message", text);
        return out;
    }

    /** Data URLs are written from the server's root ("/images/…"); the request's host completes them. */
    private static JsonElement withHost(JsonElement e, String host) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(entry -> entry.setValue(withHost(entry.getValue(), host)));
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, withHost(array.get(i), host));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(host + e.getAsString());
        }
        return e;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }
}
