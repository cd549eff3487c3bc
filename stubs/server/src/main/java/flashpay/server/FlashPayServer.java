// Stand-in for the FlashPay API, written for this project's tests and tries: it serves the
// endpoints of the app's ApiInterface from in-memory state seeded from stubs/server/seed.json.
// It is not the real server and holds no real data.
package flashpay.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@link #start(int)} (tests) or {@link #main(String[])}; the app's base URL is then
 * http://127.0.0.1:PORT/ . Every path below is the one ApiInterface names; with that base URL the
 * paths written with and without a leading slash land on the same path.
 */
public final class FlashPayServer {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One endpoint: HTTP method, path pattern (groups = path parameters) and its handler. */
    private record Route(String method, Pattern path, Handler handler) { }

    @FunctionalInterface
    private interface Handler {
        Reply handle(List<String> params, JsonElement body);
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private FlashPayServer(HttpServer http, ExecutorService executor, Store store) {
        this.http = http;
        this.executor = executor;
        this.store = store;
        String m = "/api/v1/mobile/";
        String id = "([^/]+)";
        route("POST", m + "login", this::login);
        route("POST", m + "accounts/marchand", this::register);
        route("POST", m + "store", this::storeToken);
        route("GET", m + "marchand/transactions/" + id, this::transactions);
        route("GET", m + "marchand/service/" + id, this::services);
        route("POST", m + "marchand/service/" + id, this::createService);
        route("POST", m + "marchand/offlinepayment/" + id, this::offlinePayment);
        route("POST", m + "marchand/postreport/" + id, this::postReport);
        route("GET", m + "marchand/clients/" + id, this::clients);
        route("POST", m + "marchand/bulkreport/" + id, this::bulkReport);
        route("POST", m + "subscription/marchand/" + id, this::subscribe);
        route("GET", m + "marchand/invoice/" + id + "/" + id, this::invoiceByReference);
        route("GET", m + "marchand/bills/" + id, this::bills);
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts on 127.0.0.1:port (0 = a free port) with the default seed file. */
    public static FlashPayServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the given seed file. */
    public static FlashPayServer start(int port, Path seed) throws IOException {
        Store store = Store.load(seed);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "flashpay-server");
            t.setDaemon(true);
            return t;
        });
        FlashPayServer server = new FlashPayServer(http, executor, store);
        http.createContext("/", server::dispatch);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    /** The port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL to give the app: http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The push tokens stored through api/v1/mobile/store: owner id -> latest token. */
    public Map<String, String> tokens() {
        return store.tokens();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
        FlashPayServer server = start(port, seed);
        System.out.println("FlashPay stand-in listening on " + server.baseUrl() + " (seed " + seed + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = answer(exchange);
        } catch (RuntimeException e) {
            reply = Reply.error(500, "internal error: " + e);
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String rawPath = uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            // a request path starting with "//" is read as "//authority/path": put it back
            rawPath = "//" + uri.getRawAuthority() + (rawPath == null ? "" : rawPath);
        }
        String path = normalize(rawPath);
        String method = exchange.getRequestMethod();
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher matcher = r.path.matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method.equals(method)) {
                continue;
            }
            List<String> params = new ArrayList<>();
            for (int i = 1; i <= matcher.groupCount(); i++) {
                params.add(percentDecode(matcher.group(i)));
            }
            JsonElement body = null;
            if (method.equals("POST")) {
                String text = readBody(exchange.getRequestBody());
                try {
                    body = text.isBlank() ? null : JsonParser.parseString(text);
                } catch (JsonSyntaxException e) {
                    return Reply.error(400, "body is not JSON");
                }
                if (body == null || !body.isJsonObject()) {
                    return Reply.error(400, "a JSON object body is required");
                }
            }
            synchronized (store) {
                // the last path parameter of every merchant-scoped path is its marchandID
                String merchantId = params.isEmpty() ? null : params.get(params.size() - 1);
                if (merchantId != null && store.merchant(merchantId).isEmpty()) {
                    return unknownMerchant(merchantId);
                }
                return r.handler.handle(params, body);
            }
        }
        return pathKnown ? Reply.error(405, "method not allowed") : Reply.error(404, "no such endpoint: " + path);
    }

    /** Collapses repeated slashes and drops a trailing one. */
    private static String normalize(String rawPath) {
        String p = rawPath == null ? "/" : rawPath.replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /** Decodes %XX escapes as UTF-8; unlike URLDecoder it leaves '+' as is (it is a path). */
    static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                int hi = Character.digit(s.charAt(i + 1), 16);
                int lo = Character.digit(s.charAt(i + 2), 16);
                if (hi >= 0 && lo >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                    continue;
                }
            }
            byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }


    // ------------------------------------------------------------------ endpoints
    // Each handler runs while holding the store's lock. A merchant-scoped path whose marchandID is
    // unknown answers HTTP 404.

    /** POST api/v1/mobile/login {username, password}: the user fields and account, or error flag. */
    private Reply login(List<String> p, JsonElement body) {
        JsonObject b = body.getAsJsonObject();
        String username = str(b, "username");
        String password = str(b, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return Reply.error(200, "Username and password are required");
        }
        JsonObject m = store.merchantByLogin(username).orElse(null);
        if (m == null) {
            return Reply.error(200, "Unknown user " + username);
        }
        if (!str(m, "password").equals(password)) {
            return Reply.error(200, "Wrong password");
        }
        JsonObject out = new JsonObject();
        for (String key : new String[]{"marchandID", "username", "fullName", "email", "portable", "birthday", "salt", "imagePath"}) {
            out.addProperty(key, str(m, key));
        }
        out.add("account", Store.publicView(m.getAsJsonObject("account")));
        return Reply.ok(200, "Welcome " + str(m, "fullName"), out);
    }

    /**
     * POST api/v1/mobile/accounts/marchand {name, username, password, email, firmName, firmType,
     * creationDate}. Bad or taken fields answer HTTP 200 with the error flag and messageError (one
     * list of messages per rejected field: username, password, email), as RegisterFragment reads
     * it; a created merchant answers 201 and can sign in at once.
     */
    private Reply register(List<String> p, JsonElement body) {
        JsonObject b = body.getAsJsonObject();
        String username = str(b, "username");
        String password = str(b, "password");
        String email = str(b, "email");
        JsonObject fieldErrors = new JsonObject();
        if (!username.matches("\\+?\\d{9,15}")) {
            fieldError(fieldErrors, "username", "The username must be a phone number of 9 to 15 digits.");
        } else if (store.merchantByLogin(username).isPresent()) {
            fieldError(fieldErrors, "username", "This username is already taken.");
        }
        if (password.length() < 6) {
            fieldError(fieldErrors, "password", "The password must be at least 6 characters.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            fieldError(fieldErrors, "email", "The email must be a valid email address.");
        } else if (Store.first(store.merchants, m -> str(m, "email").equalsIgnoreCase(email)).isPresent()) {
            fieldError(fieldErrors, "email", "This email is already taken.");
        }
        List<String> missing = new ArrayList<>();
        for (String key : new String[]{"name", "firmName", "firmType"}) {
            if (str(b, key).isEmpty()) {
                missing.add(key);
            }
        }
        if (fieldErrors.size() > 0 || !missing.isEmpty()) {
            Reply reply = Reply.error(200, missing.isEmpty() ? "Invalid registration" : "Missing " + String.join(", ", missing));
            reply.body.add("messageError", fieldErrors);
            return reply;
        }
        JsonObject m = new JsonObject();
        m.addProperty("marchandID", Store.nextCode(store.merchants, "marchandID", "MCH", 3));
        m.addProperty("username", username);
        m.addProperty("password", password);
        m.addProperty("fullName", str(b, "name"));
        m.addProperty("email", email);
        m.addProperty("portable", username);
        m.addProperty("birthday", "");
        m.addProperty("salt", store.newSalt());
        m.addProperty("imagePath", "");
        m.addProperty("firmName", str(b, "firmName"));
        m.addProperty("firmType", str(b, "firmType"));
        m.addProperty("_createdAt", str(b, "creationDate").isEmpty() ? today() : str(b, "creationDate"));
        JsonObject account = new JsonObject();
        account.addProperty("id", Store.nextId(store.merchants.stream().map(x -> x.getAsJsonObject("account")).toList(), "id"));
        account.addProperty("phoneNumber", username);
        account.addProperty("balance", 0);
        account.addProperty("balance_offline", "0");
        account.addProperty("balance_online", "0");
        account.addProperty("devise", "XAF");
        account.addProperty("totalCredit", 0);
        account.addProperty("totalDebit", 0);
        m.add("account", account);
        store.merchants.add(m);
        return Reply.ok(201, "Account created for " + str(b, "firmName") + ", you can sign in now", null);
    }

    private static void fieldError(JsonObject errors, String field, String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        errors.add(field, list);
    }

    /** POST api/v1/mobile/store {token, ownerID, ownerType}: keeps the merchant's latest token. */
    private Reply storeToken(List<String> p, JsonElement body) {
        JsonObject b = body.getAsJsonObject();
        String token = str(b, "token");
        String owner = str(b, "ownerID");
        if (token.isEmpty() || owner.isEmpty()) {
            return Reply.error(400, "token and ownerID are required");
        }
        if (!str(b, "ownerType").equalsIgnoreCase("Marchand")) {
            return Reply.error(400, "Unsupported ownerType " + str(b, "ownerType"));
        }
        if (store.merchant(owner).isEmpty()) {
            return Reply.error(404, "Unknown merchant " + owner);
        }
        store.storeToken(owner, token);
        return Reply.ok(200, "Token stored", null);
    }

    /** GET api/v1/mobile/marchand/transactions/{marchandID}. */
    private Reply transactions(List<String> p, JsonElement body) {
        String id = p.get(0);
        JsonObject extra = new JsonObject();
        extra.add("transactions", Store.publicArray(Store.filter(store.transactions, t -> str(t, "marchandID").equals(id))));
        return Reply.ok(200, "", extra);
    }

    /** GET api/v1/mobile/marchand/service/{marchandID}: the list under "service", and "totals". */
    private Reply services(List<String> p, JsonElement body) {
        String id = p.get(0);
        List<JsonObject> list = store.servicesOf(id);
        JsonObject extra = new JsonObject();
        extra.addProperty("totals", list.size());
        extra.add("service", Store.publicArray(list));
        return Reply.ok(200, "", extra);
    }

    /**
     * POST api/v1/mobile/marchand/service/{marchandID} (FPServiceObject): stores a new service with
     * its setupService and answers 201 with it under "service". Bad fields answer 400, a name the
     * merchant already uses 409.
     */
    private Reply createService(List<String> p, JsonElement body) {
        String id = p.get(0);
        JsonObject b = body.getAsJsonObject();
        String name = str(b, "name");
        String categoryCode = str(b, "categoryCode").toUpperCase(Locale.ROOT);
        String periodCode = str(b, "periodCode").toUpperCase(Locale.ROOT);
        Number price = Store.num(b, "price");
        Number pu = Store.num(b, "pu");
        Number delay = Store.num(b, "paymentDelay");
        Number start = Store.num(b, "collectStart");
        Number end = Store.num(b, "collectEnd");
        if (name.isEmpty() || categoryCode.isEmpty() || periodCode.isEmpty()) {
            return Reply.error(400, "name, categoryCode and periodCode are required");
        }
        if (price == null || pu == null || price.doubleValue() < 0 || pu.doubleValue() < 0) {
            return Reply.error(400, "price and pu must be numbers of 0 or more");
        }
        if (start == null || end == null || start.intValue() < 1 || end.intValue() > 31 || start.intValue() > end.intValue()) {
            return Reply.error(400, "The collect window must satisfy 1 <= collectStart <= collectEnd <= 31");
        }
        if (delay == null || delay.intValue() < 0) {
            return Reply.error(400, "paymentDelay must be 0 or more days");
        }
        if (Store.first(store.servicesOf(id), s -> str(s, "name").equalsIgnoreCase(name)).isPresent()) {
            return Reply.error(409, "A service named " + name + " already exists");
        }
        String prefix = categoryCode.replaceAll("[^A-Z]", "");
        prefix = (prefix + "SRV").substring(0, 3);
        int serviceId = Store.nextId(store.services, "id");
        String now = now();
        JsonObject setup = new JsonObject();
        setup.addProperty("id", serviceId);
        setup.addProperty("service_id", serviceId);
        setup.addProperty("name", name);
        setup.addProperty("collect_start", start.intValue());
        setup.addProperty("collect_end", end.intValue());
        setup.addProperty("min_collect_day", start.intValue());
        setup.addProperty("max_collect_day", end.intValue());
        setup.addProperty("when_pay", delay.intValue());
        setup.addProperty("when_create", 1);
        setup.addProperty("when_update", 1);
        setup.addProperty("send_sms", 0);
        setup.addProperty("send_email", 0);
        setup.addProperty("send_whatsapp", 0);
        setup.addProperty("max_sms", 0);
        setup.addProperty("popular", 0);
        setup.addProperty("system_charge", "0");
        setup.addProperty("collect_notify", 0);
        setup.addProperty("three_day_before_delay", 0);
        setup.addProperty("two_day_before_delay", 0);
        setup.addProperty("one_day_before_delay", 0);
        setup.addProperty("created_at", now);
        setup.addProperty("updated_at", now);
        JsonObject s = new JsonObject();
        s.addProperty("id", serviceId);
        s.addProperty("code", Store.nextCode(store.services, "code", prefix, 3));
        s.addProperty("name", name);
        s.addProperty("marchandID", id);
        s.addProperty("avatar", str(b, "avatar"));
        s.addProperty("description", str(b, "description"));
        s.addProperty("period", PERIOD_NAMES.getOrDefault(periodCode, periodCode));
        s.addProperty("periodCode", periodCode);
        s.addProperty("categories", CATEGORY_NAMES.getOrDefault(categoryCode, str(b, "categoryCode")));
        s.addProperty("categoryCode", categoryCode);
        s.addProperty("price", price.doubleValue());
        s.addProperty("pu", pu.doubleValue());
        s.addProperty("systemCharge", 0.0);
        s.addProperty("status", true);
        s.addProperty("createdAt", now);
        s.addProperty("updatedAt", now);
        s.add("setupService", setup);
        store.services.add(s);
        JsonObject extra = new JsonObject();
        extra.add("service", Store.publicView(s));
        return Reply.ok(201, "Service " + name + " created", extra);
    }

    private static final Map<String, String> PERIOD_NAMES = Map.of("M", "Monthly", "T", "Quarterly", "S", "Half-yearly", "A", "Yearly");
    private static final Map<String, String> CATEGORY_NAMES = Map.of("WATER", "Water", "WASTE", "Sanitation", "ELEC", "Electricity");

    /**
     * POST api/v1/mobile/marchand/offlinepayment/{marchandID} (PaymentRequest). Pays an invoice and
     * answers body code 200 with the transaction (its reference is the invoice's, with "#"). A
     * paymentIdentifier seen before answers 200 with its first transaction again, so queued
     * requests the app resends are not charged twice. Rejections answer HTTP 200 with the error
     * flag and a body code the app shows (300 to 404): 400 bad request or already paid, 403 wrong
     * marchandKey, 404 unknown invoice.
     */
    private Reply offlinePayment(List<String> p, JsonElement body) {
        String id = p.get(0);
        JsonObject merchant = store.merchant(id).orElseThrow();
        JsonObject b = body.getAsJsonObject();
        String paymentId = str(b, "paymentIdentifier");
        if (paymentId.isEmpty()) {
            return Reply.rejected(400, "paymentIdentifier is required");
        }
        JsonObject done = Store.first(store.transactions, t -> str(t, "paymentIdentifier").equals(paymentId)).orElse(null);
        if (done != null) {
            return paymentReply("Payment " + paymentId + " was already recorded", done);
        }
        if (!str(b, "marchandKey").equals(id)) {
            return Reply.rejected(403, "The merchant key does not match merchant " + id);
        }
        JsonObject invoice = store.invoice(id, str(b, "reference")).orElse(null);
        if (invoice == null) {
            return Reply.rejected(404, "Invoice " + str(b, "reference") + " not found");
        }
        if (Store.num(invoice, "status").intValue() == 1) {
            return Reply.rejected(400, "Invoice " + str(invoice, "reference") + " is already paid");
        }
        String method = str(b, "paymentMethod");
        if (!List.of("OFFLINE", "MOMO", "EUM").contains(method)) {
            return Reply.rejected(400, "Unknown payment method " + method);
        }
        if (str(b, "phoneNumber").isEmpty()) {
            return Reply.rejected(400, "phoneNumber is required");
        }
        Number amount = Store.num(b, "amount");
        double total = Store.num(invoice, "total").doubleValue();
        if (amount == null || amount.doubleValue() + 0.005 < total) {
            return Reply.rejected(400, "The amount does not cover the invoice total of " + money(total));
        }
        invoice.addProperty("status", 1);
        JsonObject t = new JsonObject();
        t.addProperty("reference", str(invoice, "reference"));
        t.addProperty("clientID", str(invoice, "clientID"));
        t.addProperty("marchandID", id);
        t.addProperty("code", str(b, "marchandKey"));
        t.addProperty("message", "Payment of invoice " + str(invoice, "reference") + " by " + method);
        t.addProperty("paymentIdentifier", paymentId);
        t.addProperty("depositIdentifier", "");
        t.addProperty("amount", amount.doubleValue());
        t.addProperty("paymentNumber", str(b, "phoneNumber"));
        t.addProperty("method", method);
        t.addProperty("serviceCode", str(invoice, "_serviceCode"));
        t.addProperty("isWithdraw", 0);
        t.addProperty("isDeposit", 1);
        t.addProperty("createdAt", now());
        store.transactions.add(t);
        credit(merchant.getAsJsonObject("account"), amount.doubleValue(), method.equals("OFFLINE"));
        return paymentReply("Invoice " + str(invoice, "reference") + " paid", t);
    }

    private static Reply paymentReply(String message, JsonObject transaction) {
        JsonObject extra = new JsonObject();
        extra.addProperty("code", 200);
        extra.add("transaction", Store.publicView(transaction));
        return Reply.ok(200, message, extra);
    }

    /** Adds a payment to the balance, the offline or online balance, and the total credit. */
    private static void credit(JsonObject account, double amount, boolean offline) {
        String key = offline ? "balance_offline" : "balance_online";
        Number before = Store.num(account, key);
        account.addProperty(key, money((before == null ? 0 : before.doubleValue()) + amount));
        account.addProperty("balance", Store.num(account, "balance").doubleValue() + amount);
        account.addProperty("totalCredit", Store.num(account, "totalCredit").doubleValue() + amount);
    }

    /**
     * POST api/v1/mobile/marchand/postreport/{marchandID} (WaterBillRequest): records the new index
     * of the reading waterId and answers body code 200 with the reading's reference and sync 1.
     * Rejections (HTTP 200, error flag, a body code the app shows): 400 bad index or reading
     * already invoiced, 403 username not the merchant's, 404 no such reading for that service.
     */
    private Reply postReport(List<String> p, JsonElement body) {
        String id = p.get(0);
        JsonObject merchant = store.merchant(id).orElseThrow();
        JsonObject b = body.getAsJsonObject();
        String username = str(b, "username");
        if (!username.isEmpty() && !username.equals(str(merchant, "username"))) {
            return Reply.rejected(403, "User " + username + " does not belong to merchant " + id);
        }
        Number waterId = Store.num(b, "waterId");
        JsonObject reading = waterId == null ? null : store.reading(id, waterId.intValue()).orElse(null);
        if (reading == null || !str(reading, "serviceCode").equals(str(b, "serviceCode"))) {
            return Reply.rejected(404, "No reading " + str(b, "waterId") + " for service " + str(b, "serviceCode"));
        }
        if (Store.num(reading, "invoiced").intValue() == 1) {
            return Reply.rejected(400, "Reading " + str(reading, "reference") + " is already invoiced");
        }
        int newIndex;
        try {
            newIndex = Integer.parseInt(str(b, "newIndex"));
        } catch (NumberFormatException e) {
            return Reply.rejected(400, "newIndex must be a whole number");
        }
        int oldIndex = Store.num(reading, "old_index").intValue();
        if (newIndex < oldIndex) {
            return Reply.rejected(400, "The new index " + newIndex + " is below the old index " + oldIndex);
        }
        reading.addProperty("new_index", newIndex);
        reading.addProperty("date_new_index", today());
        reading.addProperty("status", 1);
        JsonObject extra = new JsonObject();
        extra.addProperty("code", 200);
        extra.addProperty("reference", str(reading, "reference"));
        extra.addProperty("sync", 1);
        return Reply.ok(200, "Index " + newIndex + " recorded for " + str(reading, "reference"), extra);
    }

    /** GET api/v1/mobile/marchand/clients/{marchandID}: one item per subscription, under "clients". */
    private Reply clients(List<String> p, JsonElement body) {
        String id = p.get(0);
        JsonArray items = new JsonArray();
        for (JsonObject sub : store.subscriptions) {
            JsonObject service = store.serviceByCode(str(sub, "serviceCode")).orElse(null);
            JsonObject client = store.client(str(sub, "clientID")).orElse(null);
            if (service == null || client == null || !str(service, "marchandID").equals(id)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("numContrat", str(sub, "numContrat"));
            for (String key : new String[]{"clientID", "name", "surname", "gender", "birthday", "portable", "fixe"}) {
                item.addProperty(key, str(client, key));
            }
            item.addProperty("serviceCode", str(service, "code"));
            item.addProperty("categories", str(service, "categories"));
            item.addProperty("period", str(service, "period"));
            // whole numbers: ClientResultItem reads price, advance and rest as int
            for (String key : new String[]{"price", "advance", "rest", "status"}) {
                item.addProperty(key, Math.round(Store.num(sub, key).doubleValue()));
            }
            item.addProperty("subscribed_at", str(sub, "subscribed_at"));
            item.addProperty("created_at", str(sub, "created_at"));
            items.add(item);
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("totals", items.size());
        extra.add("clients", items);
        return Reply.ok(200, "", extra);
    }

    /**
     * POST api/v1/mobile/marchand/bulkreport/{marchandID} {period, serviceID}: the readings of the
     * service under "reports"; with a period ("yyyy-MM") only those whose date_new_index falls in
     * it (the app files a reading under that month), with none or "ALL PERIOD" all of them.
     */
    private Reply bulkReport(List<String> p, JsonElement body) {
        String id = p.get(0);
        JsonObject b = body.getAsJsonObject();
        JsonObject service = serviceOf(id, b);
        if (service == null) {
            return Reply.error(404, "Service " + str(b, "serviceID") + " not found");
        }
        String period = str(b, "period");
        boolean all = period.isEmpty() || period.equals("ALL PERIOD");
        List<JsonObject> list = Store.filter(store.readings, r -> str(r, "serviceCode").equals(str(service, "code"))
                && (all || str(r, "date_new_index").startsWith(period)));
        JsonObject extra = new JsonObject();
        extra.add("reports", Store.publicArray(list));
        return Reply.ok(200, "", extra);
    }

    /**
     * POST api/v1/mobile/subscription/marchand/{marchandID} (ClientModel): subscribes a new client
     * (username = phone number) to the service serviceID. 409 when a client already has that
     * phone number or email, 404 when the merchant has no such service, 400 on bad fields, else
     * 201 with the username. A metered service (pu > 0) also gets the client's first reading, open
     * in the current period at index oldIndex.
     */
    private Reply subscribe(List<String> p, JsonElement body) {
        String id = p.get(0);
        JsonObject b = body.getAsJsonObject();
        JsonObject service = serviceOf(id, b);
        if (service == null) {
            return Reply.error(404, "Service " + str(b, "serviceID") + " not found");
        }
        String phone = str(b, "username");
        String email = str(b, "email");
        String name = str(b, "name");
        if (phone.isEmpty() || email.isEmpty() || name.isEmpty()) {
            return Reply.error(400, "username, email and name are required");
        }
        if (Store.first(store.clients, c -> str(c, "portable").equals(phone) || str(c, "email").equalsIgnoreCase(email)).isPresent()) {
            return Reply.error(409, "A client with this phone number or email already exists");
        }
        Number fee = Store.num(b, "fee");
        Number rest = Store.num(b, "rest");
        Number oldIndex = Store.num(b, "oldIndex");
        if (fee == null || rest == null || oldIndex == null || fee.doubleValue() < 0 || rest.doubleValue() < 0
                || rest.doubleValue() > fee.doubleValue() || oldIndex.intValue() < 0) {
            return Reply.error(400, "fee, rest and oldIndex must be numbers, 0 <= rest <= fee and oldIndex >= 0");
        }
        JsonObject client = new JsonObject();
        client.addProperty("id", Store.nextId(store.clients, "id"));
        client.addProperty("clientID", Store.nextCode(store.clients, "clientID", "CL", 4));
        client.addProperty("name", name);
        client.addProperty("surname", "");
        client.addProperty("gender", "");
        client.addProperty("birthday", "");
        client.addProperty("portable", phone);
        client.addProperty("fixe", "");
        client.addProperty("email", email);
        store.clients.add(client);
        JsonObject sub = new JsonObject();
        sub.addProperty("numContrat", Store.nextCode(store.subscriptions, "numContrat", "CT-", 4));
        sub.addProperty("clientID", str(client, "clientID"));
        sub.addProperty("serviceCode", str(service, "code"));
        long price = Math.round(fee.doubleValue());
        long left = Math.min(price, Math.round(rest.doubleValue()));
        sub.addProperty("price", price);
        sub.addProperty("advance", price - left);
        sub.addProperty("rest", left);
        sub.addProperty("status", 1);
        sub.addProperty("subscribed_at", today());
        sub.addProperty("created_at", now());
        store.subscriptions.add(sub);
        if (Store.num(service, "pu").doubleValue() > 0) {
            JsonObject reading = new JsonObject();
            reading.addProperty("waterid", Store.nextId(store.readings, "waterid"));
            reading.addProperty("clientID", str(client, "clientID"));
            reading.addProperty("serviceCode", str(service, "code"));
            reading.addProperty("reference", store.newReference());
            reading.addProperty("old_index", oldIndex.intValue());
            reading.addProperty("new_index", oldIndex.intValue());
            reading.addProperty("date_old_index", today());
            reading.addProperty("date_new_index", today());
            reading.addProperty("status", 0);
            reading.addProperty("validated", 0);
            reading.addProperty("invoiced", 0);
            store.completeReading(reading);
            store.readings.add(reading);
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("username", phone);
        return Reply.ok(201, name + " subscribed to " + str(service, "name") + " (contract " + str(sub, "numContrat") + ")", extra);
    }

    /**
     * GET api/v1/mobile/marchand/invoice/{reference}/{marchandID}: the invoice under "invoice"; the
     * reference may come with or without its "#" (also as %23). Unknown: HTTP 404.
     */
    private Reply invoiceByReference(List<String> p, JsonElement body) {
        String reference = p.get(0);
        String id = p.get(1);
        JsonObject invoice = store.invoice(id, reference).orElse(null);
        if (invoice == null) {
            return Reply.error(404, "Invoice " + reference + " not found");
        }
        JsonObject extra = new JsonObject();
        extra.add("invoice", Store.publicView(invoice));
        return Reply.ok(200, "", extra);
    }

    /** GET api/v1/mobile/marchand/bills/{marchandID}: the merchant's invoices under "invoices". */
    private Reply bills(List<String> p, JsonElement body) {
        String id = p.get(0);
        JsonObject extra = new JsonObject();
        extra.add("invoices", Store.publicArray(Store.filter(store.invoices, i -> store.ownsService(id, str(i, "_serviceCode")))));
        return Reply.ok(200, "", extra);
    }

    // ------------------------------------------------------------------ small helpers

    /** The merchant's service named by the body's serviceID, or null. */
    private JsonObject serviceOf(String merchantId, JsonObject b) {
        Number serviceId = Store.num(b, "serviceID");
        return serviceId == null ? null : store.service(merchantId, serviceId.intValue()).orElse(null);
    }

    private static Reply unknownMerchant(String id) {
        return Reply.error(404, "Unknown merchant " + id);
    }

    private static String str(JsonObject o, String key) {
        return Store.str(o, key);
    }

    private static String today() {
        return LocalDate.now().format(Store.DATE);
    }

    private static String now() {
        return LocalDateTime.now().format(Store.DATE_TIME);
    }

    /** 1250.5 -> "1250.5", 1250.0 -> "1250". */
    private static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
