/*
 * Callback that connect uses to report a request. Result pairs a code, either a JNetworkCode value
 * or the server's status, with the reply JSON, which is null when none was parsed.
 */
package com.zenviza.game.common.networkv2;

import org.json.JSONObject;

public interface JResponseSingle {

    class Result {

        private int code = -1;

        private JSONObject originJson = null;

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

    void onResponse(Result result);

}
