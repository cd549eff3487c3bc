// Stand-in for the FlashPay API, written for this project's tests and tries; not the real server.
package flashpay.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * The server's in-memory state, seeded from a JSON file (see stubs/server/seed.json). Records are
 * Gson JsonObjects whose keys are the app's JSON keys; keys starting with "_" are the server's own
 * and are never served. The server synchronizes on this object around every request.
 *
 * <p>In the seed text, "{today}", "{now}", "{period}", "{period-1}" and "{period-2}" are replaced
 * at load time by today's date (yyyy-MM-dd), the current time (yyyy-MM-dd HH:mm:ss), the current
 * month (yyyy-MM) and the one or two months before it, so the data always sits around today.
 */
public final class Store {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    static final DateTimeFormatter PERIOD = DateTimeFormatter.ofPattern("yyyy-MM", Locale.US);
    private static final String REFERENCE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    final List<JsonObject> merchants = new ArrayList<>();
    final List<JsonObject> services = new ArrayList<>();
    final List<JsonObject> clients = new ArrayList<>();
    final List<JsonObject> subscriptions = new ArrayList<>();
    final List<JsonObject> readings = new ArrayList<>();
    final List<JsonObject> invoices = new ArrayList<>();
    final List<JsonObject> transactions = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    static Store load(Path seed) throws IOException {
        String text = Files.readString(seed, StandardCharsets.UTF_8);
        YearMonth month = YearMonth.now();
        text = text.replace("{today}", LocalDate.now().format(DATE))
                .replace("{now}", LocalDateTime.now().format(DATE_TIME))
                .replace("{period}", month.format(PERIOD))
                .replace("{period-1}", month.minusMonths(1).format(PERIOD))
                .replace("{period-2}", month.minusMonths(2).format(PERIOD));
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        Store store = new Store();
        addAll(root, "merchants", store.merchants);
        addAll(root, "services", store.services);
        addAll(root, "clients", store.clients);
        addAll(root, "subscriptions", store.subscriptions);
        addAll(root, "readings", store.readings);
        addAll(root, "invoices", store.invoices);
        addAll(root, "transactions", store.transactions);
        store.readings.forEach(store::completeReading);
        store.invoices.forEach(store::completeInvoice);
        return store;
    }

    private static void addAll(JsonObject root, String key, List<JsonObject> into) {
        JsonArray array = root.has(key) ? root.getAsJsonArray(key) : new JsonArray();
        for (JsonElement e : array) {
            into.add(e.getAsJsonObject());
        }
    }

    // ------------------------------------------------------------------ derived fields

    /** Fills a reading's client fields (name, surname, portable, client_id) from its client. */
    void completeReading(JsonObject reading) {
        client(str(reading, "clientID")).ifPresent(c -> {
            reading.addProperty("client_id", c.get("id").getAsInt());
            reading.addProperty("name", str(c, "name"));
            reading.addProperty("surname", str(c, "surname"));
            reading.addProperty("portable", str(c, "portable"));
        });
    }

    /**
     * Fills an invoice's client fields from its contract, its unit price from the service when
     * absent, and recomputes consommation, amount (consommation x PU) and total (amount +
     * line_maintenance + penality + unpaid_amount).
     */
    void completeInvoice(JsonObject invoice) {
        JsonObject sub = subscription(str(invoice, "numContrat"))
                .orElseThrow(() -> new IllegalStateException("invoice " + str(invoice, "reference") + ": unknown numContrat"));
        JsonObject client = client(str(sub, "clientID")).orElseThrow();
        JsonObject service = serviceByCode(str(sub, "serviceCode")).orElseThrow();
        invoice.addProperty("_serviceCode", str(service, "code"));
        invoice.addProperty("clientID", str(client, "clientID"));
        invoice.addProperty("name", str(client, "name"));
        invoice.addProperty("surname", str(client, "surname"));
        invoice.addProperty("portable", str(client, "portable"));
        if (!invoice.has("PU")) {
            invoice.addProperty("PU", num(service, "pu"));
        }
        int consommation = num(invoice, "new_index").intValue() - num(invoice, "old_index").intValue();
        double amount = consommation * num(invoice, "PU").doubleValue();
        invoice.addProperty("consommation", consommation);
        invoice.addProperty("amount", amount);
        invoice.addProperty("total", amount + num(invoice, "line_maintenance").doubleValue()
                + num(invoice, "penality").doubleValue() + num(invoice, "unpaid_amount").doubleValue());
    }

    // ------------------------------------------------------------------ look-ups

