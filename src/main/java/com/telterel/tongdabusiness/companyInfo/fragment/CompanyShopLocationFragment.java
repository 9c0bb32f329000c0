/*
 * Shows the company's saved shop location on a Baidu map, lets the user search places in the
 * company's city, and saves a chosen place as the new location. getData asks the server for
 * company info, and the reply reaches handler with what 0, which parses the "longitude,latitude"
 * string, centres the map and starts a reverse geocode. That geocode's first place fills the list
 * and is marked as the selected uid. Typing waits 1500 ms of quiet, then runs a city search whose
 * results replace the list. Tapping an unselected row asks for confirmation, posts the new
 * location, and case 1 of handler marks it selected. poiresult, setPosition and cityName are
 * shared by these callbacks.
 */
package com.telterel.tongdabusiness.companyInfo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.companyInfo.adapter.CompanyLocationAdapter;
import com.telterel.tongdabusiness.companyInfo.bean.CompanyInfoBean;
import com.telterel.tongdabusiness.companyInfo.view.PoiOverlay;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.utils.FinalUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompanyShopLocationFragment extends Fragment {
    private View view;
    public static CompanyShopLocationFragment instance;
    private EditText etSearch;
    //地图
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Gson gson;
    private PoiSearch poiSearch;
    private GeoCoder geoCoder;
    //缩放等级
    private float maxZoomLevel = 16;
    /**
     * Company coordinate built from the server string in case 0; used to centre the map and as the
     * reverse geocode point.
     */
    private LatLng firstLatLng;
    private ListView lvListview;
    private TextView tvArea;
    /**
     * Backing list of mAdapter, mutated in place so mAdapter.refresh shows the change. It holds
     * either search results or the single reverse-geocoded place, and row positions index into it.
     */
    private List<PoiInfo> poiresult = new ArrayList<>();
    private CompanyLocationAdapter<PoiInfo> mAdapter;
    private Dialog progressDialog;
    private int totalPage = 0;//分页总数
    private Dialog setDialog;//设置定位
    /**
     * Index into poiresult of the row whose save request is in flight; handler case 1 reads it
     * when the reply comes back.
     */
    private int setPosition = 0;
    private FinalUitl finalUitl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initUI runs before initData, and getData needs the finalUitl that initData creates, so
        // getData only works once the view exists.
        view = inflater.inflate(R.layout.fragment_company_shop_location, container, false);
        initUI();
        initData();
        return view;
    }

    private String TAG = CompanyShopLocationFragment.class.getSimpleName();

    private void initUI() {
        // This static field holds the fragment whose view was created last, until it is destroyed.
        instance = this;
        // Shown while a location save is pending and cancelled by handler case 1 or its catch
        // block.
        progressDialog = Common.createLoadingDialog(getActivity(), "loading");
        mMapView = (MapView) view.findViewById(R.id.bm_mapView);
        tvArea = (TextView) view.findViewById(R.id.tv_area);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        lvListview = (ListView) view.findViewById(R.id.lv_listview);
        //初始化地图
        initMap();
        // The adapter gets the poiresult list itself, so later clear and add calls on poiresult
        // change what the list shows.
        mAdapter = new CompanyLocationAdapter<>(getActivity(), poiresult);
        lvListview.setAdapter(mAdapter);
        etSearch.addTextChangedListener(watcher);//搜索监听
        //Listview 点击事件
        lvListview.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed fragment is no longer the one to reload.
        if (instance == this) instance = null;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // If either call throws, the exception is only printed, and gson or finalUitl stays
            // null for later calls.
            gson = new Gson();
            finalUitl = FinalUitl.getInstance(getActivity());
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void getData() {
        // Tag 0 marks the reply so handler's case 0 treats it as company info; the seller ID is
        // sent as a parameter.
        finalUitl.getResponse(handler, 0, Constants.URL + Constants.CompanyGetCompanyInfo, new String[]{"sellerID=" + MyApplication.app.getCompanyID(getActivity())});
    }

    /**
     * Replaced by the parsed ResultData on each successful company info reply.
     */
    public CompanyInfoBean bean = new CompanyInfoBean();
    /**
     * Receives the replies to both requests, told apart by msg.what: 0 for company info, 1 for a
     * location save.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                //网络错误时 arg1 为 -100
                if (msg.arg1 == -100) {
                    // After this dialog, parsing still goes on; if msg.obj is not JSON, the
                    // constructor throws and the catch block runs.
                    Dialog msgDialog = Common.createMsgDialog(getActivity(), getResources().getString(R.string.friendly_tips), getResources().getString(R.string.network_error), "0", null, null);
                    if (!msgDialog.isShowing()) {
                        msgDialog.show();
                    }
                }
                // Both keys come from string resources. If either is absent from the reply,
                // JSONObject throws and nothing in the switch runs.
                String errorMessage = new JSONObject(msg.obj.toString()).getString(getResources().getString(R.string.error_message));
                boolean result = new JSONObject(msg.obj.toString()).getBoolean(getResources().getString(R.string.result));
                switch (msg.what) {
                    case 0:
                        //商家信息
                        Log.i(TAG, "获取商家信息" + msg.obj.toString());
                        if (result) {
                            // ResultData is read as a nested JSON string and mapped onto
                            // CompanyInfoBean.
                            bean = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<CompanyInfoBean>() {
                            }.getType());
                            // The location string is longitude first. For "116.40,39.91",
                            // coordinates[0] 116.40 is the longitude and coordinates[1] 39.91 the
                            // latitude.
                            if (bean.getCompanyLocation() != null && bean.getCompanyLocation().contains(",")) {
                                String[] coordinates = bean.getCompanyLocation().split(",");
                                //地图初始化
                                MyLocationData locData = new MyLocationData.Builder()
                                        .accuracy(0)
                                        .direction(0)
                                        .latitude(Double.parseDouble(coordinates[1]))
                                        .longitude(Double.parseDouble(coordinates[0]))
                                        .build();
                                //设置定位数据
                                mBaiduMap.setMyLocationData(locData);
                                firstLatLng = new LatLng(Double.parseDouble(coordinates[1]), Double.parseDouble(coordinates[0]));
                                MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(firstLatLng);
                                // Zoom is set at once, then the centre moves with animation, so
                                // the view ends at level 16 on the company point.
                                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(maxZoomLevel));
                                mBaiduMap.animateMapStatus(msu1);
                                ReverseGeoCodeOption op = new ReverseGeoCodeOption()
                                        .location(firstLatLng);
                                /**
                                 * 根据经纬度找地址
                                 */
                                if (op != null) {
                                    // The answer arrives in
                                    // GeoCoderlistener.onGetReverseGeoCodeResult, which puts the
                                    // nearest place into the list.
                                    geoCoder.reverseGeoCode(op);
                                }
                            }
                            if (!TextUtils.isEmpty(bean.getAreaName())) {
                                tvArea.setText(bean.getAreaName());
                                // cityName is the text between the first and last dash. For
                                // "A-B-C", firstl is 1 and lastl is 3, so substring(2, 3) gives
                                // "B". With one dash or none, begin passes end, substring throws,
                                // the catch takes it, and cityName keeps its old value.
                                int firstl = bean.getAreaName().indexOf("-");
                                int lastl = bean.getAreaName().lastIndexOf("-");
                                cityName = bean.getAreaName().substring(firstl + 1, lastl);
                                Log.i(TAG, cityName);
                            }
                        } else
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        //设置定位
                        Log.i(TAG, "修改定位" + msg.obj.toString());
                        if (result) {
                            // Uses the row saved in setPosition at tap time to move the location
                            // marker and set the adapter's selected uid.
                            MyLocationData locData = new MyLocationData.Builder()
                                    .accuracy(0)
                                    .direction(0)
                                    .latitude(poiresult.get(setPosition).location.latitude)
                                    .longitude(poiresult.get(setPosition).location.longitude)
                                    .build();
                            mBaiduMap.setMyLocationData(locData);
                            mAdapter.setUid(poiresult.get(setPosition).uid);
                            mAdapter.refresh();
                            Toast.makeText(getActivity(), getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                        // Runs for success and failure alike, so the loading dialog closes once
                        // the reply is handled.
                        if (progressDialog.isShowing()) progressDialog.cancel();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A network failure or a reply that is not JSON still ends the save's loading.
                if (progressDialog.isShowing()) progressDialog.cancel();
            }
        }
    };

    /**
     * 初始化地图
     */
    private void initMap() {
        // Must run before any handler or search callback, since they all use mBaiduMap.
        mBaiduMap = mMapView.getMap();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //缩放等级
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(maxZoomLevel));
        /**
         * 搜索
         */
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        /**
         * 反地理编码
         */
        geoCoder = GeoCoder.newInstance();
        // Reverse geocode results from the company point arrive in GeoCoderlistener.
        geoCoder.setOnGetGeoCodeResultListener(GeoCoderlistener);
    }

    /**
     * 搜索
     */
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A null or not-found result shows a toast and returns. Other error codes neither
            // toast nor change the list.
            if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Toast.makeText(getActivity(), "未找到结果", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // Clears earlier markers so only the new result set's overlay is drawn.
                mBaiduMap.clear();
                MyPoiOverlay poiOverlay = new MyPoiOverlay(mBaiduMap);
                poiOverlay.setData(poiResult);
                // The overlay also handles marker taps, through MyPoiOverlay.onPoiClick.
                mBaiduMap.setOnMarkerClickListener(poiOverlay);
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
                totalPage = poiResult.getTotalPageNum();
                // Replaced in place rather than reassigned, because the adapter holds this same
                // list.
                poiresult.clear();
                poiresult.addAll(poiResult.getAllPoi());
                mAdapter.refresh();
                // zoomToSpan fits all results first, then this centres on the first result at
                // level 16.
                MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(poiresult.get(0).location);
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(maxZoomLevel));
                mBaiduMap.animateMapStatus(msu1);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };
    /**
     * 经纬度
     */
    OnGetGeoCoderResultListener GeoCoderlistener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // Failure only shows a toast; a success changes nothing.
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址没有找到结果
                Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
                        .show();
            } else {
                // Only the first returned place is kept. Its uid becomes selected, so tapping that
                // row recentres without asking to save.
                if (reverseGeoCodeResult.getPoiList().size() > 0) {
                    poiresult.clear();
                    poiresult.add(reverseGeoCodeResult.getPoiList().get(0));
                    mAdapter.setUid(reverseGeoCodeResult.getPoiList().get(0).uid);
                    mAdapter.refresh();
                }
            }
        }
    };
