/*
 * Screen for editing merchant data on three ViewPager pages: base info, shop location and
 * password. Clicking a tab calls changeView(), which restyles the three labels and moves the
 * pager. A page change, by swipe or by setCurrentItem, runs the same restyling through
 * onPageSelected. The merchant bean comes from the launching intent, and the static instance field
 * gives other classes access to this activity. onCreate must run initUI before initFragment,
 * because initUI looks up the pager.
 */
package com.telterel.tongdabusiness.companyInfo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.companyInfo.adapter.CompanyFragmentAdapter;
import com.telterel.tongdabusiness.companyInfo.bean.CompanyInfoBean;
import com.telterel.tongdabusiness.companyInfo.fragment.CompanyBaseInfoFragment;
import com.telterel.tongdabusiness.companyInfo.fragment.CompanyPasswordFragment;
import com.telterel.tongdabusiness.companyInfo.fragment.CompanyShopLocationFragment;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.view.ViewPagerCompat;

import java.util.ArrayList;

public class ChangeCompanyInfoActivity extends FragmentActivity {


    /**
     * Set in initUI on every creation, so it holds the latest instance; nothing here clears it.
     */
    public static ChangeCompanyInfoActivity instance;
    private View view;
    private String TAG = ChangeCompanyInfoActivity.class.getSimpleName();

    private TextView tv_title;

    private LinearLayout ll_back;

    //跟随vpager改变的控件
    private TextView tvBaseInfo, tvShopLocation, tvPasswordChange;
    /**
     * These four hold resource IDs, not resolved colors or drawables; changeView resolves the
     * colors through ContextCompat.getColor.
     */
    private  int COLOR_RED;
    private  int COLOR_GRAY;
    private  int BACKGROUND_CHOOSE;
    private  int BACKGROUND_UNCHOOSE;
    /**
     * Index of the last tab clicked; swipes do not update it.
     */
    private int position = 0;
    private View titleView;

    private ViewPagerCompat v_pager;

