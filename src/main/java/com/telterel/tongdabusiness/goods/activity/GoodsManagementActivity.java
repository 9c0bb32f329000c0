/*
 * Shows a seller's goods in five swipeable pages, each a pull-to-refresh grid filtered by one
 * goods state, with a row of radio buttons above acting as tabs and a line indicator sliding under
 * the checked one. Tab taps and page swipes are kept in step by the radio group listener and the
 * page change listener, which together update mPosition and goodsState and then call getData.
 * First loads, refreshes, load-mores and retries all send their reply to the shared handler, which
 * fills that tab's list and adapter and closes the pull view. The isRefresh and isLoadMore flags
 * are shared by all tabs: they are set before a request and cleared by the handler. Returning from
 * the detail or publish screen reloads the current tab.
 */
package com.telterel.tongdabusiness.goods.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.CommonsInfo;
import com.telterel.tongdabusiness.base.commons.ContantsUtil;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.goods.adapter.GoodsManagementAdapter;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.view.ChooseTextPopupwindow;
import com.bridatix.commonlibrary.view.pullrefreshview.PullToRefreshLayout;
import com.bridatix.commonlibrary.view.pullrefreshview.PullableGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 商品管理
 *
 */
public class GoodsManagementActivity extends MyBaseActivity {

    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;

    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    @ViewInject(id = R.id.ll_lay)
    private LinearLayout layout;

    @ViewInject(id = R.id.ll_group)
    private LinearLayout titleLayout;

    @ViewInject(id = R.id.pager)
    private ViewPager vpager;

    @ViewInject(id = R.id.tv_add_goods)
    private TextView tv_add_goods;

    @ViewInject(id = R.id.horizontalScrollView)
    private HorizontalScrollView mHorizontalScrollView;

    @ViewInject(id = R.id.iv_line)
    private ImageView iv_line;

    private String TAG = GoodsManagementActivity.class.getSimpleName();

    private Dialog progressDialog;

    /**
     * Holds this activity so anonymous listeners and the handler can pass it as the Context for
     * dialogs, inflaters and intents.
     */
    private GoodsManagementActivity instance;

    /**
     * Base id for the radio buttons built in code: tab i gets id _id + i, so subtracting _id from
     * a checked id gives the page index, e.g. 1002 gives page 2.
     */
    private int _id = 1000;

    /**
     * Left x of the last checked radio, where the next indicator animation starts; it starts at 0,
     * which matches the first tab.
     */
    private float mCurrentCheckedRadioLeft;
    private RadioGroup mradGroup;

    /**
     * Index of the visible page; it selects the per-tab arrays and is sent with each request as
     * the tab.
     */
    private int mPosition = 0;

    /**
     * Number of pages inflated in initView, matching the five states that getState maps (positions
     * 0 to 4).
     */
    public final static int NUM_ITEMS = 5;

    /**
     * Set for a tab once a reply brings at least one item; getData then skips the first-load
     * request, so revisiting the tab keeps its list.
     */
    private boolean[] mHasLoadedOnce;

    private View[] goodsView;

    private List<View> mListViews = new ArrayList<View>();

    private List<Map<String, Object>> titleList = new ArrayList<Map<String, Object>>();

    /**
     * These per-tab arrays are all indexed by page position.
     */
    private PullToRefreshLayout[] refresh_view;
    private PullableGridView[] plv_gridview;
    private LinearLayout[] ll_no_data;
    private TextView[] tv_no_text;

    /**
     * One flag for all tabs: when set, the handler empties the tab's list before appending the
     * reply, then resets the flag.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * State filter sent with every request; onPageSelected keeps it equal to getState(mPosition).
     */
    private String goodsState = CommonsInfo.ALL_GOODS;

    /**
     * Per-tab lists that the adapters were built on; it is static, so it is shared by instances
     * and replaced by each initView.
     */
    private static List<GoodsListBean>[] list;
    private GoodsManagementAdapter<GoodsListBean>[] mAdapter;
    private ChooseTextPopupwindow textPopupwindow;
    private List<String> textList = new ArrayList<String>();

