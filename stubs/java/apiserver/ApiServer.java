// Stands in for the app's API server: in-memory state seeded from stubs/seed.json, reached as an HTTP proxy.
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.*;

public class ApiServer {
    interface Api { Object run(JsonObject u, Map<String, String> q) throws Exception; }
    record Ok(String msg, Object data) {}
    static class Fail extends RuntimeException { Fail(String m) { super(m); } }

    private static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    public final JsonObject db;
    private final HttpServer http;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Api> a = new HashMap<>();

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(JsonParser.parseString(Files.readString(Path.of(System.getProperty("apiserver.seed", "stubs/seed.json")))).getAsJsonObject(), port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).port());
    }

    public int port() { return http.getAddress().getPort(); }

    private ApiServer(JsonObject db, int port) throws IOException {
        this.db = db;
        LocalDateTime now = LocalDateTime.now();
        for (String k : List.of("orders", "commission", "awards", "profits"))
            for (JsonElement e : db.getAsJsonArray(k)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("days_ago")) o.addProperty("created", now.minusDays(o.remove("days_ago").getAsInt()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                def(o, "img", "http://img.example/o", "title");
            }
        for (JsonElement u : db.getAsJsonObject("users").asMap().values()) {
            JsonObject in = u.getAsJsonObject().getAsJsonObject("info");
            for (JsonElement m : in.getAsJsonArray("module")) def(m, "url", "http://shop.example/", "moduleselect", "icon", "http://img.example/", "moduleselect");
            for (JsonElement m : in.getAsJsonArray("acctmodule")) def(m, "img", "http://img.example/a", "type");
        }
        for (JsonElement c : db.getAsJsonObject("goods").asMap().values())
            for (JsonElement g : c.getAsJsonArray()) def(g, "master_image", "http://img.example/g", "id", "url", "https://item.example/", "id");
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private void routes() {
        a.put("/apisc/clientVersion", (u, q) -> db.get("version"));
        a.put("/apisc/agentlogin", (u, q) -> {
            JsonObject g = agent(q.get("agentname"));
            if (!str(g, "password").equals(q.get("password"))) throw new Fail("密码错误");
            return pick(g, "id", "agentname", "name");
        });
        a.put("/apisc/findpwdbyagent", (u, q) -> new Ok("密码已发送至 " + str(agent(q.get("username")), "phone"), ""));
        a.put("/apisc/login", (u, q) -> u.get("info"));
        a.put("/apisc/userinfo", (u, q) -> u.get("info"));
        a.put("/need4/ucenterad", (u, q) -> db.get("ucenterad"));
        a.put("/need5/UpHeadPortrait", (u, q) -> {
            u.getAsJsonObject("info").addProperty("head_portrait", need(q, "headportrait"));
            return new Ok("头像修改成功", "");
        });
        a.put("/need5/upload", (u, q) -> {
            if (!q.containsKey("file")) throw new Fail("没有文件");
            String n = (files.size() + 1) + q.get("file.name").replaceAll("^[^.]*|[^.\\w]", "");
            files.put(n, q.get("file").getBytes(ISO_8859_1));
            return Map.of("string", q.get("@base") + "/uploads/" + n);
        });
        a.put("/apisc/feedback", (u, q) -> {
            db.getAsJsonArray("feedback").add(obj("username", q.get("username"), "content", need(q, "content")));
            return new Ok("提交成功", "");
        });
        a.put("/apisc/setwhere", (u, q) -> {
            u.addProperty("area", need(q, "area"));
            return new Ok("设置成功", "");
        });
        a.put("/need3/getbanner", (u, q) -> db.get("exbanner"));
        a.put("/need3/getclass", (u, q) -> db.get("classes"));
        a.put("/need3/getgoods", (u, q) -> Optional.ofNullable(db.getAsJsonObject("goods").get(q.get("classid"))).orElseGet(JsonArray::new));
        a.put("/need3/getrecommend", (u, q) -> {
            JsonArray r = new JsonArray();
            for (JsonElement c : db.getAsJsonObject("goods").asMap().values())
                for (JsonElement g : c.getAsJsonArray()) if (db.getAsJsonArray("recommend").contains(g.getAsJsonObject().get("id"))) r.add(g);
            return r;
        });
        a.put("/share/init", (u, q) -> pick(u, "share_balance"));
        a.put("/need5/gotopay", (u, q) -> {
            double m;
            try { m = Double.parseDouble(q.get("money")); } catch (Exception e) { m = 0; }
            if (!(m > 0)) throw new Fail("金额错误");
            String no = "" + System.nanoTime(), t = q.get("type"), pay;
            if ("1".equals(t)) {
                Map<String, String> w = new TreeMap<>(Map.of("appid", "wx0000000000000000", "noncestr", Long.toHexString(new Random().nextLong()),
                        "packages", "Sign=WXPay", "partnerid", "1900000000", "prepayid", "wx" + no, "timestamp", "" + System.currentTimeMillis() / 1000));
                String s = w.toString().replaceAll("[{}]", "").replace(", ", "&");
                // Real WeChat Pay signing appends the merchant key to the sorted fields before
                // hashing and upper-cases the MD5 hex; this stub hashes only the sorted fields,
                // with no key, and keeps the hex in lower case.
                w.put("sign", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
                pay = G.toJson(w);
            } else if ("2".equals(t)) pay = "out_trade_no=" + no + "&total_amount=" + q.get("money") + "&subject=Recharge";
            else throw new Fail("支付方式错误");
            db.getAsJsonArray("payments").add(obj("username", q.get("username"), "out_trade_no", no, "money", q.get("money"), "type", t));
            return Map.of("pay_data", pay);
        });
        a.put("/need5/orderdetail", (u, q) -> rows("orders", q, "title", "balance", "return_balance", "created", "img"));
        a.put("/need5/commissionrecord", (u, q) -> rows("commission", q, "username", "balance", "created"));
        a.put("/need5/upgradeaward", (u, q) -> rows("awards", q, "username", "balance", "created"));
        a.put("/need5/myprofit", (u, q) -> rows("profits", q, "pay_username", "pay_money", "reward_money", "created"));
        a.put("/api/userinfo", (u, q) -> {
            String n = q.get("username"), d = LocalDate.now().toString();
            return obj("recommend_code", str(u, "recommend_code"), "balance", str(u, "balance"), "today_ygsr", sum(n, o -> day(o).equals(d)),
                    "month_ygsr", sum(n, o -> day(o).startsWith(d.substring(0, 7))), "all_ygsr", sum(n, o -> true));
        });
        a.put("/api/incomeinfo", (u, q) -> {
            String n = q.get("username"), d = LocalDate.now().toString(), m = d.substring(0, 7), l = YearMonth.now().minusMonths(1).toString();
            Predicate<JsonObject> s = o -> o.get("settled").getAsBoolean(), td = o -> day(o).equals(d), tm = o -> day(o).startsWith(m), lm = o -> day(o).startsWith(l);
            JsonObject r = obj("all_ygsr", sum(n, o -> true), "all_jssr", sum(n, s), "all_wjs", sum(n, s.negate()), "month_jssr", sum(n, s.and(tm)),
                    "lastmonth_jssr", sum(n, s.and(lm)), "month_ygsr", sum(n, tm), "lastmonth_ygsr", sum(n, lm));
            r.add("today", obj("js_ygsr", sum(n, s.and(td)), "js_num", "" + own("orders", n).stream().filter(td).count(), "cj_ygsr", sum(n, td)));
            return r;
        });
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        try {
            URI uri = x.getRequestURI();
            String p = uri.getPath(), ct = x.getRequestHeaders().getFirst("Content-Type");
            byte[] in = x.getRequestBody().readAllBytes(), f = p.startsWith("/uploads/") ? files.get(p.substring(9)) : null;
            if (f != null) {
                send(x, 200, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(p), "application/octet-stream"), f);
                return;
            }
            if (!a.containsKey(p)) {
                send(x, 404, "text/plain", "not found".getBytes(UTF_8));
                return;
            }
            Map<String, String> q = new HashMap<>();
            form(uri.getRawQuery(), q);
            if (ct != null && ct.startsWith("multipart/")) multipart(in, ct, q);
            else form(new String(in, UTF_8), q);
            q.put("@base", uri.getHost() != null ? uri.getScheme() + "://" + uri.getRawAuthority() : "http://" + x.getRequestHeaders().getFirst("Host"));
            boolean bs = p.startsWith("/api/"), hi = bs || p.equals("/need5/upload");
            JsonObject r = new JsonObject();
            String msg = "";
            JsonElement data = new JsonPrimitive("");
            try {
                JsonElement uj = db.getAsJsonObject("users").get(String.valueOf(q.get("username")));
                if (!p.matches("/apisc/(agentlogin|findpwdbyagent|clientVersion)")) {
                    if (uj == null) throw new Fail("账号不存在");
                    if (!str(uj, "password").equals(q.get("password"))) throw new Fail("密码错误");
                }
                Object o = a.get(p).run(uj == null ? null : uj.getAsJsonObject(), q);
                if (o instanceof Ok k) {
                    msg = k.msg();
                    o = k.data();
                }
                r.addProperty("errcode", hi ? 200 : 0);
                data = G.toJsonTree(o);
            } catch (Fail e) {
                r.addProperty("errcode", hi ? 400 : 1);
                msg = e.getMessage();
            }
            r.addProperty(bs ? "msg" : "errmsg", msg);
            r.add("data", data);
            send(x, 200, "application/json;charset=utf-8", G.toJson(r).getBytes(UTF_8));
        } catch (Exception e) {
            send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
    }

    private static void form(String s, Map<String, String> q) {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static void multipart(byte[] in, String ct, Map<String, String> q) {
        for (String part : new String(in, ISO_8859_1).split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
            int i = part.indexOf("\r\n\r\n");
            String h = i < 0 ? "" : part.substring(0, i);
            Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
            if (!n.find()) continue;
            String v = part.substring(i + 4, Math.max(i + 4, part.length() - 2));
            if (f.find()) q.put(n.group(1) + ".name", f.group(1));
            else v = new String(v.getBytes(ISO_8859_1), UTF_8);
            q.put(n.group(1), v);
        }
    }

    private JsonObject agent(String name) {
        JsonElement g = db.getAsJsonObject("agents").get(String.valueOf(name));
        if (g == null) throw new Fail("账号不存在");
        return g.getAsJsonObject();
    }

    private List<JsonObject> own(String k, String who) {
        return db.getAsJsonArray(k).asList().stream().map(JsonElement::getAsJsonObject).filter(o -> str(o, "owner").equals(who)).toList();
    }

    private List<JsonObject> rows(String k, Map<String, String> q, String... f) {
        return own(k, q.get("username")).stream().map(o -> pick(o, f)).toList();
    }

    private String sum(String who, Predicate<JsonObject> p) {
        return String.format(Locale.ROOT, "%.2f", own("orders", who).stream().filter(p).mapToDouble(o -> Double.parseDouble(str(o, "return_balance"))).sum());
    }

    private static String day(JsonObject o) { return str(o, "created").substring(0, 10); }

    private static String need(Map<String, String> q, String k) {
        String v = q.get(k);
        if (v == null || v.isBlank()) throw new Fail("参数 " + k + " 不能为空");
        return v;
    }

    private static JsonObject pick(JsonObject o, String... f) {
        JsonObject r = new JsonObject();
        for (String k : f) r.add(k, o.get(k));
        return r;
    }

    private static JsonObject obj(String... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
        return r;
    }

    private static void def(JsonElement o, String... f) {
        for (int i = 0; i < f.length; i += 3) if (!o.getAsJsonObject().has(f[i])) o.getAsJsonObject().addProperty(f[i], f[i + 1] + str(o, f[i + 2]) + (f[i].equals("url") ? "" : ".png"));
    }

    private static String str(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
