/*
 * Route handlers in this stub serve the Business and Product modules: shop applications, settings,
 * balance and withdrawals, card and phone binding, categories, goods, and the customer shop
 * search. Shops are stored under their owner's user id. Their "business_status" field is 2 while
 * in review, 1 when open and 6 when resting, and approve() moves a shop from 2 to 1. Sales figures
 * count orders whose status is in SOLD and whose posttime falls in the last 30 days. search()
 * filters and sorts the shops, pages them, and then lists the categories of the shops on that
 * page.
 */
package backend;

import backend.Backend.Fail;
import backend.Backend.Form;
import backend.Backend.Reply;
import backend.Store.Goods;
import backend.Store.Rec;
import backend.Store.Shop;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.amount;
import static backend.Backend.money;
import static backend.Backend.page;
import static backend.Backend.pick;
import static backend.Backend.row;

/** Backend stand-in, modules Business and Product: shops, their offers, accounts, categories, goods. */
final class Shops {

    static final String[] INFO = {"store_name", "business_status", "tel", "address", "corporate_name",
            "qualifications_type", "store_type", "business_scope", "city"};
    static final String[] DISCOUNT = {"cash_end", "cash_start", "distribution", "fee", "new_end", "new_start",
            "opening_start", "opening_stop", "pay_end", "pay_start"};
    static final String[] OFFERS = {"pay_start", "pay_end", "cash_start", "cash_end", "distribution", "fee"};
    /** Order statuses of paid, not cancelled orders (counted as sales). */
    static final String SOLD = "234789";

    private Shops() {
    }

