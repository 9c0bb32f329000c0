/*
 * Lets a merchant fill in a new goods listing and submit it for review, with up to eight focus
 * images held in fixed slots and a separate list of introduction images. Camera and gallery images
 * both go through a square crop before taking the first free slot. The goods category and the
 * introduction images come back from other screens as activity results. Submitting first asks the
 * server for a URL and name per image, renames the local files to those names, starts
 * ServiceAddImage, and posts the goods record built from the server values. The handler takes
 * every network reply by msg.what: 0 for image names, 1 for the goods insert, 2 for the company's
 * freight models requested at start-up.
 */
package com.telterel.tongdabusiness.goods.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.freight.bean.FreightBean;
import com.telterel.tongdabusiness.goods.adapter.FocusMapAdapter;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;
import com.telterel.tongdabusiness.service.ServiceAddImage;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Bimp;
import com.bridatix.commonlibrary.utils.CashierInputFilter;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.utils.FileUtils;
import com.bridatix.commonlibrary.view.ChooseTextPopupwindow;
import com.bridatix.commonlibrary.view.MyGridView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PublishGoodsActivity extends MyBaseActivity{
	
	private Dialog progressDialog;
	private String TAG = PublishGoodsActivity.class.getSimpleName();
	/**
	 * Set to this activity in initUI, and used as the context for dialogs, intents and the
	 * handler's notices, so initUI must run before any of them.
	 */
	private PublishGoodsActivity instance;
	
	@ViewInject(id=R.id.ll_left)
	private LinearLayout ll_back;
	
	@ViewInject(id=R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(id=R.id.iv_upload_image)
	private ImageView iv_upload_image;
	
	@ViewInject(id=R.id.mgv_gridview)
	private MyGridView mgv_gridview;
	
	/**
	 * Holds eight entries after initData: a non-empty string is a local image path and "" marks a
	 * free slot. The add and delete paths keep filled slots packed at the front.
	 */
	private List<String> focusMapList = new ArrayList<String>();
	/**
	 * Local paths of introduction images, replaced as a whole by the list
	 * GoodsIntroductionMapActivity returns. Their place after the focus images decides which
	 * server names they are given.
	 */
	private List<String> introMapList = new ArrayList<String>();
	private FocusMapAdapter<String> focusMapAdapter;
	
	@ViewInject(id=R.id.tv_goods_type)
	private TextView tv_goods_type;
	
	/**
	 * Request code for the category screen; onActivityResult tells it apart from the codes
	 * declared further down, so all of them must stay distinct.
	 */
	public static final int GOODS_TYPE = 5;
	
	private String goodsTypeName;
	
	@ViewInject(id=R.id.et_goods_name)
	private EditText et_goods_name;
	
	@ViewInject(id=R.id.et_orignal_price)
	private EditText et_orignal_price;
	
	@ViewInject(id=R.id.et_sale_price)
	private EditText et_sale_price;
	
	@ViewInject(id=R.id.et_unit)
	private EditText et_unit;
	
	@ViewInject(id=R.id.et_stock_number)
	private EditText et_stock_number;
	
	@ViewInject(id=R.id.et_goods_content)
	private EditText et_goods_content;
	
	@ViewInject(id=R.id.et_goods_remark)
	private EditText et_goods_remark;
	
	@ViewInject(id=R.id.ll_upload_introduce_map)
	private LinearLayout ll_upload_introduce_map;
	
	@ViewInject(id=R.id.tv_upload_introduce_map)
	private TextView tv_upload_introduce_map;
	
	@ViewInject(id=R.id.tv_fast_delivery)
	private TextView tv_fast_delivery;
	
	@ViewInject(id=R.id.tv_express)
	private TextView tv_express;
	
	@ViewInject(id=R.id.tv_publish_preview)
	private TextView tv_publish_preview;
	
	@ViewInject(id=R.id.tv_commit_to_auditing)
	private TextView tv_commit_to_auditing;
	
	@ViewInject(id=R.id.tv_goods_name_count)
	private TextView tv_goods_name_count;
	
	@ViewInject(id=R.id.tv_goods_content_count)
	private TextView tv_goods_content_count;
	
	@ViewInject(id=R.id.ll_bg)
	private LinearLayout ll_bg;
	
	private ChooseTextPopupwindow textPopupwindow;
	private List<String> chooseText = new ArrayList<String>();
	
	/**
	 * Two reused beans: showBean gets local paths for the preview screen, and uploadBean gets the
	 * server-assigned image names and URLs for the insert request.
	 */
	private GoodsListBean showBean = new GoodsListBean();
	private GoodsListBean uploadBean = new GoodsListBean();
	
	/**
	 * Comma-joined codes of the chosen delivery methods, "0" for fast delivery and "1" for
	 * express; "" means none is chosen, and commitToAuditing then refuses to submit.
	 */
	private String deliveryType = "";
	private boolean fastDeliveryState = false;
	private boolean expressState = false;
	
	/**
	 * Category id returned by ChooseGoodsTypeActivity; it stays "" until a category is chosen, and
	 * commitToAuditing refuses to submit while it is.
	 */
	private String goodsTypeId = "";
	
	/**
	 * Filled from the what-2 reply and attached to both the preview bean and the upload bean.
	 */
	private ArrayList<FreightBean> companyFreightList = new ArrayList<FreightBean>();
	
	private Dialog backDialog,deleteImageDialog,writeReadPermission;
	
	/**
	 * Target of the current camera or crop intent. camera points it at the photo file, cropImg
	 * then points it at the crop output, and the crop result reads it back, so these steps must
	 * run in that order.
	 */
	private File file;
	
	private Bitmap mBitmap;
	
	/**
	 * Request codes for camera capture, gallery pick, crop output and the introduction-image
	 * screen, matched in onActivityResult.
	 */
	public static final int TAKE_PHOTO_WITH_DATA = 1;
	public static final int RESULT_LOAD_IMAGE = 2;
	public static final int RESULT_CAMERA_CROP_PATH_RESULT = 3;
	public static final int INTRO_MAP = 4;
	

	
	/**
	 * Reads each reply as JSON with a boolean Result. Any exception, such as a reply that is not
	 * JSON or lacks a key, is printed and the message is dropped.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				//网络未连接成功
				if(msg.arg1 == -100){
					// A reply with arg1 of -100 is a failed network call; the loading dialog is
					// closed if it is showing, then a notice appears.
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					Dialog msgDialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), 
							"网络请求失败，请检查网络", "0", null,null);
					msgDialog.show();
				}
				new JSONObject(msg.obj.toString()).getString("ErrorMessage");
				boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
				switch (msg.what) {
				// Reply to the image-name request from commitToAuditing.
				case 0:
					Log.i(TAG, "获取图片地址和名字" + msg.obj.toString());
					if(result){
						ArrayList<String> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), 
								new TypeToken<ArrayList<String>>(){}.getType());
						// ResultData is a flat list that alternates URL and name, one pair per
						// image; for example [u0, n0, u1, n1] gives imglist [u0, u1] and imgname
						// [n0, n1]. Both lists are cleared first so a second submission does not
						// append to old pairs.
						imglist.clear();
						imgname.clear();
						for (int i = 0; i < temp.size(); i++) {
							if (i % 2 == 0) {
								imglist.add(temp.get(i));
							} else {
								imgname.add(temp.get(i));
							}
						}
						// Local paths in the order the names were requested: filled focus slots
						// first, then introduction images, so name i belongs to path i.
						ArrayList<String> picturePath = new ArrayList<String>();
						picturePath.addAll(getValueFocusMap());
						picturePath.addAll(introMapList);
						// Bimp.drr collects the renamed paths of this submission; it is emptied
						// first so only this batch is counted.
						Bimp.drr.clear();
						// Files are renamed only when the server sent exactly one name per image.
						// On a count mismatch, handling stops and no goods record is posted.
						if (imgname.size() == picturePath.size()) {
							for (int i = 0; i < imgname.size(); i++) {
								setFileName(picturePath.get(i), imgname.get(i));
								Log.i("pic", "" + picturePath.get(i));
								Log.i("name", "" + imgname.get(i));
							}
						} else {
							return;
						}
						// setFileName adds a path only when its rename did not throw, so the
						// service starts only if every file was renamed.
						if (Bimp.drr.size() == picturePath.size()) {
							Intent intent = new Intent(instance, ServiceAddImage.class);
							startService(intent);
						}	
						// The goods record is posted even when the service was not started; it
						// uses the server values in imglist and imgname, and its reply comes back
						// as what 1.
						String reString = gson.toJson(getUploabean());	
						Log.i("reString", reString);
						AjaxParams params = new AjaxParams();
						params.put("Content-Type", "application/json");
						params.put("User-Agent", "Fiddler");
						// The JSON text of the bean is sent under an empty parameter key.
						params.put("", reString);
						finalUitl.postResponse(handler, 1,
								Constants.URL + Constants.GoodsInsertGoodsInfo, params);
					}
					break;

				case 1:
					Log.i(TAG, "新增商品" + msg.obj.toString());
					// Reply to the goods insert: on success the screen closes, otherwise it stays
					// open with the entered data.
					if(result){					
						showLongToast(getResources().getString(R.string.goods_info_upload_success));
						instance.finish();
						System.out.println("上传成功");
					}else{
						System.out.println("上传失败");
					}
					break;
				case 2:
					Log.i(TAG, "获取一个运费模型" + msg.obj.toString());
					if(result){
						// Replaces the cached freight models with the server's list; when Result
						// is false the previous list is kept.
						ArrayList<FreightBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), 
								new TypeToken<ArrayList<FreightBean>>(){}.getType());
						companyFreightList.clear();
						companyFreightList.addAll(temp);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_goods_publish, null);
	}

	@Override
	public void initUI() {
		// Creates the dialogs and the grid adapter that other methods rely on, then wires every
		// click, item-click and text listener. The adapter is built on focusMapList, so later
		// edits to that list appear after refresh.
		try {
			instance = PublishGoodsActivity.this;
			progressDialog = Common.createLoadingDialog(instance,"loading");
			writeReadPermission = Common.createMsgDialog(instance,getResources().getString(R.string.friendly_tips),
					getResources().getString(R.string.read_or_write_error), "0", null, null);
			tv_title.setText(getResources().getString(R.string.publish_goods));
			//初始化加载焦点图的gridview
			focusMapAdapter = new FocusMapAdapter<String>(instance,focusMapList);
			mgv_gridview.setAdapter(focusMapAdapter);		
			//售价和划线价的输入过滤
			InputFilter[] filters = {new CashierInputFilter()};
			et_orignal_price.setFilters(filters);
			et_sale_price.setFilters(filters);	
			ll_back.setOnClickListener(listener);
			iv_upload_image.setOnClickListener(listener);
			ll_upload_introduce_map.setOnClickListener(listener);
			tv_publish_preview.setOnClickListener(listener);
			tv_commit_to_auditing.setOnClickListener(listener);
			tv_fast_delivery.setOnClickListener(listener);
			tv_goods_type.setOnClickListener(listener);
			tv_express.setOnClickListener(listener);
			mgv_gridview.setOnItemClickListener(onItemClickListener);
			et_goods_name.addTextChangedListener(countWatcher);
			et_goods_content.addTextChangedListener(countWatcher);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		// Seeds the eight empty focus slots and builds the camera/gallery chooser, whose item ids
		// 0 and 1 are handled by callback. It then requests the company's freight models, answered
		// as what 2. It must run after initUI, because it refreshes the adapter created there.
		try {
			//刚开始只显示焦点图标，数量为8个焦点图
			for (int i = 0; i < 8; i++) {
				focusMapList.add("");
			}
			focusMapAdapter.refresh();
			//上传焦点图时的选项
			chooseText.add("拍照");
			chooseText.add("相册");
			textPopupwindow = new ChooseTextPopupwindow(instance, chooseText, "选择图片",0);
			textPopupwindow.setCallback(callback);
			//获取公司的运费模型列表
			finalUitl.getResponse(handler, 2, Constants.URL + Constants.FreightGetModels, new String[]{"companyid="+MyApplication.app.getCompanyID(instance)});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dispatches by view id; the delivery buttons pass 0 for fast delivery and 1 for
			// express.
			switch (v.getId()) {
			case R.id.ll_left:
				onBackPressed();
				break;
			case R.id.iv_upload_image:
				uploadImage();
				break;
			case R.id.ll_upload_introduce_map:
				getIntroduceMap();
				break;
			case R.id.tv_fast_delivery:
				chooseDelivery(0);
				break;
			case R.id.tv_express:
				chooseDelivery(1);
				break;
			case R.id.tv_publish_preview:
				publishGoodsPreview();
				break;
			case R.id.tv_commit_to_auditing:
				commitToAuditing();
				break;
			case R.id.tv_goods_type:
				chooseGoodsType();
				break;
			}
			
		}
	};
	
	ChooseTextPopupwindow.TextClickback callback = new ChooseTextPopupwindow.TextClickback() {
		
		@Override
		public void onTextClick(View v, int itemId, int what) {
			// Item 0 opens the camera and item 1 the gallery; both paths end in cropImg and the
			// crop result. The popup closes after the intent is launched.
			switch (itemId) {
			//拍照
			case 0:
				camera();
				textPopupwindow.dismiss();
				break;
			//从相册中选择
			case 1:
				photo();
				textPopupwindow.dismiss();
				break;
				
			
			}
			
		}
	};
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			//在焦点图集合中选中点击的焦点图片，提示是否删除
			if(!focusMapList.get(position).equals("")){
				// Only a filled slot can be deleted, and tapping an empty slot does nothing. The
				// dialog numbers the image from 1.
				deleteImageDialog = Common.createMsgDialog(instance,getResources().getString(R.string.friendly_tips),
						"删除图片"+ (position+1), "1", null, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// On confirm, the image is removed and an empty slot is appended, which
						// keeps eight entries and moves later images one place left. For example,
						// deleting slot 1 of [a, b, c, "", ...] gives [a, c, "", "", ...]. The
						// dialog is cancelled whichever button was pressed.
						switch (v.getId()) {
						//确认删除按钮被点击时
						case R.id.btn_yes:
							//将图片从数组中删除，再向数组里增添""
							focusMapList.remove(position);
							focusMapList.add("");
							focusMapAdapter.refresh();
							break;
						}
						deleteImageDialog.cancel();
					}
				});
				deleteImageDialog.show();
				
			}
		}
	};
	
	TextWatcher countWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			// One watcher serves both fields, so any change refreshes both counters, shown against
			// 50 and 1000 characters.
			tv_goods_name_count.setText(et_goods_name.getText().toString().length()+"/50");
			tv_goods_content_count.setText(et_goods_content.getText().toString().length()+"/1000");
			
		}
	};
	
	
	/**
	 * 选择配送方式
	 */
	private void chooseDelivery(int id){
		// Each call flips one method and its button background, then deliveryType is rebuilt from
		// both flags. Both on gives "0,1", only express gives "1", and neither gives "".
		switch (id) {
		//快速配送
		case 0:
			if(fastDeliveryState){
				fastDeliveryState = false;
				tv_fast_delivery.setBackgroundResource(R.drawable.btn_delivery_unselect);
			}else{
				fastDeliveryState = true;
				tv_fast_delivery.setBackgroundResource(R.drawable.btn_delivery_select);
			}
			break;
		//快递
		case 1:
			if(expressState){
				expressState = false;
				tv_express.setBackgroundResource(R.drawable.btn_delivery_unselect);
			}else{
				expressState = true;
				tv_express.setBackgroundResource(R.drawable.btn_delivery_select);
			}
			break;
		}
		//选中哪个，记录下来，提交数据时使用
		if(fastDeliveryState && expressState){
			deliveryType = "0,1";
		}else if(fastDeliveryState){
			deliveryType = "0";
		}else if(expressState){
			deliveryType = "1";
		}else{
			deliveryType = "";
		}
	}
	
	/**
	 * 选择商品类型
	 */
	private void chooseGoodsType(){
		Intent choosegoodstype = new Intent();
		choosegoodstype.setClass(instance, ChooseGoodsTypeActivity.class);
		// The chosen category returns in onActivityResult under GOODS_TYPE.
		startActivityForResult(choosegoodstype, GOODS_TYPE);
	}
	
	/**
	 * 预览
	 */
	private void publishGoodsPreview(){
		Intent publishGoodsPreview = new Intent();
		publishGoodsPreview.setClass(instance, PublishGoodsPreviewActivity.class);
		publishGoodsPreview.putExtra("data", getBean());
		startActivity(publishGoodsPreview);
	}
	
	/**
	 * Builds the preview bean from the form, using local file paths as both image names and big
	 * URLs. Unlike the upload bean, an empty delivery choice defaults to "0", and so does empty
	 * stock. bigUrl is the first introduction image and smallUrl is focus slot 0, which is "" when
	 * no focus image is set because filled slots are packed at the front.
	 */
	private GoodsListBean getBean(){
		String bigUrl;
		if(introMapList.size() >= 1){
			bigUrl = introMapList.get(0);
		}else{
			bigUrl = "";
		}
		String smallUrl;
		if(focusMapList.size() >= 1){
			smallUrl = focusMapList.get(0);
		}else{
			smallUrl = "";
		}
		String defaultdeliveryType;
		if(deliveryType.equals("")){
			defaultdeliveryType = "0";
		}else{
			defaultdeliveryType = deliveryType;
		}
		String inventory;
		if(et_stock_number.getText().toString().equals("")){
			inventory = "0";
		}else{
			inventory = et_stock_number.getText().toString();
		}
		ArrayList<GoodsListBean.JiaoDianImageBean> jiaodianList = new ArrayList<GoodsListBean.JiaoDianImageBean>();
		ArrayList<GoodsListBean.JieShaoImageBean> jieshaoList = new ArrayList<GoodsListBean.JieShaoImageBean>();
		// Only filled focus slots become image beans; small URL, image id and type id are left
		// empty.
		for (int i = 0; i < getValueFocusMap().size(); i++) {
			GoodsListBean.JiaoDianImageBean jiaoDianImageBean = new GoodsListBean.JiaoDianImageBean();
			jiaoDianImageBean.setImgName(getValueFocusMap().get(i));
			jiaoDianImageBean.setUrlforBig(getValueFocusMap().get(i));
			jiaoDianImageBean.setImageId("");
			jiaoDianImageBean.setTypeId("");
			jiaoDianImageBean.setUrlforsmall("");			
			jiaodianList.add(jiaoDianImageBean);
		}
		for (int i = 0; i < introMapList.size(); i++) {
			GoodsListBean.JieShaoImageBean  jieShaoImageBean = new GoodsListBean.JieShaoImageBean();
			jieShaoImageBean.setImgName(introMapList.get(i));
			jieShaoImageBean.setUrlforBig(introMapList.get(i));
			jieShaoImageBean.setImageId("");
			jieShaoImageBean.setTypeId("");
			jieShaoImageBean.setUrlforsmall("");
			jieshaoList.add(jieShaoImageBean);
		}
		
		showBean.setGoodsName(Common.replaceBlank(et_goods_name.getText().toString()));
		showBean.setGoodsState("0");
		showBean.setGoodsType(goodsTypeId);
		showBean.setGoodsBigImgUrl(bigUrl);
		showBean.setGoodsSmallImgUrl(smallUrl);
		showBean.setMark_Price(Common.replaceBlank(et_orignal_price.getText().toString()));
		showBean.setGoodsPrice(Common.replaceBlank(et_sale_price.getText().toString()));
		showBean.setGoodsUnits(Common.replaceBlank(et_unit.getText().toString()));
		showBean.setGoodsInventory(inventory);
		showBean.setGoodsDescription(et_goods_content.getText().toString());
		showBean.setReMarks(et_goods_remark.getText().toString());
		showBean.setFreight_State(defaultdeliveryType);
		showBean.setJiaoDianImage(jiaodianList);
		showBean.setJieShaoImage(jieshaoList);
		showBean.setFreightList(companyFreightList);
		return showBean;
		
	}
	
	/**
	 * 上传焦点图
	 */
	private void uploadImage(){
		// Counts the free slots; when none is free, all eight are used and a toast is shown
		// instead of the chooser.
		int nullcount = 0;
		for (int i = 0; i < focusMapList.size(); i++) {
			if(focusMapList.get(i).equals("")){
				nullcount++;
			}
		}
		//最多上传8张图片
		if(nullcount == 0){
			showLongToast("最多上传8张焦点图");
		}else{
			// Hides the keyboard and dims the window to 0.6 alpha before the chooser appears at
			// the bottom of ll_bg.
			Common.hideInputMethod(instance, view);
			Common.backgroundAlpha(0.6f, instance);
			textPopupwindow.showAtLocation(ll_bg, Gravity.BOTTOM, 0, 0);
		}
	}
	
	private void getIntroduceMap(){
		// The current introduction list goes out and comes back under the same "introMap" key in
		// the INTRO_MAP result.
		Intent introMap = new Intent();
		introMap.setClass(instance, GoodsIntroductionMapActivity.class);
		introMap.putExtra("introMap", (Serializable)introMapList);
		startActivityForResult(introMap, INTRO_MAP);
	}
	
	private void destoryBimap(){
		try {
			// Recycles the cached bitmap only if it is still live, and drops the reference so a
			// second call does nothing.
			if (mBitmap != null &&!mBitmap.isRecycled()) {  
	             mBitmap.recycle();  
	             mBitmap = null;  
	         } 
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	      
	}
	
	/**
	 * 调用摄像头拍照
	 */
	public void camera() {
		try {
			//销毁缓存的位图
			destoryBimap();
			// A capture starts only when external storage is mounted; otherwise nothing happens
			// and no message is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				//指定照片存放目录
				String saveDir = Constants.IMAGEPATH;
				//目录不存在时创建
				File dir = new File(saveDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The file name is "MT", then the date with seconds and milliseconds, then ".jpg".
				// The camera writes the photo to this file through EXTRA_OUTPUT.
				SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
				String filename = "MT" + (t.format(new Date())) + ".jpg";
				// 创建Intent，用于启动手机的照相应用
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				file = new File(saveDir, filename);
				//指定拍照的照片存储位置
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// 调用Activity 去启动拍照
				startActivityForResult(getImageByCamera, TAKE_PHOTO_WITH_DATA);
				Log.i("state", file.getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用相册
	 */
	public void photo() {
		// The URI of the picked image returns under RESULT_LOAD_IMAGE.
		try {
			//打开手机中的相册
			Intent i = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOAD_IMAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片裁切
	 * @param uri
	 */
	public void cropImg(Uri uri) {		
		// Writes the crop to a new timestamped file in the same directory and points file at it.
		// The crop app is asked for a square 700 by 700 JPEG written to that file, not returned as
		// a bitmap.
		String saveDir = Constants.IMAGEPATH;
		new File(saveDir).mkdirs();
		SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
		String filename = "MT" + (t.format(new Date())) + ".jpg";
		file = new File(saveDir, filename);
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");
		//设置裁剪
		intent.putExtra("crop", "true");
		//控制裁剪时的横纵比,1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		//指定输出图片的大小
		intent.putExtra("outputX", 700);
		intent.putExtra("outputY", 700);  
		//设置不返回数据
		intent.putExtra("return-data", false);
		//如果不返回数据，需要指定输出图片的输出路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile( file));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		//设置不返回人脸识别信息
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_CAMERA_CROP_PATH_RESULT );
	}
	
	/**
	 * 页面返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches act on requestCode alone. The photo and crop branches treat a file that cannot
		// be read or written as a failure and show the permission dialog; the other branches act
		// only when data is present.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			//请求码为1时为相机拍照的回调
			case TAKE_PHOTO_WITH_DATA:
				try {
					if(!file.canRead() || !file.canWrite()){
						writeReadPermission.show();
						return;
					}
					// The captured photo is not used as it is: it goes to the crop step, and only
					// the crop result fills a slot.
					String picturePath = file.getPath();
					//裁切图片
					cropImg(Uri.fromFile(new File(picturePath)));
					focusMapAdapter.refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			//请求码为2时为相册返回调
			case RESULT_LOAD_IMAGE:				
				if(data != null ){
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Turns the picked content URI into a file path through the MediaStore DATA
					// column. A missing cursor, an empty result or an absent column shows an error
					// toast instead, and the cursor is closed on both paths.
					Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
					if(cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) != -1){
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						cursor.close();		
						try {
							cropImg(Uri.fromFile(new File(picturePath)));
							focusMapAdapter.refresh();
						} catch (Exception e) {
							e.printStackTrace();
						}
	
					}else{
						if(cursor != null) cursor.close();
						showLongToast(getResources().getString(R.string.choose_image_error));
					}

				}
				break;
			//为3时为截切时的回调
			case RESULT_CAMERA_CROP_PATH_RESULT:
				try {
					if(!file.canRead() || !file.canWrite()){
						writeReadPermission.show();
						return;
					}
					// Puts the cropped file into the first free slot, scanning the eight slots; if
					// none is free the path is dropped. uploadImage does not open the chooser when
					// the slots are full.
					String cropPicturePath = file.getPath();
					//将图片添加到焦点图List的第一个为""的位置
					for (int i = 0; i < 8; i++) {
						if(focusMapList.get(i).equals("")){
							focusMapList.set(i, cropPicturePath);
							break;
						}
					}
					focusMapAdapter.refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			//请求码为4时为添加介绍图的回调
			case INTRO_MAP:
				if(data != null){
					introMapList.clear();
					// The returned list replaces introMapList, and the label shows "uploaded" or
					// "click to upload" depending on whether the list has any entries.
					introMapList = (List<String>) data.getSerializableExtra("introMap");
					if(introMapList.size() > 0){
						tv_upload_introduce_map.setText(getResources().getString(R.string.uploaded));
					}else{
						tv_upload_introduce_map.setText(getResources().getString(R.string.click_to_upload));
					}
				}
				break;
			case GOODS_TYPE:
				if(data != null){
					// Both name and id come from the result extras; the name is only displayed,
					// while the id is what gets submitted.
					goodsTypeName = data.getExtras().getString("goodsTypeName");
					goodsTypeId = data.getExtras().getString("goodsTypeId");
					tv_goods_type.setText(goodsTypeName);
				}
				break;
				
		}
	}
	
	/**
	 * 返回键被点击
	 */
	@Override
	public void onBackPressed() {
		// Both the hardware back key and the title-bar back button ask for confirmation. Only
		// btn_yes finishes the screen, and any button closes the dialog.
		backDialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips),
				getResources().getString(R.string.give_up_edit), "1",getResources().getString(R.string.give_up_text),  new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				//放弃编辑
				case R.id.btn_yes:
					instance.finish();
					break;
				}
				backDialog.cancel();				
			}
		});
		backDialog.show();
	}
	
	/**
	 * 送审
	 */
	private void commitToAuditing(){
		//焦点图至少传一张
		if(getValueFocusMap().size() == 0){
			// Checks run in a fixed order and only the first failure is shown: focus image,
			// introduction image, category, name, sale price, stock, content, delivery. When all
			// pass, the server is asked for one name per image; for example, 3 focus plus 2
			// introduction images gives ImageCount=5. Handler case 0 splits such a reply into URL
			// and name pairs.
			showShortToast(getResources().getString(R.string.one_focus_map_tips));
		//介绍图至少传一张
		}else if(introMapList.size() == 0){
			showShortToast(getResources().getString(R.string.one_intro_map_tips));
		//商品分类必选
		}else if(goodsTypeId.equals("")){
			showShortToast(getResources().getString(R.string.choose_goods_type_tips));
		//商品名必填
		}else if(et_goods_name.getText().toString().equals("")){
			
			showShortToast(getResources().getString(R.string.goods_name_tips));
			
		//售价必填
		}else if(et_sale_price.getText().toString().equals("")){
			showShortToast(getResources().getString(R.string.goods_sale_price_tips));
		//库存数量必填
		}else if(et_stock_number.getText().toString().equals("")){
			showShortToast(getResources().getString(R.string.goods_stock_number_tips));
		//商品内容必填
		}else if(et_goods_content.getText().toString().equals("")){
			showShortToast(getResources().getString(R.string.goods_content_tips));
		//物流方式
		}else if(deliveryType.equals("")){
			showShortToast(getResources().getString(R.string.goods_delivery_type_tips));
		}else{
			//获取图片地址和名字
			finalUitl.getResponse(handler, Constants.URL + Constants.ImageGetImageNames, new String[]{"TypeID=1","ImageCount="+(getValueFocusMap().size() + introMapList.size())});
		}
	}
	
	/**
	 * Returns a new list of the filled focus slots in slot order.
	 */
	private List<String> getValueFocusMap() {
		List<String> showList = new ArrayList<String>();
		for (int i = 0; i < focusMapList.size(); i++) {
			if (!focusMapList.get(i).equals("")) {
				showList.add(focusMapList.get(i));
			}
		}
		return showList;
	}
	
	/**
	 * 调用此方法可以修改文件名字
	 * @param picturePath  文件路径
	 * @param newName 新的文件名字
	 */
	private void setFileName(String picturePath,String newName){
		// FileUtils.reName returns the path of the renamed file, which is added to Bimp.drr. If
		// the rename fails, the error is printed and no path is added, so drr ends up shorter than
		// the image count.
		try {
			
			//修改文件名字，返回新的文件路径
			String path = FileUtils.reName(picturePath, newName);
			Bimp.drr.add(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp's lists are static and outlive this activity, so they are emptied when it is
		// destroyed.
		Bimp.drr.clear();
		Bimp.bmp.clear();
	}
	
	/**
	 * Server URLs and names from the last image-name reply, aligned by index: entry i of each list
	 * belongs to the i-th image in focus-then-introduction order.
	 */
	private ArrayList<String> imglist = new ArrayList<String>();
	private ArrayList<String> imgname = new ArrayList<String>();
	
	/**
	 * Builds the insert request from the form and the server's image pairs. The first n pairs,
	 * where n is the number of filled focus slots, become focus images and the rest become
	 * introduction images. For example, 2 focus images and 1 introduction image map indexes 0 and
	 * 1 to focus and index 2 to introduction. It needs a pair for every image, which handler case
	 * 0 checks by count before calling it.
	 */
	private GoodsListBean getUploabean() {

		ArrayList<GoodsListBean.JiaoDianImageBean> jiaodianList = new ArrayList<GoodsListBean.JiaoDianImageBean>();
		ArrayList<GoodsListBean.JieShaoImageBean> jieshaoList = new ArrayList<GoodsListBean.JieShaoImageBean>();

		for (int i = 0; i < getValueFocusMap().size(); i++) {
			GoodsListBean.JiaoDianImageBean jiaoDianImageBean = new GoodsListBean.JiaoDianImageBean();
			jiaoDianImageBean.setImgName(imgname.get(i));
			jiaoDianImageBean.setUrlforBig(imglist.get(i));
			jiaoDianImageBean.setImageId("");
			jiaoDianImageBean.setTypeId("");
			jiaoDianImageBean.setUrlforsmall("");
			jiaodianList.add(jiaoDianImageBean);
		}
		for (int i = getValueFocusMap().size(); i < imgname.size(); i++) {
			GoodsListBean.JieShaoImageBean jieShaoImageBean = new GoodsListBean.JieShaoImageBean();
			jieShaoImageBean.setImgName(imgname.get(i));
			jieShaoImageBean.setUrlforBig(imglist.get(i));
			jieShaoImageBean.setImageId("");
			jieShaoImageBean.setTypeId("");
			jieShaoImageBean.setUrlforsmall("");
			jieshaoList.add(jieShaoImageBean);
		}
		String bigUrl, smallUrl;
		// The big URL is the server URL of the first introduction image, and the small URL is that
		// of the first focus image.
		if (introMapList.size() >= 1) {
			bigUrl = jieshaoList.get(0).getUrlforBig();
		} else {
			bigUrl = "";
		}
		if (focusMapList.size() >= 1) {
			smallUrl = jiaodianList.get(0).getUrlforBig();
		} else {
			smallUrl = "";
		}
		String s = et_stock_number.getText().toString().equals("")?"0":et_stock_number.getText().toString();
		uploadBean.setGoodsId("");
		uploadBean.setGoodsCompanyID(MyApplication.app
				.getCompanyID(instance));
		uploadBean.setGoodsName(Common.replaceBlank(et_goods_name.getText().toString()));
		uploadBean.setGoodsState("0");
		uploadBean.setGoodsType(goodsTypeId);
		uploadBean.setGoodsCode("");
		uploadBean.setGoodsBigImgUrl(bigUrl);
		uploadBean.setGoodsSmallImgUrl(smallUrl);
		uploadBean.setMark_Price(Common.replaceBlank(et_orignal_price.getText()
				.toString()));
		uploadBean.setGoodsPrice(Common.replaceBlank(et_sale_price.getText().toString()));
		uploadBean.setGoodsUnits(Common.replaceBlank(et_unit.getText().toString()));
		uploadBean.setGoodsInventory(s);
		uploadBean.setGoodsDescription(et_goods_content.getText().toString());
		uploadBean.setReMarks(et_goods_remark.getText().toString());
		uploadBean.setBillTime("");
		uploadBean.setJiaoDianImage(jiaodianList);
		uploadBean.setJieShaoImage(jieshaoList);
		// deliveryType is sent as it is, without the "0" default the preview uses;
		// commitToAuditing has already required it to be non-empty.
		uploadBean.setFreight_State(deliveryType);
		uploadBean.setFreightList(companyFreightList);
		return uploadBean;
	}

}
