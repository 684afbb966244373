// Stand-in for the app's servers, which can't be reached here (a stand-in, not the real service): one HTTP server on
// 127.0.0.1 answers the horoscope API (forecasts, compatibility, quiz, user, ethnicities), the vision API (face and
// palm scans, reports, merges, rankings), S3 uploads with the Cognito calls the AWS SDK makes before them, and the
// feedback form. Texts come from content.json, picked by hashing what a request names; face and palm answers are
// computed from the uploaded image. start() sets the system property horoscope.server that the app's base URLs read.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Year;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Keeps every upload, scan, user record and feedback form in static in-memory maps that stop() and
 * start() leave in place, and routes each request first by its X-Amz-Target header (Cognito) and
 * then by path, so that any path not listed falls through to object storage. No request is
 * authenticated in this stub. SigV4 request signatures, aws-chunked chunk signatures and Cognito
 * identity ids are accepted without any check, whereas S3 and Cognito reject requests whose
 * signatures, pools or identities do not verify.
 */
public final class HoroscopeServer {
    public static final String PROPERTY = "horoscope.server";
    private static final String[] AREAS = {"overall", "love", "career", "wealth", "health"};
    // ArticleCard categories: 11 overall, 4 love, 5 career, 6 wealth, 7 health, 9 friendship, 12 love match
    private static final int[] AREA_CATEGORIES = {11, 4, 5, 6, 7};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final JsonObject CONTENT = loadContent();

    private static HttpServer server;
    private static int lastPort;
    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private static final Map<String, Scan> faceScans = new ConcurrentHashMap<>();
    private static final Map<String, Scan> palmScans = new ConcurrentHashMap<>();
    private static final Map<String, Scan> ranked = new ConcurrentHashMap<>();
    private static final Map<String, String> users = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    /** A device's scan: the stored image and the face (or palm) found in it. */
    private static final class Scan {
        final String key;
        final int width, height;
        final FaceReader.Face face;
        final float[] lines;

        Scan(String key, BufferedImage image, FaceReader.Face face, float[] lines) {
            this.key = key;
            this.width = image.getWidth();
            this.height = image.getHeight();
            this.face = face;
            this.lines = lines;
        }
    }

    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    /**
     * Starts once and sets the system property; a restart takes the port of the last run again where it can, so
     * clients that kept the base URL still reach it.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = bind(lastPort);
            } catch (IOException e) {
                try {
                    server = bind(0);
                } catch (IOException e2) {
                    throw new IllegalStateException(e2);
                }
            }
            server.createContext("/", HoroscopeServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "standin-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            lastPort = server.getAddress().getPort();
        }
        System.setProperty(PROPERTY, getBaseUrl());
        return getBaseUrl();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(PROPERTY);
        }
    }

    public static synchronized String getBaseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The feedback forms received, each its query and form fields. */
    public static List<Map<String, String>> getFeedback() {
        return feedback;
    }