    static void register(Backend b) {
        Store st = b.store;

        // ---- Business ----
        b.route("Business", "search", f -> search(b, f));
        b.route("Business", "index", f -> {
            Shop s = ownShop(b, f);
            Map<String, Object> discount = pick(s.fields, DISCOUNT);
            discount.put("support_payway", s.fields.str("support_payway"));
            return row("info", pick(s.fields, INFO), "discount", discount, "photo", pick(s.fields, "photo", "qualifications"));
        });
        b.route("Business", "update", f -> {
            Shop s = ownShop(b, f);
            for (String k : new String[]{"city", "address", "store_name", "corporate_name", "tel", "jingdu", "weidu"}) {
                if (f.get(k) != null) {
                    s.fields.put(k, f.get(k));
                }
            }
            for (String k : new String[]{"store_type", "business_scope", "qualifications_type"}) {
                if (f.get(k) != null && !f.get(k).equals("0")) {
                    s.fields.put(k, f.get(k));
                }
            }
            // The offer fields are always sent; an emptied field removes the offer.
            for (String k : OFFERS) {
                if (f.map.containsKey(k)) {
                    if (f.get(k) != null && (amount(f.get(k)) == null || amount(f.get(k)).signum() < 0)) {
                        throw new Fail("请输入正确的金额！");
                    }
                    s.fields.put(k, f.str(k));
                }
            }
            for (String k : new String[]{"photo", "qualifications"}) {
                if (f.get(k) != null) {
                    s.fields.put(k, b.saveImage(f.get(k)));
                }
            }
            List<String> payway = f.list("support_payway", true);
            if (!payway.isEmpty()) {
                payway.sort(null);
                s.fields.put("support_payway", String.join(",", new java.util.LinkedHashSet<>(payway)));
            }
            return null;
        });
        b.route("Business", "add", f -> {
            Rec u = b.user(f);
            Shop old = st.shops.get(u.get("userid"));
            if (old != null) {
                throw new Fail(old.fields.str("business_status").equals("2") ? "您的开店申请正在审核中！" : "您已经开过店了！");
            }
            Shop s = new Shop();
            s.fields.put("business_id", u.get("userid"));
            s.fields.put("store_name", f.need("store_name", "请输入店铺名称！"));
            s.fields.put("tel", f.need("tel", "请输入联系电话！"));
            s.fields.put("jingdu", f.need("jingdu", "请选择店铺地址！"));
            s.fields.put("weidu", f.need("weidu", "请选择店铺地址！"));
            for (String k : new String[]{"city", "address", "corporate_name"}) {
                s.fields.put(k, f.str(k));
            }
            for (String k : new String[]{"store_type", "business_scope", "qualifications_type"}) {
                s.fields.put(k, f.str(k).equals("0") ? "" : f.str(k));
            }
            s.fields.put("photo", f.get("photo") == null ? "" : b.saveImage(f.get("photo")));
            s.fields.put("qualifications", f.get("qualifications") == null ? "" : b.saveImage(f.get("qualifications")));
            s.fields.put("business_status", "2");
            s.fields.put("support_payway", "1");
            s.fields.put("distribution", "0");
            s.fields.put("fee", "0");
            s.fields.put("opening_start", b.content.getAsJsonArray("opening_hours").get(0).getAsString());
            s.fields.put("opening_stop", b.content.getAsJsonArray("opening_hours").get(1).getAsString());
            st.shops.put(s.id(), s);
            u.put("business_status", "2");
            return null;
        });
        b.route("Business", "closeshop", f -> {
            Shop s = ownShop(b, f);
            String status = s.fields.str("business_status");
            if (!status.equals("1") && !status.equals("6")) {
                throw new Fail("店铺正在审核中！");
            }
            String type = f.str("type");
            if (!type.equals("1") && !type.equals("2")) {
                throw new Fail("请选择营业状态！");
            }
            s.fields.put("business_status", type.equals("1") ? "1" : "6");
            st.users.get(s.id()).put("business_status", s.fields.str("business_status"));
            return null;
        });
        b.route("Business", "getcount", f -> {
            Shop s = ownShop(b, f);
            int total = 0, orders = 0, zan = 0, evals = 0;
            BigDecimal sum = BigDecimal.ZERO;
            Set<String> members = new HashSet<>();
            for (int n : s.views.values()) {
                total += n;
            }
            for (Store.Order o : st.orders.values()) {
                if (o.fields.str("businessid").equals(s.id())) {
                    if (SOLD.contains(o.fields.str("ordertype"))) {
                        members.add(o.fields.str("userid"));
                    }
                    if (o.fields.str("ordertype").equals("7")) {
                        orders++;
                        sum = sum.add(new BigDecimal(o.fields.str("ordersum")));
                    }
                }
            }
            for (Rec r : st.reviews) {
                if (r.str("business_id").equals(s.id())) {
                    evals++;
                    zan += r.str("is_zan").equals("1") ? 1 : 0;
                }
            }
            return row("store_name", s.fields.str("store_name"),
                    "yesterday_count", "" + s.views.getOrDefault(LocalDate.now().minusDays(1), 0),
                    "money", money(sum), "order_count", "" + orders, "zan_count", "" + zan, "eval_count", "" + evals,
                    "member_count", members.size(), "total_count", "" + total);
        });
        b.route("Business", "getincome", f -> money(ownShop(b, f).balance));
        b.route("Business", "withdraw", f -> {
            Shop s = ownShop(b, f);
            String bank = f.need("bank", "请输入开户银行！");
            String name = f.need("cardname", "请输入持卡人姓名！");
            String cardno = f.need("cardno", "请输入银行卡号！");
            BigDecimal m = amount(f.get("money"));
            if (m == null || m.signum() <= 0 || m.scale() > 2) {
                throw new Fail("请输入正确的提现金额！");
            }
            if (m.compareTo(s.balance) > 0) {
                throw new Fail("提现金额不能大于可提现金额！");
            }
            s.balance = s.balance.subtract(m);
            Rec w = new Rec();
            w.put("business_id", s.id());
            w.put("bank", bank);
            w.put("cardname", name);
            w.put("cardno", cardno);
            w.put("money", money(m));
            w.put("addtime", Backend.now());
            w.put("state", "0");
            st.withdrawals.add(w);
            ledger(s, "提现至" + bank + "(" + cardno.substring(Math.max(0, cardno.length() - 4)) + ")", m.negate());
            return null;
        });
        b.route("Business", "getaccountdetail", f -> {
            Shop s = ownShop(b, f);
            List<Rec> rows = new ArrayList<>(s.ledger);
            java.util.Collections.reverse(rows);
            return page(rows, f, r -> pick(r, "remark", "money", "addtime"));
        });
        b.route("Business", "bangcardone", f -> {
            Rec u = b.user(f);
            if (u.str("mobile").isEmpty()) {
                throw new Fail("请先绑定手机号！");
            }
            b.sendCode("card", u.get("mobile"));
            return null;
        });
        b.route("Business", "bangcardtow", f -> {
            Rec u = b.user(f);
            String truename = f.need("truename", "请输入真实姓名！");
            String cardid = f.need("cardid", "请输入身份证号！");
            String bankid = f.need("bankid", "请输入银行卡号！");
            b.checkCode("card", u.str("mobile"), f.get("code"));
            u.put("truename", truename);
            u.put("cardid", cardid);
            u.put("bankid", bankid);
            return null;
        });
        b.route("Business", "bingphoneone", f -> {
            Rec u = b.user(f);
            String mobile = Backend.mobile(f);
            Rec other = st.userByMobile(mobile);
            if (other != null && other != u) {
                throw new Fail("该手机号已被其他账号绑定！");
            }
            b.sendCode("bind:" + u.get("userid"), mobile);
            return null;
        });
        b.route("Business", "bingphonetwo", f -> {
            Rec u = b.user(f);
            String mobile = Backend.mobile(f);
            b.checkCode("bind:" + u.get("userid"), mobile, f.get("code"));
            Rec other = st.userByMobile(mobile);
            if (other != null && other != u) {
                throw new Fail("该手机号已被其他账号绑定！");
            }
            u.put("mobile", mobile);
            return null;
        });

        // ---- Product ----
        b.route("Product", "businessinfo", f -> {
            Shop s = openShop(st, f.get("business_id"));
            s.views.merge(LocalDate.now(), 1, Integer::sum);
            return row("discount", pick(s.fields, DISCOUNT), "info", pick(s.fields, INFO),
                    "photo", pick(s.fields, "qualifications", "photo"));
        });
        b.route("Product", "businessgoods", f -> {
            Shop s = openShop(st, f.get("business_id"));
            List<Object> cats = new ArrayList<>();
            for (Rec c : categories(st, s.id())) {
                cats.add(pick(c, "name", "term_id"));
            }
            List<Goods> list = new ArrayList<>();
            for (Goods g : st.goods.values()) {
                if (g.fields.str("business_id").equals(s.id()) && g.fields.str("status").equals("1")
                        && (f.get("classid") == null || g.fields.str("classid").equals(f.get("classid")))) {
                    list.add(g);
                }
            }
            Reply goods = page(list, f, g -> row("id", g.fields.str("id"), "name", g.fields.str("name"),
                    "price", new BigDecimal(g.fields.str("price")), "pic", g.fields.str("pic"), "unit", g.fields.str("unit"),
                    "zancount", "" + zancount(st, g), "ordercount", "" + sold(st, s.id(), g.fields.str("id"))));
            return new Reply(row("category_list", cats, "goods_list", goods.data), goods.count);
        });
        b.route("Product", "category", f -> {
            Shop s = ownShop(b, f);
            List<Object> rows = new ArrayList<>();
            for (Rec c : categories(st, s.id())) {
                int n = 0;
                for (Goods g : st.goods.values()) {
                    n += g.fields.str("classid").equals(c.get("term_id")) ? 1 : 0;
                }
                Map<String, Object> m = pick(c, "term_id", "name");
                m.put("goods_count", "" + n);
                rows.add(m);
            }
            return rows;
        });
        b.route("Product", "add_category", f -> {
            Shop s = ownShop(b, f);
            Rec c = new Rec();
            c.put("term_id", st.nextId("term"));
            c.put("business_id", s.id());
            c.put("parentid", f.get("parentid") == null ? "0" : f.get("parentid"));
            c.put("name", className(st, s, f, null));
            st.categories.put(c.get("term_id"), c);
            return null;
        });
        b.route("Product", "edit_category", f -> {
            Shop s = ownShop(b, f);
            Rec c = ownCategory(st, s, f.get("id"));
            c.put("name", className(st, s, f, c));
            return null;
        });
        b.route("Product", "del_category", f -> {
            Shop s = ownShop(b, f);
            Rec c = ownCategory(st, s, f.get("id"));
            for (Goods g : st.goods.values()) {
                if (g.fields.str("classid").equals(c.get("term_id"))) {
                    throw new Fail("该分类下还有商品，不能删除！");
                }
            }
            st.categories.remove(c.get("term_id"));
            return null;
        });
        b.route("Product", "index", f -> {
            Shop s = ownShop(b, f);
            List<Goods> list = new ArrayList<>();
            for (Goods g : st.goods.values()) {
                if (g.fields.str("business_id").equals(s.id())
                        && (f.get("status") == null || g.fields.str("status").equals(f.get("status")))) {
                    list.add(0, g);
                }
            }
            return page(list, f, g -> {
                Map<String, Object> m = pick(g.fields, "id", "name", "unit", "content", "price", "stock", "classid",
                        "pic", "status");
                Rec c = st.categories.get(g.fields.str("classid"));
                m.put("term", c == null ? "" : c.str("name"));
                m.put("ordercount", "" + sold(st, s.id(), g.fields.str("id")));
                m.put("zancount", "" + zancount(st, g));
                return m;
            });
        });
        b.route("Product", "add", f -> {
            Shop s = ownShop(b, f);
            Goods g = new Goods();
            fillGoods(b, s, g, f);
            g.fields.put("id", st.nextId("goods"));
            g.fields.put("business_id", s.id());
            g.fields.put("status", "1");
            g.fields.put("addtime", Backend.now());
            st.goods.put(g.fields.get("id"), g);
            return row("id", g.fields.get("id"));
        });
        b.route("Product", "edit", f -> {
            Shop s = ownShop(b, f);
            fillGoods(b, s, ownGoods(st, s, f.get("id")), f);
            return null;
        });
        // Put on sale (status 1) or take off sale (status 2).
        b.route("Product", "status", f -> {
            Shop s = ownShop(b, f);
            Goods g = ownGoods(st, s, f.get("id"));
            String status = f.str("status");
            if (!status.equals("1") && !status.equals("2")) {
                throw new Fail("请选择商品状态！");
            }
            g.fields.put("status", status);
            return null;
        });
        b.route("Product", "del", f -> {
            Shop s = ownShop(b, f);
            st.goods.remove(ownGoods(st, s, f.get("id")).fields.get("id"));
            return null;
        });
    }

