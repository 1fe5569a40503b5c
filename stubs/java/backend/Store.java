package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory state of the backend stand-in. Records whose wire shape is their stored shape are kept
 * as Rec (JSON key -> text); the rest are small classes.
 */
class Store {

    /** A record of text fields under their JSON names; a missing field reads as "". */
    static class Rec extends LinkedHashMap<String, String> {
        String str(String key) {
            String v = get(key);
            return v == null ? "" : v;
        }
    }

    static class Code {
        String code;
        long expires;
    }

    static class Shop {
        final Rec fields = new Rec();             // business_id, store_name, business_status, offers ...
        BigDecimal balance = BigDecimal.ZERO;     // merchant income not yet withdrawn
        final Map<LocalDate, Integer> views = new HashMap<>();
        final List<Rec> ledger = new ArrayList<>();  // remark, money ("+12.00"/"-50.00"), addtime

        String id() {
            return fields.str("business_id");
        }
    }

    static class Goods {
        final Rec fields = new Rec();             // id, business_id, classid, name, price, stock, unit, content, pic, status
    }

    static class Order {
        final Rec fields = new Rec();             // orderno, userid, businessid, address snapshot, fees, ordertype ...
        final List<Rec> items = new ArrayList<>();  // pid, pname, pprice, pnum, pic, location
        String courierId = "";
        boolean evaluated;
    }

    static class Payment {
        String orderno;
        String channel;
        long totalFee;                            // cents
        boolean paid;
        boolean refunded;
    }

    static class Post {
        final Rec fields = new Rec();             // comments_id, sentid, content, addtime
        final List<String> pics = new ArrayList<>();
    }

    final Map<String, Rec> users = new LinkedHashMap<>();       // by userid; Rec holds password (md5) too
    final Map<String, Code> codes = new HashMap<>();            // by purpose + ":" + mobile
    final Set<String> verified = new LinkedHashSet<>();         // mobiles that passed registration step 2
    final Map<String, Shop> shops = new LinkedHashMap<>();      // by business_id (= owner userid)
    final Map<String, Rec> categories = new LinkedHashMap<>();  // by term_id
    final Map<String, Goods> goods = new LinkedHashMap<>();     // by id
    final Map<String, Rec> addresses = new LinkedHashMap<>();   // by id
    final Map<String, Order> orders = new LinkedHashMap<>();    // by orderno
    final Map<String, Payment> payments = new HashMap<>();      // by orderno
    final List<Rec> reviews = new ArrayList<>();
    final Map<String, Rec> couriers = new LinkedHashMap<>();    // by userid
    final List<Rec> withdrawals = new ArrayList<>();
    final List<Rec> helpPosts = new ArrayList<>();
    final List<Rec> donations = new ArrayList<>();
    final Map<String, Post> posts = new LinkedHashMap<>();      // by comments_id
    private final Map<String, Integer> ids = new HashMap<>();

    /** Next id of a kind, as text. */
    String nextId(String kind) {
        int id = ids.merge(kind, 1, Integer::sum);
        return String.valueOf(kind.equals("user") ? 10000 + id : id);
    }

    Rec userByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        for (Rec u : users.values()) {
            if (mobile.equals(u.get("mobile"))) {
                return u;
            }
        }
        return null;
    }
}
