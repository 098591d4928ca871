// Stand-in for the learning-platform backend: authentication, profile, catalogue, speach, path and statistics endpoints.
package platformstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

final class Api {

    private final Store store;

    Api(Store store) {
        this.store = store;
    }

    /** POST /api/authenticate: apiKey = email, apiSecret = password; answers a new session token. */
    Object authenticate(Req r) {
        String email = r.required("apiKey");
        String password = r.required("apiSecret");
        JsonObject user = store.users.get(email);
        if (user == null || !password.equals(Store.str(user, "password")))
            throw new ApiError("INVALID_CREDENTIALS", "Wrong email or password");
        return store.issueToken(email);
    }

    /** POST /api/authAnonymous: a read-only token, only on an open platform (AUTHENTICATION_PAGE "NONE"). */
    Object authAnonymous(Req r) {
        if (!store.openPlatform()) throw new ApiError("ANONYMOUS_FORBIDDEN", "This platform needs a login");
        return store.issueToken(null);
    }

    Object profil(Req r) {
        return store.userJson(store.auth(r, true).email);
    }

    /** GET /api/user/checkAchatCour?speachId: free speaches pass, paid ones only after a recorded purchase. */
    Object checkAchatCour(Req r) {
        Store.Session s = store.auth(r, true);
        JsonObject speach = store.speach(r.required("speachId"));
        store.checkPurchase(speach, s.email);
        return Store.bool(speach, "paid") ? "PURCHASED" : "FREE";
    }

    Object categories(Req r) {
        Store.Session s = store.auth(r, true);
        JsonArray list = new JsonArray();
        store.categories.stream()
                .sorted(Comparator.comparingLong(c -> c.get("order").getAsLong()))
                .forEach(c -> list.add(store.categoryJson(c, s.email)));
        return list;
    }

    /** GET /api/speach/featured and /api/speach/search (page from 1, objectByPage, term, categoryId, lightMode). */
    Object speaches(Req r, boolean featured) {
        Store.Session s = store.auth(r, true);
        String term = r.param("term");
        String needle = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        String category = r.param("categoryId");
        boolean light = !"false".equals(r.param("lightMode"));
        List<JsonObject> found = store.speaches.stream()
                .filter(sp -> store.listed(sp, s.email))
                .filter(sp -> !featured || Store.bool(sp, "featured"))
                .filter(sp -> category == null || category.equals(sp.get("categoryId").getAsString()))
                .filter(sp -> needle.isEmpty() || text(sp).contains(needle))
                .sorted(Comparator.comparingLong((JsonObject sp) -> sp.get("tsCreatedAt").getAsLong()).reversed())
                .collect(Collectors.toList());
        return page(r, found, sp -> store.speachJson(sp, s.email, light, r.base()));
    }

    private static String text(JsonObject sp) {
        return (Store.str(sp, "title") + " " + Store.str(sp, "description") + " " + Store.str(sp, "tags")).toLowerCase(Locale.ROOT);
    }

    private static JsonObject page(Req r, List<JsonObject> all, java.util.function.Function<JsonObject, JsonObject> view) {
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("objectByPage", 10));
        JsonArray result = new JsonArray();
        all.stream().skip((long) (page - 1) * size).limit(size).forEach(o -> result.add(view.apply(o)));
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("total", all.size());
        o.add("result", result);
        return o;
    }

    /** GET /api/speach/get?speachId&draft&lightMode: the whole speach; private ones come without lessons for non-editors. */
    Object speach(Req r) {
        Store.Session s = store.auth(r, true);
        JsonObject speach = store.speach(r.required("speachId"));
        boolean editor = store.isEditor(speach, s.email);
        if ("true".equals(r.param("draft")) && !editor) throw new ApiError("ACCESS_FORBIDDEN", "Only an editor can read the draft");
        if (!store.published(speach) && !editor) throw new ApiError("SPEACH_NOT_PUBLISHED", "Speach not published");
        store.checkPurchase(speach, s.email);
        return store.speachJson(speach, s.email, "true".equals(r.param("lightMode")), r.base());
    }

    /** GET /api/speach/getChapter?chapterId (Ktor, kotlinx): one chapter with the caller's quiz result. */
    Object chapter(Req r) {
        Store.Session s = store.auth(r, true);
        long id = r.requiredInt("chapterId");
        JsonObject chapter = store.chapter(id);
        store.checkContent(store.speachOfChapter.get(id), s.email);
        return store.chapterJson(chapter, s.email, r.base());
    }

    Object paths(Req r) {
        Store.Session s = store.auth(r, true);
        List<JsonObject> active = store.paths.stream().filter(p -> Store.bool(p, "active")).collect(Collectors.toList());
        return page(r, active, p -> store.pathJson(p, s.email));
    }

    /** POST /api/statistics/setChapter (idChapitre, time in seconds): adds viewing time, answers the caller's total for the chapter. */
    Object statistics(Req r) {
        Store.Session s = store.auth(r, true);
        long id = r.requiredInt("idChapitre");
        int time = r.requiredInt("time");
        if (time < 0) throw new ApiError("INVALID_TYPESTAT", "Negative time");
        store.chapter(id);
        store.checkContent(store.speachOfChapter.get(id), s.email);
        return store.stats.merge(s.key() + "|" + id, time, Integer::sum);
    }
}
