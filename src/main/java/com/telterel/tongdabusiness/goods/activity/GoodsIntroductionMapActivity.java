/*
 * Keeps an editable list of image file paths for a goods item and hands the edited list back to
 * the caller. The list arrives in the launching intent under "introMap" and is shown through
 * GoodsIntroductionMapAdapter. Images are added with the camera or the gallery, chosen from a
 * bottom popup, and removed by tapping a row and confirming in a dialog. introMapList is the
 * adapter's data, so each change is followed by introMapAdapter.refresh(). initData uses instance
 * and introMapAdapter, which initUI sets, so initUI must run first.
 */
package com.telterel.tongdabusiness.goods.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.goods.adapter.GoodsIntroductionMapAdapter;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.view.ChooseTextPopupwindow;
import com.bridatix.commonlibrary.view.pullrefreshview.PullToRefreshLayout;
import com.bridatix.commonlibrary.view.pullrefreshview.PullableListView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Des:添加商品详情页面
 */
public class GoodsIntroductionMapActivity extends MyBaseActivity{

    private String TAG = GoodsIntroductionMapActivity.class.getSimpleName();
    /**
     * Set to this in initUI and used as the context for the dialogs, the popup and the adapter; it
     * stays null until initUI runs.
     */
    private GoodsIntroductionMapActivity instance;
    @ViewInject(id = R.id.head_view)
    private RelativeLayout head_view;
    @ViewInject(id = R.id.loadmore_view)
    private RelativeLayout loadmore_view;
    @ViewInject(id = R.id.refresh_view)
    private PullToRefreshLayout refresh_view;
    /**
     * Wraps introMapList itself, so list edits reach the screen only after refresh().
     */
    private GoodsIntroductionMapAdapter<String> introMapAdapter;
    @ViewInject(id = R.id.plv_listview)
    private PullableListView plv_listview;
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;
    @ViewInject(id = R.id.ll_complete)
    private LinearLayout ll_complete;
    @ViewInject(id = R.id.ll_add_image)
    private LinearLayout ll_add_image;
    @ViewInject(id = R.id.ll_bg)
    private LinearLayout ll_bg;
    private ChooseTextPopupwindow textPopupwindow;
    /**
     * Image paths in row order; a row position is also an index here, which the delete dialog
     * relies on.
     */
    private List<String> introMapList = new ArrayList<String>();
    /**
     * Popup labels; their order fixes the positions handled in callback, 0 for camera and 1 for
     * gallery.
     */
    private List<String> chooseText = new ArrayList<String>();
    /**
     * Target file of the latest camera request, read back when the camera result arrives.
     */
    private File file;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int TAKE_PHOTO_WITH_DATA = 1;
    public static final int RESULT_LOAD_IMAGE = 2;
    private Bitmap mBitmap;
    private Dialog writeReadPermission;
    private Dialog deleteImageDialog;

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_goods_introduce_map,null);
    }

    @Override
    public void initUI() {
        try {
            instance = this;
            tv_title.setText(getResources().getString(R.string.goods_introduction_map));
            // Built once here and shown only for a camera result whose file cannot be read or
            // written.
            writeReadPermission = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), getResources().getString(R.string.read_or_write_error), "0", null, null);
            // The pull layout's header and load-more views are hidden; rows come only from the
            // intent and from the user's edits.
            head_view.setVisibility(View.INVISIBLE);
            loadmore_view.setVisibility(View.INVISIBLE);
            refresh_view.setOnRefreshListener(Common.getNullRefresh());
            // The adapter receives the same list object that later code edits.
            introMapAdapter = new GoodsIntroductionMapAdapter<String>(instance, introMapList);
            plv_listview.setAdapter(introMapAdapter);
            ll_back.setOnClickListener(listener);
            ll_complete.setOnClickListener(listener);
            ll_add_image.setOnClickListener(listener);
            plv_listview.setOnItemClickListener(onItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initData() {
        try {
            // Index 0 is "take photo" and index 1 is "album", matching the switch in callback.
            chooseText.add("拍照");
            chooseText.add("相册");
            textPopupwindow=new ChooseTextPopupwindow(instance, chooseText, "选择图片", 0);
            textPopupwindow.setCallback(callback);
            // If the "introMap" extra is missing, addAll(null) throws NullPointerException, which
            // is caught below; the list stays empty, and the popup is already built by then.
            introMapList.addAll((List<String>)getIntent().getSerializableExtra("introMap"));
            introMapAdapter.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener listener= new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    // No setResult is called on this path, so the caller gets RESULT_CANCELED and
                    // no list.
                    finish();
                    break;
                case R.id.ll_complete:
                    complete();
                    break;
                case R.id.ll_add_image:
                    uploadImage();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选择图片的popupwindow回调函数
     */
    ChooseTextPopupwindow.TextClickback callback = new ChooseTextPopupwindow.TextClickback() {

        @Override
        public void onTextClick(View v, int position, int what) {
            // position indexes chooseText; any other position does nothing and leaves the popup
            // open.
            switch (position) {
                case 0:
                    camera();
                    textPopupwindow.dismiss();
                    break;
                case 1:
                    photo();
                    textPopupwindow.dismiss();
                    break;
            }

        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // A new dialog is built for each tap; its message carries the 1-based row number, so
            // tapping position 2 shows 删除图片3.
            deleteImageDialog = Common.createMsgDialog(instance,
                    getResources().getString(R.string.friendly_tips),"删除图片"+(position+1), "1", null,new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // Only btn_yes removes the path, but any button closes the dialog.
                            switch (v.getId()){
                                case R.id.btn_yes:
                                    // position is an int, so this removes by index, i.e. the row
                                    // that was tapped.
                                    introMapList.remove(position);
                                    introMapAdapter.refresh();
                                    break;
                            }
                            deleteImageDialog.cancel();
                        }
                    }
                    );
            deleteImageDialog.show();
        }
    };

    private void uploadImage(){
        // Hides the keyboard, dims the window to 0.6 alpha, then shows the picker popup at the
        // bottom of ll_bg.
        Common.hideInputMethod(instance, view);
        Common.backgroundAlpha(0.6f, instance);
        textPopupwindow.showAtLocation(ll_bg, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 完成
     */
    private void complete(){
        Intent intent = new Intent();
        // Uses the same "introMap" key that initData reads, so the caller can read the edited list
        // back with RESULT_OK.
        intent.putExtra("introMap", (Serializable)introMapList);
        instance.setResult(RESULT_OK, intent);
        instance.finish();
    }

    /**
     * 销毁图片
     */
    private void destoryBimap() {
        try {
            // Recycles only a bitmap that is not yet recycled; the field is cleared only in that
            // case.
            if (mBitmap != null) {
                if (!mBitmap.isRecycled()) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 拍照获取图片
     */
    public void camera() {
        try {
            destoryBimap();
            // With external storage not mounted, no camera is started and nothing tells the user.
            if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
                String saveDir = Constants.IMAGEPATH;
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs(); // 创建文件夹
                }

                // The name is "MT", then year, month, day, hour, minute, seconds and milliseconds,
                // then ".jpg".
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                // Millisecond precision gives a distinct name to photos taken in different
                // milliseconds.
                String filename = "MT" + (dateFormat.format(new Date())) + ".jpg";
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                // Kept in a field because the camera writes to EXTRA_OUTPUT, and its result is
                // then matched back to this path.
                file = new File(saveDir, filename);
                // 设置系统相机拍摄照片完成后图片文件的存放地址
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(getImageByCamera, TAKE_PHOTO_WITH_DATA);
                Log.i("state", file.getPath());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地图库获取图片
     */
    public void photo() {
        try {
            // Opens a picker over the shared external image collection; the choice comes back as a
            // content Uri.
            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the camera, resultCode only decides whether the permission dialog is shown; the
        // gallery branch does not check resultCode at all.
        switch (requestCode) {
            case TAKE_PHOTO_WITH_DATA:
                try {
                    // The camera writes to the file chosen in camera(), so the path is only added
                    // if that file can be read and written; otherwise, when a photo was taken, the
                    // read/write permission dialog is shown.
                    if (file.canRead() && file.canWrite()) {
                        String picturePath = file.getPath();
                            introMapList.add(picturePath);
                        introMapAdapter.refresh();
                    } else if (resultCode == RESULT_OK) {
                        writeReadPermission.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RESULT_LOAD_IMAGE:
                // A null data intent, as when the picker returns nothing, adds nothing and shows
                // no message.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // Asks the provider for the file path column of the chosen content Uri.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // The path is read only when the cursor exists, has a first row and has the
                    // DATA column.
                    if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) != -1) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        // The cursor is closed on both branches before the list is changed or the
                        // toast is shown.
                        cursor.close();
                        try {
                            introMapList.add(picturePath);
                            introMapAdapter.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Shown when the provider returns no cursor, no row or no path column for
                        // the chosen image.
                        if (cursor != null) cursor.close();
                        showLongToast("选择图片失败，请在本地图库重新选择");
                    }
                }
                break;
        }

    }
}
