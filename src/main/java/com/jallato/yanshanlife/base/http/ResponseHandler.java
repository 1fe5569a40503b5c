package com.jallato.yanshanlife.base.http;

import com.jallato.yanshanlife.base.AppContext;
import com.jallato.yanshanlife.base.util.ToastUtil;

import org.json.JSONObject;

/**
 * Reads the server envelope {"status":1|0,"msg":…,"data":…,"count":…}. Status 1 calls
 * onResultCallBack with the whole body; status 0, an unreadable body or a transport error calls
 * onShowResultToast with the message to show.
 */
public abstract class ResponseHandler {

    protected abstract void onResultCallBack(boolean isSuccess, String data, JSONObject response);

    /**
     * Shows the message; subclasses call this before their own failure handling.
     */
    protected void onShowResultToast(boolean isSuccess, String stateMsg) {
        if (stateMsg != null && stateMsg.length() > 0) {
            ToastUtil.showShort(AppContext.getIntance(), stateMsg);
        }
    }

    void onResponse(String body) {
        JSONObject jo;
        try {
            jo = new JSONObject(body);
        } catch (Exception e) {
            onFailure("数据解析失败！");
            return;
        }
        if (jo.optInt("status", 0) == 1) {
            onResultCallBack(true, body, jo);
        } else {
            onShowResultToast(false, jo.isNull("msg") ? "" : jo.optString("msg"));
        }
    }

    void onFailure(String msg) {
        onShowResultToast(false, msg);
    }
}
