/*
 * Shows a read-only preview of a goods item while it is being added or edited. initData reads a
 * GoodsListBean from the intent extra "data", and showview fills in the name, prices, stock, unit,
 * carousel, intro images and a freight section chosen by the item's freight state. The plus and
 * minus areas step a count while they are held: the touch listener starts and stops runnables on
 * timeHandler that repost themselves every 200 ms and share the fields i and onLongClick. Image
 * taps open an image browser over the URL arrays that showview builds. A message handler parses
 * JSON replies and replaces the item's freight list.
 */
package com.telterel.tongdabusiness.goods.activity;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.view.MyAdGallery;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 增加、编辑 商品预览
 */
public class PublishGoodsPreviewActivity extends MyBaseActivity {
    /**
     * Tag used for the freight log line in the handler.
     */
    private String TAG = PublishGoodsPreviewActivity.class.getSimpleName();

    //提示
    @ViewInject(id = R.id.tv_tips)
    private TextView tvTips;
    @ViewInject(id = R.id.m_adgallery)
    private MyAdGallery adgallery;

    /**
     * Loading dialog shown by initData and cancelled at the end of showview. The handler also
     * closes it.
     */
    private Dialog progressDialog;


    @ViewInject(id = R.id.ll_ovalLayout)
    private LinearLayout ovalLayout;//装载圆点标识图

    @ViewInject(id = R.id.tv_goods_name)
    private TextView tvGoodsName;//商品名称

    @ViewInject(id = R.id.tv_inventory)
    private TextView tvInventory;//库存

    @ViewInject(id = R.id.tv_now_price)
    private TextView tvNowPrice;//现在价格
    @ViewInject(id = R.id.tv_orign_price)
    private TextView tvOrignPrice;//原价格

    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;

    //购买
    @ViewInject(id = R.id.btn_add_shoppingcart)
    private Button btnAddShoppingcart;//加入购物车
    @ViewInject(id = R.id.btn_to_pay)
    private Button btnToPay;//直接付款

    //加减
    @ViewInject(id = R.id.ll_sub) //-
    private LinearLayout llSub;
    @ViewInject(id = R.id.ll_plus) //+
    private LinearLayout llPlus;
    @ViewInject(id = R.id.et_count)
    private EditText etCount;

    /**
     * Replaced by the intent extra in initData. Every render and step method reads from it after
     * that.
     */
    private GoodsListBean bean = new GoodsListBean();

    /**
     * Holds the count last parsed from etCount by whichever step runnable ran last. Both runnables
     * write to it.
     */
    public int i = 1;//手动增减

    /**
     * True while a plus or minus area is pressed. The runnables step only while it is true, but
     * they keep reposting until their callbacks are removed.
     */
    private boolean onLongClick = false;

    /**
     * Parses msg.obj as JSON with "ErrorMessage" and "Result" keys, and uses msg.what to choose
     * the reply type. Any exception, including a non-JSON obj, is caught and only printed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {

                // An arg1 of -100 shows the network error dialog. Execution still goes on to the
                // JSON parsing below.
                if (msg.arg1 == -100) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Dialog dialog = Common.createMsgDialog(instance,
                            getResources().getString(R.string.friendly_tips),
                            getResources().getString(R.string.network_error), "0", null, null);
                    dialog.show();
                }
                String errorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");//消息
                boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
                switch (msg.what) {

                    case 0:
                        Log.i(TAG,"获取商家运费"+msg.obj.toString());
                        if (result) {
                            // On success, "ResultData" is read as a JSON array of FreightBean. It
                            // replaces the item's freight list in place, so code that holds the
                            // list sees the new entries.
                            ArrayList<FreightBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<ArrayList<FreightBean>>() {
                            }.getType());
                            bean.getFreightList().clear();
                            bean.getFreightList().addAll(temp);
                        } else {
                            showLongToast(errorMessage);
                        }
                        // There is no null check here, unlike the arg1 branch, so this relies on
                        // initData having created the dialog.
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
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

    /**
     * Set in initUI and used as the Context for dialogs, image loading and the image browser, so
     * it must be set before initData runs.
     */
    private PublishGoodsPreviewActivity instance;

    //运费
    @ViewInject(id = R.id.tv_freght_intro)
    private TextView tvFreghtIntro;//运费说明

