/*
 * Lets the user pick a city within a province named by the caller, then an area inside that city
 * by chaining to ChooseAreaActivity, and returns the final area. initData sends the city request
 * for the provinceId extra and shows the province name. handler parses the reply into AreaBean
 * rows for the letter-indexed list. The side bar and the scroll listener share the adapter's
 * letter positions. A tap opens the area screen with request code 1. onActivityResult relays that
 * screen's result to this screen's own caller and then finishes, so one launch yields both the
 * area id and the full label.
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

public class ChooseCityActivity extends MyBaseActivity {
    private String TAG = ChooseCityActivity.class.getSimpleName();

    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    @ViewInject(id = R.id.lv_area)
    private ListView lvArea;

    private Dialog progressDialog;
    private ChooseCityActivity instance;

    @ViewInject(id = R.id.tv_Overlay)
    private TextView tvOverlay;

    @ViewInject(id = R.id.ll_view_Overlay)
    private LinearLayout viewOverlay;

    @ViewInject(id = R.id.side_letter_bar)
    private SideLetterBar sideLetterBar;
    @ViewInject(id = R.id.tv_letter_overlay)
    private TextView tv_letter_overlay;

    @ViewInject(id = R.id.tv_choose_text)
    private TextView tv_choose_text;
    private String provinceName;

    /**
     * Backs the adapter, so the click and scroll handlers index it by list position; each
     * successful reply appends to it.
     */
    private ArrayList<AreaBean> list = new ArrayList<>();
    /**
     * Stays null until a successful reply, which the letter listener checks before use.
     */
    private ChooseAreaAdapter<AreaBean> mAdapter;

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_area_choose_list, null);
    }

    @Override
    public void initUI() {
        try {
            instance = this;
            // Kept in a field so that handler can close it after the reply.
            progressDialog = Common.createLoadingDialog(instance, "loading");
            progressDialog.show();
            tv_title.setText(getResources().getString(R.string.choose_city));
            sideLetterBar.setOverlay(tv_letter_overlay);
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
            // A missing provinceId is joined into the parameter as the text "ProvinceID=null".
            String provinceId = getIntent().getStringExtra("provinceId");
            provinceName = getIntent().getStringExtra("provinceName");
            tv_choose_text.setVisibility(View.VISIBLE);
            tv_choose_text.setText(provinceName);
            String areaUrl = Constants.URL + Constants.CompanyGetProvinceCitys;
            // The reply comes back to handler as a Message, with the response body in msg.obj.
            finalUitl.getResponse(handler, areaUrl, new String[]{"ProvinceID=" + provinceId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // An arg1 of -100 is treated as a network failure: the loading dialog is closed
                // and an error dialog is shown.
                if (msg.arg1 == -100) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Dialog msgDialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), getResources().getString(R.string.network_error), "0", null, null);
                    if (!msgDialog.isShowing()) {
                        msgDialog.show();
                    }
                }
                // The key names are read from string resources; a reply that is not JSON or lacks
                // a key throws here and goes to the catch.
                String errorMessage = new JSONObject(msg.obj.toString()).getString(getResources().getString(R.string.error_message));
                boolean result = new JSONObject(msg.obj.toString()).getBoolean(getResources().getString(R.string.result));
                switch (msg.what) {
                    case 0:
                        Log.i(TAG, "" + msg.obj.toString());
                        if (!result) {
                            showShortToast(errorMessage);
                        } else {
                            // The anonymous subclass keeps the generic element type, so Gson
                            // builds AreaBean objects.
                            TypeToken<ArrayList<AreaBean>> typeToken = new TypeToken<ArrayList<AreaBean>>() {
                            };
                            ArrayList<AreaBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), typeToken.getType());
                            list.addAll(temp);
                            // A new adapter is built over the shared list after each success.
                            mAdapter = new ChooseAreaAdapter<AreaBean>(instance, list);
                            lvArea.setAdapter(mAdapter);
                            mAdapter.refresh();
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A reply that is not JSON or lacks the fields still ends the loading.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        }

        ;
    };

    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
            }
        }
    };


    SideLetterBar.OnLetterChangedListener onLetterChangedListener = new SideLetterBar.OnLetterChangedListener() {
        @Override
        public void onLetterChanged(String letter) {
            // No adapter until the list has loaded, so there is nothing to jump to.
            if (mAdapter == null) {
                return;
            }
            // Scrolls the row that starts the letter's section to the top.
            int position = mAdapter.getLetterPosition(letter);
            lvArea.setSelection(position);
        }
    };


    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            try {
                // Pushes the sticky letter header up while the next letter section scrolls in
                int section = mAdapter.getLetterPosition(list.get(firstVisibleItem).getFirstChar().toUpperCase());
                int pos = mAdapter.getLetterPosition(list.get(firstVisibleItem + 1).getFirstChar().toUpperCase());
                if (pos == firstVisibleItem + 1) {
                    View v = (View) view.getChildAt(0);
                    if (v == null)
                        return;
                    // With a 40 pixel header and a first row whose bottom is at 30, dex is -10 and
                    // the header is lifted 10 pixels. With a bottom at 60, dex is 20 and the
                    // padding is reset to 0.
                    int dex = v.getBottom() - tvOverlay.getHeight();
                    if (dex <= 0) {
                        viewOverlay.setPadding(0, dex, 0, 0);
                        tvOverlay.setText(list.get(section).getFirstChar().toUpperCase() + "");
                    } else {
                        viewOverlay.setPadding(0, 0, 0, 0);
                        tvOverlay.setText(list.get(section).getFirstChar().toUpperCase() + "");
                    }
                } else {
                    viewOverlay.setPadding(0, 0, 0, 0);
                    tvOverlay.setText(list.get(section).getFirstChar().toUpperCase() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Intent choosearea = new Intent();
            choosearea.setClass(instance, ChooseAreaActivity.class);
            // City rows carry the same AreaBean fields, so getCityId here is the city's id, which
            // the area screen sends as CityID.
            choosearea.putExtra("cityId", list.get(position).getCityId());
            // With provinceName "P" and a row named "C", the area screen receives "P-C" and later
            // returns "P-C-A".
            choosearea.putExtra("provinceCityName", provinceName + "-" + list.get(position).getCityName());
            // Request code 1 must match the case in onActivityResult, or the chosen area is never
            // passed on.
            startActivityForResult(choosearea, 1);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The area screen's back button calls finish without setting a result, so data is null and
        // this screen stays open for another choice.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Both extras are forwarded unchanged, and finishing here returns the caller
                    // directly to the screen that opened the city list.
                    String areaId = data.getExtras().getString("areaId");
                    String provinceCityAreaName = data.getExtras().getString("provinceCityAreaName");
                    Intent intent = new Intent();
                    intent.putExtra("areaId", areaId);
                    intent.putExtra("provinceCityAreaName", provinceCityAreaName);
                    instance.setResult(instance.RESULT_OK, intent);
                    instance.finish();
                }
                break;
        }
    }
}