    /**
     * Handles the reply to every goods request: msg.obj is read as JSON text with Result,
     * ErrorMessage and ResultData keys, and any exception is caught and logged, leaving the views
     * as they were.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                // arg1 of -100 marks a failed request. Any pending pull-to-refresh or load-more is
                // closed as FAIL on the current tab.
                if (msg.arg1 == -100) { // 判断请求网络是否成功
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Dialog dialog = Common.createMsgDialog(instance,
                            getResources().getString(R.string.friendly_tips),
                            getResources().getString(R.string.network_error),
                            "0", null, null);
                    dialog.show();

                    if (isRefresh) {
                        isRefresh = false;
                        refresh_view[mPosition].refreshFinish(PullToRefreshLayout.FAIL);
                    }

                    if (isLoadMore) {
                        isLoadMore = false;
                        refresh_view[mPosition].loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }

                // Reading ErrorMessage throws if the key is absent, which sends control to the
                // catch before any view changes.
                new JSONObject(msg.obj.toString()).getString("ErrorMessage");
                boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");

                // Every request in this class uses what 0 and carries the tab that sent it in
                // arg2, so a reply is applied to that tab even after the user has switched.
                int tab = msg.arg2;
                switch (msg.what) {
                    case 0: // 商品列表
                        Log.i(TAG, "商品列表" + msg.obj.toString());
                        if (result) {
                            // ResultData is parsed as a JSON array of goods through a Gson
                            // TypeToken for List<GoodsListBean>.
                            List<GoodsListBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<List<GoodsListBean>>() {
                            }.getType());

                            // On a refresh the old items are dropped before the new page is
                            // appended, so the grid shows only the fresh first page.
                            if (isRefresh) {
                                list[tab].clear();
                                mAdapter[tab].refresh();
                                isRefresh = false;
                                refresh_view[tab].refreshFinish(PullToRefreshLayout.SUCCEED);
                            }

                            if (isLoadMore) {
                                isLoadMore = false;
                                refresh_view[tab].loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }

                            // An empty page leaves mHasLoadedOnce false, so the next visit to this
                            // tab requests again.
                            if (temp.size() > 0) {
                                list[tab].addAll(temp);
                                mAdapter[tab].refresh();
                                mHasLoadedOnce[tab] = true;
                            }
                            // Hidden whenever Result is true, even if the page came back empty.
                            ll_no_data[tab].setVisibility(View.GONE);
                        } else {
                            // Result false counts as no data: a load-more ends with NO_MORE, while
                            // a first load or retry shows the tappable no-data view.
                            if (isRefresh) {
                                isRefresh = false;
                                refresh_view[tab].refreshFinish(PullToRefreshLayout.SUCCEED);
                            }

                            if (isLoadMore) {
                                isLoadMore = false;
                                refresh_view[tab].loadmoreFinish(PullToRefreshLayout.NO_MORE);
                            }else {
                                ll_no_data[tab].setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs for every reply, including refreshes and load-mores where the
                        // dialog was never shown; the isShowing check makes that harmless.
                        if (progressDialog.isShowing()) progressDialog.cancel();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public View setContentView() {

        return LayoutInflater.from(this).inflate(R.layout.activity_goods_management, null);
    }

    @Override
    public void initUI() {

        try {
            instance = this;
            progressDialog = Common.createLoadingDialog(instance, "loading");
            tv_title.setText(getResources().getString(R.string.goods_management));
            // Must run before initGroup, which makes one radio per title entry.
            getTitleInfo();
            initGroup();

            // Fills mListViews and the per-tab arrays, so it must come before the pager adapter is
            // set; it also creates mHasLoadedOnce, which getData reads.
            initView();
            vpager.setAdapter(new MyViewPagerAdapter(mListViews));
            vpager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

            ll_back.setOnClickListener(listener);
            tv_add_goods.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {

        // Relies on initUI having already run, since instance, progressDialog and mHasLoadedOnce
        // are set there.
        textList.add(getResources().getString(R.string.from_goods_model));
        textList.add(getResources().getString(R.string.new_goods));
        textPopupwindow = new ChooseTextPopupwindow(instance, textList, getResources().getString(R.string.choose_add_goods_way), 0);
        textPopupwindow.setCallback(textClickback);
        getData();
    }

    private void getData() {
        // Loads the current tab's first page (startID=0) only if that tab has never received
        // items.
        if (!mHasLoadedOnce[mPosition]) {
            progressDialog.show();
            finalUitl.getResponse2(handler, 0, mPosition, null, Constants.URL + Constants.GoodsGetGoodsInfoBySellerId, new String[]{
                    "sellerID=" + MyApplication.app.getCompanyID(instance),
                    "state=" + goodsState,
                    "startID=0"
            });
        }
    }

    /**
     * 初始化查询的条件信息
     */
    private void getTitleInfo() {
        titleList.clear();
        // Each entry is a map whose "title" value becomes a tab label; the whole map is stored as
        // that radio's tag.
        titleList = ContantsUtil.getGoodsTitleInfo();
    }

