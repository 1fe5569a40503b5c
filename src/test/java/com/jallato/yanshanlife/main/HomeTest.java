/*
 * Covers the home tab and the shop-browsing screens reached from it: banner, tiles, headlines,
 * countdown and category grid, location, shop lists with paging, sort, filter and keyword search,
 * hot-word search, news articles and the shop page with goods, reviews and info. Test data is
 * first created on the backend through the shared shop, goods and order helpers, then each screen
 * is built from the intent the previous one started, as a user would reach it. Several assertions
 * reach into third-party view trees by child index, so a layout change in those widgets breaks
 * them.
 */
package com.jallato.yanshanlife.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jallato.yanshanlife.AppTest;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.main.activity.ConServiceActivity;
import com.jallato.yanshanlife.main.activity.MainActivity;
import com.jallato.yanshanlife.main.activity.NewsDetialActivity;
import com.jallato.yanshanlife.main.activity.SearchActivity;
import com.jallato.yanshanlife.main.activity.SearchListActivity;
import com.jallato.yanshanlife.main.activity.ShopDetailsActivity;
import com.jallato.yanshanlife.main.activity.ShopListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import backend.Payments;

public class HomeTest extends AppTest {

    @Test // home tab shows slides, tiles, headlines, countdown and grid, each opening its screen
    public void homeTabShowsContentAndOpensItsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tile title appears only once the home data has loaded, so the later checks on
        // the same data need no wait of their own.
        await(() -> text(main, R.id.tv_title1).equals("美味推荐"));
        // The mask keeps the low 16 bits, so the check also holds when the request went through a
        // support fragment, which packs its own index into the upper bits.
        assertEquals(12312, shadowOf(main).getLastRequestedPermission().requestCode & 0xffff);
        assertEquals("超级满减", text(main, R.id.tv_title4));
        assertEquals("招募配送员", ((TextView) ((ViewGroup) main.findViewById(R.id.marqueeView)).getChildAt(1)).getText());
        Calendar c = Calendar.getInstance();
        // At 10:30:15, for example, left is 12*3600 + 30*60 + 45 = 45045; after 22:59 the sum
        // turns negative and Math.max clamps it to 0.
        long left = Math.max(0, (22 - c.get(Calendar.HOUR_OF_DAY)) * 3600 + (60 - c.get(Calendar.MINUTE)) * 60
                + 60 - c.get(Calendar.SECOND));
        // The countdown is read as hours:minutes:seconds, and the two-minute tolerance absorbs
        // both the time between setup and this read and the rounding of the formula above.
        String[] shown = text(main, R.id.cv_countdownViewTest2).split(":");
        long secs = Long.parseLong(shown[0]) * 3600 + Long.parseLong(shown[1]) * 60 + Long.parseLong(shown[2]);
        assertTrue(secs + " vs " + left, Math.abs(left - secs) < 120);

