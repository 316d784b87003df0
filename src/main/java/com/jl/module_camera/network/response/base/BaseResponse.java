/*
 * Parses the reply text once in the constructor and exposes code, msg and data through getters.
 */
package com.jl.module_camera.network.response.base;

import org.json.JSONException;
import org.json.JSONObject;

/** A backend reply, {"code": .., "msg": .., "data": ..}; unreadable text is error -1. */
public class BaseResponse {
    private int errorCode = -1;
    private String errorMessage = "";
    private String data = "";

    public BaseResponse(String text) {
        try {
            // A null text is parsed as empty text, which throws JSONException and leaves the code
            // at -1.
            JSONObject json = new JSONObject(text == null ? "" : text);
            errorCode = json.optInt("code", -1);
            errorMessage = json.optString("msg", "");
            // optString turns a nested object or array under "data" into its JSON text, so callers
            // parse data again.
            data = json.optString("data", "");
        } catch (JSONException e) {
            // The constructor threw before any field was set, so only the message changes.
            errorMessage = String.valueOf(e.getMessage());
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getData() {
        return data;
    }
}
