// Stand-in for the shop's backend API: the JSON service that the app's DinooApi talks to.
// It runs on the JDK's HTTP server with Gson, listens on 127.0.0.1 only, and computes every answer
// from the seed data in backend/seed.json and from earlier requests (state is in memory, fresh at
// each start). Paths: /api/<DinooApi method name> (JSON bodies; Countries is a GET) and GET
// /img/<name>.png (placeholder images). Image URLs are built from
// the request's Host header. Usage: BackendServer [port] (default 8080; 0 picks a free port).
package com.brivaLia.dinoo.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class BackendServer {
    private static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final JsonObject seed;
    private final JsonArray attrs;
    private final String main;
    private final Map<Integer, P> products = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> cats = new LinkedHashMap<>(), brands = new LinkedHashMap<>(), sellers = new LinkedHashMap<>();
    private final Map<String, JsonObject> countries = new LinkedHashMap<>();
    private final List<JsonObject> users = new ArrayList<>(), addresses = new ArrayList<>(), orders = new ArrayList<>(), messages = new ArrayList<>();
    private int nextOrder, nextAddress;
    private String host;
    private boolean ar;

    static class P {
        int id, stock, sold, brand, seller;
        String slug, img;
        JsonElement n;
        double price, reg;
        List<Integer> cats = new ArrayList<>();
        int[][] at;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + b.port() + "/api/");
        Thread.currentThread().join();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private BackendServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = G.fromJson(r, JsonObject.class);
        }
        main = seed.get("main_currency").getAsString();
        attrs = seed.getAsJsonArray("attributes");
        seed.getAsJsonArray("countries").forEach(e -> countries.put(s(o(e), "code"), o(e)));
        seed.getAsJsonArray("categories").forEach(e -> cats.put(o(e).get("id").getAsInt(), o(e)));
        seed.getAsJsonArray("brands").forEach(e -> brands.put(o(e).get("id").getAsInt(), o(e)));
        seed.getAsJsonArray("sellers").forEach(e -> sellers.put(o(e).get("id").getAsInt(), o(e)));
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonArray a = e.getAsJsonArray();
            P p = new P();
            p.id = a.get(0).getAsInt();
            p.slug = a.get(1).getAsString();
            p.n = a.get(2);
            p.price = a.get(3).getAsDouble();
            p.reg = a.get(4).getAsDouble();
            p.stock = a.get(5).getAsInt();
            p.brand = a.get(6).getAsInt();
            p.seller = a.get(7).getAsInt();
            a.get(8).getAsJsonArray().forEach(c -> p.cats.add(c.getAsInt()));
            p.at = G.fromJson(a.get(9), int[][].class);
            p.img = a.get(10).getAsString();
            p.sold = a.get(11).getAsInt();
            products.put(p.id, p);
        }
        seed.getAsJsonArray("users").forEach(e -> users.add(o(e)));
        seed.getAsJsonArray("addresses").forEach(e -> addresses.add(o(e)));
        nextAddress = addresses.stream().mapToInt(a -> a.get("id").getAsInt()).max().orElse(0) + 1;
        nextOrder = seed.get("first_order_id").getAsInt();
        seed.getAsJsonArray("orders").forEach(e -> order(o(e), false));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), h = ex.getRequestHeaders().getFirst("Host");
        host = "http://" + (h != null ? h : "127.0.0.1:" + port());
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            if (path.startsWith("/img/")) {
                InputStream in = BackendServer.class.getResourceAsStream("/backend" + path);
                if (in == null) throw new Fail(404, "No image " + path);
                try (in) {
                    out = in.readAllBytes();
                }
                type = "image/png";
            } else {
                if (!path.startsWith("/api/")) throw new Fail(404, "Unknown path " + path);
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject q = body.isBlank() ? new JsonObject() : G.fromJson(body, JsonObject.class);
                ar = "ar".equalsIgnoreCase(s(q, "lang"));
                out = G.toJson(api(path.substring(5), q)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = G.toJson(obj("error", obj("message", f.getMessage()))).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            out = G.toJson(obj("error", obj("message", String.valueOf(e)))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement api(String name, JsonObject q) {
        return switch (name) {
            case "checkVersion" -> obj("status", i(q, "app_version", 0) >= seed.get("min_version").getAsInt());
            case "Countries" -> list(countries.values(), c -> obj("code", c.get("code"), "nameEn", c.getAsJsonArray("n").get(0),
                    "nameAr", c.getAsJsonArray("n").get(1), "flag", img(s(c, "flag")), "currency_code", c.get("currency")));
            case "Home" -> home();
            case "GetSectionsProducts" -> list(seed.getAsJsonArray("sections"), x -> obj("title", tx(o(x).get("title")),
                    "data", list(find(o(x).getAsJsonObject("q")).stream().limit(seed.get("section_size").getAsInt()).toList(), p -> prod(p, 1))));
            case "Sellers" -> list(match(sellers.values(), s(q, "name")), this::seller);
            case "SearchBrand" -> list(match(brands.values(), s(q, "s")), b -> obj("id", b.get("id"), "name", tx(b.get("n")), "img", img(s(b, "img"))));
            case "AllCategory" -> list(children(0), this::category);
            case "GetCategoryChildren" -> categoryChildren(q);
            case "GetProductBySearch" -> {
                String t = s(q, "search");
                yield list(t == null || t.isBlank() ? List.<P>of() : products.values().stream()
                        .filter(p -> both(p.n).contains(t.trim().toLowerCase())).toList(), p -> prod(p, 1));
            }
            case "GetProductByCategory", "GetProductByBrand", "GetProductBySellerId", "GetProductByVendorSlug" ->
                    list(page(find(q), q), p -> prod(p, 1));
            case "GetSingleProduct" -> list(products.values().stream().filter(p -> String.valueOf(p.id).equals(s(q, "product_id"))
                    || p.slug.equals(s(q, "product_slug"))).limit(1).toList(), p -> prod(p, 1));
            case "Filters" -> filters(i(q, "category_id", 0));
            case "productStatus" -> {
                JsonArray r = new JsonArray();
                for (JsonElement e : arr(q, "products")) {
                    P p = products.get(i(o(e), "product_id", 0));
                    if (p != null) r.add(prod(p, i(o(e), "quantity", 1)));
                }
                yield r;
            }
            case "ProductStock" -> {
                JsonArray ids = new JsonArray();
                List<String> lines = new ArrayList<>();
                for (JsonElement e : arr(q, "products")) {
                    int id = i(o(e), "productId", i(o(e), "product_id", 0));
                    String m = stockProblem(id, Math.max(1, i(o(e), "quantity", 1)));
                    if (m != null) {
                        ids.add(id);
                        lines.add(m);
                    }
                }
                yield obj("status", !lines.isEmpty(), "out_of_stock", ids, "stock_status_code", lines.isEmpty() ? 0 : 1, "message", lines);
            }
            case "CallDelivery" -> {
                int k = 0, slow = -1;
                while (!tx(attrs.get(k).getAsJsonObject().get("n"), false).equals("Delivery")) k++;
                for (JsonElement e : arr(q, "products_id")) {
                    P p = products.get(e.getAsInt());
                    if (p != null) for (int v : p.at[k]) slow = Math.max(slow, v);
                }
                yield obj("status", "true", "massage", slow < 0 ? "" : m("delivery", tx(attrs.get(k).getAsJsonObject().getAsJsonArray("options").get(slow))));
            }
            case "CouponCheck" -> couponCheck(q);
            case "Coupons" -> {
                JsonObject u = user(s(q, "user_id"));
                yield list(coupons().filter(c -> !expired(c) && allowed(c, u)).toList(), c -> obj("post_title", s(c, "code")));
            }
            case "Regions" -> list(seed.getAsJsonArray("governorates"), g -> obj("name", tx(o(g).get("n")),
                    "cities", list(o(g).getAsJsonArray("cities"), c -> obj("name", tx(c)))));
            case "CallShipping" -> {
                String cc = s(q, "code");
                JsonObject c = cc == null ? countries.values().stream().filter(x -> s(x, "currency").equals(main)).findFirst().get() : countries.get(cc.toUpperCase());
                if (c == null) throw new Fail(400, m("unknown_country"));
                boolean any = false;
                for (JsonElement e : arr(q, "products_id")) any |= products.containsKey(e.getAsInt());
                yield obj("cost", fmt(any ? c.get("ship").getAsDouble() : 0));
            }
            case "Payment" -> list(seed.getAsJsonArray("gateways"), g -> obj("id", o(g).get("id"), "name", tx(o(g).get("name"))));
            case "CreateOrder" -> obj("id", s(order(q, true), "id"), "success", true);
            case "MyOrders" -> list(page(orders.stream().filter(x -> Objects.equals(s(x, "customer_id"), s(q, "customer")))
                    .sorted(Comparator.comparingInt(x -> -x.get("id").getAsInt())).toList(), q), x -> x);
            case "Login" -> {
                JsonObject u = byEmail(s(q, "email"));
                String pw = s(q, "password");
                yield u != null && pw != null && pw.equals(s(u, "password")) ? login(u)
                        : obj("status", "error", "message", m("login_bad"), "error", m("login_bad"));
            }
            case "SignUp" -> {
                String email = s(q, "email");
                if (email == null || email.isBlank()) yield obj("status", "false", "msg", m("email_needed"));
                if (byEmail(email) != null) yield obj("status", "false", "msg", m("email_taken"));
                JsonObject u = newUser(email, s(q, "password"), s(q, "username"), "");
                yield obj("status", "true", "msg", m("signup_ok"),
                        "user", obj("data", obj("ID", u.get("id"), "user_email", s(u, "email"), "display_name", name(u))));
            }
            case "SocialLogin" -> {
                String email = s(q, "email");
                if (email == null || email.isBlank()) yield obj("status", "error", "message", m("email_needed"), "error", m("email_needed"));
                JsonObject u = byEmail(email);
                if (u == null) {
                    u = newUser(email, null, s(q, "first_name"), s(q, "last_name"));
                    u.addProperty("social_id", s(q, "social_id"));
                }
                yield login(u);
            }
            case "ResitPassword" -> byEmail(s(q, "email")) != null ? obj("status", "success", "message", m("reset_ok"))
                    : obj("status", "error", "message", m("reset_bad"));
            case "Logout" -> obj("status", "success", "message", m("logout"));
            case "ContactUs" -> {
                messages.add(q);
                yield obj("status", "success", "message", m("contact_ok"));
            }
            case "Address" -> list(addresses.stream().filter(a -> s(a, "user_id").equals(s(q, "user_id")))
                    .sorted(Comparator.comparing(a -> !"1".equals(s(a, "is_def")))).toList(), a -> a);
            case "AddAddress" -> {
                JsonObject u = user(s(q, "user_id"));
                if (u == null) yield obj("status", "false", "message", m("no_user"));
                if ("1".equals(s(q, "is_def")))
                    addresses.stream().filter(a -> s(a, "user_id").equals(s(u, "id"))).forEach(a -> a.addProperty("is_def", "0"));
                JsonObject a = q.deepCopy();
                a.addProperty("id", nextAddress++);
                a.add("user_id", u.get("id"));
                addresses.add(a);
                yield obj("status", "true", "message", m("address_ok"));
            }
            case "RemoveAddress" -> {
                boolean ok = addresses.removeIf(a -> s(a, "id").equals(s(q, "address_id")) && s(a, "user_id").equals(s(q, "user_id")));
                yield obj("status", ok ? "true" : "false", "message", m(ok ? "address_removed" : "address_bad"));
            }
            case "MuProfile" -> {
                JsonObject u = need(s(q, "user_id"));
                yield obj("first_name", s(u, "first_name"), "last_name", s(u, "last_name"), "mobile", s(u, "mobile"),
                        "email", s(u, "email"), "birth_date", s(u, "birth_date"));
            }
            case "UpdateProfile" -> {
                JsonObject u = need(s(q, "user_id"));
                String email = s(q, "email");
                if (email != null && !email.isBlank()) {
                    JsonObject other = byEmail(email);
                    if (other != null && other != u) yield obj("status", "error", "message", m("email_taken"));
                    u.addProperty("email", email.trim());
                }
                for (String k : new String[]{"first_name", "last_name", "mobile", "birth_date"})
                    if (q.has(k)) u.add(k, q.get(k));
                yield obj("status", "success", "message", m("profile_ok"), "id", u.get("id"), "email", s(u, "email"),
                        "first_name", s(u, "first_name"), "last_name", s(u, "last_name"));
            }
            default -> throw new Fail(404, "Unknown endpoint " + name);
        };
    }

    private JsonObject home() {
        JsonObject h = seed.getAsJsonObject("home"), ad = h.getAsJsonObject("ad"), pages = seed.getAsJsonObject("pages");
        JsonArray sections = new JsonArray();
        sections.add(obj("type", "main_slider", "data", list(h.getAsJsonArray("slider"), x -> obj("id", s(o(x), "id"),
                "upload_image_url", img(s(o(x), "img")), "slider_cat_id", s(o(x), "id"), "type", s(o(x), "type")))));
        sections.add(obj("type", "main_category_new", "data", list(h.getAsJsonArray("tiles"), x -> {
            JsonObject c = cats.get(x.getAsInt());
            return obj("id", s(c, "id"), "category_name", tx(c.get("n")), "category_image", img(s(c, "img")));
        })));
        sections.add(obj("type", "category_banners_attribute", "data", list(h.getAsJsonArray("banners"), x -> {
            JsonObject b = o(x), d = obj("type", s(b, "type"), "cat_banners_image_url", img(s(b, "img")), "slider_cat_id", s(b, "id"));
            if ("category".equals(s(b, "type"))) d.addProperty("cat_banners_cat_id", b.get("id").getAsInt());
            if (b.has("attr")) {
                JsonObject a = o(attrs.get(b.getAsJsonArray("attr").get(0).getAsInt()));
                d.addProperty("cat_attribute_type", tx(a.get("n")));
                d.addProperty("cat_attribute_value", tx(a.getAsJsonArray("options").get(b.getAsJsonArray("attr").get(1).getAsInt())));
            }
            return d;
        })));
        sections.add(obj("type", "banner_ad", "data", List.of(obj("banner_ad_image_url", img(s(ad, "img")), "banner_ad_cat_id", s(ad, "cat")))));
        sections.add(obj("type", "sellers", "data", list(sellers.values(), this::seller)));
        return obj("main_currency", main, "home_sections", sections,
                "static_page", obj("about_us", tx(pages.get("about_us")), "terms_of_use", tx(pages.get("terms_of_use"))),
                "pgs_app_contact_info", seed.get("contact"));
    }

    private JsonObject seller(JsonObject x) {
        return obj("main_cat_id", x.get("id"), "main_cat_name", tx(x.get("n")), "main_cat_image", img(s(x, "img")));
    }

    private JsonObject category(JsonObject c) {
        return obj("id", c.get("id"), "name", tx(c.get("n")), "img", img(s(c, "img")), "childe", list(children(c.get("id").getAsInt()), this::category));
    }

    private List<JsonObject> children(int parent) {
        return cats.values().stream().filter(c -> i(c, "parent", 0) == parent).toList();
    }

    private Set<Integer> tree(int id) {
        Set<Integer> r = new HashSet<>(List.of(id));
        for (JsonObject c : children(id)) r.addAll(tree(c.get("id").getAsInt()));
        return r;
    }

    private JsonObject categoryChildren(JsonObject q) {
        int id = i(q, "id", 0);
        JsonObject x = "seller".equals(s(q, "type")) ? sellers.get(id) : cats.get(id);
        if (x == null) return obj("id", 0);
        if (!"seller".equals(s(q, "type"))) return category(x);
        Set<Integer> used = products.values().stream().filter(p -> p.seller == id).flatMap(p -> p.cats.stream()).collect(Collectors.toSet());
        return obj("id", id, "name", tx(x.get("n")), "img", img(s(x, "img")),
                "childe", list(cats.values().stream().filter(c -> used.contains(c.get("id").getAsInt())).toList(), this::category));
    }

    // Products matching category (with its children; not_category excludes one), brand ids, seller id or vendor slug, attribute
    // name/option pairs (any option of one attribute, all attributes), price range and on_sale; sorted by order_by.
    private List<P> find(JsonObject q) {
        String c = s(q, "category"), nc = s(q, "not_category"), seller = s(q, "seller_id"), slug = s(q, "vendor_slug"), order = s(q, "order_by");
        Set<Integer> cs = c == null || c.isBlank() ? null : tree(Integer.parseInt(c.trim())), ncs = nc == null ? Set.of() : tree(Integer.parseInt(nc));
        Set<String> bs = new HashSet<>();
        JsonElement b = q.get("brand");
        if (b != null && b.isJsonArray()) b.getAsJsonArray().forEach(x -> bs.add(x.getAsString()));
        else if (b != null && !b.isJsonNull()) bs.add(b.getAsString());
        Integer sid = seller != null && !seller.isBlank() ? Integer.valueOf(seller.trim()) : slug == null ? null
                : sellers.values().stream().filter(x -> slug.equalsIgnoreCase(s(x, "slug"))).map(x -> x.get("id").getAsInt()).findFirst().orElse(-1);
        Map<Integer, Set<Integer>> want = new HashMap<>();
        for (JsonElement e : arr(q, "attribute")) {
            String n = s(o(e), "name"), id = s(o(e), "id"), opt = s(o(e), "options");
            if (opt == null || opt.isBlank()) continue;
            for (int k = 0; k < attrs.size(); k++) {
                JsonObject d = o(attrs.get(k));
                if (s(d, "id").equals(id) || n != null && both(d.get("n")).contains("|" + n.trim().toLowerCase() + "|")) {
                    JsonArray os = d.getAsJsonArray("options");
                    int hit = -1;
                    for (int v = 0; v < os.size(); v++) if (both(os.get(v)).contains("|" + opt.trim().toLowerCase() + "|")) hit = v;
                    want.computeIfAbsent(k, x -> new HashSet<>()).add(hit);
                    break;
                }
            }
        }
        double min = d(q, "min_price", 0), max = d(q, "max_price", Double.MAX_VALUE);
        boolean sale = q.has("on_sale") && q.get("on_sale").getAsBoolean();
        Comparator<P> cmp = switch (order == null ? "" : order) {
            case "date" -> Comparator.comparingInt(p -> -p.id);
            case "popularity" -> Comparator.comparingInt(p -> -p.sold);
            case "price" -> Comparator.comparingDouble(p -> p.price);
            case "price-desc" -> Comparator.comparingDouble(p -> -p.price);
            default -> Comparator.comparingInt(p -> p.id);
        };
        return products.values().stream().filter(p -> (cs == null || p.cats.stream().anyMatch(cs::contains)) && p.cats.stream().noneMatch(ncs::contains)
                        && (bs.isEmpty() || bs.contains(String.valueOf(p.brand))) && (sid == null || p.seller == sid)
                        && p.price >= min && p.price <= max && (!sale || p.price < p.reg)
                        && want.entrySet().stream().allMatch(w -> Arrays.stream(p.at[w.getKey()]).anyMatch(w.getValue()::contains)))
                .sorted(cmp).toList();
    }

    private <T> List<T> page(List<T> all, JsonObject q) {
        int size = seed.get("page_size").getAsInt(), from = Math.min(all.size(), (Math.max(1, i(q, "page", 1)) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private JsonObject filters(int category) {
        List<P> in = category == 0 ? new ArrayList<>(products.values()) : find(obj("category", String.valueOf(category)));
        JsonArray at = new JsonArray();
        for (int k = 0; k < attrs.size(); k++) {
            JsonObject d = o(attrs.get(k));
            JsonArray os = d.getAsJsonArray("options"), opts = new JsonArray();
            for (int v = 0; v < os.size(); v++) {
                int kk = k, vv = v;
                if (in.stream().anyMatch(p -> Arrays.stream(p.at[kk]).anyMatch(x -> x == vv))) opts.add(obj("name", tx(os.get(v))));
            }
            if (opts.size() > 0) at.add(obj("id", d.get("id"), "name", tx(d.get("n")), "options", opts));
        }
        DoubleSummaryStatistics st = in.stream().mapToDouble(p -> p.price).summaryStatistics();
        return obj("order_by", list(seed.getAsJsonArray("sort"), x -> obj("key", o(x).get("key"), "text", tx(o(x).get("text")))),
                "brands", list(brands.values().stream().filter(b -> in.stream().anyMatch(p -> p.brand == b.get("id").getAsInt())).toList(),
                        b -> obj("id", b.get("id"), "name", tx(b.get("n")))),
                "price", obj("min_price", in.isEmpty() ? 0 : Math.floor(st.getMin()), "max_price", in.isEmpty() ? 0 : Math.ceil(st.getMax())),
                "attribute", at);
    }

    private JsonObject prod(P p, int quantity) {
        JsonObject b = brands.get(p.brand), cp = new JsonObject();
        JsonArray at = new JsonArray(), mc = new JsonArray();
        for (int k = 0; k < p.at.length; k++) {
            if (p.at[k].length == 0) continue;
            JsonObject d = o(attrs.get(k));
            List<String> opts = Arrays.stream(p.at[k]).mapToObj(v -> tx(d.getAsJsonArray("options").get(v))).toList();
            at.add(obj("id", d.get("id"), "name", tx(d.get("n")), "options", opts));
        }
        for (JsonObject c : countries.values()) {
            double r = c.get("rate").getAsDouble();
            if (s(c, "currency").equals(main)) continue;
            mc.add(obj("key", c.get("currency"), "regular_price", r2(p.reg * r), "sale_price", r2(p.price * r)));
            cp.add(s(c, "currency"), obj("regular_price", r2(p.reg * r), "sale_price", r2(p.price * r)));
        }
        return obj("id", p.id, "name", tx(p.n), "slug", p.slug, "product_url", String.format(seed.get("product_link").getAsString(), p.slug),
                "price", fmt(p.price), "regular_price", fmt(p.reg), "on_sale", p.price < p.reg, "stock", p.stock, "quantity", quantity,
                "description", String.format(tx(seed.get("description")), tx(p.n), tx(b.get("n"))),
                "images", List.of(obj("src", img(p.img)), obj("src", img("grey"))),
                "brand", List.of(obj("id", p.brand, "name", tx(b.get("n")))),
                "categories", p.cats.stream().map(c -> obj("id", c, "name", tx(cats.get(c).get("n")))).toList(),
                "attributes", at, "multi_currency_price_object", mc, "currencyPrices", cp);
    }

    private String stockProblem(int id, int quantity) {
        P p = products.get(id);
        if (p == null) return m("no_product", id);
        if (p.stock == 0) return m("out_of_stock", tx(p.n));
        return quantity > p.stock ? m("low_stock", tx(p.n), p.stock) : null;
    }

    // Stores an order (CreateOrderModel shape) with line names and prices, totals and an id; a live
    // order first checks and then takes its quantities from stock.
    private JsonObject order(JsonObject q, boolean live) {
        JsonArray items = arr(q, "line_items"), lines = new JsonArray();
        if (items.size() == 0) throw new Fail(400, m("empty_order"));
        for (JsonElement e : items) {
            String problem = stockProblem(i(o(e), "product_id", 0), Math.max(1, i(o(e), "quantity", 1)));
            if (live && problem != null) throw new Fail(409, problem);
        }
        String cur = s(q, "currency") == null ? main : s(q, "currency");
        double rate = rate(cur), sub = 0, ship = 0, discount = 0;
        for (JsonElement e : items) {
            P p = products.get(i(o(e), "product_id", 0));
            int n = Math.max(1, i(o(e), "quantity", 1));
            if (live) p.stock -= n;
            p.sold += n;
            double price = Double.parseDouble(fmt(p.price * rate));
            sub += price * n;
            lines.add(obj("product_id", p.id, "name", tx(p.n), "price", price, "quantity", n));
        }
        for (JsonElement e : arr(q, "shipping_lines")) ship += d(o(e), "total", 0);
        for (JsonElement e : arr(q, "coupon_lines")) discount += d(o(e), "amount", 0);
        JsonObject o = q.deepCopy(), b = q.has("billing") ? q.getAsJsonObject("billing").deepCopy() : new JsonObject();
        b.addProperty("address_2", Stream.of(s(b, "governorate"), s(b, "region")).filter(x -> x != null && !x.isEmpty()).collect(Collectors.joining(", ")));
        o.addProperty("id", nextOrder++);
        o.addProperty("currency", cur);
        if (!o.has("status")) o.addProperty("status", "processing");
        if (!o.has("date_created")) o.addProperty("date_created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        o.add("line_items", lines);
        o.add("billing", b);
        o.addProperty("shipping_total", fmt(ship));
        o.addProperty("discount_total", fmt(discount));
        o.addProperty("total_tax", "0");
        o.addProperty("total", fmt(Math.max(0, sub + ship - discount)));
        orders.add(o);
        return o;
    }

    private JsonObject couponCheck(JsonObject q) {
        String code = s(q, "code"), cur = s(q, "currency_code") == null ? main : s(q, "currency_code");
        JsonObject u = user(s(q, "user_id")), c = coupons().filter(x -> s(x, "code").equalsIgnoreCase(String.valueOf(code).trim()) && allowed(x, u)).findFirst().orElse(null);
        if (c == null) return obj("status", "error", "message", m("coupon_bad"));
        if (expired(c)) return obj("status", "error", "message", m("coupon_expired"));
        double total = 0, min = c.get("min").getAsDouble();
        for (JsonElement e : arr(q, "product_id")) {
            P p = products.get(i(o(e), "id", 0));
            if (p != null) total += p.price * Math.max(1, i(o(e), "quantity", 1));
        }
        if (total < min) return obj("status", "error", "message", m("coupon_min", fmt(min * rate(cur)), cur));
        return obj("status", "success", "message", m("coupon_ok"),
                "data", List.of(obj("code", s(c, "code"), "amount", fmt(c.get("amount").getAsDouble() * rate(cur)))));
    }

    private Stream<JsonObject> coupons() {
        return StreamSupport.stream(seed.getAsJsonArray("coupons").spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private boolean expired(JsonObject c) {
        return LocalDate.parse(s(c, "expiry")).isBefore(LocalDate.now());
    }

    private boolean allowed(JsonObject c, JsonObject u) {
        if (!c.has("emails")) return true;
        for (JsonElement e : c.getAsJsonArray("emails")) if (u != null && e.getAsString().equalsIgnoreCase(s(u, "email"))) return true;
        return false;
    }

    private double rate(String currency) {
        return countries.values().stream().filter(c -> s(c, "currency").equalsIgnoreCase(currency)).mapToDouble(c -> c.get("rate").getAsDouble()).findFirst().orElse(1);
    }

    private JsonObject user(String id) {
        return users.stream().filter(u -> s(u, "id").equals(id)).findFirst().orElse(null);
    }

    private JsonObject need(String id) {
        JsonObject u = user(id);
        if (u == null) throw new Fail(404, m("no_user"));
        return u;
    }

    private JsonObject byEmail(String email) {
        return email == null ? null : users.stream().filter(u -> s(u, "email").equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private JsonObject newUser(String email, String password, String first, String last) {
        JsonObject u = obj("id", users.stream().mapToInt(x -> x.get("id").getAsInt()).max().orElse(0) + 1, "email", email.trim(),
                "password", password, "first_name", first == null ? "" : first, "last_name", last == null ? "" : last, "mobile", "", "birth_date", "");
        users.add(u);
        return u;
    }

    private String name(JsonObject u) {
        return (s(u, "first_name") + " " + s(u, "last_name")).trim();
    }

    private JsonObject login(JsonObject u) {
        return obj("status", "success", "message", m("login_ok"), "user", obj("id", u.get("id"), "email", s(u, "email"), "displayname", name(u)));
    }

    private List<JsonObject> match(Collection<JsonObject> all, String text) {
        String t = text == null ? "" : text.trim().toLowerCase();
        return all.stream().filter(x -> both(x.get("n")).contains(t)).toList();
    }

    // "|english|arabic|" in lower case, for contains/equals matching in either language.
    private static String both(JsonElement pair) {
        return ("|" + pair.getAsJsonArray().get(0).getAsString() + "|" + pair.getAsJsonArray().get(1).getAsString() + "|").toLowerCase();
    }

    private String tx(JsonElement e) {
        return tx(e, ar);
    }

    private static String tx(JsonElement e, boolean ar) {
        return e.isJsonArray() ? e.getAsJsonArray().get(ar ? 1 : 0).getAsString() : e.getAsString();
    }

    private String m(String key, Object... args) {
        return String.format(tx(seed.getAsJsonObject("msg").get(key)), args);
    }

    private String img(String name) {
        return host + "/img/" + name + ".png";
    }

    private static String fmt(double v) {
        return BigDecimal.valueOf(Math.round(v * 1000) / 1000.0).stripTrailingZeros().toPlainString();
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static JsonObject o(JsonElement e) {
        return e.getAsJsonObject();
    }

    private static JsonArray arr(JsonObject q, String key) {
        return q.has(key) && q.get(key).isJsonArray() ? q.getAsJsonArray(key) : new JsonArray();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String key, int def) {
        return (int) d(o, key, def);
    }

    private static double d(JsonObject o, String key, double def) {
        String v = s(o, key);
        return v == null || v.isBlank() ? def : Double.parseDouble(v.trim());
    }

    private static <T> JsonArray list(Iterable<T> items, Function<T, Object> f) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(js(f.apply(t)));
        return a;
    }

    private static JsonElement js(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) return list(c, x -> x);
        return new JsonPrimitive(v.toString());
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], js(kv[k + 1]));
        return o;
    }
}
