// Stand-in for the app's backend server (which commands charging poles): stations, guns, favourites, comments.
package com.dorvelin.server;

import static com.dorvelin.server.Data.fail;
import static com.dorvelin.server.Data.ok;
import static com.dorvelin.server.Json.obj;

import com.dorvelin.server.Data.Gun;
import com.dorvelin.server.Data.Pole;
import com.dorvelin.server.Data.Station;
import com.dorvelin.server.Data.User;
import com.dorvelin.server.StubServer.Req;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Stations {
    private final Data d;

    Stations(Data d) {
        this.d = d;
    }

    void routes(Map<String, Function<Req, Object>> r) {
        r.put("csApp_initStations", q -> ok("", d.stations.values().stream().map(s -> obj("csName", s.name,
                "csId", s.id, "csAddr", s.addr, "tel", s.tel, "contacts", s.contacts, "orientX", s.lng,
                "orientY", s.lat, "poleNum", s.poles.size(), "ParkRate", s.park, "ServerRate", s.server)).toList()));
        r.put("csApp_getStationInfo", this::info);
        r.put("csApp_getDetailStation", this::detail);
        r.put("csApp_queryLikeStation", this::search);
        r.put("csApp_queryCollectItem", this::collects);
        r.put("csApp_addCollectitem", q -> collect(q, true));
        r.put("csApp_delCollectitem", q -> collect(q, false));
        r.put("csApp_getStationComment", q -> {
            Station s = d.stations.get(q.i("stationId"));
            return s == null ? fail("充电站不存在!") : ok("", s.comments);
        });
        r.put("csApp_setUpComment", this::comment);
        r.put("csApp_setUpReply", this::reply);
    }

    /** Free guns: {ac, dc}. */
    private static int[] free(Station s) {
        int[] n = new int[2];
        for (Pole p : s.poles)
            for (Gun g : p.guns) if (g.status == 1) n[g.dc ? 1 : 0]++;
        return n;
    }

    private int collect(Station s, String phone) {
        User u = d.users.get(phone);
        return u != null && u.collects.contains(s.id) ? 1 : 2;
    }

    private Object info(Req q) {
        List<Object> rows = new ArrayList<>();
        for (Station s : d.stations.values()) {
            if (!q.s("stationId").isEmpty() && s.id != q.i("stationId")) continue;
            int[] n = free(s);
            rows.add(obj("stationId", s.id, "dcNum", n[1], "acNum", n[0], "rate", s.rate,
                    "iscollect", collect(s, q.s("phoneNum"))));
        }
        return rows.isEmpty() ? fail("充电站不存在!") : ok("", rows);
    }

    private Object detail(Req q) {
        Station s = d.stations.get(q.i("stationId"));
        if (s == null) return fail("充电站不存在!");
        List<Object> guns = new ArrayList<>();
        for (Pole p : s.poles)
            for (Gun g : p.guns)
                guns.add(obj("poleId", p.dev, "poleName", p.name, "Stutas", g.status, "gunId", g.id,
                        "Standard", p.standard, "Deal", p.deal, "chargeType", p.type));
        return ok("", List.of(obj("iscollect", collect(s, q.s("phoneNum")), "Detail", guns)));
    }

    private Map<String, Object> searchRow(Station s, String phone) {
        int[] n = free(s);
        return obj("csName", s.name, "csAddr", s.addr, "tel", s.tel, "contacts", s.contacts, "orientX", s.lng,
                "orientY", s.lat, "ChargeNum", s.poles.size(), "rate", s.rate, "iscollect", collect(s, phone),
                "Detail", List.of(obj("stationId", s.id, "dcNum", n[1], "acNum", n[0])));
    }

    private Object search(Req q) {
        List<Object> rows = new ArrayList<>();
        for (Station s : d.stations.values())
            if (s.name.contains(q.s("csName")) || s.addr.contains(q.s("csName"))) rows.add(searchRow(s, q.s("phoneNum")));
        return rows.isEmpty() ? fail("没有找到相关的充电站") : ok("", rows);
    }

    private Object collects(Req q) {
        User u = d.users.get(q.s("phoneNum"));
        if (u == null) return fail("用户不存在!");
        return ok("", u.collects.stream().map(id -> searchRow(d.stations.get(id), u.phone)).toList());
    }

    private Object collect(Req q, boolean add) {
        User u = d.users.get(q.s("phoneNum"));
        Station s = d.stations.get(q.i("csId"));
        if (u == null || s == null) return fail(u == null ? "用户不存在!" : "充电站不存在!");
        if (add) return u.collects.add(s.id) ? ok("收藏成功", List.of()) : fail("已经收藏过该充电站");
        return u.collects.remove(s.id) ? ok("取消收藏成功", List.of()) : fail("没有收藏该充电站");
    }

    private Object comment(Req q) {
        Station s = d.stations.get(q.i("stationId"));
        if (s == null) return fail("充电站不存在!");
        if (q.s("comment_Text").isEmpty()) return fail("评论内容不能为空");
        s.comments.add(0, obj("stationId", s.id, "comment_id", q.s("comment_id"), "comment_Text", q.s("comment_Text"),
                "comment_Time", q.s("comment_Time"), "startNum", q.d("startNum"), "comment_Name", q.s("comment_Name"),
                "Detail", new ArrayList<>()));
        return ok("评论成功", List.of());
    }

    @SuppressWarnings("unchecked")
    private Object reply(Req q) {
        Station s = d.stations.get(q.i("stationId"));
        if (s == null) return fail("充电站不存在!");
        if (q.s("reply_Text").isEmpty()) return fail("回复内容不能为空");
        for (Map<String, Object> c : s.comments) {
            if (!c.get("comment_id").equals(q.s("comment_id"))) continue;
            ((List<Object>) c.get("Detail")).add(0, obj("comment_id", q.s("comment_id"), "stationId", s.id,
                    "reply_id", q.s("reply_id"), "reply_Name", q.s("reply_Name"), "reply_Text", q.s("reply_Text"),
                    "reply_Time", q.s("reply_Time")));
            return ok("回复成功", List.of());
        }
        return fail("评论不存在!");
    }
}
