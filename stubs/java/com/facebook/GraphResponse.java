// Stand-in for the Facebook SDK's com.facebook.GraphResponse (sign-in service): the answer of a
// GraphRequest.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * The answer's body; null when the request failed (no valid token, unknown path).
     */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