    /** The operator approves a shop in review: it opens and its owner becomes a merchant. */
    static boolean approve(Backend b, String userid) {
        Shop s = b.store.shops.get(userid);
        if (s == null || !s.fields.str("business_status").equals("2")) {
            return false;
        }
        s.fields.put("business_status", "1");
        Rec u = b.store.users.get(userid);
        u.put("business_status", "1");
        u.put("user_type", "1");
        return true;
    }

    /** The merchant's own shop (business_id = userid). */
    static Shop ownShop(Backend b, Form f) throws Fail {
        Shop s = b.store.shops.get(b.user(f).get("userid"));
        if (s == null) {
            throw new Fail("您还没有开店！");
        }
        return s;
    }

    /** A shop customers may see: approved, open or resting. */
    static Shop openShop(Store st, String id) throws Fail {
        Shop s = id == null ? null : st.shops.get(id);
        if (s == null) {
            throw new Fail("店铺不存在！");
        }
        if (s.fields.str("business_status").equals("2")) {
            throw new Fail("店铺正在审核中！");
        }
        return s;
    }

    static void ledger(Shop s, String remark, BigDecimal amount) {
        Rec r = new Rec();
        r.put("remark", remark);
        r.put("money", (amount.signum() >= 0 ? "+" : "-") + money(amount.abs()));
        r.put("addtime", Backend.now());
        s.ledger.add(r);
    }

