/*
 * Shows one of the seller's goods and lets the seller take it down, put it back up, or open it for
 * editing. initData asks the server for the goods info by goods id and seller id. The handler
 * parses the JSON reply into bean and calls setView, which fills the name, prices, stock, image
 * gallery, intro images and freight rows. The take-down or put-up button asks for confirmation and
 * posts a state change as what 1. When that succeeds, and whenever the edit screen returns, the
 * goods info is fetched again. The new reply replaces bean and runs setView once more, so setView
 * must work on views it has already filled.
 */
package com.telterel.tongdabusiness.goods.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.CommonsInfo;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.freight.bean.FreightBean;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.view.MyAdGallery;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class GoodsDetailActivity extends MyBaseActivity {

	@ViewInject(id = R.id.m_adgallery)
	MyAdGallery mAdgallery;
	@ViewInject(id = R.id.ll_ovalLayout)
	LinearLayout llOvalLayout;
	@ViewInject(id = R.id.ll_di)
	LinearLayout llDi;
	@ViewInject(id = R.id.ll_yun)
	LinearLayout llYun;
	@ViewInject(id = R.id.ll_good_show)
	LinearLayout llGoodShow;
	@ViewInject(id = R.id.ll_left)
	private LinearLayout ll_back;
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;
	/**
	 * Log tag used for the raw server replies written out in the handler.
	 */
	private String TAG = GoodsDetailActivity.class.getSimpleName();
	@ViewInject(id = R.id.tv_undercarriage)
	TextView tvUndercarriage;
	@ViewInject(id = R.id.tv_change)
	TextView tvChange;
	private String goodsId;
	private Dialog progressDialog, errorNetworkDailog;
	private GoodsListBean bean;
	private String[] mris, mris2;
	@ViewInject(id = R.id.tv_tips)
	TextView tvTips;
	@ViewInject(id = R.id.tv_goods_name)
	TextView tvGoodsName;
	@ViewInject(id = R.id.tv_now_price)
	TextView tvNowPrice;
	@ViewInject(id = R.id.tv_orign_price)
	TextView tvOrignPrice;
	@ViewInject(id = R.id.tv_sales_promotion)
	TextView tvSalesPromotion;
	@ViewInject(id = R.id.tv_inventory)
	TextView tvInventory;
	@ViewInject(id = R.id.tv_unit)
	TextView tvUnit;
	@ViewInject(id = R.id.tv_detail)
	TextView tvDetail;
	@ViewInject(id = R.id.tv_freght_intro)
	TextView tvFreghtIntro;
	@ViewInject(id = R.id.tv_man1)
	TextView tvMan1;
	@ViewInject(id = R.id.tv_man_price1)
	TextView tvManPrice1;
	@ViewInject(id = R.id.tv_song_free)
	TextView tvSongFree;
	@ViewInject(id = R.id.tv_sub1)
	TextView tvSub1;
	@ViewInject(id = R.id.tv_sub_price1)
	TextView tvSubPrice1;
	@ViewInject(id = R.id.tv_unit1)
	TextView tvUnit1;
	@ViewInject(id = R.id.tv_man2)
	TextView tvMan2;
	@ViewInject(id = R.id.tv_man_price2)
	TextView tvManPrice2;
	@ViewInject(id = R.id.tv_di_free)
	TextView tvDiFree;
	@ViewInject(id = R.id.tv_sub2)
	TextView tvSub2;
	@ViewInject(id = R.id.tv_sub_price2)
	TextView tvSubPrice2;
	@ViewInject(id = R.id.tv_unit2)
	TextView tvUnit2;
	@ViewInject(id = R.id.tv_yun_freght)
	TextView tvYunFreght;
	@ViewInject(id = R.id.tv_di_freght)
	TextView tvDiFreght;
	@ViewInject(id = R.id.shop_img)
	ImageView shopImg;
	@ViewInject(id = R.id.shop_name)
	TextView shopName;
	@ViewInject(id = R.id.shop_content)
	TextView shopContent;
	/**
	 * Set by setView from the goods state and read by underCarriage to decide whether the button
	 * may act at all.
	 */
	private boolean canUnder = false;
	private GoodsDetailActivity instance;
	private Dialog underDialog;
	/**
	 * Receives every network reply on the main thread. Goods-info replies are handled as what 0
	 * and state-change replies as what 1. msg.obj is expected to be a JSON object with Result,
	 * ErrorMessage and, on success, ResultData. The handler depends on instance and
	 * progressDialog, which initUI sets.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// An arg1 of -100 marks a failed request. The loading dialog is closed and a
				// network-error dialog is shown.
				if (msg.arg1 == -100) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					errorNetworkDailog = Common.createMsgDialog(instance,
							getResources().getString(R.string.friendly_tips),
							getResources().getString(R.string.network_error),
							"0", null, null);
					if (!errorNetworkDailog.isShowing())
						errorNetworkDailog.show();
				}
				// ErrorMessage and Result are read from every reply before dispatch. A reply
				// missing either key throws, which lands in the catch below.
				String erroemessage = new JSONObject(msg.obj.toString())
						.getString("ErrorMessage");
				Boolean result = new JSONObject(msg.obj.toString())
						.getBoolean("Result");
				switch (msg.what) {
				case 0:
					Log.i(TAG, "商品详细" + msg.obj.toString());
					if (result) {
						String resultData = new JSONObject(msg.obj.toString())
								.getString("ResultData");
						// ResultData is itself a JSON string, which Gson turns into a fresh
						// GoodsListBean. That bean replaces the current one before setView redraws
						// from it.
						bean = gson.fromJson(resultData,
								new TypeToken<GoodsListBean>() {
								}.getType());
						setView();
					} else {
						showLongToast(erroemessage);
					}
					if (progressDialog.isShowing())
						progressDialog.cancel();
					break;
				case 1:
					Log.i(TAG, "上下架" + msg.obj.toString());
					if (result) {
						// bean still holds the state from before the change. An ONLINE state
						// therefore means the goods were just taken down, and OUT_DATE means they
						// were just put up.
						if (bean.getGoodsState().equals(CommonsInfo.ONLINE_GOODS)) {
							showLongToast(getResources().getString(R.string.undercarriage_success));
						} else if (bean.getGoodsState().equals(CommonsInfo.OUT_DATE_GOODS)) {
							showLongToast(getResources().getString(R.string.grounding_success));
						}
							// Fetching again brings back the new state as a what 0 reply. setView
							// then updates canUnder and the button label, so the next press offers
							// the opposite action.
							finalUitl.getResponse(handler, Constants.URL + Constants.GoodsGetGoodsInfo,new String[]{"goodsID="+goodsId,"sellID="+MyApplication.app.getCompanyID(instance)});
					} else {
						showLongToast(erroemessage);
					}
					if (progressDialog.isShowing())
						progressDialog.cancel();
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A reply that is not the expected JSON closes the loading dialog and says so.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips),
							getResources().getString(R.string.network_error), "0", null, null).show();
				}
			}

		};

	};
	/**
	 * The gallery reports the tapped position, which indexes into mris, the list of large
	 * focus-image URLs.
	 */
	MyAdGallery.MyOnItemClickListener myOnItemClickListener = new MyAdGallery.MyOnItemClickListener(){

		@Override
		public void onItemClick(int curIndex) {
			// 轮播图片点击事件
			CommonsInfo.imageBrower(instance, curIndex, mris);
		}

	};
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_undercarriage:
				underCarriage();
				break;
			case R.id.tv_change:
				change();
				break;
			case R.id.ll_left:
				finish();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * setView gives each intro image a view id equal to its position, so v.getId() is the index
	 * into mris2.
	 */
	View.OnClickListener introMapClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CommonsInfo.imageBrower(instance, v.getId(),mris2);
		}
	};

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_goods_detail, null);
	}

	@Override
	public void initUI() {
		try {
			instance = this;
			progressDialog = Common.createLoadingDialog(instance, "loading");
			progressDialog.show();
			tv_title.setText(getResources().getString(R.string.goods_detail));
			// The gallery is sized as a square, with its height set to the screen width.
			ViewGroup.LayoutParams params = Common.getParams(Common.getWidth(instance),
					Common.getWidth(instance), mAdgallery);
			mAdgallery.setLayoutParams(params);
			ll_back.setOnClickListener(listener);
			tvChange.setOnClickListener(listener);
			tvUndercarriage.setOnClickListener(listener);
			mAdgallery.setMyOnItemClickListener(myOnItemClickListener);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void initData() {
		try {
			// The goods id comes from the launching intent's "GoodsId" extra. It is kept for the
			// later refetches and state-change posts.
			goodsId = getIntent().getStringExtra("GoodsId");
			finalUitl.getResponse(handler, Constants.URL + Constants.GoodsGetGoodsInfo,
					new String[] { "goodsID=" + goodsId,
							"sellID=" + MyApplication.app.getCompanyID(instance) });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies bean into the views. It runs again after every refetch, so each branch below sets
	 * visibility both ways or resets views first. Any exception stops filling at that point and
	 * leaves the remaining views as they were.
	 */
	private void setView() {

		try {
			tvTips.setText(getResources().getString(R.string.friendly_tips)
					+ "："
					+ bean.getReMarks());
			tvGoodsName.setText(bean.getGoodsName());
			tvNowPrice.setText("¥" + bean.getGoodsPrice());
			tvOrignPrice.setText(bean.getMark_Price());
			tvDetail.setText(bean.getGoodsDescription());
			// The strike-through flag is added to the existing paint flags so the market price
			// reads as the old price.
			tvOrignPrice.getPaint().setFlags(
					tvOrignPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Online goods get the take-down label and out-of-date goods get the put-up label;
			// both allow the action. UN and CANCEL states block it. A state matching none of these
			// leaves canUnder at its previous value.
			if (bean.getGoodsState().equals(CommonsInfo.ONLINE_GOODS)) {
				canUnder = true;
				tvUndercarriage.setText(getResources().getString(
						R.string.undercarriage));
			} else if (bean.getGoodsState().equals(CommonsInfo.UN_GOODS)) {
				canUnder = false;
			} else if (bean.getGoodsState().equals(CommonsInfo.OUT_DATE_GOODS)) {
				canUnder = true;
				tvUndercarriage.setText(getResources().getString(
						R.string.grounding));
			} else if (bean.getGoodsState().equals(CommonsInfo.CANCEL_GOODS)) {
				canUnder = false;
			}
			// The tips line is hidden when the remarks are an empty string.
			tvTips.setVisibility(bean.getReMarks().equals("") ? View.GONE : View.VISIBLE);

			if (bean.getGoodsUnits() != null
					&& !bean.getGoodsUnits().equals("")) {
				tvUnit.setText("单位:" + bean.getGoodsUnits());
			} else {
				tvUnit.setText("单位:个");
			}
			// A market price of "0" or "" is made INVISIBLE, which keeps its space in the layout.
			// For example, "12.5" is shown as "¥" followed by getPriceSum(12.5).
			if (bean.getMark_Price().equals("0")
					|| bean.getMark_Price().equals("")) {
				tvOrignPrice.setVisibility(View.INVISIBLE);
			} else {
				tvOrignPrice.setVisibility(View.VISIBLE);
				tvOrignPrice.setText("¥"+Common.getPriceSum(Double.parseDouble(bean.getMark_Price())));
			}
			// Stock is parsed as an integer, and any value at or below zero is shown as "0", so
			// "-3" displays "0". A non-integer string throws and stops setView here.
			if (Integer.parseInt(bean.getGoodsInventory()) <= 0) {
				tvInventory.setText("0");
			} else {
				tvInventory.setText(bean.getGoodsInventory());
			}

			// mris is only rebuilt when focus images exist. Otherwise the gallery below receives
			// whatever mris already held.
			if (bean.getJiaoDianImage().size() > 0) {
				mris = new String[bean.getJiaoDianImage().size()];
				for (int i = 0; i < bean.getJiaoDianImage().size(); i++) {
					mris[i] = bean.getJiaoDianImage().get(i).getUrlforBig();
				}
			}
			if (bean.getJieShaoImage().size() > 0) {
				// Clearing first keeps a refetch from appending a second copy of the intro images.
				llGoodShow.removeAllViews();
				mris2 = new String[bean.getJieShaoImage().size()];
				Common.dp2px(instance, 5);
				for (int i = 0; i < bean.getJieShaoImage().size(); i++) {
					mris2[i] = bean.getJieShaoImage().get(i).getUrlforBig();
					ImageView imageView = new ImageView(instance);
					LinearLayout.LayoutParams params = Common.getLinParams(getWidth(instance),
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 0, 0);
					imageView.setLayoutParams(params);
					// The id is the image's index, which introMapClick reads back to open the
					// right picture.
					imageView.setId(i);
					imageView.setAdjustViewBounds(true);
					imageView.setOnClickListener(introMapClick);
					MyApplication.Imageload(bean.getJieShaoImage().get(i)
							.getUrlforBig(), imageView);
					llGoodShow.addView(imageView);
				}

			}

			mAdgallery.start(instance, mris, CommonsInfo.defaultImg, 3000,
					llOvalLayout, R.drawable.icon_adgallery_select,
					R.drawable.icon_adgallery_unselect, true);
			// Every freight row starts hidden so a rerun does not keep rows from the previous
			// state.
			llYun.setVisibility(View.GONE);
			llDi.setVisibility(View.GONE);
			tvSongFree.setVisibility(View.GONE);
			tvDiFree.setVisibility(View.GONE);
			// Freight_State "0" uses freight entry 0 (the delivery row). "1" uses entry 1 (the
			// express row). "0,1" uses both. A method counts as free when its unconditional price
			// or its below-threshold freight parses to zero; it then shows only the free label
			// instead of the detail row.
			if (bean.getFreightList().size() > 0) {
				if (bean.getFreight_State().equals("0")) {
					if (Double.parseDouble(bean.getFreightList().get(0)
							.getNocondition_price()) == 0
							|| Double.parseDouble(bean.getFreightList()
									.get(0).getNosatisfy_freight()) == 0) {
						tvSongFree.setVisibility(View.VISIBLE);
						tvSongFree.setText("快送包送");
					} else {
						llYun.setVisibility(View.VISIBLE);
						setSongFreght();
					}
				} else if (bean.getFreight_State().equals("1")) {
					// Entry 1 is read here even though only state "1" applies, so the freight list
					// needs at least two entries.
					if (Double.parseDouble(bean.getFreightList().get(1)
							.getNocondition_price()) == 0
							|| Double.parseDouble(bean.getFreightList()
									.get(1).getNosatisfy_freight()) == 0) {
						tvDiFree.setVisibility(View.VISIBLE);
						tvDiFree.setText("快递包邮");
					} else {
						llDi.setVisibility(View.VISIBLE);
						setDiFreght();
					}
				} else if (bean.getFreight_State().equals("0,1")) {

					// When all four values are non-zero, both detail rows are shown. Otherwise
					// each method is decided on its own below, exactly as in the single-method
					// cases.
					if (Double.parseDouble(bean.getFreightList().get(0)
							.getNocondition_price()) != 0
							&& Double.parseDouble(bean.getFreightList().get(1)
									.getNocondition_price()) != 0
							&& Double.parseDouble(bean.getFreightList()
									.get(0).getNosatisfy_freight()) != 0
							&& Double.parseDouble(bean.getFreightList()
									.get(1).getNosatisfy_freight()) != 0) {
						llDi.setVisibility(View.VISIBLE);
						llYun.setVisibility(View.VISIBLE);
						setSongFreght();
						setDiFreght();
					} else {
						if (Double.parseDouble(bean.getFreightList()
								.get(0).getNocondition_price()) == 0
								|| Double.parseDouble(bean
										.getFreightList().get(0)
										.getNosatisfy_freight()) == 0) {
							tvSongFree.setVisibility(View.VISIBLE);
							tvSongFree.setText("快送包送");
						} else {
							llYun.setVisibility(View.VISIBLE);
							setSongFreght();
						}
						if (Double.parseDouble(bean.getFreightList()
								.get(1).getNocondition_price()) == 0
								|| Double.parseDouble(bean
										.getFreightList().get(1)
										.getNosatisfy_freight()) == 0) {
							tvDiFree.setVisibility(View.VISIBLE);
							tvDiFree.setText("快递包邮");
						} else {
							llDi.setVisibility(View.VISIBLE);
							setDiFreght();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void change() {
		// 转入商品编辑页面
		Intent change = new Intent();
		change.setClass(instance, GoodsChangeActivity.class);
		// The whole bean is handed to the edit screen. Request code 1 is the one onActivityResult
		// checks to trigger a refetch.
		change.putExtra("goodsData", bean);
		startActivityForResult(change, 1);
	}

	/**
	 * Fills the delivery row from freight entry 0. The reduction is the below-threshold freight
	 * minus the above-threshold freight. With 10 and 4 the row shows a reduction of 6. With 10 and
	 * 0 the difference equals the full freight, so the row reads as free delivery and the amount
	 * and unit are hidden. With 10 and 10 the difference is 0 and the whole condition part is
	 * hidden. A negative difference matches no branch and leaves the row unchanged.
	 */
	private void setSongFreght() {
		tvYunFreght.setText(bean.getFreightList().get(0).getNosatisfy_freight());
		tvManPrice1.setText(bean.getFreightList().get(0).getCondition_price());
		double freght = Double.parseDouble(bean.getFreightList().get(0).getNosatisfy_freight())
				- Double.parseDouble(bean.getFreightList().get(0).getSatisfy_freight());
		if (freght > 0
				&& freght != Double.parseDouble(bean
						.getFreightList().get(0).getNosatisfy_freight())) {
			tvSubPrice1.setText(Common.getPriceSum(freght));
		} else if (freght == Double.parseDouble(bean
				.getFreightList().get(0).getNosatisfy_freight())) {
			tvSub1.setText("元包送");
			tvSubPrice1.setVisibility(View.INVISIBLE);
			tvUnit1.setVisibility(View.INVISIBLE);
		} else if (freght == 0) {
			tvMan1.setVisibility(View.INVISIBLE);
			tvSub1.setVisibility(View.INVISIBLE);
			tvManPrice1.setVisibility(View.INVISIBLE);
			tvSubPrice1.setVisibility(View.INVISIBLE);
			tvUnit1.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Same calculation as setSongFreght, but for the express row using freight entry 1. A full
	 * reduction shows the free-shipping wording.
	 */
	private void setDiFreght() {
		tvDiFreght.setText(bean.getFreightList().get(1).getNosatisfy_freight());
		tvManPrice2.setText(bean.getFreightList().get(1).getCondition_price());
		double freght = Double.parseDouble(bean.getFreightList().get(1).getNosatisfy_freight())
				- Double.parseDouble(bean.getFreightList().get(1).getSatisfy_freight());
		if (freght > 0
				&& freght != Double.parseDouble(bean
						.getFreightList().get(1).getNosatisfy_freight())) {
			tvSubPrice2.setText(Common.getPriceSum(freght));
		} else if (freght == Double.parseDouble(bean
				.getFreightList().get(1).getNosatisfy_freight())) {
			tvSub2.setText("元包邮");
			tvSubPrice2.setVisibility(View.INVISIBLE);
			tvUnit2.setVisibility(View.INVISIBLE);
		} else if (freght == 0) {
			tvMan2.setVisibility(View.INVISIBLE);
			tvSub2.setVisibility(View.INVISIBLE);
			tvManPrice2.setVisibility(View.INVISIBLE);
			tvSubPrice2.setVisibility(View.INVISIBLE);
			tvUnit2.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Only online or out-of-date goods reach the confirmation dialog. Online goods post state=-2
	 * (take down), and out-of-date goods post state=1 (put up). Both posts are tagged what 1 so
	 * the handler's state-change branch receives them.
	 */
	private void underCarriage() {
		if (canUnder) {
			if (bean.getGoodsState().equals(CommonsInfo.ONLINE_GOODS)) {
				underDialog = Common.createMsgDialog(instance, getResources()
						.getString(R.string.friendly_tips),
						getResources()
								.getString(R.string.undercarriage_confirm), "1",
						getResources().getString(R.string.yes_or_not),

						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.btn_no:
									underDialog.cancel();

									break;
								case R.id.btn_yes:
									// The loading dialog is shown before posting. The handler's
									// what 1 branch closes it when the reply arrives.
									progressDialog.show();
									finalUitl.postResponse(handler, 1,
											Constants.URL + Constants.GoodsUpdateProductState
													+ "?ProductID="
													+ goodsId + "&state=-2",
											null);
									underDialog.cancel();
									break;
								}
							}
						});
			} else if (bean.getGoodsState().equals(CommonsInfo.OUT_DATE_GOODS)) {
				underDialog = Common.createMsgDialog(instance, getResources()
						.getString(R.string.friendly_tips),
						getResources().getString(R.string.grounding_confirm),
						"1", getResources()
								.getString(R.string.yes_or_not),

						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.btn_no:
									underDialog.cancel();

									break;
								case R.id.btn_yes:
									progressDialog.show();
									finalUitl.postResponse(handler, 1,
											Constants.URL + Constants.GoodsUpdateProductState
													+ "?ProductID="
													+ goodsId + "&state=1", null);
									underDialog.cancel();
									break;
								}
							}
						});
			}
			underDialog.show();
		} else {
			showLongToast(getResources().getString(R.string.undercarriage_error));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 refetches regardless of resultCode, so edits from the edit screen appear
		// even when it returns without RESULT_OK.
		switch (requestCode) {
		case 1:
			finalUitl.getResponse(handler, Constants.URL + Constants.GoodsGetGoodsInfo, new String[] {
					"goodsID=" + goodsId,
					"sellID=" + MyApplication.app.getCompanyID(instance) });
			break;
		}
	}
}
