// Replacement for the common SDK server, which can't be had: a small working server on 127.0.0.1
// (a free port) for the example and the tests. It validates channel logins and issues comsdk uids
// and tokens, issues pay numbers, sends (prints) verification codes, verifies real names and keeps
// the statistics and log lines it receives.
package com.obvifen.server;

import com.obvifen.commonsdk.configure.QdConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CommonServer {
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd")
            .withResolverStyle(ResolverStyle.STRICT);

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> comUidByChannelUid = new HashMap<>();
    private final Map<String, String> comUidByToken = new HashMap<>();
    private final Map<String, String> codeByPhone = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final List<String> logLines = Collections.synchronizedList(new ArrayList<>());
    private int payCount;
    /** open_pview that login answers: "1" asks for the real-name screen with phone and code. */
    public volatile String openPview = "0";

    public CommonServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/comsdk/", this::handle);
        server.start();
    }

    public String url(String endpoint) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/comsdk/" + endpoint;
    }

    /** Points the SDK's server addresses (QdConfig) and its log address at this server. */
    public void pointClientHere() {
        QdConfig.LoginEntranceUrl = QdConfig.LoginEntranceUrl_backup = url("login.php");
        QdConfig.PayNoUrl = QdConfig.PayNoUrl_backup = url("charge.php");
        QdConfig.CommonLostStatistisUrl = QdConfig.CommonLostStatistisUrl_backup = url("lost_rate.php");
        QdConfig.CreateVodeUrl = QdConfig.CreateVodeUrl_backup = url("create_vcode.php");
        QdConfig.UserIdentityUrl = QdConfig.UserIdentityUrl_backup = url("user_identity.php");
        QdConfig.set(QdConfig.Qd_LogCat_Post_URL, url("logcat.php"));
    }

    public void stop() {
        server.stop(0);
    }

    public List<Map<String, String>> received(String endpoint) {
        return received.getOrDefault(endpoint, Collections.emptyList());
    }

    public List<String> logLines() {
        return logLines;
    }

    public synchronized String codeSentTo(String phone) {
        return codeByPhone.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/comsdk/".length());
        String body = read(exchange.getRequestBody());
        JSONObject reply;
        try {
            if (endpoint.equals("logcat.php")) {
                logLines.add(body.startsWith("data=") ? body.substring(5) : body);
                reply = answer(0, "ok");
            } else {
                Map<String, String> params = form(body);
                received.computeIfAbsent(endpoint, k -> Collections.synchronizedList(new ArrayList<>())).add(params);
                reply = answer(endpoint, params);
            }
        } catch (Exception e) {
            reply = answer(500, String.valueOf(e));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(String endpoint, Map<String, String> p) throws Exception {
        switch (endpoint) {
            case "login.php":
                return login(p);
            case "charge.php":
                return charge(p);
            case "lost_rate.php":
                return answer(0, "ok");
            case "create_vcode.php":
                return createCode(p.getOrDefault("phone", ""));
            case "user_identity.php":
                return identity(p);
            default:
                return answer(404, "no such endpoint: " + endpoint);
        }
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        String sdkUid = p.getOrDefault("sdk_uid", "");
        if (sdkUid.isEmpty() || p.getOrDefault("sdk_token", "").isEmpty()) {
            return answer(1, "渠道登录信息不完整");
        }
        String comUid = comUidByChannelUid.computeIfAbsent(p.get("ditch_id") + ":" + sdkUid,
                k -> String.valueOf(10001 + comUidByChannelUid.size()));
        String token = UUID.randomUUID().toString().replace("-", "");
        comUidByToken.put(token, comUid);
        JSONObject data = new JSONObject().put("comsdk_uid", comUid).put("comsdk_token", token)
                .put("comsdk_time", String.valueOf(System.currentTimeMillis() / 1000)).put("open_pview", openPview);
        return answer(0, "ok").put("data", data);
    }

    private JSONObject charge(Map<String, String> p) throws Exception {
        if (!comUidByToken.containsKey(p.getOrDefault("comsdk_token", ""))) {
            return answer(1, "未登录或登录已失效");
        }
        String payNo = String.format("%d%06d", System.currentTimeMillis(), ++payCount);
        JSONObject data = new JSONObject().put("pay_no", payNo).put("ext1", "")
                .put("ext2", p.getOrDefault("goodsId", "")).put("ext3", "");
        return answer(0, "ok").put("data", data);
    }

    private JSONObject createCode(String phone) throws Exception {
        if (!phone.matches("\\d{11}")) {
            return answer(1, "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codeByPhone.put(phone, code);
        System.out.println("[common server] SMS to " + phone + ": code " + code);
        return answer(0, "验证码已发送");
    }

    private JSONObject identity(Map<String, String> p) throws Exception {
        String comUid = comUidByToken.get(p.getOrDefault("comsdk_token", ""));
        if (comUid == null) {
            return answer(1, "未登录或登录已失效");
        }
        JSONObject user = new JSONObject(p.getOrDefault("data", "{}")).getJSONObject("userInfo");
        String name = user.optString("userRealName");
        String id = user.optString("userIdNumber");
        String phone = user.optString("phoneNumber");
        if (name.isEmpty()) {
            return answer(1, "请输入真实姓名");
        }
        LocalDate birth;
        try {
            birth = id.length() == 18 ? LocalDate.parse(id.substring(6, 14), BIRTH) : null;
        } catch (Exception e) {
            birth = null;
        }
        if (birth == null || birth.isAfter(LocalDate.now())) {
            return answer(1, "身份证号码不合法");
        }
        if (!phone.isEmpty() && !user.optString("verifyCode").equals(codeByPhone.get(phone))) {
            return answer(1, "验证码错误");
        }
        boolean minor = Period.between(birth, LocalDate.now()).getYears() < 18;
        if (minor && "1".equals(p.get("friendly_warning"))) {
            return answer(4, "未成年人提示");
        }
        JSONObject data = new JSONObject().put("user_type", minor ? "1" : "0")
                .put("gift_qualification", minor ? "0" : "1");
        return answer(0, "ok").put("data", data);
    }

    private static JSONObject answer(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
