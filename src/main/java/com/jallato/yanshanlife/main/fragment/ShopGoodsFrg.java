/*
 * Shows one shop's menu: categories in a left list, and every goods item in a right list grouped
 * under sticky category headers, with a running cart count and total. initData reads the shop
 * arguments and calls Businessgoods to fetch the categories. postData then fetches each category's
 * goods one at a time through loadCategoryGoods, and it builds both adapters once the last one has
 * answered. Scrolling the right list highlights the matching category on the left, and tapping a
 * category jumps the right list to that category's first item. Quantities live on the shared
 * Goods_list objects in goods_lists, and num and price hold the totals, so the right list,
 * CartDialog and the checkout intent all read the same counts.
 */
package com.jallato.yanshanlife.main.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.AppContext;
import com.jallato.yanshanlife.base.activity.PhotoViewActivity;
import com.jallato.yanshanlife.base.adapter.ListBaseAdapter;
import com.jallato.yanshanlife.base.fragment.PSFragment;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.tools.Tools;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.jallato.yanshanlife.base.util.GsonUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.base.util.ViewHolder;
import com.jallato.yanshanlife.main.activity.PlaceOrderActivity;
import com.jallato.yanshanlife.main.entity.Businessinfo;
import com.jallato.yanshanlife.main.entity.Category_list;
import com.jallato.yanshanlife.main.entity.Goods_list;
import com.jallato.yanshanlife.main.entity.ShopGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@ContentView(R.layout.frg_shop_goods)
public class ShopGoodsFrg extends PSFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    @ViewInject(R.id.lv_left)
    ListView lv_left;

    @ViewInject(R.id.slh)
    StickyListHeadersListView slh;

    @ViewInject(R.id.tv_num)
    TextView tv_snum;

    @ViewInject(R.id.tv_allprice)
    TextView tv_allprice;

    @ViewInject(R.id.rl_cart)
    RelativeLayout rl_cart;

    @ViewInject(R.id.btn_qs)
    Button btn_qs;

    @ViewInject(R.id.fl)
    FrameLayout fl;

    @ViewInject(R.id.iv_cart)
    ImageView iv_cart;

    GoodsLeftAdapter gAdapter;
    GoodsRightAdapter rightAdapter;
    /**
     * Categories in server order. A category's position in this list is the headIndex and headId
     * stored on its goods, and it is also its row in lv_left.
     */
    ArrayList<Category_list> category_lists = new ArrayList<>();
    /**
     * Every goods item of every category, grouped by category in category order. Positions match
     * the rows of the right list one to one.
     */
    ArrayList<Goods_list> goods_lists = new ArrayList<>();

    /**
     * Rebuilt from goods_lists, keeping items with num > 0, just before each checkout intent is
     * sent.
     */
    ArrayList<Goods_list> cartsGoods = new ArrayList<>();


    /**
     * The cart dialog's two groups, split by each item's pag value (0 or not). Both are recreated
     * each time a dialog is about to be shown.
     */
    ArrayList<Goods_list> pagOne;
    ArrayList<Goods_list> pagTwo;

    Businessinfo businessinfo;

    /**
     * Total item count and total price of the cart. Every add and reduce handler changes them step
     * by step; they are not recomputed from goods_lists.
     */
    int num = 0;
    float price;
    /**
     * Minimum order amount taken from the arguments. Each handler compares price against it to
     * enable or disable the checkout buttons.
     */
    float qs_price;
    /**
     * Position of the category whose goods request is in flight. It is set back to 0 once all
     * categories are loaded.
     */
    int categoryIndex = 0;
    private String business_id;
    /**
     * Set when the right list's scroll state changes and cleared after a tap on the left list.
     * Clearing it means the scroll callbacks caused by the jump in onItemClick do not override the
     * category that was tapped.
     */
    private boolean isScroll = false;
    /**
     * Reused buffers for the photo viewer intent: an outer list holding one inner list with the
     * tapped picture.
     */
    ArrayList<ArrayList<String>> images = new ArrayList<>();
    ArrayList<String> image = new ArrayList<>();

    /**
     * Packs the shop id, minimum order amount and shop info into the arguments that initData reads
     * back. initData reads the shop status from businessinfo.
     */
    public static ShopGoodsFrg newInstance(String business_id, float qs_price,Businessinfo businessinfo) {
        ShopGoodsFrg newFragment = new ShopGoodsFrg();
        Bundle bundle = new Bundle();
        bundle.putString("business_id", business_id);
        bundle.putFloat("qs_price", qs_price);
        bundle.putSerializable("businessinfo", businessinfo);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected void initData() {
        // The loading dialog stays up until postData finishes or the category request reports a
        // result toast.
        dialog.show();
        businessinfo = (Businessinfo) getArguments().getSerializable("businessinfo");
        // Both lists are emptied before loading, so a repeated initData starts from empty lists
        // instead of appending to old ones.
        category_lists.clear();
        goods_lists.clear();
        business_id = getArguments().getString("business_id");
        qs_price = getArguments().getFloat("qs_price", 0);
        btn_qs.setText("满" + qs_price + "起送");
        Businessgoods();
        slh.setDivider(AppContext.getIntance().getDrawable(R.color.new_underline));
        slh.setDividerHeight(1);
        lv_left.setOnItemClickListener(this);
        slh.setOnScrollListener(this);

        // Any shop status other than "1" counts as closed: this shows a toast, and the right list
        // hides its add buttons.
        if(!"1".equals(businessinfo.data.info.business_status)){
            ToastUtil.showShort(context,"店铺休息中！");
        }
    }


    @Override
    protected void initWidget(View v) {
        // A new dialog is built on each tap, so it reads the current goods_lists counts and
        // totals.
        rl_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartDialog cdialog = new CartDialog(context);
                cdialog.show();
            }
        });
        btn_qs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the items with a positive count, in menu order. The extra named
                // qs_price carries the cart total price, not the threshold.
                cartsGoods.clear();
                for (int i = 0; i < goods_lists.size(); i++) {
                    if (goods_lists.get(i).num > 0) {
                        cartsGoods.add(goods_lists.get(i));
                    }
                }
                Intent intent = new Intent();
                intent.setClass(context, PlaceOrderActivity.class);
                intent.putExtra("cartsGoods", cartsGoods);
                intent.putExtra("qs_price", price);
                intent.putExtra("business_id", business_id);
                Log.e("price",""+price);
                intent.putExtra("businessinfo",businessinfo);
                startActivity(intent);
            }
        });
    }


    /**
     * The first request asks the shop's goods endpoint only for its category list, with page size
     * 100. Categories are appended to category_lists. If there are any, postData starts the
     * per-category loads; otherwise the loading dialog is closed and a notice is shown.
     */
    private void Businessgoods() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("business_id", business_id);
        maps.put("pagesize", "100");
        HttpNewRequest.post("http://api.example/index.php?m=Product&a=businessgoods", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ShopGoods shopGoods = GsonUtil.getData(data, ShopGoods.class);
                    if (shopGoods != null && shopGoods.data.category_list != null) {
                        category_lists.addAll(shopGoods.data.category_list);
                    }
                    if (category_lists.size() > 0) {
                        postData();
                    } else {
                        ToastUtil.show(context, "暂无信息");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }

            // Whenever the base handler reports a result message, the loading dialog is closed if
            // it is still showing.
            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                super.onShowResultToast(isSuccess, stateMsg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void postData() {

        // Goods are loaded one category at a time. Each response increments categoryIndex and calls
        // back here, so requests run strictly in sequence and goods_lists ends up grouped by
        // category, in category order. Once categoryIndex passes the last category it is reset and
        // both adapters are built, so neither list shows anything until every category has
        // answered.
        if (categoryIndex < category_lists.size()) {
            loadCategoryGoods(category_lists.get(categoryIndex).term_id);
        } else {
            // Setting categoryIndex back to 0 leaves it ready for any later round of loads.
            categoryIndex = 0;
            dialog.dismiss();
            // Both adapters are created only here. Before this point lv_left and slh have no
            // adapter.
            gAdapter = new GoodsLeftAdapter();
            rightAdapter = new GoodsRightAdapter();
            lv_left.setAdapter(gAdapter);
            slh.setAdapter(rightAdapter);
        }
    }


    /**
     * Requests one category's goods with page size 200 and turns each one into a new Goods_list
     * tagged with the current categoryIndex. The success path and the result-toast path both
     * advance categoryIndex and call postData, so a category that fails is skipped and the chain
     * goes on.
     */
    private void loadCategoryGoods(String classid) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("business_id", business_id);
        maps.put("pagesize", "200");
        maps.put("classid", classid);
        HttpNewRequest.post("http://api.example/index.php?m=Product&a=businessgoods", maps, new ResponseHandler() {
            @Override
            protected void onResultCallBack(boolean isSuccess, String data, JSONObject response) {
                if (isSuccess) {
                    ShopGoods shopGoods = GsonUtil.getData(data, ShopGoods.class);
                    if (shopGoods != null && shopGoods.data.goods_list != null) {
                        Goods_list goods_data;
                        // categoryIndex still points at the category this request was sent for,
                        // because the next request starts only after the categoryIndex++ below.
                        Category_list head = category_lists.get(categoryIndex);
                        for (int i = 0; i < shopGoods.data.goods_list.size(); i++) {
                            // Only the listed fields are copied. num and pag keep Goods_list's own
                            // defaults.
                            goods_data = new Goods_list();
                            // headId and headIndex both hold the category's position. headId
                            // groups rows under one sticky header; headIndex finds the category
                            // name and its lv_left row.
                            goods_data.headId = categoryIndex;
                            goods_data.headIndex = categoryIndex;
                            goods_data.id = shopGoods.data.goods_list.get(i).id;
                            goods_data.name = shopGoods.data.goods_list.get(i).name;
                            goods_data.ordercount = shopGoods.data.goods_list.get(i).ordercount;
                            goods_data.pic = shopGoods.data.goods_list.get(i).pic;
                            goods_data.price = shopGoods.data.goods_list.get(i).price;
                            goods_data.unit = shopGoods.data.goods_list.get(i).unit;
                            goods_data.zancount = shopGoods.data.goods_list.get(i).zancount;
                            // Records where this category's first item lands in goods_lists. For
                            // example, if category 0 loaded 3 items, the first item of category 1
                            // gets groupFirstIndex 3, which onItemClick scrolls to.
                            if (i == 0) {
                                head.groupFirstIndex = goods_lists.size();
                            }
                            goods_lists.add(goods_data);
                        }
                    }
                    categoryIndex++;
                    postData();
                }
            }

            @Override
            protected void onShowResultToast(boolean isSuccess, String stateMsg) {
                categoryIndex++;
                postData();
            }
        });
    }


    /**
     * Any scroll-state change, such as the user starting a drag, turns on left-list syncing in
     * onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        isScroll = true;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem can index goods_lists directly because the right adapter's rows are the
        // goods items one to one. The left row is scrolled only when the category sits at or
        // beyond a visible edge. For example, with rows 2 to 8 visible, headIndex 5 leaves the
        // list alone, and headIndex 8 calls setSelection(8).
        if (isScroll && category_lists.size() > 0) {
            Goods_list data = goods_lists.get(firstVisibleItem);
            gAdapter.setSelectedPosition(data.headIndex);
            int firstVisiblePosition = lv_left.getFirstVisiblePosition();
            int lastVisiblePosition = lv_left.getLastVisiblePosition();
            if (data.headIndex <= firstVisiblePosition || data.headIndex >= lastVisiblePosition) {
                lv_left.setSelection(data.headIndex);
            }
        }
    }

    /**
     * Highlights the tapped category and moves the right list to its groupFirstIndex. isScroll is
     * cleared after the jump, so the scroll callbacks it causes do not change the left selection.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        gAdapter.setSelectedPosition(position);
        Category_list head = category_lists.get(position);
        slh.setSelection(head.groupFirstIndex);
        isScroll = false;
    }

    /**
     * Left list of category names. The selected row's text and hot icon are put in the selected
     * state, which their layouts can style.
     */
    public class GoodsLeftAdapter extends BaseAdapter {

        /**
         * Starts at 0, so the first category is highlighted before any scroll or tap.
         */
        private int mSelectedPosition;

        @Override
        public int getCount() {
            return category_lists.size();
        }

        @Override
        public Object getItem(int i) {
            return category_lists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.listitem_goods_left, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Category_list item = category_lists.get(i);
            TextView tv_grid = holder.getView(R.id.tv_grid);
            ImageView iv_hot = holder.getView(R.id.iv_hot);
            tv_grid.setText(item.name);
            if (i == mSelectedPosition) {
                tv_grid.setSelected(true);
                iv_hot.setSelected(true);
            } else {
                tv_grid.setSelected(false);
                iv_hot.setSelected(false);
            }
            return view;
        }

        /**
         * Redraws only when the selection really changes, because onScroll calls this on every
         * scroll callback.
         */
        public void setSelectedPosition(int selectedPosition) {
            if (mSelectedPosition != selectedPosition) {
                mSelectedPosition = selectedPosition;
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Right list: one row per goods item, grouped under sticky headers keyed by the item's
     * category position. Its buttons change the cart count, the totals and the fragment's footer
     * directly.
     */
    public class GoodsRightAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            return goods_lists.size();
        }

        @Override
        public Object getItem(int i) {
            return goods_lists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.listitem_goods_right, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final Goods_list goods_list = goods_lists.get(i);
            ImageView iv_goods = holder.getView(R.id.iv_goods);
            final ImageView iv_add = holder.getView(R.id.iv_add);
            final ImageView iv_reduce = holder.getView(R.id.iv_reduce);
            TextView tv_num = holder.getView(R.id.tv_num);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_xsl = holder.getView(R.id.tv_xsl);
            TextView tv_price = holder.getView(R.id.tv_price);
            // The minus button and the count appear only once the item is in the cart. INVISIBLE
            // keeps their space, so the row layout does not shift.
            if (goods_list.num > 0) {
                iv_reduce.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.VISIBLE);
            } else {
                iv_reduce.setVisibility(View.INVISIBLE);
                tv_num.setVisibility(View.INVISIBLE);
            }

            // Adding is offered only when the shop status is "1". Reducing stays available for
            // items already counted.
            if("1".equals(businessinfo.data.info.business_status)){
                iv_add.setVisibility(View.VISIBLE);
            }else{
                iv_add.setVisibility(View.GONE);
            }

            // The viewer receives a list that holds one list with the item's picture path. Nothing
            // opens when the item has no picture.
            iv_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    images.clear();
                    image.clear();
                    if (goods_list != null && !TextUtils.isEmpty(goods_list.pic)) {
                        image.add(goods_list.pic);
                        images.add(image);
                        Intent intent = new Intent();
                        intent.setClass(context, PhotoViewActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("photo", images);
                        startActivity(intent);
                    }
                }
            });

            tv_num.setText("" + goods_list.num);
            tv_name.setText(goods_list.name);
            tv_xsl.setText("月售" + goods_list.ordercount + "份  好评" + goods_list.zancount);
            tv_price.setText("¥" + goods_list.price);
            // Picture paths are relative, so the API host is put in front of them before loading.
            GlideUtils.squareImageViewLoding(viewGroup.getContext(), "http://api.example" + goods_list.pic, iv_goods);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the fly-to-cart animation from this row's picture, then raises the
                    // item count and the totals. For example, with qs_price 20 and price 15,
                    // adding an item priced 6 makes price 21 and enables checkout.
                    addCart(iv_goods);
                    goods_list.num++;
                    goods_lists.set(i, goods_list);
                    num++;
                    price += goods_list.price;
                    tv_allprice.setText("一共" + Tools.getPrice(price) + "元");
                    tv_snum.setText("" + num);
                    if (price >= qs_price) {
                        btn_qs.setText("选好了");
                        btn_qs.setEnabled(true);
                    }
                    GoodsRightAdapter.this.notifyDataSetChanged();
                }
            });
            // Reachable only through the minus button, which getView shows only while num > 0.
            // When price drops below qs_price, the checkout button gets its threshold label back
            // and is disabled.
            iv_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    num--;
                    tv_snum.setText("" + num);
                    price -= goods_list.price;
                    tv_allprice.setText("一共" + Tools.getPrice(price) + "元");
                    goods_list.num--;
                    goods_lists.set(i, goods_list);
                    if (price < qs_price) {
                        btn_qs.setText("满" + qs_price + "起送");
                        btn_qs.setEnabled(false);
                    }
                    GoodsRightAdapter.this.notifyDataSetChanged();

                }
            });
            return view;
        }

        /**
         * The header for a row takes the category at that row's headIndex and shows its name.
         */
        @Override
        public View getHeaderView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.listitem_header, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Goods_list goods_list = goods_lists.get(i);
            Category_list category_list = category_lists.get(goods_list.headIndex);
            TextView tv_header = holder.getView(R.id.tv_header);
            tv_header.setText(category_list.name);
            return view;
        }

        /**
         * Rows with equal headId share one header, so each category's goods must stay next to each
         * other. The one-category-at-a-time loading keeps them that way.
         */
        @Override
        public long getHeaderId(int i) {
            return goods_lists.get(i).headId;
        }
    }


    /**
     * Bottom sheet that lists cart items across two lists, split by each item's pag flag. Its
     * buttons change the same Goods_list objects and totals as the right list, and they refresh
     * the dialog, the fragment's footer and the right list.
     */
    public class CartDialog extends BottomBaseDialog<CartDialog> {

        @BindView(R.id.lv_one_pag)
        ListView lv_one_pag;

        @BindView(R.id.lv_two_pag)
        ListView lv_two_pag;

        @BindView(R.id.rl_cart)
        RelativeLayout rl_dcart;

        @BindView(R.id.btn_dqs)
        Button btn_dqs;

        @BindView(R.id.tv_dnum)
        TextView tv_dnum;

        @BindView(R.id.tv_dallprice)
        TextView tv_dallprice;

        /**
         * The adapters are created with the dialog. setUiBeforShow gives them new pagOne and
         * pagTwo lists, which setDatas then fills in place.
         */
        PagAdapter pagAdapterOne = new PagAdapter();
        PagAdapter pagAdapterTwo = new PagAdapter();

        public CartDialog(Context context) {
            super(context);
        }

        public CartDialog(Context context, View animateView) {
            super(context, animateView);
        }

        @Override
        public View onCreateView() {
            // Views are bound against this inflated layout, so rl_dcart is the dialog's own cart
            // bar and not the fragment's footer.
            View inflate = View.inflate(mContext, R.layout.dialog_cart, null);
            ButterKnife.bind(this, inflate);
            return inflate;
        }

        /**
         * Runs before each show: creates new group lists, copies the current count and total, sets
         * the checkout button from price against qs_price, attaches the adapters and fills them.
         */
        @Override
        public void setUiBeforShow() {
            pagOne = new ArrayList<>();
            pagTwo = new ArrayList<>();
            tv_dnum.setText("" + num);
            tv_dallprice.setText("一共" + Tools.getPrice(price) + "元");
            if (price >= qs_price) {
                btn_dqs.setText("选好了");
                btn_dqs.setEnabled(true);
            } else {
                btn_dqs.setText("满" + qs_price + "起送");
                btn_dqs.setEnabled(false);
            }
            pagAdapterOne.setData(pagOne);
            pagAdapterTwo.setData(pagTwo);
            lv_one_pag.setAdapter(pagAdapterOne);
            lv_two_pag.setAdapter(pagAdapterTwo);
            setDatas();
            btn_dqs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same collection as the fragment's checkout button, but an empty cart shows a
                    // toast instead of opening the order screen.
                    cartsGoods.clear();
                    for (int i = 0; i < goods_lists.size(); i++) {
                        if (goods_lists.get(i).num > 0) {
                            cartsGoods.add(goods_lists.get(i));
                        }
                    }
                    if (cartsGoods.size() == 0) {
                        ToastUtil.showShort(context, "购物车暂无商品！");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, PlaceOrderActivity.class);
                        intent.putExtra("cartsGoods", cartsGoods);
                        intent.putExtra("qs_price", price);
                        intent.putExtra("business_id", business_id);
                        intent.putExtra("businessinfo", businessinfo);
                        startActivity(intent);
                    }
                }
            });
        }

        /**
         * Rebuilds both groups from goods_lists rather than from the previous groups, so a count
         * or pag change made anywhere shows up. An item whose count reaches 0 drops out. hashcarts
         * maps each item id in the cart to its position in goods_lists.
         */
        private void setDatas() {
            pagOne.clear();
            pagTwo.clear();
            for (int i = 0; i < goods_lists.size(); i++) {
                if (goods_lists.get(i).num > 0) {
                    hashcarts.put(goods_lists.get(i).id, i);
                    if (goods_lists.get(i).pag == 0) {
                        pagOne.add(goods_lists.get(i));
                    } else {
                        pagTwo.add(goods_lists.get(i));
                    }
                }
            }
            pagAdapterOne.notifyDataSetChanged();
            pagAdapterTwo.notifyDataSetChanged();
            // Tapping the dialog's cart bar closes the dialog. The listener is set again on every
            // refresh and replaces the previous one.
            rl_dcart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

        }

        /**
         * One row per cart item, showing its name, its count and plus and minus buttons. A long
         * press moves the item to the other group.
         */
        public class PagAdapter extends ListBaseAdapter {
            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                final LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
                ViewHolder holder;
                if (view == null) {
                    view = mInflater.inflate(R.layout.listitem_cart, viewGroup, false);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                final Goods_list goodsList = (Goods_list) this.getItem(i);
                TextView tv_name = holder.getView(R.id.tv_name);
                TextView tv_num = holder.getView(R.id.tv_num);
                ImageView iv_reduce = holder.getView(R.id.iv_reduce);
                ImageView iv_add = holder.getView(R.id.iv_add);
                tv_name.setText(goodsList.name);
                tv_num.setText("" + goodsList.num);
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Switching pag between 0 and 1 decides which list setDatas puts the item
                        // in. The count stays the same.
                        if (goodsList.pag == 0) {
                            goodsList.pag = 1;
                        } else {
                            goodsList.pag = 0;
                        }
                        // Finds the goods_lists position that hashcarts stores for this id and
                        // writes the item back at that position.
                        Iterator<Map.Entry<String, Integer>> iter = hashcarts.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, Integer> entry = iter.next();
                            String key = entry.getKey();
                            if (key.equals(goodsList.id)) {
                                goods_lists.set(hashcarts.get(key), goodsList);
                            }
                        }
                        setDatas();
                        // The right list is redrawn too, so the menu rows match the state changed
                        // in the dialog.
                        rightAdapter.notifyDataSetChanged();

                        return true;
                    }
                });
                iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same as the right list's add handler, but it updates both footers and
                        // both checkout buttons. No fly animation runs here.
                        goodsList.num++;
                        Iterator<Map.Entry<String, Integer>> iter = hashcarts.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, Integer> entry = iter.next();
                            String key = entry.getKey();
                            if (key.equals(goodsList.id)) {
                                goods_lists.set(hashcarts.get(key), goodsList);
                            }
                        }
                        num++;
                        tv_snum.setText("" + num);
                        tv_dnum.setText("" + num);
                        price += goodsList.price;
                        tv_allprice.setText("一共" + Tools.getPrice(price) + "元");
                        tv_dallprice.setText("一共" + Tools.getPrice(price) + "元");
                        if (price >= qs_price) {
                            btn_qs.setText("选好了");
                            btn_qs.setEnabled(true);
                            btn_dqs.setText("选好了");
                            btn_dqs.setEnabled(true);
                        }
                        setDatas();
                        rightAdapter.notifyDataSetChanged();
                    }
                });
                iv_reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the count reaches 0, the following setDatas leaves the item out,
                        // because it keeps only items with num > 0.
                        goodsList.num--;
                        Iterator<Map.Entry<String, Integer>> iter = hashcarts.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, Integer> entry = iter.next();
                            String key = entry.getKey();
                            if (key.equals(goodsList.id)) {
                                goods_lists.set(hashcarts.get(key), goodsList);
                            }
                        }
                        num--;
                        tv_snum.setText("" + num);
                        tv_dnum.setText("" + num);
                        price -= goodsList.price;
                        tv_allprice.setText("一共" + Tools.getPrice(price) + "元");
                        tv_dallprice.setText("一共" + Tools.getPrice(price) + "元");
                        if (price < qs_price) {
                            btn_qs.setText("满" + qs_price + "起送");
                            btn_qs.setEnabled(false);
                            btn_dqs.setText("满" + qs_price + "起送");
                            btn_dqs.setEnabled(false);
                        }
                        setDatas();
                        rightAdapter.notifyDataSetChanged();

                    }
                });
                return view;
            }
        }
    }

    /**
     * Goods id mapped to its position in goods_lists. setDatas is the only place that adds
     * entries.
     */
    HashMap<String, Integer> hashcarts = new HashMap<>();


    /**
     * Reused on each animation frame to receive the current point on the flight path.
     */
    private float[] mCurrentPosition = new float[2];
    private PathMeasure mPathMeasure;

    /**
     * Flies a 100x100 copy of the tapped picture from the picture's centre to the cart icon along
     * a quadratic curve in 500 ms, then removes the copy. Every coordinate is turned into fl's
     * space by subtracting fl's window position, because the copy is placed by translation inside
     * fl.
     */
    private void addCart(ImageView iv) {
        final ImageView goods = new ImageView(context);
        goods.setImageDrawable(iv.getDrawable());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        fl.addView(goods, params);

        int[] parentLocation = new int[2];
        fl.getLocationInWindow(parentLocation);

        int[] startLoc = new int[2];
        iv.getLocationInWindow(startLoc);

        int[] endLoc = new int[2];
        iv_cart.getLocationInWindow(endLoc);

        // Example: a picture at window x 300 and width 80, with fl at x 0, gives startX 340. The
        // control point uses the midpoint x and the start height, so the path leaves flat and then
        // curves down to the cart.
        float startX = startLoc[0] - parentLocation[0] + iv.getWidth() / 2;
        float startY = startLoc[1] - parentLocation[1] + iv.getHeight() / 2;

        float toX = endLoc[0] - parentLocation[0] + iv_cart.getWidth() / 5;
        float toY = endLoc[1] - parentLocation[1];

        Path path = new Path();

        path.moveTo(startX, startY);
        path.quadTo((startX + toX) / 2, startY, toX, toY);
        // The animator runs from 0 to the path length with a linear interpolator, so the copy
        // moves along the curve at constant speed.
        mPathMeasure = new PathMeasure(path, false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                // 获取当前点坐标封装到mCurrentPosition
                // boolean getPosTan(float distance, float[] pos, float[] tan) ：
                // 传入一个距离distance(0<=distance<=getLength())，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                // mCurrentPosition此时就是中间距离点的坐标值
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                // 移动的商品图片（动画图片）的坐标设置为该中间点的坐标
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });
        // 开始执行动画
        valueAnimator.start();
        // 动画结束后的处理
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the copy when the animation ends stops fl from collecting one image for
                // every add tap.
                fl.removeView(goods);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

}
