// Stand-in for Umeng update's UpdateResponse (com.umeng.update), which no registry serves.
package com.umeng.update;

import org.json.JSONObject;

/**
 * The JSON is ignored here, so the fields stay null.
 */
public class UpdateResponse {
    public String updateLog;
    public String path;
    public String version;

    public UpdateResponse(JSONObject json) {
    }
}
