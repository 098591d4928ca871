// Stand-in for the learning-platform backend: publishing from the app (speach import, picture, library image, chapter video).
package platformstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Publish {

    private final Store store;

    Publish(Store store) {
        this.store = store;
    }

    /** Publishing needs a logged-in creator (user.teacher) on a platform with mobile creation on. */
    private Store.Session creator(Req r) {
        Store.Session s = store.auth(r, false);
        if (!Store.bool(store.users.get(s.email), "teacher")) throw new ApiError("SHOULD_BE_AUTHOR", "Only authors can publish");
        if (!Store.bool(store.config(), "ACTIVATE_MOBILE_CREATION")) throw new ApiError("FORBIDDEN_CREATION", "Mobile creation is off");
        return s;
    }

    private JsonObject ownSpeach(String speachId, Store.Session s) {
        JsonObject speach = store.speach(speachId);
        if (!store.isEditor(speach, s.email)) throw new ApiError("SHOULD_BE_AUTHOR", "Not an author of " + speachId);
        return speach;
    }

    /** POST /api/v2/speach/create (speachJSON = the app's Speach): creates it, or updates it when speachID is set. */
    Object create(Req r) {
        Store.Session s = creator(r);
        JsonObject in;
        try {
            in = JsonParser.parseString(r.required("speachJSON")).getAsJsonObject();
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            throw new ApiError("INVALID_JSON", "speachJSON is not a JSON object");
        }
        String title = Store.str(in, "title");
        if (title == null || title.isBlank()) throw new ApiError("INVALID_TITLE_SPEACH", "Title missing");
        JsonObject category = in.getAsJsonObject("category");
        long categoryId = category == null || !category.has("id") ? -1 : category.get("id").getAsLong();
        if (store.categories.stream().noneMatch(c -> c.get("id").getAsLong() == categoryId))
            throw new ApiError("INVALID_CATEGORY", "Unknown category");
        String speachId = Store.str(in, "speachID");
        JsonObject speach;
        if (speachId != null) {
            speach = ownSpeach(speachId, s);
        } else {
            speach = new JsonObject();
            do speachId = Store.randomHex(6).substring(0, 11); while (store.speachById.containsKey(speachId));
            long ts = System.currentTimeMillis();
            speach.addProperty("speachID", speachId);
            speach.addProperty("id", (int) store.nextId());
            speach.addProperty("author", s.email);
            speach.addProperty("paid", false);
            speach.addProperty("featured", false);
            speach.addProperty("visibility", "PUBLIC");
            speach.addProperty("state", "PUBLIE");
            speach.addProperty("active", true);
            speach.addProperty("homeCategory", false);
            speach.addProperty("image", "/media/cover1.png");
            speach.addProperty("overallScore", 0);
            speach.addProperty("url", "/s/" + speachId + "/" + title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
            speach.addProperty("tsCreatedAt", ts);
            speach.addProperty("version", 0);
            speach.add("lessons", new JsonArray());
            store.speaches.add(speach);
        }
        speach.addProperty("title", title);
        speach.addProperty("categoryId", categoryId);
        for (String k : new String[]{"description", "tags"}) if (Store.str(in, k) != null) speach.addProperty(k, Store.str(in, k));
        speach.add("lessons", lessons(in, speach));
        store.touch(speach);
        store.reindex();
        return store.speachJson(speach, s.email, false, r.base());
    }

    /** Lessons and chapters as sent; known sectionID / stepID keep their server content, new ones get ids. */
    private JsonArray lessons(JsonObject in, JsonObject speach) {
        Map<String, JsonObject> oldLessons = new HashMap<>();
        Map<String, JsonObject> oldChapters = new HashMap<>();
        for (JsonElement l : speach.getAsJsonArray("lessons")) oldLessons.put(Store.str(l.getAsJsonObject(), "sectionID"), l.getAsJsonObject());
        for (JsonObject c : Store.chapters(speach)) oldChapters.put(Store.str(c, "stepID"), c);
        JsonArray lessons = new JsonArray();
        JsonArray given = in.has("lessons") ? in.getAsJsonArray("lessons") : new JsonArray();
        int lessonOrder = 1;
        for (JsonElement e : given) {
            JsonObject l = e.getAsJsonObject();
            JsonObject lesson = oldLessons.get(Store.str(l, "sectionID"));
            if (lesson == null) {
                lesson = new JsonObject();
                long id = store.nextId();
                lesson.addProperty("id", id);
                lesson.addProperty("sectionID", "sec" + id);
            }
            lesson.addProperty("title", Store.str(l, "title") != null ? Store.str(l, "title") : "Lesson " + lessonOrder);
            lesson.addProperty("order", lessonOrder++);
            JsonArray chapters = new JsonArray();
            int chapterOrder = 1;
            if (l.has("chapters")) for (JsonElement ce : l.getAsJsonArray("chapters")) {
                JsonObject c = ce.getAsJsonObject();
                JsonObject chapter = oldChapters.get(Store.str(c, "stepID"));
                if (chapter == null) {
                    chapter = new JsonObject();
                    long id = store.nextId();
                    chapter.addProperty("id", id);
                    chapter.addProperty("stepID", "st" + id);
                    chapter.addProperty("typeContenu", Store.str(c, "typeContenu") != null ? Store.str(c, "typeContenu") : "VIDEO_UPLOAD");
                    chapter.addProperty("mobile", true);
                    chapter.addProperty("editing", true);
                }
                chapter.addProperty("title", Store.str(c, "title") != null ? Store.str(c, "title") : "Chapter " + chapterOrder);
                chapter.addProperty("order", chapterOrder++);
                chapter.addProperty("lessonId", lesson.get("id").getAsLong());
                chapter.addProperty("courId", speach.get("id").getAsInt());
                chapters.add(chapter);
            }
            lesson.add("chapters", chapters);
            lessons.add(lesson);
        }
        return lessons;
    }

    private String storeUpload(Req.Part p, String defaultExt) {
        String name = p.filename == null ? "" : p.filename;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9.]", "") : defaultExt;
        String path = "/media/upload/" + Store.randomHex(8) + ext;
        store.uploads.put(path, p.data);
        return path;
    }

    private static Req.Part file(Req r, String name, String code) {
        Req.Part p = r.parts.get(name);
        if (p == null || p.data.length == 0) throw new ApiError(code, "Missing file " + name);
        return p;
    }

    /** PUT multipart /api/speach/picture/edit (speachId, file "picture"): the speach's new cover; answers no data. */
    Object picture(Req r) {
        Store.Session s = creator(r);
        JsonObject speach = ownSpeach(r.required("speachId"), s);
        speach.addProperty("image", storeUpload(file(r, "picture", "IMAGE_FORMAT"), ".jpg"));
        store.touch(speach);
        return null;
    }

    /** POST multipart /api/user/lib/uploadImage (file "logo"): answers the relative URL of the stored image. */
    Object image(Req r) {
        creator(r);
        return storeUpload(file(r, "logo", "IMAGE_FORMAT"), ".png");
    }

    /** POST multipart /api/step/uploadVideo (chapterId, encode, annotations JSON, file "fileVideo"): the chapter with its video. */
    Object video(Req r) {
        Store.Session s = creator(r);
        long id = r.requiredInt("chapterId");
        JsonObject chapter = store.chapter(id);
        JsonObject speach = ownSpeach(Store.str(store.speachOfChapter.get(id), "speachID"), s);
        Req.Part p = file(r, "fileVideo", "INVALID_VIDEO");
        String url = storeUpload(p, ".mp4");
        double[] info = mp4Info(p.data);
        JsonArray annotations = new JsonArray();
        String raw = r.param("annotations");
        if (raw != null && !raw.isBlank()) {
            try {
                annotations = JsonParser.parseString(raw).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError("INVALID_JSON", "annotations is not a JSON array");
            }
        }
        for (JsonElement e : annotations) {
            JsonObject a = e.getAsJsonObject();
            a.remove("uri");
            if (!a.has("id") || a.get("id").isJsonNull()) a.addProperty("id", store.nextId());
        }
        JsonObject media = new JsonObject();
        media.addProperty("url", url);
        media.addProperty("duration", info[0]);
        media.addProperty("end", info[0]);
        JsonObject mediaInfo = new JsonObject();
        mediaInfo.addProperty("url", url);
        mediaInfo.addProperty("duration", info[0]);
        mediaInfo.addProperty("type", "VIDEO");
        int w = (int) info[1], h = (int) info[2];
        if (w > 0 && h > 0) {
            int g = java.math.BigInteger.valueOf(w).gcd(java.math.BigInteger.valueOf(h)).intValue();
            mediaInfo.addProperty("ratio", w / g + ":" + h / g);
        }
        media.add("mediaInfo", mediaInfo);
        media.add("annotations", annotations);
        media.add("subtitleWS", new JsonArray());
        chapter.add("contentMedia", media);
        chapter.remove("editing");
        String type = Store.str(chapter, "typeContenu");
        if (type == null || !(type.startsWith("VIDEO") || type.equals("WEBCAM"))) chapter.addProperty("typeContenu", "VIDEO_UPLOAD");
        store.touch(speach);
        return store.chapterJson(chapter, s.email, r.base());
    }

    /** Duration in seconds (mvhd) and the first video track size (tkhd) of an MP4/MOV file; zeros when absent. */
    static double[] mp4Info(byte[] data) {
        double[] out = new double[3];
        walk(ByteBuffer.wrap(data), 0, data.length, out);
        return out;
    }

    private static void walk(ByteBuffer b, int from, int to, double[] out) {
        int pos = from;
        while (pos + 8 <= to) {
            long size = b.getInt(pos) & 0xffffffffL;
            String type = new String(new byte[]{b.get(pos + 4), b.get(pos + 5), b.get(pos + 6), b.get(pos + 7)}, java.nio.charset.StandardCharsets.ISO_8859_1);
            int header = 8;
            if (size == 1 && pos + 16 <= to) {
                size = b.getLong(pos + 8);
                header = 16;
            } else if (size == 0) {
                size = to - pos;
            }
            if (size < header || pos + size > to) return;
            int body = pos + header;
            if (type.equals("moov") || type.equals("trak")) {
                walk(b, body, (int) (pos + size), out);
            } else if (type.equals("mvhd")) {
                boolean v1 = b.get(body) == 1;
                long timescale = (b.getInt(body + (v1 ? 20 : 12)) & 0xffffffffL);
                long duration = v1 ? b.getLong(body + 24) : b.getInt(body + 16) & 0xffffffffL;
                if (timescale > 0) out[0] = (double) duration / timescale;
            } else if (type.equals("tkhd") && out[1] == 0) {
                int end = (int) (pos + size);
                out[1] = (b.getInt(end - 8) >>> 16);
                out[2] = (b.getInt(end - 4) >>> 16);
            }
            pos += (int) size;
        }
    }
}
