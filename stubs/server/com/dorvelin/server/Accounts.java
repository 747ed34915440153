// Stand-in for the app's backend server (which commands charging poles): accounts, SMS codes, follows, news, addresses.
package com.dorvelin.server;

import static com.dorvelin.server.Data.fail;
import static com.dorvelin.server.Data.ok;
import static com.dorvelin.server.Data.page;
import static com.dorvelin.server.Json.obj;

import com.dorvelin.server.Data.User;
import com.dorvelin.server.StubServer.Part;
import com.dorvelin.server.StubServer.Req;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Accounts {
    private final Data d;
    private final SecureRandom random = new SecureRandom();

    Accounts(Data d) {
        this.d = d;
    }

    void routes(Map<String, Function<Req, Object>> r) {
        r.put("userManageAction_validate", this::validate);
        r.put("userManageAction_phonelogin", q -> {
            User u = d.users.get(q.s("phoneNum"));
            if (u == null) return fail("该手机号尚未注册");
            if (!code(q)) return fail("验证码错误");
            if (!u.password.equals(q.s("password"))) return fail("密码错误");
            return ok("登录成功", List.of(d.user(u, u.phone)));
        });
        r.put("userManageAction_addMobilePhone", q -> {
            if (d.users.containsKey(q.s("phoneNum"))) return fail("该手机号已注册");
            if (!code(q)) return fail("验证码错误");
            if (q.s("password").isEmpty()) return fail("密码不能为空");
            User u = new User();
            u.phone = q.s("phoneNum");
            u.password = q.s("password");
            u.card = "VC" + u.phone;
            d.users.put(u.phone, u);
            return ok("注册成功", List.of());
        });
        r.put("userManageAction_resetPassword", q -> {
            User u = d.users.get(q.s("phoneNum"));
            if (u == null) return fail("该手机号尚未注册");
            if (!code(q)) return fail("验证码错误");
            if (q.s("password").isEmpty()) return fail("密码不能为空");
            u.password = q.s("password");
            return ok("重置密码成功", List.of());
        });
        r.put("userManageAction_ModifyAppUser", this::modify);
        r.put("userManageAction_getUserInfo", q -> {
            User u = d.users.get(q.s("phoneNum"));
            return u == null ? fail("用户不存在!") : ok("", List.of(d.user(u, q.p.get("mOwnerId"))));
        });
        r.put("userManageAction_queryFans", q -> {
            User u = d.users.get(q.s("phoneNum"));
            if (u == null) return fail("用户不存在!");
            return ok("", d.users.values().stream().filter(f -> f.follows.contains(u.phone))
                    .map(f -> d.user(f, u.phone)).toList());
        });
        r.put("userManageAction_queryFollow", q -> {
            User u = d.users.get(q.s("phoneNum"));
            if (u == null) return fail("用户不存在!");
            return ok("", u.follows.stream().map(f -> d.user(d.users.get(f), u.phone)).toList());
        });
        r.put("userManageAction_addmFollows", q -> follow(q, true));
        r.put("userManageAction_delFollows", q -> follow(q, false));
        r.put("csApp_addFeedback", q -> {
            if (!d.users.containsKey(q.s("phoneNum"))) return fail("用户不存在!");
            if (q.s("mContent").isEmpty()) return fail("反馈内容不能为空");
            d.feedbacks.add(obj("phoneNum", q.s("phoneNum"), "mContent", q.s("mContent"), "time", System.currentTimeMillis()));
            return ok("反馈成功", List.of());
        });
        r.put("csApp_getNews", q -> ok("", page(q, d.news)));
        r.put("bill_queryBilladdr", q -> {
            User u = d.users.get(q.s("phoneNum"));
            return u == null ? fail("用户不存在!") : ok("", u.addrs);
        });
        r.put("bill_addBilladdr", q -> address(q, false));
        r.put("bill_updateBilladdr", q -> address(q, true));
        r.put("bill_delBilladdr", q -> {
            User u = d.users.get(q.s("phoneNum"));
            if (u == null) return fail("用户不存在!");
            return u.addrs.removeIf(a -> a.get("addrId").equals(q.i("addrId"))) ? ok("删除地址成功", List.of())
                    : fail("地址不存在!");
        });
    }

    /** Sends a code through the SMS gateway: its console. */
    private Object validate(Req q) {
        String phone = q.s("phoneNum");
        if (!phone.matches("1\\d{10}")) return fail("手机号码格式错误");
        boolean known = d.users.containsKey(phone);
        if (q.i("flag") == 2 && known) return fail("该手机号已注册");
        if (q.i("flag") != 2 && !known) return fail("该手机号尚未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        d.codes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
        return ok("验证码已发送", List.of());
    }

    private boolean code(Req q) {
        String c = d.codes.get(q.s("phoneNum"));
        return c != null && c.equals(q.s("check"));
    }

    private Object modify(Req q) {
        User u = d.users.get(q.s("phoneNum"));
        if (u == null) return fail("用户不存在!");
        if (q.p.containsKey("nickName")) u.nick = q.s("nickName");
        if (q.i("fsex") == 1 || q.i("fsex") == 2) u.sex = q.i("fsex");
        if (q.p.containsKey("birthday")) u.birthday = (long) q.d("birthday");
        if (q.p.containsKey("mlocation")) u.location = q.s("mlocation");
        if (q.p.containsKey("mmotto")) u.motto = q.s("mmotto");
        for (Part f : q.files) {
            if (!f.name().equals("img") || f.data().length == 0) continue;
            u.head = "head_" + u.phone + "_" + d.seq++ + (f.file().toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            d.files.put(u.head, f.data());
        }
        return ok("修改成功", List.of());
    }

    private Object follow(Req q, boolean add) {
        User me = d.users.get(q.s("mOwnerId")), him = d.users.get(q.s("myouId"));
        if (me == null || him == null) return fail("用户不存在!");
        if (me == him) return fail("不能关注自己");
        if (add) return me.follows.add(him.phone) ? ok("关注成功！", List.of()) : fail("已经关注过该用户");
        return me.follows.remove(him.phone) ? ok("取消关注成功！", List.of()) : fail("没有关注该用户");
    }

    private Object address(Req q, boolean update) {
        User u = d.users.get(q.s("phoneNum"));
        if (u == null) return fail("用户不存在!");
        String[] addr = q.s("addr").split(",");
        if (q.s("contacts").isEmpty() || q.s("contactsNum").isEmpty() || addr.length != 2 || addr[0].isBlank())
            return fail("请填写完整的联系人和地址");
        Map<String, Object> a = obj("contacts", q.s("contacts"), "contactsNum", q.s("contactsNum"), "addr", q.s("addr"));
        if (!update) {
            if (u.addrs.size() >= 3) return fail("最多只能添加3个地址!");
            a.put("addrId", d.seq++);
            u.addrs.add(a);
            return ok("添加地址成功", List.of());
        }
        for (Map<String, Object> old : u.addrs)
            if (old.get("addrId").equals(q.i("addrId"))) {
                old.putAll(a);
                return ok("修改地址成功", List.of());
            }
        return fail("地址不存在!");
    }
}