    private static HttpServer bind(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = route(ex, ex.getRequestURI().getPath(), parseForm(ex.getRequestURI().getRawQuery()), readAll(ex.getRequestBody()));
        } catch (Failure f) {
            status = f.status;
            answer = map("error", f.getMessage());
        } catch (IllegalArgumentException | DateTimeException | JsonParseException e) {
            status = 400;
            answer = map("error", String.valueOf(e.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            answer = map("error", "-1");
        }
        byte[] bytes;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
        } else {
            bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            if (!ex.getResponseHeaders().containsKey("Content-Type")) {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        }
        boolean empty = bytes.length == 0 || "HEAD".equals(ex.getRequestMethod());
        // A HEAD request gets length -1 here, so no Content-Length header is sent, unlike S3,
        // which answers HEAD with the stored object's Content-Length and no body.
        ex.sendResponseHeaders(status, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private static Object route(HttpExchange ex, String path, Map<String, String> q, byte[] body) {
        String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
        if (target != null) {
            return cognito(ex, target, body);
        }
        switch (path) {
            case "/api/v1/forecast/today": {
                LocalDate day = LocalDate.parse(require(q, "date"));
                return forecast(sign(q, "sign"), "today", day.toString(), day.plusDays(1).toString(),
                        "date", day.toString(), "rating", rating(sign(q, "sign"), day.toString()), "lang", "en");
            }
            case "/api/v1/forecast/week": {
                LocalDate monday = LocalDate.parse(require(q, "date")).with(DayOfWeek.MONDAY);
                return forecast(sign(q, "sign"), "week", monday.toString(), monday.plusWeeks(1).toString(),
                        "start_date", monday.toString(), "end_date", monday.plusDays(6).toString());
            }
            case "/api/v1/forecast/month": {
                YearMonth month = YearMonth.parse(require(q, "month"));
                return forecast(sign(q, "sign"), "month", month.toString(), month.plusMonths(1).toString(), "month", month.getMonthValue());
            }
            case "/api/v1/forecast/year": {
                Year year = Year.parse(require(q, "year"));
                return forecast(sign(q, "sign"), "year", year.toString(), year.plusYears(1).toString(), "year", year.getValue());
            }
            case "/api/v1/compatibility":
                return compatibility(sign(q, "sign1"), number(q, "gender1"), sign(q, "sign2"), number(q, "gender2"));
            case "/api/v1/compatibility/love":
                return loveCompatibility(sign(q, "sign1"), sign(q, "sign2"));
            case "/api/v1/quiz/subjects":
                return quizSubjects();
            case "/api/v1/quiz/questions":
                return quizQuestions(number(q, "topic"));
            case "/api/v1/quiz/answers":
                return quizAnswer(number(q, "topic"), require(q, "options"));
            case "/api/v1/user":
                if ("POST".equals(ex.getRequestMethod())) {
                    users.put(String.valueOf(q.get("client")), new JsonParser().parse(utf8(body)).toString());
                }
                return new JsonParser().parse(users.getOrDefault(String.valueOf(q.get("client")), "{}"));
            case "/api/v1/babyPhoto/ethnicity":
                return CONTENT.get("ethnicities");
            case "/userfeedback/interface/clientfeedbackdes.jsp":
                return feedback(q, parseForm(utf8(body)));
            case "/api/horoscope/v1/face/detect":
                return detect(q, number(q, "type"));
            case "/api/horoscope/v1/face/faceScorePK":
                return detect(q, 6).get("face_shape");
            case "/api/v2/face/v1/face_ethnicity":
                return detect(q, 0).get("face_shape");
            case "/api/horoscope/v1/face/detect_v2":
                return detectV2(q);
            case "/api/v2/face/v1/face_decoder_report":
                return fortune(require(q, "age"), require(q, "month"), require(q, "day"), sign(q, "sign"));
            case "/api/horoscope/v1/face/report2":
                return faceReport(q, sign(q, "sign"), require(q, "code"));
            case "/api/horoscope/v1/face/personality_future_report":
                return personalityFuture(q);
            case "/api/horoscope/v1/face/face_merge":
                return merge(q);
            case "/api/horoscope/v1/face/baby_photo_forecast_report_v2":
                return baby(q);
            case "/api/horoscope/v1/face_score_rank/rank_list":
                return rankList(number(q, "type"), number(q, "index"), number(q, "page_size"));
            case "/api/horoscope/v1/face_score_rank/user_rank":
                return userRank(q, number(q, "type"));
            case "/api/horoscope/v2/palm/detect":
                return palmDetect(q);
            case "/api/horoscope/v2/palm/report2":
                return palmReport(q, sign(q, "sign"), require(q, "code"));
            default:
                return object(ex, path, body);
        }
    }

    // ---- horoscope ----

    /** The period's article as content, the next period's as summary, plus the period's own fields. */
    private static Map<String, Object> forecast(int sign, String period, String key, String nextKey, Object... fields) {
        Map<String, Object> forecast = map(fields);
        forecast.putAll(map("sign_name", signName(sign), "content", article(sign, period, key), "summary", article(sign, period, nextKey)));
        return forecast;
    }

    /** One paragraph for each area, picked by sign, period, date key and area; its percent is the area's score. */
    private static Map<String, Object> article(int sign, String period, String key) {
        String periodWord = CONTENT.getAsJsonObject("periods").get(period).getAsString();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < AREAS.length; i++) {
            String text = text(CONTENT.getAsJsonObject("forecast").getAsJsonArray(AREAS[i]), sign, period, key, AREAS[i])
                    .replace("{sign}", signName(sign)).replace("{period}", periodWord);
            items.add(item(AREA_CATEGORIES[i], Character.toUpperCase(text.charAt(0)) + text.substring(1), score(sign, key, AREAS[i]) * 20));
        }
        return card(1, items);
    }

    /** The day's scores 1..5; love, career, wealth and health match the article's percents. */
    private static Map<String, Object> rating(int sign, String day) {
        Map<String, Object> rating = map("category", 2);
        for (String area : new String[]{"love", "health", "wealth", "family", "career", "marriage"}) {
            rating.put(area, score(sign, day, area));
        }
        return rating;
    }

    private static int score(int sign, String key, String area) {
        return 1 + pick(5, sign, key, area, "score");
    }

    /**
     * The aspect is the distance of the two signs on the zodiac wheel (0..6), each with its score; the element
     * score comes from the signs' elements (fire, earth, air, water). Love leans on the aspect, friendship on the
     * elements; the genders choose the wording of the love text.
     */
    private static Map<String, Object> compatibility(int sign1, int gender1, int sign2, int gender2) {
        int[] m = match(sign1, sign2);
        int love = (int) Math.round(0.6 * m[1] + 0.4 * m[2]), friendship = (int) Math.round(0.4 * m[1] + 0.6 * m[2]);
        int overall = (love + friendship) / 2;
        JsonObject texts = CONTENT.getAsJsonObject("compatibility");
        JsonObject aspect = texts.getAsJsonArray("aspects").get(m[0]).getAsJsonObject();
        return map("match_result", Arrays.asList(
                        item(11, fill(aspect.get("text").getAsString(), sign1, sign2, m), overall),
                        item(12, fill(text(texts.getAsJsonArray("love"), sign1, sign2, gender1, gender2), sign1, sign2, m), love),
                        item(9, fill(text(texts.getAsJsonArray("friendship"), sign1, sign2), sign1, sign2, m), friendship)),
                "overall", item(11, aspect.get("name").getAsString(), overall));
    }

    private static Map<String, Object> loveCompatibility(int sign1, int sign2) {
        int[] m = match(sign1, sign2);
        JsonObject texts = CONTENT.getAsJsonObject("compatibility");
        String aspect = texts.getAsJsonArray("aspects").get(m[0]).getAsJsonObject().get("text").getAsString();
        return map("sign1", sign1, "sign2", sign2, "content", card(12, Arrays.asList(
                item(12, fill(text(texts.getAsJsonArray("love"), sign1, sign2), sign1, sign2, m), (int) Math.round(0.6 * m[1] + 0.4 * m[2])),
                item(11, fill(aspect, sign1, sign2, m), m[1]))));
    }

    /** {aspect index, aspect score, element score, element of sign1, element of sign2}. */
    private static int[] match(int sign1, int sign2) {
        JsonArray wheel = CONTENT.getAsJsonArray("wheel");
        int a = wheel.get(sign1 - 1).getAsInt(), b = wheel.get(sign2 - 1).getAsInt();
        int d = Math.min(Math.abs(a - b), 12 - Math.abs(a - b));
        JsonObject c = CONTENT.getAsJsonObject("compatibility");
        return new int[]{d, c.getAsJsonArray("aspects").get(d).getAsJsonObject().get("score").getAsInt(),
                c.getAsJsonArray("elementScores").get(a % 4).getAsJsonArray().get(b % 4).getAsInt(), a % 4, b % 4};
    }

    private static String fill(String text, int sign1, int sign2, int[] match) {
        JsonArray elements = CONTENT.getAsJsonObject("compatibility").getAsJsonArray("elementNames");
        return text.replace("{sign}", signName(sign1)).replace("{other}", signName(sign2))
                .replace("{a}", elements.get(match[3]).getAsString()).replace("{b}", elements.get(match[4]).getAsString());
    }

    private static List<Object> quizSubjects() {
        List<Object> subjects = new ArrayList<>();
        for (JsonElement s : CONTENT.getAsJsonArray("quiz")) {
            List<Object> topics = new ArrayList<>();
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("topics")) {
                JsonObject topic = t.getAsJsonObject();
                topics.add(map("topic_id", topic.get("topic_id").getAsInt(),
                        "subject_id", s.getAsJsonObject().get("subject_id").getAsInt(),
                        "name", topic.get("name").getAsString(),
                        "image", getBaseUrl() + "/static/topic/" + topic.get("topic_id").getAsInt() + ".png",
                        "description", topic.get("description").getAsString()));
            }
            subjects.add(map("subject_id", s.getAsJsonObject().get("subject_id").getAsInt(),
                    "name", s.getAsJsonObject().get("name").getAsString(),
                    "quiz_topics", topics));
        }
        return subjects;
    }

    /** Option ids are topic * 100 + question * 10 + option + 1. */
    private static List<Object> quizQuestions(int topicId) {
        List<Object> questions = new ArrayList<>();
        JsonArray list = topic(topicId).getAsJsonArray("questions");
        for (int i = 0; i < list.size(); i++) {
            List<Object> options = new ArrayList<>();
            JsonArray texts = list.get(i).getAsJsonObject().getAsJsonArray("options");
            for (int o = 0; o < texts.size(); o++) {
                options.add(map("option_id", topicId * 100 + i * 10 + o + 1,
                        "content", texts.get(o).getAsString()));
            }
            questions.add(map("title", list.get(i).getAsJsonObject().get("title").getAsString(),
                    "options", options));
        }
        return questions;
    }

    /** Each chosen option votes for the result of its position; the result with most votes (first on a tie) wins. */
    private static Map<String, Object> quizAnswer(int topicId, String chosen) {
        JsonObject topic = topic(topicId);
        JsonArray results = topic.getAsJsonArray("results"), questions = topic.getAsJsonArray("questions");
        int[] votes = new int[results.size()];
        int counted = 0;
        for (String id : chosen.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            int rel = Integer.parseInt(id.trim()) - topicId * 100 - 1, question = rel / 10, option = rel % 10;
            if (rel < 0 || question >= questions.size() || option >= questions.get(question).getAsJsonObject().getAsJsonArray("options").size()) {
                throw new Failure(400, "option " + id + " is not in topic " + topicId);
            }
            votes[option % votes.length]++;
            counted++;
        }
        if (counted == 0) {
            throw new Failure(400, "no option chosen");
        }
        int best = 0;
        for (int i = 1; i < votes.length; i++) {
            best = votes[i] > votes[best] ? i : best;
        }
        return map("content", results.get(best).getAsString(),
                "image", getBaseUrl() + "/static/topic/" + topicId + ".png");
    }

    private static JsonObject topic(int topicId) {
        for (JsonElement s : CONTENT.getAsJsonArray("quiz")) {
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("topics")) {
                if (t.getAsJsonObject().get("topic_id").getAsInt() == topicId) {
                    return t.getAsJsonObject();
                }
            }
        }
        throw new Failure(404, "no topic " + topicId);
    }

