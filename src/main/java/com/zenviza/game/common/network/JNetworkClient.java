/*
 * Sends one HTTP request described by a JRequest and hands a JResponse.Result to that request's
 * callback. connect chooses the encoding by decryption plan. Plan_1 encrypts the JSON of the
 * parameters, with a per-request AES key wrapped by RSA for POST or a fixed key for GET. Other
 * plans send plain form or query text. It then reads the whole body, decrypts it under Plan_1,
 * maps failures and the JSON status field to a code, and calls back on the calling thread.
 */
package com.zenviza.game.common.network;

import android.util.Base64;

import com.zenviza.game.common.JAESUtil;
import com.zenviza.game.common.JRSAUtils;
import com.zenviza.game.common.JUtils;
import com.zenviza.game.common.utils.JLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONObject;

public class JNetworkClient {

    /**
     * Used in milliseconds as both the connect and the read timeout.
     */
    protected static final int REQUEST_TIMEDOUT = 10000;	// 10 seconds
    private static final String TAG = "NetworkClient";
    protected boolean async			= true;

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * Blocks the calling thread; once the try block starts, every outcome, thrown exceptions
     * included, yields a non-null Result and at most one callback.
     */
    public void connect(final JRequest request)
    {
        JLog.d(TAG, "request :" + request.getParamMap().toString());
        JResponse.Result result = null;
        try
        {
            HttpURLConnection conn = null;
            String decryption_plan = request.getDecryptionPlan();
            // Send data
            StringBuilder builder = new StringBuilder();
            // Null values are replaced by "" in the map itself, because URLEncoder.encode needs a
            // value; for example {a=null, b="x y"} gives "a=&b=x+y", in the map's iteration order,
            // with keys left unencoded.
            for (Map.Entry<String, String> entry : request.getParamMap().entrySet()) {

                if (entry.getValue() == null) {
                    entry.setValue("");
                }
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                builder.append("&");
            }
            // Removes the trailing "&"; an empty map leaves the text empty.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            JLog.d(TAG, "builder :" + builder.toString());
            // The form text built above is used only by GET without Plan_1; both POST branches
            // serialise the map as JSON instead.
            if (request.getRequestMethod().equals(JRequest.JRequestMethod.POST)) {

                if (decryption_plan.equals(JRequest.JRequestDecryPlan.Plan_1)) {

                    JSONObject jsonParam = new JSONObject(request.getParamMap());
                    // baseEncode already returns the whole form body, params plus sign, so it is
                    // written as it stands.
                    String body  = baseEncode(jsonParam.toString());
                    JLog.d(TAG, "access_token: " + body);

                    URL url = new URL(request.getRequestAddress());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(REQUEST_TIMEDOUT);
                    conn.setConnectTimeout(REQUEST_TIMEDOUT);

                    conn.setRequestMethod(request.getRequestMethod());
                    conn.setDoOutput(true);

                    conn.getOutputStream().write(body.getBytes());
                }
                else{
                    JSONObject jsonParam = new JSONObject(request.getParamMap());
                    // Without Plan_1, POST sends the URL-encoded JSON as a single params field.
                    String body  = URLEncoder.encode(jsonParam.toString(), "UTF-8");

                    URL url = new URL(request.getRequestAddress());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(REQUEST_TIMEDOUT);
                    conn.setConnectTimeout(REQUEST_TIMEDOUT);

                    conn.setRequestMethod(request.getRequestMethod());
                    conn.setDoOutput(true);

                    String param = "params=" + body;
                    conn.getOutputStream().write(param.getBytes());
                }
            }
            else {
                if (decryption_plan.equals(JRequest.JRequestDecryPlan.Plan_1)) {
                    JSONObject jsonParam = new JSONObject(request.getParamMap());
                    String query  = jsonParam.toString();
                    // GET under Plan_1 encrypts with a fixed literal key and sends the encoded
                    // ciphertext as the whole query string, with no parameter name.
                    query = JAESUtil.encrypt(query, "YOUR_AES_KEY_16B");

                    URL url = new URL(request.getRequestAddress() + "?" + URLEncoder.encode(query, "UTF-8"));
                    conn = (HttpURLConnection) url.openConnection();
                }
                else{
                    URL url = new URL(request.getRequestAddress() + "?" + builder.toString());
                    conn = (HttpURLConnection) url.openConnection();
                }
                conn.setReadTimeout(REQUEST_TIMEDOUT);
                conn.setConnectTimeout(REQUEST_TIMEDOUT);
                conn.setRequestMethod(request.getRequestMethod());
            }

            // Get response
            int responseCode = conn.getResponseCode();
            // An error status's body comes on the error stream
            InputStream is = conn.getErrorStream();
            // getErrorStream gives null when the connection reported no error, so the normal input
            // stream is read instead.
            if (is == null) is = conn.getInputStream();
            StringBuilder sb = new StringBuilder();
            Reader reader = new InputStreamReader(is);
            // Reads until end of stream using the platform default charset; the whole body is kept
            // in memory.
            char[] buffer = new char[1024*1024];
            while (true) {
                int len = reader.read(buffer);
                if (len == -1) {
                    break;
                }
                sb.append(buffer, 0, len);
            }
            JLog.d(TAG, "Response URL :" + request.getRequestAddress());
            JLog.d(TAG, "Code : " + responseCode);
            JLog.d(TAG, "Json : " + sb.toString());

            // Only 200 and 302 count as success; any other code wraps the body as JSON under
            // UNKNOWN_SERVER_ERROR, and a non-JSON error body throws and ends as SERVER_ERROR.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_MOVED_TEMP)
                result = new JResponse.Result(JNetworkCode.UNKNOWN_SERVER_ERROR, new JSONObject(sb.toString()));
            else {
                JSONObject json;
                if (decryption_plan.equals(JRequest.JRequestDecryPlan.Plan_1)) {

                    // The last 16 characters of the body are the AES key for the rest
                    String builderdata  = sb.toString().substring(0, sb.toString().length()-16);
                    JLog.d(TAG, "body builderdata: " + builderdata);

                    // For a 40-character body, the first 24 characters are decrypted with the last
                    // 16 as key; a body under 16 characters makes substring throw, reported as
                    // SERVER_ERROR.
                    String key = sb.toString().substring(sb.toString().length()-16);
                    JLog.d(TAG, "body key: " + key);

                    builderdata = JAESUtil.decrypt(builderdata, key);
                    json = new JSONObject(builderdata);
                    JLog.d(TAG, "body json: " + json.toString());
                }
                else {
                    json = new JSONObject(sb.toString());
                }
                // A missing status field throws JSONException, so the result is SERVER_ERROR;
                // status 1 becomes NO_ERROR, and any other status is passed through as the code.
                int status = json.getInt("status");

                if (status != 1)
                    result = new JResponse.Result(status, json);
                else
                    result = new JResponse.Result(JNetworkCode.NO_ERROR, json);
            }
        } catch(ProtocolException e) {
            // ProtocolException and SocketTimeoutException extend IOException, so they must be
            // caught before it to keep their own codes.
            JLog.w(TAG, "_connect throw ProtocolException " + e);
            result = new JResponse.Result(JNetworkCode.UNKNOWN_HOST_ERROR, null);
        } catch(SocketTimeoutException e) {
            JLog.w(TAG, "_connect throw SocketTimeoutException " + e);
            result = new JResponse.Result(JNetworkCode.NETWORK_TIMED_OUT, null);
        } catch(IOException e) {
            JLog.w(TAG, "_connect throw IOException " + e);
            result = new JResponse.Result(JNetworkCode.UNKNOWN_IO_ERROR, null);
        } catch(Exception e) {
            JLog.w(TAG, "_connect throw Exception " + e);
            result = new JResponse.Result(JNetworkCode.SERVER_ERROR, null);
        }
        // Exceptions from the callback, JSONException included, are logged and not rethrown.
        if(request.getResponse() != null) {
            try {
                request.getResponse().onResponse(result);
            } catch(Exception e) {
                JLog.e(TAG, request.getRequestAddress() + " onResponse throw Exception " + e);
            }
        }
    }