        // The banner's pager is its first child; three slides are expected, and the first opens
        // the shop with business id 10001.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, slides.getAdapter().getCount());
        slides.getChildAt(0).performClick();
        assertEquals("10001", started(main).getStringExtra("business_id"));
        main.findViewById(R.id.ll_rmxwc).performClick();
        assertEquals(1, started(main).getIntExtra("tea", 0));
        RecyclerView grid = main.findViewById(R.id.rv_list);
        // Grid item 2 opens the shop list for type 6 with its title, while item 5 opens the
        // service screen instead of a shop list.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent sweets = started(main);
        assertEquals("6", sweets.getStringExtra("type"));
        assertEquals("甜品饮品", sweets.getStringExtra("title"));
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(ConServiceActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test // locate me: a GPS fix is shown as the delivery place and stored for the shop lists
    public void locateMeShowsAndStoresTheFix() {
        // Permissions are granted before the activity is built, so setup goes straight to
        // locating; the fix is simulated only once a listener has registered, or no one would
        // receive it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLocationManager gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        await(() -> !gps.getRequestLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(117.71);
        fix.setLatitude(28.31);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
        await(() -> text(main, R.id.tv_address).startsWith("配送至："));
        // Coordinates are stored as strings; the 0.02 tolerance allows for any processing between
        // the raw fix and what the shop lists read.
        assertEquals(117.71, Double.parseDouble(DataUtil.getInstance().GetLongitude()), 0.02);
        assertEquals(28.31, Double.parseDouble(DataUtil.getInstance().GetLatitude()), 0.02);
    }

    @Test // shop list by type, paged, sorted, filtered and searched by keyword
    public void shopListPagesSortsFiltersAndSearches() {
        for (int i = 1; i <= 11; i++) {
            // Shops 鲜果铺1 to 鲜果铺11 get distribution 19 down to 10 and fee 2, except 鲜果铺4 with fee
            // 0; their mobiles run 13800002011 to 13800002021.
            shop("138000020" + (10 + i), "鲜果铺" + i, "5", "distribution", "" + (20 - i), "fee", i == 4 ? "0" : "2");
        }
        shop("13800002030", "榴莲坊", "5", "distribution", "30", "fee", "0");
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class,
                new Intent().putExtra("type", "5").putExtra("title", "生鲜上门")).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // The helper is given 10 and 12; twelve is the number of type-5 shops made above.
        loadMoreFailsThenWorks(rv, 10, 12);

        ((AdapterView<?>) menu(list, 1)).performItemClick(null, 4, 4);
        // 鲜果铺11 has the smallest distribution value, 10, so this sort must put it first.
        await(() -> name(rv, 0).equals("鲜果铺11"));
        GridView top = ((ViewGroup) menu(list, 2)).findViewById(R.id.grid_top);
        top.performItemClick(null, 3, 3);
        menu(list, 2).findViewById(R.id.bt_confirm).performClick();
        // Grid item 3 keeps only the fee-0 shops, 鲜果铺4 and 榴莲坊, and 鲜果铺4 stays first because its
        // distribution of 16 is below 30.
        await(() -> rv.getAdapter().getItemCount() == 2 && name(rv, 0).equals("鲜果铺4"));
        clickRightImage(list);
        input("榴莲");
        // The keyword 榴莲 matches only 榴莲坊 among the shops made here.
        await(() -> rv.getAdapter().getItemCount() == 1 && name(rv, 0).equals("榴莲坊"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ShopDetailsActivity.class.getName(), started(list).getComponent().getClassName());
    }

    @Test // search with hot words or a typed keyword lists the shops that match
    public void searchByHotWordOrKeywordListsMatchingShops() {
        shop("13800002040", "奶茶小站", "6", "distribution", "10");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView hot = search.findViewById(R.id.gv_hot);
        // Eight hot words are expected, the first being 奶茶, which matches the only shop made in
        // this test.
        await(() -> hot.getChildCount() == 8);
        assertEquals("奶茶", text(hot.getChildAt(0), R.id.tv_name));
        hot.getChildAt(0).performClick();
        Intent byHot = started(search);
        assertEquals("奶茶", byHot.getStringExtra("keyword"));
        SearchListActivity found = Robolectric.buildActivity(SearchListActivity.class, byHot).setup().get();
        RecyclerView rv = found.findViewById(R.id.recyclerview);
        await(() -> rv.getAdapter().getItemCount() == 1 && name(rv, 0).equals("奶茶小站"));

        // A typed keyword reaches the list screen the same way as a hot word, through the keyword
        // extra.
        type(search, R.id.et_search, "小站");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("小站", started(search).getStringExtra("keyword"));
    }

    @Test // checks of search: a failed page keeps the rows shown, and the next pull brings it, still by keyword
    public void failedPageOfSearchIsAskedForAgainByKeyword() {
        for (int i = 1; i <= 11; i++) {
            shop("138000020" + (70 + i), "豆花店" + i, "6", "distribution", "10");
        }
        shop("13800002082", "烧烤摊", "6", "distribution", "10");
        SearchListActivity found = Robolectric.buildActivity(SearchListActivity.class,
                new Intent().putExtra("keyword", "豆花")).setup().get();
        // Eleven 豆花店 shops match and 烧烤摊 does not, so reaching exactly 11 rows after the retry
        // shows the repeated page was still filtered by keyword.
        loadMoreFailsThenWorks(found.findViewById(R.id.recyclerview), 10, 11);
    }

    @Test // checks of the home tab: with the server out of reach its loading dialog still closes
    public void homeTabClosesItsDialogWithNoAnswer() {
        // The activity is built and settled with the server unreachable; the wait afterwards
        // requires every dialog shown to have closed.
        offline(() -> {
            Robolectric.buildActivity(MainActivity.class).setup();
            settle();
        });
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test // a headline of the home marquee opens the news article
    public void headlineOpensNewsDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup marquee = main.findViewById(R.id.marqueeView);
        // Two headlines are expected; the first opens article 1, whose title, source and content
        // are then checked.
        await(() -> marquee.getChildCount() == 2);
        marquee.getChildAt(0).performClick();
        Intent open = started(main);
        assertEquals("1", open.getStringExtra("newsid"));
        NewsDetialActivity news = Robolectric.buildActivity(NewsDetialActivity.class, open).setup().get();
        await(() -> text(news, R.id.tv_title).equals("平台上线啦，本地商家欢迎入驻"));
        assertEquals("平台公告", text(news, R.id.tv_name));
        assertTrue(text(news, R.id.tv_content).contains("提交入驻申请"));
    }

    @Test // shop page tabs: goods, reviews with tag filters, info with the licence photo
    public void shopPageShowsGoodsReviewsAndInfo() {
        // Type 1,2 becomes the 主营 line below, distribution 10 and fee 3 become 起送¥10|配送费¥3, and
        // the single pay_start/pay_end pair counts as 1种优惠.
        String shop = shop("13800002050", "老街面馆", "1,2", "distribution", "10", "fee", "3",
                "pay_start", "20", "pay_end", "4");
        String noodles = goods(shop, "面食", "牛肉面", "12", "拌面", "10");
        // The two reviews, 5 and 2 stars, feed the tag counts: 全部(2) at index 0 and 差评(1) at index
        // 3 of seven tags.
        review(shop, noodles, "13800002051", "5", "1", "好吃");
        review(shop, noodles, "13800002052", "2", "2", "太慢");
        ShopDetailsActivity page = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("business_id", shop)).setup().get();
        await(() -> text(page, R.id.tv_discount).equals("起送¥10|配送费¥3"));
        assertEquals("1种优惠", text(page, R.id.tv_yh));
        AdapterView<?> goods = page.findViewById(R.id.lv_left);
        // Both dishes sit in one category, 面食, so the category list has a single row.
        await(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);

        ViewGroup tags = page.findViewById(R.id.id_flowlayout);
        RecyclerView reviews = page.findViewById(R.id.recyclerview);
        await(() -> tags.getChildCount() == 7 && reviews.getAdapter().getItemCount() == 2);
        assertEquals("全部(2)", ((TextView) tags.getChildAt(0)).getText());
        assertEquals("差评(1)", ((TextView) tags.getChildAt(3)).getText());
        // Tapping the bad-review tag must leave only the 2-star review, 太慢.
        tags.getChildAt(3).performClick();
        await(() -> reviews.getAdapter().getItemCount() == 1 && reviews.findViewHolderForAdapterPosition(0) != null
                && text(reviews.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content).equals("太慢"));

        assertEquals("主营：外卖, 铅山特色", text(page, R.id.tv_zy));
        assertEquals("13800002050", text(page, R.id.tv_mobile));
        page.findViewById(R.id.iv_zm).performClick();
        Intent photo = started(page);
        // The licence photo opens a viewer whose photo extra is a list of lists of paths, the
        // first being a server upload path.
        assertTrue(((List<?>) ((List<?>) photo.getSerializableExtra("photo")).get(0)).get(0).toString().startsWith("/Uploads/"));
    }

