// Stand-in for the sign-in (passport) server (not available): a small HTTP server on 127.0.0.1 holding accounts, SMS codes, devices and profiles in memory.
package com.iqiyi.passportsdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the account SDK's paths (base URL + "apis/..."): SMS codes (6 digits, at most 5 a day
 * per phone: P00174), SMS login / code check, register / password login (P00108 for an unknown
 * account, P00119 for a wrong password, P00950 / P00951 for an account whose logins are restricted)
 * / set password (with the authcode of a code check), QR login (a code another signed-in device
 * confirms), saved accounts (an opt_key per account, traded back for a login), account info by auth
 * cookie, profile update
 * ("apis/extra/updateInfo", arg0..arg6), third-party bind state, device management (primary
 * device, logged-in devices, kick, device lock, trusted devices; deleting a trusted device or
 * kicking one needs an SMS code: P00159), upstream SMS (the user sends a code to the service number;
 * a test hands the arrival in with receiveUpSms), youth appeal, image upload and the growth tasks. Replies
 * are {"code": "A00000" | error, "msg", "data"}. Parameters come as a form body or a query.
 */
public class PassportServer {
    private static final String OK = "A00000";
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> accountsByPhone = new LinkedHashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> smsCount = new HashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    private final Map<String, String> qrTokens = new HashMap<>();
    private final Map<String, JSONObject> optKeys = new HashMap<>();
    private final Map<String, String> upSmsContents = new HashMap<>();
    private final Map<String, String> upSmsSenders = new HashMap<>();
    private final Map<String, String> upSmsChecked = new HashMap<>();
    private final List<JSONObject> devices = new ArrayList<>();
    private final List<String> trusted = new ArrayList<>();
    private boolean deviceLock;
    private int masterState = 3;
    private int images;
    private String shownQrToken;

    /** On a free port (tests: put baseUrl() into the base-URL setting). */
    public PassportServer() throws IOException {
        this(0);
    }

    /** On the given port; 8080 is the account SDK's default base URL (http://127.0.0.1:8080/). */
    public PassportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        addDevice("this-device", "This phone", 1, 21);
        addDevice("pad-1", "Tablet", 0, 35);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent by SMS to the phone (what the user reads on the phone). */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** An upstream SMS arrives: the phone sent this content to the service number. */
    public synchronized void receiveUpSms(String phone, String content) {
        for (Map.Entry<String, String> e : upSmsContents.entrySet()) {
            if (e.getValue().equals(content)) {
                upSmsSenders.put(e.getKey(), phone);
            }
        }
    }

    /** The QR code last drawn was scanned and confirmed by a signed-in device of this account. */
    public synchronized void confirmQrLogin(String phone) {
        if (qrTokens.containsKey(shownQrToken)) {
            qrTokens.put(shownQrToken, login(account(phone)));
        }
    }

    /** The QR image of the data: a 21x21 grey PNG (a dot per bit of the data's hash; no real QR encoding). */
    private static byte[] qrImage(String data) throws IOException {
        int size = 21;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(((data.hashCode() >>> ((x * size + y) % 32)) & 1) == 0 ? 255 : 0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size);
        header.put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", header.array());
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(zipped)) {
            raw.writeTo(z);
        }
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Registers an account and signs it in; returns its auth cookie. */
    public synchronized String createAccount(String phone, String name) {
        JSONObject account = account(phone);
        put(account, "uname", name);
        return login(account);
    }

    public synchronized JSONObject accountOf(String phone) {
        return accountsByPhone.get(phone);
    }

