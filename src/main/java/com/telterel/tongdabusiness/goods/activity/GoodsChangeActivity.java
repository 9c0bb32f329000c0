/*
 * Edits an existing goods listing. It fills a form from the GoodsListBean passed as the
 * "goodsData" extra and lets the user change the text fields, the delivery options and the goods
 * type, up to eight focus images (taken by camera or picked from the album, then cropped) and the
 * intro images, which are edited on a separate screen. On commit, the form is validated and the
 * local images (paths that are not http or https URLs) are counted. The server is then asked for
 * that many image names, each local file is renamed to its name and recorded in Bimp.drr,
 * ServiceAddImage is started, and the update JSON built by getUploabean is posted. Replies come to
 * handler by request code: 0 for the type name, 1 for the image names and 2 for the update result.
 * changeNameFocusList, changeNameIntroList, imglist and imgname must stay in the same order across
 * commitToAuditing, the case 1 reply and getUploabean, because positions in one are matched to
 * positions in another.
 */
package com.telterel.tongdabusiness.goods.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.freight.bean.FreightBean;
import com.telterel.tongdabusiness.goods.adapter.FocusMapAdapter;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean.JiaoDianImageBean;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean.JieShaoImageBean;
import com.telterel.tongdabusiness.service.ServiceAddImage;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Bimp;
import com.bridatix.commonlibrary.utils.CashierInputFilter;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.utils.FileUtils;
import com.bridatix.commonlibrary.view.ChooseTextPopupwindow;
import com.bridatix.commonlibrary.view.MyGridView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class GoodsChangeActivity extends MyBaseActivity {

    private String TAG = GoodsChangeActivity.class.getSimpleName();
    /**
     * Shown when a captured or cropped file can't be read or written, or when not every local
     * image could be renamed before upload.
     */
    private Dialog writeReadPermission;
    /**
     * Loading dialog shown from the image-name request until the update reply, a failed name
     * request or a caught error.
     */
    private Dialog progressDialog;
    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;//返回
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;//标题
    @ViewInject(id = R.id.et_goods_name)
    private EditText et_goods_name;//商品名称
    @ViewInject(id = R.id.et_goods_remark)
    private EditText et_goods_remark;//商品备注
    @ViewInject(id = R.id.et_orignal_price)
    private EditText et_orignal_price;//商品原价
    @ViewInject(id = R.id.et_sale_price)
    private EditText et_sale_price;//商品现价
    @ViewInject(id = R.id.et_unit)
    private EditText et_unit;//商品单位
    @ViewInject(id = R.id.et_stock_number)
    private EditText et_stock_number;//商品库存
    @ViewInject(id = R.id.et_goods_content)
    private EditText et_goods_content;//商品描述
    @ViewInject(id = R.id.iv_upload_image)
    private ImageView iv_upload_image;//上传焦点图
    @ViewInject(id = R.id.tv_goods_name_count)
    private TextView tv_goods_name_count;//商品名称字数
    @ViewInject(id = R.id.tv_goods_content_count)
    private TextView tv_goods_content_count;//商品描述字数
    @ViewInject(id = R.id.mgv_gridview)
    private MyGridView mgv_gridview;
    /**
     * Adapter over focusMapList. Call refresh() after each change to the list so the grid redraws.
     */
    private FocusMapAdapter<String> focusMapAdapter;
    /**
     * Set first thing in initUI. It is the Context for dialogs and intents, and lets inner
     * listeners call finish().
     */
    private GoodsChangeActivity instance;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them.
     */
    public static final int RESULT_LOAD_IMAGE = 2;
    public static final int TAKE_PHOTO_WITH_DATA = 1;
    public static final int INTRO_MAP = 4;//介绍图
    public static final int RESULT_CAMERA_CROP_PATH_RESULT = 3;
    public static final int GOODS_TYPE = 5;//商品类型
    private ChooseTextPopupwindow textPopupwindow;
    /**
     * Popup options. Position 0 is camera and position 1 is album, matching the switch in
     * callback.
     */
    private List<String> chooseText = new ArrayList<>();
    /**
     * Eight slots, with "" marking an empty one. Each filled slot holds either a server URL from
     * the loaded goods or a local path from cropping.
     */
    private List<String> focusMapList = new ArrayList<>();//焦点图
    /**
     * Starts as the server URLs of the loaded goods. It is replaced by the list returned from the
     * intro screen.
     */
    private List<String> introMapList = new ArrayList<>();//介绍图
    /**
     * Local focus paths collected at commit, in slot order. The first names in the case 1 reply
     * belong to them.
     */
    private List<String> changeNameFocusList = new ArrayList<>();
    /**
     * Local intro paths collected at commit. Their names follow the focus names in the case 1
     * reply.
     */
    private List<String> changeNameIntroList = new ArrayList<>();
    /**
     * Goods as received. initData replaces it with the intent extra. getUploabean reads its id,
     * state, code, bill time and original image names from it.
     */
    private GoodsListBean bean = new GoodsListBean();
    /**
     * Reused for each preview. getBean overwrites its fields every time.
     */
    private GoodsListBean showBean = new GoodsListBean();
    private Bitmap mBitmap;
    /**
     * Output file of the latest camera capture or crop. onActivityResult reads it back, so each
     * capture or crop overwrites it before starting.
     */
    private File file;
    /**
     * Reused for each commit. getUploabean sets its fields before it is serialized.
     */
    private GoodsListBean uploadBean = new GoodsListBean();
    @ViewInject(id = R.id.ll_upload_introduce_map)
    private LinearLayout ll_upload_introduce_map;//上传介绍图
    @ViewInject(id = R.id.tv_upload_introduce_map)
    private TextView tv_upload_introduce_map;//上传介绍图文字
    @ViewInject(id = R.id.tv_publish_preview)
    private TextView tv_publish_preview;//发布商品预览
    @ViewInject(id = R.id.tv_commit_to_auditing)
    private TextView tv_commit_to_auditing;//提交审核

    @ViewInject(id = R.id.ll_bg)
    private LinearLayout ll_bg;//背景
    /**
     * Filled by the case 1 reply from the even positions of ResultData. getUploabean uses these
     * values as image URLs.
     */
    private ArrayList<String> imglist = new ArrayList<>();
    /**
     * Filled from the odd positions of ResultData. getUploabean uses these values as image names.
     */
    private ArrayList<String> imgname = new ArrayList<>();
    @ViewInject(id = R.id.tv_fast_delivery)
    private TextView tv_fast_delivery;//快速配送

    /**
     * Together with expressState, this decides deliveryType.
     */
    private boolean fastDeliveryState = false;//快速配送
    private String goodsTypeName;//商品类型名称
    /**
     * "" means no type is chosen, and commitToAuditing rejects that.
     */
    private String goodsTypeId = "";//商品类型Id
    @ViewInject(id = R.id.tv_goods_type)
    private TextView tv_goods_type;//商品类型
    private Dialog deleteImageDialog;
    private Dialog backDialog;
    @ViewInject(id = R.id.tv_express)
    private TextView tv_express;//快递
    private boolean expressState = false;//快递
    /**
     * One of "0", "1" or "0,1". It starts as the goods' Freight_State and is recomputed by
     * chooseDelivery on each toggle.
     */
    private String deliveryType;
    /**
     * One click listener for all buttons, dispatching by view id. initUI registers it on each
     * view.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_fast_delivery:
                    //快速配送
                    chooseDelivery(0);
                    break;
                case R.id.tv_express://快递
                    chooseDelivery(1);
                    break;
                case R.id.iv_upload_image:
                    //上传焦点图
                    uploadImage();
                    break;
                case R.id.tv_goods_type:
                    //商品类型
                    chooseGoodsType();
                    break;
                case R.id.ll_upload_introduce_map:
                    //上传介绍图
                    getIntroduceMap();
                    break;
                case R.id.tv_publish_preview:
                    //发布商品预览
                    publishGoodsPreview();
                    break;
                case R.id.tv_commit_to_auditing:
                    //提交审核
                    commitToAuditing();
                    break;
                case R.id.ll_left:
                    onBackPressed();
                    break;
            }
        }
    };
    /**
     * Shared by the name and description fields. Both counters are redrawn whichever field
     * changed; for example, typing a 12th character in the name shows 12/50.
     */
    TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            tv_goods_name_count.setText(et_goods_name.getText().toString().length() + "/50");
            tv_goods_content_count.setText(et_goods_content.getText().toString().length() + "/1000");
        }
    };
    private ArrayList<FreightBean> companyFreightList = new ArrayList<>();
    /**
     * Tapping a filled slot asks whether to delete it; tapping an empty slot does nothing.
     * Removing the slot and appending "" keeps eight slots and moves later images forward, so
     * filled slots stay at the front. Example: [a,b,c,"",…] with b deleted becomes [a,c,"","",…].
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (!focusMapList.get(position).equals("")) {
                deleteImageDialog = Common.createMsgDialog(instance,
                        getResources().getString(R.string.friendly_tips),
                        "删除图片"+(position+1), "1", null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.btn_yes:
                                        focusMapList.remove(position);
                                        focusMapList.add("");
                                        focusMapAdapter.refresh();
                                        break;
                                }
                                // Either button closes the dialog; only the yes button deletes.
                                deleteImageDialog.cancel();
                            }
                        });
                deleteImageDialog.show();
            }
        }
    };
    /**
     * Handles the popup choice. Camera and album both lead through cropImg to the crop result, and
     * the popup is dismissed after either.
     */
    ChooseTextPopupwindow.TextClickback callback = new ChooseTextPopupwindow.TextClickback() {

        @Override
        public void onTextClick(View v, int position, int what) {
            //选择图片
            switch (position) {
                case 0:
                    //拍照
                    camera();
                    textPopupwindow.dismiss();
                    break;
                case 1:
                    //相册
                    photo();
                    textPopupwindow.dismiss();
                    break;
            }
        }
    };
    /**
     * Main-thread handler for the finalUitl requests. msg.what is the request code given at the
     * call, and msg.obj is the response body.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // An arg1 of -100 marks a failed request: the loading dialog is closed and a
                // network-error dialog is shown before the parse below runs.
                if (msg.arg1 == -100) {
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Dialog msgDialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), getResources().getString(R.string.network_error), "0", null, null);
                    if (!msgDialog.isShowing()) {
                        msgDialog.show();
                    }
                }
                // Every response is expected to be JSON with the error-message and result keys. A
                // parse failure, including one after a network error, is caught below, where a
                // loading dialog still showing is closed and the error is shown.
                String errorMessage = new JSONObject(msg.obj.toString()).getString(getResources().getString(R.string.error_message));
                boolean result = new JSONObject(msg.obj.toString()).getBoolean(getResources().getString(R.string.result));
                switch (msg.what) {


                    // Reply to the type-name request made in setView. On success, the ResultData
                    // string replaces the type label.
                    case 0:
                        //类型名称
                        Log.i(TAG, "类型名称" + msg.obj.toString());
                        if (result) {
                            String typename = new JSONObject(msg.obj.toString()).getString(getResources().getString(R.string.result_data));
                            tv_goods_type.setText(typename);
                        } else {
                            showShortToast(errorMessage);
                        }
                        break;
                    case 1:
                        //获取图片地址和名字
                        Log.i(TAG, "获取图片地址和名字" + msg.obj.toString());
                        if (result) {
                            // ResultData is a flat list alternating value and name. Example:
                            // [u0,n0,u1,n1] gives imglist [u0,u1] and imgname [n0,n1].
                            ArrayList<String> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<ArrayList<String>>() {
                            }.getType());
                            // Cleared first so a repeated commit doesn't append to an earlier
                            // reply.
                            imglist.clear();
                            imgname.clear();
                            for (int i = 0; i < temp.size(); i++) {
                                if (i % 2 == 0) {

                                    imglist.add(temp.get(i));
                                } else {

                                    imgname.add(temp.get(i));
                                }
                            }
                            // Focus paths first, then intro paths, the same order in which
                            // commitToAuditing counted them, so path j pairs with name j.
                            ArrayList<String> picturePath = new ArrayList<>();
                            picturePath.addAll(changeNameFocusList);
                            picturePath.addAll(changeNameIntroList);
                            // Cleared so the size check below counts only this commit's renames.
                            Bimp.drr.clear();
                            // Names are paired with paths only when the server returned one name
                            // per local image. With no local images, both sizes are 0, and the
                            // service is still started and the update still posted.
                            if (imgname.size() == picturePath.size()) {
                                for (int j = 0; j < imgname.size(); j++) {
                                    setFileName(picturePath.get(j), imgname.get(j));
                                    Log.i("pic", "" + picturePath.get(j));
                                    Log.i("name", "" + imgname.get(j));
                                }
                                // The upload service is started only if every rename succeeded,
                                // since a failed rename adds nothing to Bimp.drr. Otherwise the
                                // update is not posted, as it would name images never uploaded.
                                if (Bimp.drr.size() == picturePath.size()) {
                                    Intent intent = new Intent(instance, ServiceAddImage.class);
                                    startService(intent);
                                } else {
                                    progressDialog.dismiss();
                                    writeReadPermission.show();
                                    break;
                                }
                                // getUploabean reads imglist, imgname and the two changeName lists
                                // filled just above.
                                GoodsListBean bean = getUploabean();
                                String reString = gson.toJson(bean);
                                Log.i("reString", reString);
                                // The update JSON goes under an empty parameter key. The reply
                                // arrives as what 2.
                                AjaxParams params = new AjaxParams();
                                params.put("Content-Type", "application/json");
                                params.put("User-Agent", "Fiddler");
                                params.put("", reString);
                                finalUitl.postResponse(handler, 2, Constants.URL + Constants.GoodsUpdateGoodsInfo + "?goodsId=" + bean.getGoodsId(), params);
                            }
                        } else {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        break;
                    // Reply to the update. Success shows a toast and closes the screen. Failure
                    // only logs, so the form stays open for another try.
                    case 2:
                        //新增商品
                        Log.i(TAG, "新增商品" + msg.obj.toString());
                        if (result) {
                            showLongToast(getResources().getString(R.string.goods_info_change_success));
                            System.out.println("上传成功");
                           instance.finish();
                        } else {
                            System.out.println("上传失败");
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), getResources().getString(R.string.network_error), "0", null, null).show();
                }
            }
        }
    };

    @Override
    public View setContentView() {
        // Uses the publish layout. initUI changes the title and the commit button text to the edit
        // wording.
        return LayoutInflater.from(this).inflate(
                R.layout.activity_goods_publish, null);
    }

    @Override
    public void initUI() {
        try {
            // Set before anything else, because the dialogs and the adapter created below take it
            // as their Context.
            instance = this;
            progressDialog = Common.createLoadingDialog(instance, "loading");
            writeReadPermission = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), getResources().getString(R.string.read_or_write_error), "0", null, null);
            tv_title.setText(getResources().getString(R.string.goods_info_change));
            tv_commit_to_auditing.setText(getResources().getString(R.string.commit_to_exchange));
            focusMapAdapter = new FocusMapAdapter<>(instance, focusMapList);
            mgv_gridview.setAdapter(focusMapAdapter);
            // The same filter array is set on both price fields.
            InputFilter[] filters = {new CashierInputFilter()};
            et_orignal_price.setFilters(filters);
            et_sale_price.setFilters(filters);
            ll_back.setOnClickListener(listener);
            iv_upload_image.setOnClickListener(listener);
            ll_upload_introduce_map.setOnClickListener(listener);
            tv_publish_preview.setOnClickListener(listener);
            tv_commit_to_auditing.setOnClickListener(listener);
            tv_fast_delivery.setOnClickListener(listener);
            tv_goods_type.setOnClickListener(listener);
            tv_express.setOnClickListener(listener);
            mgv_gridview.setOnItemClickListener(onItemClickListener);
            et_goods_name.addTextChangedListener(countWatcher);
            et_goods_content.addTextChangedListener(countWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // initData relies on instance and focusMapAdapter, which initUI creates, so initUI has to
        // run first. The eight empty slots fix the focus-image capacity, and setView overwrites
        // them from index 0.
        for (int i = 0; i < 8; i++) {
            focusMapList.add("");
        }
        focusMapAdapter.refresh();
        chooseText.add("拍照");
        chooseText.add("相册");
        textPopupwindow = new ChooseTextPopupwindow(instance, chooseText, "选择图片", 0);
        textPopupwindow.setCallback(callback);
        // setView reads this bean at once, so the "goodsData" extra must be present.
        bean = (GoodsListBean) getIntent().getSerializableExtra("goodsData");
        setView();
    }

    private void setView() {
        // Asynchronous request. Its reply, handled as what 0, replaces the type label with the
        // type name.
        finalUitl.getResponse(handler, 0, Constants.URL + Constants.GoodsTypeGetProdictTypeName, new String[]{"typeID=" + bean.getGoodsType()});
        et_goods_name.setText(bean.getGoodsName());
        et_goods_remark.setText(bean.getReMarks());
        et_orignal_price.setText(bean.getMark_Price());
        et_sale_price.setText(bean.getGoodsPrice());
        et_unit.setText(bean.getGoodsUnits());
        et_stock_number.setText(bean.getGoodsInventory());
        et_goods_content.setText(bean.getGoodsDescription());
        deliveryType=bean.getFreight_State();
        goodsTypeId=bean.getGoodsType();
        // The freight list is kept as received and sent back in both the preview and the update.
        companyFreightList.addAll(bean.getFreightList());
        // Maps Freight_State to the two toggles and their backgrounds. Any other value leaves both
        // toggles false, and deliveryType keeps that value until a toggle is pressed.
        if (deliveryType.equals("0,1")) {
            fastDeliveryState = true;
            tv_fast_delivery.setBackgroundResource(R.drawable.btn_delivery_select);
            expressState = true;
            tv_express.setBackgroundResource(R.drawable.btn_delivery_select);
        } else if (deliveryType.equals("0")) {
            fastDeliveryState = true;
            expressState=false;
            tv_fast_delivery.setBackgroundResource(R.drawable.btn_delivery_select);
        } else if (deliveryType.equals("1")) {
            fastDeliveryState=false;
            expressState=true;
            tv_express.setBackgroundResource(R.drawable.btn_delivery_select);
        }
        // Server focus images fill slots from 0 in the order received.
        for (int i = 0; i < bean.getJiaoDianImage().size(); i++) {
            focusMapList.set(i, bean.getJiaoDianImage().get(i).getUrlforBig());
        }
        focusMapAdapter.refresh();
        // Server intro URLs are appended to introMapList, so they reach the intro screen and the
        // commit as URLs.
        for (int i = 0; i < bean.getJieShaoImage().size(); i++) {
            introMapList.add(bean.getJieShaoImage().get(i).getUrlforBig());
        }
    }

    private void destoryBimap() {
        try {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                // 回收并且置为null
                mBitmap.recycle();
                mBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 使用照相机拍照获取图片
     */
    public void camera() {
        try {
            destoryBimap();
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String saveDir = Constants.IMAGEPATH;
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs(); // 创建文件夹
                }
                // 用时间戳命名
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyyMMddHHmmssSSS");
                String filename = "MT" + (dateFormat.format(new Date())) + ".jpg";

                Intent getImageByCamera = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                file = new File(saveDir, filename);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file));
                startActivityForResult(getImageByCamera, TAKE_PHOTO_WITH_DATA); // 用户点击了从照相机获取
                Log.i("state", file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 从相册中取图片
     */
    public void photo() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, RESULT_LOAD_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to a new file each call and replaces the file field, so the crop result reads the
     * cropped image, not the source. Output is a square 700×700 JPEG written to that file rather
     * than returned in the intent.
     */
    @SuppressWarnings("unused")
    public void cropImg(Uri uri) {
        String saveDir = Constants.IMAGEPATH;
        new File(saveDir).mkdirs();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmssSSS");
        String filename = "MT" + (dateFormat.format(new Date())) + ".jpg";
        file = new File(saveDir, filename);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, RESULT_CAMERA_CROP_PATH_RESULT);

    }

    /**
     * Focus images come back in two steps: camera or album result → cropImg → crop result, which
     * stores the cropped path. The intro and type screens return their data directly.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera wrote to the file field. If that file cannot be read and written after a
            // picture was taken, the permission dialog is shown instead of cropping.
            case TAKE_PHOTO_WITH_DATA:
                //照相机
                try {
                    if (file.canRead() && file.canWrite()) {
                        final String picturePath = file.getPath();
                        cropImg(Uri.fromFile(new File(picturePath)));
                        focusMapAdapter.refresh();
                    } else if (resultCode == RESULT_OK) {
                        writeReadPermission.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Resolves the picked content URI to a file path through the DATA column so it can be
            // passed to the crop step. A null cursor, or one with no row or no path column, shows an
            // error toast instead.
            case RESULT_LOAD_IMAGE:
                //相册
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (null != cursor && cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) != -1) {
                        int columnIndex = cursor
                                .getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        try {
                            cropImg(Uri.fromFile(new File(picturePath)));
                            focusMapAdapter.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (null != cursor) cursor.close();
                        showLongToast(getResources().getString(R.string.choose_image_error));
                    }
                }
                break;
            // The cropped path goes into the first empty slot. Example: [a,b,"",…] receives it at
            // index 2. If the crop was cancelled, the file isn't readable and the result is not
            // OK, so nothing happens.
            case RESULT_CAMERA_CROP_PATH_RESULT:
                try {
                    if (file.canRead() && file.canWrite()) {
                        final String cropPicturePath = file.getPath();
                        for (int i = 0; i < 8; i++) {
                            if (focusMapList.get(i).equals("")) {
                                focusMapList.set(i, cropPicturePath);
                                break;
                            }
                        }
                        focusMapAdapter.refresh();
                    } else if (resultCode == RESULT_OK) {
                        writeReadPermission.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Replaces introMapList with the list the intro screen returns. The label shows
            // "uploaded" or "click to upload" depending on whether that list is empty.
            case INTRO_MAP:
                //从上传介绍图返回之后集合内容有值更改文字
                if (data != null) {
                    introMapList.clear();
                    introMapList = (List<String>) data.getSerializableExtra("introMap");
                    if (introMapList.size() > 0) {
                        tv_upload_introduce_map.setText(getResources().getString(R.string.uploaded));
                    } else {
                        tv_upload_introduce_map.setText(getResources().getString(R.string.click_to_upload));
                    }
                }
                break;
            // The name is only displayed; the id is what validation and both beans use.
            case GOODS_TYPE:
                if (data != null) {
                    goodsTypeName = data.getExtras().getString("goodsTypeName");
                    goodsTypeId = data.getExtras().getString("goodsTypeId");
                    tv_goods_type.setText(goodsTypeName);
                }
                break;
        }
    }

    /**
     * 上传焦点图
     */
    private void uploadImage() {
        int nullcount = 0;
        for (int i = 0; i < focusMapList.size(); i++) {
            if (focusMapList.get(i).equals("")) {
                nullcount++;
            }
        }

        if (nullcount == 0) {
            showLongToast("最多上传8张焦点图");
        } else {
            Common.hideInputMethod(instance, view);
            Common.backgroundAlpha(0.6f, instance);
            textPopupwindow.showAtLocation(ll_bg, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 上传介绍图
     */
    private void getIntroduceMap() {
        Intent introMap = new Intent();
        introMap.setClass(instance, GoodsIntroductionMapActivity.class);
        introMap.putExtra("introMap", (Serializable) introMapList);
        startActivityForResult(introMap, INTRO_MAP);
    }

    /**
     * 发布商品预览
     */
    private void publishGoodsPreview() {
        Intent publishGoodsPreview = new Intent();
        publishGoodsPreview.setClass(instance, PublishGoodsPreviewActivity.class);
        publishGoodsPreview.putExtra("data", getBean());
        startActivity(publishGoodsPreview);
    }

    /**
     * 获取信息
     */
    private GoodsListBean getBean() {
        String bigUrl;
        String smallUrl;
        if (introMapList.size() >= 1) {
            bigUrl = introMapList.get(0);
        } else {
            bigUrl = "";
        }
        // focusMapList always has eight slots, so smallUrl is slot 0, which is "" when no focus
        // image is set.
        if (focusMapList.size() >= 1) {
            smallUrl = focusMapList.get(0);
        } else {
            smallUrl = "";
        }
        String inventory = "";
        // An empty stock field becomes "0".
        if (et_stock_number.getText().toString().equals("")) {
            inventory = "0";
        } else {
            inventory = et_stock_number.getText().toString();
        }
        ArrayList<JiaoDianImageBean> jiaodianList = new ArrayList<GoodsListBean.JiaoDianImageBean>();
        ArrayList<JieShaoImageBean> jieshaoList = new ArrayList<GoodsListBean.JieShaoImageBean>();
        for (int i = 0; i < getValueFocusMap().size(); i++) {
            JiaoDianImageBean jiaoDianImageBean = new JiaoDianImageBean();
            jiaoDianImageBean.setImgName(getValueFocusMap().get(i));
            jiaoDianImageBean.setUrlforBig(getValueFocusMap().get(i));
            jiaoDianImageBean.setImageId("");
            jiaoDianImageBean.setTypeId("");
            jiaoDianImageBean.setUrlforsmall("");
            jiaodianList.add(jiaoDianImageBean);
        }
        for (int i = 0; i < introMapList.size(); i++) {
            JieShaoImageBean jieShaoImageBean = new JieShaoImageBean();
            jieShaoImageBean.setImgName(introMapList.get(i));
            jieShaoImageBean.setUrlforBig(introMapList.get(i));
            jieShaoImageBean.setImageId("");
            jieShaoImageBean.setTypeId("");
            jieShaoImageBean.setUrlforsmall("");
            jieshaoList.add(jieShaoImageBean);
        }
        showBean.setGoodsName(Common.replaceBlank(et_goods_name.getText().toString()));
        showBean.setGoodsState(bean.getGoodsState());
        showBean.setGoodsType(goodsTypeId);
        showBean.setGoodsBigImgUrl(bigUrl);
        showBean.setGoodsSmallImgUrl(smallUrl);
        showBean.setMark_Price(Common.replaceBlank(et_orignal_price.getText().toString()));
        showBean.setGoodsPrice(Common.replaceBlank(et_sale_price.getText().toString()));
        showBean.setGoodsUnits(Common.replaceBlank(et_unit.getText().toString()));
        showBean.setGoodsInventory(inventory);
        showBean.setGoodsDescription(et_goods_content.getText().toString());
        showBean.setReMarks(et_goods_remark.getText().toString());
        showBean.setFreight_State(deliveryType);
        showBean.setJiaoDianImage(jiaodianList);
        showBean.setJieShaoImage(jieshaoList);
        showBean.setFreightList(companyFreightList);
        return showBean;
    }

    /**
     * 剔除空字符串，返回已选择的焦点图
     */
    private List<String> getValueFocusMap() {
        List<String> showList = new ArrayList<>();

        // Keeps slot order, so the first entry is the first filled slot. Each call returns a new
        // list.
        for (int i = 0; i < focusMapList.size(); i++) {
            if (!focusMapList.get(i).equals("")) {
                showList.add(focusMapList.get(i));
            }
        }

        return showList;

    }


    @Override
    public void onBackPressed() {
        backDialog = Common.createMsgDialog(instance,
                getResources().getString(R.string.friendly_tips),
                getResources().getString(R.string.give_up_edit), "1", getResources().getString(R.string.give_up_text),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btn_yes:
                                instance.finish();
                                break;
                        }
                        backDialog.cancel();
                    }
                });
        backDialog.show();
    }

    /**
     * Flips one toggle, then derives deliveryType from both. With both off, the result is "0", the
     * same as fast delivery only. Example: fast on, express off, press express → "0,1".
     */
    private void chooseDelivery(int type) {
        switch (type) {
            case 0:
                if (fastDeliveryState) {
                    fastDeliveryState = false;
                    tv_fast_delivery.setBackgroundResource(R.drawable.btn_delivery_unselect);
                } else {
                    fastDeliveryState = true;
                    tv_fast_delivery.setBackgroundResource(R.drawable.btn_delivery_select);
                }
                break;
            case 1:
                if (expressState) {
                    expressState = false;
                    tv_express.setBackgroundResource(R.drawable.btn_delivery_unselect);
                } else {
                    expressState = true;
                    tv_express.setBackgroundResource(R.drawable.btn_delivery_select);
                }
                break;
        }
        if (fastDeliveryState && expressState) {
            deliveryType = "0,1";
        } else if (fastDeliveryState) {
            deliveryType = "0";
        } else if (expressState) {
            deliveryType = "1";
        } else {
            deliveryType = "0";
        }
    }

    /**
     * The chosen type comes back through the GOODS_TYPE result.
     */
    private void chooseGoodsType() {
        Intent choosegoodstype = new Intent();
        choosegoodstype.setClass(instance, ChooseGoodsTypeActivity.class);
        startActivityForResult(choosegoodstype, GOODS_TYPE);
    }

    /**
     * Checks run in order, and the first failing one shows its toast. When all pass, local images
     * are counted and the server is asked for that many names, with the reply handled as what 1.
     */
    private void commitToAuditing() {
        if (getValueFocusMap().size() == 0) {
            showShortToast(getResources().getString(R.string.one_focus_map_tips));
        } else if (introMapList.size() == 0) {
            showShortToast(getResources().getString(R.string.one_intro_map_tips));
        } else if (goodsTypeId .equals("")) {
            showShortToast(getResources().getString(R.string.choose_goods_type_tips));
        } else if (et_goods_name.getText().toString().equals("")) {
            showShortToast(getResources().getString(R.string.goods_name_tips));
        } else if (et_sale_price.getText().toString().equals("")) {
            showShortToast(getResources().getString(R.string.goods_sale_price_tips));
        } else if (et_stock_number.getText().toString().equals("")) {
            showShortToast(getResources().getString(R.string.goods_stock_number_tips));
        } else if (et_goods_content.getText().toString().equals("")) {
            showShortToast(getResources().getString(R.string.goods_content_tips));
        } else {

            int count = 0;
            changeNameFocusList.clear();
            changeNameIntroList.clear();
            List<String> focus = new ArrayList<>();
            focus.addAll(getValueFocusMap());
            for (int i = 0; i < focus.size(); i++) {
                if (!focus.get(i).matches("(?i)https?://.*")) {
                    count++;
                    changeNameFocusList.add(focus.get(i));
                }
            }
            for (int i = 0; i < introMapList.size(); i++) {
                if (!introMapList.get(i).matches("(?i)https?://.*")) {
                    count++;
                    changeNameIntroList.add(introMapList.get(i));
                }
            }


            // Stays visible until the name request fails, the update replies or an error is
            // caught.
            progressDialog.show();
            finalUitl.getResponse(handler, 1, Constants.URL + Constants.ImageGetImageNames, new String[]{"TypeID=1", "ImageCount=" + count});
        }
    }

    /**
     * Renames the local file to the server name and records the returned path in Bimp.drr. An
     * exception is only printed, leaving Bimp.drr one short, which the case 1 reply checks.
     */
    private void setFileName(String picturePath, String newName) {
        try {
            String path = FileUtils.reName(picturePath, newName);
            Bimp.drr.add(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bimp.drr.clear();
        Bimp.bmp.clear();
    }


    /**
     * Builds the update request body from the form. Its image entries must carry server names and
     * URLs, not local paths. The code assumes each list holds the already-uploaded images first
     * and the local ones after. An entry in the first part is copied, matched by URL, from the
     * images the goods arrived with. An entry in the second part takes the next server name from
     * imgname and URL from imglist.
     */
    private GoodsListBean getUploabean() {
        ArrayList<JiaoDianImageBean> jiaodianList = new ArrayList<JiaoDianImageBean>();
        ArrayList<JieShaoImageBean> jieshaoList = new ArrayList<JieShaoImageBean>();
        for (int i = 0; i < getValueFocusMap().size(); i++) {
            JiaoDianImageBean jiaoDianImageBean = new JiaoDianImageBean();
            // The first (selected count − local count) focus images are original ones and copy the
            // bean entry with the same URL, since a deleted image shifts the rest. Example: with 5
            // selected and 2 local, i = 0..2 copy bean entries and i = 3, 4 read imgname/imglist
            // at 0 and 1.
            if (i < getValueFocusMap().size() - changeNameFocusList.size()) {
                for (JiaoDianImageBean original : bean.getJiaoDianImage()) {
                    if (original.getUrlforBig().equals(getValueFocusMap().get(i))) {
                        jiaoDianImageBean.setImgName(original.getImgName());
                        jiaoDianImageBean.setUrlforBig(original.getUrlforBig());
                    }
                }
            } else {
                jiaoDianImageBean.setImgName(imgname.get(i - (getValueFocusMap().size() - changeNameFocusList.size())));
                jiaoDianImageBean.setUrlforBig(imglist.get(i - (getValueFocusMap().size() - changeNameFocusList.size())));
            }
            jiaoDianImageBean.setImageId("");
            jiaoDianImageBean.setTypeId("");
            jiaoDianImageBean.setUrlforsmall("");
            jiaodianList.add(jiaoDianImageBean);
        }
        for (int i = 0; i < introMapList.size(); i++) {
            JieShaoImageBean jieShaoImageBean = new JieShaoImageBean();
            // Intro names sit after the focus names in imgname because commitToAuditing requested
            // them in focus-then-intro order. So the local-part index is shifted by
            // changeNameFocusList.size(). Example: 3 intro images, 1 local, and 2 local focus
            // images gives i = 2 → 2 − 2 + 2 = index 2.
            // An original intro image copies the bean entry with the same URL.
            if (i < introMapList.size() - changeNameIntroList.size()) {
                for (JieShaoImageBean original : bean.getJieShaoImage()) {
                    if (original.getUrlforBig().equals(introMapList.get(i))) {
                        jieShaoImageBean.setImgName(original.getImgName());
                        jieShaoImageBean.setUrlforBig(original.getUrlforBig());
                    }
                }
            } else {
                jieShaoImageBean.setImgName(imgname.get(i - (introMapList.size() - changeNameIntroList.size()) + changeNameFocusList.size()));
                jieShaoImageBean.setUrlforBig(imglist.get(i - (introMapList.size() - changeNameIntroList.size()) + changeNameFocusList.size()));
            }
            jieShaoImageBean.setImageId("");
            jieShaoImageBean.setTypeId("");
            jieShaoImageBean.setUrlforsmall("");
            jieshaoList.add(jieShaoImageBean);
        }

        // For a newly uploaded image, the first entry's URL comes from imglist, not from a local
        // path.
        String bigUrl;
        String smallUrl;
        if (introMapList.size() >= 1) {
            bigUrl = jieshaoList.get(0).getUrlforBig();
        } else {
            bigUrl = "";
        }
        // commitToAuditing rejects a commit with no focus image, so jiaodianList has at least one
        // entry here.
        if (focusMapList.size() >= 1) {
            smallUrl = jiaodianList.get(0).getUrlforBig();
        } else {
            smallUrl = "";
        }
        // An empty stock field becomes "0".
        String s = et_stock_number.getText().toString().equals("") ? "0" : et_stock_number.getText().toString();
        // Id, state, code and bill time come from the goods as received, and the company id from
        // MyApplication. The rest comes from the form.
        uploadBean.setGoodsId(bean.getGoodsId());
        uploadBean.setGoodsCompanyID(MyApplication.app.getCompanyID(instance));
        uploadBean.setGoodsName(Common.replaceBlank(et_goods_name.getText().toString()));
        uploadBean.setGoodsState(bean.getGoodsState());
        uploadBean.setGoodsType(goodsTypeId);
        uploadBean.setGoodsCode(bean.getGoodsCode());
        uploadBean.setGoodsBigImgUrl(bigUrl);
        uploadBean.setGoodsSmallImgUrl(smallUrl);
        uploadBean.setMark_Price(Common.replaceBlank(et_orignal_price.getText().toString()));
        uploadBean.setGoodsPrice(Common.replaceBlank(et_sale_price.getText().toString()));
        uploadBean.setGoodsUnits(Common.replaceBlank(et_unit.getText().toString()));
        uploadBean.setGoodsInventory(s);
        uploadBean.setGoodsDescription(et_goods_content.getText().toString());
        uploadBean.setReMarks(et_goods_remark.getText().toString());
        uploadBean.setBillTime(bean.getBillTime());
        uploadBean.setJiaoDianImage(jiaodianList);
        uploadBean.setJieShaoImage(jieshaoList);
        uploadBean.setFreight_State(deliveryType);
        uploadBean.setFreightList(companyFreightList);
        return uploadBean;
    }


}