    Optional<JsonObject> merchant(String marchandID) {
        return first(merchants, m -> str(m, "marchandID").equals(marchandID));
    }

    Optional<JsonObject> merchantByLogin(String login) {
        return first(merchants, m -> str(m, "username").equals(login) || str(m, "email").equalsIgnoreCase(login));
    }

    Optional<JsonObject> serviceByCode(String code) {
        return first(services, s -> str(s, "code").equals(code));
    }

    Optional<JsonObject> service(String marchandID, int id) {
        return first(services, s -> s.get("id").getAsInt() == id && str(s, "marchandID").equals(marchandID));
    }

    List<JsonObject> servicesOf(String marchandID) {
        return filter(services, s -> str(s, "marchandID").equals(marchandID));
    }

    boolean ownsService(String marchandID, String serviceCode) {
        return serviceByCode(serviceCode).map(s -> str(s, "marchandID").equals(marchandID)).orElse(false);
    }

    Optional<JsonObject> client(String clientID) {
        return first(clients, c -> str(c, "clientID").equals(clientID));
    }

    Optional<JsonObject> subscription(String numContrat) {
        return first(subscriptions, s -> str(s, "numContrat").equals(numContrat));
    }

    /** The invoice of this merchant with this reference, "#" optional, letters in any case. */
    Optional<JsonObject> invoice(String marchandID, String reference) {
        String ref = reference == null ? "" : reference.trim().toUpperCase(Locale.ROOT);
        String wanted = ref.startsWith("#") ? ref : "#" + ref;
        return first(invoices, i -> str(i, "reference").equalsIgnoreCase(wanted)
                && ownsService(marchandID, str(i, "_serviceCode")));
    }

    Optional<JsonObject> reading(String marchandID, int waterid) {
        return first(readings, r -> num(r, "waterid").intValue() == waterid
                && ownsService(marchandID, str(r, "serviceCode")));
    }

    // ------------------------------------------------------------------ new ids

    /** A new reference: "#" and 5 characters, unused by any invoice or reading. */
    String newReference() {
        while (true) {
            StringBuilder sb = new StringBuilder("#");
            for (int i = 0; i < 5; i++) {
                sb.append(REFERENCE_CHARS.charAt(random.nextInt(REFERENCE_CHARS.length())));
            }
            String ref = sb.toString();
            if (first(invoices, i -> str(i, "reference").equals(ref)).isEmpty()
                    && first(readings, r -> str(r, "reference").equals(ref)).isEmpty()) {
                return ref;
            }
        }
    }

    String newSalt() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** One more than the largest integer under key in the list (1 for an empty list). */
    static int nextId(List<JsonObject> list, String key) {
        int max = 0;
        for (JsonObject o : list) {
            if (o.has(key)) {
                max = Math.max(max, o.get(key).getAsInt());
            }
        }
        return max + 1;
    }

    /** prefix + the next number, zero-padded to width, over the string ids under key. */
    static String nextCode(List<JsonObject> list, String key, String prefix, int width) {
        int max = 0;
        for (JsonObject o : list) {
            String v = str(o, key);
            if (v.startsWith(prefix)) {
                try {
                    max = Math.max(max, Integer.parseInt(v.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    // another scheme: not counted
                }
            }
        }
        return prefix + String.format("%0" + width + "d", max + 1);
    }

    // ------------------------------------------------------------------ tokens

    void storeToken(String ownerID, String token) {
        tokens.put(ownerID, token);
    }

    /** Owner id -> latest push token. */
    public synchronized Map<String, String> tokens() {
        return new LinkedHashMap<>(tokens);
    }

    // ------------------------------------------------------------------ JSON helpers

    /** A copy without the server's own "_" keys (and without the key "password"). */
    static JsonObject publicView(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("password")) {
                copy.add(e.getKey(), e.getValue().isJsonObject() ? publicView(e.getValue().getAsJsonObject()) : e.getValue().deepCopy());
            }
        }
        return copy;
    }

    static JsonArray publicArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(o -> array.add(publicView(o)));
        return array;
    }

    /** The string under key, "" when absent or null; numbers are given as text. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** The number under key: 0 when absent or null, and null when not a number. */
    static Number num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsJsonPrimitive().isNumber() ? e.getAsNumber() : Double.valueOf(e.getAsString().trim());
        } catch (RuntimeException notANumber) {
            return null;
        }
    }

    static Optional<JsonObject> first(List<JsonObject> list, Predicate<JsonObject> p) {
        return list.stream().filter(p).findFirst();
    }

    static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> p) {
        return list.stream().filter(p).toList();
    }
}