    private static Map<String, Object> feedback(Map<String, String> query, Map<String, String> form) {
        if (form.get("detail") == null || form.get("detail").trim().isEmpty()) {
            throw new Failure(400, "empty detail");
        }
        Map<String, String> entry = new LinkedHashMap<>(query);
        entry.putAll(form);
        feedback.add(entry);
        return map("result", "ok", "id", feedback.size());
    }

    // ---- vision ----

    /**
     * {"face_shape": FaceShapeInfo} for the image the query names; the competition (type 2) adds its two texts.
     * Types 1, 2, 3, 5 and faceScorePK (6) show a beauty score, so their first face enters the ranking.
     */
    private static Map<String, Object> detect(Map<String, String> q, int type) {
        BufferedImage image = image(q);
        List<FaceReader.Face> faces = faces(image);
        remember(q, image, faces, type != 0);
        Map<String, Object> answer = map("face_shape", shapeInfo(image.getWidth(), image.getHeight(), faces));
        if (type == 2) {
            int best = 0, second = 0, sum = 0;
            for (FaceReader.Face f : faces) {
                int b = f.beauty();
                second = b > best ? best : Math.max(second, b);
                best = Math.max(best, b);
                sum += b;
            }
            JsonObject texts = CONTENT.getAsJsonObject("face");
            answer.put("first_result", text(texts.getAsJsonArray("competition"), q.get("image"))
                    .replace("{best}", String.valueOf(best)).replace("{count}", String.valueOf(faces.size())));
            answer.put("second_result", text(texts.getAsJsonArray("competitionFooter"), q.get("image"))
                    .replace("{average}", String.valueOf(sum / faces.size())).replace("{gap}", String.valueOf(best - second)));
        }
        return answer;
    }