    @ViewInject(id = R.id.ll_yun)
    private LinearLayout llYun;
    @ViewInject(id = R.id.tv_yun_freght)
    private TextView tvYunFreght;
    @ViewInject(id = R.id.tv_man1)
    private TextView tvMan1;
    @ViewInject(id = R.id.tv_man_price1)
    private TextView tvManPrice1;
    @ViewInject(id = R.id.tv_sub1)
    private TextView tvSub1;
    @ViewInject(id = R.id.tv_sub_price1)
    private TextView tvSubPrice1;
    @ViewInject(id = R.id.tv_unit1)
    private TextView tvUnit1;

    @ViewInject(id = R.id.ll_di)
    private LinearLayout llDi;
    @ViewInject(id = R.id.tv_di_freght)
    private TextView tvDiFreght;
    @ViewInject(id = R.id.tv_man2)
    private TextView tvMan2;
    @ViewInject(id = R.id.tv_man_price2)
    private TextView tvManPrice2;
    @ViewInject(id = R.id.tv_sub2)
    private TextView tvSub2;
    @ViewInject(id = R.id.tv_sub_price2)
    private TextView tvSubPrice2;
    @ViewInject(id = R.id.tv_unit2)
    private TextView tvUnit2;

    @ViewInject(id = R.id.tv_song_free)
    private TextView tvSongFree;//包邮
    @ViewInject(id = R.id.tv_di_free)
    private TextView tvDiFree;
    @ViewInject(id = R.id.tv_sales_promotion)
    private TextView tvSalesPromotion;//促销
    @ViewInject(id = R.id.tv_detail)
    private TextView tvDetail;//详情
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    @ViewInject(id = R.id.f_shoppingcar)
    private FrameLayout fShoppingcar;
    @ViewInject(id = R.id.ll_toshop)
    private LinearLayout llToshop;
    @ViewInject(id = R.id.shop_img)
    private ImageView shopImg;
    @ViewInject(id = R.id.tv_unit)
    private TextView tvUnit;
    @ViewInject(id = R.id.shop_name)
    private TextView shopName;//商家名称
    @ViewInject(id = R.id.shop_content)
    private TextView shopContent;//商家简介

    /**
     * URLs of the carousel images, in order. This stays null when the item has no focus images.
     */
    private String[] mris;//轮播图
    /**
     * URLs of the intro images. Each one's index is also the id of the ImageView built for it.
     */
    private String[] mris2;
    @ViewInject(id = R.id.ll_good_show)
    private LinearLayout llGoodShow;//介绍

