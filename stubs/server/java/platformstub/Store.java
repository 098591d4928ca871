// Stand-in for the learning-platform backend: state loaded from platform.json, sessions, access rules and per-user JSON views.
package platformstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    /** Keys of platform.json that only the server reads; they never reach the app. */
    private static final String[] SERVER_ONLY = {"author", "paid", "featured", "categoryId", "coeditors", "password"};
    /** Format the app parses updatedAt with (SpeachMapper: "MMM dd, yyyy HH:mm:ss aa", Locale.US). */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy hh:mm:ss a", Locale.US);
    static final SecureRandom RANDOM = new SecureRandom();

    /** A logged-in caller; email is null for an anonymous session. */
    static final class Session {
        final String token, email;

        Session(String token, String email) {
            this.token = token;
            this.email = email;
        }

        boolean anonymous() {
            return email == null;
        }

        String key() {
            return anonymous() ? "anonymous" : email;
        }
    }

    final Path dataDir;
    final JsonObject configs;
    String activeConfig;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> categories = new ArrayList<>();
    final List<JsonObject> speaches = new ArrayList<>();
    final List<JsonObject> paths = new ArrayList<>();
    final Map<String, JsonObject> speachById = new HashMap<>();
    final Map<Long, JsonObject> chapterById = new HashMap<>();
    final Map<Long, JsonObject> speachOfChapter = new HashMap<>();
    /** contentQuizz / contentSuccess id -> chapter. */
    final Map<Integer, JsonObject> chapterOfContent = new HashMap<>();

    final Map<String, String> tokens = new HashMap<>(); // token -> email, "" for anonymous
    final Map<String, String> webSessions = new HashMap<>(); // cookie -> email, "" for anonymous
    final Set<String> purchases = new HashSet<>(); // email|speachID
    final Map<String, Integer> stats = new HashMap<>(); // email|chapterId -> seconds
    final Map<String, JsonObject> results = new HashMap<>(); // email|contentId -> QuizResult
    final Map<String, JsonObject> answers = new HashMap<>(); // email|contentId -> submission and result
    final Map<Integer, Map<String, List<Integer>>> pollVotes = new HashMap<>(); // contentId -> email -> answer ids
    final Map<String, byte[]> uploads = new HashMap<>(); // "/media/upload/..." -> bytes
    private long nextId = 100000;

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        JsonObject root = JsonParser.parseString(Files.readString(dataDir.resolve("platform.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        configs = root.getAsJsonObject("configs");
        activeConfig = root.get("activeConfig").getAsString();
        for (JsonElement u : root.getAsJsonArray("users")) users.put(u.getAsJsonObject().get("email").getAsString(), u.getAsJsonObject());
        for (JsonElement c : root.getAsJsonArray("categories")) categories.add(c.getAsJsonObject());
        for (JsonElement s : root.getAsJsonArray("speaches")) speaches.add(s.getAsJsonObject());
        for (JsonElement p : root.getAsJsonArray("paths")) paths.add(p.getAsJsonObject());
        reindex();
    }

    JsonObject config() {
        return configs.getAsJsonObject(activeConfig);
    }

    boolean openPlatform() {
        JsonElement page = config().get("AUTHENTICATION_PAGE");
        return page != null && !page.isJsonNull() && page.getAsString().equals("NONE");
    }

    long nextId() {
        return ++nextId;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String now() {
        return DATE.format(ZonedDateTime.now());
    }

    /** Rebuilds the id indexes and fills the quiz fields derived from the chapter. */
    void reindex() {
        speachById.clear();
        chapterById.clear();
        speachOfChapter.clear();
        chapterOfContent.clear();
        for (JsonObject s : speaches) {
            speachById.put(s.get("speachID").getAsString(), s);
            for (JsonObject c : chapters(s)) {
                long id = c.get("id").getAsLong();
                chapterById.put(id, c);
                speachOfChapter.put(id, s);
                JsonObject q = c.getAsJsonObject("contentQuizz");
                if (q != null) normalizeQuiz(q, c);
                JsonObject success = c.getAsJsonObject("contentSuccess");
                if (success != null) {
                    success.addProperty("chapterId", id);
                    chapterOfContent.put(success.get("id").getAsInt(), c);
                }
                if (q != null) chapterOfContent.put(q.get("id").getAsInt(), c);
            }
        }
    }

    private static void normalizeQuiz(JsonObject q, JsonObject chapter) {
        JsonArray questions = q.getAsJsonArray("questions");
        q.addProperty("chapterId", chapter.get("id").getAsInt());
        q.addProperty("type", chapter.get("typeContenu").getAsString());
        if (!q.has("reference")) q.addProperty("reference", "QZ-" + q.get("id").getAsInt());
        if (!q.has("version")) q.addProperty("version", 1);
        if (!q.has("nbChosenQuestions")) q.addProperty("nbChosenQuestions", questions.size());
        // The app plays nbQuestions questions: in random mode, the chosen number drawn from all of them.
        q.addProperty("nbQuestions", bool(q, "randomMode") ? q.get("nbChosenQuestions").getAsInt() : questions.size());
        int order = 1;
        for (JsonElement e : questions) {
            JsonObject question = e.getAsJsonObject();
            if (!question.has("order")) question.addProperty("order", order);
            order++;
            if (!question.has("correction")) question.addProperty("correction", "");
            if (!question.has("information")) question.addProperty("information", "");
            for (JsonElement a : question.getAsJsonArray("answers")) {
                if (!a.getAsJsonObject().has("rightAnswer")) a.getAsJsonObject().addProperty("rightAnswer", false);
            }
        }
    }

    static List<JsonObject> chapters(JsonObject speach) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement l : speach.getAsJsonArray("lessons"))
            for (JsonElement c : l.getAsJsonObject().getAsJsonArray("chapters")) list.add(c.getAsJsonObject());
        return list;
    }

    int touch(JsonObject speach) {
        int version = speach.get("version").getAsInt() + 1;
        speach.addProperty("version", version);
        speach.addProperty("updatedAt", now());
        return version;
    }

    // ---- sessions and access ----

    String issueToken(String email) {
        String token = randomHex(16);
        tokens.put(token, email == null ? "" : email);
        return token;
    }

    /** The caller's session from sessionId (query, form or header); apiKey, when sent, must be the token's user. */
    Session auth(Req r, boolean anonymousAllowed) {
        String token = r.param("sessionId");
        String email = token == null ? null : tokens.get(token);
        if (email == null) throw new ApiError("INVALID_USER", "Unknown or missing session");
        if (email.isEmpty()) {
            if (!openPlatform()) throw new ApiError("INVALID_USER", "Anonymous session on a closed platform");
            if (!anonymousAllowed) throw new ApiError("ANONYMOUS_FORBIDDEN", "Log in to do this");
            return new Session(token, null);
        }
        String apiKey = r.param("apiKey");
        if (apiKey != null && !apiKey.isEmpty() && !apiKey.equals(email)) throw new ApiError("INVALID_USER", "Session does not belong to " + apiKey);
        return new Session(token, email);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    boolean isEditor(JsonObject speach, String email) {
        if (email == null) return false;
        if (email.equals(str(speach, "author"))) return true;
        JsonArray co = speach.getAsJsonArray("coeditors");
        if (co != null) for (JsonElement e : co) if (e.getAsString().equals(email)) return true;
        return false;
    }

    boolean published(JsonObject s) {
        return "PUBLIE".equals(str(s, "state")) && bool(s, "active");
    }

    /** Listed in searches, featured, categories and paths for this caller. */
    boolean listed(JsonObject s, String email) {
        return published(s) && (!"PRIVE".equals(str(s, "visibility")) || isEditor(s, email));
    }

    /** Paid speaches need a purchase recorded for the user (recordPurchase); editors and anonymous callers included. */
    void checkPurchase(JsonObject s, String email) {
        if (bool(s, "paid") && (email == null || !purchases.contains(email + "|" + str(s, "speachID"))))
            throw new ApiError("ACCESS_FORBIDDEN", "This course has not been purchased");
    }

    /** Full access to the content of one speach: published (or editor), private only for editors, paid only when bought. */
    void checkContent(JsonObject s, String email) {
        if (!published(s) && !isEditor(s, email)) throw new ApiError("SPEACH_NOT_PUBLISHED", "Speach not published");
        if ("PRIVE".equals(str(s, "visibility")) && !isEditor(s, email)) throw new ApiError("ACCESS_FORBIDDEN", "Private speach");
        checkPurchase(s, email);
    }

    JsonObject speach(String speachId) {
        JsonObject s = speachById.get(speachId);
        if (s == null) throw new ApiError("NO_SPEACH_FOUND", "No speach " + speachId);
        return s;
    }

    JsonObject chapter(long chapterId) {
        JsonObject c = chapterById.get(chapterId);
        if (c == null) throw new ApiError("INVALID_CHAPTER", "No chapter " + chapterId);
        return c;
    }

    // ---- JSON views (shapes of com.norbetra.network.data / sharedmodel) ----

    JsonObject userJson(String email) {
        JsonObject u = new JsonObject();
        if (email == null) {
            u.addProperty("id", 0);
            u.addProperty("email", "");
            u.addProperty("firstName", "Anonymous");
            u.addProperty("admin", false);
            u.addProperty("teacher", false);
            u.addProperty("anonymous", true);
            return u;
        }
        u = users.get(email).deepCopy();
        u.remove("password");
        return u;
    }

    JsonObject categoryJson(JsonObject c, String email) {
        JsonObject o = c.deepCopy();
        long count = speaches.stream().filter(s -> listed(s, email) && s.get("categoryId").getAsLong() == c.get("id").getAsLong()).count();
        o.addProperty("nbSpeachs", count);
        return o;
    }

    JsonObject speachJson(JsonObject s, String email, boolean light, String base) {
        JsonObject o = s.deepCopy();
        for (String k : SERVER_ONLY) o.remove(k);
        o.add("user", userJson(str(s, "author")));
        for (JsonObject c : categories)
            if (c.get("id").getAsLong() == s.get("categoryId").getAsLong()) o.add("category", categoryJson(c, email));
        JsonArray co = s.getAsJsonArray("coeditors");
        if (co != null) {
            JsonObject coedition = new JsonObject();
            coedition.addProperty("id", s.get("id").getAsInt());
            JsonArray coUsers = new JsonArray();
            for (JsonElement e : co) coUsers.add(userJson(e.getAsString()));
            coedition.add("users", coUsers);
            o.add("coedition", coedition);
        }
        JsonArray comments = new JsonArray();
        if (s.has("comments"))
            for (JsonElement e : s.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.add("user", userJson(str(c, "user")));
                comments.add(c);
            }
        o.add("comments", comments);
        boolean editor = isEditor(s, email);
        o.addProperty("canEdit", editor);
        o.addProperty("UUID", UUID.nameUUIDFromBytes(("speach" + str(s, "speachID")).getBytes(StandardCharsets.UTF_8)).toString());
        JsonArray lessons = new JsonArray();
        boolean hidden = "PRIVE".equals(str(s, "visibility")) && !editor;
        if (!light && !hidden) {
            for (JsonElement e : s.getAsJsonArray("lessons")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject lo = l.deepCopy();
                JsonArray chapters = new JsonArray();
                for (JsonElement c : l.getAsJsonArray("chapters")) chapters.add(chapterJson(c.getAsJsonObject(), email, base));
                lo.add("chapters", chapters);
                if (!lo.has("merged")) lo.addProperty("merged", false);
                lo.addProperty("UUID", UUID.nameUUIDFromBytes(("lesson" + l.get("id")).getBytes(StandardCharsets.UTF_8)).toString());
                lessons.add(lo);
            }
        }
        o.add("lessons", lessons);
        return o;
    }

    /** One chapter as the app reads it: media URLs absolute (the player uses them as they are), the caller's quiz state and progress. */
    JsonObject chapterJson(JsonObject c, String email, String base) {
        JsonObject o = c.deepCopy();
        long id = c.get("id").getAsLong();
        o.addProperty("UUID", UUID.nameUUIDFromBytes(("chapter" + id).getBytes(StandardCharsets.UTF_8)).toString());
        if (!o.has("merged")) o.addProperty("merged", false);
        if (o.has("thumbnail")) o.addProperty("thumbnail", base + str(o, "thumbnail"));
        JsonObject media = o.getAsJsonObject("contentMedia");
        double mediaDuration = 0;
        if (media != null) {
            media.addProperty("url", base + str(media, "url"));
            JsonObject info = media.getAsJsonObject("mediaInfo");
            if (info != null) {
                if (info.has("url")) info.addProperty("url", base + str(info, "url"));
                mediaDuration = info.has("duration") ? info.get("duration").getAsDouble() : 0;
            }
        }
        String userKey = email == null ? "anonymous" : email;
        int seconds = stats.getOrDefault(userKey + "|" + id, 0);
        JsonObject progress = new JsonObject();
        progress.addProperty("duration", seconds);
        progress.addProperty("progress", mediaDuration > 0 ? (int) Math.min(100, seconds * 100 / mediaDuration) : (seconds > 0 ? 100 : 0));
        o.add("infoUserChapter", progress);
        JsonObject q = o.getAsJsonObject("contentQuizz");
        if (q != null) {
            int contentId = q.get("id").getAsInt();
            int timer = q.get("timer").getAsInt();
            q.addProperty("remainingSeconds", Math.max(0, timer) * 60);
            JsonObject result = results.get(userKey + "|" + contentId);
            int tries = result == null ? 0 : result.get("tries").getAsInt();
            int nbTry = q.get("nbTry").getAsInt();
            q.addProperty("nbTryOver", nbTry != -1 && tries >= nbTry);
            if (result != null) q.add("quizResult", result.deepCopy());
            if ("SONDAGE".equals(str(c, "typeContenu")) && pollVotes.getOrDefault(contentId, Map.of()).containsKey(userKey))
                q.add("surveyResult", Quizzes.pollResponse(this, c));
        }
        return o;
    }

    JsonObject pathJson(JsonObject p, String email) {
        JsonObject o = p.deepCopy();
        o.remove("author");
        o.add("user", userJson(str(p, "author")));
        o.addProperty("createdAt", DATE.format(java.time.Instant.ofEpochMilli(p.get("tsCreatedAt").getAsLong()).atZone(java.time.ZoneId.systemDefault())));
        JsonArray items = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject s = speachById.get(str(item, "speachId"));
            if (s == null || !listed(s, email)) continue;
            JsonObject io = new JsonObject();
            io.addProperty("id", item.get("id").getAsInt());
            io.addProperty("order", item.get("order").getAsInt());
            io.add("speach", speachJson(s, email, true, ""));
            items.add(io);
        }
        o.add("items", items);
        return o;
    }
}
