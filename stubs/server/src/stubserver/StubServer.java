/*
 * Stand-in for the app's backend server (RetrofitManager.BASE_URL): app info, price config,
 * sign-in (account and password in a POST form), points, Word/Excel/PPT to PDF by Debian's
 * LibreOffice (soffice) and payment orders that are never paid. Accounts live in memory; the app
 * list and prices come from data.json (re-read on every request, so editing the version there
 * offers a newer release).
 * The first entry of "apps" in data.json is this app.
 *
 * Run (from the checkout, see README.md):
 *   java -cp target/test-classes:gson-2.8.5.jar stubserver.StubServer <port> [data.json]
 * The data file: second argument, else system property "stubserver.data", else
 * stubs/server/data.json relative to the working directory. Binds 127.0.0.1.
 * In-process (tests): StubServer s = StubServer.start(0); s.port(); ... s.stop();
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    /** An account; serialized as the app's User (pwd and uses are transient). */
    static class Account {
        int dbid;
        String name;
        String head = "";
        int remaind_times = 0;
        long expiration_time = 0;
        transient String pwd;
        transient Map<Integer, Integer> uses = new HashMap<>();
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Path mData;
    private final Path mWork;
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final AtomicInteger mOrders = new AtomicInteger();

    private StubServer(int port, Path data) throws IOException {
        mData = data;
        readData(); // fail now if the data file is missing or broken
        mWork = Files.createTempDirectory("stubserver");
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public static StubServer start(int port) throws IOException {
        return start(port, System.getProperty("stubserver.data", "stubs/server/data.json"));
    }

    /** port 0 picks a free port (see port()). */
    public static StubServer start(int port, String dataPath) throws IOException {
        return new StubServer(port, Paths.get(dataPath));
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
        deleteTree(mWork);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = args.length > 1 ? start(Integer.parseInt(args[0]), args[1]) : start(Integer.parseInt(args[0]));
        System.out.println("StubServer on http://127.0.0.1:" + s.port() + "/ data " + s.mData.toAbsolutePath());
    }

    private void handle(HttpExchange ex) throws Exception {
        // the raw request target, without the query and leading slashes
        String path = ex.getRequestURI().toString().replaceFirst("\\?.*", "").replaceFirst("^/+", "");
        if (path.startsWith("exportfile/")) {
            exportFile(ex, path.substring("exportfile/".length()));
            return;
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String s = path.isEmpty() ? q.getOrDefault("s", "") : "";
        switch (s) {
            case "getappinfo": json(ex, readData().get("apps")); break;
            case "getpdfmasterconfig": json(ex, readData().get("configs")); break;
            case "loginsc": {
                // 账号密码只从 POST 表单读取
                Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                json(ex, login(form.get("acc"), form.get("pwd")));
                break;
            }
            case "getuser": json(ex, account(q)); break;
            case "Pdfmaster": json(ex, use(account(q), Integer.parseInt(q.get("type")), Integer.parseInt(q.get("times")))); break;
            case "upload": upload(ex); break;
            case "alipay": alipay(ex, q); break;
            case "wxpay": wxpay(ex, q); break;
            default: send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private JsonObject readData() throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(mData), StandardCharsets.UTF_8), JsonObject.class);
    }

    // 首次登录即注册（本应用 openregister 为 1 时）；密码错误返回 null
    private synchronized Account login(String acc, String pwd) throws IOException {
        if (acc == null || acc.isEmpty() || pwd == null) return null;
        Account a = mAccounts.get(acc);
        if (a == null) {
            JsonObject app = readData().getAsJsonArray("apps").get(0).getAsJsonObject();
            if (app.get("openregister").getAsInt() != 1) return null;
            a = new Account();
            a.dbid = mAccounts.size() + 1;
            a.name = acc;
            a.pwd = pwd;
            mAccounts.put(acc, a);
        }
        return a.pwd.equals(pwd) ? a : null;
    }

    private synchronized Account account(Map<String, String> q) {
        for (Account a : mAccounts.values()) {
            if (String.valueOf(a.dbid).equals(q.get("dbid"))) return a;
        }
        return null;
    }

    // 记录工具使用次数，保存客户端发来的点券余额
    private synchronized Account use(Account a, int type, int times) {
        if (a != null) {
            a.uses.merge(type, 1, Integer::sum);
            a.remaind_times = times;
        }
        return a;
    }

    private JsonObject plan(Map<String, String> q) throws IOException {
        for (JsonElement e : readData().getAsJsonArray("configs")) {
            if (String.valueOf(e.getAsJsonObject().get("id").getAsInt()).equals(q.get("type"))) return e.getAsJsonObject();
        }
        return null;
    }

    // 支付宝订单串（Call<String> 需要 JSON 字符串）；无人回调，永不到账
    private void alipay(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject plan = plan(q);
        if (account(q) == null || plan == null) { send(ex, 404, "text/plain", new byte[0]); return; }
        int type = plan.get("id").getAsInt();
        String order = "out_trade_no=" + orderNo(q) + "&total_amount=" + plan.get("value1").getAsInt() + ".00"
                + "&subject=" + plan.get("value2").getAsInt() + (type < 3 ? "点券" : "天会员")
                + "&dbid=" + q.get("dbid") + "&type=" + type + "&app=" + q.get("app");
        json(ex, order);
    }

    // 微信支付参数，PersonFragment 读取 appid, partnerid, prepayid, noncestr, timestamp, sign
    private void wxpay(HttpExchange ex, Map<String, String> q) throws Exception {
        JsonObject plan = plan(q);
        if (account(q) == null || plan == null) { send(ex, 404, "text/plain", new byte[0]); return; }
        JsonObject o = new JsonObject();
        o.addProperty("appid", "stub_wx_" + q.get("app"));
        o.addProperty("partnerid", "stubpartner");
        o.addProperty("prepayid", "wx" + orderNo(q) + "_" + plan.get("value1").getAsInt());
        o.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String signed = "appid=" + o.get("appid").getAsString() + "&noncestr=" + o.get("noncestr").getAsString()
                + "&package=Sign=WXPay&partnerid=" + o.get("partnerid").getAsString()
                + "&prepayid=" + o.get("prepayid").getAsString() + "&timestamp=" + o.get("timestamp").getAsString();
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        o.addProperty("sign", sign.toString());
        json(ex, o);
    }

    private String orderNo(Map<String, String> q) {
        return "sc" + System.currentTimeMillis() + "_" + q.get("dbid") + "_" + q.get("type") + "_" + mOrders.incrementAndGet();
    }

    // multipart: dbid, filename, file；用 LibreOffice 转成 PDF，返回 {"file": name}
    private void upload(HttpExchange ex) throws Exception {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!m.find()) { send(ex, 400, "text/plain", new byte[0]); return; }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + m.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || name.start() > end) continue;
            String content = part.substring(end + 4);
            parts.put(name.group(1), content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
        }
        if (!parts.containsKey("file")) { send(ex, 400, "text/plain", new byte[0]); return; }
        String filename = new String(parts.getOrDefault("filename", "").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        Matcher ext = Pattern.compile("\\.([A-Za-z0-9]+)$").matcher(filename);
        Path in = Files.createTempFile(mWork, "up", ext.find() ? "." + ext.group(1).toLowerCase() : ".bin");
        Files.write(in, parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
        String base = in.getFileName().toString();
        Path out = mWork.resolve(base.substring(0, base.lastIndexOf('.')) + ".pdf");
        Path profile = Files.createTempDirectory(mWork, "lo");
        boolean done;
        try {
            Process p = new ProcessBuilder("soffice", "-env:UserInstallation=" + profile.toUri(), "--headless",
                    "--convert-to", "pdf", "--outdir", mWork.toString(), in.toString())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            done = p.waitFor(120, TimeUnit.SECONDS);
            if (!done) p.destroyForcibly().waitFor();
        } finally {
            Files.deleteIfExists(in);
            deleteTree(profile);
        }
        if (!done || !Files.isRegularFile(out) || Files.size(out) == 0) {
            send(ex, 500, "text/plain", "conversion failed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("file", out.getFileName().toString());
        json(ex, o);
    }

    private void exportFile(HttpExchange ex, String name) throws IOException {
        Path f = mWork.resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+\\.pdf") || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "application/pdf", Files.readAllBytes(f));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** null is sent as the body "null", which Retrofit's Gson converter turns into body() == null. */
    private static void json(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, JSON, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
    }

    private static void deleteTree(Path dir) {
        try (Stream<Path> s = Files.walk(dir)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
        }
    }
}
