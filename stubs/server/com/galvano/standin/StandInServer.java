package com.galvano.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the platform's HTTPS servers (they are not rebuilt), on this machine only. The SDK
 * keeps its own URLs: the run points the JVM's HTTPS proxy (https.proxyHost/https.proxyPort) at
 * this server, which accepts each CONNECT, answers TLS itself with the key in
 * target/stand-in/server.p12 (which the run's trust store trusts), and serves the endpoints that
 * the joined jobs call, building each answer from the request's own values.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 18443;
    /** Each request's target (path and query), in order, so that a test sees what a URL carried. */
    public static final List<String> TARGETS = new CopyOnWriteArrayList<>();
    private static StandInServer sRunning;

    private final ServerSocket mServerSocket;
    private final SSLContext mSslContext;

    private StandInServer(int port, String keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "stand-in".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "stand-in".toCharArray());
        mSslContext = SSLContext.getInstance("TLS");
        mSslContext.init(kmf.getKeyManagers(), null, null);
        mServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "stand-in-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server once per JVM, on the port that https.proxyPort names. */
    public static synchronized void ensureStarted() throws Exception {
        if (sRunning == null) {
            int port = Integer.parseInt(System.getProperty("https.proxyPort", String.valueOf(DEFAULT_PORT)));
            sRunning = new StandInServer(port, System.getProperty("standin.keystore", "target/stand-in/server.p12"));
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = mServerSocket.accept();
                Thread worker = new Thread(() -> serveTunnel(socket), "stand-in-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveTunnel(Socket socket) {
        try (Socket plain = socket) {
            // Read unbuffered, so that the TLS handshake after the CONNECT stays in the socket.
            InputStream in = plain.getInputStream();
            String connect = readLine(in);
            while (!readLine(in).isEmpty()) {
                // the CONNECT request's headers
            }
            if (connect == null || !connect.startsWith("CONNECT ")) {
                return;
            }
            String host = connect.split(" ")[1].split(":")[0];
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            plain.getOutputStream().flush();
            SSLSocket tls = (SSLSocket) mSslContext.getSocketFactory().createSocket(plain, host, plain.getPort(), true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            serveRequest(host, tls);
            tls.close();
        } catch (Exception e) {
            // the client went away
        }
    }

    private void serveRequest(String host, SSLSocket tls) throws Exception {
        InputStream in = new BufferedInputStream(tls.getInputStream());
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        int read = 0;
        while (read < body.length) {
            int n = in.read(body, read, body.length - read);
            if (n < 0) break;
            read += n;
        }
        String[] parts = requestLine.split(" ");
        String target = parts[1];
        TARGETS.add(target);
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        Map<String, String> params = query(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
        String contentType = headers.getOrDefault("content-type", "");
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            if (contentType.contains("json")) {
                JSONObject json = new JSONObject(text);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } else if (!contentType.startsWith("multipart/")) {
                params.putAll(query(text));
            }
        }
        // An endpoint answers JSON, or a web page as a String.
        Object answer = Endpoints.answer(host, path, params, headers);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        String type = answer instanceof String ? "text/html" : "application/json";
        OutputStream os = tls.getOutputStream();
        // Only the point server's refusals carry error_code at the top: they go with an error status.
        boolean refused = answer instanceof JSONObject && ((JSONObject) answer).has("error_code");
        os.write(("HTTP/1.1 " + (refused ? "400 Bad Request" : "200 OK") + "\r\nContent-Type: " + type + "; charset=utf-8\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        os.write(out);
        os.flush();
    }

    private static Map<String, String> query(String query) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? "" : line.toString("UTF-8");
    }

    /**
     * The endpoints of the joined jobs. Each area's file (e.g. CommonEndpoints) answers its own paths
     * and null for the others; a JSONObject answer is sent as JSON, a String as a web page.
     */
    static final class Endpoints {

        /** The AES key and IV (hex) of the "sdk" config section, with which the SDK encrypts user keys. */
        static final String KEY = "00112233445566778899aabbccddeeff";
        static final String IV = "0f0e0d0c0b0a09080706050403020100";

        private Endpoints() {
        }

        static Object answer(String host, String path, Map<String, String> params, Map<String, String> headers) throws Exception {
            Object a;
            if ((a = CommonEndpoints.answer(host, path, params, headers)) != null) return a;
            if ((a = ServicesEndpoints.answer(host, path, params, headers)) != null) return a;
            if (path.contains("/authen-service/")) return TelvazoEndpoints.answer(path, params);
            if ((a = IdpEndpoints.answer(path, params)) != null) return a;
            if ((a = AuthEndpoints.answer(path, params, headers)) != null) return a;
            if ((a = SurveyEndpoints.answer(host, path, params, headers)) != null) return a;
            if ((a = IaaEndpoints.answer(host, path, params, headers)) != null) return a;
            if ((a = AccountUiEndpoints.answer(path, params)) != null) return a;
            if (path.endsWith("/v2/config")) {
                return ok(config(host, path.substring(0, path.length() - "/v2/config".length()), params));
            }
            if (path.equals("/code/country")) {
                return ok(new JSONObject().put("code", country(params.getOrDefault("mcc", ""), headers)));
            }
            if (path.endsWith("/integrate/maintenance/info")) {
                return ok(LoginChecksEndpoints.maintenance(maintenance(params)));
            }
            if ((a = BillingEndpoints.answer(path, params)) != null) return a;
            return new JSONObject().put("status", 0)
                    .put("error", new JSONObject().put("errorCode", -404).put("errorType", "NOT_FOUND " + path));
        }

        static JSONObject ok(JSONObject result) throws Exception {
            return new JSONObject().put("status", 1).put("result", result);
        }

        /** The sections that "scope" names: domains on the asking host, SDK settings, auth UI. */
        private static JSONObject config(String host, String prefix, Map<String, String> params) throws Exception {
            JSONObject result = new JSONObject();
            String base = "https://" + host + prefix;
            for (String scope : params.getOrDefault("scope", "").split(",")) {
                switch (scope.trim()) {
                    case "domain":
                        JSONObject domain = new JSONObject();
                        for (String name : new String[] { "account", "content", "sys", "bill", "push", "log", "iaa", "point", "game_server", "game_cdn" }) {
                            domain.put(name, base + "/" + name);
                        }
                        result.put("domain", domain);
                        break;
                    case "sdk":
                        result.put("sdk", LoginChecksEndpoints.sdk(new JSONObject()
                                .put("service_maintenance_notice", 1)
                                .put("terms_type", "CHECK_BOX_TERMS")
                                .put("log_level", 2)
                                .put("withdrawal_grace_period", 7)
                                .put("auth_unlink_limit_period", AuthEndpoints.UNLINK_LIMIT_DAYS)
                                .put("t", 1).put("k", KEY).put("i", IV)));
                        break;
                    case "auth":
                        result.put("auth", new JSONObject().put("theme", "DARK")
                                .put("provider", new JSONObject().put("line", new JSONObject().put("channel_id", "2000000" + params.getOrDefault("gcode", "0"))))
                                .put("ui", new JSONArray()
                                .put(new JSONObject().put("login_type_code", 1).put("login_type", "GUEST").put("display_type", "BAR"))
                                .put(new JSONObject().put("login_type_code", 5).put("login_type", "GOOGLE").put("display_type", "BAR"))
                                .put(new JSONObject().put("login_type_code", 3).put("login_type", "EMAIL").put("display_type", "BAR"))));
                        AccountUiEndpoints.signIns(result.getJSONObject("auth").getJSONArray("ui"));
                        break;
                    default:
                        break;
                }
            }
            return result;
        }

        /** The country of a mobile country code; without one, the region of Accept-Language. */
        private static String country(String mcc, Map<String, String> headers) {
            switch (mcc) {
                case "450": return "KR";
                case "440": case "441": return "JP";
                case "460": case "461": return "CN";
                case "452": return "VN";
                case "466": return "TW";
                case "310": case "311": case "312": case "313": case "316": return "US";
                case "234": case "235": return "GB";
                case "262": return "DE";
                case "208": return "FR";
                default:
                    String language = headers.getOrDefault("accept-language", "");
                    int dash = language.indexOf('-');
                    return dash > 0 && language.length() >= dash + 3 ? language.substring(dash + 1, dash + 3).toUpperCase(Locale.ROOT) : "US";
            }
        }

        /** No maintenance now: the notice names the game and language that asked. */
        private static JSONObject maintenance(Map<String, String> params) throws Exception {
            return new JSONObject()
                    .put("joyple_check", new JSONObject().put("flag", 0).put("bypass_userkey", ""))
                    .put("info", new JSONObject()
                            .put("idx", 0)
                            .put("title", "Game " + params.getOrDefault("gcode", "") + " maintenance")
                            .put("content", "No maintenance is scheduled (" + params.getOrDefault("lan", "") + ").")
                            .put("url", "")
                            .put("platform", 1)
                            .put("gserver", "")
                            .put("start_date", 0)
                            .put("end_date", 0));
        }
    }
}
