// Stand-in for every remote service the app calls: the image library's API (search, images, videos, similar, sets,
// events, products, customers, downloads, purchased assets, boards), its trending lists, the feature-flag file, the
// channel files, the keyword suggestions, and the sign-in service (a plain stand-in: its OAuth page and the Facebook
// token exchange hand out the token of the data set's first user). A local HTTP server on the JDK's
// com.sun.net.httpserver, on the loopback interface only. The app reaches it through ServerAddressUtility, which
// turns each base URL https://HOST/path into <address>/HOST/path: the first path segment is the original host and
// the rest is the service's own path. Pictures and clips are served from <address>/media/<asset id>/<file> as
// placeholders made here: a solid colour per asset, one small shared clip for videos.
package com.cydedex.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Each request is routed while holding the one lock, so calls that a remote service would answer
 * side by side are answered one after another here, and a slow reply holds up every other one.
 */
public final class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static HttpServer sServer;
    private static int sPort;
    private static Catalog sCatalog;
    private static final Map<String, byte[]> sPictures = new HashMap<>();

    private StandInServer() {
    }

    /** Runs the stand-in alone, on the port given (default 8080), until the process ends. */
    public static void main(String[] args) {
        sPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("Stand-in server: " + start());
    }

    /**
     * Starts the stand-in once per JVM on a free loopback port (after stop(), again on the same port), sets the
     * system property standin.address to its address, which points the app at it, and returns that address.
     */
    public static synchronized String start() {
        if (sServer == null) {
            synchronized (LOCK) {
                if (sCatalog == null) sCatalog = new Catalog();
            }
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), sPort), 0);
                server.createContext("/", StandInServer::handle);
                server.start();
                sPort = server.getAddress().getPort();
                sServer = server;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("standin.address", address());
        return address();
    }

    /** Stops answering (the app then sees connection failures) until start() is called again. */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** Drops what the app changed (boards, downloads, product counts, accounts): the data set as its files have it. */
    public static void reset() {
        synchronized (LOCK) {
            sCatalog = new Catalog();
        }
    }

    private static String address() {
        return "http://127.0.0.1:" + sPort;
    }

    // ---------------------------------------------------------------- requests

    /** One request: method, decoded path segments, query (or form) parameters, headers and the user it acts for. */
    private static final class Request {
        final HttpExchange ex;
        final String method;
        final List<String> path = new ArrayList<>();
        final Map<String, String> query;
        final String body;
        final String base = address();
        final Catalog data = sCatalog;
        JsonObject user;

        Request(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            for (String segment : ex.getRequestURI().getRawPath().split("/")) {
                if (!segment.isEmpty()) path.add(decode(segment.replace("+", "%2B")));
            }
            query = params(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonObject jsonBody() {
            JsonElement e = new JsonParser().parse(body);
            if (!e.isJsonObject()) throw new JsonParseException("a JSON object is required");
            return e.getAsJsonObject();
        }

        String field(JsonObject o, String key) {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
        }
    }

    static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (LOCK) {
                route(new Request(ex));
            }
        } catch (JsonParseException | NumberFormatException | IllegalStateException e) {
            reply(ex, 400, "application/json", message(e.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "application/json", message(e.toString()));
        } finally {
            ex.close();
        }
    }

    private static void route(Request r) throws IOException {
        String host = r.path.isEmpty() ? "" : r.path.get(0);
        List<String> p = r.path.subList(Math.min(1, r.path.size()), r.path.size());
        String last = p.isEmpty() ? "" : p.get(p.size() - 1);
        if (host.equals("media")) {
            media(r, p);
        } else if (!p.isEmpty() && p.get(0).equals("v3")) {
            api(r, p.subList(1, p.size()));
        } else if (p.size() >= 2 && p.get(0).equals("oauth2") && p.get(1).equals("auth")) {
            signInPage(r);
        } else if (p.size() >= 2 && p.get(0).equals("oauth2") && p.get(1).equals("token")) {
            tokenExchange(r);
        } else if (last.equals("fb_login_flag.json")) {
            reply(r.ex, 200, "application/json", r.data.fbLoginFlag);
        } else if (p.contains("recommendations") && last.endsWith(".json")) {
            trending(r, last.substring(0, last.length() - ".json".length()));
        } else if (p.size() >= 2 && p.get(0).equals("v0") && p.get(1).equals("b")) {
            channelFile(r, last);
        } else if (p.contains("SuggestedKeywords")) {
            suggestions(r, p.subList(p.indexOf("SuggestedKeywords"), p.size()));
        } else {
            error(r, 404, "no such path");
        }
    }

    // ---------------------------------------------------------------- the image library's API

    private static void api(Request r, List<String> p) throws IOException {
        // Only the header's presence is checked. Any key value is accepted, where a live key
        // service would reject an unknown key.
        if (r.header("Api-Key") == null) {
            error(r, 403, "Api-Key header is missing");
            return;
        }
        String auth = r.header("Authorization");
        if (auth != null) {
            // A token from the data set stays valid for as long as it is in the data set. The
            // expires_in of 1800 given out at sign-in is never enforced.
            r.user = auth.startsWith("Bearer ") ? r.data.userByToken(auth.substring("Bearer ".length())) : null;
            if (r.user == null) {
                error(r, 401, "the access token is invalid or has expired");
                return;
            }
        }
        String first = p.isEmpty() ? "" : p.get(0);
        String id = p.size() > 1 ? p.get(1) : null;
        boolean forUser = Arrays.asList("products", "downloads", "purchased-assets", "boards").contains(first)
                || (first.equals("customers") && "current".equals(id));
        if (forUser && r.user == null) {
            error(r, 401, "sign-in required");
            return;
        }
        Catalog data = r.data;
        if (first.equals("search") && p.size() >= 2) {
            search(r, p);
        } else if (first.equals("images") && id == null) {
            byIds(r, data.images, "images");
        } else if (first.equals("images") && p.size() == 3 && p.get(2).equals("similar") && data.images.containsKey(id)) {
            results(r, data.similar(data.images.get(id)), "images");
        } else if (first.equals("videos") && id == null) {
            byIds(r, data.videos, "videos");
        } else if (first.equals("sets") && id == null) {
            List<JsonObject> sets = new ArrayList<>();
            for (JsonElement s : data.collections.getAsJsonArray("sets")) sets.add(data.setJson(r.base, s.getAsJsonObject()));
            JsonObject out = new JsonObject();
            out.addProperty("result_count", sets.size());
            out.add("curated_sets", GSON.toJsonTree(Catalog.page(sets, r.query.get("page"), r.query.get("page_size"), 30)));
            json(r, 200, out);
        } else if (first.equals("sets") && Catalog.find(data.collections.getAsJsonArray("sets"), "id", id) != null) {
            json(r, 200, data.setJson(r.base, Catalog.find(data.collections.getAsJsonArray("sets"), "id", id)));
        } else if (first.equals("events") && id == null) {
            events(r);
        } else if (first.equals("products")) {
            JsonObject out = new JsonObject();
            out.add("products", r.user.getAsJsonArray("products").deepCopy());
            json(r, 200, out);
        } else if (first.equals("customers") && "current".equals(id)) {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"user_name", "email_address", "is_active"}) out.add(key, r.user.get(key));
            json(r, 200, out);
        } else if (first.equals("customers") && id == null && r.method.equals("POST")) {
            createAccount(r);
        } else if (first.equals("downloads") && id == null) {
            downloadHistory(r);
        } else if (first.equals("downloads") && p.size() == 3 && r.method.equals("POST")) {
            download(r, id.equals("videos") ? data.videos : data.images, p.get(2));
        } else if (first.equals("purchased-assets")) {
            purchases(r);
        } else if (first.equals("boards")) {
            boards(r, p);
        } else {
            error(r, 404, "not found");
        }
    }

    /** search/images[/creative|editorial|artists] and search/videos, with the filters, sort order and page asked for. */
    private static void search(Request r, List<String> p) throws IOException {
        boolean video = p.get(1).equals("videos");
        String type = p.size() > 2 ? p.get(2) : "";
        String family = type.equals("creative") || type.equals("editorial") ? type : null;
        if (family == null && !type.isEmpty() && !(type.equals("artists") && r.query.containsKey("name"))) {
            error(r, 400, "unknown search type " + type);
            return;
        }
        List<JsonObject> found = r.data.search(video ? r.data.videos.values() : r.data.images.values(), r.query, family);
        results(r, found, video ? "videos" : "images");
    }

    private static void results(Request r, List<JsonObject> found, String key) throws IOException {
        JsonArray assets = new JsonArray();
        for (JsonObject a : Catalog.page(found, r.query.get("page"), r.query.get("page_size"), 30)) {
            assets.add(r.data.assetJson(r.base, a, r.user));
        }
        JsonObject out = new JsonObject();
        out.addProperty("result_count", found.size());
        out.add(key, assets);
        json(r, 200, out);
    }

    /** images?ids= and videos?ids=: the known ones in the order asked, the others listed as not found. */
    private static void byIds(Request r, Map<String, JsonObject> pool, String key) throws IOException {
        String ids = r.query.get("ids");
        if (ids == null || ids.trim().isEmpty()) {
            error(r, 400, "ids is required");
            return;
        }
        JsonArray found = new JsonArray();
        JsonArray missing = new JsonArray();
        for (String id : ids.split(",")) {
            if (pool.containsKey(id.trim())) found.add(r.data.assetJson(r.base, pool.get(id.trim()), r.user));
            else missing.add(id.trim());
        }
        JsonObject out = new JsonObject();
        out.add(key, found);
        out.add(key + "_not_found", missing);
        json(r, 200, out);
    }

    private static void events(Request r) throws IOException {
        String ids = r.query.get("ids");
        if (ids == null || ids.trim().isEmpty()) {
            error(r, 400, "ids is required");
            return;
        }
        JsonArray found = new JsonArray();
        JsonArray missing = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject event = Catalog.find(r.data.collections.getAsJsonArray("events"), "id", id.trim());
            if (event != null) found.add(r.data.eventJson(r.base, event));
            else missing.add(id.trim());
        }
        JsonObject out = new JsonObject();
        out.add("events", found);
        out.add("events_not_found", missing);
        json(r, 200, out);
    }

    private static void createAccount(Request r) throws IOException {
        JsonObject body = r.jsonBody();
        String name = r.field(body, "username");
        String password = r.field(body, "password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            error(r, 400, "username and password are required");
        } else if (r.data.userByName(name) != null) {
            error(r, 400, "the username is taken");
        } else {
            JsonObject user = new JsonObject();
            user.addProperty("user_name", name);
            user.addProperty("email_address", r.field(body, "email_address"));
            user.addProperty("is_active", true);
            // This token is the account's only credential. The password is not stored, and neither
            // sign-in path ever returns this token, because both hand out the first user's token.
            user.addProperty("token", r.data.newId("tok-"));
            for (String list : new String[]{"products", "boards", "downloads", "purchases"}) user.add(list, new JsonArray());
            r.data.users.add(user);
            reply(r.ex, 201, "application/json", new byte[0]);
        }
    }

    private static void downloadHistory(Request r) throws IOException {
        String from = r.query.get("date_from");
        String to = r.query.get("date_to");
        String type = r.query.get("product_type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.user.getAsJsonArray("downloads")) {
            JsonObject d = e.getAsJsonObject();
            String day = d.get("date_downloaded").getAsString().substring(0, 10);
            if ((from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)
                    && (type == null || type.equals(d.get("product_type").getAsString()))) {
                JsonObject item = r.data.entryJson(r.base, d.get("asset_id").getAsString());
                item.add("date_downloaded", d.get("date_downloaded"));
                item.add("product_type", d.get("product_type"));
                found.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("result_count", found.size());
        out.add("downloads", GSON.toJsonTree(Catalog.page(found, r.query.get("page"), r.query.get("page_size"), 30)));
        json(r, 200, out);
    }

    /**
     * downloads/images/{id} and downloads/videos/{id}: takes one download of a product of the user's that the asset
     * allows (the product_id or product_type asked for, else the first that fits), records it in the user's history
     * and answers with the file's address.
     */
    private static void download(Request r, Map<String, JsonObject> pool, String assetId) throws IOException {
        JsonObject asset = pool.get(assetId);
        if (asset == null) {
            error(r, 404, "no such asset " + assetId);
            return;
        }
        JsonObject product = null;
        for (JsonElement e : r.user.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            String type = p.get("type").getAsString();
            if (product == null && Catalog.values(asset, "product_types").contains(type)
                    && (r.query.get("product_id") == null || r.query.get("product_id").equals(p.get("id").getAsString()))
                    && (r.query.get("product_type") == null || r.query.get("product_type").equals(type))) {
                product = p;
            }
        }
        if (product == null) {
            error(r, 403, "none of your products allows this download");
            return;
        }
        String remaining = r.field(product, "downloads_remaining");
        if ("0".equals(remaining)) {
            error(r, 403, "the product's download limit is reached");
            return;
        }
        String file;
        if (pool == r.data.videos) {
            String size = r.query.get("size");
            if (size != null && !Catalog.values(asset, "formats").contains(size.replace("mp4-", ""))) {
                error(r, 400, "no such size " + size);
                return;
            }
            // Every video size gets the same download.mp4, the shared placeholder clip. The size
            // asked for is only checked against the asset's formats.
            file = "download.mp4";
        } else {
            String height = r.query.get("height");
            file = "download.jpg?height=" + (height != null ? Integer.parseInt(height)
                    : asset.getAsJsonObject("max_dimensions").get("height").getAsInt());
        }
        if (remaining != null) product.addProperty("downloads_remaining", String.valueOf(Integer.parseInt(remaining) - 1));
        JsonObject record = new JsonObject();
        record.addProperty("asset_id", assetId);
        record.addProperty("date_downloaded", now("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        record.addProperty("product_type", product.get("type").getAsString());
        JsonArray history = r.user.getAsJsonArray("downloads");
        JsonArray newest = new JsonArray();
        newest.add(record);
        newest.addAll(history);
        r.user.add("downloads", newest);
        JsonObject out = new JsonObject();
        out.addProperty("uri", r.base + "/media/" + assetId + "/" + file);
        json(r, 200, out);
    }

    private static void purchases(Request r) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.user.getAsJsonArray("purchases")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject item = r.data.entryJson(r.base, p.get("asset_id").getAsString());
            for (Map.Entry<String, JsonElement> field : p.entrySet()) item.add(field.getKey(), field.getValue());
            found.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result_count", found.size());
        out.add("previous_purchases", GSON.toJsonTree(Catalog.page(found, r.query.get("page"), r.query.get("page_size"), 30)));
        json(r, 200, out);
    }

    /** boards (list, create), boards/{id} (read, update, delete), boards/{id}/assets/{asset id} (add, remove). */
    private static void boards(Request r, List<String> p) throws IOException {
        JsonArray boards = r.user.getAsJsonArray("boards");
        if (p.size() == 1 && r.method.equals("GET")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement b : boards) list.add(r.data.boardJson(r.base, b.getAsJsonObject()));
            JsonObject out = new JsonObject();
            out.addProperty("board_count", list.size());
            out.add("boards", GSON.toJsonTree(Catalog.page(list, r.query.get("page"), r.query.get("page_size"), 30)));
            json(r, 200, out);
            return;
        }
        if (p.size() == 1 && r.method.equals("POST")) {
            JsonObject body = r.jsonBody();
            if (r.field(body, "name") == null || r.field(body, "name").trim().isEmpty()) {
                error(r, 400, "a board needs a name");
                return;
            }
            JsonObject board = new JsonObject();
            board.addProperty("id", r.data.newId("brd"));
            board.addProperty("name", r.field(body, "name"));
            board.addProperty("description", r.field(body, "description") == null ? "" : r.field(body, "description"));
            board.addProperty("date_created", now("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            board.addProperty("last_updated_date", now("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            board.add("assets", new JsonArray());
            JsonArray newest = new JsonArray();
            newest.add(board);
            newest.addAll(boards);
            r.user.add("boards", newest);
            JsonObject out = new JsonObject();
            out.addProperty("id", board.get("id").getAsString());
            json(r, 201, out);
            return;
        }
        JsonObject board = p.size() > 1 ? Catalog.find(boards, "id", p.get(1)) : null;
        if (board == null) {
            error(r, 404, "no such board");
            return;
        }
        JsonArray assets = board.getAsJsonArray("assets");
        if (p.size() == 2 && r.method.equals("GET")) {
            JsonObject out = r.data.boardJson(r.base, board);
            out.add("date_last_updated", board.get("last_updated_date"));
            JsonArray items = new JsonArray();
            for (JsonElement e : assets) {
                JsonObject item = r.data.entryJson(r.base, e.getAsJsonObject().get("asset_id").getAsString());
                item.add("created_date", e.getAsJsonObject().get("date_added"));
                items.add(item);
            }
            out.add("assets", items);
            json(r, 200, out);
        } else if (p.size() == 2 && r.method.equals("PUT")) {
            JsonObject body = r.jsonBody();
            if (r.field(body, "name") == null || r.field(body, "name").trim().isEmpty()) {
                error(r, 400, "a board needs a name");
                return;
            }
            board.addProperty("name", r.field(body, "name"));
            board.addProperty("description", r.field(body, "description") == null ? "" : r.field(body, "description"));
            board.addProperty("last_updated_date", now("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            reply(r.ex, 204, null, new byte[0]);
        } else if (p.size() == 2 && r.method.equals("DELETE")) {
            boards.remove(board);
            reply(r.ex, 204, null, new byte[0]);
        } else if (p.size() == 4 && p.get(2).equals("assets") && r.data.asset(p.get(3)) != null) {
            JsonObject entry = Catalog.find(assets, "asset_id", p.get(3));
            if (r.method.equals("PUT")) {
                if (entry == null) {
                    entry = new JsonObject();
                    entry.addProperty("asset_id", p.get(3));
                    entry.addProperty("date_added", now("yyyy-MM-dd'T'HH:mm:ss'Z'"));
                    assets.add(entry);
                    if (!board.has("hero_asset_id")) board.addProperty("hero_asset_id", p.get(3));
                }
            } else if (r.method.equals("DELETE") && entry != null) {
                assets.remove(entry);
            } else {
                error(r, 404, "the asset is not on the board");
                return;
            }
            board.addProperty("last_updated_date", now("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            reply(r.ex, r.method.equals("PUT") ? 201 : 204, null, new byte[0]);
        } else {
            error(r, 404, "not found");
        }
    }

    // ---------------------------------------------------------------- the other services

    /** The sign-in page: sends the browser straight back to the redirect_uri with the first user's token. */
    private static void signInPage(Request r) throws IOException {
        String redirect = r.query.get("redirect_uri");
        if (!"token".equals(r.query.get("response_type")) || r.query.get("client_id") == null || redirect == null) {
            reply(r.ex, 400, "text/html", "<html><body>Invalid sign-in request</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = r.data.users.get(0).getAsJsonObject().get("token").getAsString();
        r.ex.getResponseHeaders().set("Location", redirect + "#access_token=" + token + "&token_type=Bearer&expires_in=1800");
        reply(r.ex, 302, "text/html", new byte[0]);
    }

    /** The token exchange: a Facebook token (any, as this stand-in checks none with Facebook) for the first user's. */
    private static void tokenExchange(Request r) throws IOException {
        Map<String, String> form = params(r.body);
        JsonObject out = new JsonObject();
        if (!r.method.equals("POST") || !"token_exchange".equals(form.get("grant_type")) || form.get("client_id") == null
                || !"facebook".equals(form.get("subject_token_type")) || form.get("subject_token") == null
                || form.get("subject_token").isEmpty()) {
            out.addProperty("error", "invalid_request");
            out.addProperty("error_description", "a facebook token_exchange with client_id and subject_token is required");
            json(r, 400, out);
            return;
        }
        out.addProperty("access_token", r.data.users.get(0).getAsJsonObject().get("token").getAsString());
        out.addProperty("token_type", "Bearer");
        out.addProperty("expires_in", 1800);
        json(r, 200, out);
    }

    /** {country}.json: the trending categories of a three-letter country code. */
    private static void trending(Request r, String country) throws IOException {
        JsonArray categories = r.data.collections.getAsJsonObject("trending").getAsJsonArray(country);
        if (categories == null) {
            error(r, 404, "no trending list for " + country);
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement c : categories) {
            JsonObject category = new JsonObject();
            category.add("name", c.getAsJsonObject().get("name"));
            JsonArray assets = new JsonArray();
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("assets")) {
                assets.add(r.data.trendingAsset(r.base, a.getAsJsonObject()));
            }
            category.add("assets", assets);
            out.add(category);
        }
        json(r, 200, out);
    }

    /** Channels.json (the list, each with the address of its data file) and each channel's data file. */
    private static void channelFile(Request r, String name) throws IOException {
        JsonObject collections = r.data.collections;
        JsonObject out = new JsonObject();
        if (name.equals("Channels.json")) {
            String folder = r.base + "/" + String.join("/", r.path.subList(0, r.path.size() - 1)) + "/";
            JsonArray channels = new JsonArray();
            for (JsonElement e : collections.getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject channel = new JsonObject();
                for (String key : new String[]{"position_android", "name", "availableTo", "templateType"}) channel.add(key, c.get(key));
                channel.addProperty("dataUrl", folder + c.get("file").getAsString());
                channels.add(channel);
            }
            out.add("channels", channels);
            out.add("defaultChannelPosition_android", collections.get("default_channel_position"));
            out.add("minVer_android", collections.get("min_version"));
            json(r, 200, out);
            return;
        }
        JsonObject channel = Catalog.find(collections.getAsJsonArray("channels"), "file", name);
        if (channel == null) {
            error(r, 404, "no such file " + name);
            return;
        }
        for (String key : new String[]{"items", "searchQuery", "shareUrl"}) {
            if (channel.has(key)) out.add(key, channel.get(key));
        }
        out.addProperty("minVer", Double.parseDouble(collections.get("min_version").getAsString()));
        json(r, 200, out);
    }

    /** .../SuggestedKeywords/{id}/{locale}/image/{fragment}/{search type}: keywords completing the fragment. */
    private static void suggestions(Request r, List<String> p) throws IOException {
        if (p.size() < 6) {
            error(r, 404, "not found");
            return;
        }
        JsonArray completed = new JsonArray();
        for (String text : r.data.suggestions(p.get(4), "true".equals(r.query.get("usepopularity")))) {
            JsonObject keyword = new JsonObject();
            keyword.addProperty("DisplayText", text);
            completed.add(keyword);
        }
        JsonObject out = new JsonObject();
        out.add("CompletedKeywords", completed);
        json(r, 200, out);
    }

    // ---------------------------------------------------------------- placeholders

    /** media/{asset id}/{size}.jpg (or download.jpg?height=) as a solid-colour JPEG; media/{video id}/*.mp4 as a clip. */
    private static void media(Request r, List<String> p) throws IOException {
        JsonObject asset = p.size() == 2 ? r.data.asset(p.get(0)) : null;
        String file = p.size() == 2 ? p.get(1) : "";
        boolean video = asset != null && r.data.videos.containsKey(p.get(0));
        if (asset != null && video && file.endsWith(".mp4")) {
            reply(r.ex, 200, "video/mp4", clip());
            return;
        }
        String size = file.endsWith(".jpg") ? file.substring(0, file.length() - 4) : "";
        int index = Arrays.asList(Catalog.SIZES).indexOf(size);
        if (asset == null || (index < 0 && !size.equals("download"))) {
            error(r, 404, "no such file");
            return;
        }
        int width = video ? 1920 : asset.getAsJsonObject("max_dimensions").get("width").getAsInt();
        int height = video ? 1080 : asset.getAsJsonObject("max_dimensions").get("height").getAsInt();
        int longest = index >= 0 ? Catalog.LONGEST[index]
                : Math.min(1200, r.query.containsKey("height") ? Integer.parseInt(r.query.get("height")) * Math.max(width, height) / height : 1200);
        float scale = Math.min(1f, (float) longest / Math.max(width, height));
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        String key = p.get(0) + "/" + w + "x" + h;
        if (!sPictures.containsKey(key)) sPictures.put(key, picture(p.get(0), w, h));
        reply(r.ex, 200, "image/jpeg", sPictures.get(key));
    }

    private static byte[] picture(String id, int w, int h) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int hash = id.hashCode() & 0x7fffffff;
        int rgb = Color.HSBtoRGB((hash % 360) / 360f, 0.35f + (hash / 360 % 4) * 0.1f, 0.55f + (hash / 1440 % 4) * 0.1f);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A small MP4-shaped file (a file-type box and padding): what the app saves or hands to a player. */
    private static byte[] clip() {
        byte[] bytes = new byte[4096];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 0x0f, (byte) 0xe8, 'f', 'r', 'e', 'e'};
        System.arraycopy(head, 0, bytes, 0, head.length);
        return bytes;
    }

    // ---------------------------------------------------------------- replies

    private static String now(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static byte[] message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void error(Request r, int status, String text) throws IOException {
        reply(r.ex, status, "application/json", message(text));
    }

    private static void json(Request r, int status, JsonElement body) throws IOException {
        reply(r.ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
