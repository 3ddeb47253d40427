/*
 * The scan line of a cloud mission as the scan-line route answers it: its Data (or the text
 * itself) holds the line's points under "scan_line" as {latitude, longitude} objects, and the
 * coordinate system they are in under "coordinateType" (WGS84 when absent).
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MissionPlan {
    private final List<Coordinate> points = new ArrayList<>();
    private String coordinateType = GeoUtils.COORD_TYPE_WGS84;

    public MissionPlan(String scanline) {
        try {
            JSONObject json = new JSONObject(scanline);
            JSONObject data = json.optJSONObject("Data") != null ? json.getJSONObject("Data") : json;
            coordinateType = data.optString("coordinateType", coordinateType);
            JSONArray line = data.optJSONArray("scan_line");
            for (int i = 0; line != null && i < line.length(); i++) {
                JSONObject point = line.getJSONObject(i);
                points.add(new Coordinate(point.getDouble("latitude"), point.getDouble("longitude")));
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or a point without both values, ends the line there.
            e.printStackTrace();
        }
    }

    /** The points converted into the given coordinate system. */
    public List<Coordinate> toCoordinates(String targetType) {
        List<Coordinate> result = new ArrayList<>();
        for (Coordinate point : points) {
            result.add(GeoUtils.convertCoordinate(coordinateType, targetType, point));
        }
        return result;
    }
}
