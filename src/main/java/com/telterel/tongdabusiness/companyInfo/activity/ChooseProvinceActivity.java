/*
 * Shows a list of provinces fetched from the server, opens a city chooser for the picked province,
 * and passes the final area choice back to the caller. initUI opens a loading dialog and wires the
 * back button, letter bar, scroll and item-click listeners. initData sends the request, and the
 * handler parses the reply into the shared list, builds the adapter and closes the dialog. The
 * letter bar and scroll listener both look up positions through that adapter, so they only do
 * useful work once the reply has loaded. The city chooser returns areaId and provinceCityAreaName
 * under request code 1, and this screen copies them into its own result before finishing.
 */
package com.telterel.tongdabusiness.companyInfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.companyInfo.adapter.ChooseAreaAdapter;
import com.telterel.tongdabusiness.companyInfo.bean.AreaBean;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.view.SideLetterBar;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * @Description 选择所在地的省份 Activity
 */
public class ChooseProvinceActivity extends MyBaseActivity {

    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;

    /**
     * Set in initUI and used as the Context for dialogs, the adapter and intents.
     */
    private ChooseProvinceActivity instance;
    // 加载中的进度对话框
    private Dialog progressDialog;
    // 省份列表的适配器
    private ChooseAreaAdapter<AreaBean> mAdapter;
    // 区分log信息的来源
    private String TAG = ChooseProvinceActivity.class.getSimpleName();

