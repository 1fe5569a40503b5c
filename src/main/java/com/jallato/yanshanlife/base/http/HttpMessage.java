package com.jallato.yanshanlife.base.http;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the backend to push an alert text to the devices with a tag, or with an alias (user id).
 * An empty tag or alias means none.
 */
public class HttpMessage {

    private static final String TAG = "HttpMessage";

    public static void pushMess(final String message, final String tag, final String alias) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("message", message);
        maps.put("tag", tag == null ? "" : tag);
        maps.put("alias", alias == null ? "" : alias);
        HttpNewRequest.post("http://api.example/index.php?m=Push&a=send", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                // The server hands the alert to the push service, which delivers it to the devices.
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                // The push runs in the background of another action, so a failure is only logged.
                Log.w(TAG, "push not sent: " + stateMsg);
            }
        });
    }
}
