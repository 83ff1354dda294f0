package backend;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's paths for sign-in and photos (see Backend): QR sign-in and sign-out at a
 * coach (old-style data {status, content}; status 704: no record today), OCR and face-photo
 * collection, and the face-compare service youtu/facecompare, which answers its
 * own bare {similarity, errorcode, errormsg}.
 */
final class ActivityRoutes {
    private ActivityRoutes() {
    }

    static void register(Backend b) {
        b.post("sign-getSign", r -> {
            JsonObject today = today(b, r.get("user_id"));
            return today == null ? Backend.obj("status", 704, "content", "今日未签到") : Backend.obj("status", 0, "content", today);
        });
        b.post("sign-getSignList", r -> Backend.obj("status", 0, "content", Backend.GSON.toJsonTree(b.list("signs:" + r.get("user_id")))));
        b.post("sign-signIn", r -> {
            String problem = b.user(r.get("user_id")) == null ? "用户不存在" : coachProblem(b, r);
            if (problem == null && today(b, r.get("user_id")) != null) {
                problem = "今日已签到";
            }
            if (problem != null) {
                return Backend.obj("status", 1, "content", problem);
            }
            b.list("signs:" + r.get("user_id")).add(Backend.obj("sign_date", LocalDate.now().toString(), "sign_in_time", clock(),
                    "sign_out_time", "", "jiaolian_id", r.get("jiaolian_id")));
            return Backend.obj("status", 0, "content", "签到成功");
        });
        b.post("sign-signOut", r -> {
            JsonObject today = today(b, r.get("user_id"));
            String problem = coachProblem(b, r);
            if (problem == null && today == null) {
                problem = "请先签到";
            } else if (problem == null && !today.get("sign_out_time").getAsString().isEmpty()) {
                problem = "今日已签退";
            }
            if (problem != null) {
                return Backend.obj("status", 1, "content", problem);
            }
            today.addProperty("sign_out_time", clock());
            return Backend.obj("status", 0, "content", "签退成功");
        });
        b.post("v2/user/ocr", r -> {
            collect(b, r.get("user_id"), r.get("pic"), "照片无法识别，请重新拍摄");
            return "识别成功，已采集人脸比对照片";
        });
        b.post("v1/user/collection", r -> {
            collect(b, r.get("user_id"), r.get("avatar"), "照片无效，请重新采集");
            return "";
        });
        b.raw("youtu/facecompare", r -> {
            byte[] imageA = Backend.picture(r.get("imageA"));
            byte[] imageB = Backend.picture(r.get("imageB"));
            JsonObject out = imageA == null || imageB == null ? Backend.obj("errorcode", -1101, "errormsg", "IMAGE_DECODE_FAILED")
                    : Backend.obj("similarity", similarity(imageA, imageB), "errorcode", 0, "errormsg", "OK");
            return out.toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    /** Today's sign record of the user, or null. */
    private static JsonObject today(Backend b, String userId) {
        List<JsonObject> signs = b.list("signs:" + userId);
        return signs.isEmpty() || !signs.get(signs.size() - 1).get("sign_date").getAsString().equals(LocalDate.now().toString())
                ? null : signs.get(signs.size() - 1);
    }

    /** Why the scanned coach QR code is refused, or null when it is a coach's own code. */
    private static String coachProblem(Backend b, Backend.Request r) {
        JsonObject coach = b.find("coaches", "id", r.get("jiaolian_id"));
        return coach == null || !coach.get("ewm").getAsString().equals(r.get("sign_code")) ? "二维码无效，请扫描教练的签到二维码" : null;
    }

    private static String clock() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** Keeps the user's face-compare photo and marks it collected. */
    private static void collect(Backend b, String userId, String base64, String refusal) {
        JsonObject user = b.needUser(userId);
        byte[] photo = Backend.picture(base64);
        if (photo == null) {
            throw new Backend.Fail(1, refusal);
        }
        b.state.put("photo:img/face" + userId + ".jpg", photo);
        user.addProperty("is_collection", 1);
    }

    /**
     * 100 for equal pictures; else, for two decodable images, 100 less the mean grey difference
     * (in percent) of their 16x16 reductions; else the share of equal bytes at equal offsets.
     */
    private static double similarity(byte[] a, byte[] b) {
        if (Arrays.equals(a, b)) {
            return 100;
        }
        try {
            BufferedImage x = ImageIO.read(new ByteArrayInputStream(a));
            BufferedImage y = ImageIO.read(new ByteArrayInputStream(b));
            if (x != null && y != null) {
                double diff = 0;
                for (int i = 0; i < 256; i++) {
                    diff += Math.abs(grey(x, i) - grey(y, i));
                }
                return Math.round(1000 - diff * 1000 / (256 * 255)) / 10.0;
            }
        } catch (IOException e) {
            // not images: compared by bytes below
        }
        int same = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            same += a[i] == b[i] ? 1 : 0;
        }
        return Math.round(same * 1000.0 / Math.max(a.length, b.length)) / 10.0;
    }

    /** The grey level of cell i of a 16x16 grid over the image. */
    private static int grey(BufferedImage image, int i) {
        int rgb = image.getRGB((i % 16) * image.getWidth() / 16, (i / 16) * image.getHeight() / 16);
        return (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / 3;
    }
}