    @ViewInject(id = R.id.tv_notice)
    private TextView tvNotice;//公告

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_goods_publish_preview, null);
    }

    @Override
    public void initUI() {

        try {
            instance = this;
            tv_title.setText(getResources().getString(R.string.publish_preview));
            // Passes the screen width for both dimensions, so the carousel takes a square box as
            // wide as the screen.
            adgallery.setLayoutParams(Common.getParams(Common.getWidth(instance), Common.getWidth(instance), adgallery));
            ll_back.setOnClickListener(listener);
            // Both step areas share one touch listener, which tells them apart by view id.
            llPlus.setOnTouchListener(onTouchListener);
            llSub.setOnTouchListener(onTouchListener);
            adgallery.setMyOnItemClickListener(myOnItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        try {

            // The dialog is built with instance, which relies on initUI having run first.
            progressDialog = Common.createLoadingDialog(instance, "loading");
            progressDialog.show();
            bean = (GoodsListBean) getIntent().getSerializableExtra("data");
            // An exception anywhere in showview lands in this catch. In that case the cancel at
            // the end of showview never runs and the loading dialog stays open.
            showview();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showview() {
        // The tips text is set before the empty check below, which then hides the whole view.
        tvTips.setText(getResources().getString(R.string.friendly_tips) + "：" + bean.getReMarks());
        tvGoodsName.setText(bean.getGoodsName());
        tvNowPrice.setText("¥" + bean.getGoodsPrice());
        tvOrignPrice.setText(bean.getMark_Price());
        tvDetail.setText(bean.getGoodsDescription());
        // Draws the original price with a strike-through, keeping the paint's other flags.
        tvOrignPrice.getPaint().setFlags(tvOrignPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // An empty remark hides the tips line with GONE, so it takes no space in the layout.
        if (bean.getReMarks().equals("")) {
            tvTips.setVisibility(View.GONE);
        }
        // A null or empty unit falls back to the default unit text.
        if (bean.getGoodsUnits() != null && !bean.getGoodsUnits().equals("")) {
            tvUnit.setText("单位:" + bean.getGoodsUnits());
        } else {
            tvUnit.setText("单位:"+"个");
        }
        // A market price of "0" or "" uses INVISIBLE, which keeps the price's space in the layout.
        // Any other value must parse as a double, or showview stops with NumberFormatException.
        if (bean.getMark_Price().equals("0") || bean.getMark_Price().equals("")) {
            tvOrignPrice.setVisibility(View.INVISIBLE);
        } else {
            tvOrignPrice.setVisibility(View.VISIBLE);
            tvOrignPrice.setText("¥" + Common.getPriceSum(Double.parseDouble(bean.getMark_Price())));

        }
        // Stock must parse as an int. With zero or negative stock both step areas are disabled,
        // and Android does not pass touches to the OnTouchListener of a disabled view, so the
        // count stays at 0.
        if (Integer.parseInt(bean.getGoodsInventory()) <= 0) {
            etCount.setText("0");
            tvInventory.setText("0");
            llPlus.setEnabled(false);
            llSub.setEnabled(false);
            btnAddShoppingcart.setBackgroundColor(getResources().getColor(R.color.text_hint));
            btnToPay.setBackgroundColor(getResources().getColor(R.color.text_gray));
        } else {
            // With stock, the count starts at 1 and the plus area and count field are enabled.
            etCount.setText("1");
            tvInventory.setText(bean.getGoodsInventory());
            llPlus.setEnabled(true);
            etCount.setEnabled(true);
            btnAddShoppingcart.setBackgroundColor(getResources().getColor(R.color.main_orange));
            btnToPay.setBackgroundColor(getResources().getColor(R.color.home_red));
        }
//轮播图
        if (bean.getJiaoDianImage().size() > 0) {
            mris = new String[bean.getJiaoDianImage().size()];
            for (int i = 0; i < bean.getJiaoDianImage().size(); i++) {
                mris[i] = bean.getJiaoDianImage().get(i).getUrlforBig();
            }
        }

        if (bean.getJieShaoImage().size() > 0) {
            mris2 = new String[bean.getJieShaoImage().size()];
            Common.dp2px(instance,5);
            for (int i = 0; i < bean.getJieShaoImage().size(); i++) {
                mris2[i] = bean.getJieShaoImage().get(i).getUrlforBig();
                ImageView imageView = new ImageView(instance);
                LinearLayout.LayoutParams layoutParams = Common.getLinParams(MyBaseActivity.getWidth(instance), LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                // The index becomes the view id, so introMapClick can open the browser at this
                // image. For example, the third intro image has id 2.
                imageView.setId(i);
                imageView.setAdjustViewBounds(true);
                imageView.setOnClickListener(introMapClick);
                if (bean.getJieShaoImage().get(i).getUrlforBig().matches("(?i)https?://.*")) {
                    MyApplication.Imageload(bean.getJieShaoImage().get(i).getUrlforBig(),imageView);
                } else {
                    MyApplication.ImageLoaclLoad(bean.getJieShaoImage().get(i).getUrlforBig(),imageView);

                }

                llGoodShow.addView(imageView);
            }
        }
        // Starts the carousel with the focus URLs and a default image. ovalLayout holds the dot
        // indicators, drawn with the selected and unselected drawables.
        adgallery.start(instance, mris, CommonsInfo.defaultImg, 3000, ovalLayout, R.drawable.icon_adgallery_select, R.drawable.icon_adgallery_unselect, true);

        //运费
        if (bean.getFreight_State().equals("0")) {
            // Both values are compared as doubles, so a freight of "0.5" is not shown as free.
            if (Double.parseDouble(bean.getFreightList().get(0).getNocondition_price()) != 0 && Double.parseDouble(bean.getFreightList().get(0).getNosatisfy_freight()) != 0) {
                llYun.setVisibility(View.VISIBLE);
                setSongFreght();
            } else {
                tvSongFree.setVisibility(View.VISIBLE);
                tvSongFree.setText("快送包送");
            }

        } else if (bean.getFreight_State().equals("1")) {
            // Both values are compared as doubles, as in the quick-send check.
            if (Double.parseDouble(bean.getFreightList().get(1).getNocondition_price()) != 0 && Double.parseDouble(bean.getFreightList().get(1).getNosatisfy_freight()) != 0) {
                llDi.setVisibility(View.VISIBLE);
                setDiFreght();
            } else {
                tvDiFree.setVisibility(View.VISIBLE);
                tvDiFree.setText("快递包邮");
            }

        } else if (bean.getFreight_State().equals("0,1")) {


            // When all four values are nonzero, both threshold panels are shown at once. Otherwise
            // each entry is checked on its own below, which gives the same result per entry as the
            // single-state branches.
            if (Double.parseDouble(bean.getFreightList().get(0).getNocondition_price()) != 0 && Double.parseDouble(bean.getFreightList().get(1).getNocondition_price()) != 0 && Double.parseDouble(bean.getFreightList().get(0).getNosatisfy_freight()) != 0 && Double.parseDouble(bean.getFreightList().get(1).getNosatisfy_freight()) != 0) {
                llDi.setVisibility(View.VISIBLE);
                llYun.setVisibility(View.VISIBLE);
                setSongFreght();
                setDiFreght();
            } else {

                if (Double.parseDouble(bean.getFreightList().get(0).getNocondition_price()) != 0 && Double.parseDouble(bean.getFreightList().get(0).getNosatisfy_freight()) != 0) {
                    llYun.setVisibility(View.VISIBLE);
                    setSongFreght();

                } else {
                    tvSongFree.setVisibility(View.VISIBLE);
                    tvSongFree.setText("快送包送");
                }

                if (Double.parseDouble(bean.getFreightList().get(1).getNocondition_price()) != 0 && Double.parseDouble(bean.getFreightList().get(1).getNosatisfy_freight()) != 0) {
                    llDi.setVisibility(View.VISIBLE);
                    setDiFreght();
                } else {
                    tvDiFree.setVisibility(View.VISIBLE);
                    tvDiFree.setText("快递包邮");
                }
            }

        }


        // This is reached only when every step above succeeds, because any exception skips it.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Only the back area is registered with this listener, and it closes the preview.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
            }
        }
    };

    MyAdGallery.MyOnItemClickListener myOnItemClickListener = new MyAdGallery.MyOnItemClickListener() {
        @Override
        public void onItemClick(int curIndex) {
            // curIndex indexes into the carousel URL array, so the browser opens at the tapped
            // image.
            CommonsInfo.imageBrower(instance, curIndex, mris);
        }
    };

    /**
     * 加减事件监听器
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Routes each touch to onTouchChange under the name of the runnable it drives: "mius" for
        // the minus area and "plus" for the plus area.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.ll_sub:
                    onTouchChange("mius", event.getAction());
                    break;
                case R.id.ll_plus:
                    onTouchChange("plus", event.getAction());
                    break;
            }
            // Returning true consumes the gesture, so the same view keeps getting the MOVE, UP and
            // CANCEL events that stop the repeat.
            return true;
        }
    };
    /**
     * Created with the no-argument constructor while the activity is built, so both step runnables
     * run on the UI thread and can touch etCount.
     */
    Handler timeHandler = new Handler();

    /**
     * Steps the count down every 200 ms while held and never goes below 1. It reposts itself every
     * time, so only removeCallbacks stops it. An empty count text counts as 0.
     */
    Runnable mius = new Runnable() {
        public void run() {
            if (onLongClick) {
                i = etCount.getText().length() == 0 ? 0 : Integer.parseInt(etCount.getText().toString());
                if (i > 1) {
                    i--;
                    etCount.setText(i + "");
                }
            }
            timeHandler.postDelayed(mius, 200);
        }
    };
    /**
     * Steps the count up every 200 ms while held, capped at the stock. It reposts itself each
     * time, like mius.
     */
    Runnable plus = new Runnable() {
        public void run() {
            if (onLongClick) {
                // An empty count field counts as 0, so the first step shows 1.
                i = etCount.getText().length() == 0 ? 0 : Integer.parseInt(etCount.getText().toString());
                i++;
                // The value 1000 wraps back to 1 before the stock cap is checked. For example,
                // with stock 5 and count 5, i becomes 6 and the field shows 5. With stock 2000 and
                // count 999, i becomes 1000 and the field shows 1.
                if (i == 1000) {
                    etCount.setText("1");
                } else if (i >= Integer.parseInt(bean.getGoodsInventory())) {
                    etCount.setText(bean.getGoodsInventory() + "");
                } else {
                    etCount.setText(i + "");
                }
            }
            timeHandler.postDelayed(plus, 200);
        }
    };


    /**
     * 事件根据当前动作的不同 进行监听设置
     */
    private void onTouchChange(String methodName, int eventAction) {
        // DOWN posts the runnable and sets the flag. The posted run happens on a later pass of the
        // UI thread's loop, after the flag is already true, so the first step comes right away.
        if ("mius".equals(methodName)) {
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    timeHandler.post(mius);
                    onLongClick = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onLongClick = false;
                    // Because the runnable reposts itself, removing its pending callback is the
                    // only thing that stops the loop. Clearing the flag alone would leave it
                    // polling.
                    if (mius != null) timeHandler.removeCallbacks(mius);
                    break;
                // MOVE only sets the flag again. It neither reposts nor removes anything.
                case MotionEvent.ACTION_MOVE:
                    onLongClick = true;
                    break;
                // UP ends the hold exactly as CANCEL does.
                case MotionEvent.ACTION_UP:
                    onLongClick = false;
                    if (mius != null) timeHandler.removeCallbacks(mius);
                    break;
            }
        } else if ("plus".equals(methodName)) {
            // The plus area follows the same DOWN, MOVE, UP and CANCEL rules as minus, using the
            // plus runnable.
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    timeHandler.post(plus);
                    onLongClick = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onLongClick = false;
                    if (plus != null) timeHandler.removeCallbacks(plus);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onLongClick = true;
                    break;
                case MotionEvent.ACTION_UP:
                    onLongClick = false;
                    if (plus != null) timeHandler.removeCallbacks(plus);
                    break;
            }
        }
    }

    /****
     * 设置快送
     */
    private void setSongFreght() {
        // Shows the raw freight and threshold strings of entry 0. The same entry's values are
        // parsed as doubles below, so they must be numeric.
        tvYunFreght.setText(bean.getFreightList().get(0).getNosatisfy_freight());
        tvManPrice1.setText(bean.getFreightList().get(0).getCondition_price());
        // The discount is the freight minus the freight once the threshold is met, shown with two
        // decimals. For example 10.5 - 4 = 6.50 is shown as the reduction. A satisfied freight
        // of 0 makes the difference equal the full freight, which shows the "free over threshold"
        // text instead. A difference of 0 hides the threshold line, and a negative one changes
        // nothing.
        double freght = Double.parseDouble(bean.getFreightList().get(0).getNosatisfy_freight()) - Double.parseDouble(bean.getFreightList().get(0).getSatisfy_freight());
        if (freght > 0 && freght != Double.parseDouble(bean.getFreightList().get(0).getNosatisfy_freight())) {
            tvSubPrice1.setText(Common.getPriceSum(freght));
        } else if (freght == Double.parseDouble(bean.getFreightList().get(0).getNosatisfy_freight())) {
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

    /***
     * 设置快递
     */
    private void setDiFreght() {
        // Fills the express panel from freight entry 1, using the same rules as the quick-send
        // panel but with the express "free" text.
        tvDiFreght.setText(bean.getFreightList().get(1).getNosatisfy_freight());
        tvManPrice2.setText(bean.getFreightList().get(1).getCondition_price());
        // For example, a freight of 8 with a satisfied freight of 0 gives 8, which equals the full
        // freight, so the free-over-threshold text replaces the reduction. A freight of 12 with a
        // satisfied freight of 5 shows 7.00.
        double freght = Double.parseDouble(bean.getFreightList().get(1).getNosatisfy_freight()) - Double.parseDouble(bean.getFreightList().get(1).getSatisfy_freight());
        if (freght > 0 && freght != Double.parseDouble(bean.getFreightList().get(1).getNosatisfy_freight())) {
            tvSubPrice2.setText(Common.getPriceSum(freght));
        } else if (freght == Double.parseDouble(bean.getFreightList().get(1).getNosatisfy_freight())) {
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
     * 介绍图点击事件
     */

    View.OnClickListener introMapClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The view id was set to the image's index in showview, so the browser opens at the
            // tapped intro image within the intro URL array.
            CommonsInfo.imageBrower(instance, v.getId(), mris2);
        }
    };
}