    @Test // share a shop to WeChat or QQ; with neither app here nothing leaves and nothing fails
    public void shareShopToWeChatOrQq() {
        String shop = shop("13800002060", "分享小馆", "1", "distribution", "0");
        goods(shop, "面食", "拌面", "10");
        ShopDetailsActivity page = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("business_id", shop)).setup().get();
        await(() -> text(page, R.id.tv_discount).startsWith("起送¥0"));
        // Each round reopens the share dialog, since choosing a target closes it; with neither app
        // installed the taps must start nothing and show no toast.
        for (int target : new int[]{R.id.ll_wx, R.id.ll_qq}) {
            clickRightImage(page);
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            share.findViewById(target).performClick();
            assertFalse(share.isShowing());
        }
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test // checks of search and news: empty keyword, unknown article
    public void emptyKeywordAndUnknownArticleShowTheirText() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty keyword is refused before any screen starts, and the unknown article id 99 gets
        // its not-found toast once the reply arrives.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("关键字不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        Robolectric.buildActivity(NewsDetialActivity.class, new Intent().putExtra("newsid", "99")).setup();
        await(() -> "资讯不存在！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Walks an order through the steps that allow a review, in this order: ordered, paid, accepted
     * by the shop, taken by the id courier(mobile) returns, dispatched, then evaluated by that id.
     * stars is sent as both num and d_num, and goodsTag picks the tag.
     */
    private static void review(String shop, String goods, String mobile, String stars, String goodsTag, String content) {
        String orderno = order(shop, goods, 1, mobile), me = courier(mobile);
        Payments.markPaid(backend, orderno);
        post("m=Order&a=receiving", "userid", shop, "orderno", orderno);
        post("m=Courier&a=receiving", "userid", me, "orderno", orderno);
        post("m=Order&a=dispatching", "userid", me, "orderno", orderno);
        post("m=Order&a=evaluate", "userid", me, "orderno", orderno, "deliverymethod", "1", "goodsinfo", goodsTag,
                "num", stars, "d_num", stars, "is_zan", "1", "content", content);
    }

    /**
     * Finds a drop-down menu page by fixed child positions: the menu's third child, that child's
     * third child, then the page at position; these indices follow the widget's own layout.
     */
    private static View menu(ShopListActivity list, int position) {
        ViewGroup stage = (ViewGroup) ((ViewGroup) list.findViewById(R.id.dropDownMenu)).getChildAt(2);
        return ((ViewGroup) stage.getChildAt(2)).getChildAt(position);
    }

    /**
     * Scrolling first gets the row bound; an unbound row yields an empty name instead of failing,
     * so the waits above can keep polling.
     */
    private static String name(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(position);
        return row == null ? "" : text(row.itemView, R.id.tv_name);
    }
}
