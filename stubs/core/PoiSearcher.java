// Stand-in for the online POI search service: resolves ids from the POI table shipped beside it.
package core;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import poi.LatLonPoint;
import poi.NaviPoi;

public class PoiSearcher {
    public final Context context;

    public PoiSearcher(Context context) {
        this.context = context;
    }

    /**
     * Maps each requested id found in poi_table.csv (id,latitude,longitude,type; ids compared
     * case-insensitively) to its POI; other ids are left out. Throws 1900 when the table cannot be
     * read.
     */
    public Map search(PoiSearchRequest request) throws ApiException {
        Map<String, NaviPoi> table = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PoiSearcher.class.getResourceAsStream("poi_table.csv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] cols = line.split(",");
                if (cols.length < 4 || line.startsWith("#")) {
                    continue;
                }
                String id = cols[0].trim().toUpperCase(Locale.ENGLISH);
                LatLonPoint point = new LatLonPoint(Double.parseDouble(cols[1].trim()), Double.parseDouble(cols[2].trim()));
                table.put(id, new NaviPoi(id, point, Integer.parseInt(cols[3].trim()), 0));
            }
        } catch (Exception e) {
            throw new ApiException(1900, "POI table unreadable: " + e);
        }
        Map result = new HashMap();
        for (Object id : request.getIds()) {
            NaviPoi poi = table.get(((String) id).toUpperCase(Locale.ENGLISH));
            if (poi != null) {
                result.put(id, poi);
            }
        }
        return result;
    }
}