    /**
     * 创建表头
     */
    private void initGroup() {

        mradGroup = new RadioGroup(this);
        mradGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mradGroup.setOrientation(LinearLayout.HORIZONTAL);

        layout.addView(mradGroup);

        for (int i = 0; i < titleList.size(); i++) {
            Map<String, Object> map = titleList.get(i);
            RadioButton radio = new RadioButton(this);
            radio.setBackgroundResource(R.drawable.btn_select);
            radio.setButtonDrawable(android.R.color.transparent);

            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 17.0f);
            radio.setLayoutParams(l);
            radio.setGravity(Gravity.CENTER);
            radio.setPadding(40, 20, 40, 20);
            radio.setId(i + _id);
            radio.setText(map.get("title") + "");
            ColorStateList csl = getResources().getColorStateList(R.color.btn_radio_text_color_select);
            radio.setTextColor(csl);
            radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radio.setTag(map);
            if (i == 0) {
                radio.setChecked(true);
                // Sizes the indicator for the first tab as text width plus both paddings, 4 px
                // high; e.g. text of 64 px gives 64+40+40 = 144 px.
                int itemWidth = (int) radio.getPaint().measureText(map.get("title") + "");
                iv_line.setLayoutParams(new LinearLayout.LayoutParams(itemWidth + radio.getPaddingLeft()
                        + radio.getPaddingRight(),
                        4));
            }
            TextView textView = new TextView(this);
            textView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.circle);
            mradGroup.addView(radio);
        }
        // Fires when the checked radio changes, either from a tap or from performClick in
        // onPageSelected.
        mradGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    int radioButtonId = group.getCheckedRadioButtonId();
                    // Works through the activity's findViewById because the ids 1000 and up were
                    // set on the buttons in code.
                    RadioButton rb = (RadioButton) findViewById(radioButtonId);
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = (Map<String, Object>) rb.getTag();

                    AnimationSet animationSet = new AnimationSet(true);
                    TranslateAnimation translateAnimation;
                    // Moves the line from the previous tab's left edge to the new one; fillAfter
                    // keeps it there, since the view's layout position itself does not change.
                    translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setFillBefore(true);
                    animationSet.setFillAfter(true);
                    animationSet.setDuration(300);
                    iv_line.startAnimation(animationSet);
                    // setCurrentItem reports onPageSelected, which updates mPosition and
                    // goodsState. getData below must run after it so it uses the new tab.
                    vpager.setCurrentItem(radioButtonId - _id);
                    // Saved after the animation is started so the next switch animates from this
                    // tab.
                    mCurrentCheckedRadioLeft = rb.getLeft();

                    // Scrolls the tab strip so the checked tab sits rdo2 from the left edge; e.g.
                    // a left of 600 with rdo2 of 100 scrolls to 500.
                    mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
                    // From here on the indicator width is the button's laid-out width rather than
                    // the measured text.
                    iv_line.setLayoutParams(new LinearLayout.LayoutParams(rb.getRight() - rb.getLeft(), 4));
                    // Returns at once if this tab already has items.
                    getData();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "异常：" + e);
                }

            }
        });

    }

    private void initView() {
        goodsView = new View[6];
        refresh_view = new PullToRefreshLayout[6];
        plv_gridview = new PullableGridView[6];
        ll_no_data = new LinearLayout[6];
        tv_no_text = new TextView[6];

        list = new List[6];
        mAdapter = new GoodsManagementAdapter[6];
        mHasLoadedOnce = new boolean[6];

        // Each page gets its own inflated grid layout, no-data view, list and adapter, all stored
        // at the page index.
        for (int i = 0; i < NUM_ITEMS; i++) {
            goodsView[i] = LayoutInflater.from(instance).inflate(R.layout.view_goods_gridlist, null);
            refresh_view[i] = (PullToRefreshLayout) goodsView[i].findViewById(R.id.refresh_view);
            plv_gridview[i] = (PullableGridView) goodsView[i].findViewById(R.id.plv_gridview);
            ll_no_data[i] = (LinearLayout) goodsView[i].findViewById(R.id.ll_no_data);
            tv_no_text[i] = (TextView) goodsView[i].findViewById(R.id.tv_no_text);
            tv_no_text[i].setText(getResources().getString(R.string.no_goods));
            mHasLoadedOnce[i] = false;

            list[i] = new ArrayList<GoodsListBean>();
            // The adapter wraps list[i] itself, so changes made to it by the handler appear after
            // mAdapter[i].refresh().
            mAdapter[i] = new GoodsManagementAdapter<GoodsListBean>(instance, list[i]);
            plv_gridview[i].setAdapter(mAdapter[i]);

            // One listener serves every grid; it resolves the item through list[mPosition].
            plv_gridview[i].setOnItemClickListener(itemClickListener);

            ll_no_data[i].setOnClickListener(listener);
            refresh_view[i].setOnRefreshListener(onRefreshListener);
            // Insertion order is page order, which matches the radio order and getState's mapping.
            mListViews.add(goodsView[i]);
        }

    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.tv_add_goods: // 添加商品
                    addGoods();
                    break;
                // Retry sends the first page for the current tab without setting isRefresh, so the
                // reply is appended to the tab's list.
                case R.id.ll_no_data:
                    finalUitl.getResponse2(handler, 0, mPosition, null, Constants.URL + Constants.GoodsGetGoodsInfoBySellerId, new String[]{
                            "sellerID=" + MyApplication.app.getCompanyID(instance),
                            "state=" + goodsState,
                            "startID=0"
                    });
                    break;

            }
        }
    };

    PullToRefreshLayout.OnRefreshListener onRefreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Set before the request so the handler replaces the list instead of appending to it.
            isRefresh = true;
            finalUitl.getResponse2(handler, 0, mPosition, null, Constants.URL + Constants.GoodsGetGoodsInfoBySellerId, new String[]{
                    "sellerID=" + MyApplication.app.getCompanyID(instance),
                    "state=" + goodsState,
                    "startID=0"
            });
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            // Load-more sends the goodsId of the last item held as startID, where a first page
            // sends 0; with an empty list no request is sent.
            if (list[mPosition].size() > 0) {
                isLoadMore = true;
                finalUitl.getResponse2(handler, 0, mPosition, null, Constants.URL + Constants.GoodsGetGoodsInfoBySellerId, new String[]{
                        "sellerID=" + MyApplication.app.getCompanyID(instance),
                        "state=" + goodsState,
                        "startID=" + list[mPosition].get(list[mPosition].size() - 1).getGoodsId()
                });
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position indexes the current tab's list, the same list its adapter shows.
            String goodsId = list[mPosition].get(i).getGoodsId();
            Intent detail = new Intent();
            detail.setClass(instance, GoodsDetailActivity.class);
            detail.putExtra("GoodsId", goodsId);
            // Request code 1 is shared with addGoods; onActivityResult reloads the tab for it.
            startActivityForResult(detail, 1);
        }
    };

    /**
     * ViewPager切换监听方法
     *
     */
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
                // goodsState must change together with mPosition because every request sends it as
                // the state filter.
                mPosition = position;
                goodsState = getState(mPosition);
                // Clicking the tab's radio checks it, which runs onCheckedChanged and so moves the
                // indicator and loads the tab. After a tap the radio is already checked, and a
                // click leaves a checked RadioButton unchanged without a change event, so the two
                // listeners do not loop.
                RadioButton radioButton = (RadioButton) findViewById(_id + position);
                radioButton.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Viewpager适配器
     *
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Keeps the list it is given; the page views are created once in initView and only added
         * to or removed from the container here.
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
            // Returns the page view itself as the key object, which is why isViewFromObject
            // compares by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void addGoods() {
        Intent publishGoods = new Intent();
        publishGoods.setClass(instance, PublishGoodsActivity.class);
        // Uses request code 1, so returning from the publish screen reloads the current tab.
        startActivityForResult(publishGoods, 1);
    }

    ChooseTextPopupwindow.TextClickback textClickback = new ChooseTextPopupwindow.TextClickback() {
        @Override
        public void onTextClick(View view, int position, int what) {
            // The position is the index in textList: 0 is the template entry, 1 is new goods.
            switch (position) {
                case 0: // 从商品模板添加商品

                    break;
                case 1: // 新增商品
                    Intent publishGoods = new Intent();
                    publishGoods.setClass(instance, PublishGoodsActivity.class);
                    // Started without a result, unlike addGoods, so returning from here does not
                    // trigger a reload.
                    startActivity(publishGoods);
                    break;
            }
        }
    };

    /**
     * 获取商品状态
     *
     * @param position 当前view的下标
     */
    private String getState(int position) {
        // Maps a page index to its state filter in page order; any index outside 0 to 4 gives
        // null.
        String s = null;
        switch (position) {
            case 0:
                s = CommonsInfo.ALL_GOODS;
                break;
            case 1:
                s = CommonsInfo.ONLINE_GOODS;
                break;
            case 2:
                s = CommonsInfo.UN_GOODS;
                break;
            case 3:
                s = CommonsInfo.OUT_DATE_GOODS;
                break;
            case 4:
                s = CommonsInfo.CANCEL_GOODS;
                break;
        }
        return s;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                isRefresh = true;
                finalUitl.getResponse2(handler, 0, mPosition, null, Constants.URL + Constants.GoodsGetGoodsInfoBySellerId, new String[]{
                        "sellerID=" + MyApplication.app.getCompanyID(instance),
                        "state=" + goodsState,
                        "startID=0"
                });
                break;
        }
    }
}
