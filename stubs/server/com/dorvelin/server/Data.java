// Stand-in for the app's backend server (which commands charging poles): its state, seeded from seed.txt.
package com.dorvelin.server;

import static com.dorvelin.server.Json.obj;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Data {
    static final class User {
        String phone, password, nick = "", head = "", location = "", motto = "", card;
        int sex = 1;
        long birthday;
        double balance;
        final Set<String> follows = new LinkedHashSet<>();
        final Set<Integer> collects = new LinkedHashSet<>();
        final List<Map<String, Object>> addrs = new ArrayList<>();
    }

    static final class Station {
        int id;
        String name, addr, tel, contacts;
        double lng, lat, park, server, rate;
        final List<Pole> poles = new ArrayList<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    static final class Pole {
        Station st;
        int dev, type;
        String qr, name, standard, deal;
        final List<Gun> guns = new ArrayList<>();
    }

    static final class Gun {
        Pole pole;
        int id, status;
        boolean dc;
    }

    /** A charging order: flag 0 charging, 1 paid, 2 stopped and waiting for payment (the app's ChgPayEntity). */
    static final class Order {
        String tradeNo, phone;
        Gun gun;
        long start, end;
        double soc0 = 20, amount, money;
        int flag;

        void update(long now) {
            if (flag != 0) return;
            // Energy is simulated from elapsed time rather than read from a pole. A DC gun gets 60
            // kW and any other gun 7 kW, capped at 60 × (100 − soc0) / 100. For example, with soc0
            // 20, an AC gun after 2 hours gives min(48, 14) = 14, and money becomes 14 × the
            // station rate.
            double kw = gun.dc ? 60 : 7, hours = (now - start) / 3.6e6;
            amount = r2(Math.min(60 * (100 - soc0) / 100, kw * hours));
            money = r2(amount * gun.pole.st.rate);
        }

        double soc() {
            return Math.round((soc0 + amount / 60 * 100) * 10) / 10.0;
        }
    }

    static final class Post {
        int id;
        String owner, content, device;
        long time;
        final List<String> pics = new ArrayList<>(), likes = new ArrayList<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Station> stations = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Map<String, Object>> moneys = new ArrayList<>(), slips = new ArrayList<>(), news = new ArrayList<>(),
            invoices = new ArrayList<>(), feedbacks = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<Integer, String> pages = new ConcurrentHashMap<>();
    int seq = 1, postSeq;
    String base;

    static Map<String, Object> ok(String text, List<?> rows) {
        return obj("state", 0, "reason", text, "msg", text, "rows", rows);
    }

    static Map<String, Object> fail(String text) {
        return obj("state", 1, "reason", text, "msg", text, "rows", List.of());
    }

    /** The rows that page (from 1) and pageSize (10 when not given) ask for. */
    static <T> List<T> page(StubServer.Req q, List<T> l) {
        int size = q.i("pageSize") > 0 ? q.i("pageSize") : 10, from = (Math.max(1, q.i("page")) - 1) * size;
        return l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    String url(String file) {
        return file.isEmpty() ? "" : base + "upload/" + file;
    }

    Pole pole(String qr) {
        for (Station s : stations.values())
            for (Pole p : s.poles) if (p.qr.equalsIgnoreCase(qr)) return p;
        return null;
    }

    Pole pole(int dev) {
        for (Station s : stations.values())
            for (Pole p : s.poles) if (p.dev == dev) return p;
        return null;
    }

    static Gun gun(Pole p, int id) {
        if (p != null) for (Gun g : p.guns) if (g.id == id) return g;
        return null;
    }

    /** The user's charging or unpaid order, or null. */
    Order openOrder(String phone) {
        for (Order o : orders) if (o.phone.equals(phone) && o.flag != 1) return o;
        return null;
    }

    Order charging(Gun g) {
        for (Order o : orders) if (o.gun == g && o.flag == 0) return o;
        return null;
    }

    Order startOrder(String phone, Gun g, long start) {
        Order o = new Order();
        o.phone = phone;
        o.gun = g;
        o.start = start;
        o.tradeNo = fmt("yyyyMMddHHmmss", start) + String.format("%04d", seq++);
        // Only the in-memory gun status changes here; unlike the server it imitates, no pole is
        // told to start.
        g.status = 0;
        orders.add(o);
        return o;
    }

    void stopOrder(Order o, long now) {
        o.update(now);
        o.end = now;
        o.flag = 2;
        o.gun.status = 1;
    }

    /** Takes an order's money from the balance and writes the money record and the deposit slip. */
    void payOrder(Order o, long now) {
        User u = users.get(o.phone);
        u.balance = r2(u.balance - o.money);
        o.flag = 1;
        money(u, -o.money, now);
        slips.add(obj("phone", u.phone, "time", now, "amount", o.money, "payType", "余额支付", "invoiced", false));
    }

    void money(User u, double money, long time) {
        moneys.add(obj("phoneNum", u.phone, "afterMoney", u.balance, "money", r2(money), "time", time));
    }

    int fans(User u) {
        int n = 0;
        for (User f : users.values()) if (f.follows.contains(u.phone)) n++;
        return n;
    }

    Map<String, Object> user(User u, String viewer) {
        User v = viewer == null ? null : users.get(viewer);
        boolean mine = v != null && v.follows.contains(u.phone), his = u.follows.contains(viewer);
        return obj("phoneNum", u.phone, "nickName", u.nick, "img", url(u.head), "mlocation", u.location,
                "birthday", u.birthday, "mmotto", u.motto, "fsex", u.sex, "mfans", fans(u),
                "mfollows", u.follows.size(), "mfollowed", his, "isfollowed", mine ? (his ? 2 : 1) : 0,
                "virtualCardId", u.card);
    }

    Map<String, Object> owner(String phone) {
        User u = users.get(phone);
        return obj("mOwnerId", phone, "mNickName", u == null ? "" : u.nick, "mHead", u == null ? "" : url(u.head));
    }

    Map<String, Object> order(Order o) {
        Pole p = o.gun.pole;
        o.update(System.currentTimeMillis());
        return obj("poleId", p.qr, "chargeType", p.type, "devId", p.dev, "gunId", o.gun.id, "stationId", p.st.id,
                "money", o.money, "flag", o.flag, "csName", p.st.name, "poleName", p.name,
                "writeTime", fmt("yyyy-MM-dd HH:mm:ss", o.start), "tradeNo", o.tradeNo);
    }

    Map<String, Object> post(Post p, String viewer) {
        List<Object> likes = new ArrayList<>();
        for (String l : p.likes) likes.add(owner(l));
        return obj("mId", p.id, "mContent", p.content, "mPublishTime", p.time, "mComments", p.comments.size(),
                "mLikes", p.likes.size(), "mLiked", p.likes.contains(viewer) ? 1 : 0, "mDevice", p.device,
                "mPictures", String.join(";", p.pics.stream().map(this::url).toList()),
                "mOwner", List.of(user(users.get(p.owner), viewer)), "likes", likes,
                "comments", p.comments.stream().map(this::comment).toList());
    }

    Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        out.putAll(owner((String) c.get("mOwnerId")));
        return out;
    }

    Map<String, Object> addComment(Post p, String phone, String content, long time) {
        Map<String, Object> c = obj("mMaopaoId", p.id, "mContent", content, "mId", seq++, "mOwnerId", phone,
                "mPublishTime", time);
        p.comments.add(0, c);
        return c;
    }

    /** A solid-colour PNG. */
    static byte[] png(int rgb, int w, int h) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A small valid APK-shaped zip. */
    static byte[] apk(int versionCode) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.dorvelin.chgstation\" android:versionCode=\"" + versionCode + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Midnight of a yyyy-MM-dd date, or -1 when there is none. */
    static long day(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
        } catch (java.text.ParseException e) {
            return -1;
        }
    }

    /** "D HH:mm" = D days ago at that time; "Nm" = N minutes ago. */
    static long when(String s) {
        if (s.endsWith("m")) return System.currentTimeMillis() - Long.parseLong(s.substring(0, s.length() - 1)) * 60000;
        String[] a = s.split("[ :]");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(a[0]));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(a[1]));
        c.set(Calendar.MINUTE, Integer.parseInt(a[2]));
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    void seed() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Data.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                seedLine(line.split("\\|", -1));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void seedLine(String[] f) {
        switch (f[0]) {
            case "S" -> {
                Station s = new Station();
                s.id = Integer.parseInt(f[1]);
                s.name = f[2];
                s.addr = f[3];
                s.tel = f[4];
                s.contacts = f[5];
                s.lng = Double.parseDouble(f[6]);
                s.lat = Double.parseDouble(f[7]);
                s.park = Double.parseDouble(f[8]);
                s.server = Double.parseDouble(f[9]);
                s.rate = Double.parseDouble(f[10]);
                stations.put(s.id, s);
            }
            case "P" -> {
                Pole p = new Pole();
                p.st = stations.get(Integer.parseInt(f[1]));
                p.dev = Integer.parseInt(f[2]);
                p.qr = f[3];
                p.name = f[4];
                p.type = Integer.parseInt(f[5]);
                p.standard = f[6];
                p.deal = f[7];
                int[] ids = switch (p.type) {
                    case 2 -> new int[] {3, 1};
                    case 4 -> new int[] {3, 2};
                    case 5 -> new int[] {1, 0};
                    default -> new int[] {1};
                };
                String[] states = f[8].split(",");
                for (int i = 0; i < ids.length; i++) {
                    Gun g = new Gun();
                    g.pole = p;
                    g.id = ids[i];
                    g.status = Integer.parseInt(states[i]);
                    g.dc = p.type == 3 || p.type == 4 || (p.type == 2 && g.id != 1);
                    p.guns.add(g);
                }
                p.st.poles.add(p);
            }
            case "U" -> {
                User u = new User();
                u.phone = f[1];
                u.password = f[2];
                u.nick = f[3];
                u.sex = Integer.parseInt(f[4]);
                u.birthday = f[5].isEmpty() ? 0 : day(f[5]);
                u.location = f[6];
                u.motto = f[7];
                u.card = "VC" + u.phone;
                if (!f[8].isEmpty()) {
                    u.head = "head_" + u.phone + ".png";
                    files.put(u.head, png(Integer.parseInt(f[8], 16), 96, 96));
                }
                users.put(u.phone, u);
            }
            case "R" -> {
                User u = users.get(f[1]);
                double m = Double.parseDouble(f[3]);
                u.balance = r2(u.balance + m);
                money(u, m, when(f[2]));
            }
            case "H", "O" -> {
                Gun g = gun(pole(f[2]), Integer.parseInt(f[3]));
                Order o = startOrder(f[1], g, when(f[4]));
                if (f[0].equals("H")) {
                    stopOrder(o, o.start + Long.parseLong(f[5]) * 60000);
                    payOrder(o, o.end + 60000);
                }
            }
            case "W" -> users.get(f[1]).follows.add(f[2]);
            case "F" -> users.get(f[1]).collects.add(Integer.parseInt(f[2]));
            case "A" -> users.get(f[1]).addrs.add(obj("contacts", f[2], "contactsNum", f[3], "addr", f[4], "addrId", seq++));
            case "N" -> {
                int id = news.size() + 1, flag = Integer.parseInt(f[1]);
                String icon = "";
                if (flag > 0) {
                    icon = "news" + id + ".png";
                    files.put(icon, png(Integer.parseInt(f[4], 16), 320, 160));
                }
                pages.put(id, "<html><head><meta charset=\"utf-8\"><title>" + f[2] + "</title></head><body><h3>"
                        + f[2] + "</h3><p>" + f[5] + "</p></body></html>");
                news.add(0, obj("newsTitle", f[2], "furl", base + "news/" + id + ".html", "ficon", url(icon),
                        "newsTime", fmt("yyyy-MM-dd HH:mm", when(f[3])), "newsId", String.valueOf(id), "flag", flag));
            }
            case "C" -> stations.get(Integer.parseInt(f[1])).comments.add(0, obj("stationId", Integer.parseInt(f[1]),
                    "comment_id", f[2], "comment_Text", f[6], "comment_Time", fmt("yyyy-MM-dd HH:mm:ss", when(f[4])),
                    "startNum", Double.parseDouble(f[5]), "comment_Name", f[3], "Detail", new ArrayList<>()));
            case "Y" -> {
                for (Map<String, Object> c : stations.get(Integer.parseInt(f[1])).comments)
                    if (c.get("comment_id").equals(f[2]))
                        ((List<Object>) c.get("Detail")).add(0, obj("comment_id", f[2], "stationId",
                                Integer.parseInt(f[1]), "reply_id", f[3] + "_" + seq++, "reply_Name", f[3],
                                "reply_Text", f[5], "reply_Time", fmt("yyyy-MM-dd HH:mm:ss", when(f[4]))));
            }
            case "B" -> {
                Post p = new Post();
                p.id = ++postSeq;
                p.owner = f[1];
                p.time = when(f[2]);
                for (int i = 0; i < Integer.parseInt(f[3]); i++) {
                    String name = "post" + p.id + "_" + i + ".png";
                    files.put(name, png(0x3F51B5 + i * 0x204000, 240, 240));
                    p.pics.add(name);
                }
                p.device = f[4];
                p.content = f[5];
                posts.add(0, p);
            }
            case "L" -> postById(Integer.parseInt(f[1])).likes.add(0, f[2]);
            case "K" -> {
                addComment(postById(Integer.parseInt(f[1])), f[2], f[4], when(f[3]));
            }
            default -> throw new IllegalArgumentException("seed line " + String.join("|", f));
        }
    }

    Post postById(int id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }
}
