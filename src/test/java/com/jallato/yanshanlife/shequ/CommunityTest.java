/*
 * Exercises the community tab under Robolectric. Posts are created through the backend's Comments
 * add call, then the SqFrg list in MainActivity is checked for order, paging, pull-to-refresh and
 * opening a picture. PostActivity is driven to publish a post or to refuse one. Totals are read
 * from the Comments index call, so the checks follow what the backend reports rather than fixed
 * counts.
 */
package com.jallato.yanshanlife.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jallato.yanshanlife.AppTest;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PhotoViewActivity;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.main.activity.MainActivity;
import com.jallato.yanshanlife.shequ.activity.PostActivity;
import com.jallato.yanshanlife.shequ.fragment.SqFrg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommunityTest extends AppTest {

    /**
     * Image data sent as-is as the pic[1] field of a post.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    @Test // browse posts in the community tab, paged, with pull-to-refresh and pictures
    public void browsesPostsPagedWithRefresh() {
        String me = signIn("13800003101");
        for (int i = 1; i <= 10; i++) {
            post("m=Comments&a=add", "userid", me, "content", "帖子" + i);
        }
        // Added last, so it is the newest post and heads the list, ahead of 帖子10 down to 帖子1.
        post("m=Comments&a=add", "userid", me, "content", "带图", "pic[1]", PNG);
        // The total counts every post the backend holds, including those made by other tests, so
        // paging is checked against it.
        int total = post("m=Comments&a=index").get("count").getAsInt();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_sq).performClick();
        View sq = fragmentView(main, SqFrg.class);
        RecyclerView list = sq.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 10);
        View first = card(list, 0);
        assertEquals("带图", text(first, R.id.tv_content));
        // The author's mobile 13800003101 is shown with its middle four digits masked.
        assertEquals("138****3101", text(first, R.id.tv_name));
        AbsListView pics = first.findViewById(R.id.gv_pic);
        pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
        Intent photo = started(main);
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getSerializableExtra("photo").toString().contains("/Uploads/"));

        // The 11 posts of this test are the newest, so after the next page loads, the card at
        // index 10 is 帖子1.
        loadMoreFailsThenWorks(list, 10, total);
        assertEquals("帖子1", text(card(list, 10), R.id.tv_content));

        post("m=Comments&a=add", "userid", signIn("13800003102"), "content", "新帖");
        card(list, 0);
        // Pulls down on the refresh view from y 100 to 600; the list falls back to the first 10
        // posts, with the new post on top.
        drag(sq.findViewById(R.id.refresh), 100, 600);
        await(() -> list.getAdapter().getItemCount() == 10 && "新帖".equals(text(card(list, 0), R.id.tv_content)));
    }

    @Test // write a post with text and a picture; the community list reloads
    public void writesPostAndListReloads() throws Exception {
        signIn("13800003103");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_sq).performClick();
        View sq = fragmentView(main, SqFrg.class);
        sq.findViewById(R.id.iv_edit).performClick();
        // The edit button only fires an Intent, so it is replayed into a fresh PostActivity.
        PostActivity post = Robolectric.buildActivity(PostActivity.class, started(main)).setup().get();
        type(post, R.id.et_content, "今天天气好");
        post.findViewById(R.id.tv_add).performClick();
        pickGalleryPhoto(post);
        assertEquals(2, ((ViewGroup) post.findViewById(R.id.ll_add_iv)).getChildCount());
        find(post.findViewById(R.id.tc_title), "发布").performClick();
        await(post::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        RecyclerView list = sq.findViewById(R.id.recyclerview);
        // The list belongs to the same SqFrg, which reloads after the post is published; the new
        // post carries a picture, so gv_pic shows.
        await(() -> "今天天气好".equals(text(card(list, 0), R.id.tv_content)));
        assertEquals(View.VISIBLE, card(list, 0).findViewById(R.id.gv_pic).getVisibility());
    }

    @Test // checks: a post needs text or a picture, and a signed-in user
    public void postNeedsContentAndSignIn() {
        signIn("13800003104");
        PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().get();
        find(post.findViewById(R.id.tc_title), "发布").performClick();
        // Empty text with no picture is refused while a user is still signed in.
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());

        // Signed out with text present, the post must fail with the sign-in toast, stay open and
        // leave the backend's count unchanged.
        DataUtil.getInstance().PutUserId("");
        int before = post("m=Comments&a=index").get("count").getAsInt();
        type(post, R.id.et_content, "匿名");
        find(post.findViewById(R.id.tc_title), "发布").performClick();
        await(() -> "未登录，请先登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post.isFinishing());
        assertEquals(before, post("m=Comments&a=index").get("count").getAsInt());
    }
}
