package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * The backend stand-in's paths for users and accounts (see Backend): login by phone or ID card and
 * password, sessions, SMS codes, password and profile edits, orders, the paid state, rule checks,
 * the review of the studied lessons.
 */
final class UserRoutes {
    private static final Random RANDOM = new Random();

    private UserRoutes() {
    }

    static void register(Backend b) {
        b.post("v2/auth/Login", r -> {
            String name = r.need("username");
            JsonObject user = b.find("users", "phone", name);
            if (user == null) {
                user = b.find("users", "idcard", name);
            }
            if (user == null || !user.get("password").getAsString().equals(r.get("password"))) {
                throw new Backend.Fail(1, "用户名或密码错误");
            }
            return login(b, user);
        });
        b.post("v2/auth/firstLogin", r -> {
            JsonObject user = b.find("users", "idcard", r.need("idcard"));
            if (user == null) {
                throw new Backend.Fail(1, "未查询到该身份证号的报名信息");
            }
            if (!user.get("real_name").getAsString().equals(r.get("real_name"))) {
                throw new Backend.Fail(1, "姓名与身份证号不符");
            }
            user.addProperty("province_id", r.getInt("province_id", 0));
            user.addProperty("city_id", r.getInt("city_id", 0));
            if (!r.get("licence_title").isEmpty()) {
                user.addProperty("licence_title", r.get("licence_title"));
            }
            return login(b, user);
        });
        b.post("v2/auth/loginOut", r -> {
            if (r.get("ssid").equals(b.state.get("ssid:" + r.get("uid")))) {
                b.state.remove("ssid:" + r.get("uid"));
            }
            return "";
        });
        b.post("v2/auth/status", r -> {
            if (r.get("ssid").isEmpty() || !r.get("ssid").equals(b.state.get("ssid:" + r.get("uid")))) {
                throw new Backend.Fail(401, "登录已失效，请重新登录");
            }
            return "";
        });
        b.post("v1/auth/sendSms", r -> {
            String phone = r.need("phone");
            JsonObject owner = b.find("users", "phone", phone);
            if (r.get("type").equals("2") && owner == null) {
                throw new Backend.Fail(1, "该手机号未注册");
            }
            if ((r.get("type").equals("4") || r.form.containsKey("verify_type")) && owner != null) {
                throw new Backend.Fail(1, "该手机号已被绑定");
            }
            b.state.put("sms:" + phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return Backend.obj("status", 0, "content", "验证码已发送");
        });
        b.post("v1/auth/validateCode", r -> {
            checkCode(b, r.need("phone"), r.get("code"));
            return "";
        });
        b.post("v1/auth/findPassword", r -> {
            checkCode(b, r.need("phone"), r.get("code"));
            JsonObject user = b.find("users", "phone", r.get("phone"));
            if (user == null) {
                throw new Backend.Fail(1, "该手机号未注册");
            }
            if (r.need("password").length() < 6 || !r.get("password").equals(r.get("re_password"))) {
                throw new Backend.Fail(1, "两次输入的密码不一致");
            }
            user.addProperty("password", r.get("password"));
            return "";
        });
        b.post("v1/auth/setPassword", r -> {
            b.needUser(r.get("user_id")).addProperty("password", r.need("password"));
            return "";
        });
        b.post("user-phoneBand", r -> {
            JsonObject user = b.user(r.get("member_id"));
            String phone = r.get("phone");
            if (user == null || phone.isEmpty() || !r.get("code").equals(b.smsCode(phone))) {
                return Backend.obj("status", 1, "content", user == null ? "用户不存在" : "验证码错误");
            }
            user.addProperty("phone", phone);
            return Backend.obj("status", 0, "content", "绑定成功");
        });
        b.post("v1/user/edit", r -> {
            JsonObject user = b.needUser(r.get("user_id"));
            if (r.form.containsKey("phone")) {
                checkCode(b, r.get("phone"), r.get("code"));
                JsonObject owner = b.find("users", "phone", r.get("phone"));
                if (owner != null && owner != user) {
                    throw new Backend.Fail(1, "该手机号已被绑定");
                }
                user.addProperty("phone", r.get("phone"));
            }
            if (r.form.containsKey("licence_id")) {
                if (b.state.containsKey("paid:" + r.get("user_id"))) {
                    throw new Backend.Fail(1, "该用户不可以更改报考类型");
                }
                user.addProperty("licence_id", r.getInt("licence_id", 0));
                if (r.form.containsKey("licence_title")) {
                    user.addProperty("licence_title", r.get("licence_title"));
                }
            }
            return "";
        });
        b.post("v1/pay/createorder", r -> {
            String uid = b.needUser(r.get("user_id")).get("user_id").getAsString();
            JsonObject licence = b.find("licences", "id", r.get("licence_id"));
            if (licence == null || licence.get("price").getAsDouble() <= 0) {
                throw new Backend.Fail(1, "该类型暂无可购买的课程");
            }
            for (JsonObject order : b.<JsonObject>list("orders")) {
                if (order.get("uid").getAsString().equals(uid) && order.get("licence_id").getAsString().equals(r.get("licence_id"))
                        && order.get("state").getAsInt() == 0) {
                    return order;
                }
            }
            int id = b.next("order");
            JsonObject order = Backend.obj("id", id, "uid", uid, "licence_id", licence.get("id"), "trade_no", "",
                    "out_trade_no", String.format("CXT%d%06d", System.currentTimeMillis() / 1000, id),
                    "subject", licence.get("name").getAsString() + "培训课程", "description", "购买后一年内可学习全部课程",
                    "total_fee", licence.get("price"), "state", 0, "create_time", Backend.now(),
                    "expire_time", LocalDate.now().plusYears(1).toString());
            b.list("orders").add(order);
            return order;
        });
        b.post("v2/user/activate", r -> {
            b.needUser(r.get("user_id"));
            if (!b.state.containsKey("paid:" + r.get("user_id"))) {
                throw new Backend.Fail(1, "您还未购买课程，无法激活");
            }
            return "";
        });
        b.post("v1/user/review", r -> {
            JsonObject user = b.needUser(r.get("user_id"));
            List<JsonObject> subjects = StudyRoutes.subjects(b, user.get("licence_id").getAsInt());
            JsonObject out = new JsonObject();
            for (int i = 0; i < Math.min(2, subjects.size()); i++) {
                int[] p = StudyRoutes.progress(b, user, subjects.get(i).get("id").getAsInt());
                boolean done = p[1] == p[0];
                out.add(i == 0 ? "part1" : "part4", Backend.obj("status", done ? 2 : p[1] > 0 ? 1 : 0, "total", p[0],
                        "learned", p[1], "valid", p[1], "remain", p[0] - p[1], "success", done ? p[1] : 0,
                        "send_time", done ? Backend.now() : ""));
            }
            return out;
        });
        b.post("v1/user/verify", r -> {
            JsonObject user = b.needUser(r.get("user_id"));
            if (r.get("type").equals("period")) {
                if (StudyRoutes.todaySeconds(b, user, 0) >= r.getInt("value", 0) * 3600) {
                    throw new Backend.Fail(1, "今日学时已经达到上限");
                }
            } else {
                check(b, user, r.getInt("value", 0), r.get("content"));
            }
            return "";
        });
        b.post("v1/user/getQuestion", r -> {
            JsonArray questions = b.db.getAsJsonArray("questions");
            JsonObject subject = ExamRoutes.subjectOfChapter(b, r.get("chapter_id"));
            JsonArray picked = new JsonArray();
            for (JsonElement q : questions) {
                if (subject == null || q.getAsJsonObject().get("subject").getAsInt() == subject.get("id").getAsInt()
                        && chapterId(subject, q).equals(r.get("chapter_id"))) {
                    picked.add(q);
                }
            }
            return picked.get(b.next("question") % picked.size()).getAsJsonObject().get("id").getAsString();
        });
    }

    private static JsonObject login(Backend b, JsonObject user) {
        String ssid = UUID.randomUUID().toString().replace("-", "");
        b.state.put("ssid:" + user.get("user_id").getAsString(), ssid);
        JsonObject out = user.deepCopy();
        out.remove("password");
        Long expire = (Long) b.state.get("paid:" + user.get("user_id").getAsString());
        out.addProperty("is_pay", expire == null ? 0 : 2);
        out.addProperty("expire_time", expire == null ? 0 : expire);
        out.addProperty("ssid", ssid);
        return out;
    }

    private static void checkCode(Backend b, String phone, String code) {
        if (code.isEmpty() || !code.equals(b.smsCode(phone))) {
            throw new Backend.Fail(1, "验证码错误");
        }
    }

    /** The chapter id of a question of the subject (its chapter is an index into the subject's chapters). */
    static String chapterId(JsonObject subject, JsonElement question) {
        return subject.getAsJsonArray("chapters").get(question.getAsJsonObject().get("chapter").getAsInt())
                .getAsJsonObject().get("id").getAsString();
    }

    /**
     * One anti-cheat check, by value: 1 face and 4 photo pass with a picture; 2 SMS passes with
     * "code:1" where code is the last one sent to the user's phone; 3 question passes with
     * "questionId:1"; 0 asks nothing.
     */
    static void check(Backend b, JsonObject user, int value, String content) {
        boolean passed;
        if (value == 1 || value == 4) {
            passed = Backend.picture(content) != null;
        } else if (value == 2 || value == 3) {
            int colon = content.lastIndexOf(':');
            passed = colon > 0 && content.endsWith(":1")
                    && (value == 3 || content.substring(0, colon).equals(b.smsCode(user.get("phone").getAsString())));
        } else {
            passed = value == 0;
        }
        if (!passed) {
            throw new Backend.Fail(1, value == 1 ? "人脸比对失败" : "验证未通过");
        }
    }
}
