/*
 * Shows a two-level category picker. initData asks for the category list, and the response reaches
 * handler, which parses it into mainList and fills assistantList with the children of the entry at
 * mainPosition. Tapping a main row changes mainPosition and swaps in that entry's children.
 * Tapping a child row returns its id and a combined "main->child" name with RESULT_OK, then closes
 * the screen. Both adapters are built on these two list objects, so the lists are always cleared
 * and refilled in place and then refreshed, never replaced.
 */
package com.telterel.tongdabusiness.goods.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.goods.adapter.ChooseGoodsTypeAdapter;
import com.telterel.tongdabusiness.goods.bean.GoodsTypeBean;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 商品类别
 */

public class ChooseGoodsTypeActivity extends MyBaseActivity {
    private String TAG = ChooseGoodsTypeActivity.class.getSimpleName();


    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    @ViewInject(id = R.id.lv_main)
    private ListView lv_main;
    @ViewInject(id = R.id.lv_assistant)
    private ListView lv_assistant;

    //主类别
    private ChooseGoodsTypeAdapter<GoodsTypeBean> mainAdpater;
    //辅助类别
    private ChooseGoodsTypeAdapter<GoodsTypeBean.ChildrenProductTypeBean> assistantAdapter;


    /**
     * Set in initUI and used as the context for the adapters and the error dialog, and for
     * setResult and finish; it stays null until initUI runs.
     */
    private ChooseGoodsTypeActivity instance;

    //主类别存储
    private ArrayList<GoodsTypeBean> mainList = new ArrayList<>();
    //辅助类别存储
    private ArrayList<GoodsTypeBean.ChildrenProductTypeBean> assistantList = new ArrayList<>();

    //点击到某一主类别的角标
    private int mainPosition = 0;
    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_goods_type_choose,null);
    }
    @Override
    public void initUI() {
        try {
            instance = this;

            tv_title.setText(getResources().getString(R.string.choose_type));

            // Each adapter receives the backing list itself, which is why later code mutates
            // mainList and assistantList and then calls refresh instead of creating new adapters.
            mainAdpater = new ChooseGoodsTypeAdapter<GoodsTypeBean>(instance,mainList,1);

            assistantAdapter = new ChooseGoodsTypeAdapter<GoodsTypeBean.ChildrenProductTypeBean>(instance,assistantList,2);

            lv_main.setAdapter(mainAdpater);
            lv_assistant.setAdapter(assistantAdapter);

            // Marks index 0 before any data arrives, matching the default mainPosition that
            // handler uses to pick the first child list.
            mainAdpater.setMainPosition(mainPosition);

            ll_back.setOnClickListener(listener);

            lv_main.setOnItemClickListener(mainOnItemClickListener);
            lv_assistant.setOnItemClickListener(assistantOnItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // The reply is delivered to handler below, where msg.what 0 carries the JSON body.
        finalUitl.getResponse(handler,Constants.URL + Constants.GoodsTypeGetProdictTypeList);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // After the network-error dialog, execution still goes on to parse msg.obj; if
                // that parse throws, the catch at the end absorbs it.
                if (msg.arg1 == -100) {
                    Dialog errorDialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), getResources().getString(R.string.network_error), "0", null, null);
                    errorDialog.show();
                }
                // Both keys are read before the switch, so a body lacking ErrorMessage or Result
                // throws and nothing is shown.
                String errorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
                boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");

                switch (msg.what) {
                    case 0:
                        Log.i(TAG, msg.obj.toString() + "");
                        if (result) {
                            // ResultData holds a JSON array as a string, turned into a typed list
                            // through the TypeToken.
                            ArrayList<GoodsTypeBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<ArrayList<GoodsTypeBean>>() {
                            }.getType());

                            mainList.clear();
                            assistantList.clear();
                            mainList.addAll(temp);
                            // An empty ResultData makes get throw here, after both lists were
                            // cleared but before refresh, leaving the adapters out of step with
                            // their lists.
                            assistantList.addAll(temp.get(mainPosition).getChildrenProductType());

                            mainAdpater.refresh();
                            assistantAdapter.refresh();

                        } else {
                            showLongToast(errorMessage);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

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

    /**主类别项点击事件*/
    AdapterView.OnItemClickListener mainOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Kept so the child click listener builds its name from the same main entry whose
            // children are on screen.
            mainPosition = position;
            mainAdpater.setMainPosition(mainPosition);
            assistantList.clear();

            // Example: main entries A (children a1, a2) and B (child b1); tapping row 1 replaces
            // the child rows a1, a2 with b1.
            assistantList.addAll(mainList.get(mainPosition).getChildrenProductType());

            mainAdpater.refresh();
            assistantAdapter.refresh();

        }
    };
    /**辅类别项点击事件*/
    AdapterView.OnItemClickListener assistantOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Example: main entry "A" with child "x" gives "A->x"; the id comes from the child
            // alone.
            intent.putExtra("goodsTypeName",mainList.get(mainPosition).getGoodsTypeName() + "->" + assistantList.get(position).getGoodsTypeName());
            intent.putExtra("goodsTypeId",assistantList.get(position).getGoodsTypeID());
            instance.setResult(RESULT_OK,intent);
            instance.finish();
        }
    };
}