/**
 * Search city used by citySearch, replaced by the middle part of the company area name in case 0.
 */
private String cityName="北京市";
    /**
     * 根据城市搜索
     *
     * @param num
     */
    private void citySearch(int num, String keyword) {
        // Requests page num with at most 15 places per page; results arrive in
        // poiSearchListener.onGetPoiResult.
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
        citySearchOption.city(cityName);
        citySearchOption.keyword(keyword);
        citySearchOption.pageCapacity(15);
        citySearchOption.pageNum(num);
        poiSearch.searchInCity(citySearchOption);
    }

    /**
     * 根据距离搜索
     *
     * @param num
     * @param latlng
     * @param keyword
     */
    private void nearbySearch(int num, LatLng latlng, String keyword) {
        // Searches within 5000 m of latlng, nearest first, for the given page.
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.location(latlng);
        nearbySearchOption.keyword(keyword);
        nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        nearbySearchOption.radius(5000);
        nearbySearchOption.pageNum(num);
        poiSearch.searchNearby(nearbySearchOption);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Debounce: each edit removes the pending search and schedules it again. Typing "a"
            // then "b" within 1500 ms runs one search for "ab", 1500 ms after the "b".
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                searchHandler.removeCallbacks(delayRun);
            }
            //延迟1500ms，如果不再输入字符，则执行该线程的run方法
            searchHandler.postDelayed(delayRun, 1500);
        }
    };
    /**
     * Runs delayRun once the quiet period ends; the same handler is used to cancel a pending run.
     */
    Handler searchHandler = new Handler();
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            //按输入的关键字在城市内搜索
            if (!etSearch.getText().toString().equals("")) {
                citySearch(0, etSearch.getText().toString());
            }
        }
    };
    /**
     * listview条目点击监听
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
            // Every tap recentres on the row, even when no save is offered.
            MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(poiresult.get(position).location);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(maxZoomLevel));
            mBaiduMap.animateMapStatus(msu1);
            // A row whose uid already matches the selected one is taken as the current location,
            // so no dialog opens.
            if (!mAdapter.uid.equals(poiresult.get(position).uid)) {
                setDialog = Common.createMsgDialog(getActivity(), getResources().getString(R.string.friendly_tips), getResources().getString(R.string.if_choose_shop_location) + poiresult.get(position).name, "1", "定位,取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btn_no:
                                setDialog.cancel();
                                break;
                            case R.id.btn_yes:
                                progressDialog.show();
                                // Built longitude first, the same order case 0 expects when it
                                // reads the location back.
                                String location = (poiresult.get(position).location.longitude + "," + poiresult.get(position).location.latitude);
                                // Saved before the request so handler case 1 can find the chosen
                                // row when the reply arrives.
                                setPosition = position;
                                // Sent with tag 1, seller ID and location in the URL query and no
                                // body; the reply goes to handler case 1.
                                finalUitl.postResponse(handler, 1, Constants.URL + Constants.CompanyUpdateCompanyLocation + "?sellerID=" + MyApplication.app.getCompanyID(getActivity()) + "&" + "location=" + location, null);
                                setDialog.cancel();
                                break;
                        }
                    }
                });
                setDialog.show();
            }
        }
    };

    /**
     * 搜索结果覆盖物
     */
    class MyPoiOverlay extends PoiOverlay {
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int i) {
            super.onPoiClick(i);
            //点击查询
            PoiInfo poiInfo = getPoiResult().getAllPoi().get(i);
            poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poiInfo.uid));
            // Returning true tells the map the marker tap has been handled.
            return true;
        }
    }
}
