/*
 * Callback that connect calls once per completed request with a Result holding a code and the
 * parsed JSON, which is null on connection failures.
 */
package com.zenviza.game.common.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface JResponse {

	class Result {
		private int code;
		private JSONObject originJson;

		public Result(int code, JSONObject originJson) {
			this.code = code;
			this.originJson = originJson;
		}

		public int getCode() {
			return code;
		}

		public JSONObject getOriginJson() {
			return originJson;
		}
	}

    /**
     * A thrown exception is logged by connect and not passed on.
     */
    void onResponse(Result result) throws JSONException;
}