    private void addDevice(String id, String name, int current, int agentType) {
        JSONObject d = new JSONObject();
        put(d, "deviceId", id);
        put(d, "agenttype", agentType);
        put(d, "deviceName", name);
        put(d, "platform", "Android");
        put(d, "isOnline", 1);
        put(d, "isCurrent", current);
        put(d, "lastVisitTime", "2026-12-01 10:00");
        devices.add(d);
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject account(String phone) {
        JSONObject a = accountsByPhone.get(phone);
        if (a == null) {
            a = new JSONObject();
            put(a, "uid", String.valueOf(1000 + accountsByPhone.size()));
            put(a, "phone", phone);
            put(a, "area_code", "86");
            put(a, "uname", "user" + phone.substring(Math.max(0, phone.length() - 4)));
            put(a, "icon", "");
            put(a, "bind_type", 1);
            accountsByPhone.put(phone, a);
        }
        return a;
    }

    private String login(JSONObject account) {
        String cookie = "ck" + Long.toHexString(random.nextLong());
        put(account, "authcookie", cookie);
        sessions.put(cookie, account);
        return cookie;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String path = ex.getRequestURI().getPath().replaceFirst("^/", "").replaceFirst("\\.action$", "");
        if ("apis/qrcode/gen_qrcode".equals(path)) {
            shownQrToken = p.get("data");
            byte[] png = qrImage(String.valueOf(shownQrToken));
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        JSONObject reply;
        try {
            reply = route(path, p);
        } catch (RuntimeException e) {
            reply = result("E00001", e.toString(), null);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject result(String code, String msg, Object data) {
        JSONObject r = new JSONObject();
        put(r, "code", code);
        put(r, "msg", msg);
        if (data != null) {
            put(r, "data", data);
        }
        return r;
    }

    private static JSONObject ok(Object data) {
        return result(OK, "", data);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private boolean codeMatches(Map<String, String> p) {
        String code = smsCodes.get(p.get("cellphoneNumber"));
        return code != null && code.equals(p.get("authCode"));
    }

    private JSONObject route(String path, Map<String, String> p) {
        JSONObject user = sessions.get(p.containsKey("authcookie") ? p.get("authcookie") : p.get("arg0"));
        switch (path) {
            case "apis/phone/send_sms":
            case "apis/mdevice/send_sms": {
                String phone = p.get("cellphoneNumber");
                if (phone == null || phone.isEmpty()) {
                    return result("P00101", "phone missing", null);
                }
                int count = smsCount.containsKey(phone) ? smsCount.get(phone) : 0;
                if (count >= 5) {
                    return result("P00174", "too many codes today", null);
                }
                smsCount.put(phone, count + 1);
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok(null);
            }
            case "apis/upsms/info": {
                String upToken = "up" + Long.toHexString(random.nextLong());
                String content = String.format("%06d", random.nextInt(1000000));
                upSmsContents.put(upToken, content);
                return ok(obj("serviceNum", "1069000000", "content", content, "upToken", upToken));
            }
            case "apis/upsms/verify": {
                String token = p.get("token");
                String phone = p.get("cellphoneNumber");
                if (upSmsContents.containsKey(token)) {
                    // Polling an upstream SMS: it has arrived once a phone sent its content.
                    String sender = upSmsSenders.remove(token);
                    if (sender == null) {
                        return result("P00180", "the SMS has not arrived", null);
                    }
                    upSmsContents.remove(token);
                    String checked = "us" + Long.toHexString(random.nextLong());
                    upSmsChecked.put(checked, sender);
                    return ok(obj("token", checked));
                }
                if (upSmsChecked.containsKey(token)) {
                    // The token a finished upstream-SMS check answered with: the sender signs in.
                    phone = upSmsChecked.remove(token);
                } else {
                    String code = smsCodes.get(phone);
                    if (code == null || !code.equals(token)) {
                        phone = null;
                    }
                }
                if (phone == null) {
                    return result("P00180", "wrong code", null);
                }
                boolean isNew = !accountsByPhone.containsKey(phone);
                return ok(obj("token", login(account(phone)), "isNewUser", isNew));
            }
            case "apis/phone/change":
            case "apis/phone/bind": {
                // The signed-in account takes the new phone once the code sent to that phone checks out.
                String phone = p.get("cellphoneNumber");
                String code = smsCodes.get(phone);
                if (user == null) {
                    return result("P00001", "not logged in", null);
                }
                if (code == null || !(code.equals(p.get("authCode")) || code.equals(p.get("token")))) {
                    return result("P00180", "wrong code", null);
                }
                if (accountsByPhone.containsKey(phone) && accountsByPhone.get(phone) != user) {
                    return result("P00183", "the phone is bound to another account", null);
                }
                accountsByPhone.remove(user.optString("phone"));
                put(user, "phone", phone);
                accountsByPhone.put(phone, user);
                return ok(null);
            }
            case "apis/phone/check_account":
                return ok(obj("registered", accountsByPhone.containsKey(p.get("cellphoneNumber"))));
            case "apis/phone/verify_sms": {
                if (!codeMatches(p)) {
                    return result("P00180", "wrong code", null);
                }
                String authCode = "ac" + Long.toHexString(random.nextLong());
                boolean isNew = !accountsByPhone.containsKey(p.get("cellphoneNumber"));
                authCodes.put(authCode, p.get("cellphoneNumber"));
                return ok(obj("authcode", authCode, "isNewUser", isNew));
            }
            case "apis/reglogin/sms_login": {
                if (!codeMatches(p)) {
                    return result("P00180", "wrong code", null);
                }
                boolean isNew = !accountsByPhone.containsKey(p.get("cellphoneNumber"));
                return ok(obj("authcookie", login(account(p.get("cellphoneNumber"))), "isNewUser", isNew));
            }
            case "apis/reglogin/authcode_login": {
                String phone = authCodes.remove(p.get("authcode"));
                if (phone == null) {
                    return result("P00107", "auth code expired", null);
                }
                JSONObject account = account(phone);
                login(account);
                return ok(account);
            }
            case "apis/reglogin/register": {
                JSONObject account = account(p.get("cellphoneNumber"));
                put(account, "passwd", p.get("passwd"));
                return ok(obj("authcookie", login(account)));
            }
            case "apis/user/set_password": {
                // The token is the authcode a code check (verify_sms / verify_token) answered.
                String phone = authCodes.remove(p.get("token"));
                if (phone == null) {
                    return result("P00107", "verify the phone first", null);
                }
                put(account(phone), "passwd", p.get("passwd"));
                return ok(null);
            }
            case "apis/reglogin/login": {
                JSONObject account = accountsByPhone.get(p.get("account"));
                if (account == null) {
                    return result("P00108", "account not registered", null);
                }
                if (!account.optString("passwd", "\u0000").equals(p.get("passwd"))) {
                    return result("P00119", "wrong password", null);
                }
                // An account whose logins are restricted ("login_ctrl": P00950 / P00951) needs a second check.
                if (account.has("login_ctrl")) {
                    String masked = account.optString("phone").replaceAll("^(\\d{3})\\d*(\\d{4})$", "$1****$2");
                    return result(account.optString("login_ctrl"), "verify this login",
                            obj("uid", account.optString("uid"), "uid_enc", "enc" + account.optString("uid"), "phone", masked));
                }
                return ok(obj("authcookie", login(account)));
            }
            case "apis/upload/image": {
                String url = baseUrl() + "images/" + (++images) + ".jpg";
                if (user != null && "1".equals(p.get("set_icon"))) {
                    put(user, "icon", url);
                }
                return user == null ? result("P00001", "not logged in", null) : ok(obj("url", url));
            }
            case "apis/user/switch_account": {
                JSONObject account = optKeys.get(p.get("opt_key"));
                return account == null ? result("P00001", "saved account expired", null) : ok(obj("authcookie", login(account)));
            }
            case "apis/qrcode/gen_token": {
                String token = "qr" + Long.toHexString(random.nextLong());
                qrTokens.put(token, "");
                return ok(obj("token", token, "url", baseUrl() + "qr/" + token + ".png"));
            }
            case "apis/qrcode/is_token_login": {
                String cookie = qrTokens.get(p.get("token"));
                if (cookie == null) {
                    return result("P00502", "qr code expired", null);
                }
                // An empty code: scanned / not yet confirmed on the other device.
                return cookie.isEmpty() ? result("", "waiting", null) : ok(obj("authcookie", cookie));
            }
            case "openApi/task/execute":
                return ok(obj("code", OK, "tasks", new JSONArray()));
            case "apis/phone/get_support_areas":
                return ok(obj("local", new JSONArray().put(obj("name", "China", "code", "86", "letter", "Z")),
                        "hotareas", new JSONArray().put(obj("name", "China", "code", "86", "letter", "Z")),
                        "areas", new JSONArray().put(obj("name", "China", "code", "86", "letter", "Z"))
                                .put(obj("name", "United Kingdom", "code", "44", "letter", "Y"))));
            default:
                break;
        }
        if (user == null) {
            return result("P00001", "not logged in", null);
        }
        return routeSignedIn(path, p, user);
    }

    private String agentTypeOf(String deviceId) {
        for (JSONObject d : devices) {
            if (d.optString("deviceId").equals(deviceId)) {
                return d.optString("agenttype");
            }
        }
        return null;
    }

    private JSONObject deviceList(boolean onlyTrusted) {
        JSONArray list = new JSONArray();
        for (JSONObject d : devices) {
            if (!onlyTrusted || trusted.contains(d.optString("deviceId"))) {
                list.put(d);
            }
        }
        return obj("device_list", list, "max_num", 5);
    }

    private JSONObject routeSignedIn(String path, Map<String, String> p, JSONObject user) {
        switch (path) {
            case "apis/user/info":
                return ok(user);
            case "apis/user/opt_key": {
                String optKey = "ok" + Long.toHexString(random.nextLong());
                optKeys.put(optKey, user);
                return ok(obj("opt_key", optKey, "expire", System.currentTimeMillis() / 1000 + 30 * 86400));
            }
            case "apis/user/account_manage":
                return ok(obj("is_open", false, "link_acc_num", ""));
            case "apis/user/bind_info":
                return ok(obj("bind_type", user.optInt("bind_type")));
            case "apis/finger/check_state":
                return result("P00801", "fingerprint login off", null);
            case "apis/finger/logout":
            case "apis/app/auth_status":
                return ok(null);
            case "apis/qrcode/confirm_auth":
            case "apis/qrcode/scan_notify":
                if (!qrTokens.containsKey(p.get("token"))) {
                    return result("P00502", "qr code expired", null);
                }
                // Only the confirm signs the other device in; a scan just tells it so.
                if (path.endsWith("confirm_auth")) {
                    qrTokens.put(p.get("token"), login(user));
                }
                return ok(obj("msg", ""));
            case "apis/security/verify_token": {
                // The inspection: the code sent to the signed-in account's own phone.
                String code = smsCodes.get(user.optString("phone"));
                if (code == null || !code.equals(p.get("token"))) {
                    return result("P00180", "wrong code", null);
                }
                String authCode = "ac" + Long.toHexString(random.nextLong());
                authCodes.put(authCode, user.optString("phone"));
                return ok(obj("authcode", authCode));
            }
            case "apis/extra/updateInfo": {
                String[] keys = {"uname", "gender", "birthday", "province", "city", "self_intro"};
                boolean empty = true;
                for (int i = 1; i <= keys.length; i++) {
                    empty &= p.get("arg" + i) == null || p.get("arg" + i).trim().isEmpty();
                }
                if (empty) {
                    return result("P00181", "内容不能为空", null);
                }
                for (int i = 0; i < keys.length; i++) {
                    String v = p.get("arg" + (i + 1));
                    if (v != null && !v.isEmpty()) {
                        put(user, keys[i], v);
                    }
                }
                return ok(null);
            }
            case "apis/extra/getSnsBindInfo":
                return ok(new JSONArray().put(obj("type", 29, "isBind", user.optBoolean("wx_bound"), "nickname", ""))
                        .put(obj("type", 4, "isBind", user.optBoolean("qq_bound"), "nickname", "")));
            case "apis/extra/getCityList":
                return ok(obj("province", new JSONArray().put(obj("id", "11", "name", "Beijing")).put(obj("id", "31", "name", "Shanghai")),
                        "city", new JSONArray().put(obj("id", "1101", "name", "Beijing", "pid", "11"))
                                .put(obj("id", "3101", "name", "Shanghai", "pid", "31"))));
            case "apis/sns/bind":
            case "apis/sns/unbind":
                put(user, "29".equals(p.get("type")) ? "wx_bound" : "qq_bound", path.endsWith("/bind"));
                return ok(obj("nickname", ""));
            case "apis/sns/icon":
            case "apis/sns/import_info":
                return result("P00910", "no third-party account bound", null);
            case "apis/youth/verify_identity":
                return p.get("real_name") == null || p.get("real_name").isEmpty()
                        ? result("P01001", "identity not matched", null) : ok(obj("process_id", p.get("process_id")));
            case "apis/youth/verify_id_tail": {
                // Checked against the ID number stored with the account ("id_no").
                String tail = p.get("id_tail");
                return tail == null || tail.isEmpty() || !user.optString("id_no").endsWith(tail)
                        ? result("P01003", "ID number tail not matched", null)
                        : ok(obj("token", "yt" + Long.toHexString(random.nextLong())));
            }
            case "apis/youth/submit_appeal":
                return p.get("image_url") == null || p.get("image_url").isEmpty()
                        ? result("P01002", "photo missing", null)
                        : ok(obj("appeal_id", "ap" + (++images), "msg", "appeal submitted"));
            case "apis/mdevice/info":
                return ok(obj("master", obj("account_state", masterState, "device_state", masterState),
                        "online", obj("is_over_limit", 0), "trust", obj("device_protect_status", deviceLock ? 1 : 0)));
            case "apis/mdevice/set_master":
                if (!codeMatches(p)) {
                    return result("P00180", "wrong code", null);
                }
                masterState = 1;
                return ok(null);
            case "apis/mdevice/unbind_master":
                if (!codeMatches(p)) {
                    return result("P00180", "wrong code", null);
                }
                masterState = 3;
                return ok(null);
            case "apis/mdevice/online_devices":
            case "apis/mdevice/online_trust":
                return ok(deviceList(false));
            case "apis/mdevice/online_detail":
                for (JSONObject d : devices) {
                    if (d.optString("deviceId").equals(p.get("deviceId"))) {
                        return ok(obj("device_list", new JSONArray().put(d)));
                    }
                }
                return result("P00921", "device not found", null);
            case "apis/mdevice/kick":
            case "apis/mdevice/delete_trust": {
                if (!codeMatches(p)) {
                    return result("P00159", "verify by SMS first", null);
                }
                String id = p.get("deviceId");
                if (path.endsWith("kick")) {
                    devices.removeIf(d -> d.optString("deviceId").equals(id));
                } else {
                    trusted.remove(id);
                }
                return ok(null);
            }
            case "apis/mdevice/trust_devices":
                return ok(deviceList(true));
            case "apis/mdevice/open_protect":
                if (trusted.isEmpty()) {
                    return result("P00920", "pick trusted devices", deviceList(false));
                }
                deviceLock = true;
                return ok(null);
            case "apis/mdevice/close_protect":
                deviceLock = false;
                return ok(null);
            case "apis/mdevice/init_trust":
            case "apis/mdevice/add_trust": {
                String[] add = p.get("deviceIds") == null ? new String[0] : p.get("deviceIds").split(",");
                // Adding names each device's agent type too, in the same order as the ids.
                String[] types = p.get("agenttypes") == null ? new String[0] : p.get("agenttypes").split(",");
                for (int i = 0; path.endsWith("add_trust") && i < add.length; i++) {
                    if (i >= types.length || !types[i].equals(agentTypeOf(add[i]))) {
                        return result("P00921", "device not found", null);
                    }
                }
                for (String id : add) {
                    if (!id.isEmpty() && !trusted.contains(id)) {
                        trusted.add(id);
                    }
                }
                deviceLock = deviceLock || path.endsWith("init_trust");
                return ok(null);
            }
            default:
                return result("E00404", "unknown path " + path, null);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int nameAt = part.indexOf("name=\"");
                int dataAt = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || dataAt < 0 || part.contains("filename=")) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                p.put(name, part.substring(dataAt + 4).replaceFirst("\r\n$", ""));
            }
        } else {
            parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
