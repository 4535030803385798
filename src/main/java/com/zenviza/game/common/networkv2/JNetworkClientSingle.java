/*
 * Sends one blocking HTTP request described by a JRequestSingle and reports the outcome as a
 * JResponseSingle.Result to that request's callback. connect builds a body from the parameter map
 * according to the content type and decryption plan, builds the URL (adding a query string for
 * GET), opens the connection, and reads the whole reply. It then maps the HTTP status, optional
 * Plan_1 decryption and the JSON "status" field to a result code. baseEncode and generateKey build
 * the Plan_1 request body: a fresh random AES key encrypts the JSON, and that key, RSA-encrypted
 * with an embedded public key, is sent alongside it as sign. No state is kept between calls.
 */
package com.zenviza.game.common.networkv2;

import android.util.Base64;

import com.zenviza.game.common.JAESUtil;
import com.zenviza.game.common.JRSAUtils;
import com.zenviza.game.common.JUtils;
import com.zenviza.game.common.network.JNetworkCode;
import com.zenviza.game.common.utils.JLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JNetworkClientSingle {

    private static final String TAG = "JNetworkClientSingle";

    /**
     * Milliseconds, used for both connecting and reading. A timeout raises an IOException, which
     * is reported as UNKNOWN_IO_ERROR.
     */
    protected static final int REQUEST_TIMEDOUT = 10000;

    /**
     * Runs on the calling thread and blocks until the reply is read or a timeout hits. It needs a
     * response callback, a request method and an address. If the callback is missing, or if no
     * body or URL can be built, it logs and returns without calling any callback.
     */
    public void connect(JRequestSingle request) {

        JLog.d(TAG, "request :" + request.getParamMap().toString());

        String body = null;

        if (request.getResponse() == null) {

            JLog.e(TAG, "未设置response接收，阻断请求！！！");

            return;

        }
        JLog.d(TAG, "content-type = " + request.getRequestContentType());

        // JSON content sends the parameter map as a JSON object and ignores the decryption plan on
        // the request side. The plan still decides how the reply is read.
        if (request.getRequestContentType().equals(JRequestSingle.JRequestContentType.json)) {
            JSONObject js = new JSONObject(request.getParamMap());
            JLog.d(TAG, "js = " + js.toString());
            body = js.toString();
        }

        if (request.getRequestContentType().equals(JRequestSingle.JRequestContentType.urlencoded)) {
            // Plan_1 produces the encrypted params=...&sign=... form, and Normal sends the JSON
            // text URL-encoded under a single params field. Any other plan, such as Plan_2, leaves
            // body null, so the request is dropped below.
            if (request.getDecryptionPlan().equals(JRequestSingle.JRequestDecryPlan.Plan_1))
                body = baseEncode(new JSONObject(request.getParamMap()).toString());

            if (request.getDecryptionPlan().equals(JRequestSingle.JRequestDecryPlan.Normal)) {
                try {
                    body = "params=" + URLEncoder.encode(new JSONObject(request.getParamMap()).toString(), "UTF-8");
                } catch (Exception e) {
                    JLog.e(TAG, "code 0047, msg = " + e);
                }
            }

        }

        // Also reached when baseEncode returns null or URL encoding fails.
        if (body == null){
            JLog.e(TAG, "未接收到请求参数，请检查！！！");
            return;
        }

        String url = null;

        // POST keeps the address and sends the body. GET puts the parameters in the query string,
        // so its body is only checked for null and never sent.
        if (request.getRequestMethod().equals(JRequestSingle.JRequestMethod.POST))
            url = request.getRequestAddress();

        if (request.getRequestMethod().equals(JRequestSingle.JRequestMethod.GET)) {
            try {
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, String> e : request.getParamMap().entrySet()) {
                    // The null is written back into the request's own map as an empty string,
                    // because URLEncoder.encode needs a non-null value.
                    if (e.getValue() == null)
                        e.setValue("");
                    builder.append(e.getKey());
                    builder.append("=");
                    builder.append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    builder.append("&");
                }

                // Drops the trailing '&', so a=1&b=2& becomes a=1&b=2.
                if (builder.length() > 0)
                    builder.deleteCharAt(builder.length() - 1);

                JLog.d(TAG, "builder :" + builder);

                url = request.getRequestAddress() + "?" + builder;
            } catch (Exception e) {
                JLog.e(TAG, "code 0076, msg = " + e);
            }
        }

        if (url == null){
            JLog.e(TAG, "未接收到URL，请检查！！！");
            return;
        }

        HttpURLConnection urlConnection = null;
        InputStream is = null;

        try {
            URL netUrl = new URL(url);
            urlConnection = (HttpURLConnection) netUrl.openConnection();
            urlConnection.setReadTimeout(REQUEST_TIMEDOUT);
            urlConnection.setConnectTimeout(REQUEST_TIMEDOUT);
            // An unknown method name makes this throw ProtocolException, which is reported below
            // as UNKNOWN_HOST_ERROR.
            urlConnection.setRequestMethod(request.getRequestMethod());
            urlConnection.setRequestProperty("Content-Type", request.getRequestContentType());
            if (request.getRequestMethod().equals(JRequestSingle.JRequestMethod.POST)) {
                urlConnection.setDoOutput(true);
                // Getting the output stream opens the connection, so for POST a refused connection
                // or a connect timeout shows up here as an IOException.
                urlConnection.getOutputStream().write(body.getBytes());
            }
        } catch (MalformedURLException e) {

            JLog.e(TAG, "MalformedURLException msg = " + e);

            JResponseSingle.Result result = new JResponseSingle.Result(
                    JNetworkCode.CLIENT_URLERROR, null);

            request.getResponse().onResponse(result);

            return;

        } catch (ProtocolException e) {

            JLog.e(TAG, "ProtocolException msg = " + e);

            JResponseSingle.Result result = new JResponseSingle.Result(
                    JNetworkCode.UNKNOWN_HOST_ERROR, null);

            request.getResponse().onResponse(result);

            return;

        } catch (IOException e) {

            JLog.e(TAG, "IOException msg = " + e);

            JResponseSingle.Result result = new JResponseSingle.Result(
                    JNetworkCode.UNKNOWN_IO_ERROR, null);

            request.getResponse().onResponse(result);

            return;

        }

        int responseCode = -1;

        //get response json

        try {

            // Waits for the status line; for GET this is where the connection is first made, so
            // network failures land in the catch below.
            responseCode = urlConnection.getResponseCode();

            // an error status's body comes on the error stream
            is = urlConnection.getErrorStream();

            if (is == null) is = urlConnection.getInputStream();

        } catch (IOException e) {

            JLog.e(TAG, "00107 IOException msg = " + e);

            JLog.e(TAG, "00108 code = " + responseCode);

            JResponseSingle.Result result = new JResponseSingle.Result(
                    JNetworkCode.UNKNOWN_IO_ERROR, null);

            request.getResponse().onResponse(result);

            return;

        }


        StringBuilder respJson = null;

        try {
            int len;

            // The loop appends chunk after chunk until end of stream, so replies larger than this
            // buffer are still read in full.
            char chars[] = new char[1024 * 1024];

            respJson = new StringBuilder();

            // With no charset given, the reader decodes using the platform default charset.
            Reader reader = new InputStreamReader(is);

            while ((len = reader.read(chars)) != -1) {
                respJson.append(chars, 0, len);
            }

            JLog.d(TAG, "Response URL :" + request.getRequestAddress());

            JLog.d(TAG, "Code : " + responseCode);

            JLog.d(TAG, "Json : " + respJson);

        } catch (IOException e) {

            JLog.e(TAG, "00125 IOException msg = " + e);

            JResponseSingle.Result result = new JResponseSingle.Result(
                    JNetworkCode.UNKNOWN_IO_ERROR, null);

            request.getResponse().onResponse(result);

            return;

        }

        try {

            // Any status other than 200 or 302 is treated as a failure, and its body is passed
            // along with UNKNOWN_SERVER_ERROR. If that body is not JSON, the catch below reports
            // UNKNOWN_SERVER_ERROR with null instead.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {

                JSONObject json = new JSONObject(respJson.toString());

                JResponseSingle.Result result = new JResponseSingle.Result(
                        JNetworkCode.UNKNOWN_SERVER_ERROR, json);

                request.getResponse().onResponse(result);

                return;

            }

            JSONObject resp = null;

            if (request.getDecryptionPlan().equals(JRequestSingle.JRequestDecryPlan.Plan_1)) {
                // the last 16 characters of the body carry the AES key
                String data = respJson.substring(0, respJson.toString().length() - 16);
                String key = respJson.substring(respJson.toString().length() - 16);

                // For a 40-character reply, data is characters 0–23 and key is characters 24–39.
                // The decrypted text must be JSON. A reply shorter than 16 characters makes
                // substring throw, and that RuntimeException is caught below.
                resp = new JSONObject(JAESUtil.decrypt(data, key));
            }else if (request.getDecryptionPlan().equals(JRequestSingle.JRequestDecryPlan.Normal)){

                resp = new JSONObject(respJson.toString());

            }else {
                resp = new JSONObject(respJson.toString());
            }

            // Throws JSONException if status is missing or cannot be read as an int, which ends in
            // UNKNOWN_SERVER_ERROR with null.
            int err = resp.getInt("status");

            // status 1 from the server is reported as code 0
            if (err == 1) {

                JResponseSingle.Result result = new JResponseSingle.Result(
                        JNetworkCode.NO_ERROR, resp);

                request.getResponse().onResponse(result);

            }else{

                // Any other status is passed through unchanged as the code, e.g. status 3 gives
                // code 3 together with the parsed reply.
                JResponseSingle.Result result = new JResponseSingle.Result(
                        err, resp);

                request.getResponse().onResponse(result);

            }

        } catch (JSONException | RuntimeException e) {

            JLog.e(TAG, "00156 JSONException msg = " + e);

            JResponseSingle.Result result = new JResponseSingle.Result(
                    JNetworkCode.UNKNOWN_SERVER_ERROR, null);

            request.getResponse().onResponse(result);

            return;

        }

    }

    /**
     * Builds the Plan_1 form body. A fresh 16-character key from generateKey AES-encrypts the data
     * into params. The key itself is RSA-encrypted with the embedded public key, Base64-encoded
     * without line breaks, and sent as sign; both values are URL-encoded. Any failure, including a
     * null key, returns null, which makes connect drop the request.
     */
    protected String baseEncode(String data) {
        String aesKey = generateKey();
        String sign = null;
        String params = null;

        try {
            PublicKey publicKey = JRSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDzkhF+woO3A4HHe7hAPirKtSM/\nHkdpFCBrB/VHbLDkBpNQbWkajm9a9OxT1Lc2n36nOuD+GZVwy0rZn+/RYoVTjbax\nh0TO3E7y03sLn4WE0r2sU03lhOj3fJPKiJffn1MOCI0UDXMu+jF5nyHtJ3WO0j29\nND661YXay0YshfpQ5wIDAQAB");

            byte[] encryptedKey = JRSAUtils.encryptData(aesKey.getBytes(), publicKey);

            sign = URLEncoder.encode(new String(Base64.encode(encryptedKey, Base64.NO_WRAP)), "UTF-8");

            params = URLEncoder.encode(JAESUtil.encrypt(data, aesKey), "UTF-8");
        } catch (Exception e) {
            return null;
        }
        return "params=" + params + "&sign=" + sign;
    }

    /**
     * Draws 20 bytes from a SHA1PRNG SecureRandom, hex-encodes them with JUtils.toHex and keeps
     * the first 16 characters as a one-request AES key. Returns null if the algorithm is
     * unavailable or any step throws.
     */
    public static String generateKey() {
        try {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            byte[] key = new byte[20];
            random.nextBytes(key);
            String strKey = JUtils.toHex(key);
            return strKey.substring(0, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
