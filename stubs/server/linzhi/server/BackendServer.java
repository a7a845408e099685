// Stands in for the LinZhi app's HTTP backend (http://203.0.113.10:8080 and http://203.0.113.1:8080), which can't be had:
// one in-memory store behind every endpoint the app calls, reached through the JVM's HTTP proxy setting; seed in ../../seed.txt.
package linzhi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {
    static final String HOST = "http://203.0.113.10:8080/";
    static final String SUFFIX = "-yblcstyle01";
    static final String ERR = "服务器异常，请稍后重试";
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String[] PLATS = {"", "QQ", "微信", "新浪微博"};

    static class Book {
        int id, assortId, total;
        String name, author, describe, type;
        List<String> words = new ArrayList<String>();
    }

    static class User {
        int id, registerType, bindType;
        String userKey, name, pwHash, phone = "", sex = "", sign = "", photo, bindName = "", bindKey;

        Map<String, Object> json() {
            return m("id", id, "userKey", userKey, "registerType", registerType, "userName", name, "userPhoto", photo,
                    "userSex", sex, "userSign", sign, "userPhone", phone, "otherPlatBindType", bindType,
                    "otherPlatUserName", bindName);
        }
    }

    static class Part {
        String fileName, type;
        byte[] data;
    }

    static class Reply {
        int status;
        String type;
        byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    final List<String[]> assorts = new ArrayList<String[]>();
    final List<Book> books = new ArrayList<Book>();
    final List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> badges = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
    final Map<String, String[]> pages = new HashMap<String, String[]>();
    Map<String, Object> app;
    final List<User> users = new ArrayList<User>();
    final Map<Integer, Set<Integer>> favours = new HashMap<Integer, Set<Integer>>();
    final Map<Integer, Set<Integer>> purchases = new HashMap<Integer, Set<Integer>>();
    final Map<Integer, Map<Integer, Integer>> userBadges = new HashMap<Integer, Map<Integer, Integer>>();
    final Map<String, Part> uploads = new HashMap<String, Part>();
    final Map<String, byte[]> pngs = new HashMap<String, byte[]>();
    byte[] apk;
    boolean verbose;

    // ---------------------------------------------------------------- start / stop / test hooks

    /** Starts on 127.0.0.1:port (0 = any free port) with the default seed file. */
    public static BackendServer start(int port) throws IOException {
        return start(port, defaultSeed());
    }

    public static BackendServer start(int port, File seed) throws IOException {
        return new BackendServer(port, seed);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer s = start(port, args.length > 1 ? new File(args[1]) : defaultSeed());
        s.verbose = true;
        System.out.println("LinZhi backend replacement on 127.0.0.1:" + s.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
    }

    BackendServer(int port, File seed) throws IOException {
        load(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Records that the user with this id bought the video course; false if either is unknown. */
    public synchronized boolean recordPurchase(int userId, int videoId) {
        if (userById(userId) == null || video(videoId) == null) return false;
        set(purchases, userId).add(videoId);
        return true;
    }

    /** Records that the user with this phone bought the video course; false if either is unknown. */
    public synchronized boolean recordPurchase(String userPhone, int videoId) {
        User u = byPhone(userPhone);
        return u != null && recordPurchase(u.id, videoId);
    }

    static File defaultSeed() {
        List<File> tries = new ArrayList<File>();
        if (System.getProperty("linzhi.seed") != null) tries.add(new File(System.getProperty("linzhi.seed")));
        tries.add(new File("stubs/server/seed.txt"));
        tries.add(new File("seed.txt"));
        try {
            File f = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; i < 4 && f != null; i++, f = f.getParentFile()) {
                tries.add(new File(f, "stubs/server/seed.txt"));
                tries.add(new File(f, "seed.txt"));
            }
        } catch (Exception ignored) {
            // no code source in a single-file launch
        }
        for (File f : tries) if (f.isFile()) return f;
        throw new IllegalStateException("seed.txt not found; pass its path or set -Dlinzhi.seed");
    }

    // ---------------------------------------------------------------- seed

    void load(File seed) throws IOException {
        for (String line : Files.readAllLines(seed.toPath(), UTF8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            String k = f[0];
            if (k.equals("app")) {
                app = m("versioncode", Integer.parseInt(f[1]), "versionname", f[2], "updateinfo", f[3],
                        "url", HOST + "LinZhiApp/updateapp/LinZhi.apk");
            } else if (k.equals("assort")) {
                assorts.add(new String[]{f[1], f[2]});
            } else if (k.equals("book")) {
                Book b = new Book();
                b.id = Integer.parseInt(f[1]);
                b.assortId = Integer.parseInt(f[2]);
                b.name = f[3];
                b.author = f[4];
                b.describe = f[6];
                for (int i = 0; i < f[7].length(); ) {
                    int n = Character.charCount(f[7].codePointAt(i));
                    b.words.add(f[7].substring(i, i + n));
                    i += n;
                }
                b.total = f[5].equals("-") ? b.words.size() : Integer.parseInt(f[5]);
                for (String[] a : assorts) if (a[0].equals(f[2])) b.type = a[1];
                books.add(b);
            } else if (k.equals("video")) {
                int id = Integer.parseInt(f[1]), num = Integer.parseInt(f[4]);
                List<String> eps = new ArrayList<String>();
                // The episode links follow one generated pattern, and no route here serves them,
                // so each one gets the 404 JSON reply, while the app's real backend streams the
                // course videos.
                for (int i = 1; i <= num; i++) eps.add(HOST + "LinZhiApp/video/" + id + "/" + i + ".mp4");
                videos.add(m("id", id, "title", f[2], "author", f[3], "videoList", join(eps, ","), "videoNum", num,
                        "smallImg", img("video", id), "normalImg", img("videobig", id), "price", Long.parseLong(f[5]),
                        "clickRate", Integer.parseInt(f[7]), "saleRate", Integer.parseInt(f[8]), "typeId", 1,
                        "isFree", Integer.parseInt(f[6]), "freeReason", f[9], "summaryDescribe", f[10],
                        "summaryPlan", f[11], "summaryIdea", f[12]));
            } else if (k.equals("badge")) {
                int id = Integer.parseInt(f[1]);
                Map<String, Object> b = m("id", id, "badgeName", f[2], "badgeDescribe", f[3],
                        "badgeImgNotGet", img("badgegrey", id));
                for (int r = 1; r <= 3; r++) {
                    boolean has = !f[2 + 2 * r].equals("-");
                    b.put("rank" + r + "ImgL", has ? img("badge", id + "-" + r + "L") : null);
                    b.put("rank" + r + "ImgS", has ? img("badge", id + "-" + r + "S") : null);
                    b.put("rank" + r + "Name", has ? f[2 + 2 * r] : null);
                    b.put("rank" + r + "Condition", has ? f[3 + 2 * r] : null);
                }
                badges.add(b);
            } else if (k.equals("ad")) {
                String page = "LinZhiApp/LinZhiAppAd/ad" + f[1] + ".html";
                ads.add(m("id", Integer.parseInt(f[1]), "title", f[2], "content", f[3], "img", img("ad", f[1]),
                        "url", HOST + page, "type", 1, "from", "临池"));
                pages.put("/" + page, new String[]{f[2], f[3]});
            } else if (k.equals("page")) {
                pages.put(f[1], new String[]{f[2], f[3]});
            } else if (k.equals("user")) {
                User u = newUser(f[1], 4);
                u.phone = f[1];
                u.pwHash = hash(f[2]);
                u.name = f[3];
                u.sex = f[4];
                u.sign = f[5];
            } else if (k.equals("userbadge")) {
                User u = byPhone(f[1]);
                Map<Integer, Integer> got = userBadges.get(u.id);
                if (got == null) userBadges.put(u.id, got = new LinkedHashMap<Integer, Integer>());
                got.put(Integer.parseInt(f[2]), Integer.parseInt(f[3]));
            }
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<String, String>();
            Map<String, Part> files = new HashMap<String, Part>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
                if (bm.find()) multipart(body, bm.group(1), p, files);
            } else if (body.length > 0 && (ct == null || ct.contains("urlencoded"))) {
                form(new String(body, UTF8), p);
            }
            synchronized (this) {
                r = route(path, p, files);
            }
            if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + p.keySet() + " -> " + r.status);
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, resp(-200, false, ERR, null));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    static void multipart(byte[] b, String boundary, Map<String, String> p, Map<String, Part> files) {
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        byte[] blank = "\r\n\r\n".getBytes(UTF8);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start);
            if (next < 0) break;
            int hEnd = indexOf(b, blank, start);
            if (hEnd >= 0 && hEnd < next) {
                String head = new String(b, start, hEnd - start, UTF8);
                byte[] data = Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, next - 2));
                String name = attr(head, "name"), fileName = attr(head, "filename");
                if (name != null && fileName != null) {
                    Part part = new Part();
                    part.fileName = fileName;
                    Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                    part.type = t.find() ? t.group(1).trim() : "application/octet-stream";
                    part.data = data;
                    files.put(name, part);
                } else if (name != null) {
                    p.put(name, new String(data, UTF8));
                }
            }
            pos = next;
        }
    }

    static String attr(String head, String key) {
        Matcher mt = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return mt.find() ? mt.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = from; i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routes

    Reply route(String path, Map<String, String> p, Map<String, Part> f) throws IOException {
        if (path.endsWith(SUFFIX)) path = path.substring(0, path.length() - SUFFIX.length());
        for (String pre : new String[]{"/LinZhiApp/user/", "/api/user/", "/app/user/"}) {
            if (path.startsWith(pre)) {
                Map<String, Object> r = user(path.substring(pre.length()), p, f);
                return r == null ? notFound() : json(200, r);
            }
        }
        Map<String, Object> r = catalogue(path, p);
        if (r != null) return json(200, r);
        if (path.startsWith("/LinZhiApp/img/")) {
            String[] seg = path.split("/");
            return new Reply(200, "image/png", png(seg.length > 3 ? seg[3] : ""));
        }
        if (path.startsWith("/LinZhiApp/upload/") && uploads.containsKey(path)) {
            Part up = uploads.get(path);
            return new Reply(200, up.type, up.data);
        }
        if (path.equals("/LinZhiApp/updateapp/LinZhi.apk")) {
            return new Reply(200, "application/vnd.android.package-archive", apk());
        }
        String[] page = pages.get(path);
        if (page != null) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[0]
                    + "</title></head><body><h3>" + page[0] + "</h3><p>" + page[1] + "</p></body></html>";
            return new Reply(200, "text/html;charset=utf-8", html.getBytes(UTF8));
        }
        if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) return new Reply(200, "image/png", png(""));
        return notFound();
    }

    Map<String, Object> catalogue(String path, Map<String, String> p) {
        if (path.equals("/LinZhiApp/ad/getAds")) return m("success", true, "data", ads);
        if (path.equals("/LinZhiApp/books/getBooksListByPage")) {
            List<Object> all = new ArrayList<Object>();
            for (Book b : books) all.add(bookJson(b));
            return resp(200, true, "", page(all, p, 10));
        }
        if (path.equals("/LinZhiApp/assort/getAssortBooksList")) {
            List<Object> list = new ArrayList<Object>();
            for (String[] a : assorts) {
                list.add(m("id", Integer.parseInt(a[0]), "typeName", a[1], "typeNumber", inAssort(a[0]).size() + "本",
                        "typeListUrl", "LinZhiApp/assort/typeBooks/" + a[0]));
            }
            return resp(200, true, "", list);
        }
        if (path.startsWith("/LinZhiApp/assort/typeBooks/")) {
            return resp(200, true, "", inAssort(path.substring("/LinZhiApp/assort/typeBooks/".length())));
        }
        if (path.equals("/LinZhiApp/books/searchBook")) {
            String q = str(p, "search_book").trim();
            List<Object> list = new ArrayList<Object>();
            for (Book b : books) if (!q.isEmpty() && (b.name.contains(q) || b.author.contains(q))) list.add(bookJson(b));
            return resp(200, true, "", list);
        }
        if (path.equals("/LinZhiApp/search/searchWord") || path.equals("/LinZhiApp/search/searchWordWithBookId")) {
            String w = str(p, "search_word").trim(), only = p.get("book_id");
            List<Object> list = new ArrayList<Object>();
            for (Book b : books) {
                if (only != null && !only.trim().equals(String.valueOf(b.id))) continue;
                for (int i = 0; i < b.words.size(); i++) {
                    if (!b.words.get(i).equals(w)) continue;
                    Map<String, Object> row = m("word", w, "wordImageUrl", wordImg(b, i), "wordType", b.type);
                    row.putAll(bookJson(b));
                    list.add(row);
                }
            }
            return list.isEmpty() ? resp(-100, false, "未找到该字", list) : resp(200, true, "", list);
        }
        if (path.equals("/LinZhiApp/search/getBookDetailDataByBookId") || path.startsWith("/LinZhiApp/books/bookDetailData/")) {
            String id = path.startsWith("/LinZhiApp/books/") ? path.substring(path.lastIndexOf('/') + 1) : str(p, "book_id");
            Book b = book(num(id, -1));
            if (b == null) return resp(-200, false, "字帖不存在", null);
            List<Object> all = new ArrayList<Object>();
            for (int i = 0; i < b.words.size(); i++) {
                all.add(m("id", i + 1, "word", b.words.get(i), "wordImageUrl", wordImg(b, i), "wordType", b.type, "bookId", b.id));
            }
            return resp(200, true, "", p.containsKey("page") ? page(all, p, 200) : all);
        }
        if (path.equals("/LinZhiApp/video_list/searchVideo")) {
            String q = str(p, "search_msg").trim();
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> v : videos) {
                if (!q.isEmpty() && (((String) v.get("title")).contains(q) || ((String) v.get("author")).contains(q))) list.add(v);
            }
            return resp(200, true, "", list);
        }
        if (path.equals("/LinZhiApp/video_list/getVideoList")) {
            return resp(200, true, "", page(new ArrayList<Object>(videos), p, 1000));
        }
        if (path.equals("/LinZhiApp/video_list/getIsPayVideoListByUserId")) {
            User u = auth(p);
            if (u == null) return resp(-200, false, "用户不存在", new ArrayList<Object>());
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> v : videos) if (set(purchases, u.id).contains(v.get("id"))) list.add(v);
            return resp(200, true, "", list);
        }
        if (path.equals("/LinZhiApp/video_list/addVideoClickNumById")) {
            Map<String, Object> v = video(num(p.get("videoId"), -1));
            if (v == null) return resp(-200, false, "视频不存在", null);
            v.put("clickRate", (Integer) v.get("clickRate") + 1);
            return resp(200, true, "", v.get("clickRate"));
        }
        if (path.startsWith("/LinZhiApp/favor/")) return favour(path.substring("/LinZhiApp/favor/".length()), p);
        if (path.equals("/LinZhiApp/badge/getBadgeList")) return m("success", true, "data", badges);
        if (path.equals("/LinZhiApp/badge/getUserBadge")) {
            User u = auth(p);
            if (u == null) return resp(-200, false, "用户不存在", new ArrayList<Object>());
            Map<Integer, Integer> got = userBadges.get(u.id);
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> b : badges) {
                Integer rank = got == null ? null : got.get(b.get("id"));
                if (rank != null) list.add(m("badgeId", b.get("id"), "badgeRank", rank, "badgeLists", b));
            }
            return resp(200, true, "", list);
        }
        if (path.equals("/LinZhiApp/updateapp/updataApk")) return m("success", true, "data", app);
        return null;
    }

    Map<String, Object> favour(String op, Map<String, String> p) {
        User u = auth(p);
        Book b = book(num(p.get("bookId"), -1));
        if (op.equals("getFavorBooksListByUserId")) {
            if (u == null) return resp(-200, false, "用户不存在", new ArrayList<Object>());
            List<Object> list = new ArrayList<Object>();
            for (Integer id : set(favours, u.id)) list.add(bookJson(book(id)));
            return resp(200, true, "", list);
        }
        if (!op.equals("isFavor") && !op.equals("addFavorBook") && !op.equals("removeFavorBook")) return null;
        if (u == null || b == null) {
            return resp(-200, false, u == null ? "用户不存在" : "字帖不存在", op.equals("isFavor") ? false : new ArrayList<Object>());
        }
        Set<Integer> mine = set(favours, u.id);
        if (op.equals("isFavor")) return resp(200, true, "", mine.contains(b.id));
        if (op.equals("addFavorBook")) mine.add(b.id);
        else mine.remove(b.id);
        return resp(200, true, op.equals("addFavorBook") ? "收藏成功" : "已取消收藏", new ArrayList<Object>());
    }

    Map<String, Object> user(String op, Map<String, String> p, Map<String, Part> f) {
        String phone = phone(p.get("userPhone"));
        User u;
        if (op.equals("checkUserPhone")) {
            return byPhone(phone) == null ? resp(200, true, "此手机号可以使用", null) : resp(-100, false, "此手机号已经注册", null);
        }
        if (op.equals("loginByPhone")) {
            u = byPhone(phone);
            if (u == null) return resp(-200, false, "该手机号尚未注册", null);
            if (u.pwHash == null || !u.pwHash.equals(hash(str(p, "password")))) return resp(-100, false, "密码错误", null);
            return resp(300, true, "登录成功", u.json());
        }
        if (op.equals("loginBySMSCode")) {
            u = byPhone(phone);
            return u == null ? resp(-200, false, "该手机号尚未注册", null) : resp(300, true, "登录成功", u.json());
        }
        if (op.equals("registerByPhone")) {
            if (phone.isEmpty()) return resp(-200, false, "手机号不能为空", null);
            if (byPhone(phone) != null) return resp(-1, false, "此手机号已经注册", null);
            u = newUser(phone, 4);
            u.phone = phone;
            String name = str(p, "userName").trim();
            u.name = name.isEmpty() ? "临池" + phone.substring(Math.max(0, phone.length() - 4)) : name;
            u.pwHash = str(p, "password").isEmpty() ? null : hash(p.get("password"));
            u.sex = str(p, "userSex");
            u.sign = str(p, "userSign");
            if (f.get("userPhoto") != null) u.photo = save(f.get("userPhoto"));
            return resp(1, true, "注册成功", u.json());
        }
        if (op.equals("findPassword")) {
            u = byPhone(phone);
            if (u == null || str(p, "rePassword").isEmpty()) return resp(-100, false, ERR, null);
            u.pwHash = hash(p.get("rePassword"));
            return resp(100, true, "密码设置成功", u.json());
        }
        if (op.equals("loginByOtherPlat")) {
            int type = num(p.get("registerType"), 0);
            String key = str(p, "userKey");
            if (type < 1 || type > 3 || key.isEmpty()) return resp(-200, false, ERR, null);
            for (User v : users) {
                if (v.bindType == type && (key.equals(v.bindKey) || (v.registerType == type && key.equals(v.userKey)))) {
                    return resp(300, true, "登录成功", v.json());
                }
            }
            u = newUser(key, type);
            String name = str(p, "userName").trim();
            u.name = name.isEmpty() ? PLATS[type] + "用户" + u.id : name;
            u.sex = str(p, "userSex").matches("[mwn]") ? p.get("userSex") : "n";
            u.sign = str(p, "userSign");
            if (str(p, "userPhoto").startsWith("http")) u.photo = p.get("userPhoto");
            u.bindType = type;
            u.bindName = u.name;
            u.bindKey = key;
            return resp(1, true, "注册成功", u.json());
        }
        if (op.equals("bindOtherPlat")) {
            u = byPhone(phone);
            int type = num(p.get("otherPlatBindType"), 0);
            String key = str(p, "userKey");
            if (u == null || type < 1 || type > 3 || key.isEmpty()) return resp(-200, false, ERR, null);
            for (User v : users) {
                if (v != u && v.bindType == type && key.equals(v.bindKey)) {
                    return resp(-100, false, "该" + PLATS[type] + "账号已绑定其他用户", null);
                }
            }
            u.bindType = type;
            u.bindName = str(p, "otherPlatUserName");
            u.bindKey = key;
            return resp(200, true, "绑定成功", u.json());
        }
        u = byKey(p);
        if (op.equals("unbindingOtherPlat")) {
            if (u == null || u.phone.isEmpty()) return resp(-200, false, ERR, null);
            if (u.registerType != 4) {   // a platform account with a phone becomes a phone account
                u.registerType = 4;
                u.userKey = u.phone;
            }
            u.bindType = 0;
            u.bindName = "";
            u.bindKey = null;
            return resp(200, true, "解绑成功", u.json());
        }
        if (op.equals("platBindUserPhone")) {
            if (u == null || phone.isEmpty() || str(p, "password").isEmpty()) return resp(-200, false, ERR, null);
            User other = byPhone(phone);
            if (other != null && other != u) return resp(-100, false, "此手机号已经注册", null);
            u.phone = phone;
            u.pwHash = hash(p.get("password"));
            return resp(200, true, "绑定成功", u.json());
        }
        if (op.equals("changeUserPhone")) {
            u = byPhone(phone(p.get("oldUserPhone")));
            String newPhone = phone(p.get("newUserPhone"));
            if (u == null) return resp(-100, false, "原手机号不正确", null);
            if (newPhone.isEmpty()) return resp(-100, false, "请输入新手机号", null);
            User other = byPhone(newPhone);
            if (other != null && other != u) return resp(-100, false, "此手机号已经注册", null);
            u.phone = newPhone;
            return resp(200, true, "号码更新成功", u.json());
        }
        boolean sex = op.equals("updateUserSex"), photo = op.equals("updateUserPhoto");
        boolean name = op.equals("updateUserName"), sign = op.equals("updateUserSign");
        if (!sex && !photo && !name && !sign) return null;
        if (u == null) return resp(-200, false, ERR, null);
        if (sex && !str(p, "userSex").matches("[mwn]?")) return resp(-200, false, ERR, null);
        if (photo && f.get("userPhoto") == null) return resp(-200, false, ERR, null);
        if (name && str(p, "userName").trim().isEmpty()) return resp(-200, false, ERR, null);
        if (sex) u.sex = p.get("userSex");
        if (photo) u.photo = save(f.get("userPhoto"));
        if (name) u.name = p.get("userName").trim();
        if (sign) u.sign = str(p, "userSign");
        return resp(200, true, "修改成功", u.json());
    }

    // ---------------------------------------------------------------- store helpers

    User newUser(String key, int type) {
        User u = new User();
        u.id = users.size() + 1;
        u.userKey = key;
        u.registerType = type;
        u.photo = img("avatar", "default");
        users.add(u);
        return u;
    }

    User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    User byKey(Map<String, String> p) {
        int type = num(p.get("registerType"), -1);
        for (User u : users) {
            if (u.userKey.equals(str(p, "userKey")) && (type < 0 || u.registerType == type)) return u;
        }
        return null;
    }

    User userById(int id) {
        return id >= 1 && id <= users.size() ? users.get(id - 1) : null;
    }

    User auth(Map<String, String> p) {
        User u = userById(num(p.get("userId"), -1));
        return u != null && u.userKey.equals(str(p, "userKey")) ? u : null;
    }

    Book book(int id) {
        for (Book b : books) if (b.id == id) return b;
        return null;
    }

    Map<String, Object> video(int id) {
        for (Map<String, Object> v : videos) if (v.get("id").equals(id)) return v;
        return null;
    }

    List<Object> inAssort(String assortId) {
        List<Object> list = new ArrayList<Object>();
        for (Book b : books) if (String.valueOf(b.assortId).equals(assortId)) list.add(bookJson(b));
        return list;
    }

    static Map<String, Object> bookJson(Book b) {
        return m("bookId", b.id, "bookName", b.name, "bookAuthor", b.author, "bookImageUrl", img("book", b.id),
                "bookBackgroundUrl", img("bookbg", b.id), "bookCoverUrl", img("bookcover", b.id),
                "bookDetailData", "LinZhiApp/books/bookDetailData/" + b.id, "bookTotalWord", b.total,
                "bookUploadWord", b.words.size(), "bookDescribe", b.describe, "typeId", b.assortId);
    }

    static String img(String kind, Object name) {
        return HOST + "LinZhiApp/img/" + kind + "/" + name + ".png";
    }

    static String wordImg(Book b, int i) {
        return img("word", b.id + "-" + (i + 1));
    }

    String save(Part part) {
        String ext = part.fileName.matches(".*\\.\\w{2,4}") ? part.fileName.substring(part.fileName.lastIndexOf('.')) : ".jpg";
        String path = "/LinZhiApp/upload/photo" + (uploads.size() + 1) + ext.toLowerCase();
        if (!part.type.startsWith("image/")) part.type = ext.equalsIgnoreCase(".png") ? "image/png" : "image/jpeg";
        uploads.put(path, part);
        return HOST + path.substring(1);
    }

    static List<Object> page(List<Object> all, Map<String, String> p, int defNum) {
        int page = Math.max(1, num(p.get("page"), 1)), n = num(p.get("num"), defNum);
        if (n <= 0) n = defNum;
        int from = (int) Math.min(all.size(), (long) (page - 1) * n);
        return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + n)));
    }

    static <K> Set<Integer> set(Map<K, Set<Integer>> map, K key) {
        Set<Integer> s = map.get(key);
        if (s == null) map.put(key, s = new LinkedHashSet<Integer>());
        return s;
    }

    static String str(Map<String, String> p, String k) {
        return p.get(k) == null ? "" : p.get(k);
    }

    static String phone(String s) {
        return s == null ? "" : s.replace(" ", "").trim();
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String hash(String pw) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(("linzhi:" + pw).getBytes(UTF8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) sb.append(sb.length() == 0 ? "" : sep).append(s);
        return sb.toString();
    }

    // ---------------------------------------------------------------- JSON

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> resp(int code, boolean success, String msg, Object data) {
        return m("code", code, "msg", msg, "success", success, "data", data);
    }

    static Reply json(int status, Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return new Reply(status, "application/json;charset=utf-8", sb.toString().getBytes(UTF8));
    }

    static Reply notFound() {
        return json(404, resp(404, false, "not found", null));
    }

    static void write(StringBuilder sb, Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object x : (List<?>) o) {
                sb.append(sep);
                write(sb, x);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    // ---------------------------------------------------------------- generated files

    /** A 64x64 PNG in one colour per kind of image. */
    byte[] png(String kind) throws IOException {
        // Every image URL gets a 64x64 square of one flat colour, picked only by the path's kind
        // segment, so book covers, word images, badges and avatars carry no picture, unlike the
        // real service's images.
        byte[] cached = pngs.get(kind);
        if (cached != null) return cached;
        Map<String, Integer> colours = new HashMap<String, Integer>();
        colours.put("book", 0xC8A165);
        colours.put("bookbg", 0x3C3C46);
        colours.put("bookcover", 0x8B2E2E);
        colours.put("word", 0xF2EAD8);
        colours.put("ad", 0x53C2E8);
        colours.put("badge", 0xE0B040);
        colours.put("badgegrey", 0xB0B0B0);
        colours.put("video", 0x2E6B8B);
        colours.put("videobig", 0x1F4E66);
        colours.put("avatar", 0x7FA77F);
        int rgb = colours.containsKey(kind) ? colours.get(kind) : 0xCCCCCC, size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < size; y++) {
            z.write(0);
            for (int x = 0; x < size; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(size);
        d.writeInt(size);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        pngs.put(kind, out.toByteArray());
        return pngs.get(kind);
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(UTF8);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** The update download: a small placeholder archive, not an installable APK. */
    byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("LinZhi " + app.get("versionname") + " placeholder update\n").getBytes(UTF8));
            zip.closeEntry();
            zip.close();
            apk = out.toByteArray();
        }
        return apk;
    }
}
