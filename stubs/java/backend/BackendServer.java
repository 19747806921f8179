// Stand-in for the event backend at Url.DOMAIN (http://events-backend.example/api/): a small HTTP
// server on 127.0.0.1:80 that answers every ?method= of utility/Url.java from the seed in
// stubs/backend/seed.json (BackendApi holds the data and the methods) and serves
// stubs/backend/files/ at /files/. The JVM resolves the host name through stubs/hosts
// (-Djdk.net.hosts.file=stubs/hosts).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

    public static final int PORT = 80;
    static final String HEALTH = "backend stand-in ok";

    private static HttpServer server;
    // True when another class loader of this JVM (another Robolectric sandbox) already serves the port.
    private static boolean external;
    private static BackendApi api;
    private static boolean verbose = Boolean.getBoolean("backend.log");

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null || external) {
            return;
        }
        api = new BackendApi(dataDir());
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            s.createContext("/api", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    handleApi(ex);
                }
            });
            s.createContext("/files/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    handleFile(ex);
                }
            });
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    handleOther(ex);
                }
            });
            s.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend-stand-in");
                    t.setDaemon(true);
                    return t;
                }
            }));
            s.start();
            server = s;
        } catch (BindException e) {
            if (isOurServerRunning()) {
                external = true;
                return;
            }
            throw new IllegalStateException("Port " + PORT + " is taken by something else", e);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the backend stand-in", e);
        }
    }

    /** Reloads the seed: drops everything the app has sent since the start. */
    public static synchronized void reset() {
        if (external) {
            post("http://127.0.0.1:" + PORT + "/admin/reset");
            return;
        }
        if (api != null) {
            api.reset();
        }
    }

    public static void main(String[] args) throws Exception {
        verbose = true;
        start();
        if (external) {
            System.out.println("The backend stand-in is already running on 127.0.0.1:" + PORT);
            return;
        }
        System.out.println("Backend stand-in on http://127.0.0.1:" + PORT + "/ (data " + dataDir().getAbsolutePath() + ")");
        new CountDownLatch(1).await();
    }

    static File dataDir() {
        return new File(System.getProperty("backend.dir", "stubs/backend"));
    }

    private static void handleApi(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String text = new String(body, "UTF-8").trim();
            if (text.startsWith("{")) {
                JSONObject o = new JSONObject(text);
                Iterator<String> keys = o.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    params.put(k, o.optString(k));
                }
            } else {
                parseForm(text, params);
            }
            String method = params.containsKey("method") ? params.get("method") : "";
            String token = ex.getRequestHeaders().getFirst("authToken");
            if (token == null) {
                token = ex.getRequestHeaders().getFirst("Authorization");
                if (token != null && token.startsWith("Bearer ")) {
                    token = token.substring(7);
                }
            }
            String reply = api.call(method, params, token == null ? "" : token.trim());
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " " + method + " " + shorten(params) + " -> " + shorten(reply));
            }
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        "{\"errorType\":\"Danger\",\"msg\":\"Unknown method\"}".getBytes("UTF-8"));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("Server error: " + e).getBytes("UTF-8"));
        }
    }

    // Serves uploads kept in memory first, then files under <data dir>/files; supports one byte range (for video).
    private static void handleFile(HttpExchange ex) throws IOException {
        String rel = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
        byte[] data = api.upload(rel);
        if (data == null) {
            File root = new File(dataDir(), "files").getCanonicalFile();
            File f = new File(root, rel).getCanonicalFile();
            if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
                send(ex, 404, "text/plain", "Not found".getBytes("UTF-8"));
                return;
            }
            data = readAll(new FileInputStream(f));
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " /files/" + rel + " (" + data.length + " bytes)");
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0 && data.length > 0) {
            String[] se = range.substring(6).split("-", -1);
            try {
                int start = se[0].isEmpty() ? Math.max(0, data.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
                int end = se[0].isEmpty() || se[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(se[1]), data.length - 1);
                if (start <= end && start < data.length) {
                    byte[] part = new byte[end - start + 1];
                    System.arraycopy(data, start, part, 0, part.length);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
                    send(ex, 206, contentType(rel), part);
                    return;
                }
            } catch (NumberFormatException ignored) {
                // fall through to the whole file
            }
        }
        send(ex, 200, contentType(rel), data);
    }

    private static void handleOther(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/health")) {
            send(ex, 200, "text/plain", HEALTH.getBytes("UTF-8"));
        } else if (path.equals("/admin/reset") && ex.getRequestMethod().equals("POST")) {
            api.reset();
            send(ex, 200, "text/plain", "reset".getBytes("UTF-8"));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        if (!head) {
            os.write(data);
        }
        os.close();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static String shorten(Object o) {
        String s = String.valueOf(o);
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private static boolean isOurServerRunning() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/health").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200 && new String(readAll(c.getInputStream()), "UTF-8").equals(HEALTH);
        } catch (IOException e) {
            return false;
        }
    }

    private static void post(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().close();
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot reset the backend stand-in", e);
        }
    }
}