    /** The first face becomes the device's last scan, and its ranked scan when it scores higher. */
    private static void remember(Map<String, String> q, BufferedImage image, List<FaceReader.Face> faces, boolean rank) {
        Scan scan = new Scan(q.get("bucket") + "/" + q.get("image"), image, faces.get(0), null);
        faceScans.put(device(q), scan);
        Scan best = ranked.get(device(q));
        if (rank && (best == null || scan.face.beauty() > best.face.beauty())) {
            ranked.put(device(q), scan);
        }
    }

    private static Map<String, Object> detectV2(Map<String, String> q) {
        BufferedImage image = image(q);
        List<FaceReader.Face> found = faces(image);
        remember(q, image, found, false);
        List<Object> faces = new ArrayList<>();
        for (FaceReader.Face f : found) {
            Map<String, Object> rectangle = map("top", f.y, "left", f.x, "width", f.width, "height", f.height);
            Map<String, Object> attributes = map("gender", map("value", f.gender() == 0 ? "Female" : "Male"),
                    "ethnicity", map("value", f.ethnicityLabel()));
            faces.add(map("face_rectangle", rectangle, "landmark", f.landmarks(), "attributes", attributes));
        }
        return map("faces", faces);
    }

    private static Map<String, Object> shapeInfo(int width, int height, List<FaceReader.Face> faces) {
        List<Object> list = new ArrayList<>();
        for (FaceReader.Face f : faces) {
            int[] e = f.ethnicity();
            list.add(map("x", f.x, "y", f.y, "width", f.width, "height", f.height, "age", f.age(), "gender", f.gender(),
                    "beauty", f.beauty(), "expression", f.expression(), "eyes_score", f.eyes(), "nose_score", f.nose(),
                    "mouth_score", f.mouth(), "face_shape_score", f.shape(), "caucasian", e[0], "black_or_african_american", e[1],
                    "hispanic_or_latino", e[2], "asian", e[3], "middle_eastern_or_north_african", e[4], "other", e[5],
                    "landmark", f.landmarks()));
        }
        return map("image_height", height, "image_width", width, "errorcode", 0, "errormsg", "", "face", list);
    }

