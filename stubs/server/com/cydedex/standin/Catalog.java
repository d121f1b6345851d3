// Stand-in for what the remote services behind the app know: the image library's assets, sets, events, users,
// products, boards, downloads and purchases, its trending lists and its channel files. The data set is the JSON
// beside this class (own invention); every answer is computed from it and from the request, here. Boards, new
// downloads, product counts and new accounts change in memory only, until the data is loaded again.
package com.cydedex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Catalog {

    /** Search parameters that keep an asset when one of their comma-separated values is among the field's values. */
    private static final String[][] LIST_FILTERS = {
            {"artists", "artist"}, {"orientations", "orientation"}, {"license_models", "license_model"},
            {"number_of_people", "number_of_people"}, {"graphical_styles", "graphical_style"},
            {"collection_codes", "collection_code"}, {"product_types", "product_types"},
            {"age_of_people", "age_of_people"}, {"ethnicity", "ethnicity"}, {"compositions", "compositions"},
            {"editorial_segments", "editorial_segments"}, {"event_ids", "event_ids"}, {"format_available", "formats"}};

    /** Display sizes of an image with the longest side of each; videos show their comp and preview as clips. */
    static final String[] SIZES = {"comp", "preview", "thumb", "mid_res_comp", "high_res_comp"};
    static final int[] LONGEST = {594, 408, 170, 1024, 1200};

    final JsonObject keywords;
    final Map<String, JsonObject> images = new LinkedHashMap<>();
    final Map<String, JsonObject> videos = new LinkedHashMap<>();
    final JsonObject collections;
    final JsonArray users;
    final byte[] fbLoginFlag;
    private int mNextId = 1;

    Catalog() {
        JsonObject assets = read("assets.json").getAsJsonObject();
        keywords = assets.getAsJsonObject("keywords");
        for (JsonElement e : assets.getAsJsonArray("images")) images.put(id(e), e.getAsJsonObject());
        for (JsonElement e : assets.getAsJsonArray("videos")) videos.put(id(e), e.getAsJsonObject());
        collections = read("collections.json").getAsJsonObject();
        users = read("users.json").getAsJsonObject().getAsJsonArray("users");
        fbLoginFlag = read("fb_login_flag.json").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JsonElement read(String name) {
        try (Reader in = new InputStreamReader(Catalog.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data " + name + " not on the class path", e);
        }
    }

    static String id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsString();
    }

    String newId(String prefix) {
        return prefix + (9000 + mNextId++);
    }

    JsonObject asset(String id) {
        return images.containsKey(id) ? images.get(id) : videos.get(id);
    }

    // ---------------------------------------------------------------- users

    JsonObject userByToken(String token) {
        for (JsonElement u : users) {
            if (u.getAsJsonObject().get("token").getAsString().equals(token)) return u.getAsJsonObject();
        }
        return null;
    }

    JsonObject userByName(String name) {
        for (JsonElement u : users) {
            if (u.getAsJsonObject().get("user_name").getAsString().equalsIgnoreCase(name)) return u.getAsJsonObject();
        }
        return null;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- search

    /** The assets of the pool that pass every filter of the query, in the query's sort order. */
    List<JsonObject> search(Collection<JsonObject> pool, Map<String, String> q, String family) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : pool) {
            if (family != null && !family.equals(a.get("asset_family").getAsString())) continue;
            if (!matchesPhrase(a, q.get("phrase"))) continue;
            if (q.containsKey("name") && !a.get("artist").getAsString().equalsIgnoreCase(q.get("name"))) continue;
            if (q.containsKey("keyword_ids") && !values(a, "keywords").containsAll(split(q.get("keyword_ids")))) continue;
            if ("true".equals(q.get("prestige_content_only")) && !flag(a, "prestige")) continue;
            if ("true".equals(q.get("embed_content_only")) && !flag(a, "embeddable")) continue;
            if ("true".equals(q.get("exclude_nudity")) && flag(a, "nudity")) continue;
            boolean keep = true;
            for (String[] f : LIST_FILTERS) {
                if (q.containsKey(f[0])) {
                    Set<String> wanted = split(q.get(f[0]));
                    wanted.retainAll(values(a, f[1]));
                    keep &= !wanted.isEmpty();
                }
            }
            if (keep) found.add(a);
        }
        String sort = q.get("sort_order");
        if ("newest".equals(sort)) {
            found.sort(Comparator.comparing((JsonObject a) -> a.get("date_created").getAsString()).reversed());
        } else if ("oldest".equals(sort)) {
            found.sort(Comparator.comparing((JsonObject a) -> a.get("date_created").getAsString()));
        } else if ("most_popular".equals(sort)) {
            found.sort(Comparator.comparingInt((JsonObject a) -> a.get("popularity").getAsInt()).reversed());
        }
        return found;
    }

    /** Every word of the phrase starts a word of the title, caption or keywords, or a keyword without its spaces. */
    private boolean matchesPhrase(JsonObject a, String phrase) {
        if (phrase == null || phrase.trim().isEmpty()) return true;
        List<String> words = new ArrayList<>();
        StringBuilder text = new StringBuilder(a.get("title").getAsString()).append(' ').append(a.get("caption").getAsString());
        for (String k : values(a, "keywords")) {
            text.append(' ').append(keywords.get(k).getAsString());
            words.add(keywords.get(k).getAsString().replace(" ", "").toLowerCase(Locale.ROOT));
        }
        words.addAll(Arrays.asList(text.toString().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        for (String wanted : phrase.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
            boolean found = wanted.isEmpty();
            for (String word : words) found |= word.startsWith(wanted);
            if (!found) return false;
        }
        return true;
    }

    /** Images ranked by how many keywords they share with the given one; those sharing none are left out. */
    List<JsonObject> similar(JsonObject to) {
        final Set<String> own = values(to, "keywords");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : images.values()) {
            if (a != to && shared(own, a) > 0) found.add(a);
        }
        found.sort(Comparator.comparingInt((JsonObject a) -> shared(own, a)).reversed());
        return found;
    }

    private int shared(Set<String> own, JsonObject a) {
        Set<String> s = values(a, "keywords");
        s.retainAll(own);
        return s.size();
    }

    private static boolean flag(JsonObject a, String key) {
        return a.has(key) && a.get(key).getAsBoolean();
    }

    static Set<String> split(String csv) {
        Set<String> out = new HashSet<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim().toLowerCase(Locale.ROOT));
        }
        return out;
    }

    /** A field's values in lower case, whether the field holds one value or a list. */
    static Set<String> values(JsonObject a, String key) {
        Set<String> out = new HashSet<>();
        JsonElement v = a.get(key);
        if (v == null || v.isJsonNull()) return out;
        for (JsonElement e : v.isJsonArray() ? v.getAsJsonArray() : Arrays.asList(v)) {
            out.add(e.getAsString().toLowerCase(Locale.ROOT));
        }
        return out;
    }

    static <T> List<T> page(List<T> all, String page, String pageSize, int defaultSize) {
        int size = pageSize == null ? defaultSize : Math.max(1, Integer.parseInt(pageSize));
        int from = (Math.max(1, page == null ? 1 : Integer.parseInt(page)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ---------------------------------------------------------------- answers

    static String mediaUri(String base, String id, String name, boolean video) {
        return base + "/media/" + id + "/" + name + (video && !name.equals("thumb") ? ".mp4" : ".jpg");
    }

    JsonArray displaySizes(String base, String id) {
        JsonArray out = new JsonArray();
        boolean video = videos.containsKey(id);
        for (String name : SIZES) {
            if (video && name.endsWith("res_comp")) continue;
            JsonObject size = new JsonObject();
            size.addProperty("name", name);
            size.addProperty("uri", mediaUri(base, id, name, video));
            out.add(size);
        }
        return out;
    }

    /** An asset as the API answers it: the data plus its keywords, sizes and links, with downloads for the user. */
    JsonObject assetJson(String base, JsonObject a, JsonObject user) {
        String id = id(a);
        boolean video = videos.containsKey(id);
        JsonObject o = a.deepCopy();
        o.add("display_sizes", displaySizes(base, id));
        JsonArray kws = new JsonArray();
        for (JsonElement k : a.getAsJsonArray("keywords")) {
            JsonObject kw = new JsonObject();
            kw.addProperty("keyword_id", k.getAsString());
            kw.addProperty("text", keywords.get(k.getAsString()).getAsString());
            kws.add(kw);
        }
        o.add("keywords", kws);
        // The referral and oEmbed links use the reserved .example domain, which never resolves, so
        // opening them fails where a live service's links would open a page.
        JsonArray referrals = new JsonArray();
        String[][] sites = {{"gettyimages", "www"}, {"istockphoto", "stock"}};
        for (String[] site : sites) {
            JsonObject r = new JsonObject();
            r.addProperty("site_name", site[0]);
            r.addProperty("uri", "http://" + site[1] + ".photo-library.example/detail/" + id);
            referrals.add(r);
        }
        o.add("referral_destinations", referrals);
        if (!video && flag(a, "embeddable")) o.addProperty("uri_oembed", "http://embed.photo-library.example/oembed?id=" + id);
        JsonObject contributor = new JsonObject();
        contributor.addProperty("member_name", a.get("artist").getAsString());
        o.add("contributor", contributor);
        o.add("download_sizes", video ? videoSizes(base, a, user) : imageSizes(base, a, user));
        return o;
    }

    private JsonArray imageSizes(String base, JsonObject a, JsonObject user) {
        JsonArray out = new JsonArray();
        JsonObject max = a.getAsJsonObject("max_dimensions");
        int w = max.get("width").getAsInt(), h = max.get("height").getAsInt();
        for (int part : new int[]{4, 2, 1}) {
            JsonObject size = new JsonObject();
            size.addProperty("width", w / part);
            size.addProperty("height", h / part);
            // The byte count is only pixels divided by three. The file served for this download is
            // a solid-colour JPEG capped at 1200 pixels on its longest side, and its length does
            // not match this figure.
            size.addProperty("bytes", (w / part) * (h / part) / 3);
            size.addProperty("media_type", "image/jpeg");
            size.add("downloads", downloads(base, a, user, "download.jpg?height=" + h / part));
            out.add(size);
        }
        return out;
    }

    private JsonArray videoSizes(String base, JsonObject a, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement f : a.getAsJsonArray("formats")) {
            String format = f.getAsString();
            // Frame sizes follow from the format name alone: sd gives 640x360, hd gives 1920x1080
            // and any other name gives 3840x2160. Every one of them downloads the same shared
            // placeholder clip.
            int w = format.equals("sd") ? 640 : format.equals("hd") ? 1920 : 3840;
            int h = w * 9 / 16;
            JsonObject size = new JsonObject();
            size.addProperty("name", "mp4-" + format);
            size.addProperty("format", "MP4 " + format.toUpperCase(Locale.ROOT));
            size.addProperty("description", w + "x" + h);
            size.addProperty("frame_size", w + "x" + h);
            size.addProperty("width", w);
            size.addProperty("height", h);
            size.addProperty("content_type", "video/mp4");
            size.addProperty("compression", "H.264");
            size.addProperty("bit_depth", "8");
            size.addProperty("frame_rate", 25);
            size.addProperty("is_interlaced", false);
            size.add("downloads", downloads(base, a, user, "download.mp4?size=mp4-" + format));
            out.add(size);
        }
        return out;
    }

    /** The user's products that this asset can be downloaded with. */
    private JsonArray downloads(String base, JsonObject a, JsonObject user, String file) {
        JsonArray out = new JsonArray();
        if (user == null) return out;
        for (JsonElement p : user.getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject();
            if (values(a, "product_types").contains(product.get("type").getAsString())) {
                JsonObject d = new JsonObject();
                d.addProperty("product_id", product.get("id").getAsString());
                d.addProperty("product_type", product.get("type").getAsString());
                d.addProperty("agreement_name", product.get("agreement_name").getAsString());
                d.addProperty("uri", base + "/media/" + id(a) + "/" + file);
                out.add(d);
            }
        }
        return out;
    }

    JsonObject setJson(String base, JsonObject set) {
        JsonObject o = set.deepCopy();
        o.addProperty("set_id", id(set));
        o.addProperty("name", set.get("title").getAsString());
        String first = set.getAsJsonArray("assets").get(0).getAsString();
        o.addProperty("hero_image_uri", mediaUri(base, first, "comp", false));
        return o;
    }

    JsonObject eventJson(String base, JsonObject event) {
        JsonObject o = event.deepCopy();
        List<JsonObject> pictures = search(images.values(), singletonQuery("event_ids", id(event)), null);
        o.addProperty("image_count", pictures.size());
        if (!pictures.isEmpty()) {
            JsonObject hero = new JsonObject();
            hero.addProperty("id", id(pictures.get(0)));
            hero.add("display_sizes", displaySizes(base, id(pictures.get(0))));
            o.add("hero_image", hero);
        }
        return o;
    }

    static Map<String, String> singletonQuery(String key, String value) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put(key, value);
        return q;
    }

    /** An asset of a board, history or purchase entry: its id, type and pictures. */
    JsonObject entryJson(String base, String assetId) {
        boolean video = videos.containsKey(assetId);
        JsonObject o = new JsonObject();
        o.addProperty("id", assetId);
        o.addProperty("asset_type", video ? "video" : "image");
        o.addProperty("asset_uri", (video ? "vi:" : "im:") + assetId);
        o.add("display_sizes", displaySizes(base, assetId));
        o.addProperty("thumb_uri", mediaUri(base, assetId, "thumb", video));
        return o;
    }

    JsonObject boardJson(String base, JsonObject board) {
        JsonObject o = new JsonObject();
        JsonArray assets = board.getAsJsonArray("assets");
        o.addProperty("id", id(board));
        o.addProperty("name", board.get("name").getAsString());
        o.addProperty("description", board.get("description").getAsString());
        o.addProperty("asset_count", assets.size());
        o.addProperty("comment_count", 0);
        o.addProperty("date_created", board.get("date_created").getAsString());
        o.addProperty("last_updated_date", board.get("last_updated_date").getAsString());
        if (board.has("hero_asset_id") && find(assets, "asset_id", board.get("hero_asset_id").getAsString()) != null) {
            o.add("hero_asset", entryJson(base, board.get("hero_asset_id").getAsString()));
        }
        if (assets.size() > 0) {
            o.add("last_updated_asset", entryJson(base, assets.get(assets.size() - 1).getAsJsonObject().get("asset_id").getAsString()));
        }
        return o;
    }

    JsonObject trendingAsset(String base, JsonObject entry) {
        JsonObject a = images.get(id(entry));
        JsonObject o = new JsonObject();
        o.addProperty("id", id(a));
        o.addProperty("caption", a.get("title").getAsString());
        o.addProperty("max_width", a.getAsJsonObject("max_dimensions").get("width").getAsInt());
        o.addProperty("max_height", a.getAsJsonObject("max_dimensions").get("height").getAsInt());
        o.add("score", entry.get("score"));
        JsonObject urls = new JsonObject();
        urls.addProperty("thumb", mediaUri(base, id(a), "thumb", false));
        urls.addProperty("comp", mediaUri(base, id(a), "comp", false));
        o.add("delivery_urls", urls);
        JsonObject properties = new JsonObject();
        properties.addProperty("agency_notes", "");
        properties.addProperty("is_signature", "0");
        o.add("properties", properties);
        return o;
    }

    /** Keyword texts starting with the fragment (or with a word of it), the most used first when asked to. */
    List<String> suggestions(String fragment, boolean byPopularity) {
        final Map<String, Integer> uses = new LinkedHashMap<>();
        String f = fragment.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, JsonElement> k : keywords.entrySet()) {
            String text = k.getValue().getAsString();
            if (text.toLowerCase(Locale.ROOT).startsWith(f) || text.toLowerCase(Locale.ROOT).contains(" " + f)) {
                int n = 0;
                for (JsonObject a : images.values()) n += values(a, "keywords").contains(k.getKey()) ? 1 : 0;
                uses.put(text, n);
            }
        }
        List<String> out = new ArrayList<>(uses.keySet());
        out.sort(byPopularity ? Comparator.comparing((String s) -> uses.get(s)).reversed() : Comparator.<String>naturalOrder());
        return out.subList(0, Math.min(10, out.size()));
    }
}
