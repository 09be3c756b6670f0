/*
 * Serves an HTTP API from memory on a loopback port chosen at start, seeded from the
 * catalogue.json resource whose games are indexed by package. One synchronized handler takes every
 * request, merging query and form parameters, or header values when an X-Action header is present.
 * Paths under files/, media/, player and page/ are answered directly, and others are routed by
 * answer to per-endpoint methods over the shared question, comment, media, upload and user stores.
 * Any exception becomes a 500 carrying its text, while checkins, behaviorLogs and refuseChunks let
 * a caller inspect or steer it.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server, which can't be had: a small JDK HTTP server on a loopback port.
 * It serves the games of catalogue.json and answers each endpoint from what it holds and what it
 * was sent: questions and replies, comments, ranks from the scores shared with uploads, check-in
 * counts, chunked uploads, and downloadable files of the catalogue's sizes. The app reaches it
 * through the "server_url" setting.
 */
public final class AppServer {
  private final HttpServer server;
  private final JSONObject catalogue;
  private final Map<String, JSONObject> games = new LinkedHashMap<>();
  private final List<JSONObject> questions = new ArrayList<>();
  private final List<JSONObject> comments = new ArrayList<>();
  private final List<JSONObject> media = new ArrayList<>();
  private final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
  private final Map<String, JSONObject> users = new HashMap<>();
  /** Check-in counts by package, as the app pushed them. */
  public final Map<String, Integer> checkins = new HashMap<>();
  /** The behaviour logs the app uploaded, as received. */
  public final List<byte[]> behaviorLogs = new ArrayList<>();
  /** How many of the next upload chunks after an upload's first to turn away, as a dropped connection would. */
  public volatile int refuseChunks;

  public AppServer() throws IOException, JSONException {
    InputStream in = AppServer.class.getResourceAsStream("catalogue.json");
    catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    in.close();
    JSONArray list = catalogue.getJSONArray("games");
    for (int i = 0; i < list.length(); i++) {
      games.put(list.getJSONObject(i).getString("package"), list.getJSONObject(i));
    }
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** The address for the app's "server_url" setting. */
  public String url() {
    return "http://localhost:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  /** Registers an account, as a sign-in would, and gives its identity. */
  public synchronized String newUser() throws JSONException {
    return bind(new HashMap<>()).getJSONObject("userdata").getString("identity");
  }

  private synchronized void handle(HttpExchange ex) throws IOException {
    byte[] reply;
    String type = "application/json; charset=utf-8";
    int status = 200;
    try {
      String path = ex.getRequestURI().getPath().substring(1);
      byte[] body = ex.getRequestBody().readAllBytes();
      Map<String, String> p = new HashMap<>();
      parseForm(ex.getRequestURI().getRawQuery(), p);
      String action = ex.getRequestHeaders().getFirst("X-Action");
      if (action == null) {
        parseForm(new String(body, StandardCharsets.UTF_8), p);
      } else {
        // An upload sends its values as headers.
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
          p.put(h.getKey().toLowerCase(), URLDecoder.decode(h.getValue().get(0), "UTF-8"));
        }
      }
      if (path.startsWith("files/")) {
        reply = fileBytes(path.substring(6));
        type = "application/octet-stream";
        if (reply == null) {
          status = 404;
          reply = new byte[0];
        }
      } else if (path.startsWith("media/")) {
        reply = uploads.get(path.substring(6)).toByteArray();
        type = "application/octet-stream";
      } else if (path.startsWith("player") || path.startsWith("page/")) {
        reply = ("<html><body><h1>" + path + "</h1><video src=\"" + p.get("file")
            + "\"></video></body></html>").getBytes(StandardCharsets.UTF_8);
        type = "text/html; charset=utf-8";
      } else {
        reply = answer(path, p, body, action).toString().getBytes(StandardCharsets.UTF_8);
      }
    } catch (Exception e) {
      status = 500;
      reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
    }
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, reply.length);
    OutputStream out = ex.getResponseBody();
    out.write(reply);
    out.close();
  }

  private static void parseForm(String text, Map<String, String> into) throws IOException {
    if (text == null || text.isEmpty()) {
      return;
    }
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
  }

