/*
 * Route handlers in this stub serve orders, stub payment requests and courier work, all registered
 * on the given Backend and reading and writing the shared Store. Orders are kept in the Store
 * under their order number, and their "ordertype" field serves as the status. Each handler moves
 * that status only after need() confirms the order is in an allowed state: 1 after add, then 2 or
 * 3 go to 4, 4 to 8, 8 to 7, and refunds go through 5, 6 and 9. Stock is taken when an order is
 * added and given back by restock() on cancellation. The shop's balance and ledger are credited
 * when an order reaches 7.
 */
package backend;

import backend.Backend.Fail;
import backend.Backend.Form;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Payment;
import backend.Store.Rec;
import backend.Store.Shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.Backend.amount;
import static backend.Backend.money;
import static backend.Backend.page;
import static backend.Backend.pick;
import static backend.Backend.row;

/** Backend stand-in, modules Order, Wepay, Alipay and Courier: orders and their life cycle. */
final class Orders {

    static final String[] ORDER_KEYS = {"ordertype", "businessid", "orderno", "businessphoto", "address",
            "businessname", "deliveryfee", "discounttype", "contacts", "ordersum", "sex", "tel", "posttime",
            "sendtime", "discountfee", "remark", "hadrefund", "address2"};
    static final String[] ITEM_KEYS = {"pnum", "pname", "pprice", "pic", "pid", "location"};

    private Orders() {
    }

