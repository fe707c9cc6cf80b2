// Replacement for the app's server (BaseAction.domain), which can't be had: see the class comment.
package server;

import com.cyvadex.jinai.util.AddressData;
import com.easemob.chat.EMChatServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Replacement for the app's server (BaseAction.domain), which can't be had.
 *
 * A small working server on 127.0.0.1 that answers the paths DemoAction posts to, doing the work
 * on an in-memory store (members, sessions, codes, profiles, relations, likes, dynamics, groups,
 * gifts, coins, orders, rights...). What an operator would enter (rights and prices, gifts,
 * packages, sign-in rules, tags, topics, videos, events, ads, lists, rates) comes from
 * stubs/server/data.json; every answer is computed from the store. There is no SMS or mail
 * gateway: each code "sent" is kept in a log that {@link #lastCode(String)} reads. No payment
 * platform calls back here: orders stay unpaid unless {@link #orderPaid(int)} is called.
 * Regions are the app's own table (AddressData); chat groups are mirrored into the chat
 * stand-in (EMChatServer) the way the real server does through Easemob's REST API. Help, about,
 * the user agreement and the ranking rules are HTML pages (GET) whose text is data.json's "pages".
 * Replies are {status: 1 ok / 0 failure, msg, data}; paged data is {total, rows}.
 */
public class AppServer {

    private static AppServer instance;
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";
    private static final String FOREVER = "2099-12-31 23:59:59";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Random random = new Random();
    private HttpServer http;

    private Row data;                                           // data.json (运营数据)
    /**
     * Each table is an in-memory list of rows, and seqs holds each table's last id. Nothing is
     * written to disk, so reset() or the end of the process drops every record, and ids start
     * again at 1.
     */
    private final Map<String, List<Row>> tables = new HashMap<String, List<Row>>();
    private final Map<String, Integer> seqs = new HashMap<String, Integer>();
    private final Map<String, String[]> codes = new HashMap<String, String[]>(); // purpose:target -> code, time
    private final Map<String, String> sent = new HashMap<String, String>();       // target -> last code sent
    /**
     * Uploaded bytes stay only in this map, under the name store() gives them. No route sends them
     * back over HTTP: serve() answers only the registered routes and the pages, so file(name) is
     * the only way to read them.
     */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    // ------------------------------------------------------------------ API for tests and the start

    /** Starts the server once per class loader and points BaseAction.domain (property jinai.domain) at it. */
    public static synchronized AppServer start() {
        if (instance == null) {
            final AppServer s = new AppServer();
            s.reset();
            s.routes();
            final IOException[] error = new IOException[1];
            // started from a daemon thread, so the server's dispatcher thread is a daemon too
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Bound to the loopback address on a port the system picks (port 0), so
                        // only this device can reach the server and the port changes from run to
                        // run; url() reads the port back.
                        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                        s.http.createContext("/", new HttpHandler() {
                            public void handle(HttpExchange ex) throws IOException {
                                s.serve(ex);
                            }
                        });
                        s.http.start();
                    } catch (IOException e) {
                        error[0] = e;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (error[0] != null) throw new IllegalStateException(error[0]);
            System.setProperty("jinai.domain", s.url());
            instance = s;
        }
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Empties the store and restores the state of stubs/server/data.json. */
    public synchronized void reset() {
        tables.clear();
        seqs.clear();
        codes.clear();
        sent.clear();
        files.clear();
        EMChatServer.reset();
        File f = new File(System.getProperty("user.dir"), "stubs/server/data.json");
        try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            data = (Row) plain(JsonParser.parseReader(r));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
        for (Row m : rows(data.get("members"))) {
            Row member = newMember();
            member.putAll(m);
            insert("member", member);
        }
        for (Row g : catalog("groups")) {
            Row group = row("official", 1, "membersOnly", 0);
            group.putAll(g);
            newGroup(group);
        }
    }

    /** The last code "sent" by SMS or e-mail to this phone number or address (null if none). */
    public synchronized String lastCode(String phoneOrEmail) {
        return sent.get(phoneOrEmail);
    }

    /** Registers a member the way phone registration does (with its grant) and signs it in. */
    public synchronized Row addMember(String phone, String password, String nickname, String sex, String birthday) {
        Row m = insert("member", newMember().with("phone", phone));
        register(m, password, null);
        m.with("nickname", nickname, "sex", sex, "birthday", birthday,
                "height", "0".equals(sex) ? "170" : "160");
        return m;
    }

    /** The stored record of the member with this phone number (or null). */
    public synchronized Row member(String phone) {
        return find("member", r -> phone.equals(r.s("phone")));
    }

    public synchronized Row member(int id) {
        return byId("member", id);
    }

    /** A store table as it stands (member, relation, likepass, visit, shield, dynamic, order, trade, ...). */
    public synchronized List<Row> table(String name) {
        return t(name);
    }

    /** The payment platform's notice that an order was paid: the order's goods are delivered. */
    public synchronized void orderPaid(int orderId) {
        Row o = byId("order", orderId);
        if (o == null || o.i("status") != 0) return;
        o.put("status", 1);
        Row m = byId("member", o.i("member"));
        if (o.i("type") == 0) {
            m.put("money", m.f("money") + o.f("price"));
            m.put("sumMoney", m.f("sumMoney") + o.f("price"));
            m.put("giveMoney", m.f("giveMoney") + o.f("give"));
            m.put("sumGiveMoney", m.f("sumGiveMoney") + o.f("give"));
        } else if (o.i("type") == 2) {
            coins(m, o.i("coin"), "充值金豆");
        }
    }

    /** The bytes of an uploaded file, by the name the server gave it. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    // ------------------------------------------------------------------ store

    /** One record: a JSON-like map. */
    public static class Row extends LinkedHashMap<String, Object> {
        public Row with(Object... kv) {
            for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
            return this;
        }

        public int i(String k) {
            Object v = get(k);
            if (v instanceof Number) return ((Number) v).intValue();
            if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
            return v == null ? 0 : toInt(v.toString());
        }

        public float f(String k) {
            Object v = get(k);
            if (v instanceof Number) return ((Number) v).floatValue();
            try {
                return v == null ? 0 : Float.parseFloat(v.toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String s(String k) {
            Object v = get(k);
            return v == null ? null : v.toString();
        }

        public boolean b(String k) {
            return i(k) != 0;
        }
    }

    static Row row(Object... kv) {
        return new Row().with(kv);
    }

    static int toInt(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<Row> t(String name) {
        List<Row> l = tables.get(name);
        if (l == null) tables.put(name, l = new ArrayList<Row>());
        return l;
    }

    private Row insert(String table, Row r) {
        Integer n = seqs.get(table);
        n = n == null ? 1 : n + 1;
        seqs.put(table, n);
        r.put("id", n);
        t(table).add(r);
        return r;
    }

    private Row byId(String table, int id) {
        for (Row r : t(table)) if (r.i("id") == id) return r;
        return null;
    }

    private Row find(String table, Predicate<Row> p) {
        for (Row r : t(table)) if (p.test(r)) return r;
        return null;
    }

    private List<Row> where(String table, Predicate<Row> p) {
        List<Row> out = new ArrayList<Row>();
        for (Row r : t(table)) if (p.test(r)) out.add(r);
        return out;
    }

    private int count(String table, Predicate<Row> p) {
        return where(table, p).size();
    }

    /** newest first */
    private static List<Row> newest(List<Row> l) {
        List<Row> out = new ArrayList<Row>(l);
        Collections.reverse(out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Row> rows(Object list) {
        List<Row> out = new ArrayList<Row>();
        if (list instanceof List) for (Object o : (List<Object>) list) out.add((Row) o);
        return out;
    }

    private List<Row> catalog(String key) {
        return rows(data.get(key));
    }

    private Row item(String key, int id) {
        for (Row r : catalog(key)) if (r.i("id") == id) return r;
        return null;
    }

    private static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Row r = new Row();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) r.put(x.getKey(), plain(x.getValue()));
            return r;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<Object>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE ? (Object) (int) d : (Object) d;
        }
        return p.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    private static Date parse(String s) {
        try {
            return s == null ? null : new SimpleDateFormat(DATE).parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** epoch milliseconds of a stored date (the app reads some dates as long) */
    private static long millis(String date) {
        Date d = parse(date);
        return d == null ? 0 : d.getTime();
    }

    private static boolean future(String date) {
        Date d = parse(date);
        return d != null && d.after(new Date());
    }

    // ------------------------------------------------------------------ HTTP

    interface Handler {
        Object run(Req q);
    }

    /** A failure reply (status 0); msg is shown to the user. */
    static class Fail extends RuntimeException {
        final Object data;

        Fail(String msg) {
            this(msg, null);
        }

        Fail(String msg, Object data) {
            super(msg, null, false, false);
            this.data = data;
        }
    }

    /** A success reply with its own message. */
    static class Ok {
        final String msg;
        final Object data;

        Ok(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    static class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** One request: its form fields (url-encoded or multipart, UTF-8) and uploaded files. */
    class Req {
        final Map<String, String> p = new HashMap<String, String>();
        final Map<String, List<Upload>> uploads = new HashMap<String, List<Upload>>();

        Req(HttpExchange ex) throws IOException {
            if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
            if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) multipart(body, b.group(1));
            else form(new String(body, StandardCharsets.UTF_8));
        }

        private void form(String s) throws IOException {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, d, 0);
            while (pos >= 0) {
                int start = pos + d.length;
                if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
                start += 2;
                int next = indexOf(b, d, start);
                int head = indexOf(b, blank, start);
                if (next < 0 || head < 0 || head > next) break;
                String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
                String name = attr(headers, "name"), filename = attr(headers, "filename");
                if (name != null && filename != null) {
                    List<Upload> l = uploads.get(name);
                    if (l == null) uploads.put(name, l = new ArrayList<Upload>());
                    l.add(new Upload(filename, content));
                } else if (name != null) {
                    p.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private String attr(String headers, String key) {
            Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        /** a text field; missing, empty-after-trim or "null" give null */
        String s(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
        }

        int i(String k) {
            return toInt(s(k));
        }

        float f(String k) {
            try {
                return s(k) == null ? 0 : Float.parseFloat(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v == null) throw new Fail(msg);
            return v;
        }

        /** the signed-in member (uid + sessionid), or null */
        Row viewer() {
            Row m = byId("member", i("uid"));
            String sid = s("sessionid");
            return m != null && sid != null && sid.equals(m.s("sessionid")) ? m : null;
        }

        Row me() {
            Row m = viewer();
            if (m == null) throw new Fail("登录已失效，请重新登录");
            return m;
        }

        /** one page of a list: {total, rows}; a limit of 0 or less means all */
        Row page(List<?> all) {
            int page = Math.max(1, i("page")), limit = i("limit");
            int from = limit <= 0 ? 0 : Math.min((page - 1) * limit, all.size());
            int to = limit <= 0 ? all.size() : Math.min(from + limit, all.size());
            return row("total", all.size(), "rows", new ArrayList<Object>(all.subList(from, to)));
        }

        /** ids from a list such as "3,5" or "3, 5" */
        List<Integer> ids(String k) {
            List<Integer> out = new ArrayList<Integer>();
            if (s(k) != null) for (String x : s(k).split("[,\\s\\[\\]]+")) if (!x.isEmpty()) out.add(toInt(x));
            return out;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = from; i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().toString().replaceAll("[?#].*", "");
        Handler h = routes.get(path);
        Matcher page = Pattern.compile("/jinaiapp/systemconfig/systemConfigAction!(\\w+)\\.do").matcher(path);
        Row html;
        synchronized (this) {
            html = page.matches() ? (Row) ((Row) data.get("pages")).get(page.group(1)) : null;
        }
        if (html != null) {
            send(ex, 200, "text/html;charset=UTF-8", html(html));
            return;
        }
        Row reply;
        try {
            Req q = new Req(ex);
            if (h == null) throw new Fail("接口不存在");
            Object out;
            synchronized (this) {
                out = h.run(q);
            }
            reply = out instanceof Ok ? row("status", 1, "msg", ((Ok) out).msg, "data", ((Ok) out).data)
                    : row("status", 1, "msg", "操作成功", "data", out);
        } catch (Fail f) {
            reply = row("status", 0, "msg", f.getMessage(), "data", f.data);
        } catch (RuntimeException e) {
            reply = row("status", 0, "msg", "服务器错误：" + e);
        }
        send(ex, h == null ? 404 : 200, "application/json;charset=UTF-8", gson.toJson(reply));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** 帮助、关于、用户协议、排行规则：WebView 打开的页面，标题和段落来自 data.json 的 pages */
    private static String html(Row page) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + text(page.s("title"))
                + "</title></head><body><h3>" + text(page.s("title")) + "</h3>");
        for (Object p : (List<?>) page.get("text")) b.append("<p>").append(text(String.valueOf(p))).append("</p>");
        return b.append("</body></html>").toString();
    }

    private static String text(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    // ------------------------------------------------------------------ members

    private Row newMember() {
        return row("service", 5, "status", 1, "height", "0", "coin", 0, "giftCoin", 0, "money", 0, "giveMoney", 0,
                "sumMoney", 0, "sumGiveMoney", 0, "car", 0, "regTime", now());
    }

    /** Completes a registration: password, session, the registration grant, the inviter. */
    private void register(Row m, String password, String inviteCode) {
        Row inviter = inviteCode == null ? null : byId("member", toInt(inviteCode));
        if (inviteCode != null && (inviter == null || inviter == m)) throw new Fail("邀请码不存在");
        m.with("password", password, "sessionid", UUID.randomUUID().toString(), "lastLogin", now());
        if (m.get("condition") == null) m.put("condition", row("id", m.i("id"))); // 择偶条件：全部不限
        if (inviter != null) m.put("inviter", inviter.i("id"));
        coins(m, data.i("registerCoin"), "注册赠送");
    }

    /** Adds (or with a negative amount takes) coins and writes the trade record. */
    private void coins(Row m, int coin, String content) {
        if (coin == 0) return;
        m.put("coin", m.i("coin") + coin);
        insert("trade", row("member", m.i("id"), "coin", coin, "content", content, "balance", m.i("coin"), "date", now()));
    }

    private void pay(Row m, int coin, String content) {
        if (m.i("coin") < coin) throw new Fail("金豆不足，请先充值");
        coins(m, -coin, content);
    }

    private boolean staff(Row m) {
        return m.i("service") == 2 || m.i("service") == 3;
    }

    private boolean follows(Row from, Row to) {
        return from != null && find("relation", r -> r.i("from") == from.i("id") && r.i("to") == to.i("id")) != null;
    }

    /** either one has put the other on the blacklist */
    private boolean blocked(Row a, Row b) {
        return a != null && b != null && find("shield", r -> r.i("from") == a.i("id") && r.i("to") == b.i("id")
                || r.i("from") == b.i("id") && r.i("to") == a.i("id")) != null;
    }

    private static int age(String birthday) {
        Date d = null;
        try {
            d = birthday == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
        } catch (Exception e) {
            return 0;
        }
        if (d == null) return 0;
        Calendar b = Calendar.getInstance(), n = Calendar.getInstance();
        b.setTime(d);
        int age = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
        return Math.max(age, 0);
    }

    /** a region of the app's pickers (AddressData): a province, or a city with its province as parent */
    private static Row region(int id) {
        for (int i = 0; i < AddressData.P_ID.length; i++) {
            if (AddressData.P_ID[i] == id) return row("id", id, "text", AddressData.PROVINCES[i], "parent", row("id", 0, "text", ""));
            for (int j = 0; j < AddressData.C_ID[i].length; j++)
                if (AddressData.C_ID[i][j] == id) return row("id", id, "text", AddressData.CITIES[i][j],
                        "parent", row("id", AddressData.P_ID[i], "text", AddressData.PROVINCES[i]));
        }
        return null;
    }

    /** 0 = 不限; a province id (AddressData: xx0000) takes in its cities too */
    private static boolean inRegion(int region, int wanted) {
        return wanted <= 0 || region == wanted || wanted % 10000 == 0 && region - region % 10000 == wanted;
    }

    /** an entry of a picker list (the app's arrays.xml; ids count from 1, 0 = 不限); remark from key + "Remark" */
    private Row choice(String key, int id) {
        List<?> l = (List<?>) data.get(key), remark = (List<?>) data.get(key + "Remark");
        if (id < 1 || l == null || id > l.size()) return null;
        String text = String.valueOf(l.get(id - 1));
        return row("id", id, "text", text, "remark", remark == null ? text : String.valueOf(remark.get(id - 1)), "money", text);
    }

    private Row condition(Row c) {
        if (c == null) return null;
        return row("id", c.i("id"), "age", c.s("age") == null ? "" : c.s("age"),
                "height", c.s("height") == null ? "" : c.s("height"), "sex", c.s("sex"),
                "address", region(c.i("address")), "nativePlace", region(c.i("nativePlace")),
                "educational", choice("educational", c.i("educational")), "salary", choice("salary", c.i("salary")),
                "maritalStatus", choice("maritalStatus", c.i("maritalStatus")),
                "houseStatus", choice("houseStatus", c.i("houseStatus")), "industry", choice("industry", c.i("industry")),
                "car", c.i("car"));
    }

    /** A member as UserDetailed, as the viewer sees it (public fields; see self). */
    private Row user(Row m, Row viewer) {
        if (m == null) return null;
        final int id = m.i("id");
        return row("id", id, "nickname", m.s("nickname"), "realname", m.s("realname"), "sex", m.s("sex"),
                "age", age(m.s("birthday")), "birthday", m.s("birthday"), "height", m.s("height") == null ? "0" : m.s("height"),
                "headimg", m.s("headimg"), "work", m.s("work"), "position", m.s("position"), "school", m.s("school"),
                "qq", m.s("qq"), "monologue", m.s("monologue") == null ? "" : m.s("monologue"),
                "tag", m.s("tag") == null ? "" : m.s("tag"),
                "address", region(m.i("address")), "nativePlace", region(m.i("nativePlace")),
                "educational", choice("educational", m.i("educational")), "salary", choice("salary", m.i("salary")),
                "maritalStatus", choice("maritalStatus", m.i("maritalStatus")),
                "houseStatus", choice("houseStatus", m.i("houseStatus")), "industry", choice("industry", m.i("industry")),
                "car", m.i("car"), "service", m.i("service"), "status", m.i("status"), "coin", m.i("coin"),
                "atteCount", count("relation", r -> r.i("from") == id), "fansCount", count("relation", r -> r.i("to") == id),
                "visitorCount", count("visit", r -> r.i("to") == id), "giftCoinCount", m.i("giftCoin"),
                "attention", viewer != null && follows(viewer, m), "condition", condition((Row) m.get("condition")),
                "company", m.s("company") == null ? null : row("company", m.s("company")),
                "perVideo", perVideo(find("perVideo", r -> r.i("member") == id), viewer, false));
    }

    private List<Row> users(List<Row> members, Row viewer) {
        List<Row> out = new ArrayList<Row>();
        for (Row m : members) out.add(user(m, viewer));
        return out;
    }

    /** the member as it sees itself: with its session, rights, account and Alipay binding */
    private Row self(Row m) {
        final int id = m.i("id");
        return user(m, m).with("sessionid", m.s("sessionid"), "alipayAccount", m.s("alipayAccount"),
                "alipayName", m.s("alipayName"), "deadline", row("id", id, "dynamicDeadline", m.s("dynamicDeadline"),
                        "visitDeadline", m.s("visitDeadline"), "chatDeadline", m.s("chatDeadline")),
                "account", row("id", id, "money", m.f("money"), "giveMoney", m.f("giveMoney"),
                        "sumMoney", m.f("sumMoney"), "sumGiveMoney", m.f("sumGiveMoney")));
    }

    private Row member(Req q, String key) {
        Row m = byId("member", q.i(key));
        if (m == null) throw new Fail("该用户不存在");
        return m;
    }

    /** members that lists show to the viewer: registered, not staff, not the viewer, not blocked */
    private List<Row> others(Row viewer) {
        return where("member", m -> m.s("password") != null && m.s("nickname") != null && !staff(m)
                && (viewer == null || m.i("id") != viewer.i("id")) && !blocked(viewer, m));
    }

    private boolean opposite(Row viewer, Row m) {
        return viewer == null || viewer.s("sex") == null || !viewer.s("sex").equals(m.s("sex"));
    }

    private static boolean inRange(String range, int value) {
        if (range == null || range.isEmpty() || !range.contains("-")) return true;
        String[] ab = range.split("-", -1);
        return value >= toInt(ab[0]) && (ab[1].isEmpty() || value <= toInt(ab[1]));
    }

    /** position (1..) of the member on a same-sex list ordered by the value, 0 if not on it */
    private int rank(Row m, ToIntFunction<Row> value) {
        List<Row> l = ranking(m.s("sex"), value);
        return l.indexOf(m) + 1;
    }

    private List<Row> ranking(String sex, ToIntFunction<Row> value) {
        List<Row> l = where("member", r -> r.s("password") != null && !staff(r) && value.applyAsInt(r) > 0
                && (sex == null || sex.equals(r.s("sex"))));
        l.sort(Comparator.comparingInt(value).reversed());
        return l;
    }

    /** keeps an uploaded file under a new name (the app sends the same name, e.g. crop_cache_file.jpg, each time) */
    private String store(Upload u, Row m) {
        if (u == null) return null;
        String name = (m == null ? 0 : m.i("id")) + "_" + seqs.merge("file", 1, Integer::sum) + "_" + new File(u.name).getName();
        files.put(name, u.bytes);
        return name;
    }

    private Upload upload(Req q, String part) {
        List<Upload> l = q.uploads.get(part);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    // ------------------------------------------------------------------ codes (no SMS or mail gateway)

    private void sendCode(String purpose, String target) {
        // The code reaches no phone or mailbox. Apart from codes and sent, it only goes to
        // standard output.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + target, new String[]{code, String.valueOf(System.currentTimeMillis())});
        sent.put(target, code);
        System.out.println("[AppServer] 验证码：" + code + " -> " + target);
    }

    private void checkCode(String purpose, String target, String code) {
        String[] c = codes.get(purpose + ":" + target);
        if (c == null || code == null || !c[0].equals(code)) throw new Fail("验证码错误");
        if (System.currentTimeMillis() - Long.parseLong(c[1]) > data.i("codeMinutes") * 60000L) throw new Fail("验证码已过期，请重新获取");
        codes.remove(purpose + ":" + target);
    }

    private String phone(Req q) {
        String phone = q.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        return phone;
    }

    private Row registered(String phone) {
        return find("member", r -> phone.equals(r.s("phone")) && r.s("password") != null);
    }

    /** the company of an e-mail domain on the white list; fails with the domain as data if unknown */
    private String company(String email) {
        if (email == null || !email.matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+")) throw new Fail("邮箱格式不正确", email);
        String suffix = email.substring(email.indexOf('@') + 1).toLowerCase();
        for (Row d : catalog("emailDomains")) if (suffix.equals(d.s("suffix"))) return d.s("company");
        throw new Fail("该企业邮箱不在我们的数据库中", "@" + suffix);
    }

    private Row session(Row m, Req q) {
        m.with("sessionid", UUID.randomUUID().toString(), "lastLogin", now(), "lastip", q.s("member.lastip"),
                "channel", q.s("member.channel"), "model", q.s("member.model"),
                "systemVersion", q.s("member.systemVersion"), "version", q.s("member.version"));
        return self(m);
    }

    private Row pageUsers(Req q, List<Row> members, Row viewer) {
        Row p = q.page(members);
        p.put("rows", users(rows(p.get("rows")), viewer));
        return p;
    }

    private Row pageOf(Req q, List<Row> l, Function<Row, Object> render) {
        Row p = q.page(l);
        List<Object> out = new ArrayList<Object>();
        for (Row r : rows(p.get("rows"))) out.add(render.apply(r));
        p.put("rows", out);
        return p;
    }

    /** a relation-like record (follow, visit) as Attention */
    private Row attention(Row r, Row viewer) {
        return row("id", r.i("id"), "from", user(byId("member", r.i("from")), viewer),
                "to", user(byId("member", r.i("to")), viewer), "date", r.s("date"));
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        accountRoutes();
        memberRoutes();
        socialRoutes();
        dynamicRoutes();
        groupRoutes();
        giftRoutes();
        orderRoutes();
        squareRoutes();
    }

    /** sign-up, sign-in, codes, passwords, e-mail authentication, rights */
    private void accountRoutes() {
        on("/jinaiapp/basic/popedomAction!list.do", q -> catalog("popedom"));
        on("/jinaiapp/basic/basicDataAction!basicData.do", q -> data.get("basicData"));

        on("/jinaiapp/sms/smsCodeAction!getSmsCodeRegister.do", q -> {
            String phone = phone(q);
            if (registered(phone) != null) throw new Fail("该手机号已注册，请直接登录");
            sendCode("register", phone);
            return null;
        });
        on("/jinaiapp/sms/smsCodeAction!checkSmsCodeRegister.do", q -> {
            String phone = phone(q);
            if (registered(phone) != null) throw new Fail("该手机号已注册，请直接登录");
            checkCode("register", phone, q.s("code"));
            Row m = find("member", r -> phone.equals(r.s("phone")));
            if (m == null) m = insert("member", newMember().with("phone", phone));
            m.put("verified", true);
            return String.valueOf(m.i("id"));
        });
        on("/jinaiapp/member/memberAction!savePasswd.do", q -> {
            Row m = member(q, "member.id");
            String password = q.need("member.password", "请输入密码");
            if (!m.b("verified")) throw new Fail("请先完成验证");
            if (m.s("password") == null) register(m, password, q.s("inviteCode"));
            else m.put("password", password);
            m.remove("verified");
            return session(m, q);
        });
        on("/jinaiapp/member/detailedAction!regUpdate.do", q -> {
            Row m = member(q, "uid");
            if (m.s("password") == null) throw new Fail("请先设置密码");
            if (m.s("nickname") != null) throw new Fail("资料已经填写过了");
            String nickname = q.need("detailed.nickname", "请填写昵称");
            String sex = q.need("detailed.sex", "请选择性别");
            m.with("nickname", nickname, "sex", sex, "height", q.s("detailed.height") == null ? "0" : q.s("detailed.height"),
                    "birthday", q.s("detailed.birthday"), "work", q.s("detailed.work"));
            return self(m);
        });
        on("/jinaiapp/member/memberAction!login.do", q -> {
            String account = q.need("member.phone", "请输入手机号");
            Row m = find("member", r -> r.s("password") != null && (account.equals(r.s("phone")) || account.equals(r.s("email"))));
            if (m == null) throw new Fail("该账号不存在");
            if (!m.s("password").equals(q.s("member.password"))) throw new Fail("密码错误");
            return session(m, q);
        });
        on("/jinaiapp/member/memberAction!loginOAuth.do", q -> {
            String oauthId = q.need("oauth.oauthId", "授权失败"), platform = q.s("oauth.platform");
            Row m = find("member", r -> oauthId.equals(r.s("oauthId")) && String.valueOf(platform).equals(r.s("platform")));
            if (m == null) {
                m = insert("member", newMember().with("oauthId", oauthId, "platform", platform,
                        "nickname", q.s("oauth.member.detailed.nickname"), "headimg", q.s("oauth.member.detailed.headimg"),
                        "sex", q.s("oauth.member.detailed.sex")));
                register(m, UUID.randomUUID().toString().substring(0, 8), null);
            }
            return session(m, q);
        });
        on("/jinaiapp/member/memberAction!changePasswd.do", q -> {
            Row m = q.me();
            if (!m.s("password").equals(q.s("origPassword"))) throw new Fail("原密码错误");
            m.put("password", q.need("password", "请输入新密码"));
            return new Ok("密码修改成功", null);
        });
        on("/jinaiapp/sms/smsCodeAction!getSmsCodeForgetPassword.do", q -> {
            String phone = phone(q);
            if (registered(phone) == null) throw new Fail("该手机号尚未注册");
            sendCode("forget", phone);
            return null;
        });
        on("/jinaiapp/sms/smsCodeAction!checkSmsCode.do", q -> {
            String phone = phone(q);
            Row m = registered(phone);
            if (m == null) throw new Fail("该手机号尚未注册");
            checkCode("forget", phone, q.s("code"));
            m.put("verified", true);
            return String.valueOf(m.i("id"));
        });

        // 企业邮箱注册：邮箱验证码 -> 手机验证码 -> 设置密码
        on("/jinaiapp/member/memberAction!getEmailCode.do", q -> {
            String email = q.s("email");
            company(email);
            if (find("member", r -> email.equalsIgnoreCase(r.s("email")) && r.s("password") != null) != null)
                throw new Fail("该邮箱已注册，请直接登录");
            sendCode("email", email);
            return null;
        });
        on("/jinaiapp/member/memberAction!checkEmailCode.do", q -> {
            String email = q.need("email", "请输入邮箱");
            String company = company(email);
            checkCode("email", email, q.s("key"));
            Row m = find("member", r -> email.equalsIgnoreCase(r.s("email")) && r.s("password") == null);
            if (m == null) m = insert("member", newMember());
            m.with("email", email, "company", company == null || company.isEmpty() ? null : company, "service", 0);
            return String.valueOf(m.i("id"));
        });
        on("/jinaiapp/sms/smsCodeAction!getSmsCodeEmail.do", q -> {
            String phone = phone(q);
            member(q, "memberId");
            if (registered(phone) != null) throw new Fail("该手机号已注册");
            sendCode("emailPhone", phone);
            return null;
        });
        on("/jinaiapp/sms/smsCodeAction!checkSmsCodeEmail.do", q -> {
            String phone = phone(q);
            Row m = member(q, "memberId");
            if (registered(phone) != null) throw new Fail("该手机号已注册");
            checkCode("emailPhone", phone, q.s("code"));
            m.with("phone", phone, "verified", true);
            return null;
        });
        on("/jinaiapp/email/emailCheckAction!save.do", q -> {
            insert("emailCheck", row("suffix", q.need("emailCheck.suffix", "请输入邮箱后缀"),
                    "company", q.need("emailCheck.company", "请输入公司名称"), "phone", q.s("phone"), "date", now()));
            return new Ok("提交成功，我们会尽快处理", null);
        });

        // 企业邮箱认证
        on("/jinaiapp/member/memberAction!bindingEmailCode.do", q -> {
            Row m = q.me();
            String email = q.s("email");
            company(email);
            if (find("member", r -> r != m && email.equalsIgnoreCase(r.s("email"))) != null) throw new Fail("该邮箱已被其他账号使用");
            sendCode("bind", email);
            return null;
        });
        Handler bind = q -> {
            Row m = q.me();
            String email = q.need("email", "请输入邮箱");
            String company = company(email);
            if (find("member", r -> r != m && email.equalsIgnoreCase(r.s("email"))) != null) throw new Fail("该邮箱已被其他账号使用");
            checkCode("bind", email, q.s("key"));
            if (q.s("password") != null) m.put("password", q.s("password"));
            m.with("email", email, "company", company == null || company.isEmpty() ? null : company, "service", 0);
            return self(m).with("password", m.s("password"));
        };
        on("/jinaiapp/member/memberAction!bindingEmail.do", bind);
        on("/jinaiapp/member/memberAction!bindingEmailOauth.do", bind);
        on("/jinaiapp/member/detailedAction!saveWork.do", q -> {
            Row m = q.me();
            m.put("work", q.need("detailed.work", "请填写单位名称"));
            return null;
        });

        // 权限（金豆购买期限）
        on("/jinaiapp/member/deadlineAction!save.do", q -> {
            Row m = q.me();
            Row p = item("popedom", q.i("popedomId"));
            if (p == null) throw new Fail("该权限不存在");
            String key = p.i("type") == 1 ? "dynamicDeadline" : p.i("type") == 2 ? "visitDeadline" : "chatDeadline";
            if (FOREVER.equals(m.s(key))) throw new Fail("您已拥有该权限，无需重复购买");
            pay(m, p.i("coin"), "购买权限");
            String until = FOREVER;
            if (p.i("day") > 0) {
                Calendar c = Calendar.getInstance();
                if (future(m.s(key))) c.setTime(parse(m.s(key)));
                c.add(Calendar.DAY_OF_MONTH, p.i("day"));
                until = new SimpleDateFormat(DATE).format(c.getTime());
            }
            m.put(key, until);
            return self(m);
        });
    }

    /** member lists, profiles and their edits, photos, tags, sign-in */
    private void memberRoutes() {
        on("/jinaiapp/member/detailedAction!recommend.do", q -> {
            Row v = q.viewer();
            List<Row> l = others(v);
            l.removeIf(m -> !opposite(v, m));
            // 已认证的在前，最近登录的在前
            l.sort(Comparator.comparingInt((Row m) -> m.i("service") == 5 ? 1 : 0)
                    .thenComparing((Row m) -> String.valueOf(m.s("lastLogin")), Comparator.reverseOrder()));
            return pageUsers(q, l, v);
        });
        on("/jinaiapp/member/detailedAction!general.do", q -> {
            Row v = q.viewer();
            return pageUsers(q, newest(others(v)), v);
        });
        on("/jinaiapp/member/detailedAction!conditionSearch.do", q -> {
            Row v = q.viewer();
            List<Row> l = newest(others(v));
            String sex = q.s("condition.sex");
            int address = q.i("condition.address"), nativePlace = q.i("condition.nativePlace");
            int educational = q.i("condition.educational"), industry = q.i("condition.industry");
            l.removeIf(m -> sex != null && !sex.equals(m.s("sex")) || !inRange(q.s("condition.age"), age(m.s("birthday")))
                    || !inRange(q.s("condition.height"), toInt(m.s("height")))
                    || !inRegion(m.i("address"), address) || !inRegion(m.i("nativePlace"), nativePlace)
                    || educational > 0 && m.i("educational") < educational || industry > 0 && m.i("industry") != industry);
            return pageUsers(q, l, v);
        });
        on("/jinaiapp/member/detailedAction!nicknameSearch.do", q -> {
            Row v = q.viewer();
            String key = q.s("nickname");
            List<Row> l = others(v);
            if (key != null) l.removeIf(m -> !m.s("nickname").contains(key) && !key.equals(m.s("id")));
            return pageUsers(q, l, v);
        });
        on("/jinaiapp/member/detailedAction!findByTag.do", q -> {
            Row v = q.viewer();
            String tag = q.s("tag");
            List<Row> l = others(v);
            if (tag != null) l.removeIf(m -> !Arrays.asList(String.valueOf(m.s("tag")).split(",")).contains(tag));
            return pageUsers(q, l, v);
        });
        on("/jinaiapp/member/detailedAction!service.do", q -> {
            int service = q.i("service");
            return pageUsers(q, where("member", m -> staff(m) && m.i("service") == service && m.i("status") == 1), q.viewer());
        });
        on("/jinaiapp/member/detailedAction!invitelist.do", q -> {
            Row v = q.me();
            return pageUsers(q, newest(where("member", m -> m.i("inviter") == v.i("id"))), v);
        });
        on("/jinaiapp/member/detailedAction!popularlist.do", q -> pageUsers(q,
                ranking(q.s("sex"), m -> count("relation", r -> r.i("to") == m.i("id"))), q.viewer()));
        on("/jinaiapp/member/detailedAction!coinlist.do", q -> pageUsers(q, ranking(q.s("sex"), m -> m.i("coin")), q.viewer()));
        on("/jinaiapp/member/detailedAction!giftlist.do", q -> pageUsers(q, ranking(q.s("sex"), m -> m.i("giftCoin")), q.viewer()));
        on("/jinaiapp/member/detailedAction!rank.do", q -> {
            Row m = q.me();
            return row("popular", rank(m, r -> count("relation", x -> x.i("to") == r.i("id"))),
                    "coin", rank(m, r -> r.i("coin")), "gift", rank(m, r -> r.i("giftCoin")));
        });
        on("/jinaiapp/member/detailedAction!nearby.do", q -> {
            Row v = q.me();
            double lon = Double.parseDouble(q.need("lon", "无法获取位置")), lat = Double.parseDouble(q.need("lat", "无法获取位置"));
            v.with("lon", lon, "lat", lat);
            String sex = q.s("sex");   // the searcher's own sex: the other sex is shown
            List<Row> l = others(v);
            l.removeIf(m -> m.get("lon") == null || sex != null && sex.equals(m.s("sex")));
            Map<Row, Double> km = new IdentityHashMap<Row, Double>();
            for (Row m : l) km.put(m, distance(lat, lon, m.f("lat"), m.f("lon")));
            l.sort(Comparator.comparingDouble(km::get));
            Row p = q.page(l);
            List<Row> out = new ArrayList<Row>();
            for (Row m : rows(p.get("rows"))) out.add(user(m, v).with("distance", (int) Math.round(km.get(m) * 1000)));
            p.put("rows", out);
            return p;
        });
        on("/jinaiapp/member/detailedAction!findByToId.do", q -> {
            Row v = q.viewer();
            Row m = member(q, "toId");
            if (v != null && v != m && !staff(v)) {
                // 访客记录：同一访客只留最近一次
                t("visit").removeIf(r -> r.i("from") == v.i("id") && r.i("to") == m.i("id"));
                insert("visit", row("from", v.i("id"), "to", m.i("id"), "date", now()));
            }
            return v == m ? self(m) : user(m, v);
        });
        on("/jinaiapp/member/detailedAction!findByToIds.do", q -> {
            Row v = q.viewer();
            List<Row> l = new ArrayList<Row>();
            for (int id : q.ids("toIds")) if (byId("member", id) != null) l.add(user(byId("member", id), v));
            return l;
        });
        on("/jinaiapp/member/pushDetailedAction!list.do", q -> {
            Row v = q.me();
            List<Row> out = new ArrayList<Row>();
            for (Row r : newest(where("visit", x -> x.i("to") == v.i("id"))))
                out.add(row("desc", "TA看过你", "detailed", user(byId("member", r.i("from")), v)));
            for (Row r : newest(where("relation", x -> x.i("to") == v.i("id"))))
                out.add(row("desc", "TA关注了你", "detailed", user(byId("member", r.i("from")), v)));
            for (Row r : newest(where("likepass", x -> x.i("to") == v.i("id") && x.i("type") == 1)))
                out.add(row("desc", "TA喜欢你", "detailed", user(byId("member", r.i("from")), v)));
            return out;
        });
        on("/jinaiapp/member/detailedAction!getAlias.do", q -> {
            Row m = q.me();
            m.put("alias", "jinai_" + m.i("id"));
            return m.s("alias");
        });

        // 资料修改
        on("/jinaiapp/member/detailedAction!saveHeadimg.do", q -> {
            Row m = q.me();
            Upload u = upload(q, "file");
            if (u == null) throw new Fail("请选择头像图片");
            m.put("headimg", store(u, m));
            return m.s("headimg");
        });
        on("/jinaiapp/member/detailedAction!saveDetailed.do", q -> {
            Row m = q.me();
            String nickname = q.s("detailed.nickname");
            if (nickname != null && find("member", r -> r != m && nickname.equals(r.s("nickname"))) != null)
                throw new Fail("该昵称已被使用");
            for (String k : new String[]{"address", "nativePlace", "educational", "salary", "maritalStatus", "houseStatus", "industry"})
                if (q.i("detailed." + k + ".id") > 0) m.put(k, q.i("detailed." + k + ".id"));
            for (String k : new String[]{"height", "birthday", "position", "school", "qq", "nickname"})
                if (q.s("detailed." + k) != null) m.put(k, q.s("detailed." + k));
            m.put("car", q.i("detailed.car"));
            return self(m);
        });
        on("/jinaiapp/member/detailedAction!complete.do", q -> {
            Row m = q.me();
            for (String k : new String[]{"nativePlace", "educational", "salary", "maritalStatus", "houseStatus", "industry"})
                if (q.i("detailed." + k + ".id") > 0) m.put(k, q.i("detailed." + k + ".id"));
            for (String k : new String[]{"position", "school", "realname", "monologue", "tag"})
                if (q.s("detailed." + k) != null) m.put(k, q.s("detailed." + k));
            m.put("car", q.i("detailed.car"));
            return self(m);
        });
        on("/jinaiapp/member/detailedAction!saveMono.do", q -> {
            Row m = q.me();
            m.put("monologue", q.need("detailed.monologue", "内心独白不能为空"));
            return self(m);
        });
        on("/jinaiapp/member/detailedAction!saveTag.do", q -> {
            Row m = q.me();
            String tag = q.s("detailed.tag");
            if (tag != null && tag.split(",").length > 10) throw new Fail("标签最多10个");
            m.put("tag", tag);
            return self(m);
        });
        on("/jinaiapp/member/detailedAction!checkNickname.do", q -> {
            String nickname = q.need("detailed.nickname", "请填写昵称");
            if (find("member", r -> r.i("id") != q.i("uid") && nickname.equals(r.s("nickname"))) != null)
                throw new Fail("该昵称已被使用");
            return null;
        });
        on("/jinaiapp/member/detailedAction!checkCard.do", q -> {
            String card = q.need("detailed.card", "请填写身份证号");
            if (!card.matches("\\d{17}[\\dXx]")) throw new Fail("身份证号格式不正确");
            if (find("member", r -> r.i("id") != q.i("uid") && card.equalsIgnoreCase(r.s("card"))) != null)
                throw new Fail("该身份证号已被使用");
            Row m = member(q, "uid");
            m.put("card", card.toUpperCase());
            return null;
        });
        on("/jinaiapp/member/conditionAction!saveCondition.do", q -> {
            Row m = q.me();
            Row c = row("id", m.i("id"), "age", q.s("condition.age"), "height", q.s("condition.height"),
                    "car", q.i("condition.car"));
            for (String k : new String[]{"address", "nativePlace", "educational", "salary", "maritalStatus", "houseStatus", "industry"})
                c.put(k, q.i("condition." + k + ".id"));
            m.put("condition", c);
            return self(m);
        });
        on("/jinaiapp/sms/smsCodeAction!getSmsCodeAlipay.do", q -> {
            Row m = q.me();
            if (m.s("phone") == null) throw new Fail("请先绑定手机号");
            sendCode("alipay", m.s("phone"));
            return null;
        });
        on("/jinaiapp/member/detailedAction!bindingAlipay.do", q -> {
            Row m = q.me();
            checkCode("alipay", m.s("phone"), q.s("code"));
            m.with("alipayAccount", q.need("detailed.alipayAccount", "请填写支付宝账号"),
                    "alipayName", q.need("detailed.alipayName", "请填写真实姓名"));
            return self(m);
        });
        on("/jinaiapp/member/detailedExposeAction!save.do", q -> {
            Row m = q.me();
            Row to = member(q, "toId");
            if (find("report", r -> r.i("from") == m.i("id") && r.i("to") == to.i("id")) != null) throw new Fail("您已经举报过TA了");
            insert("report", row("from", m.i("id"), "to", to.i("id"), "reason", q.need("reason", "请选择举报原因"), "date", now()));
            return new Ok("举报成功，我们会尽快处理", null);
        });

        // 相册
        on("/jinaiapp/photo/photoAction!list.do", q -> {
            int toId = q.i("toId");
            List<Row> out = new ArrayList<Row>();
            for (Row r : where("photo", x -> x.i("member") == toId)) out.add(row("id", r.i("id"), "src", r.s("src")));
            return out;
        });
        on("/jinaiapp/photo/photoAction!save.do", q -> {
            Row m = q.me();
            Upload u = upload(q, "file");
            if (u == null) throw new Fail("请选择照片");
            Row p = insert("photo", row("member", m.i("id"), "src", store(u, m), "date", now()));
            return row("id", p.i("id"), "src", p.s("src"));
        });
        on("/jinaiapp/photo/photoAction!delete.do", q -> {
            Row m = q.me();
            if (!t("photo").removeIf(r -> r.i("id") == q.i("id") && r.i("member") == m.i("id"))) throw new Fail("照片不存在");
            return null;
        });

        // 标签
        on("/jinaiapp/tag/tagAction!list1.do", q -> {
            List<Row> out = new ArrayList<Row>();
            for (Row type : catalog("tags")) {
                List<Row> tags = new ArrayList<Row>();
                for (Object text : (List<?>) type.get("tags")) tags.add(row("text", text));
                out.add(row("type", type.s("type"), "tags", tags));
            }
            return out;
        });

        // 签到
        on("/jinaiapp/sign/signAction!sign.do", q -> {
            Row m = q.me();
            List<Row> rule = new ArrayList<Row>();
            for (Object coin : (List<?>) data.get("signRule")) rule.add(row("coin", coin));
            boolean signed = day(0).equals(m.s("signLast"));
            return row("day", signed ? m.i("signDay") : signDay(m), "sign", signed, "signRule", rule);
        });
        on("/jinaiapp/sign/signAction!save.do", q -> {
            Row m = q.me();
            if (day(0).equals(m.s("signLast"))) throw new Fail("今天已经签到过了");
            int d = signDay(m);
            coins(m, toInt(String.valueOf(((List<?>) data.get("signRule")).get(d))), "签到");
            m.with("signDay", d + 1, "signLast", day(0));
            return new Ok("签到成功", null);
        });
    }

    /** days already signed in the current run of the rule (0 after a missed day or a full run) */
    private int signDay(Row m) {
        int size = ((List<?>) data.get("signRule")).size();
        return day(-1).equals(m.s("signLast")) ? m.i("signDay") % size : 0;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.toRadians(lat2 - lat1), s = Math.toRadians(lon2 - lon1);
        double a = Math.sin(r / 2) * Math.sin(r / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(s / 2) * Math.sin(s / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** follow, visitors, blacklist, like / pass */
    private void socialRoutes() {
        on("/jinaiapp/member/relationAction!save.do", q -> {
            Row m = q.me();
            Row to = member(q, "toId");
            if (to == m) throw new Fail("不能关注自己");
            if (t("relation").removeIf(r -> r.i("from") == m.i("id") && r.i("to") == to.i("id"))) return new Ok("已取消关注", null);
            insert("relation", row("from", m.i("id"), "to", to.i("id"), "date", now()));
            return new Ok("关注成功", null);
        });
        on("/jinaiapp/member/relationAction!attentionlist.do", q -> {
            Row m = q.me();
            return pageOf(q, newest(where("relation", r -> r.i("from") == m.i("id"))), r -> attention(r, m));
        });
        on("/jinaiapp/member/relationAction!fanslist.do", q -> {
            Row m = q.me();
            return pageOf(q, newest(where("relation", r -> r.i("to") == m.i("id"))), r -> attention(r, m));
        });
        on("/jinaiapp/member/visitAction!list.do", q -> {
            Row m = q.me();
            if (!future(m.s("visitDeadline"))) throw new Fail("请先开通查看访客的权限");
            return pageOf(q, newest(where("visit", r -> r.i("to") == m.i("id"))), r -> attention(r, m));
        });
        on("/jinaiapp/member/visitAction!delete.do", q -> {
            Row m = q.me();
            List<Integer> ids = q.ids("ids");
            t("visit").removeIf(r -> r.i("to") == m.i("id") && ids.contains(r.i("id")));
            return null;
        });

        on("/jinaiapp/shield/shieldAction!save.do", q -> {
            Row m = q.me();
            Row to = member(q, "toId");
            if (to == m) throw new Fail("不能拉黑自己");
            if (find("shield", r -> r.i("from") == m.i("id") && r.i("to") == to.i("id")) == null)
                insert("shield", row("from", m.i("id"), "to", to.i("id"), "date", now()));
            return new Ok("已加入黑名单", null);
        });
        on("/jinaiapp/shield/shieldAction!list.do", q -> {
            Row m = q.me();
            return pageOf(q, newest(where("shield", r -> r.i("from") == m.i("id"))),
                    r -> row("id", r.i("id"), "to", user(byId("member", r.i("to")), m), "date", r.s("date")));
        });
        on("/jinaiapp/shield/shieldAction!delete.do", q -> {
            Row m = q.me();
            if (!t("shield").removeIf(r -> r.i("from") == m.i("id") && r.i("to") == q.i("toId"))) throw new Fail("TA不在黑名单中");
            return new Ok("已移出黑名单", null);
        });

        // 喜欢 / 不喜欢
        on("/jinaiapp/likepass/likePassAction!list.do", q -> {
            Row m = q.me();
            List<Row> l = others(m);
            l.removeIf(x -> !opposite(m, x) || find("likepass", r -> r.i("from") == m.i("id") && r.i("to") == x.i("id")) != null);
            return pageUsers(q, l, m);
        });
        on("/jinaiapp/likepass/likePassAction!save.do", q -> {
            Row m = q.me();
            Row to = member(q, "toId");
            if (to == m) throw new Fail("不能选择自己");
            t("likepass").removeIf(r -> r.i("from") == m.i("id") && r.i("to") == to.i("id"));
            insert("likepass", row("from", m.i("id"), "to", to.i("id"), "type", q.i("type") == 1 ? 1 : 0, "date", now()));
            return q.i("type") == 1 && likes(to, m) ? "1" : "0";
        });
        on("/jinaiapp/likepass/likePassAction!likedList.do", q -> {
            Row m = q.me();
            return pageUsers(q, members(newest(where("likepass", r -> r.i("to") == m.i("id") && r.i("type") == 1)), "from"), m);
        });
        on("/jinaiapp/likepass/likePassAction!likeList.do", q -> {
            Row m = q.me();
            return pageUsers(q, members(newest(where("likepass", r -> r.i("from") == m.i("id") && r.i("type") == 1)), "to"), m);
        });
        on("/jinaiapp/likepass/likePassAction!likeEachOther.do", q -> {
            Row m = q.me();
            List<Row> l = members(newest(where("likepass", r -> r.i("from") == m.i("id") && r.i("type") == 1)), "to");
            l.removeIf(x -> !likes(x, m));
            return pageUsers(q, l, m);
        });
    }

    private boolean likes(Row from, Row to) {
        return find("likepass", r -> r.i("from") == from.i("id") && r.i("to") == to.i("id") && r.i("type") == 1) != null;
    }

    private List<Row> members(List<Row> records, String key) {
        List<Row> out = new ArrayList<Row>();
        for (Row r : records) if (byId("member", r.i(key)) != null) out.add(byId("member", r.i(key)));
        return out;
    }

    // ------------------------------------------------------------------ dynamics

    private Row dynamic(Row d, Row viewer) {
        final int id = d.i("id");
        List<Row> imgs = new ArrayList<Row>();
        for (Object src : (List<?>) d.get("imgs")) imgs.add(row("src", src, "thumbnail", src));
        return row("id", id, "detailed", user(byId("member", d.i("member")), viewer), "content", d.s("content"),
                "date", millis(d.s("date")), "imgs", imgs, "praiseCount", count("praise", r -> r.i("dynamic") == id),
                "praise", viewer != null && find("praise", r -> r.i("dynamic") == id && r.i("member") == viewer.i("id")) != null,
                "commentCount", count("dynamicComment", r -> r.i("dynamic") == id), "del", d.b("del"));
    }

    private Row liveDynamic(int id) {
        Row d = byId("dynamic", id);
        if (d == null || d.b("del")) throw new Fail("该动态已被删除");
        return d;
    }

    private void news(Row from, int to, Row dynamic, int type, String content) {
        if (from.i("id") != to) insert("news", row("from", from.i("id"), "to", to, "dynamic", dynamic.i("id"),
                "type", type, "content", content, "date", now()));
    }

    private void dynamicRoutes() {
        on("/jinaiapp/dynamic/dynamicAction!list.do", q -> {
            Row v = q.viewer();
            return pageOf(q, newest(where("dynamic", d -> !d.b("del") && !blocked(v, byId("member", d.i("member"))))),
                    d -> dynamic(d, v));
        });
        on("/jinaiapp/dynamic/dynamicAction!find.do", q -> {
            Row v = q.viewer();
            int toId = q.i("toId");
            return pageOf(q, newest(where("dynamic", d -> !d.b("del") && d.i("member") == toId)), d -> dynamic(d, v));
        });
        on("/jinaiapp/dynamic/dynamicAction!publish.do", q -> {
            Row m = q.me();
            if (!future(m.s("dynamicDeadline"))) throw new Fail("请先开通发布动态的权限");
            List<Object> imgs = new ArrayList<Object>();
            List<Upload> l = q.uploads.get("files");
            if (l != null) for (Upload u : l) imgs.add(store(u, m));
            if (q.s("content") == null && imgs.isEmpty()) throw new Fail("请输入动态内容");
            Row d = insert("dynamic", row("member", m.i("id"), "content", q.s("content"), "imgs", imgs, "date", now()));
            return new Ok("发布成功", dynamic(d, m));
        });
        on("/jinaiapp/dynamic/dynamicAction!delete.do", q -> {
            Row m = q.me();
            Row d = liveDynamic(q.i("id"));
            if (d.i("member") != m.i("id")) throw new Fail("只能删除自己的动态");
            d.put("del", true);
            return new Ok("删除成功", null);
        });
        on("/jinaiapp/dynamic/dynamicPraiseAction!save.do", q -> {
            Row m = q.me();
            Row d = liveDynamic(q.i("dynamicId"));
            if (t("praise").removeIf(r -> r.i("dynamic") == d.i("id") && r.i("member") == m.i("id"))) {
                t("news").removeIf(n -> n.i("type") == 1 && n.i("from") == m.i("id") && n.i("dynamic") == d.i("id"));
                return new Ok("已取消点赞", null);
            }
            insert("praise", row("dynamic", d.i("id"), "member", m.i("id"), "date", now()));
            news(m, d.i("member"), d, 1, "赞了你");
            return new Ok("点赞成功", null);
        });
        on("/jinaiapp/dynamic/dynamicCommentAction!list.do", q -> {
            Row v = q.viewer();
            int id = q.i("dynamicId");
            return pageOf(q, where("dynamicComment", c -> c.i("dynamic") == id), c -> remark("dynamicComment", c, v, true));
        });
        on("/jinaiapp/dynamic/dynamicCommentAction!save.do", q -> {
            Row m = q.me();
            Row d = liveDynamic(q.i("dynamicComment.dynamic.id"));
            String content = q.need("dynamicComment.content", "请输入评论内容");
            Row reply = byId("dynamicComment", q.i("dynamicComment.dynamicComment.id"));
            Row c = insert("dynamicComment", row("dynamic", d.i("id"), "member", m.i("id"), "content", content,
                    "reply", reply == null ? 0 : reply.i("id"), "date", now()));
            news(m, d.i("member"), d, 0, content);
            if (reply != null && reply.i("member") != d.i("member")) news(m, reply.i("member"), d, 0, content);
            return new Ok("评论成功", remark("dynamicComment", c, m, true));
        });
        on("/jinaiapp/dynamic/dynamicCommentAction!delete.do", q -> {
            Row m = q.me();
            Row c = byId("dynamicComment", q.i("id"));
            if (c == null) throw new Fail("该评论已被删除");
            if (c.i("member") != m.i("id") && byId("dynamic", c.i("dynamic")).i("member") != m.i("id")) throw new Fail("只能删除自己的评论");
            t("dynamicComment").remove(c);
            return new Ok("删除成功", null);
        });
        on("/jinaiapp/dynamic/dynamicExposeAction!save.do", q -> {
            Row m = q.me();
            Row d = liveDynamic(q.i("dynamicId"));
            if (find("report", r -> r.i("from") == m.i("id") && r.i("dynamic") == d.i("id")) != null) throw new Fail("您已经举报过该动态了");
            insert("report", row("from", m.i("id"), "dynamic", d.i("id"), "reason", q.need("reason", "请选择举报原因"), "date", now()));
            return new Ok("举报成功，我们会尽快处理", null);
        });
        on("/jinaiapp/dynamic/dynamicNewsAction!list.do", q -> {
            Row m = q.me();
            return pageOf(q, newest(where("news", n -> n.i("to") == m.i("id"))), n -> row("id", n.i("id"),
                    "from", user(byId("member", n.i("from")), m), "dynamic", dynamic(byId("dynamic", n.i("dynamic")), m),
                    "content", n.s("content"), "date", millis(n.s("date")), "type", n.i("type")));
        });
        on("/jinaiapp/dynamic/dynamicNewsAction!delete.do", q -> {
            Row m = q.me();
            List<Integer> ids = q.ids("ids");
            t("news").removeIf(n -> n.i("to") == m.i("id") && ids.contains(n.i("id")));
            return null;
        });
    }

    // ------------------------------------------------------------------ groups

    private Row group(Row g, Row viewer) {
        final String gid = g.s("groupId");
        return row("id", g.i("id"), "groupId", gid, "name", g.s("name"), "description", g.s("description"),
                "headimg", g.s("headimg"), "membersOnly", g.i("membersOnly"), "official", g.i("official"),
                "address", g.s("address"), "addtime", g.s("addtime"), "owner", user(byId("member", g.i("owner")), viewer),
                "join", viewer != null && inGroup(gid, viewer.i("id")),
                "affiliationsCount", count("groupMember", r -> gid.equals(r.s("group"))));
    }

    private boolean inGroup(String groupId, int member) {
        return find("groupMember", r -> groupId.equals(r.s("group")) && r.i("member") == member) != null;
    }

    private Row liveGroup(String groupId) {
        Row g = find("group", r -> r.s("groupId").equals(groupId));
        if (g == null) throw new Fail("该群组不存在或已解散");
        return g;
    }

    private void join(Row g, int member) {
        if (byId("member", member) != null && !inGroup(g.s("groupId"), member)) {
            insert("groupMember", row("group", g.s("groupId"), "member", member, "addtime", now()));
            EMChatServer.addUsersToGroup(g.s("groupId"), new String[]{String.valueOf(member)});
        }
    }

    private Row newGroup(Row g) {
        insert("group", g);
        if (g.s("groupId") == null) g.put("groupId", String.valueOf(100000 + g.i("id")));
        if (g.s("addtime") == null) g.put("addtime", now());
        // 环信群组：群号即本服务器的群号，群主和成员为会员id
        EMChatServer.createGroup(g.s("groupId"), g.s("owner"), g.s("name"), g.b("membersOnly"), null);
        join(g, g.i("owner"));
        return g;
    }

    private void groupRoutes() {
        on("/jinaiapp/emchat/emGroupDetailedAction!findByOfficial.do", q -> {
            Row m = q.me();
            int official = q.i("official");
            List<Row> l = where("groupMember", r -> r.i("member") == m.i("id") && liveGroup(r.s("group")).i("official") == official);
            return pageOf(q, l, r -> row("id", r.i("id"), "emGroup", group(liveGroup(r.s("group")), m),
                    "detailed", user(m, m), "addtime", r.s("addtime")));
        });
        on("/jinaiapp/emchat/emGroupDetailedAction!list.do", q -> {
            Row v = q.viewer();
            Row g = liveGroup(q.s("groupId"));
            return pageOf(q, where("groupMember", r -> g.s("groupId").equals(r.s("group"))), r -> row("id", r.i("id"),
                    "emGroup", group(g, v), "detailed", user(byId("member", r.i("member")), v), "addtime", r.s("addtime")));
        });
        on("/jinaiapp/emchat/emGroupAction!list.do", q -> {
            Row v = q.viewer();
            int official = q.i("official");
            return pageOf(q, newest(where("group", g -> g.i("official") == official)), g -> group(g, v));
        });
        on("/jinaiapp/emchat/emGroupAction!search.do", q -> {
            Row v = q.viewer();
            String key = q.need("keyword", "请输入群名称或群号");
            return pageOf(q, where("group", g -> g.s("name").contains(key) || g.s("groupId").equals(key)), g -> group(g, v));
        });
        on("/jinaiapp/emchat/emGroupAction!findByGroupId.do", q -> group(liveGroup(q.s("groupId")), q.viewer()));
        on("/jinaiapp/emchat/emGroupAction!save.do", q -> {
            Row m = q.me();
            Row g = newGroup(row("name", q.need("emGroup.name", "请输入群名称"), "description", q.s("emGroup.description"),
                    "membersOnly", q.i("emGroup.membersOnly"), "official", 0, "owner", m.i("id"),
                    "address", q.s("emGroup.address"), "headimg", store(upload(q, "file"), m)));
            for (int id : q.ids("toIds")) join(g, id);
            return new Ok("创建成功", group(g, m));
        });
        on("/jinaiapp/emchat/emGroupAction!update.do", q -> {
            Row m = q.me();
            Row g = liveGroup(q.s("emGroup.groupId"));
            if (g.i("owner") != m.i("id")) throw new Fail("只有群主可以修改群资料");
            if (q.s("emGroup.name") != null) g.put("name", q.s("emGroup.name"));
            if (q.s("emGroup.description") != null) g.put("description", q.s("emGroup.description"));
            if (q.s("emGroup.address") != null) g.put("address", q.s("emGroup.address"));
            if (upload(q, "file") != null) g.put("headimg", store(upload(q, "file"), m));
            EMChatServer.createGroup(g.s("groupId"), g.s("owner"), g.s("name"), g.b("membersOnly"), null);
            return new Ok("修改成功", group(g, m));
        });
        on("/jinaiapp/emchat/emGroupAction!addMember.do", q -> {
            Row m = q.me();
            Row g = liveGroup(q.s("groupId"));
            List<Integer> ids = q.ids("toIds");
            boolean owner = g.i("owner") == m.i("id");
            boolean self = ids.size() == 1 && ids.get(0) == m.i("id") && g.i("membersOnly") == 0;
            if (!owner && !self && !(g.i("official") == 0 && inGroup(g.s("groupId"), m.i("id"))))
                throw new Fail(g.i("membersOnly") == 1 && ids.contains(m.i("id")) ? "该群需要群主同意才能加入" : "您没有邀请成员的权限");
            for (int id : ids) join(g, id);
            return new Ok("添加成功", null);
        });
        on("/jinaiapp/emchat/emGroupAction!delMember.do", q -> {
            Row m = q.me();
            Row g = liveGroup(q.s("groupId"));
            if (g.i("owner") != m.i("id")) throw new Fail("只有群主可以移除成员");
            List<Integer> ids = q.ids("toIds");
            t("groupMember").removeIf(r -> g.s("groupId").equals(r.s("group")) && ids.contains(r.i("member")) && r.i("member") != m.i("id"));
            for (int id : ids) if (id != m.i("id")) EMChatServer.removeUserFromGroup(g.s("groupId"), String.valueOf(id));
            return new Ok("移除成功", null);
        });
        on("/jinaiapp/emchat/emGroupAction!delete.do", q -> {
            Row m = q.me();
            Row g = liveGroup(q.s("groupId"));
            if (g.i("owner") != m.i("id")) throw new Fail("只有群主可以解散群");
            t("groupMember").removeIf(r -> g.s("groupId").equals(r.s("group")));
            t("group").remove(g);
            EMChatServer.deleteGroup(g.s("groupId"));
            return new Ok("群已解散", null);
        });
        on("/jinaiapp/emchat/emGroupAction!leaveGroup.do", q -> {
            Row m = q.me();
            Row g = liveGroup(q.s("groupId"));
            if (g.i("owner") == m.i("id")) throw new Fail("群主不能退出群，可以解散群");
            if (!t("groupMember").removeIf(r -> g.s("groupId").equals(r.s("group")) && r.i("member") == m.i("id")))
                throw new Fail("您不在该群中");
            EMChatServer.removeUserFromGroup(g.s("groupId"), String.valueOf(m.i("id")));
            return new Ok("已退出该群", null);
        });
    }

    // ------------------------------------------------------------------ gifts

    private Row giftGive(Row g, Row viewer) {
        return row("id", g.i("id"), "from", user(byId("member", g.i("from")), viewer), "to", user(byId("member", g.i("to")), viewer),
                "gift", item("gifts", g.i("gift")), "date", g.s("date"));
    }

    private Row withdraw(Row w) {
        return row("id", w.i("id"), "money", w.f("money"), "status", w.i("status"), "date", w.s("date"),
                "alipayAccount", w.s("alipayAccount"), "alipayName", w.s("alipayName"));
    }

    private void giftRoutes() {
        on("/jinaiapp/gift/giftAction!list.do", q -> {
            int flag = q.i("flag");
            List<Row> l = catalog("gifts");
            l.removeIf(g -> g.get("flag") != null && g.i("flag") != flag);
            return row("rows", l);
        });
        on("/jinaiapp/gift/giftGiveAction!save.do", q -> {
            Row m = q.me();
            Row to = member(q, "giftGive.to.id");
            Row gift = item("gifts", q.i("giftGive.gift.id"));
            if (gift == null) throw new Fail("该礼物已下架");
            if (to == m) throw new Fail("不能给自己送礼物");
            if (gift.i("type") == 1 && to.i("service") == 5) throw new Fail("对方尚未认证，不能接收该礼物");
            pay(m, gift.i("coin"), "赠送礼物：" + gift.s("name"));
            to.put("giftCoin", to.i("giftCoin") + gift.i("coin"));
            insert("gift", row("from", m.i("id"), "to", to.i("id"), "gift", gift.i("id"), "date", now()));
            return new Ok("赠送成功", null);
        });
        on("/jinaiapp/gift/giftGiveAction!list.do", q -> {
            Row m = q.me();
            return pageOf(q, newest(where("gift", g -> g.i("to") == m.i("id"))), g -> giftGive(g, m));
        });
        on("/jinaiapp/gift/giftGiveAction!presentlist.do", q -> {
            Row m = q.me();
            return pageOf(q, newest(where("gift", g -> g.i("from") == m.i("id"))), g -> giftGive(g, m));
        });
        on("/jinaiapp/gift/giftGiveAction!mygifts.do", q -> {
            int id = q.i("detailedId");
            Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
            for (Row g : newest(where("gift", g -> g.i("to") == id))) counts.merge(g.i("gift"), 1, Integer::sum);
            List<Row> out = new ArrayList<Row>();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) out.add(row("gift", item("gifts", e.getKey()), "count", e.getValue()));
            return out;
        });
        on("/jinaiapp/gift/giftGiveAction!withdrawlist.do", q -> {
            Row m = q.me();
            return pageOf(q, newest(where("gift", g -> g.i("to") == m.i("id") && g.i("withdraw") == 0
                    && item("gifts", g.i("gift")).i("type") == 1)), g -> giftGive(g, m));
        });
        on("/jinaiapp/gift/withdrawAction!save.do", q -> {
            Row m = q.me();
            if (m.s("alipayAccount") == null) throw new Fail("请先绑定支付宝账号");
            List<Row> gives = new ArrayList<Row>();
            for (int id : q.ids("giftGiveIds")) {
                Row g = byId("gift", id);
                if (g == null || g.i("to") != m.i("id") || g.i("withdraw") != 0 || item("gifts", g.i("gift")).i("type") != 1)
                    throw new Fail("所选礼物不可提现");
                gives.add(g);
            }
            if (gives.isEmpty()) throw new Fail("请选择要提现的礼物");
            Row basic = (Row) data.get("basicData");
            float coin = 0;
            for (Row g : gives) coin += item("gifts", g.i("gift")).i("coin");
            float money = coin / basic.i("coinRate") * basic.i("withdrawRate") / 100;
            if (money < basic.i("withdrawAmount")) throw new Fail(basic.i("withdrawAmount") + "元起提");
            Row w = insert("withdraw", row("member", m.i("id"), "money", money, "status", 0, "date", now(),
                    "alipayAccount", m.s("alipayAccount"), "alipayName", m.s("alipayName")));
            for (Row g : gives) {
                g.put("withdraw", w.i("id"));
                insert("withdrawGift", row("gift", g.i("id"), "withdraw", w.i("id")));
            }
            return new Ok("提现申请已提交", withdraw(w));
        });
        on("/jinaiapp/gift/withdrawGiftGiveAction!list.do", q -> {
            Row m = q.me();
            return pageOf(q, newest(where("withdrawGift", r -> byId("withdraw", r.i("withdraw")).i("member") == m.i("id"))),
                    r -> row("id", r.i("id"), "giftGive", giftGive(byId("gift", r.i("gift")), m),
                            "withdraw", withdraw(byId("withdraw", r.i("withdraw")))));
        });
    }

    // ------------------------------------------------------------------ orders, coins, events

    private Row order(Row o) {
        return row("id", o.i("id"), "type", o.i("type"), "entityId", o.i("entityId"), "price", o.f("price"),
                "content", o.s("content"), "status", o.i("status"), "addTime", o.s("addTime"));
    }

    private Row unpaid(Req q) {
        Row m = q.me();
        Row o = byId("order", q.i("id"));
        if (o == null || o.i("member") != m.i("id")) throw new Fail("订单不存在");
        if (o.i("status") != 0) throw new Fail(o.i("status") == 1 ? "该订单已支付" : "该订单已取消");
        return o;
    }

    private boolean enrolled(int event, int member) {
        return find("order", o -> o.i("type") == 1 && o.i("entityId") == event && o.i("member") == member && o.i("status") != 2) != null;
    }

    private Row event(Row e, Row viewer) {
        final int id = e.i("id");
        List<Row> l = members(where("order", o -> o.i("type") == 1 && o.i("entityId") == id && o.i("status") != 2), "member");
        Date deadline = parse(e.s("deadline")), date = parse(e.s("date"));
        int status = deadline != null && deadline.after(new Date()) ? 1 : date != null && date.before(new Date()) ? 2 : 3;
        Row out = new Row();
        out.putAll(e);
        return out.with("man", l.stream().filter(m -> "0".equals(m.s("sex"))).count(),
                "woman", l.stream().filter(m -> "1".equals(m.s("sex"))).count(), "status", status,
                "enroll", viewer != null && enrolled(id, viewer.i("id")));
    }

    private Row createOrder(Row m, int type, int entity, float price) {
        Row o = row("member", m.i("id"), "type", type, "entityId", entity, "status", 0, "addTime", now());
        if (type == 0) {
            Row p = entity > 0 ? item("rechargeMoney", entity) : row("money", price, "giveMoney", 0);
            if (p == null || p.f("money") <= 0) throw new Fail("请选择充值金额");
            o.with("price", p.f("money"), "give", p.f("giveMoney"), "content", "账户充值" + p.s("money") + "元");
        } else if (type == 1) {
            Row e = item("offlineEvents", entity);
            if (e == null) throw new Fail("该活动不存在");
            if (event(e, m).i("status") != 1) throw new Fail("该活动报名已结束");
            if (enrolled(entity, m.i("id"))) throw new Fail("您已报名该活动");
            o.with("price", e.f("price"), "content", "活动报名：" + e.s("title"));
            if (e.f("price") <= 0) o.put("status", 1);
        } else if (type == 2) {
            Row p = item("coinPrice", entity);
            if (p == null) throw new Fail("请选择金豆套餐");
            o.with("price", p.f("price"), "coin", p.i("count") + p.i("give"), "content", "购买" + p.i("count") + "金豆");
        } else {
            throw new Fail("订单类型错误");
        }
        return insert("order", o);
    }

    private void orderRoutes() {
        on("/jinaiapp/basic/rechargeMoneyAction!list.do", q -> row("rows", catalog("rechargeMoney")));
        on("/jinaiapp/basic/coinPriceAction!list.do", q -> row("rows", catalog("coinPrice")));
        on("/jinaiapp/order/orderAction!create.do", q -> {
            Row m = q.me();
            return new Ok("下单成功", order(createOrder(m, q.i("order.type"), q.i("order.entityId"), q.f("order.price"))));
        });
        on("/jinaiapp/order/orderAction!list.do", q -> {
            Row m = q.me();
            return pageOf(q, newest(where("order", o -> o.i("member") == m.i("id"))), this::order);
        });
        on("/jinaiapp/order/orderAction!cancel.do", q -> {
            unpaid(q).put("status", 2);
            return new Ok("订单已取消", null);
        });
        on("/jinaiapp/order/orderAction!toPayAlipay.do", q -> {
            Row o = unpaid(q);
            Row a = (Row) data.get("alipay");
            return "partner=\"" + a.s("partner") + "\"&seller_id=\"" + a.s("seller") + "\"&out_trade_no=\"" + o.i("id")
                    + "\"&subject=\"" + o.s("content") + "\"&body=\"" + o.s("content") + "\"&total_fee=\""
                    + String.format("%.2f", o.f("price")) + "\"&notify_url=\"" + a.s("notifyUrl")
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        });
        on("/jinaiapp/order/orderAction!toPayWeixin.do", q -> {
            Row o = unpaid(q);
            Row w = (Row) data.get("weixin");
            // prepayid is built from the order id ("wx" plus ten digits, so order 42 gives
            // wx0000000042) rather than issued by WeChat Pay's unified-order API, which is where a
            // real prepay id comes from. Nothing here is sent to WeChat.
            Row p = row("appid", w.s("appid"), "noncestr", md5(UUID.randomUUID().toString()), "package", "Sign=WXPay",
                    "partnerid", w.s("partnerid"), "prepayid", "wx" + String.format("%010d", o.i("id")),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            String sign = md5(p.entrySet().stream().sorted(Map.Entry.comparingByKey()).map(e -> e.getKey() + "=" + e.getValue())
                    .collect(Collectors.joining("&")) + "&key=" + w.s("key")).toUpperCase();
            return row("appid", p.s("appid"), "partnerid", p.s("partnerid"), "prepayid", p.s("prepayid"),
                    "packageValue", p.s("package"), "noncestr", p.s("noncestr"), "timestamp", p.s("timestamp"), "sign", sign);
        });
        // 余额支付：带订单id和支付密码（没有另设支付密码之处，即登录密码），付这笔待付款的非充值订单，先用赠送余额
        on("/jinaiapp/order/orderAction!accountPay.do", q -> {
            Row m = q.me();
            if (!q.need("password", "请输入支付密码").equals(m.s("password"))) throw new Fail("支付密码错误");
            Row o = unpaid(q);
            if (o.i("type") == 0) throw new Fail("充值订单不能用余额支付");
            float give = Math.min(m.f("giveMoney"), o.f("price"));
            if (m.f("money") + m.f("giveMoney") < o.f("price")) throw new Fail("余额不足，请先充值");
            m.put("giveMoney", m.f("giveMoney") - give);
            m.put("money", m.f("money") - (o.f("price") - give));
            orderPaid(o.i("id"));
            return new Ok("支付成功", null);
        });
        on("/jinaiapp/order/coinRecordAction!list.do", q -> {
            Row m = q.me();
            return pageOf(q, newest(where("trade", r -> r.i("member") == m.i("id"))), r -> row("id", r.i("id"),
                    "coin", r.i("coin"), "content", r.s("content"), "balance", r.i("balance"), "date", r.s("date")));
        });

        on("/jinaiapp/event/offlineEventAction!list.do", q -> {
            Row v = q.viewer();
            return pageOf(q, catalog("offlineEvents"), e -> event(e, v));
        });
        on("/jinaiapp/event/offlineEventAction!find.do", q -> {
            Row e = item("offlineEvents", q.i("id"));
            if (e == null) throw new Fail("该活动不存在");
            return event(e, q.viewer());
        });
        on("/jinaiapp/event/offlineEventOrderAction!list.do", q -> {
            Row v = q.viewer();
            int id = q.i("offlineEventId");
            return pageUsers(q, members(where("order", o -> o.i("type") == 1 && o.i("entityId") == id && o.i("status") != 2), "member"), v);
        });
        on("/jinaiapp/event/offlineEventOrderAction!save.do", q -> {
            Row m = q.me();
            Row e = item("offlineEvents", q.i("offlineEventId"));
            createOrder(m, 1, q.i("offlineEventId"), e == null ? 0 : e.f("price"));
            return new Ok("报名成功", null);
        });
    }

    // ------------------------------------------------------------------ square: topics, videos, feedback, ads

    /** a comment (dynamic, video, personal video, topic); its reply target sits under the table's name */
    private Row remark(String table, Row c, Row viewer, boolean withReply) {
        Row reply = withReply && c.i("reply") > 0 ? byId(table, c.i("reply")) : null;
        return row("id", c.i("id"), "detailed", user(byId("member", c.i("member")), viewer), "content", c.s("content"),
                "date", "topicComment".equals(table) ? c.s("date") : (Object) millis(c.s("date")), table, reply == null ? null : remark(table, reply, viewer, false));
    }

    /**
     * list / save / delete of one kind of comment. owner checks the target exists and gives its
     * owner's id (who may also delete its comments), 0 for the operator's content.
     */
    private void remarkRoutes(String base, String table, String target, String listKey, Function<Integer, Integer> owner) {
        on(base + "!list.do", q -> {
            Row v = q.viewer();
            int id = q.i(listKey);
            owner.apply(id);
            return pageOf(q, newest(where(table, c -> c.i("target") == id)), c -> remark(table, c, v, true));
        });
        on(base + "!save.do", q -> {
            Row m = q.me();
            int id = q.i(table + "." + target + ".id");
            owner.apply(id);
            Row reply = byId(table, q.i(table + "." + table + ".id"));
            Row c = insert(table, row("target", id, "member", m.i("id"), "content", q.need(table + ".content", "请输入评论内容"),
                    "reply", reply == null ? 0 : reply.i("id"), "date", now()));
            return new Ok("评论成功", remark(table, c, m, true));
        });
        on(base + "!delete.do", q -> {
            Row m = q.me();
            Row c = byId(table, q.i("id"));
            if (c == null) throw new Fail("该评论已被删除");
            if (c.i("member") != m.i("id") && owner.apply(c.i("target")) != m.i("id")) throw new Fail("只能删除自己的评论");
            t(table).remove(c);
            return new Ok("删除成功", null);
        });
    }

    private Row video(Row v, Row viewer) {
        final int id = v.i("id");
        Row out = new Row();
        out.putAll(v);
        return out.with("date", millis(v.s("date")), "playCount", v.i("playCount") + count("videoPlay", r -> r.i("video") == id),
                "praiseCount", count("videoPraise", r -> r.i("video") == id),
                "commentCount", count("videoComment", r -> r.i("target") == id),
                "praise", viewer != null && find("videoPraise", r -> r.i("video") == id && r.i("member") == viewer.i("id")) != null);
    }

    private Row perVideo(Row v, Row viewer, boolean withAuthor) {
        if (v == null) return null;
        final int id = v.i("id");
        return row("id", id, "detailed", withAuthor ? user(byId("member", v.i("member")), viewer) : null,
                "img", v.s("img"), "src", v.s("src"), "date", millis(v.s("date")), "playCount", v.i("playCount"),
                "praiseCount", count("perVideoPraise", r -> r.i("video") == id),
                "commentCount", count("perVideoComment", r -> r.i("target") == id),
                "praise", viewer != null && find("perVideoPraise", r -> r.i("video") == id && r.i("member") == viewer.i("id")) != null);
    }

    private Row topic(Row tp) {
        final int id = tp.i("id");
        Row out = new Row();
        out.putAll(tp);
        return out.with("commentCount", count("topicComment", r -> r.i("target") == id));
    }

    private Row livePerVideo(int id) {
        Row v = byId("perVideo", id);
        if (v == null) throw new Fail("该视频已被删除");
        return v;
    }

    private void squareRoutes() {
        on("/jinaiapp/basic/basicDataAction!joinCount.do", q -> row(
                "champion", count("member", m -> m.s("password") != null && !staff(m)),
                "topic", t("topicComment").size(),
                "offlineEvent", count("order", o -> o.i("type") == 1 && o.i("status") != 2),
                "video", t("videoPlay").size() + t("perVideo").size(),
                "likePass", t("likepass").size(), "opinion", t("opinion").size()));

        on("/jinaiapp/topic/topicAction!list.do", q -> pageOf(q, catalog("topics"), this::topic));
        on("/jinaiapp/topic/topicAction!findById.do", q -> {
            Row tp = item("topics", q.i("id"));
            if (tp == null) throw new Fail("该话题不存在");
            return topic(tp);
        });
        remarkRoutes("/jinaiapp/topic/topicCommentAction", "topicComment", "topic", "topicId", id -> {
            if (item("topics", id) == null) throw new Fail("该话题不存在");
            return 0;
        });

        on("/jinaiapp/video/videoAction!list.do", q -> {
            Row v = q.viewer();
            return pageOf(q, newest(catalog("videos")), x -> video(x, v));
        });
        on("/jinaiapp/video/videoAction!play.do", q -> {
            if (item("videos", q.i("id")) == null) throw new Fail("该视频不存在");
            insert("videoPlay", row("video", q.i("id"), "date", now()));
            return null;
        });
        on("/jinaiapp/video/dynamicPraiseAction!save.do", q -> {
            Row m = q.me();
            int id = q.i("videoId");
            if (item("videos", id) == null) throw new Fail("该视频不存在");
            if (t("videoPraise").removeIf(r -> r.i("video") == id && r.i("member") == m.i("id"))) return new Ok("已取消点赞", null);
            insert("videoPraise", row("video", id, "member", m.i("id"), "date", now()));
            return new Ok("点赞成功", null);
        });
        remarkRoutes("/jinaiapp/video/videoCommentAction", "videoComment", "video", "videoId", id -> {
            if (item("videos", id) == null) throw new Fail("该视频不存在");
            return 0;
        });

        on("/jinaiapp/pervideo/perVideoAction!list.do", q -> {
            Row v = q.viewer();
            return pageOf(q, newest(t("perVideo")), x -> perVideo(x, v, true));
        });
        on("/jinaiapp/pervideo/perVideoAction!findById.do", q -> perVideo(livePerVideo(q.i("id")), q.viewer(), true));
        on("/jinaiapp/pervideo/perVideoAction!save.do", q -> {
            Row m = q.me();
            Upload img = upload(q, "img"), video = upload(q, "video");
            if (video == null) throw new Fail("请选择视频");
            t("perVideo").removeIf(r -> r.i("member") == m.i("id"));
            Row v = insert("perVideo", row("member", m.i("id"), "img", store(img, m), "src", store(video, m),
                    "date", now(), "playCount", 0));
            return new Ok("上传成功", perVideo(v, m, true));
        });
        on("/jinaiapp/pervideo/perVideoAction!delete.do", q -> {
            Row m = q.me();
            if (!t("perVideo").removeIf(r -> r.i("member") == m.i("id"))) throw new Fail("您还没有上传视频");
            return new Ok("删除成功", null);
        });
        on("/jinaiapp/pervideo/perVideoAction!play.do", q -> {
            Row v = livePerVideo(q.i("id"));
            v.put("playCount", v.i("playCount") + 1);
            return null;
        });
        on("/jinaiapp/pervideo/perVideoPraiseAction!save.do", q -> {
            Row m = q.me();
            Row v = livePerVideo(q.i("videoId"));
            if (t("perVideoPraise").removeIf(r -> r.i("video") == v.i("id") && r.i("member") == m.i("id"))) return new Ok("已取消点赞", null);
            insert("perVideoPraise", row("video", v.i("id"), "member", m.i("id"), "date", now()));
            return new Ok("点赞成功", null);
        });
        remarkRoutes("/jinaiapp/pervideo/perVideoCommentAction", "perVideoComment", "perVideo", "videoId",
                id -> livePerVideo(id).i("member"));

        on("/jinaiapp/opinion/opinionAction!rewardInstruct.do", q -> data.s("feedbackReward"));
        on("/jinaiapp/opinion/opinionAction!save.do", q -> {
            Row m = q.me();
            insert("opinion", row("member", m.i("id"), "content", q.need("opinion.content", "请输入反馈内容"),
                    "model", q.s("opinion.model"), "version", q.s("opinion.version"),
                    "systemVersion", q.s("opinion.systemVersion"), "date", now()));
            return new Ok("感谢您的反馈", null);
        });
        on("/jinaiapp/ad/adViewAction!get.do", q -> {
            for (Row ad : catalog("ads")) if (ad.b("popup")) return ad;
            return null;
        });
        on("/jinaiapp/ad/adAction!list.do", q -> {
            List<Row> l = catalog("ads");
            l.removeIf(ad -> ad.b("popup"));
            return l;
        });
        on("/jinaiapp/version/versionAction!find.do", q -> data.get("version"));
    }
}
