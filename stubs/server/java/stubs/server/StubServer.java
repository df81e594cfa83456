package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the company's server that utils.Manager talks to. It serves the requests listed in
 * stubs/server/README.md from its JSON data files (read only) and keeps what is sent to it (orders,
 * new-customer requests, questionnaire answers, complaints, device tokens, login tokens) in memory. Listens on 127.0.0.1 only.
 * Under /images/ it serves a plain placeholder PNG for each image name that its data gives.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=stubs.server.StubServer -Dexec.args="8080 [dataDir]"
 */
public class StubServer {

    static final int PAGE_SIZE = 200;

    private final File dataDir;
    private final Gson gson = new Gson();
    private HttpServer server;

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final JsonArray sentOrders = new JsonArray();
    private final JsonArray newCustomers = new JsonArray();
    private final JsonArray deviceTokens = new JsonArray();
    private final JsonArray questionnaires = new JsonArray();
    private final JsonArray complaints = new JsonArray();

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1 at the port given (0 picks a free one) and returns the port bound. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        int bound = new StubServer(data).start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + bound + "/ (data " + data + "), user demo / demo");
    }

    /** An answer: HTTP status and JSON body. */
    static class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    static Answer ok(JsonElement body) {
        return new Answer(200, body);
    }

    static Answer message(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return new Answer(status, o);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/images/")) {
            image(exchange);
            return;
        }
        Answer answer;
        try {
            answer = route(exchange);
        } catch (Exception e) {
            answer = message(500, String.valueOf(e));
        }
        byte[] bytes = gson.toJson(answer.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * GET /images/NAME, with no token (the app's image loader sends none): for a name that a data
     * file gives in quotes, a plain 64x64 PNG of one colour made from the name; else 404.
     */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        boolean named = false;
        for (File file : dataDir.listFiles())
            named |= new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("\"" + name + "\"");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB((name.hashCode() & 0xffff) * 0.618034f % 1, 0.6f, 0.9f);
        for (int i = 0; i < 64 * 64; i++) image.setRGB(i % 64, i / 64, colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(named ? 200 : 404, named ? png.size() : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (named) png.writeTo(out);
        }
    }

    private Answer route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject body = new JsonObject();
        if (method.equals("POST")) {
            try (InputStream in = exchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (!text.isEmpty()) body = JsonParser.parseString(text).getAsJsonObject();
            }
        }
        if (path.equals("/login") && method.equals("POST")) return login(body);

        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        if (!tokens.containsKey(token)) return message(401, "Unauthorized");

        switch (method + " " + path) {
            case "POST /device_token":
                synchronized (deviceTokens) {
                    deviceTokens.add(body);
                }
                return message(200, "ok");
            case "GET /device_tokens":
                return ok(deviceTokens);
            case "GET /settings": {
                JsonObject o = new JsonObject();
                o.add("settings", read("settings"));
                o.add("modules", read("modules"));
                o.add("filters", read("filters"));
                return ok(o);
            }
            case "GET /sync/products":
                return productsPage(Integer.parseInt(query.getOrDefault("page", "0")));
            case "GET /sync/others": {
                JsonObject o = new JsonObject();
                for (String name : new String[]{"customers", "categories", "mcategories", "groups", "parts", "news", "offers"})
                    o.add(name, read(name));
                return ok(o);
            }
            case "GET /news":
                return ok(read("news"));
            case "GET /news/item":
                return item(read("news"), query.get("id"));
            case "GET /side_news":
                return sideNews(query.get("type"));
            case "GET /offers":
                return offers();
            case "GET /offers/item":
                return item(read("offers"), query.get("id"));
            case "GET /notifications":
                return ok(read("notifications"));
            case "POST /prices":
                return prices(body);
            case "POST /balances":
                return balances(body);
            case "POST /price":
                return singlePrice(body);
            case "POST /valid_date":
                return validDate(body);
            case "POST /holidays":
                return holidays(body);
            case "GET /customer_gama":
                return customerGama(query.get("code"));
            case "GET /addresses":
                return addresses(query.get("customer"));
            case "POST /special_offers":
                return specialOffers(body);
            case "POST /new_customer":
                synchronized (newCustomers) {
                    newCustomers.add(body);
                }
                return message(200, "ok");
            case "GET /new_customers":
                return ok(newCustomers);
            case "POST /questionnaire":
                synchronized (questionnaires) {
                    questionnaires.add(body);
                }
                return message(200, "ok");
            case "GET /questionnaires":
                return ok(questionnaires);
            case "POST /complaint":
                return complaint(body);
            case "GET /complaints":
                return ok(complaints);
            case "GET /payment":
                return payment(query.get("customer"));
            case "POST /orders":
                return order(body, tokens.get(token));
            case "GET /orders":
                return orders(false);
            case "GET /orders/pending":
                return orders(true);
            default:
                return message(404, "Unknown request " + method + " " + path);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The data file NAME.json as a JsonArray (read each time, so edits show at once). */
    JsonArray read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private Answer login(JsonObject body) throws IOException {
        for (JsonElement e : read("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "username").equals(str(body, "username")) && str(user, "password").equals(str(body, "password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, str(user, "username"));
                JsonObject o = new JsonObject();
                o.addProperty("token", token);
                o.add("seller", user.get("seller"));
                o.add("type", user.get("type"));
                return ok(o);
            }
        }
        return message(401, "Wrong user name or password");
    }

    private Answer productsPage(int page) throws IOException {
        JsonArray all = read("products");
        JsonArray products = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++)
            products.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("products", products);
        if (page == 0) o.addProperty("count", all.size());
        return ok(o);
    }

    private Answer item(JsonArray items, String id) {
        for (JsonElement e : items)
            if (str(e.getAsJsonObject(), "id").equals(id) || str(e.getAsJsonObject(), "title").equals(id)) return ok(e);
        return message(404, "No such item " + id);
    }

    /** The side-menu news of one kind (priceList, offers, point, motives). */
    private Answer sideNews(String type) throws IOException {
        JsonArray answer = new JsonArray();
        for (JsonElement e : read("side_news"))
            if (str(e.getAsJsonObject(), "type").equals(type)) answer.add(e);
        return ok(answer);
    }

    private JsonObject setting(String name) throws IOException {
        for (JsonElement e : read("settings"))
            if (str(e.getAsJsonObject(), "name").equals(name)) return e.getAsJsonObject();
        return new JsonObject();
    }

    /** Products on offer when the "offers_products" setting is on, else the offers. */
    private Answer offers() throws IOException {
        JsonObject setting = setting("offers_products");
        if (!setting.has("status") || !setting.get("status").getAsBoolean()) return ok(read("offers"));
        JsonArray products = new JsonArray();
        for (JsonElement e : read("products"))
            if (e.getAsJsonObject().has("specialOffer") && e.getAsJsonObject().get("specialOffer").getAsBoolean())
                products.add(e);
        return ok(products);
    }

    private JsonObject product(String code) throws IOException {
        for (JsonElement e : read("products"))
            if (str(e.getAsJsonObject(), "code").equals(code)) return e.getAsJsonObject();
        return null;
    }

    /** The price after the product's discount (percent), to two decimals. */
    static double discounted(JsonObject product) {
        double price = product.get("price").getAsDouble();
        double discount = product.has("discount") ? product.get("discount").getAsDouble() : 0;
        return Math.round(price * (100 - discount)) / 100.0;
    }

    /** Codes arrive joined with the two characters backslash-comma. */
    private static String[] codes(JsonObject body) {
        return str(body, "codes").split("\\\\,");
    }

    private Answer prices(JsonObject body) throws IOException {
        JsonArray answer = new JsonArray();
        for (String code : codes(body)) {
            JsonObject p = product(code);
            if (p == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("ItemCode", code);
            o.addProperty("Price", p.get("price").getAsDouble());
            o.addProperty("Discount", p.has("discount") ? p.get("discount").getAsDouble() : 0);
            o.addProperty("WholeSale_Price", discounted(p));
            answer.add(o);
        }
        return ok(answer);
    }

    private Answer balances(JsonObject body) throws IOException {
        JsonArray answer = new JsonArray();
        for (String code : codes(body)) {
            JsonObject p = product(code);
            if (p == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("ItemCode", code);
            o.addProperty("Balance", p.has("balance") ? p.get("balance").getAsDouble() : 0);
            answer.add(o);
        }
        return ok(answer);
    }

    private Answer singlePrice(JsonObject body) throws IOException {
        JsonObject p = product(str(body, "code"));
        if (p == null) return message(404, "No such product " + str(body, "code"));
        int portion = body.has("portion") ? body.get("portion").getAsInt() : 1;
        JsonObject o = new JsonObject();
        o.addProperty("ItemCode", str(body, "code"));
        o.addProperty("portion", portion);
        o.addProperty("WholeSale_Price", discounted(p));
        o.addProperty("total", Math.round(discounted(p) * portion * 100) / 100.0);
        return ok(o);
    }

    /** Holidays are "dd-MM" days that recur every year; Saturdays and Sundays are not working days either. */
    private boolean working(Calendar day) throws IOException {
        int dow = day.get(Calendar.DAY_OF_WEEK);
        if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY) return false;
        String dm = new SimpleDateFormat("dd-MM", Locale.ROOT).format(day.getTime());
        for (JsonElement e : read("holidays"))
            if (e.getAsString().equals(dm)) return false;
        return true;
    }

    private static Calendar parse(String date) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/M/d", Locale.ROOT);
        f.setLenient(false);
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(date));
        return c;
    }

    /** Moves a date that is past, a weekend or a holiday to the next working day. */
    private Answer validDate(JsonObject body) throws IOException {
        Calendar day;
        try {
            day = parse(str(body, "date"));
        } catch (ParseException e) {
            return message(400, "Invalid date " + str(body, "date"));
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        boolean moved = false;
        if (day.before(today)) {
            day = today;
            moved = true;
        }
        while (!working(day)) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            moved = true;
        }
        String date = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(day.getTime());
        JsonObject o = new JsonObject();
        o.addProperty("date", date);
        o.addProperty("message", moved ? "The delivery date was moved to the next working day, " + date : "");
        o.addProperty("message_el", moved ? "Η ημερομηνία παράδοσης μεταφέρθηκε στην επόμενη εργάσιμη, " + date : "");
        return ok(o);
    }

    private Answer holidays(JsonObject body) throws IOException {
        Calendar day;
        try {
            day = parse(str(body, "date"));
        } catch (ParseException e) {
            return message(400, "Invalid date " + str(body, "date"));
        }
        day.set(Calendar.DAY_OF_MONTH, 1);
        int month = day.get(Calendar.MONTH);
        JsonArray days = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
        while (day.get(Calendar.MONTH) == month) {
            if (!working(day)) days.add(f.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonObject o = new JsonObject();
        o.add("no_working_days", days);
        o.addProperty("message", "");
        o.addProperty("message_el", "");
        return ok(o);
    }

    private JsonObject customer(String code) throws IOException {
        for (JsonElement e : read("customers"))
            if (str(e.getAsJsonObject(), "code").equals(code)) return e.getAsJsonObject();
        return null;
    }

    /** The customer's range: the product codes it may order (all products when it has no list, no range section when it is null). */
    private Answer customerGama(String code) throws IOException {
        JsonObject c = customer(code);
        if (c == null) return message(404, "No such customer " + code);
        if (c.has("gama") && c.get("gama").isJsonNull()) return ok(new JsonObject());
        JsonArray codes = new JsonArray();
        if (c.has("gama")) codes = c.getAsJsonArray("gama");
        else for (JsonElement e : read("products")) codes.add(str(e.getAsJsonObject(), "code"));
        JsonObject gama = new JsonObject();
        gama.addProperty("customer", code);
        gama.add("products", codes);
        JsonObject o = new JsonObject();
        o.add("gama", gama);
        return ok(o);
    }

    /** The company's payment details with the customer's lines and its RF payment code. */
    private Answer payment(String code) throws IOException {
        JsonObject c = customer(code);
        if (c == null) return message(404, "No such customer " + code);
        JsonObject company = read("payment").get(0).getAsJsonObject();
        JsonObject o = new JsonObject();
        for (String key : new String[]{"beneficiary", "cause", "alpha", "ethniki", "eurobank", "piraeus", "pdf", "pdf_title"})
            o.addProperty(key, str(company, key));
        for (String key : new String[]{"code", "name", "afm"})
            o.addProperty(key, str(c, key));
        JsonObject lines = company.getAsJsonObject("customers").getAsJsonObject(code);
        o.addProperty("address", lines == null ? str(c, "city") : str(lines, "address"));
        o.addProperty("phone", lines == null ? "" : str(lines, "phone"));
        o.addProperty("payment_code", rfCode(code));
        return ok(o);
    }

    /** ISO 11649 creditor reference: "RF", two check digits (98 - n mod 97), the reference. */
    static String rfCode(String reference) {
        StringBuilder digits = new StringBuilder();
        for (char ch : (reference + "RF00").toCharArray())
            digits.append(Character.getNumericValue(ch));
        int check = 98 - new java.math.BigInteger(digits.toString()).mod(java.math.BigInteger.valueOf(97)).intValue();
        return "RF" + (check < 10 ? "0" : "") + check + reference;
    }

    /** A complaint needs the product and the comment; its photos are base64 JPEGs. */
    private Answer complaint(JsonObject body) {
        if (str(body, "product").isEmpty() || str(body, "comment").isEmpty()) return message(400, "Product and comment are required");
        synchronized (complaints) {
            complaints.add(body);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(complaints.size()));
            o.addProperty("message", "ok");
            return ok(o);
        }
    }

    private Answer addresses(String customer) throws IOException {
        JsonArray answer = new JsonArray();
        for (JsonElement e : read("addresses"))
            if (customer == null || customer.isEmpty() || str(e.getAsJsonObject(), "customer").equals(customer))
                answer.add(e);
        return ok(answer);
    }

    /** The products that share an offer with the product asked. */
    private Answer specialOffers(JsonObject body) throws IOException {
        String code = str(body, "code");
        JsonArray answer = new JsonArray();
        for (JsonElement e : read("offers")) {
            String[] codes = str(e.getAsJsonObject(), "codesProducts").split(",");
            if (!java.util.Arrays.asList(codes).contains(code)) continue;
            for (String c : codes) {
                JsonObject p = product(c.trim());
                if (p != null && !c.trim().equals(code)) answer.add(p);
            }
        }
        return ok(answer);
    }

    private Answer order(JsonObject order, String user) {
        synchronized (sentOrders) {
            String id = String.valueOf(1000 + sentOrders.size() + 1);
            order.addProperty("order_id", id);
            order.addProperty("pending", true);
            order.addProperty("user", user);
            sentOrders.add(order);
            JsonObject o = new JsonObject();
            o.addProperty("order_id", id);
            o.addProperty("message", "ok");
            return ok(o);
        }
    }

    /**
     * The past orders of the data file followed by the sent ones; or, pending, the lines of the sent
     * orders (the pending list shows order lines): each sent order with qty, product_name,
     * created_date and delivery_date of one of its products.
     */
    private Answer orders(boolean pending) throws IOException {
        JsonArray answer = new JsonArray();
        if (!pending) answer.addAll(read("orders"));
        synchronized (sentOrders) {
            if (!pending) answer.addAll(sentOrders);
            else for (JsonElement sent : sentOrders) {
                JsonObject order = sent.getAsJsonObject();
                for (JsonElement p : JsonParser.parseString(order.get("products").getAsString()).getAsJsonArray()) {
                    JsonObject line = order.deepCopy();
                    line.addProperty("qty", p.getAsJsonObject().get("portion").getAsString());
                    line.addProperty("product_name", p.getAsJsonObject().get("description").getAsString());
                    line.addProperty("created_date", order.get("time_inserted").getAsString().split(" ")[0]);
                    line.addProperty("delivery_date", order.get("date").getAsString());
                    answer.add(line);
                }
            }
        }
        return ok(answer);
    }
}
