/*
 * Registers the Login, User and Address handlers on a Backend. Users, verified mobiles and
 * addresses are kept in that Backend's Store. Each call answers with picked fields, a row, a page
 * or null, or throws a Fail carrying the message to show.
 */
package backend;

import backend.Backend.Fail;
import backend.Backend.Form;
import backend.Store.Rec;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.md5;
import static backend.Backend.page;
import static backend.Backend.pick;

/** Backend stand-in, modules Login, User and Address: accounts, codes, passwords, addresses. */
final class Accounts {

    static final String[] LOGIN_KEYS = {"bankid", "mobile", "userid", "business_status", "user_type", "avatar",
            "nikename", "cardid", "is_courier", "lastgetdate", "gold", "user_account"};

    private Accounts() {
    }

    static void register(Backend b) {
        Store st = b.store;

        // ---- Login ----
        b.route("Login", "forget", f -> {
            String mobile = Backend.mobile(f);
            if (st.userByMobile(mobile) == null) {
                throw new Fail("该手机号未注册！");
            }
            b.sendCode("login", mobile);
            return null;
        });
        b.route("Login", "regone", f -> {
            String mobile = Backend.mobile(f);
            if (st.userByMobile(mobile) != null) {
                throw new Fail("该手机号已注册！");
            }
            b.sendCode("reg", mobile);
            return null;
        });
        b.route("Login", "regtow", f -> {
            String mobile = Backend.mobile(f);
            b.checkCode("reg", mobile, f.get("code"));
            st.verified.add(mobile);
            return null;
        });
        b.route("Login", "regthree", f -> {
            String mobile = Backend.mobile(f);
            if (!st.verified.contains(mobile)) {
                throw new Fail("请先验证手机号！");
            }
            if (st.userByMobile(mobile) != null) {
                throw new Fail("该手机号已注册！");
            }
            String password = f.need("password", "请输入密码！");
            Rec u = new Rec();
            u.put("userid", st.nextId("user"));
            u.put("mobile", mobile);
            u.put("user_account", mobile);
            u.put("password", md5(password));
            u.put("user_type", "0");
            u.put("cash", "0.00");
            u.put("gold", "0");
            st.users.put(u.get("userid"), u);
            st.verified.remove(mobile);
            return null;
        });
        b.route("Login", "savepsw", f -> {
            String mobile = Backend.mobile(f);
            Rec u = st.userByMobile(mobile);
            if (u == null) {
                throw new Fail("该手机号未注册！");
            }
            String password = f.need("password", "请输入密码！");
            b.checkCode("login", mobile, f.get("code"));
            u.put("password", md5(password));
            return null;
        });
        b.route("Login", "phonelogin", f -> {
            String mobile = Backend.mobile(f);
            Rec u = st.userByMobile(mobile);
            if (u == null) {
                throw new Fail("该手机号未注册！");
            }
            b.checkCode("login", mobile, f.get("code"));
            return pick(u, LOGIN_KEYS);
        });
        // Account + password sign-in; the password may come plain or as its 32-hex md5.
        b.route("Login", "login", f -> {
            String account = f.get("mobile") != null ? f.get("mobile")
                    : f.get("account") != null ? f.get("account")
                    : f.get("user_account") != null ? f.get("user_account") : f.get("username");
            String password = f.need("password", "请输入密码！");
            if (account == null) {
                throw new Fail("请输入账号！");
            }
            for (Rec u : st.users.values()) {
                if (account.equals(u.get("user_account")) || account.equals(u.get("mobile"))) {
                    if (u.str("password").equals(md5(password)) || u.str("password").equalsIgnoreCase(password)) {
                        return pick(u, LOGIN_KEYS);
                    }
                }
            }
            throw new Fail("账号或密码错误！");
        });
        // QQ sign-in: the account bound to the openid, made on its first sign-in.
        b.route("Login", "qqlogin", f -> {
            String openid = f.need("openid", "QQ登录失败！");
            for (Rec u : st.users.values()) {
                if (openid.equals(u.get("qq_openid"))) {
                    return pick(u, LOGIN_KEYS);
                }
            }
            Rec u = new Rec();
            u.put("userid", st.nextId("user"));
            u.put("user_account", "qq" + u.get("userid"));
            u.put("qq_openid", openid);
            u.put("user_type", "0");
            u.put("cash", "0.00");
            u.put("gold", "0");
            st.users.put(u.get("userid"), u);
            return pick(u, LOGIN_KEYS);
        });
        b.route("Login", "getinfobyphone", f -> {
            Rec u = st.userByMobile(f.get("mobile"));
            if (u == null) {
                throw new Fail(f.get("mobile") == null ? "请先绑定手机号！" : "用户不存在！");
            }
            return pick(u, "business_status", "user_type", "avatar", "nikename", "cardid", "bankid", "is_courier");
        });
        b.route("Login", "position", f -> {
            if (Backend.amount(f.get("jingdu")) == null || Backend.amount(f.get("weidu")) == null) {
                throw new Fail("定位失败，请点击重新定位！");
            }
            return null;
        });

        // ---- User ----
        b.route("User", "changepsw", f -> {
            Rec u = b.user(f);
            String old = f.need("oldpsw", "请输入原密码！");
            String neu = f.need("newpsw", "请输入新密码！");
            if (!old.equalsIgnoreCase(u.str("password"))) {
                throw new Fail("原密码错误！");
            }
            if (!neu.equalsIgnoreCase(f.str("confirmpass"))) {
                throw new Fail("两次输入的密码不一致！");
            }
            u.put("password", neu.toLowerCase());
            return null;
        });
        b.route("User", "editinfo", f -> {
            Rec u = b.user(f);
            if (f.get("nikename") == null && f.get("avatar") == null) {
                throw new Fail("请选择要修改的内容！");
            }
            if (f.get("nikename") != null) {
                if (f.get("nikename").length() > 20) {
                    throw new Fail("昵称不能超过20个字！");
                }
                u.put("nikename", f.get("nikename"));
            }
            if (f.get("avatar") != null) {
                u.put("avatar", b.saveImage(f.get("avatar")));
            }
            return pick(u, "user_type", "business_status", "avatar", "user_account", "nikename", "userid");
        });
        b.route("User", "getcash", f -> {
            Rec u = b.user(f);
            int unpay = 0, received = 0, completed = 0, refund = 0;
            for (Store.Order o : st.orders.values()) {
                if (!o.fields.str("userid").equals(u.get("userid"))) {
                    continue;
                }
                String t = o.fields.str("ordertype");
                unpay += t.equals("1") ? 1 : 0;
                received += "2348".contains(t) ? 1 : 0;
                completed += t.equals("7") && !o.evaluated ? 1 : 0;
                refund += t.equals("5") || t.equals("9") ? 1 : 0;
            }
            return Backend.row("cash", u.str("cash"), "unpayordercount", "" + unpay, "receivedordercount", "" + received,
                    "completedordercount", "" + completed, "refundordercount", "" + refund);
        });

        // ---- Address ----
        b.route("Address", "index", f -> {
            Rec u = b.user(f);
            List<Rec> mine = new ArrayList<>();
            for (Rec a : st.addresses.values()) {
                if (a.str("member_id").equals(u.get("userid"))) {
                    mine.add(0, a);
                }
            }
            return page(mine, f, a -> {
                java.util.Map<String, Object> m = pick(a, "address", "contacts", "tel", "sex", "isuse", "id",
                        "add_time", "member_id", "address2");
                m.put("sex", a.str("sex").equals("1") ? 1 : 0);
                return m;
            });
        });
        b.route("Address", "add", f -> {
            Rec u = b.user(f);
            Rec a = new Rec();
            a.put("id", st.nextId("address"));
            a.put("member_id", u.get("userid"));
            a.put("isuse", "1");
            a.put("add_time", Backend.now());
            fillAddress(a, f);
            st.addresses.put(a.get("id"), a);
            return null;
        });
        b.route("Address", "update", f -> {
            Rec a = ownAddress(st, b.user(f), f);
            fillAddress(a, f);
            return null;
        });
        b.route("Address", "del", f -> {
            Rec a = ownAddress(st, b.user(f), f);
            st.addresses.remove(a.get("id"));
            return null;
        });
    }

    private static void fillAddress(Rec a, Form f) throws Fail {
        a.put("contacts", f.need("contacts", "请输入收货人！"));
        String tel = f.need("tel", "请输入联系电话！");
        // A mobile number, or a landline with its area code.
        if (!tel.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
            throw new Fail("请输入正确的联系电话！");
        }
        a.put("tel", tel);
        a.put("address", f.need("address", "请选择收货地址！"));
        a.put("address2", f.str("addressnum"));
        a.put("sex", "1".equals(f.get("sex")) ? "1" : "0");
    }

    static Rec ownAddress(Store st, Rec u, Form f) throws Fail {
        Rec a = st.addresses.get(f.str("addressid"));
        if (a == null || !a.str("member_id").equals(u.get("userid"))) {
            throw new Fail("地址不存在！");
        }
        return a;
    }
}