  private JSONObject answer(String path, Map<String, String> p, byte[] body, String action)
      throws Exception {
    switch (path) {
      case "games":
        return gameList(p.get("package"));
      case "game":
        return new JSONObject().put("game", gameJson(require(p, "package_name")));
      case "specialsoftware":
        return specialSoft();
      case "qa":
        return qa(p);
      case "comment":
        return comment(p);
      case "predowninfo":
        return ranks(p);
      case "push":
        return push(p);
      case "behavior":
        behaviorLogs.add(body);
        return new JSONObject().put("code", 0);
      case "user":
        return new JSONObject().put("userdata", user(p.get("identity")));
      case "userbind":
        return bind(p);
      case "update":
        return update();
      case "message":
        return messages(p);
      case "shareimg":
      case "sharevideo":
        return "monitor".equals(p.get("type")) ? monitor(p) : upload(path, p, body, action);
      default:
        throw new IllegalArgumentException("no endpoint " + path);
    }
  }

  private static String require(Map<String, String> p, String key) {
    String v = p.get(key);
    if (v == null || v.isEmpty()) {
      throw new IllegalArgumentException("missing " + key);
    }
    return v;
  }

  private static int intParam(Map<String, String> p, String key, int def) {
    String v = p.get(key);
    return v == null || v.isEmpty() ? def : Integer.parseInt(v);
  }

