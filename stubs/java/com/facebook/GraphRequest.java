// Stand-in for the Facebook SDK's com.facebook.GraphRequest (sign-in service, no network): answers
// "/me" and "/<id>/friends" for the logged-in Facebook account of the stubs' accounts.json.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.DeviceAccounts;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    /**
     * The HTTP method is ignored in this stub, unlike the SDK, which sends the request with it.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * The callback gets the answer later on the main looper.
     */
    public void executeAsync() {
        // Unlike the SDK, which runs the request in the background and returns a
        // GraphRequestAsyncTask, this stub sends nothing over the network, builds the answer on
        // the main looper and returns nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(answer());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    /**
     * Null, as for a failed request, unless the token is the current one and the path is the
     * logged-in account ("me" or its id) or its friends edge.
     */
    private JSONObject answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        JSONObject account = DeviceAccounts.facebook();
        if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken())
                || account == null) {
            return null;
        }
        String[] path = graphPath.replaceFirst("^/", "").split("/");
        if (!path[0].equals("me") && !path[0].equals(accessToken.getUserId())) {
            return null;
        }
        try {
            if (path.length == 1) {
                String fields = parameters != null && parameters.getString("fields") != null
                        ? parameters.getString("fields") : "id,name";
                JSONObject answer = new JSONObject();
                for (String field : fields.split(",")) {
                    field = field.trim();
                    if (field.equals("picture")) {
                        answer.put(field, new JSONObject().put("data", new JSONObject().put("url", account.getString("picture"))));
                    } else if (account.has(field)) {
                        answer.put(field, account.get(field));
                    }
                }
                return answer;
            }
            if (path.length == 2 && path[1].equals("friends")) {
                return new JSONObject().put("data", account.getJSONArray("friends"));
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
}
