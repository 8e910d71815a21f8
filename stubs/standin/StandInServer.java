/*
 * Stands in for the servers the app talks to, on 127.0.0.1 only: the company directory
 * (api/sessions, api/users, api/about/appversion), the push endpoint (set_token, del_token,
 * active) and the host the update APK is downloaded from. One JDK HTTP server serves all three;
 * the directory's users come from a data file (stubs/standin/users.json).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {

    /** The users data file, relative to the project's directory. */
    public static final String USERS = "stubs/standin/users.json";

    /** One request made to the push endpoint. */
    public static class PushRequest {
        public final String path;
        public final String query;
        public final String body;

        PushRequest(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer mServer;
    private final File mUsers;
    private final String mUser;
    private final String mPasswordHash;
    private final Set<String> mTokens = new HashSet<>();
    private final List<PushRequest> mPushRequests = new ArrayList<>();
    private final Map<String, File> mFiles = new HashMap<>();
    private JsonObject mVersion;

    /**
     * Starts the server on 127.0.0.1 at port (0: a free port). The directory accepts user with
     * the md5 of "user:domain:password" and lists the users of the JSON array in users.
     */
    public StandInServer(int port, File users, String user, String domain, String password) throws IOException {
        mUsers = users;
        mUser = user;
        mPasswordHash = md5(user + ":" + domain + ":" + password);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/api/sessions", this::session);
        mServer.createContext("/api/users", this::users);
        mServer.createContext("/api/about/appversion", this::version);
        mServer.createContext("/set_token", this::push);
        mServer.createContext("/del_token", this::push);
        mServer.createContext("/active", this::push);
        mServer.createContext("/", this::file);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the base the directory's api/... paths are added to. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The version message api/about/appversion gives; until set it answers 404. */
    public synchronized void setAppVersion(String versionName, String versionMessage) {
        mVersion = new JsonObject();
        mVersion.addProperty("versionName", versionName);
        mVersion.addProperty("versionMessage", versionMessage);
    }

    /** Serves the bytes of file at path (for instance "/download/app-release.apk"). */
    public synchronized void setFile(String path, File file) {
        mFiles.put(path, file);
    }

    /** The push requests received so far, oldest first. */
    public synchronized List<PushRequest> getPushRequests() {
        return new ArrayList<>(mPushRequests);
    }

    /** Waits up to millis for at least count push requests, then gives those received. */
    public synchronized List<PushRequest> awaitPushRequests(int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (mPushRequests.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return getPushRequests();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void session(HttpExchange exchange) throws IOException {
        JsonObject param = new Gson().fromJson(body(exchange), JsonObject.class);
        if (param == null || !param.has("username") || !param.has("password")
                || !mUser.equals(param.get("username").getAsString())
                || !mPasswordHash.equals(param.get("password").getAsString())) {
            reply(exchange, 401, null);
            return;
        }
        JsonObject session = new JsonObject();
        session.addProperty("token", UUID.randomUUID().toString());
        synchronized (this) {
            mTokens.add(session.get("token").getAsString());
        }
        reply(exchange, 200, session.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void users(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("X-XTRA-AUTH-ID");
        synchronized (this) {
            if (token == null || !mTokens.contains(token)) {
                reply(exchange, 401, null);
                return;
            }
        }
        JsonObject result = new JsonObject();
        try (Reader reader = new InputStreamReader(Files.newInputStream(mUsers.toPath()), StandardCharsets.UTF_8)) {
            result.add("data", new Gson().fromJson(reader, JsonArray.class));
        }
        reply(exchange, 200, result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void version(HttpExchange exchange) throws IOException {
        String version;
        synchronized (this) {
            version = mVersion == null ? null : mVersion.toString();
        }
        if (version == null) {
            reply(exchange, 404, null);
        } else {
            reply(exchange, 200, version.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void push(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        synchronized (this) {
            mPushRequests.add(new PushRequest(exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getQuery(), body));
            notifyAll();
        }
        reply(exchange, 200, null);
    }

    private void file(HttpExchange exchange) throws IOException {
        File file;
        synchronized (this) {
            file = mFiles.get(exchange.getRequestURI().getPath());
        }
        if (file == null || !file.isFile()) {
            reply(exchange, 404, null);
        } else {
            reply(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body != null) {
            exchange.getResponseHeaders().set("Content-Type",
                    exchange.getHttpContext().getPath().equals("/") ? "application/octet-stream" : "application/json");
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, md.digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
