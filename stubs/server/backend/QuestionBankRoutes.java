package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend stand-in's paths for the question bank (see Backend): the merchant label, the
 * VIP state (unpaid: status 0, unless a test's own call to setVip makes a phone VIP), the bank's
 * updates (version "1", the shipped bank, until a test publishes questions), the practice
 * position and answers kept per user, the exam rules and the bank's download: a zip of the app's
 * question asset, the bank this server serves, for a licence that has questions in it.
 */
public final class QuestionBankRoutes {
    private static final String BANK = "src/main/assets/cxt_question.sql";

    private QuestionBankRoutes() {
    }

    static void register(Backend b) {
        b.post("v1/merchant/customizeLabel", r -> Backend.obj("licence_id", r.getInt("licence_id", 0), "uuid", r.get("uuid")));
        b.post("v1/questionbank/vipStatus", r -> Backend.obj("status", b.state.containsKey("vip:" + r.get("phone")) ? 1 : 0,
                "payload", "", "start_time", "", "expire_time", "", "out_trade_no", ""));
        b.post("v1/questionbank/upgrade", r -> {
            List<JsonObject> updates = b.list("qbUpdates:" + r.getInt("licence_id", 0));
            String version = "" + (1 + updates.size());
            JsonArray list = new JsonArray();
            if (!version.equals(r.get("version"))) {
                updates.forEach(list::add);
            }
            return Backend.obj("version", version, "list", list, "template_list", new JsonArray());
        });
        b.post("v1/questionbank/exerciseProgress", r -> {
            String key = "qbProgress:" + r.get("user_id") + ":" + r.get("licence_id") + ":" + r.get("subject_id") + ":" + r.get("record_type");
            if ("POST".equals(r.method)) {
                b.state.put(key, r.getInt("record_no", 0));
            }
            return Backend.obj("user_id", r.get("user_id"), "licence_id", r.getInt("licence_id", 0), "subject_id", r.getInt("subject_id", 0),
                    "record_type", r.getInt("record_type", 1), "record_no", b.state.getOrDefault(key, 0));
        });
        b.post("v1/questionbank/saveExercise", r -> {
            b.list("qbAnswers").add(Backend.obj("question_id", r.getInt("question_id", 0), "question_key", r.get("question_key")));
            return "";
        });
        b.post("v1/questionbank/getExamQuestion", r -> Backend.obj("licence_id", r.getInt("licence_id", 0), "subject_id", r.getInt("subject_id", 0),
                "single_total", 40, "single_score", 2, "multi_total", 0, "multi_score", 0, "justify_total", 20, "justify_score", 1,
                "pass_score", 90, "exam_time", 45 * 60, "question_ids", new JsonArray()));
        b.raw("v1/questionbank/download", r -> {
            try {
                String bank = new String(Files.readAllBytes(Paths.get(BANK)), StandardCharsets.UTF_8);
                if (!Pattern.compile("'\\d*',\\d+," + r.getInt("licence_id", -1) + ",\\d+,'").matcher(bank).find()) {
                    return null;
                }
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(zip)) {
                    out.putNextEntry(new ZipEntry("cxt_question.sql"));
                    out.write(bank.getBytes(StandardCharsets.UTF_8));
                }
                return zip.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Test control: the phone's VIP is paid (or not). */
    public static void setVip(Backend b, String phone, boolean vip) {
        if (vip) {
            b.state.put("vip:" + phone, true);
        } else {
            b.state.remove("vip:" + phone);
        }
    }

    /** Test control: publishes an updated question of the licence (UpgradeQuestionModel's fields) as the bank's next version. */
    public static void publish(Backend b, int licenceId, JsonObject question) {
        b.list("qbUpdates:" + licenceId).add(question);
    }

    /** The answers the app reported (saveExercise), oldest first. */
    public static List<JsonObject> answers(Backend b) {
        return b.list("qbAnswers");
    }
}