  private static String now() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }

  private static JSONObject image(String url) throws JSONException {
    return new JSONObject().put("url", url).put("source_url", url).put("width", 48).put("height", 48);
  }

  /** The app's form of one catalogue game, with addresses on this server. */
  private JSONObject gameJson(String pkg) throws JSONException {
    JSONObject g = games.get(pkg);
    if (g == null) {
      throw new IllegalArgumentException("unknown game " + pkg);
    }
    JSONArray shots = new JSONArray();
    for (int i = 1; i <= g.getInt("screenshots"); i++) {
      shots.put(new JSONObject().put("url", url() + "files/" + pkg + "-" + i + ".png"));
    }
    return new JSONObject().put("package", pkg).put("name", g.getString("name"))
        .put("apk_url", url() + "files/" + pkg + ".apk")
        .put("thumbnail_url", new JSONObject().put("url", url() + "files/" + pkg + ".png"))
        .put("author_name", g.getString("author_name")).put("apk_size", g.getInt("apk_size"))
        .put("description", g.getString("description")).put("screenshot_urls", shots)
        .put("score_flag", g.getInt("score_flag")).put("in_market", true);
  }

  /** Known requested packages, and the catalogue's other games and apps to recommend. */
  private JSONObject gameList(String packages) throws JSONException {
    List<String> asked = packages == null ? List.of() : List.of(packages.split("\\|"));
    JSONArray known = new JSONArray();
    JSONArray pushGames = new JSONArray();
    JSONArray pushSofts = new JSONArray();
    for (JSONObject g : games.values()) {
      String pkg = g.getString("package");
      if (asked.contains(pkg)) {
        known.put(gameJson(pkg));
        continue;
      }
      JSONObject push = new JSONObject().put("game", gameJson(pkg))
          .put("dialogue_content", g.getString("description"))
          .put("img1", image(url() + "files/" + pkg + "-1.png"))
          .put("img2", image(url() + "files/" + pkg + "-2.png")).put("orientation", 0);
      if (g.getInt("category") == 2) {
        pushSofts.put(push);
      } else {
        pushGames.put(push.put("detail_flag", 1).put("noticebar_flag", 0));
      }
    }
    return new JSONObject().put("games", known).put("pushgames", pushGames)
        .put("pushsofts", pushSofts);
  }

  private JSONObject specialSoft() throws JSONException {
    JSONArray list = new JSONArray();
    JSONArray soft = catalogue.getJSONArray("special_soft");
    for (int i = 0; i < soft.length(); i++) {
      JSONObject s = soft.getJSONObject(i);
      String pkg = s.getString("package_name");
      list.put(new JSONObject().put("package_name", pkg).put("action", s.getString("action"))
          .put("url", url() + s.getString("url")).put("showimg", url() + "files/" + pkg + "-1.png"));
    }
    return new JSONObject().put("special_soft_list", list);
  }

  /** The user an identity names; a request without one is the guest. */
  private JSONObject user(String identity) throws JSONException {
    JSONObject u = identity == null ? null : users.get(identity);
    if (u == null) {
      u = new JSONObject().put("id", 0).put("name", "guest").put("nick", "guest")
          .put("ico", new JSONObject().put("url", url() + "files/guest.png"));
    }
    return new JSONObject(u.toString());
  }

  /**
   * Registers the account the app sends, keeping each value under the name the app sent it with,
   * and gives it an identity.
   */
  private JSONObject bind(Map<String, String> p) throws JSONException {
    String identity = "id" + (users.size() + 1);
    JSONObject u = new JSONObject(p).put("id", users.size() + 1).put("name", identity)
        .put("nick", identity).put("identity", identity)
        .put("ico", new JSONObject().put("url", url() + "files/" + identity + ".png"));
    users.put(identity, u);
    return new JSONObject(u.toString()).put("code", 0).put("userdata", u);
  }

  private JSONObject update() throws JSONException {
    JSONObject u = catalogue.getJSONObject("update");
    return new JSONObject(u.toString())
        .put("apk_url", url() + "files/" + u.getString("package") + ".apk");
  }

  private static JSONArray page(List<JSONObject> items, int page, int limit) {
    JSONArray out = new JSONArray();
    for (int i = (page - 1) * limit; i < items.size() && i < page * limit; i++) {
      out.put(items.get(i));
    }
    return out;
  }

  private JSONObject question(JSONObject q) throws JSONException {
    int replies = 0;
    for (JSONObject o : questions) {
      if (o.getInt("parent_id") == q.getInt("id")) {
        replies++;
      }
    }
    return new JSONObject(q.toString()).put("reply_count", replies);
  }

  private JSONObject qa(Map<String, String> p) throws Exception {
    String type = require(p, "type");
    int page = intParam(p, "page", 1);
    int limit = intParam(p, "limit", 15);
    List<JSONObject> found = new ArrayList<>();
    switch (type) {
      case "add":
        String pkg = require(p, "package_name");
        gameJson(pkg);
        int id = questions.size() + 1;
        questions.add(0, new JSONObject().put("id", id).put("package_name", pkg)
            .put("parent_id", intParam(p, "parent_id", 0)).put("title", p.getOrDefault("title", ""))
            .put("quotes", "").put("content", require(p, "content")).put("time", now())
            .put("userdata", user(p.get("identity"))));
        return new JSONObject().put("code", 0).put("id", id);
      case "getbyid":
        for (JSONObject q : questions) {
          if (q.getInt("id") == intParam(p, "id", 0)) {
            return new JSONObject().put("code", 0).put("user_qa", question(q))
                .put("game", gameJson(q.getString("package_name")));
          }
        }
        return new JSONObject().put("code", 1);
      case "index":
        for (JSONObject q : questions) {
          if (q.getInt("parent_id") == 0) {
            JSONObject g = games.get(q.getString("package_name"));
            found.add(new JSONObject().put("thread_id", q.getInt("id"))
                .put("title", q.getString("title"))
                .put("content", Base64.getEncoder().encodeToString(
                    q.getString("content").getBytes(StandardCharsets.UTF_8)))
                .put("thread_reply_count", question(q).getInt("reply_count"))
                .put("font_color", g.getString("font_color")).put("bg_color", g.getString("bg_color"))
                .put("game", gameJson(q.getString("package_name"))));
          }
        }
        return new JSONObject().put("user_qa_index", page(found, page, limit));
      case "getlistbypackage":
      case "getlistbyparentid":
        for (JSONObject q : questions) {
          boolean match = type.equals("getlistbypackage")
              ? q.getString("package_name").equals(p.get("package_name")) && q.getInt("parent_id") == 0
              : q.getInt("parent_id") == intParam(p, "parent_id", -1);
          if (match) {
            found.add(question(q));
          }
        }
        return new JSONObject().put("user_qa", page(found, page, limit));
      default:
        throw new IllegalArgumentException("qa type " + type);
    }
  }

  private JSONObject comment(Map<String, String> p) throws Exception {
    String type = require(p, "type");
    String resource = require(p, "resource_type") + "/" + require(p, "resource_id");
    if ("add".equals(type)) {
      comments.add(new JSONObject().put("resource", resource).put("content", require(p, "content"))
          .put("time", now()).put("userdata", user(p.get("identity"))));
      return new JSONObject().put("code", 0);
    }
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject c : comments) {
      if (c.getString("resource").equals(resource)) {
        found.add(new JSONObject(c.toString()).put("rank", found.size() + 1));
      }
    }
    return new JSONObject().put("comments", page(found, intParam(p, "page", 1), 10));
  }

  /** The rank object of one shared media item. */
  private JSONObject rank(JSONObject m) throws JSONException {
    String url = url() + "media/" + m.getString("md5");
    boolean video = m.getString("endpoint").equals("sharevideo");
    JSONObject attach = new JSONObject().put("keyword", m.optString("sns-keyword"))
        .put("resource_id", m.getInt("id"))
        .put(video ? "snapshot" : "img", image(url))
        .put("package_info", gameJson(m.getString("sns-package_name")));
    if (video) {
      attach.put("video", new JSONObject().put("id", m.getInt("id"))
          .put("title", m.optString("sns-title")).put("path", url).put("flvpath", url)
          .put("swfplayer", url() + "player?file=" + url));
    }
    return new JSONObject().put("user_obj", user(m.optString("identity", null)))
        .put("score", m.optString("sns-score", "0")).put("time", m.getString("time"))
        .put("attach_type", video ? "video" : "img").put("attach_id", m.getInt("id"))
        .put("attah_obj", attach);
  }

  /** The shares of a game, best score first; page 1 also carries the asking user's best. */
  private JSONObject ranks(Map<String, String> p) throws JSONException {
    String pkg = require(p, "package_name");
    List<JSONObject> ranked = new ArrayList<>();
    for (JSONObject m : media) {
      if (m.getBoolean("done") && pkg.equals(m.optString("sns-package_name"))) {
        ranked.add(m);
      }
    }
    ranked.sort((a, b) -> Long.compare(b.optLong("sns-score"), a.optLong("sns-score")));
    List<JSONObject> list = new ArrayList<>();
    for (JSONObject m : ranked) {
      list.add(new JSONObject().put("rank", rank(m)));
    }
    int page = intParam(p, "page", 1);
    JSONObject reply = new JSONObject().put("ranklist", page(list, page, 10));
    if (page == 1) {
      String identity = p.get("identity");
      for (int i = 0; i < ranked.size(); i++) {
        if (identity != null && identity.equals(ranked.get(i).optString("identity", null))) {
          reply.put("userrank", rank(ranked.get(i))).put("userno.", i + 1);
          break;
        }
      }
    }
    return reply;
  }

  /** The comments made on the asking user's shares since the flag it was given last. */
  private JSONObject messages(Map<String, String> p) throws JSONException {
    String identity = p.get("identity");
    JSONArray list = new JSONArray();
    for (int i = intParam(p, "flag", 0); i < comments.size(); i++) {
      JSONObject c = comments.get(i);
      for (JSONObject m : media) {
        if (c.getString("resource").endsWith("/" + m.getInt("id")) && identity != null
            && identity.equals(m.optString("identity", null))) {
          list.put(new JSONObject().put("id", i + 1).put("type", 6).put("title", "新评论")
              .put("content", c.getString("content")).put("package", m.optString("sns-package_name"))
              .put("userdata", c.getJSONObject("userdata")).put("show", 5).put("hide", 5).put("mode", 0));
        }
      }
    }
    return new JSONObject().put("messages", list).put("flag", String.valueOf(comments.size()));
  }

  /** Adds the pushed check-in counts: data "pkg=count|pkg=count". */
  private JSONObject push(Map<String, String> p) throws JSONException {
    JSONArray data = new JSONArray(require(p, "pushdata"));
    for (int i = 0; i < data.length(); i++) {
      for (String pair : data.getJSONObject(i).getString("data").split("\\|")) {
        String[] kv = pair.split("=");
        checkins.merge(kv[0], Integer.parseInt(kv[1]), Integer::sum);
      }
    }
    return new JSONObject().put("code", 0);
  }

  /**
   * One step of the chunked upload: "uploadfile" appends the chunk at the range it names,
   * "queryuploadedsize" tells how much is held. The last chunk completes the item.
   */
  private JSONObject upload(String endpoint, Map<String, String> p, byte[] body, String action)
      throws JSONException {
    String md5 = require(p, "x-filename-md5");
    ByteArrayOutputStream held = uploads.computeIfAbsent(md5, k -> new ByteArrayOutputStream());
    JSONObject item = null;
    for (JSONObject m : media) {
      if (m.getString("md5").equals(md5)) {
        item = m;
      }
    }
    if (item == null) {
      item = new JSONObject().put("id", media.size() + 1).put("md5", md5).put("endpoint", endpoint)
          .put("time", now()).put("done", false);
      for (Map.Entry<String, String> e : p.entrySet()) {
        if (e.getKey().startsWith("sns-") || e.getKey().equals("identity")) {
          item.put(e.getKey(), e.getValue());
        }
      }
      media.add(item);
    }
    int error = 0;
    int total = held.size();
    if ("uploadfile".equals(action) && held.size() > 0 && refuseChunks > 0) {
      refuseChunks--;
      throw new IllegalStateException("connection dropped");
    }
    if ("uploadfile".equals(action)) {
      // "bytes start-end/total", the end exclusive.
      String[] range = require(p, "x-content-range").substring(6).split("[-/]");
      total = Integer.parseInt(range[2]);
      if (Integer.parseInt(range[0]) == held.size()
          && Integer.parseInt(range[1]) - held.size() == body.length) {
        held.write(body, 0, body.length);
      } else {
        error = 1;
      }
    }
    boolean done = held.size() > 0 && held.size() == total;
    item.put("done", item.getBoolean("done") || done);
    JSONObject reply = new JSONObject().put("id", item.getInt("id")).put("upload",
        new JSONObject().put("errorcode", error).put("status", done ? 1 : 0)
            .put("offset", held.size()).put("origin_end", held.size()));
    if (done && endpoint.equals("shareimg")) {
      reply.put("code", 0).put("url", url() + "media/" + md5).put("sns_template", template(item));
    }
    return reply;
  }

  private JSONObject template(JSONObject item) throws JSONException {
    String text = (item.optString("sns-title", "") + " " + item.optString("sns-keyword", "")).trim()
        + " " + url() + "media/" + item.getString("md5");
    return new JSONObject().put("sina", text).put("qq", text).put("kaixin", text).put("renren", text);
  }

  /** The state of each finished video the app asks about: status 1 once it is held whole. */
  private JSONObject monitor(Map<String, String> p) throws JSONException {
    JSONArray asked = new JSONArray(require(p, "videos"));
    JSONArray videos = new JSONArray();
    for (int i = 0; i < asked.length(); i++) {
      int id = asked.getJSONObject(i).optInt("id");
      for (JSONObject m : media) {
        if (m.getInt("id") == id && m.getBoolean("done")) {
          String url = url() + "media/" + m.getString("md5");
          videos.put(new JSONObject().put("video_id", id).put("status", 1).put("snapshot", url)
              .put("flv", url).put("swfplayer", url() + "player?file=" + url)
              .put("sns_template", template(m)));
        }
      }
    }
    return new JSONObject().put("videos", videos);
  }

  /**
   * A file the catalogue holds: a game's or the update's APK of its size, or the small image of a
   * game, its screenshots or a user; null for any other.
   */
  private byte[] fileBytes(String name) throws JSONException {
    String base = name.replaceAll("(-\\d+)?\\.png$", "");
    if (!base.equals(name)) {
      return games.containsKey(base) || users.containsKey(base) || base.equals("guest") ? PNG : null;
    }
    JSONObject update = catalogue.getJSONObject("update");
    String pkg = name.replaceAll("\\.apk$", "");
    JSONObject held = pkg.equals(name) ? null : games.containsKey(pkg) ? games.get(pkg)
        : pkg.equals(update.getString("package")) ? update : null;
    if (held == null) {
      return null;
    }
    byte[] data = new byte[held.getInt("apk_size")];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) (name.hashCode() + i);
    }
    return data;
  }

  /** A 1x1 grey PNG. */
  private static final byte[] PNG = Base64.getDecoder().decode(
      "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
}