    /**
     * Insertion order fixes the page index: 0 base info, 1 shop location, 2 password. This matches
     * the cases in both listeners.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    //默认三个fragment
    private CompanyBaseInfoFragment baseinfofragment;
    private CompanyShopLocationFragment shoplocationfragment;
    private CompanyPasswordFragment passwordfragment;

    //商户信息
    public CompanyInfoBean bean = new CompanyInfoBean();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK must be initialized with the application context before its map
        // components are created, so this runs before the layout is inflated.
        SDKInitializer.initialize(getApplicationContext());
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        view = LayoutInflater.from(this).inflate(R.layout.activity_change_company_info_main, null);
        setContentView(view);

        // initUI finds v_pager, which initFragment needs for setAdapter; initData only fills bean.
        initUI();
        initData();
        initFragment();
    }

    private void initUI() {
        try {
            instance = this;
            // titleView is found through the inflated root view and the other views through the
            // activity; both search the same hierarchy.
            titleView = view.findViewById(R.id.v_title);
            v_pager = (ViewPagerCompat) findViewById(R.id.v_pager);
            ll_back = (LinearLayout) findViewById(R.id.ll_left);
            tv_title = (TextView) findViewById(R.id.tv_title);

            //跟随vpager改变的控件

            tvBaseInfo = (TextView) findViewById(R.id.tv_base_info);
            tvShopLocation = (TextView) findViewById(R.id.tv_shop_location);
            tvPasswordChange = (TextView) findViewById(R.id.tv_password_change);

            //颜色
            COLOR_RED = R.color.red;
            COLOR_GRAY = R.color.text_gray;
            //背景
            BACKGROUND_CHOOSE = R.drawable.bg_white_borad_red;
            BACKGROUND_UNCHOOSE = R.drawable.bg_white_borad_gray;


            //初始化数据
            tv_title.setText(getResources().getString(R.string.business_info_change));

            // Colors the status bar strip titleView with the main color.
            Common.setTranslucentStatus(instance, titleView,
                    ContextCompat.getColor(instance,R.color.main_color));


            // With three pages and a limit of 3, every fragment stays created while the user
            // switches, so data entered on one page is kept.
            v_pager.setOffscreenPageLimit(3);

            ll_back.setOnClickListener(listener);
            tvBaseInfo.setOnClickListener(listener);
            tvShopLocation.setOnClickListener(listener);
            tvPasswordChange.setOnClickListener(listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            // getSerializableExtra returns null when the launcher passed no "companyInfo" extra,
            // so bean is then null instead of the empty default.
            bean = (CompanyInfoBean) getIntent().getSerializableExtra("companyInfo");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                // ll_left is the back control; it only closes the screen.
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.tv_base_info:
                    position = 0;
                    // Example: position 0 gives the base info label the red border and red text
                    // and grays the other two. It then moves the pager, which fires onPageSelected
                    // with the same styling when the page changes.
                    changeView(
                            position, BACKGROUND_CHOOSE, BACKGROUND_UNCHOOSE, BACKGROUND_UNCHOOSE,
                            COLOR_RED, COLOR_GRAY, COLOR_GRAY);
                    break;
                case R.id.tv_shop_location:
                    position = 1;
                    changeView(position, BACKGROUND_UNCHOOSE, BACKGROUND_CHOOSE, BACKGROUND_UNCHOOSE,
                            COLOR_GRAY, COLOR_RED, COLOR_GRAY);
                    break;
                case R.id.tv_password_change:
                    position = 2;
                    changeView(position, BACKGROUND_UNCHOOSE, BACKGROUND_UNCHOOSE, BACKGROUND_CHOOSE, COLOR_GRAY, COLOR_GRAY, COLOR_RED);
                    break;
            }
        }
    };


    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The parameter shadows the field position, which this listener leaves unchanged.
            switch (position) {
                case 0:
                    changeView(
                            position, BACKGROUND_CHOOSE, BACKGROUND_UNCHOOSE, BACKGROUND_UNCHOOSE,
                            COLOR_RED, COLOR_GRAY, COLOR_GRAY);
                    break;
                case 1:
                    changeView(
                            position, BACKGROUND_UNCHOOSE, BACKGROUND_CHOOSE, BACKGROUND_UNCHOOSE,
                            COLOR_GRAY, COLOR_RED, COLOR_GRAY);
                    //刷新店铺位置信息
                    CompanyShopLocationFragment.instance.getData();
                    break;
                case 2:
                    changeView(
                            position, BACKGROUND_UNCHOOSE, BACKGROUND_UNCHOOSE, BACKGROUND_CHOOSE,
                            COLOR_GRAY, COLOR_GRAY, COLOR_RED);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 切换viewpager
     *
     * @param position
     * @param draw1
     * @param draw2
     * @param draw3
     * @param color1
     * @param color2
     * @param color3
     */
    private void changeView(int position, int draw1,
                            int draw2,
                            int draw3,
                            int color1,
                            int color2,
                            int color3) {


        // Colors are resolved from their IDs at call time, while the draw IDs are applied directly
        // as backgrounds.
        tvBaseInfo.setTextColor(ContextCompat.getColor(instance, color1));
        tvShopLocation.setTextColor(ContextCompat.getColor(instance, color2));
        tvPasswordChange.setTextColor(ContextCompat.getColor(instance, color3));

        tvBaseInfo.setBackgroundResource(draw1);
        tvShopLocation.setBackgroundResource(draw2);
        tvPasswordChange.setBackgroundResource(draw3);

        // setCurrentItem fires onPageSelected only when the page actually changes, so clicking the
        // current tab restyles just once.
        v_pager.setCurrentItem(position);
    }


    /**
     * Creates the three pages and attaches them; it runs last in onCreate because it needs
     * v_pager.
     */
    private void initFragment() {


        //将fragment添加到指定的集合中

        baseinfofragment = new CompanyBaseInfoFragment();
        shoplocationfragment = new CompanyShopLocationFragment();
        passwordfragment = new CompanyPasswordFragment();


        fragmentList.add(baseinfofragment);
        fragmentList.add(shoplocationfragment);
        fragmentList.add(passwordfragment);

//适配器操作，初始化
        CompanyFragmentAdapter adapter = new CompanyFragmentAdapter(getSupportFragmentManager(), fragmentList);
        // The adapter receives the list in page order, so list index equals page position.
        v_pager.setAdapter(adapter);

        //viewpager改变监听
        v_pager.addOnPageChangeListener(onPageChangeListener);
    }


}
