// Stand-in for the app's backend server (which commands charging poles): charging orders, paying, records, invoices.
package com.dorvelin.server;

import static com.dorvelin.server.Data.fail;
import static com.dorvelin.server.Data.fmt;
import static com.dorvelin.server.Data.ok;
import static com.dorvelin.server.Json.obj;

import com.dorvelin.server.Data.Gun;
import com.dorvelin.server.Data.Order;
import com.dorvelin.server.Data.Pole;
import com.dorvelin.server.Data.User;
import com.dorvelin.server.StubServer.Req;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Charging {
    private static final String RECV = "yyyy-MM-dd HH:mm:ss.S";
    private static final Pattern DAY = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}");
    private final Data d;

    Charging(Data d) {
        this.d = d;
    }

    void routes(Map<String, Function<Req, Object>> r) {
        r.put("csApp_opearChargepole", this::start);
        r.put("csApp_getChargePole", this::gunData);
        r.put("csApp_payBilling", this::stop);
        r.put("csApp_getNoPayBill", q -> {
            Order o = d.openOrder(q.s("phoneNum"));
            if (o == null) return fail("此卡无未支付信息!");
            return ok(o.flag == 0 ? "正在充电中" : "您有未支付的充电账单", List.of(d.order(o)));
        });
        r.put("csApp_getBalance", q -> {
            User u = d.users.get(q.s("phoneNum"));
            return u == null ? fail("用户不存在!") : ok("", List.of(obj("money", u.balance)));
        });
        r.put("csApp_paid", this::paid);
        r.put("csApp_rechargePhone", this::recharge);
        r.put("csApp_getChargeRecord", q -> {
            List<Object> rows = new ArrayList<>();
            for (Order o : d.orders)
                if (o.phone.equals(q.s("phoneNum")) && o.flag > 0 && inRange(o.start, q))
                    rows.add(0, obj("dl", o.amount, "remain", o.money, "dealStartDate", fmt(RECV, o.start),
                            "dealEndDate", fmt(RECV, o.end)));
            return ok("", rows);
        });
        r.put("csApp_getMoneyRecord", q -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> m : d.moneys)
                if (m.get("phoneNum").equals(q.s("phoneNum")) && inRange((Long) m.get("time"), q))
                    rows.add(0, obj("phoneNum", m.get("phoneNum"), "afterMoney", m.get("afterMoney"),
                            "money", m.get("money"), "rechargetime", fmt(RECV, (Long) m.get("time"))));
            return ok("", rows);
        });
        r.put("bill_querySum", q -> {
            double sum = 0;
            List<Map<String, Object>> slips = slips(q);
            for (Map<String, Object> s : slips) sum += (Double) s.get("amount");
            return ok("", List.of(obj("money", String.format(Locale.ROOT, "%.2f", sum), "dsCount",
                    String.valueOf(slips.size()))));
        });
        r.put("bill_queryDepositSlip", q -> ok("", slips(q).stream().map(s -> obj("amount", s.get("amount"),
                "payType", s.get("payType"), "payTime", fmt("yyyy-MM-dd HH:mm:ss", (Long) s.get("time")))).toList()));
        r.put("bill_addInvoice", this::invoice);
    }

    /** Whether the time falls on the days from beginTime to endTime (yyyy-MM-dd anywhere in the value). */
    private static boolean inRange(long t, Req q) {
        long begin = day(q.s("beginTime")), end = day(q.s("endTime"));
        return (begin < 0 || t >= begin) && (end < 0 || t < end + 24 * 3600 * 1000L);
    }

    private static long day(String s) {
        Matcher m = DAY.matcher(s);
        return m.find() ? Data.day(m.group()) : -1;
    }

    private Object start(Req q) {
        User u = d.users.get(q.s("phoneNum"));
        Pole p = d.pole(q.s("qrcode"));
        Gun g = Data.gun(p, q.i("gunId"));
        if (u == null) return fail("用户不存在,请先登录!");
        if (p == null) return fail("充电桩编号不存在!");
        if (g == null) return fail("充电枪编号不存在!");
        if (d.openOrder(u.phone) != null) return fail("您有未完成的充电订单,请先处理!");
        String busy = switch (g.status) {
            case 0 -> "充电枪正在使用中!";
            case 2 -> "充电枪发生故障,无法充电!";
            case 3 -> "充电枪已经被禁用!";
            case 4 -> "充电枪已经掉线,无法充电!";
            default -> null;
        };
        if (busy != null) return fail(busy);
        // No command reaches a pole in this stub: starting only marks the gun busy (status 0) and
        // opens an order in memory, whereas the server it imitates commands the charging pole.
        Order o = d.startOrder(u.phone, g, System.currentTimeMillis());
        return ok(p.name + "启动充电成功!", List.of(d.order(o)));
    }

    private Object gunData(Req q) {
        Gun g = Data.gun(d.pole(q.i("poleId")), q.i("gunId"));
        if (g == null) return fail("充电枪不存在!");
        Order o = d.charging(g);
        long now = System.currentTimeMillis();
        if (o == null)
            return ok("", List.of(obj("status", g.status, "poleAmount", 0.0, "poleMoney", 0.0, "Soc", 0.0,
                    "poleTime", 0, "rate", g.pole.st.rate)));
        // The readings returned here come from the simulated order (Data.Order.update works them
        // out from elapsed time), not from a pole.
        o.update(now);
        return ok("", List.of(obj("status", 0, "poleAmount", o.amount, "poleMoney", o.money, "Soc", o.soc(),
                "poleTime", (int) ((now - o.start) / 60000), "rate", g.pole.st.rate)));
    }

    private Object stop(Req q) {
        Gun g = Data.gun(d.pole(q.s("poleId")), q.i("gunId"));
        Order o = g == null ? null : d.charging(g);
        if (o == null || !o.phone.equals(q.s("phoneNum"))) {
            Map<String, Object> res = fail("没有找到您在该充电枪的充电订单!");
            res.put("rows", List.of(obj("reason", res.get("reason"))));
            return res;
        }
        // Stopping likewise sends nothing to a pole. It freezes the simulated reading at this
        // moment and leaves the order waiting for payment (flag 2).
        d.stopOrder(o, System.currentTimeMillis());
        return ok("停止充电成功", List.of(obj("reason", String.format(Locale.ROOT, "%.2f", o.money), "flag", o.flag)));
    }

    private Object paid(Req q) {
        User u = d.users.get(q.s("phoneNum"));
        if (u == null) return fail("用户不存在!");
        if (!q.s("paidType").equals("0")) return fail("不支持的支付方式!");
        Order o = d.openOrder(u.phone);
        if (o == null || o.flag != 2) return fail("没有需要支付的账单!");
        if (Math.abs(q.d("money") - o.money) > 0.005) return fail("支付金额与账单不符!");
        if (u.balance < o.money) return fail("余额不足,支付失败!");
        d.payOrder(o, System.currentTimeMillis());
        return ok("支付成功!", List.of(obj("money", u.balance)));
    }

    private Object recharge(Req q) {
        User u = d.users.get(q.s("phoneNum"));
        if (u == null) return fail("用户不存在!");
        if (q.d("money") <= 0) return fail("充值金额错误!");
        u.balance = Data.r2(u.balance + q.d("money"));
        d.money(u, q.d("money"), System.currentTimeMillis());
        return ok("充值成功!", List.of(obj("money", u.balance)));
    }

    private List<Map<String, Object>> slips(Req q) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> s : d.slips)
            if (s.get("phone").equals(q.s("phoneNum")) && !(Boolean) s.get("invoiced") && inRange((Long) s.get("time"), q))
                l.add(0, s);
        return l;
    }

    private Object invoice(Req q) {
        List<Map<String, Object>> slips = slips(q);
        if (slips.isEmpty()) return fail("没有可申请的消费记录!");
        if (q.s("contacts").isEmpty() || q.s("addr").isEmpty()) return fail("地址不能为空，请选择地址!");
        if (q.s("billTitle").isEmpty()) return fail("发票抬头不能为空！");
        for (Map<String, Object> s : slips) s.put("invoiced", true);
        d.invoices.add(new java.util.HashMap<>(q.p));
        return ok("发票申请成功", List.of());
    }
}
