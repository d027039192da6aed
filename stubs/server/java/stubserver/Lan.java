// Stand-in for what the phone reaches over plain http besides the vendor API: the web pages of
// devices on its Wi-Fi (camera and door-bell CGI, the set-up pages of smart plugs and lights), the
// public address and country lookups that choose the push channel, the P2P init strings and the
// log upload.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Lan {
    private final Data data;
    /**
     * Page state per device ("ip[:port]"), seeded from data.lan, and per hotspot ("SOCKET_" and the
     * last four digits of the id) of each plug and light of smartdevices.json.
     */
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    final List<Integer> uploads = new ArrayList<>();
    /** The Wi-Fi network the phone is on. */
    private String wifi;

    Lan(Data data, String smartdevices) {
        this.data = data;
        for (Map.Entry<String, Map<String, String>> e : data.lan.entrySet()) {
            devices.put(e.getKey(), new HashMap<>(e.getValue()));
        }
        for (com.google.gson.JsonElement e : Reply.GSON.fromJson(smartdevices, com.google.gson.JsonObject.class)
                .getAsJsonArray("mqtt")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            Map<String, String> d = new HashMap<>();
            d.put("MAC", id);
            d.put("TYPE", e.getAsJsonObject().get("type").getAsString());
            devices.put("SOCKET_" + id.substring(id.length() - 4), d);
        }
    }

    /** {ssid}: the phone is on that Wi-Fi network from now on. */
    Reply setWifi(Rq rq) {
        wifi = rq.need("ssid");
        return Reply.json(200, rq.body);
    }

    /** A page of the device at host, or 504 when no device answers there. */
    Reply page(Rq rq) {
        // 192.168.4.1 is the set-up page of the plug or light whose hotspot the phone is on
        Map<String, String> d = devices.get("192.168.4.1".equals(rq.host) ? wifi : rq.host);
        if (d == null) {
            return Reply.text(504, "no device at " + rq.host);
        }
        switch (rq.path) {
            case "/get_status.cgi":
                auth(rq, d);
                return cgi("deviceid", d.get("deviceid"), "sys_ver", d.get("sys_ver"), "mac", d.get("mac"),
                        "wifi_ssid", d.getOrDefault("wifi_ssid", ""));
            case "/set_wifi.cgi":
                auth(rq, d);
                d.put("wifi_ssid", rq.query.getOrDefault("ssid", ""));
                d.put("wifi_key", rq.query.getOrDefault("wpa_psk", ""));
                return cgi("result", "ok");
            case "/conwifi.html":
                d.put("ssid", rq.query.getOrDefault("ssid", ""));
                d.put("pwd", rq.query.getOrDefault("pwd", ""));
                d.put("joined_at", String.valueOf(System.currentTimeMillis() + 1500));
                return new Reply(200, "text/html", "<html><body>ok</body></html>".getBytes());
            case "/getwifiinfo.html":
                // CS: 0 not set up, 1 joining the router, 2 joined
                String at = d.get("joined_at");
                String cs = at == null ? "0" : System.currentTimeMillis() < Long.parseLong(at) ? "1" : "2";
                Map<String, String> info = new HashMap<>();
                info.put("CS", cs);
                info.put("MAC", d.get("MAC"));
                info.put("TYPE", d.get("TYPE"));
                return Reply.json(200, info);
            default:
                return Reply.text(404, "no page " + rq.path);
        }
    }

    /** CGI user and password: loginuse/loginpas or user/pwd. */
    private static void auth(Rq rq, Map<String, String> d) {
        String user = rq.query.getOrDefault("loginuse", rq.query.get("user"));
        String pwd = rq.query.getOrDefault("loginpas", rq.query.get("pwd"));
        if (!d.get("user").equals(user) || !d.get("password").equals(pwd)) {
            throw cgi401();
        }
    }

    private static Reply cgi401() {
        return Reply.text(401, "var result=\"Auth Failed\";\r\n");
    }

    /** Camera CGI text: var name="value"; lines. */
    private static Reply cgi(String... kv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            b.append("var ").append(kv[i]).append("=\"").append(kv[i + 1] == null ? "" : kv[i + 1]).append("\";\r\n");
        }
        return Reply.text(200, b.toString());
    }

    /** The phone's public address, as the address service writes it. */
    Reply cityjson() {
        String country = data.countries.getOrDefault(data.public_ip, "");
        return Reply.text(200, "var returnCitySN = {\"cip\": \"" + data.public_ip + "\", \"cid\": \"" + country + "\"};");
    }

    /** {code}: the phone's public address is in that country from now on. */
    Reply setCountry(Rq rq) {
        data.countries.put(data.public_ip, rq.need("code"));
        return Reply.json(200, data.countries);
    }

    /** /json/<ip>: the country of an address. */
    Reply country(Rq rq) {
        String ip = rq.path.substring("/json/".length());
        Map<String, String> m = new HashMap<>();
        m.put("query", ip);
        String code = data.countries.get(ip);
        if (code == null) {
            m.put("status", "fail");
            m.put("message", "invalid query");
        } else {
            m.put("status", "success");
            m.put("countryCode", code);
        }
        return Reply.json(200, m);
    }

    /** {"uid": [uid prefixes]}: the P2P init string of each, in the same order. */
    Reply initString(Rq rq) {
        List<String> list = new ArrayList<>();
        if (rq.body.has("uid") && rq.body.get("uid").isJsonArray()) {
            for (com.google.gson.JsonElement e : rq.body.getAsJsonArray("uid")) {
                String prefix = e.getAsString().toUpperCase(java.util.Locale.US);
                list.add(data.initstrings.getOrDefault(prefix, data.initstrings.get("default")));
            }
        }
        return Reply.json(200, list);
    }

    private static String md5(byte[] data) {
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new java.math.BigInteger(1, md5));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] appPackage(String name) {
        return ("stand-in package " + name + " " + data.app.get("version").getAsString() + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The maker publishes a new release: the body's fields (version, version_code, type, ms_*) replace the current ones. */
    Reply publish(Rq rq) {
        for (Map.Entry<String, com.google.gson.JsonElement> e : rq.body.entrySet()) {
            data.app.add(e.getKey(), e.getValue());
        }
        return Reply.json(200, data.app);
    }

    /** /app/update/<name>: the current release; /app/<name>.apk: its package. */
    Reply app(Rq rq) {
        if (rq.path.startsWith("/app/update/")) {
            String name = rq.path.substring("/app/update/".length());
            com.google.gson.JsonObject release = data.app.deepCopy();
            // plain http: the app downloads with Apache's DefaultHttpClient, whose https factory android-all replaces
            release.addProperty("Download", "http://api.vendor.example/app/" + name + ".apk");
            release.addProperty("hash", md5(appPackage(name)));
            return Reply.json(200, release);
        }
        if (rq.path.endsWith(".apk")) {
            String name = rq.path.substring("/app/".length(), rq.path.length() - ".apk".length());
            return new Reply(200, "application/vnd.android.package-archive", appPackage(name));
        }
        return Reply.json(404, Rq.error("no such path " + rq.path));
    }

    private static byte[] firmwareFile(String name) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 256; i++) {
            b.append("firmware ").append(name).append(' ').append(i).append('\n');
        }
        return b.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * /firmware/<version>/<country>: the newest firmware of that version's series (name,
     * download_server, download_file, MD5, Size); /firmware/files/<name>.bin: the file.
     */
    Reply firmware(Rq rq) {
        String[] p = rq.path.split("/");
        if (p.length == 4 && p[2].equals("files") && p[3].endsWith(".bin")) {
            String name = p[3].substring(0, p[3].length() - 4);
            if (data.firmware.containsValue(name)) {
                return new Reply(200, "application/octet-stream", firmwareFile(name));
            }
        } else if (p.length >= 3 && p[2].lastIndexOf('.') > 0) {
            String name = data.firmware.get(p[2].substring(0, p[2].lastIndexOf('.')));
            if (name != null) {
                byte[] file = firmwareFile(name);
                Map<String, String> m = new java.util.LinkedHashMap<>();
                m.put("name", name);
                m.put("download_server", "https://api.vendor.example");
                m.put("download_file", "/firmware/files/" + name + ".bin");
                m.put("MD5", md5(file));
                m.put("Size", String.valueOf(file.length));
                return Reply.json(200, m);
            }
        }
        return Reply.json(404, Rq.error("no such firmware"));
    }

    /** A log file the app uploads: kept as its size. */
    Reply upload(Rq rq) {
        uploads.add(rq.raw.length);
        return Reply.json(200, "{\"status\":\"ok\",\"files\":" + uploads.size() + "}");
    }
}
