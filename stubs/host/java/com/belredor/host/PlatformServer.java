/*
 * Stand-in for the game platform's sign-in, user-centre and billing servers (not rebuilt):
 * a small HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1, serving POST on
 * /gamesdk/portal01, /uc/portal01 and /gamepay/portal01. It dispatches on the request JSON's "cmd",
 * keeps devices, accounts, sessions and check codes in memory and computes every answer from the
 * request: {"result": 0 | other, "tips": text, ...}. Check codes it issues are printed to System.out.
 * Payment answers "unpaid" unless setPaid(true) was called. Run alone: main [port] (default 8765).
 */
package com.belredor.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformServer {
    private static final String SECRET = "platform-stand-in-secret";
    private static final String[] PATHS = {"/gamesdk/portal01", "/uc/portal01", "/gamepay/portal01"};

    private static class Account {
        String username, password, nickName, accountType, mobileBound = "", emailBound = "";
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> deviceUids = new HashMap<>();    // device id -> uid
    private final Map<String, String> uidAccounts = new HashMap<>();   // uid -> username of the device's account
    private final Map<String, String> sessions = new HashMap<>();      // uuid -> username
    private final Map<String, Account> accounts = new HashMap<>();     // username -> account
    private final Map<String, String> codes = new HashMap<>();         // bandNum -> last check code
    private HttpServer server;
    private boolean paid;
    private String messageCount = System.getProperty("portal.messages", "0"); // waiting push messages
    private int activations;
    private int guests;

    public PlatformServer() {
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String path : PATHS) {
            server.createContext(path, this::exchange);
        }
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    public synchronized void setMessageCount(String count) {
        messageCount = count;
    }

    public synchronized String lastCheckCode(String bandNum) {
        return codes.get(bandNum);
    }

    public synchronized int activations() {
        return activations;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            JSONObject reply;
            try {
                reply = handle(new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                reply = error("请求格式错误: " + e.getMessage());
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    synchronized JSONObject handle(JSONObject req) throws Exception {
        String cmd = req.optString("cmd");
        String uid = req.optString("uid");
        switch (cmd) {
            case "activeUser": {
                String deviceId = req.optString("deviceId");
                if (deviceId.isEmpty()) {
                    return error("设备号为空");
                }
                activations++;
                if (!deviceUids.containsKey(deviceId)) {
                    deviceUids.put(deviceId, String.valueOf(100000 + deviceUids.size() + 1));
                }
                return ok("激活成功").put("uid", deviceUids.get(deviceId));
            }
            case "directLogin": {
                if (uid.isEmpty() || !deviceUids.containsValue(uid)) {
                    return error("设备未激活，请重试");
                }
                Account account = accounts.get(uidAccounts.get(uid));
                if (account == null) {
                    String name;
                    do {
                        name = "guest" + (++guests);
                    } while (accounts.containsKey(name));
                    account = newAccount(name, "", "1");
                    account.nickName = "游客" + guests;
                    uidAccounts.put(uid, name);
                }
                return login(account, "登录成功");
            }
            case "sendCheckCode": {
                String bandNum = req.optString("bandNum");
                if (bandNum.isEmpty()) {
                    return error("请输入手机号或邮箱");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(bandNum, code);
                System.out.println("[server] check code for " + bandNum + ": " + code);
                return ok("验证码已发送");
            }
            case "verifyCheckcode": {
                Account account = find(req.optString("username"), req.optString("uuid"));
                String bandNum = req.optString("bandNum");
                if (account == null) {
                    return error("用户不存在");
                }
                if (!codeMatches(bandNum, req.optString("checkCode"))) {
                    return error("验证码错误");
                }
                bind(account, bandNum);
                return ok("绑定成功").put("mobileBound", account.mobileBound).put("emailBound", account.emailBound);
            }
            case "regist": {
                String name = req.optString("userName");
                String password = req.optString("password");
                String code = req.optString("checkCode");
                if (name.isEmpty() || password.isEmpty()) {
                    return error("用户名和密码不能为空");
                }
                if (accounts.containsKey(name)) {
                    return error("用户名已存在");
                }
                // a phone number registers only with its check code
                if ("1".equals(req.optString("registType")) && code.isEmpty()) {
                    return error("请输入验证码");
                }
                if (!code.isEmpty() && !codeMatches(name, code)) {
                    return error("验证码错误");
                }
                Account account = newAccount(name, password, "0");
                if (!code.isEmpty()) {
                    bind(account, name);
                }
                if (!uid.isEmpty()) {
                    uidAccounts.put(uid, name);
                }
                return login(account, "注册成功");
            }
            case "quickLoginRegister":
            case "thirdAccountBound": {
                Account account = accounts.get(sessions.get(req.optString("uuid")));
                String name = req.optString("userName");
                String password = req.optString("password");
                String code = req.optString("checkCode");
                if (account == null) {
                    return error("请先登录");
                }
                if (name.isEmpty() || password.isEmpty()) {
                    return error("用户名和密码不能为空");
                }
                if (accounts.containsKey(name) && !name.equals(account.username)) {
                    return error("用户名已存在");
                }
                if (!code.isEmpty() && !codeMatches(name, code)) {
                    return error("验证码错误");
                }
                String old = account.username;
                accounts.remove(old);
                account.username = name;
                account.password = password;
                account.accountType = "0";
                account.nickName = name;
                if (!code.isEmpty()) {
                    account.mobileBound = name;
                }
                accounts.put(name, account);
                uidAccounts.replaceAll((k, v) -> v.equals(old) ? name : v);
                sessions.replaceAll((k, v) -> v.equals(old) ? name : v);
                return login(account, "绑定成功");
            }
            case "changePassword": {
                Account account = find(req.optString("username"), req.optString("uuid"));
                String newPassword = req.optString("newPassword");
                if (account == null) {
                    return error("用户不存在");
                }
                if (!account.password.equals(req.optString("oldPassword"))) {
                    return error("原密码错误");
                }
                if (newPassword.isEmpty()) {
                    return error("新密码不能为空");
                }
                account.password = newPassword;
                return ok("密码修改成功");
            }
            case "toolBarPushMessage":
                return ok("获取成功").put("msgCount", messageCount).put("url", getUrl() + "/messages");
            case "pay":
                return ok(paid ? "支付成功" : "尚未支付").put("status", paid ? "paid" : "unpaid");
            default:
                return error("未知命令: " + cmd);
        }
    }

    private Account newAccount(String name, String password, String type) {
        Account account = new Account();
        account.username = name;
        account.nickName = name;
        account.password = password;
        account.accountType = type;
        accounts.put(name, account);
        return account;
    }

    /** The account named username, or when username is empty the one logged in as uuid. */
    private Account find(String username, String uuid) {
        return accounts.get(username.isEmpty() ? sessions.get(uuid) : username);
    }

    private boolean codeMatches(String bandNum, String code) {
        return !code.isEmpty() && code.equals(codes.get(bandNum));
    }

    private static void bind(Account account, String bandNum) {
        if (bandNum.contains("@")) {
            account.emailBound = bandNum;
        } else {
            account.mobileBound = bandNum;
        }
    }

    private JSONObject login(Account account, String tips) throws Exception {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        sessions.put(uuid, account.username);
        return ok(tips).put("username", account.username).put("nickName", account.nickName)
                .put("uuid", uuid).put("sign", sign(uuid + timestamp + SECRET)).put("timestamp", timestamp)
                .put("accountType", account.accountType)
                .put("mobileBound", account.mobileBound).put("emailBound", account.emailBound);
    }

    private static String sign(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, digest));
    }

    private static JSONObject ok(String tips) throws Exception {
        return new JSONObject().put("result", 0).put("tips", tips);
    }

    private static JSONObject error(String tips) {
        try {
            return new JSONObject().put("result", 1).put("tips", tips);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("[server] platform stand-in listening on " + server.getUrl());
    }
}
