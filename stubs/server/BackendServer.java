/*
 * Stand-in for the SDK's backend, which can't be had here: a loopback HTTP server at the paths
 * TalvezoDefinitions names. It keeps what it is sent (users, push tokens, locations, beacon
 * sightings, app events, location permissions, questions, answers with their pictures, reports,
 * read marks) and answers from what it keeps; configuration, groups, places, predefined questions
 * and beacon uuids come from the data folder it is given, with the feed items' logo (logo.png)
 * and an optional largest picture it takes (limits.json).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    private File dataDir;
    private HttpServer http;
    private String base;
    private int nextUserId = 1;
    /** What was sent, by path: the JSON body, or the query as an object for bodiless calls. */
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> questions = new HashMap<>();
    private final Map<String, JsonObject> answers = new HashMap<>();
    private final Map<String, JsonObject> thanks = new HashMap<>();
    private int nextId = 1;

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free loopback port and returns the base URL (with its trailing slash). */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets what it kept and reads its data from another folder. */
    public synchronized void reset(File dataDir) {
        this.dataDir = dataDir;
        received.clear();
        tokens.clear();
        questions.clear();
        answers.clear();
        thanks.clear();
    }

    public synchronized List<JsonObject> received(String path) {
        List<JsonObject> list = received.get(path);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    public synchronized String token(String userId) {
        return tokens.get(userId);
    }

    /** A question as the server keeps it, with the id it gave it. */
    public synchronized JsonObject question(String questionId) {
        return questions.get(questionId);
    }

    public synchronized JsonObject answer(String answerId) {
        return answers.get(answerId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject request = query(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                request = JsonParser.parseString(body).getAsJsonObject();
            }
        }
        String answer;
        synchronized (this) {
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(request);
            answer = answer(exchange.getRequestMethod(), path, request);
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (path.startsWith("media/") && answer != null) {
            bytes = Base64.getMimeDecoder().decode(answer);
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String method, String path, JsonObject request) throws IOException {
        int slash = path.indexOf('/');
        String id = slash > 0 ? path.substring(slash + 1) : null;
        switch (slash > 0 ? path.substring(0, slash + 1) : path) {
            case "question":
            case "multi-question":
            case "multi-question-groups":
                return "GET".equals(method) ? feed(request) : ask(request);
            case "question/": {
                if (!questions.containsKey(id)) {
                    return null;
                }
                JsonObject question = questions.get(id).deepCopy();
                question.add("location", place(question));
                question.add("answers", answersTo(id, null));
                return question.toString();
            }
            case "answer": {
                String answerId = "answer_" + nextId++;
                request.addProperty("answerId", answerId);
                request.addProperty("creationTime", System.currentTimeMillis());
                answers.put(answerId, request);
                JsonObject answer = new JsonObject();
                answer.addProperty("answerId", answerId);
                return answer.toString();
            }
            case "answer-picture": {
                JsonObject answer = answers.get(request.get("answerId").getAsString());
                File limits = new File(dataDir, "limits.json");
                if (answer == null || limits.isFile() && Base64.getMimeDecoder().decode(request.get("imageData").getAsString()).length
                        > JsonParser.parseString(data("limits")).getAsJsonObject().get("maxPictureBytes").getAsLong()) {
                    return null;
                }
                answer.addProperty("imageData", request.get("imageData").getAsString());
                return ok();
            }
            case "answer/":
                return answers.containsKey(id) ? shown(answers.get(id)).toString() : null;
            case "media/": {
                if ("logo".equals(id)) {
                    // Every feed item's logo is the data folder's logo.png.
                    File logo = new File(dataDir, "logo.png");
                    return logo.isFile() ? Base64.getEncoder().encodeToString(Files.readAllBytes(logo.toPath())) : null;
                }
                JsonObject owner = answers.containsKey(id) ? answers.get(id) : questions.get(id);
                return owner != null && owner.has("imageData") ? owner.get("imageData").getAsString() : null;
            }
            case "new-share":
                return share(request.get("shareItemId").getAsString());
            case "feed":
                return feedOf(request);
            case "extend-question": {
                JsonObject question = questions.get(request.get("questionId").getAsString());
                if (question == null) {
                    return null;
                }
                long expiry = question.has("expiry") ? question.get("expiry").getAsLong() : question.get("creationTime").getAsLong();
                question.addProperty("expiry", expiry + 1000 * request.get("durationSeconds").getAsLong());
                return ok();
            }
            case "my-activities":
                return activities(request.get("userId").getAsString());
            case "answer-status":
            case "report":
            case "mark-as-read":
                return ok();
            case "share":
                return share(request.get("dataId").getAsString());
            case "thank":
                return thank(request);
            case "thank/":
                return thanks.containsKey(id) ? thanks.get(id).toString() : null;
            case "thank-counter/": {
                int count = 0;
                for (JsonObject thank : thanks.values()) {
                    count += id.equals(thank.get("answererId").getAsString()) ? 1 : 0;
                }
                JsonObject counter = new JsonObject();
                counter.addProperty("count", String.valueOf(count));
                counter.addProperty("text", "You have received <COUNT> thanks");
                return counter.toString();
            }
            case "uber-deep-link":
                return uber(request);
            case "register": {
                JsonObject user = new JsonObject();
                user.addProperty("userId", "user-" + nextUserId++);
                return user.toString();
            }
            case "token":
                tokens.put(request.get("userId").getAsString(), request.get("pushToken").getAsString());
                return ok();
            case "user":
            case "enable-locations":
            case "app-event":
                return ok();
            case "config":
            case "groups":
            case "predefined-questions":
                return data(path);
            case "popular-places":
                return places(request.get("query").getAsString());
            case "update-location": {
                JsonObject beacons = JsonParser.parseString(data("beacons")).getAsJsonObject();
                JsonObject location = new JsonObject();
                location.add("beaconUuids", beacons.get("beaconUuids"));
                location.add("nextUpdateInterval", beacons.get("nextUpdateInterval"));
                return location.toString();
            }
            case "beaconUpdate": {
                JsonObject beacons = new JsonObject();
                beacons.add("beaconUuids", JsonParser.parseString(data("beacons")).getAsJsonObject().get("beaconUuids"));
                return beacons.toString();
            }
            default:
                return null;
        }
    }

    /** Keeps a new question, at its places, under a new id. */
    private String ask(JsonObject question) {
        String questionId = "question_" + nextId++;
        question.addProperty("questionId", questionId);
        question.addProperty("creationTime", System.currentTimeMillis());
        if (question.has("questionMedia") && question.getAsJsonObject("questionMedia").has("imageData")) {
            // The question's picture is kept and served at its media url, full size and preview.
            question.add("imageData", question.getAsJsonObject("questionMedia").get("imageData"));
            JsonObject url = new JsonObject();
            url.addProperty("url", base + "media/" + questionId);
            JsonObject media = new JsonObject();
            media.add("image", url);
            media.add("imagePreview", url);
            question.add("questionMedia", media);
        }
        questions.put(questionId, question);
        JsonObject sent = new JsonObject();
        sent.addProperty("questionGroupId", questionId);
        sent.addProperty("status", "ok");
        return sent.toString();
    }

    /** A kept question, or the question of a kept answer, as the feed item its viewer sees. */
    private String feed(JsonObject request) {
        String questionId = request.has("questionId") ? request.get("questionId").getAsString()
                : answers.containsKey(request.get("answerId").getAsString())
                ? answers.get(request.get("answerId").getAsString()).get("questionId").getAsString() : null;
        JsonObject item = questionId == null || !questions.containsKey(questionId) ? null
                : feedItem(questionId, request.has("userId") ? request.get("userId").getAsString() : "");
        return item == null ? null : item.toString();
    }

    /**
     * The user's activity in three titled sections: the questions it asked (with their answers),
     * the questions others asked, and the answers it gave.
     */
    private String activities(String userId) {
        JsonArray mine = new JsonArray(), others = new JsonArray(), given = new JsonArray();
        for (JsonObject question : questions.values()) {
            boolean asked = userId.equals(question.get("userId").getAsString());
            (asked ? mine : others).add(activity(question, "question", userId, null));
        }
        for (JsonObject answer : answers.values()) {
            if (userId.equals(answer.get("userId").getAsString()) && questions.containsKey(answer.get("questionId").getAsString())) {
                given.add(activity(questions.get(answer.get("questionId").getAsString()), "answer", userId, answer));
            }
        }
        JsonArray sections = new JsonArray();
        String[] titles = {"My questions", "Questions for you", "My answers"};
        JsonArray[] items = {mine, others, given};
        for (int i = 0; i < 3; i++) {
            JsonObject section = new JsonObject();
            section.addProperty("title", titles[i]);
            section.add("feedItems", items[i]);
            sections.add(section);
        }
        JsonObject activities = new JsonObject();
        activities.add("feed", sections);
        return activities.toString();
    }

    /**
     * A question as the viewer's my-activities item, with the answers the viewer sees; for an
     * answer row, that answer is the one shown.
     */
    private JsonObject activity(JsonObject question, String type, String viewer, JsonObject onlyAnswer) {
        String questionId = question.get("questionId").getAsString();
        boolean mine = viewer.equals(question.get("userId").getAsString());
        JsonObject place = place(question);
        JsonArray placeAnswers = new JsonArray();
        for (JsonObject answer : answers.values()) {
            if (questionId.equals(answer.get("questionId").getAsString())
                    && (onlyAnswer == null ? sees(viewer, question, answer) : onlyAnswer == answer)) {
                JsonObject shown = new JsonObject();
                shown.add("answer_id", answer.get("answerId"));
                shown.add("answer_text", answer.get("text"));
                if (answer.has("imageData")) {
                    shown.addProperty("thumbUrl", base + "media/" + answer.get("answerId").getAsString());
                }
                placeAnswers.add(shown);
            }
        }
        JsonObject location = new JsonObject();
        location.add("name", place.get("locationName"));
        location.add("address", place.get("address"));
        location.add("lat", place.get("latitude"));
        location.add("lon", place.get("longitude"));
        location.add("answers", placeAnswers);
        JsonArray locations = new JsonArray();
        locations.add(location);
        JsonObject item = new JsonObject();
        item.addProperty("questionId", questionId);
        item.addProperty("feedItemId", questionId);
        item.addProperty("itemType", type);
        item.add("title", question.get("title"));
        item.add("text", question.get("text"));
        item.addProperty("isMyQuestion", mine);
        item.add("creationTime", question.get("creationTime"));
        item.addProperty("ageText", age(question.get("creationTime").getAsLong()));
        item.addProperty("unreadCount", placeAnswers.size());
        item.addProperty("unread", placeAnswers.size() > 0);
        item.add("locations", locations);
        if (placeAnswers.size() > 0) {
            // The place, then its answer that the row shows.
            JsonArray index = new JsonArray();
            index.add(0);
            index.add(0);
            item.add("answerIndex", index);
        }
        if (question.has("questionMedia")) {
            item.add("questionMedia", question.get("questionMedia"));
        }
        JsonObject wrapped = new JsonObject();
        wrapped.add("feedItem", item);
        return wrapped;
    }

    /** Every kept question as its feed item for the viewer, newest first. */
    private String feedOf(JsonObject request) {
        List<JsonObject> items = new ArrayList<>();
        for (String questionId : questions.keySet()) {
            items.add(feedItem(questionId, request.get("userId").getAsString()));
        }
        items.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject feed = new JsonObject();
        feed.add("feed", list);
        return feed.toString();
    }

    private JsonObject feedItem(String questionId, String viewer) {
        JsonObject question = questions.get(questionId);
        boolean mine = viewer.equals(question.get("userId").getAsString());
        JsonObject place = place(question);
        JsonArray given = answersTo(questionId, viewer);
        JsonObject inner = new JsonObject();
        for (String key : new String[]{"questionId", "userId", "text", "title", "subtitle", "requestedMediaType", "creationTime"}) {
            if (question.has(key)) {
                inner.add(key, question.get(key));
            }
        }
        inner.addProperty("active", true);
        inner.add("location", place);
        inner.add("answers", given);
        JsonObject item = new JsonObject();
        item.addProperty("feedItemId", questionId);
        item.addProperty("logoUrl", base + "media/logo");
        item.add("appUserId", question.get("userId"));
        item.addProperty("canIAnswer", !mine);
        item.addProperty("isMyQuestion", mine);
        item.addProperty("isMine", mine);
        item.addProperty("isRelevant", true);
        item.addProperty("hasAnswer", given.size() > 0);
        item.addProperty("Type", "question");
        item.add("title", question.get("title"));
        item.add("text", question.get("text"));
        item.add("latitude", place.get("latitude"));
        item.add("longitude", place.get("longitude"));
        item.add("timestamp", question.get("creationTime"));
        item.add("question", inner);
        return item;
    }

    /** What to share of a question or answer: a text and its url. */
    private String share(String id) {
        JsonObject share = new JsonObject();
        share.addProperty("shareURL", base + (answers.containsKey(id) ? "media/" : "question/") + id);
        share.addProperty("shareText", "Mira esta respuesta");
        return share.toString();
    }

    /** Keeps a thanks for an answer, with its level as the text to show. */
    private String thank(JsonObject request) {
        JsonObject answer = answers.get(request.get("dataId").getAsString());
        if (answer == null) {
            return null;
        }
        String level = request.get("awesomeness").getAsString();
        String shown = "thanks".equals(level) ? "Thanks!" : "genius".equals(level) ? "Great!" : "fantastic".equals(level) ? "You made my day!" : level;
        JsonObject thank = new JsonObject();
        thank.addProperty("thankId", "thank_" + nextId++);
        thank.add("answerId", answer.get("answerId"));
        thank.add("questionId", answer.get("questionId"));
        thank.add("answererId", answer.get("userId"));
        thank.addProperty("awesomeness", shown);
        thank.addProperty("text", "Your answer helped");
        thanks.put(thank.get("thankId").getAsString(), thank);
        return thank.toString();
    }

    /**
     * A ride from the user's last uploaded location to the destination it is sent: straight-line
     * distance at 30 km/h, priced at 10 plus 8 a kilometre, up to 100 km.
     */
    private String uber(JsonObject request) {
        List<JsonObject> fixes = received.get("update-location");
        JsonObject from = null;
        for (JsonObject fix : fixes == null ? new ArrayList<JsonObject>() : fixes) {
            if (fix.has("userId") && fix.get("userId").getAsString().equals(request.get("userId").getAsString())) {
                from = fix;
            }
        }
        if (from == null) {
            return null;
        }
        double lat1 = from.get("latitude").getAsDouble(), lon1 = from.get("longitude").getAsDouble();
        double lat2 = request.get("destinationLatitude").getAsDouble(), lon2 = request.get("destinationLongitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double km = 2 * 6371 * Math.asin(Math.sqrt(h));
        long seconds = Math.round(km / 30 * 3600);
        String cost = "$" + Math.round(10 + 8 * km);
        JsonObject ride = new JsonObject();
        JsonArray origin = new JsonArray();
        origin.add(lat1);
        origin.add(lon1);
        JsonArray destination = new JsonArray();
        destination.add(lat2);
        destination.add(lon2);
        ride.add("origin", origin);
        ride.add("destination", destination);
        ride.addProperty("uberService", "uberX");
        ride.addProperty("status", "ok");
        ride.addProperty("etaToOriginSeconds", 300);
        ride.add("user", request.get("userId"));
        ride.addProperty("tripDurationSeconds", seconds);
        if (km <= 100) {
            // No rides are offered farther than 100 km: the answer then has no price.
            ride.addProperty("costEstimation", cost);
        }
        ride.addProperty("displayText", (seconds / 60) + " min, " + cost + "|" + ride.get("uberService").getAsString());
        return ride.toString();
    }

    /** The answers to a question that the viewer sees; all of them without a viewer. */
    private JsonArray answersTo(String questionId, String viewer) {
        JsonArray given = new JsonArray();
        for (JsonObject answer : answers.values()) {
            if (questionId.equals(answer.get("questionId").getAsString()) && (viewer == null || sees(viewer, questions.get(questionId), answer))) {
                given.add(shown(answer));
            }
        }
        return given;
    }

    /** A question's asker sees all its answers, an answerer only its own, anyone else none. */
    private static boolean sees(String viewer, JsonObject question, JsonObject answer) {
        return viewer.equals(question.get("userId").getAsString()) || viewer.equals(answer.get("userId").getAsString());
    }

    /** How long ago a time was, as a row shows it. */
    private static String age(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        return minutes < 1 ? "now" : minutes < 60 ? minutes + " min" : minutes < 60 * 24 ? minutes / 60 + " h" : minutes / (60 * 24) + " d";
    }

    /** An answer as the SDK reads it: its picture, if it has one, as a media url. */
    private JsonObject shown(JsonObject answer) {
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"answerId", "questionId", "userId", "text", "creationTime"}) {
            shown.add(key, answer.get(key));
        }
        if (answer.has("imageData")) {
            JsonObject media = new JsonObject();
            media.addProperty("type", "image");
            media.addProperty("url", base + "media/" + answer.get("answerId").getAsString());
            shown.add("media", media);
        }
        return shown;
    }

    /** The question's first place, with its coordinates as latitude and longitude. */
    private static JsonObject place(JsonObject question) {
        JsonObject place = question.has("locations") ? question.getAsJsonArray("locations").get(0).getAsJsonObject().deepCopy()
                : question.getAsJsonObject("location").deepCopy();
        if (place.has("lat")) {
            place.add("latitude", place.remove("lat"));
            place.add("longitude", place.remove("lon"));
        }
        return place;
    }

    /** The data folder's places whose name or address holds the query. */
    private String places(String query) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement place : JsonParser.parseString(data("popular-places")).getAsJsonArray()) {
            String text = place.getAsJsonObject().get("name").getAsString() + " " + place.getAsJsonObject().get("address").getAsString();
            if (text.toLowerCase().contains(query.toLowerCase())) {
                found.add(place);
            }
        }
        return found.toString();
    }

    private String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()), StandardCharsets.UTF_8);
    }

    private static String ok() {
        return "{\"status\":\"ok\"}";
    }

    private static JsonObject query(String rawQuery) {
        JsonObject query = new JsonObject();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
