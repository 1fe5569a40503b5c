/*
 * Registers handlers on the Backend. Help entries, donations and community posts are kept in the
 * Store; slides, news, hot words and class lists are read from the content JSON. Convenience
 * entries are listed newest first and paged through Backend.page. Posted pictures are first
 * written with saveImage; help entries keep the paths comma-joined, while posts keep them as a
 * list. Push send only prints its message.
 */
package backend;

import backend.Backend.Fail;
import backend.Backend.Form;
import backend.Backend.Reply;
import backend.Store.Post;
import backend.Store.Rec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.Backend.page;
import static backend.Backend.pick;
import static backend.Backend.row;

/**
 * Backend stand-in, modules Help, Helpcenter, Donations, Slide, News, Push and Comments: operator
 * content from content.json, help requests, donations, pushes and community posts.
 */
final class Community {

    private Community() {
    }

    static void register(Backend b) {
        Store st = b.store;
        JsonObject content = b.content;

        // ---- Help ----
        b.route("Help", "classlist", f -> classes(b, f.str("type")));
        // Seek help (type 1) or volunteer for a project (type 2).
        b.route("Help", "add", f -> {
            String type = f.str("type");
            if (!type.equals("1") && !type.equals("2")) {
                throw new Fail("请选择申请类型！");
            }
            Rec h = helpPost(b, f, type, type.equals("2") ? "help" : null, "请选择活动项目！");
            for (String k : new String[]{"email", "address"}) {
                h.put(k, f.str(k));
            }
            return null;
        });
        // Publish a convenience-service entry (listed by convenience_list).
        b.route("Help", "convenience_add", f -> {
            helpPost(b, f, "3", "convenience", "请选择服务类别！");
            return null;
        });
        b.route("Help", "convenience_list", f -> {
            List<Rec> list = new ArrayList<>();
            for (Rec h : st.helpPosts) {
                if (h.str("type").equals("3") && (f.get("classid") == null || h.str("classid").equals(f.get("classid")))) {
                    list.add(0, h);
                }
            }
            return page(list, f, h -> {
                Map<String, Object> m = pick(h, "id", "tel", "message", "addtime", "classname", "classid", "userid", "name");
                m.put("pic", pics(h.str("pics"), ""));
                return m;
            });
        });
        b.route("Help", "convenience_info", f -> {
            for (Rec h : st.helpPosts) {
                if (h.str("type").equals("3") && h.str("id").equals(f.str("helpid"))) {
                    Map<String, Object> m = pick(h, "tel", "message", "addtime", "classname", "classid", "name");
                    m.put("pic", pics(h.str("pics"), ""));
                    return m;
                }
            }
            throw new Fail("信息不存在！");
        });

        // ---- Helpcenter ----
        b.route("Helpcenter", "hot", f -> {
            List<String> words = new ArrayList<>();
            for (JsonElement e : content.getAsJsonArray("hot")) {
                words.add(e.getAsString());
            }
            return page(words, f, w -> row("link_name", w));
        });

        // ---- Donations ----
        b.route("Donations", "classlist", f -> classes(b, "donations"));
        b.route("Donations", "add", f -> {
            Rec u = b.user(f);
            if (className(b, "donations", f.get("classid")) == null) {
                throw new Fail("请选择捐款项目！");
            }
            String name = f.need("name", "请输入姓名！");
            BigDecimal money = Backend.amount(f.get("money"));
            if (money == null || money.signum() <= 0 || money.scale() > 2) {
                throw new Fail("请输入正确的捐款金额！");
            }
            Rec d = new Rec();
            d.put("id", st.nextId("donation"));
            d.put("userid", u.get("userid"));
            d.put("classid", f.get("classid"));
            d.put("payway", "1".equals(f.get("payway")) ? "1" : "2");
            d.put("money", Backend.money(money));
            d.put("is_open", "0".equals(f.get("is_open")) ? "0" : "1");
            d.put("user_type", "2".equals(f.get("user_type")) ? "2" : "1");
            d.put("name", name);
            for (String k : new String[]{"tel", "email", "address", "message"}) {
                d.put(k, f.str(k));
            }
            d.put("addtime", Backend.now());
            st.donations.add(d);
            return null;
        });

        // ---- Slide / News ----
        b.route("Slide", "index", f -> {
            List<Object> rows = new ArrayList<>();
            String type = f.get("type") == null ? "1" : f.get("type");
            for (JsonElement e : content.getAsJsonArray("slides")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("slide_cid").getAsString().equals(type)) {
                    rows.add(fields(s, "slide_name", "slide_url", "slide_pic"));
                }
            }
            return new Reply(rows, rows.size());
        });
        b.route("Slide", "home", f -> {
            List<Object> rows = new ArrayList<>();
            for (JsonElement e : content.getAsJsonArray("home")) {
                rows.add(fields(e.getAsJsonObject(), "slide_cid", "slide_name", "slide_url", "slide_pic"));
            }
            return rows;
        });
        b.route("News", "topindex", f -> {
            List<Object> rows = new ArrayList<>();
            for (JsonElement e : content.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                if (n.has("top") && n.get("top").getAsBoolean()) {
                    rows.add(fields(n, "createtime", "news_content", "news_pic", "news_id", "news_title", "name"));
                }
            }
            return new Reply(rows, rows.size());
        });
        b.route("News", "info", f -> {
            for (JsonElement e : content.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("news_id").getAsString().equals(f.str("newsid"))) {
                    return fields(n, "news_content", "createtime", "news_pic", "news_title", "name");
                }
            }
            throw new Fail("资讯不存在！");
        });

        // ---- Push: stands in for the push service; the alert is written to the log ----
        b.route("Push", "send", f -> {
            String message = f.need("message", "推送内容不能为空！");
            if (f.get("tag") == null && f.get("alias") == null) {
                throw new Fail("请指定推送对象！");
            }
            System.out.println("[push] " + (f.get("tag") != null ? "tag " + f.get("tag") : "alias " + f.get("alias"))
                    + ": " + message);
            return null;
        });

        // ---- Comments (community posts) ----
        b.route("Comments", "index", f -> {
            List<Post> list = new ArrayList<>(st.posts.values());
            java.util.Collections.reverse(list);
            return page(list, f, p -> {
                Map<String, Object> m = author(st, p.fields.str("sentid"));
                m.put("comments_id", p.fields.str("comments_id"));
                m.put("addtime", p.fields.str("addtime"));
                m.put("content", p.fields.str("content"));
                m.put("pic", pics(String.join(",", p.pics), new ArrayList<>()));
                m.put("zancount", "0");     // the app has no like or reply action
                m.put("replycount", "0");
                m.put("sentid", p.fields.str("sentid"));
                return m;
            });
        });
        b.route("Comments", "add", f -> {
            Rec u = b.user(f);
            List<String> pics = new ArrayList<>();
            for (String s : f.list("pic", false)) {
                pics.add(b.saveImage(s));
            }
            if (f.get("content") == null && pics.isEmpty()) {
                throw new Fail("请输入内容！");
            }
            Post p = new Post();
            p.fields.put("comments_id", st.nextId("post"));
            p.fields.put("sentid", u.get("userid"));
            p.fields.put("content", f.str("content"));
            p.fields.put("addtime", Backend.now());
            p.pics.addAll(pics);
            st.posts.put(p.fields.get("comments_id"), p);
            return row("comments_id", p.fields.get("comments_id"));
        });
    }

    private static Rec helpPost(Backend b, Form f, String type, String classKind, String noClass) throws Fail {
        Rec u = b.user(f);
        Rec h = new Rec();
        if (classKind != null) {
            String name = className(b, classKind, f.get("classid"));
            if (name == null) {
                throw new Fail(noClass);
            }
            h.put("classid", f.get("classid"));
            h.put("classname", name);
        }
        h.put("name", f.need("name", "请输入姓名！"));
        h.put("tel", f.need("tel", "请输入联系电话！"));
        h.put("message", f.str("message"));
        List<String> pics = new ArrayList<>();
        for (String p : f.list("pic", false)) {
            pics.add(b.saveImage(p));
        }
        h.put("pics", String.join(",", pics));
        h.put("id", b.store.nextId("help"));
        h.put("userid", u.get("userid"));
        h.put("type", type);
        h.put("addtime", Backend.now());
        b.store.helpPosts.add(h);
        return h;
    }

    private static Map<String, Object> author(Store st, String userid) {
        Rec u = st.users.get(userid);
        return row("avatar", u == null ? "" : u.str("avatar"), "username", u == null ? "" : Orders.displayName(u),
                "nikename", u == null ? "" : u.str("nikename"));
    }

    /** Picture paths as [[path], ...], or none when there are no pictures. */
    private static Object pics(String csv, Object none) {
        if (csv.isEmpty()) {
            return none;
        }
        List<Object> out = new ArrayList<>();
        for (String p : csv.split(",")) {
            out.add(Arrays.asList(p));
        }
        return out;
    }

    private static Object classes(Backend b, String kind) throws Fail {
        JsonArray list = b.content.getAsJsonObject("classes").getAsJsonArray(kind);
        if (list == null) {
            throw new Fail("分类不存在！");
        }
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : list) {
            rows.add(fields(e.getAsJsonObject(), "name", "term_id"));
        }
        return rows;
    }

    private static String className(Backend b, String kind, String id) {
        for (JsonElement e : b.content.getAsJsonObject("classes").getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("term_id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    private static Map<String, Object> fields(JsonObject o, String... keys) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "");
        }
        return m;
    }
}
