/*
 * Shows a merchant's orders in seven tabbed lists and keeps the tab header and the pager in step.
 * initUI builds the radio-button header from ContantsUtil's titles, builds one pull-to-refresh
 * list page per tab, and wires them to a ViewPager. getData and the two pull listeners send list
 * requests through FinalUitl with the handler as the callback. The handler reads the JSON reply
 * and fills the page whose index travels in the message's arg2. mPosition and orderState say which
 * page the next request is for. The isRefresh and isLoadMore flags tell the handler whether to
 * replace or append the rows and which pull gesture to close.
 */
package com.telterel.tongdabusiness.order.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.commons.CommonsInfo;
import com.telterel.tongdabusiness.base.commons.ContantsUtil;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.order.adapter.OrderAdapter;
import com.telterel.tongdabusiness.order.bean.OrderListBean;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.utils.FinalUitl;
import com.bridatix.commonlibrary.view.pullrefreshview.PullToRefreshLayout;
import com.bridatix.commonlibrary.view.pullrefreshview.PullableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Title:OrderManageActivity
 * Description: OrderManageActivity 订单管理页面
 */
@SuppressLint("HandlerLeak")
public class OrderManageActivity extends FragmentActivity {

    private TextView tv_title; // 标题
    private LinearLayout ll_back;// 返回
    private LinearLayout titleLayout, layout;
    private ImageView iv_line;  private ViewPager vpager;
    private RadioGroup mradGroup;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Static, so every instance of this activity shares it, and each initView call replaces it.
     * Slot i holds the rows shown on page i.
     */
    private static List<OrderListBean>[] list;
    /**
     * Each adapter wraps the list in the same slot, so changing list[i] and then calling refresh
     * on mAdapter[i] redraws page i.
     */
    private OrderAdapter<OrderListBean>[] mAdapter;
    private View[] orderView;
    private LinearLayout[] ll_no_data;
    private View view;
    private String TAG = OrderManageActivity.class.getSimpleName();

    //定义了控件ID的初始值,通过这个ID去动态查找控件
    private int _id = 1000;
    private Dialog progressDialog;
    //标题信息
    private List<Map<String, Object>> titleList = new ArrayList<Map<String, Object>>();
    private FinalUitl finalUitl;
    public static OrderManageActivity instance;//当前activity


    /**
     * Read from the "whichList" extra in initData. It defaults to 0, the all-orders page.
     */
    public int whichList = 0;//进入时要显示的订单列表页
    private int mPosition = 0;//当前显示的订单列表页
    /**
     * Set by the pull listeners before a request and cleared by the handler when the reply or
     * failure comes back. These flags are shared by all pages, not kept per page.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private List<View> mListViews = new ArrayList<View>();
    /**
     * The page arrays are sized NUM_ITEMS + 1, but initView fills only indices 0 to 6, so the last
     * slot stays null.
     */
    public static final int NUM_ITEMS = 7;


    private PullToRefreshLayout[] refresh_view;
    private PullableListView[] plv_listview;
    private TextView[] tv_no_text;
    /**
     * Sent as stateID in every list request. It starts as the all-orders state to match page 0 and
     * is updated by onPageSelected through getState.
     */
    private String orderState = CommonsInfo.ALL_ORDER;//全部订单

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(this).inflate(R.layout.activity_order_manage,
                null);
        setContentView(view);

