/*
 * Stand-in for the shop's REST API, which can't be had here. A small in-memory server (JDK HttpServer
 * and Gson) that answers every path of com.calmelix.api.ApiInterface with the {"code","message","data"}
 * envelope the app reads. The catalogue, reference data and a demo account come from catalogue.json
 * beside this class; every catalogue image is served as placeholder.png.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer implements HttpHandler {

    private static final int SAR = 13;
    private static final String COD = "Payments.CashOnDelivery";
    private static final String[] TEXT_KEYS = {"first_name", "last_name", "email", "phone", "phone_country_code", "city"};
    private static final String[] ADDRESS_KEYS = {"first_name", "last_name", "email", "country_id", "state_province_id", "city",
            "address1", "address2", "zip_postal_code", "phone_number", "phone_country_code"};

    /** method, path (case-insensitive, whole path), handler name, "A" when a valid token is required; first match wins. */
    private static final String[][] ROUTES = {
            {"GET", "nivoslides", "banners", ""},
            {"GET", "countries", "countries", ""},
            {"GET", "currencies", "currencies", ""},
            {"POST", "customers/login", "login", ""},
            {"POST", "customers/register", "register", ""},
            {"POST", "customers/sendpasswordrecovery", "forgotPassword", ""},
            {"GET", "customers/getprofile", "profile", "A"},
            {"POST", "customers/updateprofile", "updateProfile", "A"},
            {"POST", "customers/UpdateProfileImage", "updateProfileImage", "A"},
            {"GET", "customers/image/(\\d+)", "profileImage", ""},
            {"POST", "customers/changepassword", "changePassword", "A"},
            {"GET", "customers/addresses", "addresses", "A"},
            {"POST", "customers/addresses/delete/(\\d+)", "deleteAddress", "A"},
            {"POST", "customers/addresses", "addAddress", "A"},
            {"POST", "customers/addresses/(\\d+)", "updateAddress", "A"},
            {"GET", "customers/checkout/shippingoptions", "shippingOptions", "A"},
            {"GET", "customers/checkout/paymentmethods", "paymentMethods", "A"},
            {"GET", "products/categories", "categories", ""},
            {"GET", "products/review/(\\d+)", "reviews", ""},
            {"POST", "products/review/(\\d+)", "addReview", "A"},
            {"GET", "products", "products", ""},
            {"GET", "products/(\\d+)", "product", ""},
            {"GET", "shoppingcarts", "cart", "A"},
            {"POST", "shoppingcarts/delete/(\\d+)", "deleteCartItem", "A"},
            {"POST", "shoppingcarts", "addToCart", "A"},
            {"POST", "shoppingcarts/(\\d+)", "updateCartItem", "A"},
            {"GET", "wishlist/info", "wishInfo", "A"},
            {"GET", "wishlist", "wishList", "A"},
            {"POST", "wishlist/delete/(\\d+)", "deleteWish", "A"},
            {"POST", "wishlist", "addToWishList", "A"},
            {"GET", "orders", "orders", "A"},
            {"POST", "orders/confirm", "confirmOrder", "A"},
            {"POST", "orders", "placeOrder", "A"},
            {"POST", "paymentgateway/GenerateMobileSDKToken/(\\d+)", "sdkToken", "A"},
            {"GET", "customer/promotions/discounts", "discounts", "A"},
            {"POST", "customer/promotions/discounts/remove/(\\d+)", "removeDiscount", "A"},
            {"POST", "customer/promotions/discounts", "applyDiscount", "A"},
            {"POST", "contactus", "contactUs", ""},
            {"GET", "images/.+", "image", ""},
    };
    private static final Pattern[] PATTERNS = new Pattern[ROUTES.length];

    static {
        for (int i = 0; i < ROUTES.length; i++) {
            PATTERNS[i] = Pattern.compile(ROUTES[i][1], Pattern.CASE_INSENSITIVE);
        }
    }

    private static class User {
        int id;
        int imageVersion;
        String password;
        String deviceId;
        String pushToken;
        byte[] image;
        JsonObject coupon;
        final JsonObject info = new JsonObject();
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> cart = new ArrayList<>();
        final List<JsonObject> wishes = new ArrayList<>();
    }

    private static class Order {
        User user;
        JsonObject json;
        String checkoutId;
    }

    /** One request: the route's matcher, the signed-in user (or null), the query and the raw body. */
    private static class Req {
        Matcher m;
        User user;
        Map<String, String> query;
        String body;

        int id() {
            return Integer.parseInt(m.group(1));
        }

        int q(String name, int def) {
            try {
                return Integer.parseInt(query.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        JsonObject json() {
            JsonElement e = body.trim().isEmpty() ? null : new JsonParser().parse(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject data;
    private final byte[] placeholder;
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<JsonObject> contactMessages = new ArrayList<>();
    private int nextId = 1;

    private ShopServer(int port) throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("catalogue.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = ShopServer.class.getResourceAsStream("placeholder.png")) {
            placeholder = in.readAllBytes();
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("approved_rating_sum", 0);
            p.addProperty("approved_total_reviews", 0);
            products.put(p.get("id").getAsInt(), p);
        }
        for (JsonElement e : data.getAsJsonArray("reviews")) {
            rate(products.get(e.getAsJsonObject().get("product_id").getAsInt()), e.getAsJsonObject().get("rating").getAsInt());
        }
        for (JsonElement e : data.getAsJsonArray("customers")) {
            newUser(e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a fresh server (catalogue reloaded, no state shared) on 127.0.0.1; port 0 picks a free port. */
    public static ShopServer start(int port) throws IOException {
        ShopServer shop = new ShopServer(port);
        shop.server.start();
        return shop;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** Path and query of every request received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Contact-us messages received so far, as sent, plus "created_on_utc". */
    public synchronized List<JsonObject> contactMessages() {
        return new ArrayList<>(contactMessages);
    }

    /** The order as GET orders shows it (with "payment_status"), or null. */
    public synchronized JsonObject order(int id) {
        for (Order o : orders) {
            if (o.json.get("id").getAsInt() == id) return o.json.deepCopy();
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Shop server listening on " + shop.baseUrl());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Req r = new Req();
        r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        r.query = parse(ex.getRequestURI().getRawQuery());
        int status = 200;
        Object reply = null;
        synchronized (this) {
            for (int i = 0; i < ROUTES.length && reply == null; i++) {
                r.m = PATTERNS[i].matcher(path);
                if (!ROUTES[i][0].equalsIgnoreCase(ex.getRequestMethod()) || !r.m.matches()) continue;
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                r.user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
                if (r.user == null && ROUTES[i][3].equals("A")) {
                    status = 401;
                    reply = fail(2, "Unauthorized.");
                } else {
                    try {
                        reply = call(ROUTES[i][2], r);
                    } catch (Exception e) {
                        reply = fail(4, "Server error: " + e);
                    }
                }
            }
            if (reply == null) {
                status = 404;
                reply = fail(1, "No such route: " + ex.getRequestMethod() + " " + path);
            }
        }
        byte[] out;
        if (reply instanceof byte[]) {
            out = (byte[]) reply;
            ex.getResponseHeaders().set("Content-Type", (out.length > 0 && out[0] == (byte) 0xFF) ? "image/jpeg" : "image/png");
        } else {
            out = gson.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object call(String name, Req r) {
        User u = r.user;
        int cur = currencyId(r.q("currencyId", SAR));
        switch (name) {
            case "banners": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("banners")) list.add(abs(e.getAsString()));
                return ok(list);
            }
            case "countries":
                return ok(localized(data.getAsJsonArray("countries"), r.q("languageid", 1)));
            case "currencies":
                return ok(data.get("currencies"));
            case "login": {
                JsonObject b = r.json();
                User found = findUser(str(b, "username"));
                if (found == null) return fail(1, "Customer not found.");
                if (!found.password.equals(str(b, "password"))) return fail(5, "The credentials provided are incorrect.");
                found.pushToken = str(b, "push_token");
                found.deviceId = str(b, "device_id");
                return ok(loginData(found));
            }
            case "register": {
                JsonObject b = r.json();
                if (findUser(str(b, "email")) != null) return fail(3, "The specified email already exists.");
                User created = newUser(b);
                created.deviceId = str(b, "device_id");
                return ok(loginData(created));
            }
            case "forgotPassword":
                if (findUser(parse(r.body).get("email")) == null) return fail(1, "Email not found.");
                return ok("Email with instructions has been sent to you.", null);
            case "profile": {
                JsonObject d = profile(u);
                d.addProperty("profile_image_url", u.image == null ? null : baseUrl + "customers/image/" + u.id + "?v=" + u.imageVersion);
                return ok(d);
            }
            case "updateProfile":
                setProfile(u, r.json());
                return ok("Profile updated.", null);
            case "updateProfileImage": {
                String img = parse(r.body).get("profileImage");
                byte[] bytes = img == null ? new byte[0] : Base64.getMimeDecoder().decode(img);
                if (bytes.length == 0) return fail(4, "No image received.");
                u.image = bytes;
                u.imageVersion++;
                return ok("Profile image updated.", null);
            }
            case "profileImage":
                for (User x : users) {
                    if (x.id == r.id() && x.image != null) return x.image;
                }
                return placeholder;
            case "changePassword": {
                Map<String, String> form = parse(r.body);
                if (!u.password.equals(form.get("oldPassword"))) return fail(5, "Old password doesn't match.");
                u.password = form.get("newPassword");
                return ok("Password was changed.", null);
            }
            case "addresses":
                return ok(array(u.addresses));
            case "addAddress": {
                JsonObject a = new JsonObject();
                a.addProperty("id", nextId++);
                setAddress(a, r.json());
                u.addresses.add(a);
                return ok(a);
            }
            case "updateAddress": {
                JsonObject a = byId(u.addresses, "id", r.id());
                if (a == null) return fail(1, "Address not found.");
                setAddress(a, r.json());
                return ok(a);
            }
            case "deleteAddress":
                return u.addresses.remove(byId(u.addresses, "id", r.id())) ? ok("Address deleted.", null) : fail(1, "Address not found.");
            case "shippingOptions": {
                if (byId(u.addresses, "id", r.q("shippingAddressId", 0)) == null) return fail(1, "Address not found.");
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("shipping_options")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("rate", convert(o.get("rate").getAsDouble(), cur));
                    list.add(o);
                }
                return ok(list);
            }
            case "paymentMethods": {
                JsonArray list = localized(data.getAsJsonArray("payment_methods"), r.q("languageId", 1));
                for (JsonElement e : list) {
                    e.getAsJsonObject().addProperty("fee", convert(e.getAsJsonObject().get("fee").getAsDouble(), cur));
                }
                return ok(list);
            }
            case "categories": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    JsonObject image = c.getAsJsonObject("image");
                    if (image != null) image.addProperty("src", abs(str(image, "src")));
                    list.add(c);
                }
                return ok(page(list, r));
            }
            case "reviews": {
                if (!products.containsKey(r.id())) return fail(1, "Product not found.");
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("reviews")) {
                    JsonObject v = e.getAsJsonObject().deepCopy();
                    if (v.get("product_id").getAsInt() != r.id()) continue;
                    JsonElement writer = v.remove("customer_id");
                    for (User x : users) {
                        if (writer != null && x.id == writer.getAsInt() && x.image != null) {
                            v.addProperty("customer_avathar_url", baseUrl + "customers/image/" + x.id + "?v=" + x.imageVersion);
                        }
                    }
                    list.add(v);
                }
                return ok(array(list));
            }
            case "addReview": {
                JsonObject p = products.get(r.id());
                if (p == null) return fail(1, "Product not found.");
                JsonObject b = r.json();
                JsonObject v = new JsonObject();
                v.addProperty("product_id", r.id());
                v.addProperty("customer_id", u.id);
                v.addProperty("customer_name", (str(u.info, "first_name") + " " + str(u.info, "last_name")).trim());
                v.addProperty("review_title", str(b, "review_title"));
                v.addProperty("review_text", str(b, "review_text"));
                v.addProperty("rating", b.get("rating").getAsInt());
                v.addProperty("review_written_on", now());
                data.getAsJsonArray("reviews").add(v);
                rate(p, b.get("rating").getAsInt());
                return ok("Product review is successfully added.", null);
            }
            case "products": {
                int category = r.q("categoryid", 0);
                String term = r.query.get("productname");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : products.values()) {
                    if (category != 0 && p.get("category_id").getAsInt() != category) continue;
                    if (term != null && !nameContains(p, term.trim().toLowerCase(Locale.ROOT))) continue;
                    list.add(product(p, cur));
                }
                return ok(page(list, r));
            }
            case "product": {
                JsonObject p = products.get(r.id());
                return p == null ? fail(1, "Product not found.") : ok(product(p, cur));
            }
            case "cart":
            case "wishList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject line : name.equals("cart") ? u.cart : u.wishes) {
                    JsonObject item = line.deepCopy();
                    item.add("product", product(products.get(line.get("product_id").getAsInt()), cur));
                    list.add(item);
                }
                return ok(page(list, r));
            }
            case "addToCart": {
                JsonObject b = r.json();
                JsonObject p = products.get(b.get("product_id").getAsInt());
                if (p == null) return fail(1, "Product not found.");
                JsonArray attrs = b.has("product_attributes") ? b.getAsJsonArray("product_attributes") : new JsonArray();
                JsonObject line = null;
                for (JsonObject l : u.cart) {
                    if (l.get("product_id").equals(p.get("id")) && attrKey(l.getAsJsonArray("product_attributes")).equals(attrKey(attrs))) line = l;
                }
                int quantity = (b.has("quantity") ? b.get("quantity").getAsInt() : 1) + (line == null ? 0 : line.get("quantity").getAsInt());
                if (quantity > p.get("stock_quantity").getAsInt()) return outOfStock(p);
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("id", nextId++);
                    line.add("product_id", p.get("id"));
                    line.add("product_attributes", attrs);
                    u.cart.add(line);
                }
                line.addProperty("quantity", quantity);
                return ok("The product has been added to your shopping cart.", null);
            }
            case "updateCartItem": {
                JsonObject line = byId(u.cart, "id", r.id());
                if (line == null) return fail(1, "Cart item not found.");
                JsonObject p = products.get(line.get("product_id").getAsInt());
                int quantity = Integer.parseInt(parse(r.body).get("quantity").trim());
                if (quantity > p.get("stock_quantity").getAsInt()) return outOfStock(p);
                line.addProperty("quantity", quantity);
                return ok("Cart updated.", null);
            }
            case "deleteCartItem":
                return u.cart.remove(byId(u.cart, "id", r.id())) ? ok("Cart item deleted.", null) : fail(1, "Cart item not found.");
            case "wishInfo": {
                JsonArray list = new JsonArray();
                for (JsonObject w : u.wishes) {
                    JsonObject info = new JsonObject();
                    info.add("id", w.get("id"));
                    info.add("product_id", w.get("product_id"));
                    list.add(info);
                }
                return ok(list);
            }
            case "addToWishList": {
                JsonObject b = r.json();
                JsonObject p = products.get(b.get("product_id").getAsInt());
                if (p == null) return fail(1, "Product not found.");
                if (byId(u.wishes, "product_id", p.get("id").getAsInt()) != null) return ok("The product is already in your wish list.", null);
                JsonObject w = new JsonObject();
                w.addProperty("id", nextId++);
                w.add("product_id", p.get("id"));
                w.addProperty("quantity", b.has("quantity") ? b.get("quantity").getAsInt() : 1);
                w.add("product_attributes", b.has("product_attributes") ? b.getAsJsonArray("product_attributes") : new JsonArray());
                u.wishes.add(w);
                return ok("The product has been added to your wish list.", null);
            }
            case "deleteWish": {
                JsonObject w = byId(u.wishes, "id", r.id());
                if (w == null) w = byId(u.wishes, "product_id", r.id());
                return u.wishes.remove(w) ? ok("Wish list item deleted.", null) : fail(1, "Wish list item not found.");
            }
            case "orders": {
                JsonArray list = new JsonArray();
                for (Order o : orders) {
                    if (o.user == u) list.add(o.json);
                }
                return ok(list);
            }
            case "placeOrder":
                return placeOrder(u, r.json());
            case "sdkToken": {
                Order o = order(u, r.id());
                if (o == null) return fail(1, "Order not found.");
                if (!"Pending".equals(str(o.json, "payment_status")) || COD.equals(str(o.json, "payment_method_system_name"))) {
                    return fail(1, "The order needs no online payment.");
                }
                o.checkoutId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
                JsonObject d = new JsonObject();
                d.addProperty("sdk_token", o.checkoutId);
                return ok(d);
            }
            case "confirmOrder": {
                JsonObject b = r.json();
                Order o = order(u, b.get("order_id").getAsInt());
                if (o == null || o.checkoutId == null || !o.checkoutId.equals(str(b, "authorization_transaction_id"))
                        || !"Pending".equals(str(o.json, "payment_status"))) {
                    return fail(1, "The payment could not be confirmed.");
                }
                complete(o, "Paid");
                return ok("The order has been paid.", null);
            }
            case "discounts":
                return ok(discounts(u, cur));
            case "applyDiscount": {
                String code = r.query.get("discountCouponCode");
                for (JsonElement e : data.getAsJsonArray("coupons")) {
                    if (code != null && str(e.getAsJsonObject(), "coupon_code").equalsIgnoreCase(code.trim())) {
                        u.coupon = e.getAsJsonObject();
                        return ok(discounts(u, cur));
                    }
                }
                return fail(1, "The coupon code is not valid.");
            }
            case "removeDiscount":
                if (u.coupon == null || u.coupon.get("discount_id").getAsInt() != r.id()) return fail(1, "The coupon is not applied.");
                u.coupon = null;
                return ok(discounts(u, cur));
            case "contactUs": {
                JsonObject message = r.json();
                message.addProperty("created_on_utc", now());
                contactMessages.add(message);
                return ok("Your enquiry has been successfully sent.", null);
            }
            default:
                return placeholder;
        }
    }

    /** COD orders are final at once; card orders stay Pending until orders/confirm. */
    private JsonObject placeOrder(User u, JsonObject b) {
        if (u.cart.isEmpty()) return fail(1, "Your shopping cart is empty.");
        JsonObject ship = byId(u.addresses, "id", addressId(b, "shipping_address"));
        JsonObject bill = byId(u.addresses, "id", addressId(b, "billing_address"));
        if (ship == null || bill == null) return fail(1, "Address not found.");
        JsonObject shipping = byId(data.getAsJsonArray("shipping_options"), "name", str(b, "shipping_method"));
        JsonObject payment = byId(data.getAsJsonArray("payment_methods"), "payment_method_name", str(b, "payment_method_system_name"));
        if (shipping == null || payment == null) return fail(1, "Unknown shipping or payment method.");
        int cur = currencyId(u.info.get("currency_id").getAsInt());
        JsonArray items = new JsonArray();
        double subTotal = 0;
        for (JsonObject line : u.cart) {
            JsonObject p = products.get(line.get("product_id").getAsInt());
            if (line.get("quantity").getAsInt() > p.get("stock_quantity").getAsInt()) return outOfStock(p);
            JsonObject item = new JsonObject();
            item.add("product_id", line.get("product_id"));
            item.add("quantity", line.get("quantity"));
            item.add("product", product(p, cur));
            item.add("product_attributes", line.get("product_attributes"));
            items.add(item);
            subTotal += line.get("quantity").getAsInt() * convert(p.get("price").getAsDouble(), cur);
        }
        double discount = discount(u, cur);
        double total = subTotal + convert(shipping.get("rate").getAsDouble(), cur) + convert(payment.get("fee").getAsDouble(), cur) - discount;
        JsonObject json = new JsonObject();
        json.addProperty("id", nextId++);
        json.addProperty("created_on_utc", now());
        json.addProperty("order_subtotal", round(subTotal));
        json.addProperty("order_discount", discount);
        json.addProperty("order_total", round(Math.max(0, total)));
        json.addProperty("customer_currency_code", str(currency(cur), "currency_code"));
        json.addProperty("order_status", "Pending");
        json.addProperty("payment_status", "Pending");
        json.add("shipping_method", shipping.get("name"));
        json.add("payment_method_system_name", payment.get("payment_method_name"));
        json.add("shipping_address", ship.deepCopy());
        json.add("billing_address", bill.deepCopy());
        json.add("order_items", items);
        Order o = new Order();
        o.user = u;
        o.json = json;
        orders.add(o);
        if (COD.equals(str(payment, "payment_method_name"))) complete(o, "Pending");
        return ok(json);
    }

    /** Takes the items out of stock and empties the cart and the applied coupon. */
    private void complete(Order o, String paymentStatus) {
        for (JsonElement e : o.json.getAsJsonArray("order_items")) {
            JsonObject p = products.get(e.getAsJsonObject().get("product_id").getAsInt());
            p.addProperty("stock_quantity", Math.max(0, p.get("stock_quantity").getAsInt() - e.getAsJsonObject().get("quantity").getAsInt()));
        }
        o.user.cart.clear();
        o.user.coupon = null;
        o.json.addProperty("order_status", "Processing");
        o.json.addProperty("payment_status", paymentStatus);
    }

    private Order order(User u, int id) {
        for (Order o : orders) {
            if (o.user == u && o.json.get("id").getAsInt() == id) return o;
        }
        return null;
    }

    /** "discounts" lists the applied coupon, and is empty when none is applied. */
    private JsonObject discounts(User u, int cur) {
        JsonObject d = new JsonObject();
        d.addProperty("discount_amount", discount(u, cur));
        JsonArray list = new JsonArray();
        if (u.coupon != null) {
            JsonObject applied = new JsonObject();
            applied.add("discount_id", u.coupon.get("discount_id"));
            applied.add("coupon_code", u.coupon.get("coupon_code"));
            list.add(applied);
        }
        d.add("discounts", list);
        return d;
    }

    private double discount(User u, int cur) {
        if (u.coupon == null) return 0;
        double subTotal = 0;
        for (JsonObject line : u.cart) {
            subTotal += line.get("quantity").getAsInt() * convert(products.get(line.get("product_id").getAsInt()).get("price").getAsDouble(), cur);
        }
        if (u.coupon.has("percent")) return round(subTotal * u.coupon.get("percent").getAsDouble() / 100);
        return Math.min(convert(u.coupon.get("amount").getAsDouble(), cur), round(subTotal));
    }

    private User newUser(JsonObject b) {
        User u = new User();
        u.id = nextId++;
        u.password = str(b, "password");
        for (String key : TEXT_KEYS) u.info.addProperty(key, "");
        u.info.addProperty("country_id", 0);
        u.info.addProperty("currency_id", SAR);
        u.info.addProperty("language_id", 1);
        setProfile(u, b);
        users.add(u);
        return u;
    }

    private void setProfile(User u, JsonObject b) {
        for (String key : TEXT_KEYS) {
            if (str(b, key) != null) u.info.addProperty(key, str(b, key));
        }
        if (b.has("country_id")) u.info.addProperty("country_id", b.get("country_id").getAsInt());
        if (b.has("currency_id")) u.info.addProperty("currency_id", currencyId(b.get("currency_id").getAsInt()));
        if (b.has("language_id")) u.info.addProperty("language_id", b.get("language_id").getAsInt() == 2 ? 2 : 1);
    }

    private JsonObject profile(User u) {
        JsonObject d = u.info.deepCopy();
        d.addProperty("wishlist_count", u.wishes.size());
        d.addProperty("cart_count", u.cart.size());
        return d;
    }

    /** Issues a new bearer token; earlier tokens stay valid. */
    private JsonObject loginData(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        JsonObject d = profile(u);
        d.addProperty("token", token);
        return d;
    }

    private User findUser(String email) {
        for (User u : users) {
            if (email != null && str(u.info, "email").equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private static void setAddress(JsonObject a, JsonObject b) {
        for (String key : ADDRESS_KEYS) {
            JsonElement v = b.get(key);
            if (v != null && !v.isJsonNull()) {
                a.add(key, v);
            } else if (!a.has(key)) {
                if (key.endsWith("_id")) a.addProperty(key, 0);
                else a.addProperty(key, "");
            }
        }
    }

    private static int addressId(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e != null && e.isJsonObject() && e.getAsJsonObject().has("id") ? e.getAsJsonObject().get("id").getAsInt() : 0;
    }

    /** The product with prices in the given currency and absolute image URLs. */
    private JsonObject product(JsonObject p, int cur) {
        JsonObject c = p.deepCopy();
        c.addProperty("price", convert(p.get("price").getAsDouble(), cur));
        c.addProperty("old_price", convert(p.get("old_price").getAsDouble(), cur));
        for (JsonElement e : c.getAsJsonArray("images")) {
            e.getAsJsonObject().addProperty("src", abs(str(e.getAsJsonObject(), "src")));
        }
        return c;
    }

    private static boolean nameContains(JsonObject p, String term) {
        for (JsonElement e : p.getAsJsonArray("product_info")) {
            if (str(e.getAsJsonObject(), "product_name").toLowerCase(Locale.ROOT).contains(term)) return true;
        }
        return false;
    }

    private static void rate(JsonObject p, int rating) {
        p.addProperty("approved_rating_sum", p.get("approved_rating_sum").getAsInt() + rating);
        p.addProperty("approved_total_reviews", p.get("approved_total_reviews").getAsInt() + 1);
    }

    private static JsonObject outOfStock(JsonObject p) {
        int stock = p.get("stock_quantity").getAsInt();
        return fail(1, stock <= 0 ? "The product is out of stock." : "Only " + stock + " left in stock.");
    }

    /** Attribute choices as an order-insensitive key. */
    private static String attrKey(JsonArray attrs) {
        List<String> keys = new ArrayList<>();
        for (JsonElement e : attrs) {
            keys.add(e.getAsJsonObject().get("id").getAsString() + "=" + e.getAsJsonObject().get("value").getAsString());
        }
        Collections.sort(keys);
        return keys.toString();
    }

    /** Copies with "name" taken from "name_ar" for language 2, "name_ar" dropped, states included. */
    private static JsonArray localized(JsonArray list, int languageId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            JsonElement arabic = o.remove("name_ar");
            if (languageId == 2 && arabic != null) o.add("name", arabic);
            if (o.has("states")) o.add("states", localized(o.getAsJsonArray("states"), languageId));
            out.add(o);
        }
        return out;
    }

    private JsonObject currency(int id) {
        for (JsonElement e : data.getAsJsonArray("currencies")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Unknown currency ids (0, -1, ...) mean SAR. */
    private int currencyId(int id) {
        return currency(id) == null ? SAR : id;
    }

    private double convert(double sar, int cur) {
        return round(sar * currency(cur).get("rate").getAsDouble());
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private String abs(String src) {
        return src == null || src.startsWith("http") ? src : baseUrl + src;
    }

    private static JsonArray page(List<JsonObject> list, Req r) {
        int limit = r.q("limit", 50) > 0 ? r.q("limit", 50) : 50;
        int from = (Math.max(1, r.q("page", 1)) - 1) * limit;
        return array(list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size())));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return out;
    }

    private static JsonObject byId(Iterable<? extends JsonElement> list, String key, Object value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static JsonObject ok(JsonElement data) {
        return ok("Success", data);
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** Query strings and form bodies. */
    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
