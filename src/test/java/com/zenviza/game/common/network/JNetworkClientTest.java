/*
 * Integration tests for the two HTTP clients, JNetworkClient and JNetworkClientSingle, checking
 * each decryption plan, method and content type against the server addressed by JAddressList. Each
 * helper builds a request with a response listener that fills a two-slot array with the code and
 * parsed JSON. The array is read right after connect returns, so the tests rely on the listener
 * having run by then. A throwaway HttpServer on a free port covers replies the game server does
 * not give.
 */
package com.zenviza.game.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zenviza.game.common.networkv2.JNetworkClientSingle;
import com.zenviza.game.common.networkv2.JRequestBuilderSingle;
import com.zenviza.game.common.networkv2.JRequestSingle;

import org.cocos2dx.javascript.GameTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JNetworkClientTest extends GameTestBase {

    private static String url(String path) {
        return JAddressList.HTTP + JAddressList.HOST + path;
    }

    /**
     * A parameter map holding only an idfa, so every request from the same device string carries
     * the same identity.
     */
    private static Map<String, String> device(String idfa) {
        Map<String, String> params = new HashMap<>();
        params.put("idfa", idfa);
        return params;
    }

    /** JNetworkClient's answer: {code, originJson}. */
    private static Object[] connect(String address, String method, String plan, Map<String, String> params) {
        Object[] answer = new Object[2];
        JRequest request = new JRequestBuilder(RuntimeEnvironment.getApplication())
                .setRequestAddress(address).setRequestMethod(method).setDecryptionPlan(plan)
                .setParamValues(params)
                .setResponse(result -> {
                    answer[0] = result.getCode();
                    answer[1] = result.getOriginJson();
                });
        new JNetworkClient().connect(request);
        return answer;
    }

    private static Object[] connectSingle(String address, String method, String plan, String contentType, Map<String, String> params) {
        Object[] answer = new Object[2];
        JRequestSingle request = new JRequestBuilderSingle(RuntimeEnvironment.getApplication())
                .setRequestAddress(address).setRequestMethod(method).setDecryptionPlan(plan)
                .setRequestContentType(contentType).setParamValues(params)
                .setResponse(result -> {
                    answer[0] = result.getCode();
                    answer[1] = result.getOriginJson();
                });
        new JNetworkClientSingle().connect(request);
        return answer;
    }

    /**
     * Walks data.userinfo.userId in the reply and throws if any level is missing.
     */
    private static String userId(Object[] answer) throws Exception {
        return ((JSONObject) answer[1]).getJSONObject("data").getJSONObject("userinfo").getString("userId");
    }

    @Test
    public void everyPlanAndMethodReachesTheServer() throws Exception {
        String form = JRequestSingle.JRequestContentType.urlencoded;
        Object[] normalPost = connect(url(JAddressList.INIT), "POST", "Normal", device("dev-a"));
        // A code of 0 marks success; the userId from this first reply is the reference that the
        // other forms must match.
        assertEquals(0, normalPost[0]);
        String userA = userId(normalPost);
        // the server reads the params of each form: the same device gets the same userId
        assertEquals(userA, userId(connect(url(JAddressList.INIT), "GET", "Normal", device("dev-a"))));
        assertEquals(userA, userId(connect(url(JAddressList.INIT), "GET", "Plan_1", device("dev-a"))));
        assertEquals(userA, userId(connectSingle(url(JAddressList.INIT), "POST", "Normal", form, device("dev-a"))));
        assertEquals(userA, userId(connectSingle(url(JAddressList.INIT), "POST", "Normal", JRequestSingle.JRequestContentType.json, device("dev-a"))));
        assertEquals(userA, userId(connectSingle(url(JAddressList.INIT), "GET", "Normal", form, device("dev-a"))));

        // Plan_1 POST: the RSA-wrapped key is accepted and the AES reply decrypted
        Object[] plan1 = connect(url(JAddressList.HEART_BEAT), "POST", "Plan_1", device("dev-b"));
        assertEquals(0, plan1[0]);
        assertEquals(0, ((JSONObject) plan1[1]).getJSONObject("data").getInt("is_real"));
        Object[] plan1Single = connectSingle(url(JAddressList.HEART_BEAT), "POST", "Plan_1", form, device("dev-b"));
        assertEquals(0, plan1Single[0]);
        assertEquals(0, ((JSONObject) plan1Single[1]).getJSONObject("data").getInt("is_fcm"));
    }

    @Test
    public void errorCodesOfBothClients() throws Exception {
        String form = JRequestSingle.JRequestContentType.urlencoded;
        // a status other than 1 is passed on as the code, with the reply
        Map<String, String> noName = device("dev-c");
        // Sent with an id card number and no name, so the server refuses it and the refusal comes
        // back with code 0.
        noName.put("idcard", "11010119900307123X");
        Object[] refused = connect(url(JAddressList.REALNAME_AUTH), "POST", "Normal", noName);
        assertEquals(0, refused[0]);
        assertEquals(0, ((JSONObject) refused[1]).getInt("status"));
        // an HTTP error status: the error body is read and passed on
        Object[] missing = connect(url("/showcn/missing"), "POST", "Normal", device("dev-c"));
        // The two clients report the same failure differently: the older one uses the JNetworkCode
        // constant, while the single client gives 3.
        assertEquals(JNetworkCode.UNKNOWN_SERVER_ERROR, missing[0]);
        assertEquals("not found", ((JSONObject) missing[1]).getString("message"));
        Object[] missingSingle = connectSingle(url("/showcn/missing"), "POST", "Normal", form, device("dev-c"));
        assertEquals(3, missingSingle[0]);
        assertEquals("not found", ((JSONObject) missingSingle[1]).getString("message"));
        // a bad address
        assertEquals(JNetworkCode.UNKNOWN_IO_ERROR, connect("localhost/showcn/version", "POST", "Normal", device("dev-c"))[0]);
        Object[] badUrl = connectSingle("localhost/showcn/version", "POST", "Normal", form, device("dev-c"));
        assertEquals(7, badUrl[0]);
        assertNull(badUrl[1]);

        // a reply with a body and a code other than 200/302; a GET is sent as a GET; a request without a listener is not sent
        List<String> hits = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back below to build the address.
        HttpServer created = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        created.createContext("/", exchange -> {
            hits.add(exchange.getRequestMethod());
            byte[] body = "{\"status\":1}".getBytes(StandardCharsets.UTF_8);
            // Sends 201 with a valid body; neither client accepts it as success, and both give
            // their server-error code.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        created.start();
        try {
            String address = "http://localhost:" + created.getAddress().getPort() + "/";
            assertEquals(JNetworkCode.UNKNOWN_SERVER_ERROR, connect(address, "POST", "Normal", device("dev-d"))[0]);
            assertEquals(3, connectSingle(address, "POST", "Normal", form, device("dev-d"))[0]);
            assertEquals(3, connectSingle(address, "GET", "Normal", form, device("dev-d"))[0]);
            // The recorded methods show that the single client sends a GET as a real GET, not as a
            // POST.
            assertEquals(List.of("POST", "POST", "GET"), hits);
            // Built without setResponse, so the hit count staying at 3 shows that a request with
            // no listener is not sent.
            new JNetworkClientSingle().connect(new JRequestBuilderSingle(RuntimeEnvironment.getApplication())
                    .setRequestAddress(address).setRequestMethod("POST").setParamValues(device("dev-d")));
            assertEquals(3, hits.size());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            created.stop(0);
        }
    }
}