        // 初始化界面
        initUI();
        // 初始化数据
        initData();
    }

    /**
     * 初始化界面
     */
    public void initUI() {

        try {
            // Set first because the dialog, title bar and FinalUitl below are all built from it.
            instance = this;
            progressDialog = Common.createLoadingDialog(instance, "loading");
            ContantsUtil.titleView(instance, view);
            tv_title = (TextView) findViewById(R.id.tv_title);
            ll_back = (LinearLayout) findViewById(R.id.ll_left);
            titleLayout = (LinearLayout) findViewById(R.id.ll_group);
            layout = (LinearLayout) findViewById(R.id.ll_lay);
            iv_line = (ImageView) findViewById(R.id.iv_line);
            vpager = (ViewPager) findViewById(R.id.pager);
            mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

            finalUitl = FinalUitl.getInstance(instance
                    .getApplicationContext());
            tv_title.setText(getResources().getString(R.string.order_management));
            // Must come before initGroup, which creates one radio button per entry of titleList.
            getTitleInfo();

            // 初始化header
            initGroup();
            // 初始化ViewPager
            initView();

            // initView has to run first, since the adapter keeps the mListViews list that initView
            // fills.
            vpager.setAdapter(new MyViewPagerAdapter(mListViews));
            vpager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

            ll_back.setOnClickListener(listener);
        } catch (Exception e) {
            // Any failure in the setup above is only printed, so later fields may stay null and
            // fail in later calls.
            e.printStackTrace();
        }
    }


    /**
     * 初始化数据
     */
    public void initData() {
        Intent intent = getIntent();
        // mPosition is still 0 here, so this first request loads the all-orders page.
        getData();


        whichList = intent.getIntExtra("whichList", 0);

        // Only pages 2, 3 and 6 (the undelivered, delivered and refund states in getState) are
        // opened directly. Any other value leaves page 0 showing. The page switch is posted 500 ms
        // later, and onPageSelected then loads that page.
        if (whichList == 2 || whichList == 3 || whichList == 6) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    vpager.setCurrentItem(whichList);
                }
            }, 500);
        }
    }

    /**
     * 描述：加载或刷新网络数据
     */
    private void getData() {
        // A page is fetched on selection only until a reply has put rows into it. For example,
        // selecting page 4 twice sends two requests if the first reply was empty. Pull-to-refresh
        // and load-more skip this check.
        if (!mHasLoadedOnce[mPosition]) {
            progressDialog.show();
            // Request code 0 routes the reply to the order-list case in the handler, and mPosition
            // comes back as arg2. startID=0 asks for the first batch.
            finalUitl
                    .getResponse2(
                            handler,
                            0,
                            mPosition,
                            null,
                            Constants.URL + Constants.OrderGetOrderList,
                            new String[]{
                                    "sellerID=" + MyApplication.app.getCompanyID(instance),
                                    "stateID=" + orderState,
                                    "startID=0"});
        }
    }

    // 初始化控件
    private void initView() {
        // Each page's views, rows, adapter and loaded flag share the same index, and that index is
        // also the ViewPager position.
        orderView = new View[NUM_ITEMS + 1];
        refresh_view = new PullToRefreshLayout[NUM_ITEMS + 1];
        plv_listview = new PullableListView[NUM_ITEMS + 1];
        ll_no_data = new LinearLayout[NUM_ITEMS + 1];
        tv_no_text = new TextView[NUM_ITEMS + 1];
        list = new List[NUM_ITEMS + 1];
        mAdapter = new OrderAdapter[NUM_ITEMS + 1];
        mHasLoadedOnce = new boolean[NUM_ITEMS + 1];

        for (int i = 0; i < NUM_ITEMS; i++) {
            orderView[i] = LayoutInflater.from(instance).inflate(R.layout.view_order_list,
                    null);

            refresh_view[i] = (PullToRefreshLayout) orderView[i].findViewById(R.id.refresh_view);
            plv_listview[i] = (PullableListView) orderView[i].findViewById(R.id.plv_listview);

            ll_no_data[i] = (LinearLayout) orderView[i].findViewById(R.id.ll_no_data);
            tv_no_text[i] = (TextView) orderView[i].findViewById(R.id.tv_no_text);
            tv_no_text[i].setText(getResources().getString(R.string.no_order));

            // Every page starts unloaded, so selecting it the first time calls getData.
            mHasLoadedOnce[i] = false;
            list[i] = new ArrayList<OrderListBean>();
            mAdapter[i] = new OrderAdapter<OrderListBean>(instance,
                    list[i]);

            plv_listview[i].setAdapter(mAdapter[i]);

            // One click listener and one refresh listener serve all seven pages. They find the
            // page through mPosition, not through the view that fired.
            plv_listview[i].setOnItemClickListener(itemClickListener);

            refresh_view[i].setOnRefreshListener(onRefreshListener);

            mListViews.add(orderView[i]);
        }
    }

    /**
     * 描述：获取菜单显示内容
     */
    private void getTitleInfo() {
        titleList.clear();
        // The number and order of titles decide the radio buttons. Radio i selects page i, so the
        // titles must follow the page order.
        titleList = ContantsUtil.getTitleInfo();
    }


    // 创建下滑线标题导航栏内容
    private void initGroup() {

        mradGroup = new RadioGroup(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mradGroup.setLayoutParams(layoutParams);
        mradGroup.setOrientation(RadioGroup.HORIZONTAL);

        layout.addView(mradGroup);

        LinearLayout.LayoutParams l;
        for (int i = 0; i < titleList.size(); i++) {
            final Map<String, Object> map = titleList.get(i);
            RadioButton radio = new RadioButton(this);
            radio.setBackgroundResource(R.drawable.btn_select);
            // 设置按钮样式
            radio.setButtonDrawable(android.R.color.transparent);
            l = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    17.0f);
            radio.setLayoutParams(l);
            radio.setGravity(Gravity.CENTER);
            radio.setPadding(40, 20, 40, 20);
            // Ids start at _id (1000), so a button's page is its id minus 1000. For example, id
            // 1003 is page 3. onPageSelected uses the reverse mapping to find the button.
            radio.setId(_id + i);
            radio.setText(map.get("title") + "");

            ColorStateList csl = getResources().getColorStateList(
                    R.color.btn_radio_text_color_select);
            radio.setTextColor(csl);

            radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radio.setTag(map);
            if (i == 0) {
                radio.setChecked(true);
                int itemWidth = (int) (radio.getPaint()
                        .measureText(map.get("title") + ""));
                iv_line.setLayoutParams(new LinearLayout.LayoutParams(
                        itemWidth + radio.getPaddingLeft()
                                + radio.getPaddingRight(), 4));
            }
            TextView textView = new TextView(this);
            textView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.circle);
            mradGroup.addView(radio);
        }

		/*
         * 单选按钮改变事件
		 */
        mradGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressWarnings({"unchecked"})
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    // The button is looked up by id instead of through the group argument, which
                    // works because the ids are unique in this layout.
                    int radioButtonId = group.getCheckedRadioButtonId();
                    RadioButton rb = (RadioButton) findViewById(radioButtonId);
                    Map<String, Object> map = (Map<String, Object>) rb.getTag();

                    AnimationSet animationSet = new AnimationSet(true);
                    TranslateAnimation translateAnimation;
                    // The underline slides from the last checked button's left edge to the new
                    // one's over 300 ms. fillAfter keeps it at the end position.
                    // mCurrentCheckedRadioLeft starts at 0, so the first move starts from the left
                    // edge.
                    translateAnimation = new TranslateAnimation(
                            mCurrentCheckedRadioLeft, rb.getLeft(), 0, 0);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setFillBefore(true);
                    animationSet.setFillAfter(true);
                    animationSet.setDuration(300);
                    iv_line.startAnimation(animationSet);

                    // This change can come from a tap or from onPageSelected's performClick. In
                    // both cases the pager is set to the page matching the checked button.
                    vpager.setCurrentItem(radioButtonId - _id);
                    // Saved after the animation is built, because the animation needs the old left
                    // edge as its start.
                    mCurrentCheckedRadioLeft = rb.getLeft();

                    // Scrolls the header so the checked button sits the rdo2 dimension to the
                    // right of the visible left edge.
                    mHorizontalScrollView.smoothScrollTo(
                            (int) mCurrentCheckedRadioLeft
                                    - (int) getResources().getDimension(
                                    R.dimen.rdo2), 0);

                    // After a tab change the underline takes the full button width, padding
                    // included, instead of the first button's measured text width.
                    iv_line.setLayoutParams(new LinearLayout.LayoutParams(rb
                            .getRight() - rb.getLeft(), 4));

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "异常：" + e);

                }
            }

        });

    }

    /**
     * Set to true only when a reply adds at least one row, so a page that came back empty is
     * fetched again the next time it is selected.
     */
    private boolean[] mHasLoadedOnce;// 定义标记，是否已加载过数据


    /**
     * The x position the underline animation starts from. It is updated after each tab change.
     */
    private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离

    /**
     * 描述：PageAdapter类
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * The page views are built once in initView and kept in this list. Pages are added to and
         * removed from the container, not rebuilt.
         */
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key, which is why isViewFromObject compares
            // by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            try {

                // Updated before getData so the request and its arg2 page index refer to the newly
                // shown page.
                mPosition = position;
                orderState = getState(mPosition);

                RadioButton radioButton = (RadioButton) findViewById(_id
                        + position);
                // performClick checks the matching header button, which runs onCheckedChanged to
                // move the underline and scroll the header.
                radioButton.performClick();
                getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps pages 0 to 6 to the order states sent as stateID. Any other position returns null.
     */
    private String getState(int position) {
        String s = null;
        switch (position) {
            case 0:
                s = CommonsInfo.ALL_ORDER;

                break;
            case 1:
                s = CommonsInfo.UNPAY_ORDER;

                break;
            case 2:
                s = CommonsInfo.UNDELIVERY_ORDER;

                break;
            case 3:
                s = CommonsInfo.DELIVERY_ORDER;

                break;
            case 4:
                s = CommonsInfo.CANCEL_ORDER;

                break;
            case 5:
                s = CommonsInfo.COMPLETE_ORDER;

                break;
            case 6:
                s = CommonsInfo.REFUND_ORDER;

                break;

            default:
                break;
        }

        return s;
    }

    //返回
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.ll_left:
                    finish();
                    break;

                default:
                    break;
            }

        }
    };

    //listview　item点击事件
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int position, long arg3) {

            // Reads the row from the page currently showing. The position from the list view is
            // used directly as the index into list[mPosition].
            String billId = list[mPosition].get(position).getId();

            Intent detail = new Intent();
            detail.setClass(instance, OrderDetailActivity.class);
            detail.putExtra("BillID", billId);
            startActivity(detail);//跳转到订单详情页面
        }
    };

    // 下拉刷新和加载事件。
    PullToRefreshLayout.OnRefreshListener onRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Uses startID=0 like the first load. The handler sees isRefresh and clears the page
            // before adding the new rows, so the page is replaced, not appended.
            isRefresh = true;
            finalUitl
                    .getResponse2(
                            handler,
                            0,
                            mPosition,
                            null,
                            Constants.URL + Constants.OrderGetOrderList,
                            new String[]{
                                    "sellerID=" + MyApplication.app.getCompanyID(instance),
                                    "stateID=" + orderState,
                                    "startID=0"});

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            // Paging is keyed by the id of the last loaded order; with an empty list no request is
            // made and the load is closed as having no more.
            if (list[mPosition].size() > 0) {
                // The startID is the id of the last order in the current page's list, so the next
                // batch follows it.
                isLoadMore = true;
                finalUitl
                        .getResponse2(
                                handler,
                                0,
                                mPosition,
                                null,
                                Constants.URL + Constants.OrderGetOrderList,
                                new String[]{
                                        "sellerID=" + MyApplication.app.getCompanyID(instance),
                                        "stateID=" + orderState,
                                        "startID=" + list[mPosition]
                                                .get(list[mPosition].size() - 1).getId()});
            } else {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
            }
        }
    };

    /**
     * Replies are read as JSON with a boolean Result and, on success, a ResultData array of
     * orders. Any exception while parsing is printed and the message is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // -100 in arg1 marks a failed request; both pull actions are closed as FAIL.
                if (msg.arg1 == -100) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Dialog dialog = Common.createMsgDialog(instance,
                            getResources().getString(R.string.friendly_tips), "网络请求失败，请检查网络",
                            "0", null, null);
                    dialog.show();
                    if (isRefresh) {
                        isRefresh = false;
                        refresh_view[mPosition]
                                .refreshFinish(PullToRefreshLayout.FAIL);
                    }
                    if (isLoadMore) {
                        isLoadMore = false;
                        refresh_view[mPosition]
                                .loadmoreFinish(PullToRefreshLayout.FAIL);
                    }

                }

                // 错误信息
                Gson gson = new Gson();
                // The value is discarded. But getString and getBoolean throw when a key is
                // missing, so a reply without ErrorMessage or Result ends in the catch and no list
                // is updated.
                new JSONObject(msg.obj.toString())
                        .getString("ErrorMessage");
                boolean result = new JSONObject(msg.obj.toString())
                        .getBoolean("Result");
                // All list requests use what 0; arg2 carries the page the request was made for,
                // and the reply is applied to that page.
                switch (msg.what) {
                    case 0://订单列表
                        Log.i(TAG, "订单数据" + msg.obj.toString());
                        int page = msg.arg2;
                        if (result) {
                            List<OrderListBean> temp = gson.fromJson(
                                    new JSONObject(msg.obj.toString())
                                            .getString("ResultData"),
                                    new TypeToken<List<OrderListBean>>() {
                                    }.getType());

                            // On a refresh the old rows are cleared first, so the addAll below
                            // replaces them instead of adding after them.
                            if (isRefresh) {
                                list[page].clear();
                                mAdapter[page].refresh();
                            }

                            // An empty success leaves mHasLoadedOnce unchanged, so the page counts
                            // as unloaded and is requested again on its next selection.
                            if (temp.size() > 0) {
                                list[page].addAll(temp);
                                mAdapter[page].refresh();
                                mHasLoadedOnce[page] = true;
                            }

                            // Any successful reply hides the empty-page view, even one with no
                            // rows.
                            ll_no_data[page].setVisibility(View.GONE);

                            if (isRefresh) {
                                isRefresh = false;
                                refresh_view[page]
                                        .refreshFinish(PullToRefreshLayout.SUCCEED);
                            }

                            if (isLoadMore) {
                                isLoadMore = false;
                                refresh_view[page]
                                        .loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }


                        } else {
                            if (isRefresh) {
                                isRefresh = false;
                                refresh_view[page]
                                        .refreshFinish(PullToRefreshLayout.SUCCEED);
                            }

                            // Result false on load more closes it as NO_MORE.
                            // Otherwise the empty-page view is shown.
                            if (isLoadMore) {
                                isLoadMore = false;
                                refresh_view[page]
                                        .loadmoreFinish(PullToRefreshLayout.NO_MORE);
                            } else {
                                ll_no_data[page].setVisibility(View.VISIBLE);

                            }
                        }
                        // The loading dialog is shown only by getData, and it is closed here after
                        // either kind of order-list reply.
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


}