    /** The face report of the device's last face scan, for the sign and code asked. */
    private static Map<String, Object> faceReport(Map<String, String> q, int sign, String code) {
        Scan scan = faceScans.get(device(q));
        if (scan == null) {
            throw new Failure(404, "-1");
        }
        FaceReader.Face f = scan.face;
        double ratio = (double) f.height / f.width;
        String shapeName = ratio < 1.05 ? "round" : ratio < 1.2 ? "square" : ratio < 1.4 ? "oval" : ratio < 1.55 ? "heart" : "long";
        JsonObject shape = null;
        for (JsonElement s : CONTENT.getAsJsonObject("face").getAsJsonArray("shapes")) {
            shape = s.getAsJsonObject().get("name").getAsString().equals(shapeName) ? s.getAsJsonObject() : shape;
        }
        String seed = sign + "/" + code + "/" + scan.key;
        Map<String, Object> result = map("shape_text", shape.get("text").getAsString(),
                "appraise", shape.get("appraise").getAsString(),
                "face_shape", shapeInfo(scan.width, scan.height, Collections.singletonList(f)),
                "url", getBaseUrl() + "/" + scan.key,
                "gender", f.gender() == 0 ? "female" : "male");
        result.putAll(fortune(seed));
        Map<String, Object> score = map("love", traits(seed, f.expression(), "trust", "honesty", "responsibility", "respect"),
                "wealth", traits(seed, f.eyes(), "frugality", "risk_taking", "visionary", "diligence"),
                "career", traits(seed, f.shape(), "goal", "creativity", "passion", "cooperation"),
                "health", traits(seed, f.nose(), "flexibility", "strength", "endurance", "stability"));
        return map("face_shape", result, "face_score", score);
    }

    /** Marriage, children and profession texts and a happiness score, picked by the seed (e.g. birth data and sign). */
    private static Map<String, Object> fortune(Object... seed) {
        JsonObject face = CONTENT.getAsJsonObject("face");
        return map("marry", text(face.getAsJsonArray("marry"), seed, "marry"),
                "children", text(face.getAsJsonArray("children"), seed, "children"),
                "profession", text(face.getAsJsonArray("profession"), seed, "profession"),
                "happiness", String.valueOf(60 + pick(40, seed, "happiness")));
    }

    /** The now report from the device's last face scan (or the birth data alone when it has none) and the future report. */
    private static Map<String, Object> personalityFuture(Map<String, String> q) {
        Scan scan = faceScans.get(device(q));
        String seed = q.get("age") + "/" + q.get("month") + "/" + q.get("day") + "/" + q.get("sign") + "/" + q.get("code");
        int base = scan == null ? pick(100, seed) : scan.face.beauty();
        Map<String, Integer> love = traits(seed, scan == null ? base : scan.face.expression(), "trust", "honesty", "responsibility",
                "romantic", "faith", "imagination", "respect", "charisma");
        Map<String, Integer> wealth = traits(seed, scan == null ? base : scan.face.eyes(), "thoroughness", "poise", "frugality",
                "ambition", "needOfSecurity", "risk_taking", "visionary", "diligence");
        Map<String, Integer> career = traits(seed, scan == null ? base : scan.face.shape(), "goal", "initiative", "reliability",
                "accuracy", "competitiveness", "entrepreneurship", "influence", "management", "self_confidence", "authority",
                "creativity", "passion", "cooperation");
        Map<String, Integer> health = traits(seed, scan == null ? base : scan.face.nose(), "flexibility", "strength", "adaptation",
                "endurance", "sport", "stability", "energy");
        Map<String, Object> now = map("summary", Arrays.asList(bean("Love", mean(love)), bean("Wealth", mean(wealth)),
                        bean("Career", mean(career)), bean("Health", mean(health))),
                "first_tip", top(love), "second_tip", top(wealth), "third_tip", top(career),
                "sign_score", map("love", love, "wealth", wealth, "career", career, "health", health),
                "health_rank", mean(health), "love_score", mean(love), "wealth_score", mean(wealth), "career_score", mean(career));
        return map("now_report", now,
                "future_report", fortune(require(q, "age"), require(q, "month"), require(q, "day"), sign(q, "sign")));
    }

