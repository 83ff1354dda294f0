package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's general paths (see Backend): the app version and its APK,
 * regions and net-car cities, and the files the app loads: img/NAME (a picture kept here, else
 * a solid 48x48 PNG coloured by its name) and video/ID (the video's {video_id, title, duration}
 * in seconds, for the video-player stand-in).
 */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(Backend b) {
        b.post("v1/user/checkVersion", r -> {
            JsonElement version = b.db.getAsJsonObject("versions").get(r.need("terminal"));
            if (version == null) {
                throw new Backend.Fail(1, "未知的终端类型");
            }
            return version.getAsInt();
        });
        b.raw("chexuetang.apk", r -> {
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"cn.com.brivonia.transport\" android:versionCode=\""
                        + b.db.getAsJsonObject("versions").get("1").getAsInt() + "\"/>").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return apk.toByteArray();
        });
        b.post("v1/area/regionList", r -> b.db.getAsJsonArray("regions"));
        b.post("v1/area/wyc", r -> {
            JsonArray out = new JsonArray();
            out.add(Backend.obj("id", 0, "name", "全国", "level", 0, "parent_id", 0, "status", 1, "is_wyc", 1));
            for (JsonElement p : b.db.getAsJsonArray("regions")) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("children")) {
                    JsonObject city = c.getAsJsonObject();
                    if (city.get("wyc").getAsInt() == 1) {
                        out.add(Backend.obj("id", city.get("code").getAsInt(), "name", city.get("name"), "level", 2,
                                "parent_id", p.getAsJsonObject().get("code").getAsInt(), "status", 1, "is_wyc", 1));
                    }
                }
            }
            return out;
        });
        b.raw("img/", r -> {
            byte[] kept = (byte[]) b.state.get("photo:" + r.path);
            if (kept != null) {
                return kept;
            }
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((r.path.hashCode() & 0xff) / 256f, 0.5f, 0.75f);
            for (int i = 0; i < 48 * 48; i++) {
                image.setRGB(i % 48, i / 48, color.getRGB());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return png.toByteArray();
        });
        b.raw("video/", r -> {
            String id = r.path.substring("video/".length());
            JsonArray video = b.db.getAsJsonObject("videos").getAsJsonArray(id);
            return video == null ? null : Backend.obj("video_id", id, "title", video.get(0), "duration", video.get(1)).toString()
                    .getBytes(StandardCharsets.UTF_8);
        });
        // v1/content/banner {province_id, city_id, type} (ImageCycleView.getBanner): the banners of
        // that type for the whole country (province 0), the province (city 0) and the city.
        b.post("v1/content/banner", r -> {
            int province = r.getInt("province_id", 0);
            int city = r.getInt("city_id", 0);
            JsonArray banners = new JsonArray();
            for (JsonElement e : b.db.getAsJsonArray("banners_by_region")) {
                JsonObject banner = e.getAsJsonObject();
                int p = banner.get("province_id").getAsInt();
                int c = banner.get("city_id").getAsInt();
                if (banner.get("type").getAsInt() == r.getInt("type", 0)
                        && (p == 0 || p == province) && (c == 0 || c == city)) {
                    banners.add(banner);
                }
            }
            return banners;
        });
    }
}
