// Stand-in for the event backend at Url.DOMAIN (https://events-backend.example/api/): a small HTTPS
// server on 127.0.0.1:443 (and plain HTTP on 127.0.0.1:80, for the files and the tests' admin calls;
// its certificate, for events-backend.example, is in stubs/backend/tls/backend.p12, which the test
// JVM trusts) that answers each ?method= of utility/Url.java that the app calls from the
// seed in stubs/backend/seed.json (BackendApi holds the data and the methods) and serves
// stubs/backend/files/ at /files/. The JVM resolves the host name through stubs/hosts
// (-Djdk.net.hosts.file=stubs/hosts). For the tests: /admin/reset reloads the seed and
// /admin/data shows what the backend holds.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs one backend on both ports: start() binds the plain and the TLS server together, gives both
 * the same three contexts and one pool of four daemon threads, and keeps the plain one as the
 * marker that it has started. When the bind fails and port 80 already answers /health with the
 * HEALTH text, start() only sets external, and reset() then goes over HTTP; held() always asks
 * port 80 over HTTP, so it needs a running server either way. An /api call merges the query's and
 * the body's form fields, with the body winning on a duplicate key, and passes the trimmed
 * authToken header, or "" when there is none, to api.call. That call's null reply becomes 404, and
 * any exception it throws becomes 500. Under /files/, an upload that api holds is served before a
 * file on disk, and a disk path is served only when it resolves inside the files folder.
 */
public class BackendServer {

    public static final int PORT = 80;
    public static final int TLS_PORT = 443;
    static final String HEALTH = "backend stand-in ok";

    private static HttpServer server;
    // True when another class loader of this JVM (another Robolectric sandbox) already serves the port.
    private static boolean external;
    private static BackendApi api;

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null || external) {
            return;
        }
        api = new BackendApi(dataDir());
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", TLS_PORT), 50);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend-stand-in");
                    t.setDaemon(true);
                    return t;
                }
            });
            for (HttpServer one : new HttpServer[] {s, tls}) {
                one.createContext("/api", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange ex) throws IOException {
                        handleApi(ex);
                    }
                });
                one.createContext("/files/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange ex) throws IOException {
                        handleFile(ex);
                    }
                });
                one.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange ex) throws IOException {
                        handleOther(ex);
                    }
                });
                one.setExecutor(executor);
                one.start();
            }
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
            request("POST", "/admin/reset");
            return;
        }
        if (api != null) {
            api.reset();
        }
    }

    /** What the backend holds now (the seed with what the app has sent), as JSON. */
    public static String held() {
        return request("GET", "/admin/data");
    }

    public static void main(String[] args) throws Exception {
        start();
        if (external) {
            System.out.println("The backend stand-in is already running on 127.0.0.1:" + PORT);
            return;
        }
        System.out.println("Backend stand-in on https://127.0.0.1:" + TLS_PORT + "/ and http://127.0.0.1:" + PORT + "/ (data " + dataDir().getAbsolutePath() + ")");
        new CountDownLatch(1).await();
    }

    /** TLS with the stand-in's own certificate for events-backend.example. */
    private static SSLContext tlsContext() throws IOException {
        try {
            char[] password = "backend".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(new File(dataDir(), "tls/backend.p12"));
            try {
                keys.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("Cannot load the stand-in's certificate", e);
        }
    }

    static File dataDir() {
        return new File(System.getProperty("backend.dir", "stubs/backend"));
    }

    private static void handleApi(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), params);
            String method = params.containsKey("method") ? params.get("method") : "";
            String token = ex.getRequestHeaders().getFirst("authToken");
            String reply = api.call(method, params, token == null ? "" : token.trim());
            if (reply == null) {
                send(ex, 404, "text/plain", "Unknown method".getBytes("UTF-8"));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("Server error: " + e).getBytes("UTF-8"));
        }
    }

    // Serves uploads kept in memory first, then files under <data dir>/files.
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
        send(ex, 200, contentType(rel), data);
    }

    private static void handleOther(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/health")) {
            send(ex, 200, "text/plain", HEALTH.getBytes("UTF-8"));
        } else if (path.equals("/admin/reset") && ex.getRequestMethod().equals("POST")) {
            api.reset();
            send(ex, 200, "text/plain", "reset".getBytes("UTF-8"));
        } else if (path.equals("/admin/data")) {
            send(ex, 200, "application/json; charset=utf-8", api.held().getBytes("UTF-8"));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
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

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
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

    // A request to the serving instance (this one or another sandbox's); returns the reply body.
    private static String request(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            return new String(readAll(c.getInputStream()), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot reach the backend stand-in", e);
        }
    }
}
