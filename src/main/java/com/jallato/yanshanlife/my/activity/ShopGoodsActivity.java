/*
 * Goods screen for a shop with three tabs: two ShopGoodsMgtFrg pages created with 1 and 2, then a
 * CategoryFrg page. The selected tab index is kept in type, which drives the two bottom buttons.
 * On the category tab, the left button adds a category through the held categoryFrg and the right
 * button is hidden. On the other tabs, the left button opens AddGoodsActivity and the right button
 * opens ShopGoodsMgtActivity with the tab index.
 */
package com.jallato.yanshanlife.my.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.my.fragment.CategoryFrg;
import com.jallato.yanshanlife.my.fragment.ShopGoodsMgtFrg;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ShopGoodsActivity extends PSActivity {
	@ViewInject(R.id.vp_goods)
	ViewPager vp_goods;
	@ViewInject(R.id.tl_tab)
	TabLayout tl_tab;
	
	@ViewInject(R.id.tc_title)
	ToolbarControl tc_title;
	
	@ViewInject(R.id.btn_left)
	Button btn_left;
	@ViewInject(R.id.btn_right)
	Button btn_right;
	@ViewInject(R.id.vw_line)
	View vw_line;

	MyPagerAdapter pAdapter;

	/**
	 * Kept in a field so the left button calls the same instance that the pager shows as the third
	 * page.
	 */
	CategoryFrg categoryFrg;

	/**
	 * The selected tab position, 0 to 2, starting at 0 for the first tab. Position 0 shows the
	 * fragment made with 1, and position 1 shows the one made with 2.
	 */
	int type=0;
	
	@Override
	protected void setRootView() {
		setContentView(R.layout.activity_shop_goods);
	}

	@Override
	protected void initTitle() {
		initToolBar();
	}

	private void initToolBar() {
		setSupportActionBar(tc_title);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		tc_title.setTitleText("商品");
		tc_title.setBackListen(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
     categoryFrg=new CategoryFrg();
		tl_tab.setTabTextColors(getResources().getColor(R.color.new_secondary_text), getResources().getColor(R.color.new_green));
    	// Tabs are built from the adapter's page titles once vp_goods gets its adapter below.
    	tl_tab.setupWithViewPager(vp_goods);

	
		pAdapter = new MyPagerAdapter(getSupportFragmentManager());
		pAdapter.addFragment( ShopGoodsMgtFrg.newInstance(1),"出售中");
		pAdapter.addFragment( ShopGoodsMgtFrg.newInstance(2),"已下架");
		// Pages are added in order, so their tab positions are 0, 1 and 2; the listener's check
		// for 2 depends on categoryFrg being added last.
		pAdapter.addFragment(categoryFrg,"分类");


		vp_goods.setAdapter(pAdapter);
		// With three pages, a limit of 3 keeps every page's fragment alive while switching tabs.
		vp_goods.setOffscreenPageLimit(3);
	}

	@Override
	protected void initWidget() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tab 2 is the category tab
				if(type==2){
					categoryFrg.Add_Category_dialog();


				}else{
					// Opens AddGoodsActivity with type 0 from either goods tab.
					Intent intent=new Intent();
				    intent.setClass(context, AddGoodsActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
				}
			
				
			}
		});
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				    intent.setClass(context, ShopGoodsMgtActivity.class);
					// Only 0 or 1 can arrive here, because the right button is hidden while tab 2
					// is selected.
					intent.putExtra("type", type);
					startActivity(intent);

			}
		});
		
		
		tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {


			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The position is stored before the buttons are relabelled, so later clicks act on
				// the tab now shown.
				type=tab.getPosition();
				if(tab.getPosition() == 2){
				btn_left.setText("添加分类");
				btn_right.setVisibility(View.GONE);
				vw_line.setVisibility(View.GONE);
			}else {
				btn_left.setText("添加商品");
				btn_right.setText("商品管理");
				btn_right.setVisibility(View.VISIBLE);
				vw_line.setVisibility(View.VISIBLE);
			}

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Fragments and titles are kept in two parallel lists at the same index; addFragment has to
	 * run before the adapter is set so that getCount matches the tabs.
	 */
	static class MyPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragments = new ArrayList<>();
		private final List<String> mFragmentTitles = new ArrayList<>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment, String title) {
			mFragments.add(fragment);
			mFragmentTitles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}
	}
	
}