    @ViewInject(id = R.id.side_letter_bar)
    private SideLetterBar sideLetterBar;
    @ViewInject(id = R.id.tv_letter_overlay)
    private TextView tv_letter_overlay;
    @ViewInject(id = R.id.lv_area)
    private ListView lvArea;
    //字母提示的view
    @ViewInject(id = R.id.ll_view_Overlay)
    private LinearLayout viewOverlay;
    //显示所点击的首字拼音
    @ViewInject(id = R.id.tv_Overlay)
    private TextView tvOverlay;
    // title标题
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    // 将结果数据加载到mAdapter
    private ArrayList<AreaBean> list = new ArrayList<>();

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_area_choose_list,
                null);
    }

    @Override
    public void initUI() {
        try {
            instance = this;
            // The loading dialog opens with the screen. The handler closes it once the reply has
            // come, whether it parsed, failed to parse or was a network failure.
            progressDialog = Common.createLoadingDialog(instance, "loading");
            progressDialog.show();
            tv_title.setText(getResources().getString(R.string.choose_province));
            // Hands the letter bar the TextView it uses as its letter overlay.
            sideLetterBar.setOverlay(tv_letter_overlay);
            //设置返回监听
            ll_back.setOnClickListener(listener);
            sideLetterBar.setOnLetterChangedListener(onLetterChangedListener);
            lvArea.setOnScrollListener(scrollListener);
            lvArea.setOnItemClickListener(onItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        try {
            // Sends the request with no parameters. The handler below reads the reply's JSON text
            // from msg.obj and only acts on messages whose what is 0.
            finalUitl.getResponse(handler,
                    Constants.URL + Constants.CompanyProvince,
                    new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //监听
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_left: {
                    finish();
                    break;
                }

            }
        }
    };

    //handler回调
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            try {
                // An arg1 of -100 marks a network failure, which closes the loading dialog and
                // shows an error dialog. There is no return, so the JSON parsing below still runs
                // for that message.
                if (msg.arg1 == -100) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // 显示网络出错的提示语
                    Dialog msgDialog = Common.createMsgDialog(instance,
                            getResources().getString(R.string.friendly_tips),
                            getResources().getString(R.string.network_error),
                            "0", null, null);
                    if (!msgDialog.isShowing()) {
                        msgDialog.show();
                    }
                }
                // 错误信息
                String errorMessage = new JSONObject(msg.obj.toString())
                        .getString(getResources().getString(
                                R.string.error_message));
                // 返回结果
                boolean result = new JSONObject(msg.obj.toString())
                        .getBoolean(getResources().getString(R.string.result));

                switch (msg.what) {
                    case 0: {
                        Log.i(TAG, "" + msg.obj.toString());
                        if (result) {
                            // ResultData holds a JSON array, and the TypeToken gives Gson the
                            // generic ArrayList<AreaBean> type to build.
                            ArrayList<AreaBean> temp = gson.fromJson(
                                    new JSONObject(msg.obj.toString())
                                            .getString("ResultData"),
                                    new TypeToken<ArrayList<AreaBean>>() {
                                    }.getType());
                            // addAll appends, so each successful reply adds its provinces after
                            // any already in the list.
                            list.addAll(temp);
                            // The adapter wraps this same list object, so list indexes match
                            // ListView positions, which the scroll and click listeners rely on.
                            mAdapter = new ChooseAreaAdapter<>(instance, list);
                            lvArea.setAdapter(mAdapter);
                            mAdapter.refresh();
                        } else {
                            showShortToast(errorMessage);
                        }

                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A reply that is not JSON or lacks the fields still ends the loading.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        }
    };

    SideLetterBar.OnLetterChangedListener onLetterChangedListener = new SideLetterBar.OnLetterChangedListener() {
        @Override
        public void onLetterChanged(String letter) {
            int position = 0;
            // No adapter until the list has loaded, so there is nothing to jump to.
            if (mAdapter == null) {
                return;
            }
            // getLetterPosition maps the touched letter to a row index, and setSelection then
            // brings that row to the top.
            position = mAdapter.getLetterPosition(letter);
            lvArea.setSelection(position);//将选中的item显示到屏幕最上面
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AutoScrollListener();

    /**
     * Drives a pinned header. tvOverlay shows the first letter of the group at the top of the
     * list, and viewOverlay is pushed up as the next group's first row reaches it.
     */
    private class AutoScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            try {
                int section;
                int pos = 0;
                // section is the index where the top row's letter group starts. For example, a top
                // row of 5 in a group starting at 3 gives 3, and list.get(3) supplies the header
                // letter.
                section = mAdapter.getLetterPosition(list.get(firstVisibleItem).getFirstChar().toUpperCase());
                //判断是否到顶部，且下一个Item是否是新的字母
                pos = mAdapter.getLetterPosition(list.get(firstVisibleItem + 1).getFirstChar().toUpperCase());

                //判断下一个字母Item是否是新的字母
                if (pos == (firstVisibleItem + 1)) {
                    //获取第一个item
                    View v = view.getChildAt(0);
                    // Reached only when the second visible row starts a new letter group; v is the
                    // row currently at the top.
                    if (v != null) {
                        //判断Item底部与TextView高度
                        int dex = v.getBottom() - tvOverlay.getHeight();
                        //底部了，向上移动此时的item的距离
                        if (dex <= 0) {
                            // dex is how far the top row's bottom sits above the header's bottom.
                            // For example, a bottom of 30 with a header height of 40 gives -10, so
                            // a top padding of -10 lifts the header 10 pixels as the next group
                            // pushes in.
                            viewOverlay.setPadding(0, dex, 0, 0);
                            tvOverlay.setText("" + list.get(section).getFirstChar().toUpperCase());
                        } else {//未置顶，过渡效果
                            // While the top row still extends below the header, the header stays
                            // at rest.
                            viewOverlay.setPadding(0, 0, 0, 0);
                            tvOverlay.setText("" + list.get(section).getFirstChar().toUpperCase());
                        }
                    }
                } else {
                    // Inside a letter group the header is reset to rest, which undoes any earlier
                    // negative padding.
                    viewOverlay.setPadding(0, 0, 0, 0);
                    tvOverlay.setText("" + list.get(section).getFirstChar().toUpperCase());
                }
            } catch (Exception e) {
                // Errors from these lookups, such as a null adapter before the list loads, are
                // printed and the scroll event is dropped.
                e.printStackTrace();
            }

        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Passes the province id and name, read through getCityId and getCityName, to the city
            // chooser. Request code 1 ties the chooser's reply to onActivityResult.
            Intent choosecity = new Intent();
            choosecity.setClass(instance, ChooseCityActivity.class);
            choosecity.putExtra("provinceId", list.get(position).getCityId());
            choosecity.putExtra("provinceName", list.get(position).getCityName());
            startActivityForResult(choosecity, 1);

        }
    };


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Only a returned Intent is forwarded; without one this screen stays open.
                if (data != null) {
                    String areaId = data.getExtras().getString(
                            "areaId");
                    String provinceCityAreaName = data.getExtras().getString("provinceCityAreaName");
                    Intent intent=new Intent();
                    intent.putExtra("areaId", areaId);
                    intent.putExtra("provinceCityAreaName", provinceCityAreaName);
                    // Relays the area chosen further down to the screen that started this one,
                    // then closes, so the chooser chain unwinds back to it.
                    instance.setResult(RESULT_OK,intent);
                    instance.finish();
                }
                break;
        }
    }
}