    static void register(Backend b) {
        Store st = b.store;

        // ---- Order: customer ----
        b.route("Order", "add", f -> {
            Rec u = b.user(f);
            Rec addr = Accounts.ownAddress(st, u, addressId(f));
            Shop s = Shops.openShop(st, f.get("businessid"));
            if (!s.fields.str("business_status").equals("1")) {
                throw new Fail("店铺休息中！");
            }
            Order o = new Order();
            BigDecimal total = BigDecimal.ZERO;
            Map<String, Integer> need = new HashMap<>();
            for (JsonElement e : items(f)) {
                JsonObject it = e.getAsJsonObject();
                Goods g = st.goods.get(text(it, "pid"));
                if (g == null || !g.fields.str("business_id").equals(s.id()) || !g.fields.str("status").equals("1")) {
                    throw new Fail("商品" + text(it, "pname") + "已下架！");
                }
                int pnum;
                try {
                    pnum = Integer.parseInt(text(it, "pnum"));
                } catch (NumberFormatException ex) {
                    pnum = 0;
                }
                if (pnum < 1) {
                    throw new Fail("商品数量有误！");
                }
                int wanted = need.merge(g.fields.str("id"), pnum, Integer::sum);
                if (!g.fields.str("stock").isEmpty() && Integer.parseInt(g.fields.str("stock")) < wanted) {
                    throw new Fail("商品" + g.fields.str("name") + "库存不足！");
                }
                Rec item = new Rec();
                item.put("pid", g.fields.str("id"));
                item.put("pname", g.fields.str("name"));
                item.put("pprice", g.fields.str("price"));
                item.put("pnum", "" + pnum);
                item.put("pic", g.fields.str("pic"));
                item.put("location", "2".equals(text(it, "location")) ? "2" : "1");
                o.items.add(item);
                total = total.add(new BigDecimal(g.fields.str("price")).multiply(BigDecimal.valueOf(pnum)));
            }
            BigDecimal min = amount(s.fields.str("distribution"));
            if (min != null && total.compareTo(min) < 0) {
                throw new Fail("未达到起送价¥" + s.fields.str("distribution") + "！");
            }
            BigDecimal fee = amount(s.fields.str("fee")) == null ? BigDecimal.ZERO : amount(s.fields.str("fee"));
            String type = f.str("discounttype");
            BigDecimal discount = type.equals("3") ? discount(s, "cash_start", "cash_end", total)
                    : type.equals("2") ? discount(s, "pay_start", "pay_end", total) : null;
            if (discount == null) {
                type = "";
                discount = BigDecimal.ZERO;
            }
            BigDecimal sum = total.add(fee).subtract(discount).max(BigDecimal.ZERO);
            for (Map.Entry<String, Integer> e : need.entrySet()) {
                Goods g = st.goods.get(e.getKey());
                if (!g.fields.str("stock").isEmpty()) {
                    g.fields.put("stock", "" + (Integer.parseInt(g.fields.str("stock")) - e.getValue()));
                }
            }
            String orderno = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                    + String.format("%04d", Integer.parseInt(st.nextId("order")) % 10000);
            o.fields.put("orderno", orderno);
            o.fields.put("userid", u.get("userid"));
            o.fields.put("businessid", s.id());
            for (String k : new String[]{"contacts", "sex", "tel", "address", "address2"}) {
                o.fields.put(k, addr.str(k));
            }
            o.fields.put("remark", f.str("remark"));
            o.fields.put("deliveryfee", money(fee));
            o.fields.put("discounttype", type);
            o.fields.put("discountfee", type.isEmpty() ? "" : money(discount));
            o.fields.put("ordersum", money(sum));
            o.fields.put("ordertype", "1");
            o.fields.put("posttime", Backend.now());
            o.fields.put("hadrefund", "0");
            st.orders.put(orderno, o);
            return row("orderno", orderno);
        });
        b.route("Order", "info", f -> info(st, ownOrder(b, f)));
        b.route("Order", "index", f -> {
            Rec u = b.user(f);
            String type = f.get("ordertype"), scene = f.get("scene");
            String wanted = type != null ? type : "2".equals(scene) ? "2348" : "3".equals(scene) ? "59" : null;
            List<Order> list = new ArrayList<>();
            for (Order o : st.orders.values()) {
                if (o.fields.str("userid").equals(u.get("userid")) && (wanted == null || wanted.contains(o.fields.str("ordertype")))) {
                    list.add(0, o);
                }
            }
            return page(list, f, o -> rows(st, o));
        });
        b.route("Order", "cancel", f -> {
            Order o = ownOrder(b, f);
            need(o, "1");
            o.fields.put("ordertype", "6");
            restock(st, o);
            return null;
        });
        b.route("Order", "dispatching", f -> {
            Rec u = b.user(f);
            Order o = st.orders.get(f.str("orderno"));
            if (o == null || !o.fields.str("userid").equals(u.get("userid")) && !o.courierId.equals(u.get("userid"))) {
                throw new Fail("订单不存在！");
            }
            need(o, "8");
            o.fields.put("ordertype", "7");
            o.fields.put("sendtime", Backend.now());
            Shop s = st.shops.get(o.fields.str("businessid"));
            BigDecimal sum = new BigDecimal(o.fields.str("ordersum"));
            s.balance = s.balance.add(sum);
            Shops.ledger(s, "订单收入(" + o.fields.str("orderno") + ")", sum);
            return null;
        });
        b.route("Order", "evaluate", f -> {
            Order o = ownOrder(b, f);
            if (!o.fields.str("ordertype").equals("7")) {
                throw new Fail("订单完成后才能评价！");
            }
            if (o.evaluated) {
                throw new Fail("该订单已评价！");
            }
            List<String> delivery = f.list("deliverymethod", true), goods = f.list("goodsinfo", true);
            if (delivery.isEmpty() || goods.isEmpty()) {
                throw new Fail("配送服务和商品服务必须选择！");
            }
            Rec r = new Rec();
            r.put("orderno", o.fields.str("orderno"));
            r.put("userid", o.fields.str("userid"));
            r.put("business_id", o.fields.str("businessid"));
            r.put("d_num", "" + Math.max(0, Math.min(5, f.num("d_num", 5))));
            r.put("num", "" + Math.max(0, Math.min(5, f.num("num", 5))));
            r.put("deliverymethod", String.join(",", delivery));
            r.put("goodsinfo", String.join(",", goods));
            r.put("is_zan", "2".equals(f.get("is_zan")) ? "2" : "1");
            r.put("content", f.str("content"));
            r.put("addtime", Backend.now());
            st.reviews.add(r);
            o.evaluated = true;
            return null;
        });
        b.route("Order", "evaluatelist", f -> {
            String id = f.get("business_id");
            if (id == null || !st.shops.containsKey(id)) {
                throw new Fail("店铺不存在！");
            }
            int good = 0, notbad = 0, bad = 0, wd = 0, fl = 0, bcwh = 0;
            List<Rec> list = new ArrayList<>();
            String type = f.str("type");
            for (Rec r : st.reviews) {
                if (!r.str("business_id").equals(id)) {
                    continue;
                }
                int stars = Integer.parseInt(r.str("num"));
                boolean[] in = {true, stars >= 4, stars == 3, stars <= 2, has(r, "goodsinfo", "1"),
                        has(r, "goodsinfo", "2"), has(r, "deliverymethod", "5")};
                good += in[1] ? 1 : 0;
                notbad += in[2] ? 1 : 0;
                bad += in[3] ? 1 : 0;
                wd += in[4] ? 1 : 0;
                fl += in[5] ? 1 : 0;
                bcwh += in[6] ? 1 : 0;
                // type 1 good, 2 medium, 3 bad, 4 taste, 5 portion, 6 well kept (as EvaluateFrg sends)
                int t = "123456".contains(type) && type.length() == 1 ? Integer.parseInt(type) : 0;
                if (in[t]) {
                    list.add(0, r);
                }
            }
            Backend.Reply p = page(list, f, r -> {
                Map<String, Object> m = pick(r, "is_zan", "content", "orderno", "addtime", "deliverymethod", "goodsinfo");
                Rec u = st.users.get(r.str("userid"));
                m.put("avatar", u == null ? "" : u.str("avatar"));
                m.put("username", u == null ? "" : displayName(u));
                m.put("start", r.str("num"));
                List<String> names = new ArrayList<>();
                for (Rec it : st.orders.get(r.str("orderno")).items) {
                    names.add(it.str("pname"));
                }
                m.put("goodsname", names);
                return m;
            });
            return new Backend.Reply(row("goodcount", good, "notbadcount", notbad, "badcount", bad, "wdcount", wd,
                    "flcount", fl, "bcwhcount", bcwh, "info", p.data), p.count);
        });

        // ---- Order: merchant ----
        b.route("Order", "businessorder", f -> {
            Shop s = Shops.ownShop(b, f);
            String scene = f.str("scene");
            String wanted = scene.equals("1") ? "1" : scene.equals("2") ? "23" : scene.equals("3") ? "487"
                    : scene.equals("4") ? "5" : null;
            List<Order> list = new ArrayList<>();
            for (Order o : st.orders.values()) {
                if (o.fields.str("businessid").equals(s.id()) && (wanted == null || wanted.contains(o.fields.str("ordertype")))) {
                    list.add(0, o);
                }
            }
            return page(list, f, o -> rows(st, o));
        });
        b.route("Order", "businessorderinfo", f -> {
            Order o = shopOrder(b, f);
            Map<String, Object> m = pick(o.fields, "orderno", "ordertype", "sex", "contacts", "posttime", "tel", "address",
                    "address2", "remark", "deliveryfee", "ordersum", "count");
            Rec c = st.couriers.get(o.courierId);
            m.put("courier", c == null ? "" : c.str("name"));
            m.put("couriertel", c == null ? "" : c.str("tel"));
            List<Object> items = new ArrayList<>();
            for (Rec it : o.items) {
                items.add(pick(it, ITEM_KEYS));
            }
            m.put("item", items);
            return m;
        });
        b.route("Order", "receiving", f -> {
            Order o = shopOrder(b, f);
            need(o, "2", "3");
            o.fields.put("ordertype", "4");
            return null;
        });
        b.route("Order", "businesscancel", f -> {
            Order o = shopOrder(b, f);
            need(o, "2", "3");
            o.fields.put("ordertype", "6");
            refund(st, o);
            restock(st, o);
            return null;
        });
        b.route("Order", "refundstatus", f -> {
            Order o = shopOrder(b, f);
            need(o, "5");
            o.fields.put("ordertype", "6");
            refund(st, o);
            return null;
        });
        b.route("Order", "refuse", f -> {
            Order o = shopOrder(b, f);
            String demo = f.need("demo", "请输入拒绝退款原因！");
            if (demo.length() > 20) {
                throw new Fail("拒绝退款原因不能超过20个字！");
            }
            need(o, "5");
            o.fields.put("ordertype", "9");
            o.fields.put("demo", demo);
            return null;
        });

        // ---- Wepay / Alipay: a payment service that is never paid by itself ----
        b.route("Wepay", "payorder", f -> {
            Order o = payable(st, f);
            long fee;
            try {
                fee = Long.parseLong(f.str("total_fee"));
            } catch (NumberFormatException e) {
                throw new Fail("支付金额与订单金额不符！");
            }
            if (fee != cents(o)) {
                throw new Fail("支付金额与订单金额不符！");
            }
            open(st, o, "wxpay");
            JsonObject pay = b.content.getAsJsonObject("payment");
            TreeMap<String, String> req = new TreeMap<>();
            req.put("appid", pay.get("wechat_appid").getAsString());
            req.put("partnerid", pay.get("wechat_partnerid").getAsString());
            req.put("prepayid", "wx" + o.fields.str("orderno") + b.randomDigits(8));
            req.put("noncestr", b.randomDigits(16));
            req.put("timestamp", "" + System.currentTimeMillis() / 1000);
            req.put("package", "Sign=WXPay");
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) {
                signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            // The sign here is the uppercase MD5 of the sorted pairs alone, and prepayid is built
            // locally. WeChat Pay appends "&key=" and the merchant API key before hashing, and its
            // prepay id comes from its unified-order call.
            return row("appid", req.get("appid"), "partnerid", req.get("partnerid"), "noncestr", req.get("noncestr"),
                    "sign", Backend.md5(signed.toString()).toUpperCase(), "prepayid", req.get("prepayid"),
                    "Package", req.get("package"), "timestamp", Integer.parseInt(req.get("timestamp")));
        });
        b.route("Wepay", "orderquery", f -> {
            Payment p = st.payments.get(f.str("out_trade_no"));
            if (p == null || !p.paid) {
                throw new Fail("订单尚未支付！");
            }
            return row("total_fee", "" + p.totalFee, "status", p.refunded ? "REFUND" : "SUCCESS");
        });
        b.route("Wepay", "refundmoney", f -> {
            Order o = ownOrder(b, f);
            need(o, "2", "3", "4", "8");
            long m;
            try {
                m = Long.parseLong(f.str("money"));
            } catch (NumberFormatException e) {
                m = -1;
            }
            if (Math.abs(m - cents(o)) > 1) {
                throw new Fail("退款金额与订单金额不符！");
            }
            o.fields.put("ordertype", "5");
            o.fields.put("hadrefund", "1");
            return null;
        });
        b.route("Alipay", "payorder", f -> {
            Order o = payable(st, f);
            open(st, o, "alipay");
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.fields.str("orderno"));
            biz.addProperty("total_amount", o.fields.str("ordersum"));
            biz.addProperty("subject", f.str("body"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String info = "app_id=" + b.content.getAsJsonObject("payment").get("alipay_appid").getAsString()
                    + "&biz_content=" + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(Backend.now(), StandardCharsets.UTF_8) + "&version=1.0";
            // This stub signs with an MD5 hex of the string and leaves the sign unencoded,
            // although the string declares sign_type=RSA2. Alipay checks RSA2 as a Base64
            // RSA-SHA256 signature, sent URL-encoded.
            return row("orderinfo", info + "&sign=" + Backend.md5(info));
        });

        // ---- Courier ----
        b.route("Courier", "index", f -> {
            Rec c = st.couriers.get(b.user(f).get("userid"));
            if (c == null) {
                throw new Fail("您还没有申请成为配送员！");
            }
            return row("info", pick(c, "userid", "name", "tel", "card_no", "address", "status", "addtime"));
        });
        b.route("Courier", "add", f -> {
            Rec u = b.user(f);
            Rec old = st.couriers.get(u.get("userid"));
            if (old != null) {
                throw new Fail(old.str("status").equals("1") ? "您已经是配送员了！" : "您的申请正在审核中！");
            }
            Rec c = new Rec();
            c.put("userid", u.get("userid"));
            c.put("name", f.need("name", "请输入姓名！"));
            c.put("tel", f.need("tel", "请输入联系电话！"));
            c.put("card_no", f.need("card_no", "请输入身份证号！"));
            c.put("address", f.str("address"));
            c.put("status", "0");
            c.put("addtime", Backend.now());
            st.couriers.put(u.get("userid"), c);
            u.put("is_courier", "YES");
            return null;
        });
        b.route("Courier", "order", f -> {
            courier(b, f);
            List<Order> list = new ArrayList<>();
            for (Order o : st.orders.values()) {
                if (o.fields.str("ordertype").equals("4") && o.courierId.isEmpty()) {
                    list.add(o);
                }
            }
            return page(list, f, o -> rows(st, o));
        });
        b.route("Courier", "myorder", f -> {
            Rec c = courier(b, f);
            List<Order> list = new ArrayList<>();
            for (Order o : st.orders.values()) {
                if (o.courierId.equals(c.get("userid"))) {
                    list.add(0, o);
                }
            }
            return page(list, f, o -> rows(st, o));
        });
        // The courier takes an order from the pool (4 -> 8).
        b.route("Courier", "receiving", f -> {
            Rec c = courier(b, f);
            Order o = st.orders.get(f.str("orderno"));
            if (o == null) {
                throw new Fail("订单不存在！");
            }
            if (!o.fields.str("ordertype").equals("4") || !o.courierId.isEmpty()) {
                throw new Fail("该订单已被抢走！");
            }
            o.courierId = c.get("userid");
            o.fields.put("ordertype", "8");
            return null;
        });
    }

    static Payment open(Store st, Order o, String channel) {
        Payment p = st.payments.get(o.fields.str("orderno"));
        if (p == null || !p.paid) {
            p = new Payment();
            p.orderno = o.fields.str("orderno");
            p.channel = channel;
            p.totalFee = cents(o);
            st.payments.put(p.orderno, p);
        }
        return p;
    }

    private static void refund(Store st, Order o) {
        Payment p = st.payments.get(o.fields.str("orderno"));
        if (p != null && p.paid && !p.refunded) {
            p.refunded = true;
            System.out.println("[pay] refund " + p.totalFee + " cents of order " + p.orderno + " (" + p.channel + ")");
        }
    }

    private static void restock(Store st, Order o) {
        for (Rec it : o.items) {
            Goods g = st.goods.get(it.str("pid"));
            if (g != null && !g.fields.str("stock").isEmpty()) {
                g.fields.put("stock", "" + (Integer.parseInt(g.fields.str("stock")) + Integer.parseInt(it.str("pnum"))));
            }
        }
    }

    private static long cents(Order o) {
        return new BigDecimal(o.fields.str("ordersum")).movePointRight(2).longValue();
    }

    private static Order payable(Store st, Form f) throws Fail {
        Order o = st.orders.get(f.str("out_trade_no"));
        if (o == null) {
            throw new Fail("订单不存在！");
        }
        if (!o.fields.str("ordertype").equals("1")) {
            throw new Fail("订单已支付或已关闭！");
        }
        return o;
    }

    private static Form addressId(Form f) throws Fail {
        f.need("addressid", "请选择收货地址！");
        return f;
    }

    private static JsonArray items(Form f) throws Fail {
        JsonArray items;
        try {
            items = JsonParser.parseString(f.need("item", "请选择商品！")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("商品信息有误！");
        }
        if (items.size() == 0) {
            throw new Fail("请选择商品！");
        }
        return items;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** The offer's amount when total reaches its threshold, else null. */
    private static BigDecimal discount(Shop s, String start, String end, BigDecimal total) {
        BigDecimal from = amount(s.fields.str(start)), off = amount(s.fields.str(end));
        return from != null && off != null && off.signum() > 0 && total.compareTo(from) >= 0 ? off : null;
    }

    private static boolean has(Rec r, String key, String tag) {
        return ("," + r.str(key) + ",").contains("," + tag + ",");
    }

    static String displayName(Rec u) {
        if (!u.str("nikename").isEmpty()) {
            return u.str("nikename");
        }
        String m = u.str("mobile");
        return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : u.str("user_account");
    }

    private static void need(Order o, String... statuses) throws Fail {
        for (String s : statuses) {
            if (o.fields.str("ordertype").equals(s)) {
                return;
            }
        }
        throw new Fail("订单状态已改变，请刷新后再试！");
    }

    private static Order ownOrder(Backend b, Form f) throws Fail {
        Rec u = b.user(f);
        Order o = b.store.orders.get(f.str("orderno"));
        if (o == null || !o.fields.str("userid").equals(u.get("userid"))) {
            throw new Fail("订单不存在！");
        }
        return o;
    }

    private static Order shopOrder(Backend b, Form f) throws Fail {
        Shop s = Shops.ownShop(b, f);
        Order o = b.store.orders.get(f.str("orderno"));
        if (o == null || !o.fields.str("businessid").equals(s.id())) {
            throw new Fail("订单不存在！");
        }
        return o;
    }

    private static Rec courier(Backend b, Form f) throws Fail {
        Rec c = b.store.couriers.get(b.user(f).get("userid"));
        if (c == null) {
            throw new Fail("您还不是配送员！");
        }
        if (!c.str("status").equals("1")) {
            throw new Fail("您的配送员申请正在审核中！");
        }
        return c;
    }

    /** Order_Info: the order with shop name and photo, courier and items. */
    private static Map<String, Object> info(Store st, Order o) {
        Shop s = st.shops.get(o.fields.str("businessid"));
        Rec c = st.couriers.get(o.courierId);
        Map<String, Object> m = pick(o.fields, ORDER_KEYS);
        m.put("businessname", s.fields.str("store_name"));
        m.put("businessphoto", s.fields.str("photo"));
        m.put("couriername", c == null ? "" : c.str("name"));
        m.put("couriertel", c == null ? "" : c.str("tel"));
        List<Object> items = new ArrayList<>();
        for (Rec it : o.items) {
            items.add(pick(it, ITEM_KEYS));
        }
        m.put("item", items);
        return m;
    }

    /** An order as list screens read it: one row per goods line, each repeating the order and shop fields. */
    private static List<Object> rows(Store st, Order o) {
        Map<String, Object> head = info(st, o);
        head.remove("item");
        Shop s = st.shops.get(o.fields.str("businessid"));
        Rec c = st.couriers.get(o.courierId);
        head.put("count", o.fields.str("count"));
        head.put("demo", o.fields.str("demo"));
        head.put("courier", c == null ? "" : c.str("name"));
        head.put("store_name", s.fields.str("store_name"));
        head.put("store_photo", s.fields.str("photo"));
        head.put("business_city", s.fields.str("city"));
        head.put("business_address", s.fields.str("address"));
        head.put("business_tel", s.fields.str("tel"));
        head.put("order_is_complete", o.fields.str("ordertype").equals("8") ? "No" : "Yes");
        List<Object> rows = new ArrayList<>();
        for (Rec it : o.items) {
            Map<String, Object> r = new java.util.LinkedHashMap<>(head);
            r.putAll(pick(it, ITEM_KEYS));
            rows.add(r);
        }
        return rows;
    }
}
