/*
 * Holds one cached splash file as an id and its file path, and turns them into a JSON object with
 * the keys id and file_path.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class CacheEntry {
    public String id;
    public String filePath;

    public final JSONObject toJson() {
        JSONObject entry = new JSONObject();
        try {
            entry.put("id", id);
            entry.put("file_path", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entry;
    }
}
