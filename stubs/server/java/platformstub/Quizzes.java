// Stand-in for the learning-platform backend: exam scoring with tries, open questions, surveys and polls.
package platformstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Quizzes {

    private final Store store;
    private int nextResultId = 1;

    Quizzes(Store store) {
        this.store = store;
    }

    /** The quiz chapter of a content id, of the expected type, readable by the caller. */
    private JsonObject quizChapter(int contentId, String type, Store.Session s) {
        JsonObject chapter = store.chapterOfContent.get(contentId);
        if (chapter == null || !type.equals(Store.str(chapter, "typeContenu")))
            throw new ApiError("INVALID_CONTENU_QUIZZ", "No " + type + " quiz " + contentId);
        store.checkContent(store.speachOfChapter.get(chapter.get("id").getAsLong()), s.email);
        return chapter;
    }

    private static String key(Store.Session s, int contentId) {
        return s.email + "|" + contentId;
    }

    private JsonObject result(JsonObject quiz, String content, int nbQuestion, int nbRight, String state, int tries, String type) {
        JsonObject r = new JsonObject();
        r.addProperty("id", nextResultId++);
        r.addProperty("content", content);
        r.addProperty("nbQuestion", nbQuestion);
        r.addProperty("nbRightAnswer", nbRight);
        r.addProperty("percentage", nbQuestion == 0 ? 0 : nbRight * 100 / nbQuestion);
        r.addProperty("quizRef", Store.str(quiz, "reference"));
        r.addProperty("state", state);
        r.addProperty("tries", tries);
        r.addProperty("type", type);
        return r;
    }

    private void save(Store.Session s, int contentId, JsonObject submitted, JsonObject result) {
        store.results.put(key(s, contentId), result);
        JsonObject record = new JsonObject();
        record.add("submitted", submitted);
        record.add("result", result);
        store.answers.put(key(s, contentId), record);
    }

    private static List<Integer> ids(String csv) {
        List<Integer> list = new ArrayList<>();
        if (csv == null) return list;
        for (String part : csv.split(",")) {
            part = part.trim();
            if (part.isEmpty()) continue;
            try {
                list.add(Integer.parseInt(part));
            } catch (NumberFormatException e) {
                throw new ApiError("INVALID_RESULT", "Bad id " + part);
            }
        }
        return list;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Reads the DTO field name first, then the name the use case passes (the two differ in the app). */
    private static String field(Req r, String dtoName, String otherName) {
        String v = r.param(dtoName);
        return v != null ? v : r.param(otherName);
    }

    private static int contentId(Req r, String dtoName) {
        String v = field(r, dtoName, "idContentQuiz");
        if (v == null) throw new ApiError("MISSING_PARAMS", "Missing parameter " + dtoName);
        return (int) Double.parseDouble(v);
    }

    // ---- final quiz (exam) ----

    /** POST /api/finalQuizz/setAnswer {answer: selected answer ids, questions: question ids, idContenuQuizz}: QUIZZ_A_VALIDER, QUIZZ_TERMINE on the last try. */
    Object examAnswer(Req r) {
        Store.Session s = store.auth(r, false);
        int contentId = contentId(r, "idContenuQuizz");
        JsonObject chapter = quizChapter(contentId, "QUIZZ_EXAMEN", s);
        JsonObject quiz = chapter.getAsJsonObject("contentQuizz");
        boolean editor = store.isEditor(store.speachOfChapter.get(chapter.get("id").getAsLong()), s.email);
        JsonObject prev = store.results.get(key(s, contentId));
        int nbTry = quiz.get("nbTry").getAsInt();
        int tries = prev == null ? 0 : prev.get("tries").getAsInt();
        if (!editor && prev != null) {
            String state = Store.str(prev, "state");
            if (state.equals("QUIZZ_TERMINE")) throw new ApiError("FORBIDDEN_UPDATE", "Exam already validated");
            if (state.equals("QUIZZ_A_VALIDER")) throw new ApiError("FORBIDDEN_UPDATE", "Restart the exam before answering again");
        }
        if (!editor && nbTry != -1 && tries >= nbTry) throw new ApiError("FORBIDDEN_UPDATE", "No try left");
        String answerCsv = field(r, "answer", "questionsAnswerIds");
        String questionCsv = field(r, "questions", "questionIds");
        Set<Integer> selected = new HashSet<>(ids(answerCsv));
        List<Integer> asked = ids(questionCsv);
        Map<Integer, JsonObject> questions = new LinkedHashMap<>();
        for (JsonElement e : quiz.getAsJsonArray("questions")) questions.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        if (asked.isEmpty()) asked.addAll(questions.keySet());
        int right = 0;
        StringBuilder html = new StringBuilder();
        for (int qid : asked) {
            JsonObject q = questions.get(qid);
            if (q == null) throw new ApiError("INVALID_RESULT", "Question " + qid + " is not in this exam");
            boolean ok = true;
            html.append("<h4>").append(esc(Store.str(q, "label"))).append("</h4><ul>");
            for (JsonElement a : q.getAsJsonArray("answers")) {
                JsonObject ans = a.getAsJsonObject();
                boolean chosen = selected.contains(ans.get("id").getAsInt());
                boolean good = ans.get("rightAnswer").getAsBoolean();
                if (chosen != good) ok = false;
                html.append("<li>").append(chosen ? "[x] " : "[ ] ").append(esc(Store.str(ans, "label")))
                        .append(good ? " &#10004;" : "").append("</li>");
            }
            html.append("</ul><p>").append(ok ? "Right" : "Wrong").append(". ").append(esc(Store.str(q, "correction"))).append("</p>");
            if (ok) right++;
        }
        // The last try is final (as for open questions): nothing is left to restart, the result stands.
        String state = !editor && nbTry != -1 && tries + 1 >= nbTry ? "QUIZZ_TERMINE" : "QUIZZ_A_VALIDER";
        JsonObject result = result(quiz, html.toString(), asked.size(), right, state, editor ? 1 : tries + 1, "QUIZZ_EXAM");
        JsonObject submitted = new JsonObject();
        submitted.addProperty("answer", answerCsv);
        submitted.addProperty("questions", questionCsv);
        if (!editor) save(s, contentId, submitted, result);
        return result;
    }

    /** GET /api/finalQuizz/restartQuizzExam?idContenuQuizz: back to QUIZZ_EN_COURS while tries remain. */
    Object examRestart(Req r) {
        Store.Session s = store.auth(r, false);
        int contentId = contentId(r, "idContenuQuizz");
        JsonObject quiz = quizChapter(contentId, "QUIZZ_EXAMEN", s).getAsJsonObject("contentQuizz");
        JsonObject prev = store.results.get(key(s, contentId));
        if (prev == null || !"QUIZZ_A_VALIDER".equals(Store.str(prev, "state")))
            throw new ApiError("INVALID_RESULT", "No finished attempt to restart");
        int nbTry = quiz.get("nbTry").getAsInt();
        if (nbTry != -1 && prev.get("tries").getAsInt() >= nbTry) throw new ApiError("FORBIDDEN_UPDATE", "No try left");
        prev.addProperty("state", "QUIZZ_EN_COURS");
        return prev;
    }

    /** PUT /api/finalQuizz/endQuizzExam {idContenuQuizz}: validates the last attempt (QUIZZ_TERMINE). */
    Object examEnd(Req r) {
        Store.Session s = store.auth(r, false);
        int contentId = contentId(r, "idContenuQuizz");
        quizChapter(contentId, "QUIZZ_EXAMEN", s);
        JsonObject prev = store.results.get(key(s, contentId));
        if (prev == null || "QUIZZ_EN_COURS".equals(Store.str(prev, "state")))
            throw new ApiError("INVALID_RESULT", "No attempt to validate");
        prev.addProperty("state", "QUIZZ_TERMINE");
        return "QUIZZ_TERMINE";
    }

    // ---- open question ----

    /** POST /api/openQuestion/setAnswer {answer, contentId}: QUIZZ_A_VALIDER while tries remain, QUIZZ_TERMINE on the last one. */
    Object openAnswer(Req r) {
        Store.Session s = store.auth(r, false);
        int contentId = contentId(r, "contentId");
        String answer = r.param("answer");
        if (answer == null) throw new ApiError("MISSING_PARAMS", "Missing parameter answer");
        JsonObject quiz = quizChapter(contentId, "QUESTION_OUVERTE", s).getAsJsonObject("contentQuizz");
        JsonObject prev = store.results.get(key(s, contentId));
        int nbTry = quiz.get("nbTry").getAsInt();
        int tries = prev == null ? 0 : prev.get("tries").getAsInt();
        if (prev != null && "QUIZZ_TERMINE".equals(Store.str(prev, "state"))) throw new ApiError("FORBIDDEN_UPDATE", "Already answered");
        if (nbTry != -1 && tries >= nbTry) throw new ApiError("FORBIDDEN_UPDATE", "No try left");
        tries++;
        String label = Store.str(quiz.getAsJsonArray("questions").get(0).getAsJsonObject(), "label");
        String html = "<h4>" + esc(label) + "</h4><p>" + esc(answer).replace("\n", "<br>") + "</p>";
        String state = nbTry != -1 && tries >= nbTry ? "QUIZZ_TERMINE" : "QUIZZ_A_VALIDER";
        JsonObject result = result(quiz, html, 1, 0, state, tries, "QUESTION_OUVERTE");
        JsonObject submitted = new JsonObject();
        submitted.addProperty("answer", answer);
        save(s, contentId, submitted, result);
        return result;
    }

    // ---- survey ----

    /** POST /api/survey/setAnswer {resultsArray: JSON [{id, type, answers}], contentId}: stored once. */
    Object surveyAnswer(Req r) {
        Store.Session s = store.auth(r, false);
        int contentId = contentId(r, "contentId");
        String raw = field(r, "resultsArray", "answer");
        if (raw == null) throw new ApiError("MISSING_PARAMS", "Missing parameter resultsArray");
        JsonObject quiz = quizChapter(contentId, "ENQUETE", s).getAsJsonObject("contentQuizz");
        JsonObject prev = store.results.get(key(s, contentId));
        if (prev != null) throw new ApiError("FORBIDDEN_UPDATE", "Survey already answered");
        JsonArray given;
        try {
            given = JsonParser.parseString(raw).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("INVALID_JSON", "resultsArray is not a JSON array");
        }
        Map<Integer, JsonObject> questions = new HashMap<>();
        for (JsonElement e : quiz.getAsJsonArray("questions")) questions.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        StringBuilder html = new StringBuilder();
        for (JsonElement e : given) {
            JsonObject g = e.getAsJsonObject();
            JsonObject q = questions.get(g.get("id").getAsInt());
            if (q == null) throw new ApiError("INVALID_RESULT", "Question " + g.get("id") + " is not in this survey");
            List<String> texts = new ArrayList<>();
            boolean choice = !Store.str(q, "type").equals("QUESTION_TEXTE") && !Store.str(q, "type").equals("QUESTION_PARAGRAPHE");
            for (JsonElement a : g.getAsJsonArray("answers")) {
                if (!choice) {
                    texts.add(a.getAsString());
                    continue;
                }
                String label = null;
                for (JsonElement qa : q.getAsJsonArray("answers"))
                    if (qa.getAsJsonObject().get("id").getAsString().equals(a.getAsString())) label = Store.str(qa.getAsJsonObject(), "label");
                if (label == null) throw new ApiError("INVALID_RESULT", "Answer " + a + " is not in question " + g.get("id"));
                texts.add(label);
            }
            html.append("<h4>").append(esc(Store.str(q, "label"))).append("</h4><p>").append(esc(String.join(", ", texts))).append("</p>");
        }
        JsonObject result = result(quiz, html.toString(), given.size(), 0, "QUIZZ_TERMINE", 1, "ENQUETE");
        JsonObject submitted = new JsonObject();
        submitted.add("resultsArray", given);
        save(s, contentId, submitted, result);
        return result;
    }

    // ---- poll ----

    /** POST /api/poll/setAnswer {answers: ids, contentId}: one vote per user (a new vote replaces the old); answers the counts of every choice. */
    Object pollAnswer(Req r) {
        Store.Session s = store.auth(r, false);
        int contentId = contentId(r, "contentId");
        JsonObject chapter = quizChapter(contentId, "SONDAGE", s);
        JsonObject question = chapter.getAsJsonObject("contentQuizz").getAsJsonArray("questions").get(0).getAsJsonObject();
        List<Integer> chosen = ids(r.param("answers"));
        if (chosen.isEmpty()) throw new ApiError("MISSING_PARAMS", "No answer chosen");
        if (Store.str(question, "type").equals("QUESTION_CHOIX_UNIQUE") && chosen.size() > 1)
            throw new ApiError("INVALID_RESULT", "Only one answer allowed");
        Set<Integer> valid = new HashSet<>();
        for (JsonElement a : question.getAsJsonArray("answers")) valid.add(a.getAsJsonObject().get("id").getAsInt());
        for (int id : chosen) if (!valid.contains(id)) throw new ApiError("INVALID_RESULT", "Answer " + id + " is not in this poll");
        store.pollVotes.computeIfAbsent(contentId, k -> new HashMap<>()).put(s.email, chosen);
        JsonObject response = pollResponse(store, chapter);
        JsonObject submitted = new JsonObject();
        submitted.addProperty("answers", r.param("answers"));
        JsonObject record = new JsonObject();
        record.add("submitted", submitted);
        record.add("result", response);
        store.answers.put(key(s, contentId), record);
        return response;
    }

    /** PollResponseDTO: quizRef and result, a JSON string of PollResult {label, information, reponses[{id, label, nbResultat, refReponse}]}. */
    static JsonObject pollResponse(Store store, JsonObject chapter) {
        JsonObject quiz = chapter.getAsJsonObject("contentQuizz");
        int contentId = quiz.get("id").getAsInt();
        JsonObject question = quiz.getAsJsonArray("questions").get(0).getAsJsonObject();
        Map<String, List<Integer>> votes = store.pollVotes.getOrDefault(contentId, Map.of());
        int total = 0;
        for (List<Integer> v : votes.values()) total += v.size();
        JsonArray reponses = new JsonArray();
        for (JsonElement e : question.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            int id = a.get("id").getAsInt();
            int count = 0;
            for (List<Integer> v : votes.values()) if (v.contains(id)) count++;
            JsonObject rep = new JsonObject();
            rep.addProperty("id", id);
            rep.addProperty("label", Store.str(a, "label"));
            rep.addProperty("nbResultat", count);
            rep.addProperty("refReponse", String.valueOf(id));
            rep.addProperty("percentage", total == 0 ? 0 : count * 100 / total);
            reponses.add(rep);
        }
        JsonObject pollResult = new JsonObject();
        pollResult.addProperty("label", Store.str(question, "label"));
        pollResult.addProperty("information", Store.str(question, "information"));
        pollResult.add("reponses", reponses);
        JsonObject dto = new JsonObject();
        dto.addProperty("quizRef", Store.str(quiz, "reference"));
        dto.addProperty("result", pollResult.toString());
        return dto;
    }
}