    /** The face in "top,left,width,height" of the named image, aged to the asked age. */
    private static Map<String, Object> merge(Map<String, String> q) {
        BufferedImage image = image(q);
        String[] r = require(q, "rectangle").split(",");
        if (r.length != 4) {
            throw new Failure(400, "rectangle is top,left,width,height");
        }
        int age = number(q, "age");
        return map("image", FaceReader.aged(image, Integer.parseInt(r[1].trim()), Integer.parseInt(r[0].trim()),
                Integer.parseInt(r[2].trim()), Integer.parseInt(r[3].trim()), age), "content", "Age " + age);
    }

    /**
     * The baby's face drawn from the parents' faces in the named image, and its gender as the code the report's header
     * reads ("1" boy, "2" girl, as rank types); the asked gender "3" boy, "1" girl, "2" left to the faces.
     */
    private static Map<String, Object> baby(Map<String, String> q) {
        BufferedImage image = image(q);
        List<FaceReader.Face> parents = faces(image);
        String gender = q.get("gender");
        boolean boy = "3".equals(gender) || !"1".equals(gender) && parents.get(0).gender() == 1;
        return map("image", FaceReader.baby(image, parents), "content", boy ? "1" : "2");
    }

    /** Faces of the asked rank type (1 male, 2 female), best score first, from each device's best scan. */
    private static List<Map<String, Object>> ranking(int type) {
        List<Map.Entry<String, Scan>> entries = new ArrayList<>();
        for (Map.Entry<String, Scan> e : ranked.entrySet()) {
            if (e.getValue().face.gender() == (type == 1 ? 1 : 0)) {
                entries.add(e);
            }
        }
        entries.sort((a, b) -> a.getValue().face.beauty() != b.getValue().face.beauty()
                ? b.getValue().face.beauty() - a.getValue().face.beauty() : a.getKey().compareTo(b.getKey()));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map.Entry<String, Scan> e : entries) {
            items.add(map("aid", e.getKey(),
                    "rank", String.valueOf(items.size() + 1),
                    "face_img", getBaseUrl() + "/" + e.getValue().key,
                    "face_score", String.valueOf(e.getValue().face.beauty())));
        }
        return items;
    }

    private static List<Map<String, Object>> rankList(int type, int index, int pageSize) {
        List<Map<String, Object>> all = ranking(type);
        return new ArrayList<>(all.subList(Math.min(Math.max(0, index), all.size()), Math.min(Math.max(0, index) + Math.max(0, pageSize), all.size())));
    }

    /** JSON null when the device has no face in this ranking. */
    private static Object userRank(Map<String, String> q, int type) {
        for (Map<String, Object> item : ranking(type)) {
            if (item.get("aid").equals(device(q))) {
                return item;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** The palm box and, from its top, middle and bottom thirds, the heart, head and life lines scored 1..5 by texture. */
    private static Map<String, Object> palmDetect(Map<String, String> q) {
        BufferedImage image = image(q);
        FaceReader.Face palm = faces(image).get(0);
        float[] lines = new float[3];
        for (int i = 0; i < 3; i++) {
            FaceReader.Face band = FaceReader.measure(image, palm.x, palm.y + i * palm.height / 3, palm.width, Math.max(1, palm.height / 3));
            lines[i] = Math.round(10 * (1 + Math.min(4, band.edges / 4))) / 10f;
        }
        palmScans.put(device(q), new Scan(q.get("bucket") + "/" + q.get("image"), image, palm, lines));
        return map("image_width", image.getWidth(), "image_height", image.getHeight(),
                "palm", map("x", palm.x, "y", palm.y, "width", palm.width, "height", palm.height),
                "lines", map("heart", lines[0], "head", lines[1], "life", lines[2]));
    }

    private static Map<String, Object> palmReport(Map<String, String> q, int sign, String code) {
        Scan scan = palmScans.get(device(q));
        if (scan == null) {
            throw new Failure(404, "-1");
        }
        JsonObject palm = CONTENT.getAsJsonObject("palm");
        String seed = sign + "/" + code + "/" + scan.key;
        float heart = scan.lines[0], head = scan.lines[1], life = scan.lines[2];
        Map<String, Object> reading = map("life_line", text(palm.getAsJsonArray("life"), seed),
                "head_line", text(palm.getAsJsonArray("head"), seed),
                "heart_line", text(palm.getAsJsonArray("heart"), seed));
        for (String tip : new String[]{"love", "career", "wealth", "health"}) {
            reading.put(tip + "_tips", text(palm.getAsJsonArray(tip), seed, tip));
        }
        Map<String, Object> scores = map("life", life, "head", head, "heart", heart);
        scores.putAll(traits(seed, (int) (heart * 20), "honesty", "trust", "respect", "responsibility"));
        scores.putAll(traits(seed, (int) (head * 20), "visionary", "risk_taking", "frugality", "diligence", "passion",
                "reliability", "goal", "cooperation", "self_confident", "creative"));
        scores.putAll(traits(seed, (int) (life * 20), "stability", "flexibility", "strength", "endurance"));
        reading.put("palm_sign_score", scores);
        return reading;
    }

    /** Each trait 40..99: a third of the base metric plus a part picked by seed and trait name. */
    private static Map<String, Integer> traits(String seed, int base, String... names) {
        Map<String, Integer> traits = new LinkedHashMap<>();
        for (String name : names) {
            traits.put(name, Math.min(99, 40 + base / 3 + pick(30, seed, name)));
        }
        return traits;
    }

    private static int mean(Map<String, Integer> traits) {
        int sum = 0;
        for (int v : traits.values()) {
            sum += v;
        }
        return sum / traits.size();
    }

    /** The three highest traits as {text, score}, e.g. "risk_taking" as "Risk taking". */
    private static List<Object> top(Map<String, Integer> traits) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(traits.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> beans = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries.subList(0, 3)) {
            String name = e.getKey().replaceAll("([A-Z])", " $1").replace('_', ' ').toLowerCase();
            beans.add(bean(Character.toUpperCase(name.charAt(0)) + name.substring(1), e.getValue()));
        }
        return beans;
    }

    private static Map<String, Object> bean(String text, int score) {
        return map("text", text, "score", score);
    }

    /** The stored image the query's bucket and image name; a key never uploaded is error -1, no image error 3. */
    private static BufferedImage image(Map<String, String> q) {
        byte[] bytes = objects.get(q.get("bucket") + "/" + require(q, "image"));
        if (bytes == null) {
            throw new Failure(404, "-1");
        }
        BufferedImage image = FaceReader.decode(bytes);
        if (image == null) {
            throw new Failure(400, "3");
        }
        return image;
    }

    /** Error 3 (not a face) when the image holds none. */
    private static List<FaceReader.Face> faces(BufferedImage image) {
        List<FaceReader.Face> faces = FaceReader.find(image);
        if (faces.isEmpty()) {
            throw new Failure(400, "3");
        }
        return faces;
    }

    /** The "did" inside the Base64 JSON "device" parameter the vision client sends. */
    private static String device(Map<String, String> q) {
        try {
            JsonElement did = new JsonParser().parse(utf8(Base64.getMimeDecoder().decode(q.get("device")))).getAsJsonObject().get("did");
            return did == null || did.isJsonNull() ? "unknown" : did.getAsString();
        } catch (RuntimeException e) {
            return "unknown";
        }
    }

    // ---- S3 and Cognito ----

    /**
     * PUT stores the body under "bucket/key" (path-style); GET and HEAD return it, also by the key alone; quiz
     * topic pictures are drawn from the topic id.
     */
    private static Object object(HttpExchange ex, String path, byte[] body) {
        String method = ex.getRequestMethod();
        if (path.startsWith("/static/topic/") && path.endsWith(".png")) {
            return topicImage(ex, path);
        }
        String name = path.substring(1);
        if ("PUT".equals(method)) {
            boolean chunked = ex.getRequestHeaders().containsKey("x-amz-decoded-content-length");
            // Only the data is kept from an aws-chunked body; each chunk-signature is dropped
            // unread, while S3 checks every chunk's signature against the seed signature and fails
            // the upload on a mismatch.
            byte[] data = chunked ? unchunk(body) : body;
            // Headers sent with the PUT, such as Content-Type and x-amz-meta-*, are not stored in
            // this stub, unlike S3, which keeps them and returns them on GET and HEAD.
            objects.put(name, data);
            ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
            return new byte[0];
        }
        byte[] data = objects.get(name);
        for (Map.Entry<String, byte[]> e : objects.entrySet()) {
            // In this stub a bare key with no bucket still finds an object stored as "bucket/key",
            // taking the first match in map iteration order when several buckets hold the key. S3
            // path-style addressing instead reads the first path segment as the bucket name.
            data = data == null && e.getKey().endsWith("/" + name) && e.getKey().indexOf('/') == e.getKey().length() - name.length() - 1 ? e.getValue() : data;
        }
        // Any method other than GET, HEAD or PUT, such as DELETE, gets 404 here, whereas S3
        // removes the object on DELETE.
        if (data == null || !("GET".equals(method) || "HEAD".equals(method))) {
            // The error body is the JSON {"error":"NoSuchKey"}, unlike S3, which sends an XML
            // Error document whose Code element is NoSuchKey.
            throw new Failure(404, "NoSuchKey");
        }
        // The type is guessed from the stored bytes: "image/png" when bytes 1 and 2 are 'P' and
        // 'N', otherwise "image/jpeg". S3 instead returns the Content-Type given at upload, or
        // binary/octet-stream when none was given.
        ex.getResponseHeaders().set("Content-Type", data.length > 3 && data[1] == 'P' && data[2] == 'N' ? "image/png" : "image/jpeg");
        ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        return data;
    }

    /** The body of an aws-chunked upload: "size-in-hex;chunk-signature=...\r\n" + data + "\r\n", ending with size 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            int eol = i;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) {
                eol++;
            }
            int size = Integer.parseInt(new String(body, i, eol - i, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    /** GetId gives a new identity of the pool; GetCredentialsForIdentity gives it fresh credentials for an hour. */
    private static Object cognito(HttpExchange ex, String target, byte[] body) {
        JsonObject request = new JsonParser().parse(utf8(body)).getAsJsonObject();
        ex.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
        if (target.endsWith(".GetId")) {
            return map("IdentityId", request.get("IdentityPoolId").getAsString().split(":")[0] + ":" + UUID.randomUUID());
        }
        // Credentials are minted for any IdentityId, including one that GetId never issued, unlike
        // Cognito, which fails with ResourceNotFoundException for an identity it does not know.
        if (target.endsWith(".GetCredentialsForIdentity")) {
            Map<String, Object> credentials = map("AccessKeyId", "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(),
                    "SecretKey", UUID.randomUUID().toString(),
                    "SessionToken", UUID.randomUUID().toString(),
                    "Expiration", System.currentTimeMillis() / 1000 + 3600);
            return map("IdentityId", request.get("IdentityId").getAsString(), "Credentials", credentials);
        }
        throw new Failure(400, "unknown target " + target);
    }

    private static byte[] topicImage(HttpExchange ex, String path) {
        int id = Integer.parseInt(path.substring("/static/topic/".length(), path.length() - 4));
        topic(id);
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        int from = pick(0xffffff, id, "from"), to = pick(0xffffff, id, "to");
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 240; x++) {
                double t = (x + y) / 400.0;
                int c = 0;
                for (int shift = 0; shift <= 16; shift += 8) {
                    c |= (int) ((from >> shift & 255) * (1 - t) + (to >> shift & 255) * t) << shift;
                }
                image.setRGB(x, y, c);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        return out.toByteArray();
    }

    // ---- helpers ----

    /** A stable index below n picked by the given parts. */
    private static int pick(int n, Object... parts) {
        int h = Arrays.deepToString(parts).hashCode();
        h ^= h >>> 16;
        h *= 0x45d9f3b;
        h ^= h >>> 16;
        return Math.floorMod(h, n);
    }

    private static String text(JsonArray texts, Object... parts) {
        return texts.get(pick(texts.size(), parts)).getAsString();
    }

    private static Map<String, Object> card(int category, List<Object> items) {
        return map("category", category, "article", items);
    }

    private static Map<String, Object> item(int type, String text, int percent) {
        return map("type", type, "text", text, "percent", percent);
    }

    /** A JSON object from keys and values in turn. */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String signName(int sign) {
        return CONTENT.getAsJsonArray("signs").get(sign - 1).getAsString();
    }

    private static int sign(Map<String, String> q, String name) {
        int sign = number(q, name);
        if (sign < 1 || sign > 12) {
            throw new Failure(400, name + " must be 1..12");
        }
        return sign;
    }

    private static int number(Map<String, String> q, String name) {
        return Integer.parseInt(require(q, name).trim());
    }

    private static String require(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null) {
            throw new Failure(400, "missing " + name);
        }
        return value;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject loadContent() {
        try (InputStream in = HoroscopeServer.class.getResourceAsStream("content.json")) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
