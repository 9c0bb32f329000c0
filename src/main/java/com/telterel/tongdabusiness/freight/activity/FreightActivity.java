/*
 * Loads, shows and saves a company's two freight rules, same-city delivery and express, each with
 * a condition amount, a freight for when the condition is met and one for when it is not, plus a
 * distance for same-city. initData requests the models, the handler's case 0 parses them into
 * companyFreightList, and setFreight copies them into the two forms. The tabs switch panels
 * through changeLayout, and typing schedules delayRun to fill empty fields with defaults after a
 * pause. Submitting validates both forms and posts two updates, whose replies the handler pairs up
 * through updateCount and updateError before showing a single toast.
 */
package com.telterel.tongdabusiness.freight.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.freight.bean.FreightBean;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.CashierInputFilter;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.view.LastInputEditText;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class FreightActivity extends MyBaseActivity{
	private String TAG = FreightActivity.class.getSimpleName();

	/**
	 * Set to this in initUI and used as the context for dialogs, colors and the company id, so it
	 * is null until initUI runs.
	 */
	private FreightActivity instance;

	//ll
	@ViewInject(id = R.id.ll_left)private LinearLayout ll_back;
	@ViewInject(id = R.id.ll_fast_delivery)private LinearLayout llFastDelivery;
	@ViewInject(id = R.id.ll_express)private LinearLayout llExpress;

	//tv
	@ViewInject(id = R.id.tv_title)private TextView tv_title;
	@ViewInject(id = R.id.tv_fast_delivery)private TextView tvFastDelivery;
	@ViewInject(id = R.id.tv_express)private TextView tvExpress;
	@ViewInject(id = R.id.tv_commit_to_exchange)private TextView tvCommitToExchange;

	//Et
	@ViewInject(id = R.id.et_fast_delivery_satisfy)private LastInputEditText etFastDeliverySatisfy;
	@ViewInject(id = R.id.et_fast_delivery_satisfy_money)private LastInputEditText etFastDeliverySatisfyMoney;
	@ViewInject(id = R.id.et_fast_delivery_dissatisfy_money)private LastInputEditText etFastDeliveryDissatisfyMoney;
	@ViewInject(id = R.id.et_express_satisfy)private LastInputEditText etExpressSatisfy;
	@ViewInject(id = R.id.et_express_satisfy_money)private LastInputEditText etExpressSatisfyMoney;
	@ViewInject(id = R.id.et_express_dissatisfy_money)private LastInputEditText etExpressDissatisfyMoney;
	@ViewInject(id = R.id.et_kilometre)private EditText etKilometre;

	private Dialog progressDialog;
	private Dialog errorDialog;

	private int main_color; // 主颜色
	private int DEEP_GRAY; // 深灰色

	/**
	 * Filled only by a successful case 0 reply; it stays empty if the models never load, which
	 * commintToExchange checks before posting.
	 */
	private ArrayList<FreightBean> companyFreightList = new ArrayList<>();

	/**
	 * Starts true, so a tap on the same-city tab does nothing until the express tab has been
	 * tapped once.
	 */
	private boolean isShowing = true;
	/**
	 * Counts replies to the current submit's two uploads: 1 after the first reply, then back to 0
	 * on the second.
	 */
	private int updateCount = 0;
	/**
	 * The failure message of an upload of the current submit, null while none has failed.
	 */
	private String updateError;

	private TranslateAnimation toLeft;
	private TranslateAnimation toLeftOut;
	private TranslateAnimation toRight;
	private TranslateAnimation toRightOut;

	/**
	 * Indexes into companyFreightList of the entries the two forms edit; both stay 0 until
	 * setFreight sets them.
	 */
	private int fastDeliveryPosition;
	private int expressPosition;

	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper; network
	 * replies and the delayed delayRun both run here. msg.what picks the request (0 load, 1
	 * upload) and msg.obj carries the JSON reply.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any exception from parsing or list access is printed, closes the loading dialog and
			// shows the network error.
			try{
				// 无网络连接，或网络异常
				if (msg.arg1 == -100) {
					// The -100 branch does not return: the JSON parse below then runs as well, and
					// if it throws, the catch finds the loading dialog already closed and shows no
					// second dialog.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Dialog dialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips),getResources().getString(R.string.network_error), "0", null, null);
					dialog.show();
					// A failed upload is still one of the submit's two replies.
					if (msg.what == 1) {
						updateError = getResources().getString(R.string.network_error);
						// Example: the first upload fails with -100, so updateCount is 1 and
						// updateError is set; if the second succeeds, case 1 shows updateError
						// instead of the success text.
						if (++updateCount == 2) {
							updateCount = 0;
							updateError = null;
						}
					}
				}

				// A reply without ErrorMessage or Result makes getString or getBoolean throw,
				// which lands in the catch.
				String errorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
				boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");

				switch(msg.what){
					case 0://获取商家运费
						Log.i(TAG, "获取商家运费" + msg.obj.toString());
						if (result) {
							// The TypeToken keeps the element type, so Gson builds FreightBean
							// objects rather than maps.
							ArrayList<FreightBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"),new TypeToken<ArrayList<FreightBean>>() {}.getType());
							companyFreightList.clear();
							companyFreightList.addAll(temp);
							// Each entry's Is_city value picks the form it fills, and setFreight
							// then reads the list at that same index. A value other than 0 or 1
							// fills nothing, and fewer than two entries throws into the catch
							// below, which closes the loading dialog.
							setFreight(Integer.parseInt(companyFreightList.get(0).getIs_city()));
							setFreight(Integer.parseInt(companyFreightList.get(1).getIs_city()));
						}else{
							showLongToast(errorMessage);
						}
						// The loading dialog opened in initUI closes here whether or not the load
						// succeeded.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						break;
					case 1://上传运费信息
						Log.i(TAG, "上传运费信息" + msg.obj.toString());
						if (result) {
							// Each submit sends two uploads that both answer with what == 1. The
							// counter shows one toast only after the second reply and then resets
							// to 0. The success toast needs both replies to succeed; otherwise a
							// failure message is shown.
							updateCount++;
							if(updateCount == 2){
								updateCount = 0;
								showLongToast(updateError == null ? getResources().getString(R.string.freight_upload_success) : updateError);
								updateError = null;
							}
						}else{
							updateCount++;
							// Only the second reply's message is shown when that reply fails; if
							// the first failed and the second succeeded, the first's message is
							// shown by the success branch.
							updateError = errorMessage;
							if(updateCount == 2){
								showLongToast(errorMessage);
								updateCount = 0;
								updateError = null;
							}
						}
						// The loading dialog closes on the first of the two replies, not the
						// second.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						break;
				}
			}catch(Exception e){
				e.printStackTrace();
				// The error dialog is shown only if the loading dialog was still open, so a
				// failure after it closed just prints the stack trace.
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
					Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips),getResources().getString(R.string.network_error), "0", null, null).show();
				}
			}
		}
	};

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_freight_setting, null);
	}

	@Override
	public void initUI() {
		try{
			instance = this;
			// The handler's reply branches call this dialog without a null check, so it has to
			// exist before any reply arrives.
			progressDialog = Common.createLoadingDialog(instance, "loading");
			progressDialog.show();

			tv_title.setText(getResources().getString(R.string.delivery_freight));
			DEEP_GRAY = ContextCompat.getColor(instance, R.color.text_deep_gray);
			main_color = ContextCompat.getColor(instance, R.color.red);

			// Each panel switch runs one of these on each panel, so one slides in while the other
			// slides out.
			toRight = Common.mtraAnimationToLeft(-1, 0, 0, 0);
			toRightOut = Common.mtraAnimationToLeft(0, 1, 0, 0);
			toLeft = Common.mtraAnimationToLeft(1, 0, 0, 0);
			toLeftOut = Common.mtraAnimationToLeft(0, -1, 0, 0);

			// The same filter array goes on all six amount fields; the kilometre field keeps its
			// own input rules.
			InputFilter []filters={new CashierInputFilter()};
			etExpressDissatisfyMoney.setFilters(filters);
			etExpressSatisfyMoney.setFilters(filters);
			etFastDeliveryDissatisfyMoney.setFilters(filters);
			etFastDeliverySatisfyMoney.setFilters(filters);
			etFastDeliverySatisfy.setFilters(filters);
			etExpressSatisfy.setFilters(filters);

			ll_back.setOnClickListener(listener);
			tvFastDelivery.setOnClickListener(listener);
			tvExpress.setOnClickListener(listener);
			tvCommitToExchange.setOnClickListener(listener);

			// Every field shares one watcher, so a change in any of them restarts the same 1.5
			// second delay.
			etKilometre.addTextChangedListener(textWatcher);
			etExpressSatisfy.addTextChangedListener(textWatcher);
			etFastDeliverySatisfy.addTextChangedListener(textWatcher);
			etFastDeliverySatisfyMoney.addTextChangedListener(textWatcher);
			etFastDeliveryDissatisfyMoney.addTextChangedListener(textWatcher);
			etExpressDissatisfyMoney.addTextChangedListener(textWatcher);
			etExpressSatisfyMoney.addTextChangedListener(textWatcher);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		try{
			// The request carries the company id, and its reply comes back with what 0, the
			// handler's load branch.
			finalUitl.getResponse(handler, 0, Constants.URL + Constants.FreightGetModels, new String[]{"companyid="+MyApplication.app.getCompanyID(instance)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Fills the form chosen by position with the list entry at that same index and records that
	 * index for the submit; setText here also fires the text watcher and so schedules delayRun.
	 */
	private void setFreight(int position){
		switch(position) {
			case 0://同城快递
				FreightBean bean = companyFreightList.get(position);
				etFastDeliverySatisfy.setText(bean.getCondition_price());
				etFastDeliverySatisfyMoney.setText(bean.getSatisfy_freight());
				etFastDeliveryDissatisfyMoney.setText(bean.getNosatisfy_freight());
				etKilometre.setText(bean.getKilometers());
				fastDeliveryPosition = position;
				break;
			case 1://快递
				FreightBean bean1 = companyFreightList.get(position);
				etExpressSatisfy.setText(bean1.getCondition_price());
				etExpressSatisfyMoney.setText(bean1.getSatisfy_freight());
				etExpressDissatisfyMoney.setText(bean1.getNosatisfy_freight());
				expressPosition = position;
				break;
		}
	}

	/**
	 * isShow true means the same-city panel is in front.
	 */
	private void changeLayout(boolean isShow,int viewTextFastColor,int viewTextExpressColor,int viewFastBg,int viewExpressBg,int llFastVisible,int llExpressVisible,Animation inAnime,Animation outAnime){
		isShowing = isShow;
		tvFastDelivery.setTextColor(viewTextFastColor);
		tvFastDelivery.setBackgroundResource(viewFastBg);
		tvExpress.setTextColor(viewTextExpressColor);
		tvExpress.setBackgroundResource(viewExpressBg);

		llFastDelivery.setVisibility(llFastVisible);
		llExpress.setVisibility(llExpressVisible);
		// inAnime always runs on the same-city panel and outAnime on the express panel, whichever
		// one is arriving; the express callers pass toLeftOut and toLeft.
		llFastDelivery.startAnimation(inAnime);
		llExpress.startAnimation(outAnime);
	}

	private void commintToExchange(){
		// Empty fields get their defaults now, as after the pause, so the amounts below parse.
		delayRun.run();
		// The freight for a met condition may not exceed the freight for an unmet one. Example: 10
		// against 5 fails, switches to the same-city panel and shows its error; 5 against 5
		// passes. Only the first failing form is reported.
		if(Float.parseFloat(etFastDeliverySatisfyMoney.getText().toString())>Float.parseFloat(etFastDeliveryDissatisfyMoney.getText().toString())){
			if(!isShowing){
				changeLayout(true,main_color,DEEP_GRAY,R.drawable.bg_white_borad_red,R.drawable.bg_white_borad_gray,View.VISIBLE,View.GONE,toRight,toRightOut);
			}
			showLongToast(getResources().getString(R.string.freight_fast_delivery_error));
		}else if(Float.parseFloat(etExpressSatisfyMoney.getText().toString())>Float.parseFloat(etExpressDissatisfyMoney.getText().toString())){
			if(isShowing){
				changeLayout(false,DEEP_GRAY,main_color,R.drawable.bg_white_borad_gray,R.drawable.bg_white_borad_red,View.GONE,View.VISIBLE,toLeftOut,toLeft);
			}
			showLongToast(getResources().getString(R.string.freight_express_error));
		}else if(companyFreightList.isEmpty()){
			// The freight models never arrived, so there is nothing to update.
			showLongToast(getResources().getString(R.string.network_error));
		}else{
			progressDialog.show();
			// This is the list's own entry, so the edited values stay in companyFreightList
			// whatever the server replies.
			FreightBean bean =  companyFreightList.get(fastDeliveryPosition);
			bean.setAutoId(companyFreightList.get(fastDeliveryPosition).getAutoId());
			bean.setCondition_price(Common.replaceBlank(etFastDeliverySatisfy.getText().toString()));
			bean.setSatisfy_freight(Common.replaceBlank(etFastDeliverySatisfyMoney.getText().toString()));
			bean.setNosatisfy_freight(Common.replaceBlank(etFastDeliveryDissatisfyMoney.getText().toString()));
			bean.setKilometers(Common.replaceBlank(etKilometre.getText().toString()));
			String reString = gson.toJson(bean);
			Log.i(TAG, reString);
			AjaxParams params = new AjaxParams();
			params.put("Content-Type", "application/json");
			params.put("User-Agent", "Fiddler");
			params.put("", reString);
			// Both uploads reply with what 1, and type in the query tells them apart; the
			// handler's updateCount pairs the two replies.
			finalUitl.postResponse(handler, 1, Constants.URL + Constants.FreightUpdate + "?type=0" , params);

			FreightBean bean1 =  companyFreightList.get(expressPosition);
			bean1.setAutoId(companyFreightList.get(expressPosition).getAutoId());
			bean1.setCondition_price(Common.replaceBlank(etExpressSatisfy.getText().toString()));
			bean1.setSatisfy_freight(Common.replaceBlank(etExpressSatisfyMoney.getText().toString()));
			bean1.setNosatisfy_freight(Common.replaceBlank(etExpressDissatisfyMoney.getText().toString()));
			// The same kilometre value goes into both entries, since only the same-city form has a
			// distance field.
			bean1.setKilometers(Common.replaceBlank(etKilometre.getText().toString()));
			String reString1 = gson.toJson(bean1);
			Log.i(TAG, reString1);
			AjaxParams params1 = new AjaxParams();
			params1.put("Content-Type", "application/json");
			params1.put("User-Agent", "Fiddler");
			params1.put("", reString1);
			finalUitl.postResponse(handler, 1, Constants.URL + Constants.FreightUpdate + "?type=1" , params1);
		}
	}

	/**
	 * Back finishes the activity; each tab switches panels only when the other one is in front, so
	 * repeated taps on the same tab do not replay the animations.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.ll_left:
					finish();
					break;
				case R.id.tv_fast_delivery:
					if(!isShowing){
						changeLayout(true,main_color,DEEP_GRAY,R.drawable.bg_white_borad_red,R.drawable.bg_white_borad_gray,View.VISIBLE,View.GONE,toRight,toRightOut);
					}
					break;
				case R.id.tv_express:
					if(isShowing){
						changeLayout(false,DEEP_GRAY,main_color,R.drawable.bg_white_borad_gray,R.drawable.bg_white_borad_red,View.GONE,View.VISIBLE,toLeftOut,toLeft);
					}
					break;
				case R.id.tv_commit_to_exchange:
					commintToExchange();
					break;
			}
		}
	};

	TextWatcher textWatcher=new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// 输入停止1.5秒后再补全空值
			if(delayRun != null){
				handler.removeCallbacks(delayRun);
			}
			handler.postDelayed(delayRun, 1500);
		}
	};

	/**
	 * Empty fields become "1" for the distance and "0" for every amount; fields that already have
	 * text are left alone, so running it twice changes nothing the second time.
	 */
	private Runnable delayRun = new Runnable(){
		@Override
		public void run() {
			if(etKilometre.getText().toString().equals("")){
				// setText here fires the watcher again, scheduling one more run that finds nothing
				// empty; the selection puts the cursor after the "1".
				etKilometre.setText("1");
				etKilometre.setSelection(etKilometre.getText().toString().length());
			}
			if(etFastDeliverySatisfy.getText().toString().equals("")){
				etFastDeliverySatisfy.setText("0");
			}
			if(etFastDeliverySatisfyMoney.getText().toString().equals("")){
				etFastDeliverySatisfyMoney.setText("0");
			}
			if(etFastDeliveryDissatisfyMoney.getText().toString().equals("")){
				etFastDeliveryDissatisfyMoney.setText("0");
			}
			if(etExpressSatisfy.getText().toString().equals("")){
				etExpressSatisfy.setText("0");
			}
			if(etExpressSatisfyMoney.getText().toString().equals("")){
				etExpressSatisfyMoney.setText("0");
			}
			if(etExpressDissatisfyMoney.getText().toString().equals("")){
				etExpressDissatisfyMoney.setText("0");
			}
		}
	};
}
