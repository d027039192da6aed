// Stand-in for the vendor account service: accounts, sign-in sessions, the devices of each
// account, push tokens per channel, alarm messages of the cameras and the news list.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

final class Accounts {
    static final class Device {
        String uid, nickname, password, dev_type, model, activation_time;
    }

    static final class Session {
        String authkey, client_name, last_time;
    }

    static final class Account {
        String account, password, userid, avatar;
        int deviceMark;
        List<Device> devices = new ArrayList<>();
        /** Sign-in platform ("QQ", "SINA") to the user id there. */
        Map<String, String> third = new TreeMap<>();
        Session session;
        /** Push channel code (PushConfig) to token. */
        Map<String, String> tokens = new TreeMap<>();
    }

    static final class Alarm {
        String uid, dz, type, tfcard, fileid;
        long time;
    }

    static final class News {
        String id, title, content;
        long time;
    }

    /** Message times are the cameras' own clock, eight hours ahead of UTC (see PushPlayModel). */
    static final TimeZone DEVICE_ZONE = TimeZone.getTimeZone("GMT+08:00");

    final List<Account> accounts;
    final List<Alarm> alarms = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    private final Cloud cloud;
    private final Map<String, List<Map<String, String>>> parts;
    private final SecureRandom random = new SecureRandom();
    private int nextUserid = 20001;

    Accounts(String accountsJson, Data data, Cloud cloud) {
        this.cloud = cloud;
        parts = data.parts;
        accounts = Reply.GSON.fromJson(accountsJson, new TypeToken<List<Account>>() { }.getType());
        long now = System.currentTimeMillis();
        for (Data.AlarmSeed a : data.alarms) {
            addAlarm(a.uid, a.dz, a.type, a.tfcard, now - a.ago_minutes * 60000L, a.seconds);
        }
        for (Data.NewsSeed n : data.news) {
            News item = new News();
            item.id = n.id;
            item.title = n.title;
            item.content = n.content;
            item.time = now - n.days_ago * 86400000L;
            news.add(item);
        }
    }