    static List<Rec> categories(Store st, String shopId) {
        List<Rec> list = new ArrayList<>();
        for (Rec c : st.categories.values()) {
            if (c.str("business_id").equals(shopId)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Units of a goods (or of the whole shop when pid is null) sold in the last 30 days. */
    static int sold(Store st, String shopId, String pid) {
        String since = LocalDateTime.now().minusDays(30).format(Backend.TIME);
        int n = 0;
        for (Store.Order o : st.orders.values()) {
            if (o.fields.str("businessid").equals(shopId) && SOLD.contains(o.fields.str("ordertype"))
                    && o.fields.str("posttime").compareTo(since) >= 0) {
                for (Rec it : o.items) {
                    if (pid == null || it.str("pid").equals(pid)) {
                        n += Integer.parseInt(it.str("pnum"));
                    }
                }
            }
        }
        return n;
    }

    /** Reviews that liked an order containing this goods. */
    static int zancount(Store st, Goods g) {
        int n = 0;
        for (Rec r : st.reviews) {
            Store.Order o = st.orders.get(r.str("orderno"));
            if (r.str("is_zan").equals("1") && o != null) {
                for (Rec it : o.items) {
                    if (it.str("pid").equals(g.fields.str("id"))) {
                        n++;
                        break;
                    }
                }
            }
        }
        return n;
    }

    private static String className(Store st, Shop s, Form f, Rec self) throws Fail {
        String name = f.need("classname", "请输入分类名称！");
        if (name.length() > 20) {
            throw new Fail("分类名称不能超过20个字！");
        }
        for (Rec c : categories(st, s.id())) {
            if (c != self && c.str("name").equals(name)) {
                throw new Fail("该分类已存在！");
            }
        }
        return name;
    }

    private static Rec ownCategory(Store st, Shop s, String id) throws Fail {
        Rec c = id == null ? null : st.categories.get(id);
        if (c == null || !c.str("business_id").equals(s.id())) {
            throw new Fail("分类不存在！");
        }
        return c;
    }

    private static Goods ownGoods(Store st, Shop s, String id) throws Fail {
        Goods g = id == null ? null : st.goods.get(id);
        if (g == null || !g.fields.str("business_id").equals(s.id())) {
            throw new Fail("商品不存在！");
        }
        return g;
    }

    private static void fillGoods(Backend b, Shop s, Goods g, Form f) throws Fail {
        ownCategory(b.store, s, f.get("classid") == null ? null : f.get("classid"));
        String name = f.need("name", "请输入商品名称！");
        BigDecimal price = amount(f.get("price"));
        if (price == null || price.signum() < 0) {
            throw new Fail("请输入正确的价格！");
        }
        String stock = f.str("stock");
        if (!stock.isEmpty() && !stock.matches("\\d+")) {
            throw new Fail("请输入正确的库存！");
        }
        g.fields.put("classid", f.get("classid"));
        g.fields.put("name", name);
        g.fields.put("price", money(price));
        g.fields.put("stock", stock);
        g.fields.put("unit", f.str("unit"));
        g.fields.put("content", f.str("content"));
        if (f.get("pic") != null) {
            g.fields.put("pic", b.saveImage(f.get("pic")));
        } else if (!g.fields.containsKey("pic")) {
            g.fields.put("pic", "");
        }
    }

    // ---- Business&a=search ----

    private static Reply search(Backend b, Form f) {
        Store st = b.store;
        BigDecimal lng = amount(f.get("jingdu")), lat = amount(f.get("weidu"));
        String kw = f.get("keyword"), type = f.get("type"), tea = f.get("tea");
        String search = f.str("search"), price = f.str("price"), order = f.str("order");
        List<Shop> list = new ArrayList<>();
        for (Shop s : st.shops.values()) {
            String status = s.fields.str("business_status");
            if (!status.equals("1") && !status.equals("6")) {
                continue;
            }
            List<String> scope = Arrays.asList(s.fields.str("business_scope").split(","));
            if (kw != null && !matches(st, s, kw) || type != null && !scope.contains(type)
                    || tea != null && !scope.contains("6")) {
                continue;
            }
            boolean hasNew = offer(s, "new_start", "new_end"), hasPay = offer(s, "pay_start", "pay_end"),
                    hasCash = offer(s, "cash_start", "cash_end");
            BigDecimal fee = amount(s.fields.str("fee"));
            if (search.equals("1") && !hasNew || (search.equals("2") || search.equals("4")) && !hasPay && !hasCash
                    || search.equals("3") && fee != null && fee.signum() > 0) {
                continue;
            }
            if (!price.isEmpty() && !priceBand(st, s, price)) {
                continue;
            }
            list.add(s);
        }
        Comparator<Shop> open = Comparator.comparing(s -> s.fields.str("business_status").equals("1") ? 0 : 1);
        Comparator<Shop> near = Comparator.comparingDouble(s -> distance(s, lng, lat));
        Comparator<Shop> sales = Comparator.comparingInt(s -> -sold(st, s.id(), null));
        if (order.equals("2") || "1".equals(tea)) {
            list.sort(sales);
        } else if (order.equals("3")) {
            list.sort(near);
        } else if (order.equals("4")) {
            list.sort(Comparator.comparing(s -> amount(s.fields.str("distribution")) == null
                    ? BigDecimal.ZERO : amount(s.fields.str("distribution"))));
        } else if (search.equals("4")) {
            list.sort(Comparator.comparing(Shops::bestOffer).reversed());
        } else {
            list.sort(open.thenComparing(near));
        }
        Reply shops = page(list, f, s -> {
            Map<String, Object> m = pick(s.fields, "address", "photo", "business_id", "store_name", "qualifications",
                    "business_status", "city", "support_payway", "opening_start", "opening_stop", "fee",
                    "distribution", "new_start", "new_end", "cash_start", "cash_end", "pay_start", "pay_end");
            m.put("buy_count", "" + sold(st, s.id(), null));
            m.put("jilu", Math.round(distance(s, lng, lat) * 100) / 100.0);
            return m;
        });
        List<Object> cats = new ArrayList<>();
        for (Object o : (List<?>) shops.data) {
            String id = (String) ((Map<?, ?>) o).get("business_id");
            for (Rec c : categories(st, id)) {
                int n = 0;
                for (Goods g : st.goods.values()) {
                    n += g.fields.str("classid").equals(c.get("term_id")) && g.fields.str("status").equals("1") ? 1 : 0;
                }
                cats.add(row("business_id", id, "goods_count", "" + n, "name", c.str("name"), "term_id", c.str("term_id")));
            }
        }
        return new Reply(row("store_category", cats, "store_list", shops.data), shops.count);
    }

    private static boolean offer(Shop s, String start, String end) {
        return !s.fields.str(start).isEmpty() && !s.fields.str(end).isEmpty();
    }

    private static BigDecimal bestOffer(Shop s) {
        BigDecimal best = BigDecimal.ZERO;
        for (String k : new String[]{"pay_end", "cash_end"}) {
            BigDecimal v = amount(s.fields.str(k));
            if (v != null && v.compareTo(best) > 0) {
                best = v;
            }
        }
        return best;
    }

    private static boolean matches(Store st, Shop s, String kw) {
        if (s.fields.str("store_name").contains(kw)) {
            return true;
        }
        for (Goods g : st.goods.values()) {
            if (g.fields.str("business_id").equals(s.id()) && g.fields.str("status").equals("1") && g.fields.str("name").contains(kw)) {
                return true;
            }
        }
        for (Rec c : categories(st, s.id())) {
            if (c.str("name").contains(kw)) {
                return true;
            }
        }
        return false;
    }

    /** Price band 1..5 (below 50, 50-100, 100-200, 200-300, 300 and more) of the average goods price. */
    private static boolean priceBand(Store st, Shop s, String band) {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (Goods g : st.goods.values()) {
            if (g.fields.str("business_id").equals(s.id()) && g.fields.str("status").equals("1")) {
                sum = sum.add(new BigDecimal(g.fields.str("price")));
                n++;
            }
        }
        if (n == 0) {
            return false;
        }
        double avg = sum.doubleValue() / n;
        double[] lo = {0, 0, 50, 100, 200, 300};
        double[] hi = {0, 50, 100, 200, 300, Double.MAX_VALUE};
        int i = "12345".contains(band) && band.length() == 1 ? Integer.parseInt(band) : 0;
        return i == 0 || avg >= lo[i] && avg < hi[i];
    }

    /** Great-circle distance in km; 0 when either place is unknown. */
    static double distance(Shop s, BigDecimal lng, BigDecimal lat) {
        BigDecimal slng = amount(s.fields.str("jingdu")), slat = amount(s.fields.str("weidu"));
        if (lng == null || lat == null || slng == null || slat == null) {
            return 0;
        }
        double p1 = Math.toRadians(lat.doubleValue()), p2 = Math.toRadians(slat.doubleValue());
        double dp = p2 - p1, dl = Math.toRadians(slng.doubleValue() - lng.doubleValue());
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
