/*
 * Screen for adding a new address or editing an existing one, chosen by the "type" extra: 1 means
 * edit mode, which fills the form from a serialized Address_Index.Data; any other value means add
 * mode. The address line in tv_address is filled from EventBus events carrying either a Tip or a
 * PoiItem. The toolbar save button checks the four text fields and sends either an update or an
 * add request. The delete button asks for confirmation before sending a delete request. After a
 * successful add, update or delete, the screen posts a "SetAddress" event and finishes.
 */
package com.jallato.yanshanlife.my.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.activity.PSActivity;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.http.HttpNewRequest;
import com.jallato.yanshanlife.base.http.ResponseHandler;
import com.jallato.yanshanlife.base.ui.ToolbarControl;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.base.util.ToastUtil;
import com.jallato.yanshanlife.my.entity.Address_Index;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class SetAddressActivity extends PSActivity {
	@ViewInject(R.id.et_account)
	EditText et_account;
	@ViewInject(R.id.rg_sex)
	RadioGroup rg_sex;
	@ViewInject(R.id.rb_sure)
	RadioButton rb_sure;
	@ViewInject(R.id.rb_no_sure)
	RadioButton rb_no_sure;
	@ViewInject(R.id.et_tel)
	EditText et_tel;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.btn_detele)
	Button btn_detele;

	@ViewInject(R.id.et_address)
	EditText et_address;

	@ViewInject(R.id.tc_title)
	ToolbarControl tc_title;

	@ViewInject(R.id.ll_choose_address)
	LinearLayout ll_choose_address;

	/**
	 * Set only in edit mode when the "data" extra is present; Del and Address_Update read its id
	 * as "addressid".
	 */
	Address_Index.Data data;

	/**
	 * 0 when rb_sure is checked and 1 otherwise, sent as the "sex" parameter; an untouched add
	 * form sends 0.
	 */
	int sex;
	/**
	 * 1 selects edit mode; anything else selects add mode. It decides the title, whether the
	 * delete button shows, and which request save sends.
	 */
	int type=0;

	@Override
	protected void setRootView() {
		setContentView(R.layout.activity_add_address);
	}

	@Override
	protected void initTitle() {
		initToolBar();
	}

	@Override
	protected void initData() {
		// With no extra the default 0 is returned, so the screen opens in add mode.
		type=getIntent().getIntExtra("type",0);
		if(type==1){
			tc_title.setTitleText("修改地址");
			btn_detele.setVisibility(View.VISIBLE);
		data	= (Address_Index.Data) getIntent().getSerializableExtra("data");
			if(data!=null){
				et_account.setText(data.contacts);
				// A stored 0 checks rb_sure and any other value checks rb_no_sure, matching how
				// onCheckedChanged maps the buttons back.
				if(data.sex==0){
					rb_sure.setChecked(true);
				}else{
					rb_no_sure.setChecked(true);
				}
				// Assigned directly so sex matches the stored value whether or not the radio
				// listener from initWidget is attached yet.
				sex=data.sex;
				et_tel.setText(data.tel);
				// address is the picked location shown in tv_address and address2 is the typed
				// detail; both are sent back as "address" and "addressnum".
				tv_address.setText(data.address);
				et_address.setText(data.address2);
			}
		}else {
			tc_title.setTitleText("添加地址");
		}
	}

	@Override
	public void onEventMainThread(BaseEvent event) {
		// Events are told apart by their action string, and the payload is cast to match: Tip for
		// "Search_Address", PoiItem for "Choose_Address".
		if(event.getAction().equals("Search_Address")){
		Tip tip= (Tip) event.getData();
			if(tip!=null){
				if(!TextUtils.isEmpty(tip.getAddress())){
					// For example, district "A区", address "B路" and name "C" produce "A区B路-C"; with
					// an empty address only district and name are joined.
					tv_address.setText(tip.getDistrict() + tip.getAddress() + "-" + tip.getName());
				}else{
					tv_address.setText(tip.getDistrict()+ tip.getName());
				}
			}

		}
		if(event.getAction().equals("Choose_Address")){
		PoiItem item=	(PoiItem) event.getData();
			if(item!=null){
				// Area name followed by the snippet, joined with no separator.
				tv_address.setText(item.getAdName()+item.getSnippet());
			}


		}
	}

	private void initToolBar() {
		setSupportActionBar(tc_title);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		tc_title.setRightButtonListen("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(type==1){
					// Contacts, phone, detail and the picked address must all be non-empty; the
					// progress dialog is then shown and later dismissed in onShowResultToast.
					if(!TextUtils.isEmpty(et_account.getText())&&!TextUtils.isEmpty(et_tel.getText())&&!TextUtils.isEmpty(et_address.getText())&&!TextUtils.isEmpty(tv_address.getText())){
						SetAddressActivity.this.dialog.show();
						Address_Update();
					}else{
						ToastUtil.show(context, "请填写完整信息！");
					}
				}else{
					// Same check as edit mode; only the request differs.
					if(!TextUtils.isEmpty(et_account.getText())&&!TextUtils.isEmpty(et_tel.getText())&&!TextUtils.isEmpty(et_address.getText())&&!TextUtils.isEmpty(tv_address.getText())){
						SetAddressActivity.this.dialog.show();
						Address_Add();
					}else{
						ToastUtil.show(context, "请填写完整信息！");
					}
				}
			
			}
		});
		
		tc_title.setBackListen(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}
	
	@Override
	protected void initWidget() {
		// Keeps sex in step with the radio buttons; rb_sure maps to 0 and every other id maps to
		// 1.
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				if(checkedId==R.id.rb_sure){
					sex=0;
				}else{
					sex=1;
				}
				
			}
		});
		
		btn_detele.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DelDialog();
			}
		});
		
		
		// Location permission is checked before the map opens; request code 66 is matched again in
		// onRequestPermissionsResult.
		ll_choose_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The map picker needs location permissions; request them first if missing
				if (ContextCompat.checkSelfPermission(SetAddressActivity.this.context, Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(SetAddressActivity.this.context, Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(SetAddressActivity.this, new String[]{
									Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
							66);

				}else{
					Intent intent=new Intent();
				    intent.setClass(SetAddressActivity.this.context, MapsActivity.class);
					startActivity(intent);
				}
 			}
		});
	}
	/**
	 * Sends the address id and user id to the delete endpoint. On success it posts "SetAddress"
	 * with no data for any subscriber, then finishes.
	 */
	private void Del() {
		HashMap<String, String> maps = new HashMap<>();
		maps.put("addressid", data.id);
		maps.put("userid", DataUtil.getInstance().GetUserId());
		
		HttpNewRequest.post("http://api.example/index.php?m=Address&a=del", maps, new ResponseHandler() {
			
			@Override
			protected void onResultCallBack(boolean success, String data,
					JSONObject jsonData) {
               if(success){
            	   
				EventBus.getDefault().post(new BaseEvent("SetAddress", null));
				   finish();
               }
			}
			
			@Override
			protected void onShowResultToast(boolean success, String resMsg) {
				super.onShowResultToast(success, resMsg);
				ToastUtil.showShort(context, resMsg);
				// This is the inherited progress dialog, not the local confirm dialog created in
				// DelDialog.
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		
	}
	private void Address_Update() {
		HashMap<String, String> maps = new HashMap<>();
		maps.put("addressid", data.id);
		maps.put("userid", DataUtil.getInstance().GetUserId());
		maps.put("contacts", et_account.getText().toString());
		// The int is turned into its decimal text, so 1 becomes "1".
		maps.put("sex", sex+"");
		maps.put("tel", et_tel.getText().toString());
		maps.put("address", tv_address.getText().toString());
		maps.put("addressnum", et_address.getText().toString());

		HttpNewRequest.post("http://api.example/index.php?m=Address&a=update", maps, new ResponseHandler() {
			
			@Override
			protected void onResultCallBack(boolean success, String data,
					JSONObject jsonData) {
               // Inside this handler the data parameter hides the data field of the activity.
               if(success){
            	   finish();
            	   EventBus.getDefault().post(new BaseEvent("SetAddress", null));
	       			if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
               }
			}
			
			@Override
			protected void onShowResultToast(boolean success, String resMsg) {
				super.onShowResultToast(success, resMsg);
				ToastUtil.showShort(context, resMsg);
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		
	}
	/**
	 * Sends the same fields as Address_Update except "addressid", because a new address has no id
	 * yet.
	 */
	private void Address_Add() {
		HashMap<String, String> maps = new HashMap<>();
		maps.put("userid", DataUtil.getInstance().GetUserId());
		maps.put("contacts", et_account.getText().toString());
		maps.put("sex", sex+"");
		maps.put("tel", et_tel.getText().toString());
		maps.put("address", tv_address.getText().toString());
		maps.put("addressnum", et_address.getText().toString());
		HttpNewRequest.post("http://api.example/index.php?m=Address&a=add", maps, new ResponseHandler() {
			
			@Override
			protected void onResultCallBack(boolean success, String data,
					JSONObject jsonData) {
               if(success){
            	   finish();
            	   EventBus.getDefault().post(new BaseEvent("SetAddress", null));
            	   if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
   				
               }
			}
			
			@Override
			protected void onShowResultToast(boolean success, String resMsg) {
				super.onShowResultToast(success, resMsg);
				ToastUtil.showShort(context, resMsg);
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		
	}
	/**
	 * The local dialog hides the inherited progress dialog. The first button only closes it, and
	 * the second runs Del and then closes it.
	 */
	private void DelDialog() {
		final NormalDialog dialog = new NormalDialog(context);
		dialog.content("是否确定删除该地址?")
				.show();
		
		dialog.setOnBtnClickL(
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				},
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						Del();
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 66 is the code passed from the map-row click, so MapsActivity opens once the permission
		// prompt returns.
		if(requestCode==66){
			Intent intent=new Intent();
			intent.setClass(context, MapsActivity.class);
			startActivity(intent);
		}
	}
}
