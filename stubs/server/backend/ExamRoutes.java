package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's paths for exams and news (see Backend): papers, question ids by tag,
 * chapter and level, and the news and QR-zone content. data.json "questions" lists the question
 * bank's questions (the ids of the app's question asset) by subject; their chapter and tag are indexes into the subject's
 * chapters and tags.
 */
final class ExamRoutes {
    private static final int LEVEL_SIZE = 5;
    private static final String[] NEWS_GROUPS = {"experience_shared", "safety_alert", "emergency_management", "danger_analysis",
            "special_road_driving", "new_landroad"};

    private ExamRoutes() {
    }

    static void register(Backend b) {
        b.post("v1/exam/getPaper", r -> paper(b, r.getInt("subject_id", 0), 1));
        b.post("v1/assessment/getList", r -> {
            b.needUser(r.get("user_id"));
            return paper(b, r.getInt("subject_id", 0), 2);
        });
        b.post("v1/course/isFinish", r -> {
            int[] progress = StudyRoutes.progress(b, b.needUser(r.get("user_id")), r.getInt("subject_id", 0));
            if (progress[1] < progress[0]) {
                throw new Backend.Fail(1, "请先学完全部课程再参加模拟考试");
            }
            return "";
        });
        b.post("v1/question/actionGame", r -> {
            List<Integer> ids = ids(b, subject(b, r.getInt("subject_id", 0)), null, null, 0);
            JsonArray out = new JsonArray();
            for (int i = 0; i < Math.min(LEVEL_SIZE, ids.size()); i++) {
                out.add(ids.get((r.getInt("start", 0) * LEVEL_SIZE + i) % ids.size()));
            }
            return out;
        });
        b.post("v1/question/getTagList", r -> {
            JsonObject subject = subject(b, r.getInt("subject_id", 0));
            JsonArray out = new JsonArray();
            for (int i = 0; i < subject.getAsJsonArray("tags").size(); i++) {
                out.add(Backend.obj("tag_id", tagId(subject, i), "subject_id", subject.get("id"), "is_diaplay", 1,
                        "tag_name", subject.getAsJsonArray("tags").get(i)));
            }
            return out;
        });
        b.post("v1/question/question", r -> {
            List<Integer> ids = ids(b, subject(b, r.getInt("subject_id", 0)), r.form.get("tags"), r.form.get("chapter_id"), 0);
            int limit = Math.max(1, r.getInt("limit", 10));
            JsonArray list = new JsonArray();
            for (int i = Math.max(0, r.getInt("page", 0)) * limit; i < ids.size() && list.size() < limit; i++) {
                list.add(Backend.obj("question_id", String.valueOf(ids.get(i))));
            }
            return Backend.obj("total", ids.size(), "list", list);
        });
        b.post("v1/content/newsFactory", r -> {
            int size = Math.max(1, r.getInt("size", 5));
            int from = (Math.max(1, r.getInt("page", 1)) - 1) * size;
            JsonObject out = new JsonObject();
            for (String group : NEWS_GROUPS) {
                List<JsonObject> items = news(b, group, Integer.MAX_VALUE);
                out.add(group, beans(b, items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()))));
            }
            return out;
        });
        b.post("v1/Content/codeZone", r -> {
            int sort = r.getInt("sort", 0);
            List<JsonObject> items = news(b, r.need("category_id"), sort == 0 ? Integer.MAX_VALUE : sort);
            return beans(b, items.subList(0, Math.min(Math.max(1, r.getInt("size", 10)), items.size())));
        });
        b.post("v1/content/detail", r -> {
            JsonObject item = b.find("news", "content_id", r.need("content_id"));
            if (item == null) {
                throw new Backend.Fail(1, "该内容不存在");
            }
            return Backend.obj("content_id", item.get("content_id"), "title", item.get("title"), "cc_video_id", item.get("cc_video_id"),
                    "thumb", b.url("img/news" + item.get("content_id").getAsString() + ".png"), "create_time", item.get("update_time"),
                    "pc_content", item.get("pc_content").getAsString().replace("src=\"img/", "src=\"" + b.url("img/")));
        });
        b.post("v2/course/road", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : b.db.getAsJsonArray("road")) {
                JsonObject road = e.getAsJsonObject();
                out.add(Backend.obj("id", road.get("id"), "name", road.get("name"), "ccid", road.get("ccid"),
                        "image", b.url("img/road" + road.get("id").getAsString() + ".png")));
            }
            return out;
        });
    }

    private static JsonObject subject(Backend b, int subjectId) {
        JsonObject subject = b.find("subjects", "id", String.valueOf(subjectId));
        if (subject == null) {
            throw new Backend.Fail(1, "该科目暂无题目");
        }
        return subject;
    }

    /** The subject whose course tree has the chapter, or null. */
    static JsonObject subjectOfChapter(Backend b, String chapterId) {
        for (JsonElement s : b.db.getAsJsonArray("subjects")) {
            for (JsonElement c : s.getAsJsonObject().getAsJsonArray("chapters")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(chapterId)) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String tagId(JsonObject subject, int index) {
        return subject.get("id").getAsString() + "0" + (index + 1);
    }

    /** Ids of the subject's questions with the tag, in the chapter and of the type (each when given). */
    private static List<Integer> ids(Backend b, JsonObject subject, String tag, String chapter, int type) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : b.db.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("subject").getAsInt() == subject.get("id").getAsInt()
                    && (tag == null || tagId(subject, q.get("tag").getAsInt()).equals(tag))
                    && (chapter == null || UserRoutes.chapterId(subject, q).equals(chapter))
                    && (type == 0 || q.get("type").getAsInt() == type)) {
                ids.add(q.get("id").getAsInt());
            }
        }
        return ids;
    }

    /** A new paper of the template type (1 exam, 2 self-test) for the subject, its questions drawn by question type. */
    private static JsonObject paper(Backend b, int subjectId, int type) {
        JsonObject subject = subject(b, subjectId);
        JsonObject paper = null;
        for (JsonElement e : b.db.getAsJsonArray("papers")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) {
                paper = e.getAsJsonObject().deepCopy();
            }
        }
        StringBuilder list = new StringBuilder();
        String[] totals = {"single_total", "multi_total", "justify_total"};
        for (int t = 1; t <= 3; t++) {
            List<Integer> ids = ids(b, subject, null, null, t);
            for (int i = 0; i < Math.min(paper.get(totals[t - 1]).getAsInt(), ids.size()); i++) {
                list.append(list.length() == 0 ? "" : ",").append(ids.get(i));
            }
        }
        JsonObject licence = null;
        for (JsonElement e : b.db.getAsJsonArray("licences")) {
            if (e.getAsJsonObject().getAsJsonArray("subjects").contains(subject.get("id"))) {
                licence = e.getAsJsonObject();
            }
        }
        paper.addProperty("paper_id", paper.get("template_id").getAsString() + "-" + subjectId + "-" + b.next("paper"));
        paper.addProperty("subject_id", subjectId);
        paper.addProperty("licence_id", licence == null ? 0 : licence.get("id").getAsInt());
        paper.addProperty("question_list", list.toString());
        return paper;
    }

    /** The news items of a category with a sort below the bound, highest sort first. */
    private static List<JsonObject> news(Backend b, String category, int below) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : b.db.getAsJsonArray("news")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("category_id").getAsString().equals(category) && item.get("sort").getAsInt() < below) {
                items.add(item);
            }
        }
        items.sort((x, y) -> y.get("sort").getAsInt() - x.get("sort").getAsInt());
        return items;
    }

    private static JsonArray beans(Backend b, List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            JsonObject bean = item.deepCopy();
            bean.remove("pc_content");
            bean.addProperty("thumb", b.url("img/news" + item.get("content_id").getAsString() + ".png"));
            out.add(bean);
        }
        return out;
    }
}
