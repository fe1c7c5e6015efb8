/*
 * Builds the request JSON for the full status list and turns a response into StatusItem objects.
 * parseStatusList writes the outcome into two static fields before it builds the list, so callers
 * read responseStatus and responseMessage after the call. These fields are shared by all callers
 * and keep only the last parsed response.
 */
package videostatus.dpstatus.republicday;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The status server's plain JSON form.
 * Request: {"request":"allstatus","query":"<query>"}.
 * Response: {"status":"1","message":"...","packages":[{"id","name","total","path","isnew",
 * "categoryname"}, ...]}; status "0" comes with a message and no packages.
 */
public class StatusJsonParser {

    public static String responseStatus = "";
    public static String responseMessage = "";

    public static String buildAllStatusRequest(String query) {
        JSONObject request = new JSONObject();
        try {
            request.put("request", "allstatus");
            request.put("query", query);
        } catch (JSONException e) {
            // Not thrown: both names are non-null and both values are strings.
        }
        return request.toString();
    }

    /**
     * Sets responseStatus and responseMessage and returns one item per package, an empty list when
     * there is no "packages" array, or null when the text is not JSON of this form.
     */
    public static ArrayList<StatusItem> parseStatusList(String response) {
        try {
            JSONObject root = new JSONObject(response);
            // optString gives an empty string for a missing key. A response without status or
            // message therefore still parses.
            responseStatus = root.optString("status");
            responseMessage = root.optString("message");
            ArrayList<StatusItem> packages = new ArrayList<>();
            JSONArray packageArray = root.optJSONArray("packages");
            if (packageArray != null) {
                for (int i = 0; i < packageArray.length(); i++) {
                    // getJSONObject throws when an element is not an object. The whole call then
                    // returns null, even though the status fields were already set.
                    packages.add(new StatusItem(packageArray.getJSONObject(i)));
                }
            }
            return packages;
        } catch (JSONException e) {
            return null;
        }
    }
}
