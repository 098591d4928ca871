// Stand-in for the learning-platform backend: HTTP server on 127.0.0.1, routing, test hooks and entry point.
package platformstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class PlatformServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static volatile Path lastDataDir = Paths.get("stubs/server/data");

    interface Endpoint {
        Object call(Req r);
    }

    private final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Web web;
    private String troublePath, trouble;

    private PlatformServer(Store store, HttpServer http) {
        this.store = store;
        this.http = http;
        Api api = new Api(store);
        Quizzes quizzes = new Quizzes(store);
        Publish publish = new Publish(store);
        this.web = new Web(store);
        routes.put("GET /api/config", r -> store.config());
        routes.put("POST /api/authenticate", api::authenticate);
        routes.put("POST /api/authAnonymous", api::authAnonymous);
        routes.put("GET /api/user/profil", api::profil);
        routes.put("GET /api/user/checkAchatCour", api::checkAchatCour);
        routes.put("GET /api/categories", api::categories);
        routes.put("GET /api/speach/featured", r -> api.speaches(r, true));
        routes.put("GET /api/speach/search", r -> api.speaches(r, false));
        routes.put("GET /api/speach/get", api::speach);
        routes.put("GET /api/speach/getChapter", api::chapter);
        routes.put("GET /api/speachPaths", api::paths);
        routes.put("POST /api/statistics/setChapter", api::statistics);
        routes.put("GET /api/getJWTWebAuthToken", web::jwtToken);
        routes.put("POST /api/finalQuizz/setAnswer", quizzes::examAnswer);
        routes.put("GET /api/finalQuizz/restartQuizzExam", quizzes::examRestart);
        routes.put("PUT /api/finalQuizz/endQuizzExam", quizzes::examEnd);
        routes.put("POST /api/openQuestion/setAnswer", quizzes::openAnswer);
        routes.put("POST /api/survey/setAnswer", quizzes::surveyAnswer);
        routes.put("POST /api/poll/setAnswer", quizzes::pollAnswer);
        routes.put("POST /api/v2/speach/create", publish::create);
        routes.put("PUT /api/speach/picture/edit", publish::picture);
        routes.put("POST /api/user/lib/uploadImage", publish::image);
        routes.put("POST /api/step/uploadVideo", publish::video);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public static PlatformServer start(int port, Path dataDir) throws IOException {
        lastDataDir = dataDir;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PlatformServer server = new PlatformServer(new Store(dataDir), http);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    // ---- test hooks ----

    /** Records that the user bought the paid speach, so checkAchatCour lets it through. */
    public void recordPurchase(String email, String speachId) {
        synchronized (store) {
            store.purchases.add(email + "|" + speachId);
        }
    }

    /** Picks one of the platform configs of platform.json: "login", "open" or "sso". */
    public void setConfig(String name) {
        synchronized (store) {
            if (!store.configs.has(name)) throw new IllegalArgumentException("Unknown config " + name);
            store.activeConfig = name;
        }
    }

    /** Seconds of viewing stored for the user and chapter ("anonymous" for anonymous sessions). */
    public int statisticSeconds(String email, long chapterId) {
        synchronized (store) {
            return store.stats.getOrDefault(email + "|" + chapterId, 0);
        }
    }

    /** Last stored answer of the user for a quiz content id, with its result, as JSON (null if none). */
    public String quizAnswer(String email, int contentId) {
        synchronized (store) {
            JsonObject o = store.answers.get(email + "|" + contentId);
            return o == null ? null : o.toString();
        }
    }

    /** Bumps the speach version (as an edit on the web would) and returns the new version. */
    public int touchSpeach(String speachId) {
        synchronized (store) {
            JsonObject s = store.speachById.get(speachId);
            if (s == null) throw new IllegalArgumentException("Unknown speach " + speachId);
            return store.touch(s);
        }
    }

    /**
     * Trouble on the way to the media file at path, as a slow or failing network gives: "hold" keeps its answers
     * waiting until the trouble changes, "fail" answers 503; null ends it.
     */
    public synchronized void mediaTrouble(String path, String how) {
        troublePath = path;
        trouble = how;
        notifyAll();
    }

    private synchronized boolean mediaFails(String path) throws InterruptedException {
        while ("hold".equals(trouble) && path.equals(troublePath)) wait();
        return "fail".equals(trouble) && path.equals(troublePath);
    }

    /** Grants or withdraws the author (creator) role of a user, as a platform admin does. */
    public void setCreator(String email, boolean creator) {
        synchronized (store) {
            store.users.get(email).addProperty("teacher", creator);
        }
    }

    /** Renames a speach (as an edit on the web would) and bumps its version. */
    public void renameSpeach(String speachId, String title) {
        synchronized (store) {
            JsonObject s = store.speach(speachId);
            s.addProperty("title", title);
            store.touch(s);
        }
    }

    /** Decrypts the text of the profile QR code with the private key of the data dir. */
    public static String decryptQr(String base64) throws Exception {
        return Web.decryptQr(base64, lastDataDir.resolve("private_key.pem"));
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) {
        try (ex) {
            Req r = new Req(ex);
            String path = r.path;
            if (path.startsWith("/media/")) {
                if (mediaFails(path)) r.send(503, "text/plain", "Unavailable".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                else web.media(r);
            } else if (path.equals("/mobileConnect")) {
                synchronized (store) { web.mobileConnect(r); }
            } else if (path.equals("/loginJWT")) {
                synchronized (store) { web.loginJwt(r); }
            } else if (path.startsWith("/play-mobile/")) {
                synchronized (store) { web.playMobile(r); }
            } else {
                Endpoint e = routes.get(r.method + " " + path);
                JsonObject env = new JsonObject();
                int status = 200;
                try {
                    if (e == null) {
                        status = 404;
                        throw new ApiError("UNKNOWN_ERROR", "No endpoint " + r.method + " " + path);
                    }
                    Object data;
                    synchronized (store) { data = e.call(r); }
                    env.addProperty("success", true);
                    if (data != null) env.add("data", GSON.toJsonTree(data));
                } catch (ApiError err) {
                    env.addProperty("success", false);
                    env.addProperty("message", err.getMessage());
                    env.addProperty("code", err.code);
                }
                r.send(status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        PlatformServer server = start(port, dir);
        if (args.length > 2) server.setConfig(args[2]);
        System.out.println("Platform stand-in listening on " + server.url());
        Thread.currentThread().join();
    }
}
