// Stand-in for the hybrid engine (not served): one script call, its params and its callback.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext {

    /** The script's callback: ret and err as the module gives them; del ends the call. */
    public interface Callback {
        void answer(JSONObject ret, JSONObject err, boolean del);
    }

    private final JSONObject mParams;
    private final Callback mCallback;

    public UZModuleContext(String params, Callback callback) throws JSONException {
        mParams = new JSONObject(params);
        mCallback = callback;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public int optInt(String name, int defaultValue) {
        return mParams.optInt(name, defaultValue);
    }

    public Object optObject(String name) {
        return mParams.opt(name);
    }

    public void success(JSONObject ret, boolean del) {
        mCallback.answer(ret, null, del);
    }

    public void error(JSONObject ret, JSONObject err, boolean del) {
        mCallback.answer(ret, err, del);
    }
}
