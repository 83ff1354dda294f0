package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The backend stand-in's paths for the Core area (see Backend). */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(Backend b) {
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
