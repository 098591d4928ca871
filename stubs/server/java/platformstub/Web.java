// Stand-in for the learning-platform backend: web pages (mobileConnect, loginJWT, play-mobile), media files, JWT and QR decryption.
package platformstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves a local imitation of the platform's web side, with every lookup going through the shared
 * Store. Media requests read an in-memory upload first, then a file under data/media, and can
 * return one byte range. The login form redirects valid credentials to the smartrecorder scheme
 * with a token from the Store. jwtToken signs a five-minute HS256 token with a key drawn at
 * construction, so tokens stop verifying once a new Web is built, and loginJwt accepts each token
 * string only once before it opens a cookie session that playMobile reads.
 */
final class Web {

    private static final Map<String, String> TYPES = Map.of(
            "mp4", "video/mp4", "m4a", "audio/mp4", "mp3", "audio/mpeg", "pdf", "application/pdf",
            "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "srt", "application/x-subrip");
    private static final String COOKIE = "PSESSION";
    private static final long JWT_SECONDS = 300;

    private final Store store;
    private final byte[] jwtKey = new byte[32];
    private final java.util.Set<String> usedJwts = new java.util.HashSet<>();

    Web(Store store) {
        this.store = store;
        Store.RANDOM.nextBytes(jwtKey);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- media ----

    /** GET /media/...: shipped files of data/media and files uploaded while running; single byte ranges for players. */
    void media(Req r) throws IOException {
        byte[] data;
        synchronized (store) {
            data = store.uploads.get(r.path);
        }
        if (data == null) {
            Path root = store.dataDir.resolve("media").toAbsolutePath().normalize();
            Path file = root.resolve(r.path.substring("/media/".length())).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                r.send(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            data = Files.readAllBytes(file);
        }
        String ext = r.path.substring(r.path.lastIndexOf('.') + 1).toLowerCase();
        String type = TYPES.getOrDefault(ext, "application/octet-stream");
        r.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = r.header("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] se = range.substring(6).split("-", -1);
            long start, end;
            if (se[0].isEmpty()) {
                start = Math.max(0, data.length - Long.parseLong(se[1]));
                end = data.length - 1;
            } else {
                start = Long.parseLong(se[0]);
                end = se[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(se[1]), data.length - 1);
            }
            if (start >= data.length || start > end) {
                r.ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                r.send(416, type, new byte[0]);
                return;
            }
            r.ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            r.send(206, type, java.util.Arrays.copyOfRange(data, (int) start, (int) end + 1));
            return;
        }
        r.send(200, type, data);
    }

    // ---- SSO login page used by the app's WebView ----

    /** GET shows the form; POST with good credentials redirects to smartrecorder://login?email=…&token=…, else the form again. */
    void mobileConnect(Req r) throws IOException {
        String app = r.param("appName");
        if (!"smartrecorder".equals(app)) {
            r.html(400, page("Login", "<p>Unknown application.</p>"));
            return;
        }
        String error = "";
        if (r.method.equals("POST")) {
            String email = r.param("email");
            String password = r.param("password");
            JsonObject user = email == null ? null : store.users.get(email);
            if (user != null && password != null && password.equals(Store.str(user, "password"))) {
                r.redirect("smartrecorder://login?email=" + email + "&token=" + store.issueToken(email));
                return;
            }
            error = "<p class=\"error\">Wrong email or password.</p>";
        }
        r.html(200, page("Login", error
                + "<form method=\"post\" action=\"/mobileConnect?appName=smartrecorder\">"
                + "<input type=\"hidden\" name=\"appName\" value=\"smartrecorder\">"
                + "<p><label>Email <input type=\"email\" name=\"email\" value=\"" + esc(r.method.equals("POST") ? r.param("email") : "") + "\"></label></p>"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>"
                + "<p><button type=\"submit\">Log in</button></p></form>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    // ---- JWT web login ----

    /** GET /api/getJWTWebAuthToken: a short-lived HS256 JWT for the caller, usable once at /loginJWT. */
    Object jwtToken(Req r) {
        Store.Session s = store.auth(r, false);
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", s.email);
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + JWT_SECONDS);
        payload.addProperty("jti", Store.randomHex(8));
        String unsigned = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(payload.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + b64(hmac(unsigned));
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user of a valid, unexpired, not yet used JWT issued here, or null. */
    private String verify(String jwt) {
        if (jwt == null || !usedJwts.add(jwt)) return null;
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) return null;
        try {
            byte[] sig = Base64.getUrlDecoder().decode(parts[2]);
            if (!MessageDigest.isEqual(sig, hmac(parts[0] + "." + parts[1]))) return null;
            JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (payload.get("exp").getAsLong() < System.currentTimeMillis() / 1000) return null;
            String email = Store.str(payload, "sub");
            return store.users.containsKey(email) ? email : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** GET /loginJWT?token&urlRedirect: opens a browser session for the JWT's user and redirects to the (local) page. */
    void loginJwt(Req r) throws IOException {
        String email = verify(r.param("token"));
        if (email == null) {
            r.html(401, page("Login", "<p>This link is invalid or has expired.</p>"));
            return;
        }
        String cookie = Store.randomHex(16);
        store.webSessions.put(cookie, email);
        String target = r.param("urlRedirect");
        if (target == null || !target.startsWith("/") || target.startsWith("//")) target = "/";
        r.ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + cookie + "; Path=/; HttpOnly");
        r.redirect(target);
    }

    /** GET /play-mobile/{speachId}/{chapterId}: the chapter in a browser, for a web session (or anyone on an open platform). */
    void playMobile(Req r) throws IOException {
        String[] seg = r.path.split("/");
        String cookie = r.cookie(COOKIE);
        String email = cookie == null ? null : store.webSessions.get(cookie);
        if (email == null && !store.openPlatform()) {
            r.html(401, page("Login needed", "<p>Open this chapter from the app to log in.</p>"));
            return;
        }
        JsonObject speach = seg.length > 3 ? store.speachById.get(seg[2]) : null;
        JsonObject chapter = null;
        try {
            chapter = speach == null ? null : store.chapterById.get(Long.parseLong(seg[3]));
        } catch (NumberFormatException ignored) {
        }
        if (chapter == null || store.speachOfChapter.get(chapter.get("id").getAsLong()) != speach) {
            r.html(404, page("Not found", "<p>No such chapter.</p>"));
            return;
        }
        try {
            store.checkContent(speach, email);
        } catch (ApiError e) {
            r.html(403, page(Store.str(speach, "title"), "<p>" + esc(e.getMessage()) + "</p>"));
            return;
        }
        JsonObject media = chapter.getAsJsonObject("contentMedia");
        JsonObject doc = chapter.getAsJsonObject("contentDocument");
        JsonObject html = chapter.getAsJsonObject("contentHTML");
        StringBuilder body = new StringBuilder("<h2>").append(esc(Store.str(chapter, "title"))).append("</h2>");
        if (media != null) {
            String url = esc(Store.str(media, "url"));
            JsonObject info = media.getAsJsonObject("mediaInfo");
            boolean audio = info != null && "AUDIO".equals(Store.str(info, "type"));
            body.append(audio ? "<audio controls src=\"" + url + "\"></audio>" : "<video controls width=\"100%\" src=\"" + url + "\"></video>");
            if (media.getAsJsonObject("synchro") != null)
                body.append("<p><a href=\"").append(esc(Store.str(media.getAsJsonObject("synchro"), "url"))).append("\">Slides</a></p>");
        } else if (doc != null) {
            body.append("<p><a href=\"").append(esc(Store.str(doc, "url"))).append("\">").append(esc(Store.str(doc, "name"))).append("</a></p>");
        } else if (html != null) {
            body.append(Store.str(html, "html"));
        } else {
            body.append("<p>This chapter can only be played in the app.</p>");
        }
        r.html(200, page(Store.str(speach, "title"), body.toString()));
    }

    // ---- QR code ----

    /** Reverses CryptoUtils.rsaEncrypt: Base64 of RSA/ECB/OAEP (SHA-256, MGF1 SHA-256) with the PKCS#8 private key. */
    static String decryptQr(String base64, Path privateKeyPem) throws Exception {
        String pem = Files.readString(privateKeyPem).replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
