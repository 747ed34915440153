// Stand-in for the app's backend server (which commands charging poles): JDK HTTP server on 127.0.0.1.
package com.dorvelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final String ROOT = "/AppServer/";
    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** One uploaded file of a multipart request. */
    record Part(String name, String file, byte[] data) {
    }

    /** The values of a request, decoded. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Part> files = new ArrayList<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Data data = new Data();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private volatile int versionCode = 1;
    private final Map<String, Integer> hits = new java.util.concurrent.ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        data.base = "http://127.0.0.1:" + port() + ROOT;
        data.seed();
        new Stations(data).routes(routes);
        new Charging(data).routes(routes);
        new Accounts(data).routes(routes);
        new Posts(data).routes(routes);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(ROOT, this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return data.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last sent to the phone, or null. */
    public String lastCode(String phone) {
        return data.codes.get(phone);
    }

    /** How many requests the path under the head has had. */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** The versionCode the update XML offers. */
    public void setVersionCode(int code) {
        versionCode = code;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(ROOT.length());
            hits.merge(path, 1, Integer::sum);
            if (path.startsWith("upload/") && data.files.containsKey(path.substring(7))) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data.files.get(path.substring(7)));
            } else if (path.equals("AppDownload/ChgStation1.xml")) {
                String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><versionCode>" + versionCode
                        + "</versionCode><versionName>1." + (versionCode - 1) + "</versionName><downloadUrl>"
                        + data.base + "AppDownload/ChgStation.apk</downloadUrl><describe>修复问题,提升稳定性</describe></update>";
                send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("AppDownload/ChgStation.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", Data.apk(versionCode));
            } else if (path.matches("news/\\d+\\.html") && data.pages.containsKey(Integer.parseInt(path.replaceAll("\\D", "")))) {
                send(ex, 200, "text/html; charset=utf-8",
                        data.pages.get(Integer.parseInt(path.replaceAll("\\D", ""))).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("notify.do") || path.equals("notifyRecharge.do")) {
                send(ex, 200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
            } else {
                Function<Req, Object> action = routes.get(path);
                Object res;
                if (action == null) {
                    res = Data.fail("未知请求: " + path);
                } else {
                    Req r = parse(ex);
                    synchronized (data) {
                        res = action.apply(r);
                    }
                }
                send(ex, action == null ? 404 : 200, "application/json; charset=utf-8",
                        Json.write(res).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    Json.write(Data.fail("服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(r, body, type.substring(type.indexOf("boundary=") + 9).trim());
        } else if (body.length > 0) {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** "a=b&c=d" whose values the app encoded twice. */
    private static void form(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) r.p.put(decode(kv.substring(0, eq)), decode(decode(kv.substring(eq + 1))));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The body VolleyMulParam writes: string values encoded once, files raw. */
    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head), file = FILE.matcher(head);
            String key = name.find() ? name.group(1) : "";
            if (file.find()) r.files.add(new Part(key, file.group(1), value));
            else r.p.put(key, decode(new String(value, StandardCharsets.UTF_8)));
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
