package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The backend stand-in's paths for study (see Backend): subjects, the course tree with
 * the user's progress, daily study logs and study time, and the driving-knowledge videos.
 * Study time is kept per daily log (state "logs:USER_ID"); a subject's videos count as watched
 * in course order as far as the user's study time in that subject reaches.
 */
final class StudyRoutes {
    private static final int VIDEO_PAGE = 2;

    private StudyRoutes() {
    }

    static void register(Backend b) {
        b.post("v1/course/subjectList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : subjects(b, r.getInt("licence_id", 0))) {
                out.add(Backend.obj("subject_id", s.get("id"), "subject_name", s.get("name")));
            }
            return out;
        });
        b.post("v2/course/frame", r -> {
            JsonObject subject = b.find("subjects", "id", r.get("subject_id"));
            if (subject == null) {
                throw new Backend.Fail(1, "该科目暂无课程");
            }
            JsonObject user = b.user(r.get("uid"));
            return tree(b, subject, user == null ? 0 : studied(b, user, subject.get("id").getAsInt()));
        });
        b.post("v2/course/progressbar", r -> {
            JsonObject user = b.needUser(r.get("user_id"));
            int[] progress = progress(b, user, r.getInt("subject_id", 0));
            return Backend.obj("total", progress[0], "count", progress[1]);
        });
        b.post("v2/duration", r -> {
            JsonObject user = b.needUser(r.get("user_id"));
            List<JsonObject> subjects = subjects(b, user.get("licence_id").getAsInt());
            int part1 = subjects.isEmpty() ? 0 : studied(b, user, subjects.get(0).get("id").getAsInt()) / 60;
            int part4 = subjects.size() < 2 ? 0 : studied(b, user, subjects.get(1).get("id").getAsInt()) / 60;
            return Backend.obj("part1", part1, "part4", part4);
        });
        b.post("v2/daily", r -> {
            List<JsonObject> logs = new ArrayList<>(logs(b, b.needUser(r.get("user_id"))));
            logs.removeIf(l -> l.get("subject_id").getAsInt() != r.getInt("subject_id", 0));
            logs.sort(Comparator.comparingLong((JsonObject l) -> l.get("start").getAsLong()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject l : logs) {
                long end = l.get("end").getAsLong();
                int minutes = l.get("secs").getAsInt() / 60;
                out.add(Backend.obj("recnum", l.get("recnum"), "starttime", time(l.get("start").getAsLong()),
                        "endtime", end == 0 ? "" : time(end), "duration", String.valueOf(minutes), "error_msg", l.get("error_msg"),
                        "stage", l.get("stage"), "uuid", l.get("uuid"), "duration_new", l.get("stage").getAsInt() < 0 ? 0 : minutes));
            }
            return out;
        });
        b.post("v2/daily/handler", r -> {
            JsonObject user = b.needUser(r.get("user_id"));
            String step = r.need("step");
            if (step.equals("start")) {
                UserRoutes.check(b, user, r.getInt("value", 0), r.get("content"));
                int subjectId = r.getInt("subject_id", 0);
                String uuid = UUID.randomUUID().toString();
                String image = "";
                if (Backend.picture(r.get("content")) != null) {
                    image = "img/log-" + uuid + ".jpg";
                    b.state.put("photo:" + image, Backend.picture(r.get("content")));
                }
                logs(b, user).add(Backend.obj("uuid", uuid, "recnum", String.valueOf(b.next("log")), "subject_id", subjectId,
                        "start", System.currentTimeMillis() / 1000, "end", 0, "secs", 0, "stage", 0, "error_msg", ""));
                JsonObject period = user.getAsJsonObject("rule_list").getAsJsonObject("period");
                int limit = period.get("vtype").getAsInt() != 0 ? period.get("vtime").getAsInt() * 3600 : 24 * 3600;
                return Backend.obj("uuid", uuid, "duration", todaySeconds(b, user, subjectId),
                        "remain_duration", Math.max(0, limit - todaySeconds(b, user, 0)),
                        "start_image", image.isEmpty() ? "" : b.url(image), "process_image", "", "end_image", "");
            }
            JsonObject log = openLog(b, user, r.get("uuid"));
            try {
                UserRoutes.check(b, user, r.getInt("value", 0), r.get("content"));
            } catch (Backend.Fail f) {
                log.addProperty("stage", -1);
                log.addProperty("error_msg", (step.equals("end") ? "签退" : "过程") + "验证未通过");
                throw f;
            }
            if (step.equals("end")) {
                long now = System.currentTimeMillis() / 1000;
                log.addProperty("end", now);
                log.addProperty("secs", Math.max(log.get("secs").getAsLong(), now - log.get("start").getAsLong()));
                log.addProperty("stage", 3);
            }
            return "";
        });
        b.post("v2/daily/remove", r -> {
            List<JsonObject> logs = logs(b, b.needUser(r.get("user_id")));
            if (!logs.removeIf(l -> l.get("uuid").getAsString().equals(r.get("uuid")))) {
                throw new Backend.Fail(1, "该学习记录不存在");
            }
            return "";
        });
        b.post("v2/timing/add", r -> {
            JsonObject log = openLog(b, b.needUser(r.get("user_id")), r.get("uuid"));
            log.addProperty("secs", log.get("secs").getAsInt() + Math.max(0, r.getInt("duration", 0)));
            return "";
        });
        b.post("v2/timing/total", r -> todaySeconds(b, b.needUser(r.get("user_id")), r.getInt("subject_id", 0)) / 60);
        b.post("v1/didivideo/focus", r -> page(b, didi(b, 0, "focus", null), 0, 100));
        b.post("v1/didivideo/video", r -> {
            int category = r.getInt("category_id", 0);
            return Backend.obj("banner_video", page(b, didi(b, category, "banner", null), 0, 100),
                    "hot_video", page(b, didi(b, category, null, "click_num"), 0, VIDEO_PAGE),
                    "new_video", page(b, didi(b, category, null, "video_id"), 0, VIDEO_PAGE));
        });
        b.post("v1/didivideo/getNextVideo", r -> {
            List<JsonObject> order = didi(b, r.getInt("category_id", 0), null, r.get("type").equals("1") ? "click_num" : "video_id");
            int next = 0;
            for (int i = 0; i < order.size(); i++) {
                if (order.get(i).get("video_id").getAsString().equals(r.get("video_id"))) {
                    next = i + 1;
                }
            }
            return page(b, order, next, VIDEO_PAGE);
        });
    }

    static List<JsonObject> subjects(Backend b, int licenceId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject licence = b.find("licences", "id", String.valueOf(licenceId));
        if (licence != null) {
            for (JsonElement id : licence.getAsJsonArray("subjects")) {
                out.add(b.find("subjects", "id", id.getAsString()));
            }
        }
        return out;
    }

    private static List<JsonObject> logs(Backend b, JsonObject user) {
        return b.list("logs:" + user.get("user_id").getAsString());
    }

    private static JsonObject openLog(Backend b, JsonObject user, String uuid) {
        for (JsonObject l : logs(b, user)) {
            if (l.get("uuid").getAsString().equals(uuid) && l.get("end").getAsLong() == 0 && l.get("stage").getAsInt() >= 0) {
                return l;
            }
        }
        throw new Backend.Fail(1, "学习日志不存在或已结束");
    }

    /** Seconds the user studied in the subject (0: in all subjects), in valid logs, today or ever. */
    private static int seconds(Backend b, JsonObject user, int subjectId, boolean today) {
        int secs = 0;
        for (JsonObject l : logs(b, user)) {
            if (l.get("stage").getAsInt() >= 0 && (subjectId == 0 || l.get("subject_id").getAsInt() == subjectId)
                    && (!today || date(l.get("start").getAsLong()).toLocalDate().equals(LocalDate.now()))) {
                secs += l.get("secs").getAsInt();
            }
        }
        return secs;
    }

    static int todaySeconds(Backend b, JsonObject user, int subjectId) {
        return seconds(b, user, subjectId, true);
    }

    private static int studied(Backend b, JsonObject user, int subjectId) {
        return seconds(b, user, subjectId, false);
    }

    /** {number of videos, number watched} of the subject. */
    static int[] progress(Backend b, JsonObject user, int subjectId) {
        JsonObject subject = b.find("subjects", "id", String.valueOf(subjectId));
        if (subject == null) {
            return new int[]{0, 0};
        }
        int[] p = new int[2];
        for (JsonElement chapter : tree(b, subject, studied(b, user, subjectId))) {
            for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("children")) {
                for (JsonElement video : section.getAsJsonObject().getAsJsonArray("children")) {
                    p[0]++;
                    p[1] += video.getAsJsonObject().get("is_finish").getAsInt() == 1 ? 1 : 0;
                }
            }
        }
        return p;
    }

    /** The subject's course tree (chapter, section, video) as DivBean nodes, watched as far as secs reaches. */
    private static JsonArray tree(Backend b, JsonObject subject, int secs) {
        JsonArray chapters = new JsonArray();
        JsonElement subjectId = subject.get("id");
        for (JsonElement c : subject.getAsJsonArray("chapters")) {
            JsonObject chapter = c.getAsJsonObject();
            JsonArray sections = new JsonArray();
            for (JsonElement s : chapter.getAsJsonArray("sections")) {
                JsonArray videos = new JsonArray();
                for (JsonElement v : s.getAsJsonObject().getAsJsonArray("videos")) {
                    JsonArray video = b.db.getAsJsonObject("videos").getAsJsonArray(v.getAsString());
                    int duration = video.get(1).getAsInt();
                    int point = Math.min(secs, duration);
                    secs -= point;
                    videos.add(node(chapter.get("id"), s.getAsJsonObject().get("id"), v, subjectId, video.get(0), duration, point, null));
                }
                sections.add(node(chapter.get("id"), chapter.get("id"), s.getAsJsonObject().get("id"), subjectId,
                        s.getAsJsonObject().get("name"), 0, 0, videos));
            }
            chapters.add(node(chapter.get("id"), "0", chapter.get("id"), subjectId, chapter.get("name"), 0, 0, sections));
        }
        return chapters;
    }

    /**
     * One DivBean: a video (no children; its course id is its CC id) is finished when point
     * reaches its duration and in progress when it has a point; a chapter or section sums its
     * children.
     */
    private static JsonObject node(Object chapterId, Object parentId, JsonElement courseId, Object subjectId, Object name,
                                   double duration, double point, JsonArray children) {
        boolean video = children == null;
        int finished = 0;
        if (!video) {
            for (JsonElement child : children) {
                duration += child.getAsJsonObject().get("video_duration").getAsDouble();
                point += child.getAsJsonObject().get("point").getAsDouble();
                finished += child.getAsJsonObject().get("is_finish").getAsInt() == 1 ? 1 : 0;
            }
        }
        boolean done = video ? point >= duration : finished == children.size();
        JsonObject n = Backend.obj("chapter_id", chapterId, "parent_id", parentId, "course_id", courseId, "subject_id", subjectId,
                "course_name", name, "period", String.valueOf(Math.round(duration / 60)), "video_ccid", video ? courseId.getAsString() : "",
                "video_duration", duration, "point", point, "is_finish", done ? 1 : point > 0 ? 2 : 0);
        if (!video) {
            n.add("children", children);
        }
        return n;
    }

    private static LocalDateTime date(long seconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault());
    }

    private static String time(long seconds) {
        return date(seconds).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The driving-knowledge videos of a category (0: all), those with the flag set, sorted by the field downwards. */
    private static List<JsonObject> didi(Backend b, int category, String flag, String sortField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.db.getAsJsonArray("didi")) {
            JsonObject d = e.getAsJsonObject();
            if ((category == 0 || d.get("category").getAsInt() == category) && (flag == null || d.get(flag).getAsBoolean())) {
                out.add(d);
            }
        }
        if (sortField != null) {
            out.sort(Comparator.comparingInt((JsonObject d) -> d.get(sortField).getAsInt()).reversed());
        }
        return out;
    }

    /** VideoBeans of up to size videos of the list from index from on, going round. */
    private static JsonArray page(Backend b, List<JsonObject> list, int from, int size) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(size, list.size()); i++) {
            JsonObject d = list.get((from + i) % list.size());
            JsonArray video = b.db.getAsJsonObject("videos").getAsJsonArray(d.get("cc_id").getAsString());
            String image = b.url("img/didi" + d.get("video_id").getAsString() + ".png");
            out.add(Backend.obj("video_id", d.get("video_id"), "title", video.get(0), "description", video.get(0), "thumb", image,
                    "image", image, "duration", video.get(1), "tag_id", d.get("category").getAsString(), "url", "",
                    "click_num", d.get("click_num"), "comment_num", "0", "mobile_content", "", "cc_id", d.get("cc_id"),
                    "video_type", "1", "position", i));
        }
        return out;
    }
}