    /**
     * Makes a fresh AES key, encrypts it with the embedded RSA public key, Base64-encodes that
     * without line breaks, AES-encrypts the payload with the same key, and returns both
     * URL-encoded as a form body; a null key from generateKey throws here, which connect reports
     * as SERVER_ERROR.
     */
    protected String baseEncode(String str) throws Exception {
        String strkey = generateKey();

        String MAN_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDzkhF+woO3A4HHe7hAPirKtSM/\nHkdpFCBrB/VHbLDkBpNQbWkajm9a9OxT1Lc2n36nOuD+GZVwy0rZn+/RYoVTjbax\nh0TO3E7y03sLn4WE0r2sU03lhOj3fJPKiJffn1MOCI0UDXMu+jF5nyHtJ3WO0j29\nND661YXay0YshfpQ5wIDAQAB";
        PublicKey publicKey = JRSAUtils.loadPublicKey(MAN_PUBLIC_KEY);
        byte[] sign = JRSAUtils.encryptData(strkey.getBytes(), publicKey);
        sign = Base64.encode(sign, Base64.NO_WRAP);

        String data = JAESUtil.encrypt(str, strkey);

        return "params=" + URLEncoder.encode(data, "UTF-8") + "&sign=" + URLEncoder.encode(new String(sign), "UTF-8");
    }



    /**
     * Draws 20 bytes from SHA1PRNG, converts them with JUtils.toHex and keeps the first 16
     * characters; any exception, such as the algorithm being unavailable, prints the trace and
     * returns null.
     */
    public static String generateKey() {
        try {
            SecureRandom keyGen = SecureRandom.getInstance("SHA1PRNG");
            byte[] b = new byte[20];
            keyGen.nextBytes(b);

            String keyStr = JUtils.toHex(b);
            return keyStr.substring(0,16);
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