    static String format(long time, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date(time));
    }

    private String now() {
        return format(System.currentTimeMillis(), TimeZone.getDefault());
    }

    private Account byUserid(String userid) {
        for (Account a : accounts) {
            if (a.userid.equals(userid)) {
                return a;
            }
        }
        throw Reply.json(404, Rq.error("no such account"));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The answer to a key that is not the account's current one: who signed in since, and when. */
    static Reply offline(Account a) {
        Session s = a.session;
        return Reply.json(401, map("client_name", s == null ? "" : s.client_name, "last_time", s == null ? "" : s.last_time));
    }

    /** The account of the request's userid whose current session key is the request's authkey. */
    Account auth(Rq rq) {
        Account a = byUserid(rq.need("userid"));
        if (a.session == null || !a.session.authkey.equals(rq.s("authkey"))) {
            throw offline(a);
        }
        return a;
    }

    /** The account that holds a device, or null. */
    Account owner(String uid) {
        for (Account a : accounts) {
            if (device(a, uid) != null) {
                return a;
            }
        }
        return null;
    }

    static Device device(Account a, String uid) {
        for (Device d : a.devices) {
            if (d.uid.equalsIgnoreCase(uid)) {
                return d;
            }
        }
        return null;
    }

    private Map<String, Object> signIn(Account a, Rq rq) {
        Session s = new Session();
        byte[] key = new byte[16];
        random.nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            hex.append(String.format("%02x", b));
        }
        s.authkey = hex.toString();
        s.client_name = rq.s("client_name");
        s.last_time = now();
        a.session = s;
        return map("authkey", s.authkey, "userid", a.userid, "device_mark", String.valueOf(a.deviceMark));
    }

    /* ---- account ---- */

    /** The account of that name (any case), null if none. */
    private Account byName(String name) {
        for (Account a : accounts) {
            if (name.equalsIgnoreCase(a.account)) {
                return a;
            }
        }
        return null;
    }

    /** A new account of that name, with the next user id and no devices. */
    private Account newAccount(String name) {
        Account a = new Account();
        a.userid = String.valueOf(nextUserid++);
        a.account = name;
        a.avatar = "https://api.vendor.example/avatar/" + a.userid + ".png";
        accounts.add(a);
        return a;
    }

    Reply summary(Rq rq) {
        Account a = byName(rq.need("account"));
        if (a == null) {
            return Reply.json(404, Rq.error("no such account"));
        }
        return Reply.json(200, map("userid", a.userid, "avatar", a.avatar));
    }

    /** A new account with that name and password; 409 when the name is taken. */
    Reply register(Rq rq) {
        String name = rq.need("account");
        String pwd = rq.need("pwd");
        if (byName(name) != null) {
            return Reply.json(409, Rq.error("account exists"));
        }
        Account a = newAccount(name);
        a.password = pwd;
        return Reply.json(200, map("userid", a.userid));
    }

    Reply loginCommon(Rq rq) {
        Account a = byUserid(rq.need("userid"));
        if (a.password == null || !a.password.equals(rq.s("pwd"))) {
            return Reply.json(401, Rq.error("wrong password"));
        }
        return Reply.json(200, signIn(a, rq));
    }

    /** status true: the account is signed in on some client now. */
    Reply loginCheck(Rq rq) {
        return Reply.json(200, map("status", byUserid(rq.need("userid")).session != null));
    }

    /** Sign-in through QQ or Weibo: the account bound to that user id, or a new one. */
    Reply loginOther(Rq rq) {
        String platform = rq.need("platform");
        String openid = rq.need("openid");
        if (rq.s("access_token").isEmpty()) {
            return Reply.json(401, Rq.error("no access token"));
        }
        Account found = null;
        for (Account a : accounts) {
            if (openid.equals(a.third.get(platform))) {
                found = a;
            }
        }
        if (found == null) {
            found = newAccount(platform.toLowerCase(Locale.US) + "_" + openid);
            found.third.put(platform, openid);
        }
        return Reply.json(200, signIn(found, rq));
    }

    /** 200 with the same key while it is current; 401 when another sign-in replaced it; 601 when none is open. */
    Reply loginAuto(Rq rq) {
        Account a = byUserid(rq.need("userid"));
        if (a.session == null) {
            return Reply.json(601, Rq.error("not signed in"));
        }
        if (!a.session.authkey.equals(rq.s("authkey"))) {
            return offline(a);
        }
        String mark = news.isEmpty() ? "0" : news.get(0).id;
        for (News n : news) {
            if (Integer.parseInt(n.id) > Integer.parseInt(mark)) {
                mark = n.id;
            }
        }
        return Reply.json(200, map("authkey", a.session.authkey, "device_mark", String.valueOf(a.deviceMark),
                "system_mark", mark, "pushTokenState", !a.tokens.isEmpty()));
    }

    /* ---- devices ---- */

    private List<Map<String, Object>> list(Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device d : a.devices) {
            list.add(map("uid", d.uid, "nickname", d.nickname, "password", d.password, "dev_type", d.dev_type,
                    "model", d.model == null ? "" : d.model));
        }
        return list;
    }

    Reply deviceShow(Rq rq) {
        return Reply.json(200, list(auth(rq)));
    }

    Reply deviceShowV2(Rq rq) {
        Account a = auth(rq);
        return Reply.json(200, map("authkey", a.session.authkey, "device_mark", String.valueOf(a.deviceMark),
                "list", list(a)));
    }

    /** 403 when the device is bound already (to this or another account). */
    Reply deviceAdd(Rq rq) {
        Account a = auth(rq);
        String uid = rq.need("uid");
        if (owner(uid) != null) {
            return Reply.json(403, Rq.error("device bound already"));
        }
        Device d = new Device();
        d.uid = uid;
        d.nickname = rq.s("nickname");
        d.password = rq.s("password");
        d.dev_type = rq.need("dev_type");
        d.model = rq.s("model");
        d.activation_time = now();
        a.devices.add(d);
        a.deviceMark++;
        return Reply.json(200, map("device_mark", String.valueOf(a.deviceMark), "activation_time", d.activation_time));
    }

    Reply deviceUpdate(Rq rq) {
        Account a = auth(rq);
        Device d = device(a, rq.need("uid"));
        if (d == null) {
            return Reply.json(404, Rq.error("no such device"));
        }
        String field = rq.need("field");
        if (field.equals("name")) {
            d.nickname = rq.s("value");
        } else if (field.equals("DevPwd")) {
            d.password = rq.s("value");
        } else {
            return Reply.json(400, Rq.error("unknown field " + field));
        }
        a.deviceMark++;
        return Reply.json(200, map("device_mark", String.valueOf(a.deviceMark)));
    }

    Reply deviceDelete(Rq rq) {
        Account a = auth(rq);
        Device d = device(a, rq.need("uid"));
        if (d == null) {
            return Reply.json(404, Rq.error("no such device"));
        }
        a.devices.remove(d);
        a.deviceMark++;
        return Reply.json(200, map("device_mark", String.valueOf(a.deviceMark)));
    }

    /* ---- push ---- */

    Reply pushToken(Rq rq) {
        Account a = auth(rq);
        String type = rq.need("push_type");
        if (!type.matches("[0-3]")) {
            return Reply.json(400, Rq.error("unknown push_type " + type));
        }
        a.tokens.put(type, rq.need("token"));
        return Reply.json(200, map("status", true));
    }

    /** For tests and the camera stand-in: the tokens of an account, by channel code. */
    Reply tokens(Rq rq) {
        return Reply.json(200, byUserid(rq.query.getOrDefault("userid", "")).tokens);
    }

    /* ---- alarm messages ---- */

    /** Records an alarm of a camera; a clip of that many seconds goes with it when seconds > 0. */
    Alarm addAlarm(String uid, String dz, String type, String tfcard, long time, int seconds) {
        Alarm a = new Alarm();
        a.uid = uid;
        a.dz = dz;
        a.type = type == null || type.isEmpty() ? "alarm" : type;
        a.tfcard = tfcard == null || tfcard.isEmpty() ? "0" : tfcard;
        a.time = time;
        a.fileid = seconds > 0 ? "F" + (alarms.size() + 1) : "0";
        if (seconds > 0) {
            cloud.addRecord(uid, time, seconds, a.fileid);
        }
        alarms.add(a);
        return a;
    }

    /** The stand-in camera reports an alarm: {uid, dz, type, tfcard, seconds}. */
    Reply postAlarm(Rq rq) {
        String seconds = rq.s("seconds");
        Alarm a = addAlarm(rq.need("uid"), rq.need("dz"), rq.s("type"), rq.s("tfcard"), System.currentTimeMillis(),
                seconds.isEmpty() ? 0 : Integer.parseInt(seconds));
        return Reply.json(200, message(a));
    }

    private static long since(String time) {
        if (time.matches("\\d{10}")) {
            return Long.parseLong(time) * 1000L;
        }
        if (time.matches("\\d{13}")) {
            return Long.parseLong(time);
        }
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(DEVICE_ZONE);
            try {
                return f.parse(time).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0;
    }

    private static Map<String, Object> message(Alarm a) {
        return map("uid", a.uid, "dz", a.dz, "type", a.type, "tfcard", a.tfcard,
                "date", format(a.time, DEVICE_ZONE), "fileid", a.fileid);
    }

    /** {uid: [days with alarms since time, newest first]} over the account's devices; {} when none. */
    Reply logSummary(Rq rq) {
        Account acc = auth(rq);
        long since = since(rq.s("time"));
        Map<String, TreeSet<String>> days = new TreeMap<>();
        for (Alarm a : alarms) {
            if (device(acc, a.uid) != null && a.time >= since) {
                days.computeIfAbsent(a.uid, k -> new TreeSet<>(java.util.Collections.reverseOrder()))
                        .add(format(a.time, DEVICE_ZONE).substring(0, 10));
            }
        }
        return Reply.json(200, days);
    }

    /** The alarm messages of one camera of the account on one day ("yyyy-MM-dd"), oldest first. */
    Reply logShow(Rq rq) {
        Account acc = auth(rq);
        String uid = rq.need("uid");
        if (device(acc, uid) == null) {
            return Reply.json(404, Rq.error("no such device"));
        }
        String day = rq.need("date");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Alarm a : alarms) {
            if (a.uid.equalsIgnoreCase(uid) && format(a.time, DEVICE_ZONE).startsWith(day)) {
                list.add(message(a));
            }
        }
        return Reply.json(200, list);
    }

    /** The clip of an alarm of the account's cameras, by file id. */
    Reply fileShow(Rq rq) {
        Account acc = auth(rq);
        String fileid = rq.need("fileid");
        for (Alarm a : alarms) {
            if (a.fileid.equals(fileid) && device(acc, a.uid) != null) {
                List<Map<String, Object>> files = new ArrayList<>();
                files.add(map("file_Type", "video", "file_name", cloud.url(cloud.byFileid(fileid))));
                return Reply.json(200, files);
            }
        }
        return Reply.json(404, Rq.error("no such file"));
    }

    /* ---- parts (sub-devices behind a camera) ---- */

    /** {ret 1, errcode 0, list} for a camera of the account whose session key is authkey. */
    Reply partShow(Rq rq) {
        String key = rq.need("authkey");
        for (Account a : accounts) {
            if (a.session != null && a.session.authkey.equals(key)) {
                String uid = rq.need("uid");
                if (device(a, uid) == null) {
                    return Reply.json(404, map("ret", 0, "errcode", 404));
                }
                return Reply.json(200, map("ret", 1, "errcode", 0,
                        "list", parts.getOrDefault(uid, new ArrayList<Map<String, String>>())));
            }
        }
        return Reply.json(401, map("ret", 0, "errcode", 401));
    }

    /** GET ?type=…&libid=… or &mum=…: the driver library of a known part. */
    Reply partLib(Rq rq) {
        for (List<Map<String, String>> list : parts.values()) {
            for (Map<String, String> p : list) {
                boolean id = p.get("libid").equals(rq.query.get("libid")) || p.get("mum").equals(rq.query.get("mum"));
                if (id && p.get("type").equals(rq.query.get("type"))) {
                    String lib = "library " + p.get("name") + " type " + p.get("type") + "\n";
                    return new Reply(200, "application/octet-stream", lib.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
        }
        return Reply.json(404, Rq.error("no such library"));
    }

    /* ---- news ---- */

    Reply newsSummary() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (News n : news) {
            list.add(map("id", n.id, "title", n.title, "createtime", format(n.time, TimeZone.getDefault())));
        }
        return Reply.json(200, list);
    }

    Reply newsDetails(Rq rq) {
        String id = rq.need("id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (News n : news) {
            if (n.id.equals(id)) {
                list.add(map("id", n.id, "title", n.title, "content", n.content,
                        "createtime", format(n.time, TimeZone.getDefault())));
            }
        }
        return list.isEmpty() ? Reply.json(404, Rq.error("no such news")) : Reply.json(200, list);
    }
}
