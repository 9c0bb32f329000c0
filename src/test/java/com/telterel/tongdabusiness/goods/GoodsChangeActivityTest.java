package com.telterel.tongdabusiness.goods;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.goods.activity.GoodsChangeActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsDetailActivity;
import com.telterel.tongdabusiness.goods.activity.PublishGoodsPreviewActivity;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GoodsChangeActivityTest extends GoodsTest {

    static GoodsChangeActivity change(GoodsDetailActivity d) {
        click(d.findViewById(R.id.tv_change));
        GoodsChangeActivity c = next(d, GoodsChangeActivity.class);
        waitFor(() -> !text(c, R.id.tv_goods_type).isEmpty());
        return c;
    }

    static void save(GoodsChangeActivity c, GoodsDetailActivity d) {
        click(c.findViewById(R.id.tv_commit_to_auditing));
        waitForToast(c.getString(R.string.goods_info_change_success));
        finishTo(c, d);
    }

    @Test
    public void editChangesTheGoodsAndItsPictures() throws Exception {
        signIn();
        GoodsDetailActivity d = tap(openGoods(), 0, "3");
        GoodsChangeActivity c = change(d);
        assertEquals("食品饮料->休闲零食|临安山核桃仁 200g|68.00|78.00|袋|120|当季新货，椒盐口味。", text(c, R.id.tv_goods_type) + "|"
                + text(c, R.id.et_goods_name) + "|" + text(c, R.id.et_sale_price) + "|" + text(c, R.id.et_orignal_price) + "|"
                + text(c, R.id.et_unit) + "|" + text(c, R.id.et_stock_number) + "|" + text(c, R.id.et_goods_content));
        type(c, R.id.et_goods_name, "山核桃仁", R.id.et_goods_remark, "新货上市");
        cameraPicture(c, Color.RED);
        click(c.findViewById(R.id.tv_fast_delivery));
        save(c, d);
        runUpload();

        waitFor(() -> text(d, R.id.tv_goods_name).equals("山核桃仁"));
        assertEquals(View.VISIBLE, shown(d, R.id.tv_tips));
        assertEquals(3, ((ViewPager) d.findViewById(R.id.m_adgallery)).getAdapter().getCount());
        assertEquals("快递", rows(d));
        // the new picture is the third, served by the server
        click(d.findViewById(R.id.tv_change));
        GoodsListBean saved = (GoodsListBean) shadowOf(d).peekNextStartedActivity().getSerializableExtra("goodsData");
        waitFor(() -> fetch(saved.getJiaoDianImage().get(2).getUrlforBig()) != null);
    }

    @Test
    public void editWithoutNewPictureSavesAndPreviews() {
        signIn();
        GoodsDetailActivity d = detail("4");
        GoodsChangeActivity c = change(d);
        category(c);
        type(c, R.id.et_sale_price, "80.5");
        click(c.findViewById(R.id.tv_publish_preview));
        assertEquals("¥80.5", text(next(c, PublishGoodsPreviewActivity.class), R.id.tv_now_price));
        save(c, d);
        waitFor(() -> text(d, R.id.tv_now_price).equals("¥80.5"));
        assertEquals("茶叶特产->地方特产", text(change(d), R.id.tv_goods_type));
    }
}
