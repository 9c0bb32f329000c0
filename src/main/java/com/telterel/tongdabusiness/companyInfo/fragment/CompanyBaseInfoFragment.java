/*
 * Shows a company's stored profile taken from the hosting activity's bean, lets the user replace
 * the logo by camera or gallery and pick an area, and saves the edited fields as JSON. Picking a
 * logo runs a chain of activity results: camera or gallery first, then a square crop into a new
 * file whose path lands in imageUrl. Saving posts the bean directly when imageUrl is empty.
 * Otherwise it first asks the server for an image name, renames the cropped file into the shared
 * Bimp.drr list, starts ServiceAddImage and then posts. Both network replies reach one handler,
 * told apart by message what 0 or 1.
 */
package com.telterel.tongdabusiness.companyInfo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.companyInfo.activity.ChangeCompanyInfoActivity;
import com.telterel.tongdabusiness.companyInfo.activity.ChooseProvinceActivity;
import com.telterel.tongdabusiness.companyInfo.bean.CompanyInfoBean;
import com.telterel.tongdabusiness.service.ServiceAddImage;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Bimp;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.utils.FileUtils;
import com.bridatix.commonlibrary.utils.FinalUitl;
import com.bridatix.commonlibrary.view.ChooseTextPopupwindow;
import com.bridatix.commonlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CompanyBaseInfoFragment extends Fragment{

    private CompanyBaseInfoFragment instance;
    private View view;
    private LinearLayout ll_bg,llArea;
    private TextView tvCommitToExchange;
    private String TAG=CompanyBaseInfoFragment.class.getSimpleName();
    private List<String> chooseText = new ArrayList<String>();//弹出框文本
    private ChooseTextPopupwindow textPopupwindow;
    /**
     * Local path of the last cropped logo. Empty means no new logo, which is what commitToExchange
     * tests to choose between its two save paths; it is emptied again once the file is handed to
     * the upload service.
     */
    private String imageUrl="";
    /**
     * Request codes that route onActivityResult; they must stay distinct because a single switch
     * dispatches on them.
     */
    public static final int TAKE_PHOTO_WITH_DATA = 1;// 拍照获取图片
    public static final int RESULT_LOAD_IMAGE = 2;// 从相册中获取
    public static final int RESULT_CAMERA_CROP_PATH_RESULT = 3;// 获取截图路径
    public static final int CHOOSE_AREA = 4;// 选择所在地;
    /**
     * Loading dialog shown by commitToExchange and cancelled by the handler on a save reply, a
     * failed name request or a parse failure.
     */
    private Dialog progressDialog;
    private Bitmap mBitmap;
    private Gson gson;
    private FinalUitl finalUitl;
    private CircleImageView civLogo;
    private EditText etCompanyName,etCompanyPhone,etCompanyEmail,etAddress,etLinkMan,etLinkPhone;
    private TextView tvTheArea;
    private CompanyInfoBean bean=new CompanyInfoBean();//后台返回数据
    private CompanyInfoBean uploadBean=new CompanyInfoBean();//后台上传数据
    private DisplayImageOptions options;
    /**
     * Target file of the latest camera capture or crop. Both camera and cropImg replace it, and
     * onActivityResult reads the picture back from this field rather than from the returned
     * intent.
     */
    private File file;
    /**
     * Filled from the name reply: even positions go to imglist, odd positions to imgname.
     */
    private ArrayList<String> imglist = new ArrayList<String>();
    private ArrayList<String> imgname = new ArrayList<String>();
    /**
     * Area chosen in ChooseProvinceActivity; empty means the bean's existing AreaID is kept on
     * save.
     */
    private String areaId="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_company_base_info, container,false);
        // initUI must run first, since setView inside initData writes into the views that initUI
        // looks up.
        initUI();
        initData();
        return view;
    }

    private void initUI() {
        instance = this;
        progressDialog = Common.createLoadingDialog(getActivity(), "loading");
        ll_bg = (LinearLayout)view.findViewById(R.id.ll_bg);
        civLogo=(CircleImageView)view.findViewById(R.id.civ_logo);
        etCompanyName=(EditText)view.findViewById(R.id.et_company_name);
        etCompanyPhone=(EditText)view.findViewById(R.id.et_company_phone);
        etCompanyEmail=(EditText)view.findViewById(R.id.et_company_email);
        tvTheArea=(TextView)view.findViewById(R.id.tv_the_area);
        etAddress=(EditText)view.findViewById(R.id.et_address);
        etLinkMan=(EditText)view.findViewById(R.id.et_link_man);
        etLinkPhone=(EditText)view.findViewById(R.id.et_link_man_phone);
        llArea=(LinearLayout)view.findViewById(R.id.ll_area);
        tvCommitToExchange=(TextView)view.findViewById(R.id.tv_commit_to_exchange);

        civLogo.setOnClickListener(listener);
        tvCommitToExchange.setOnClickListener(listener);
        llArea.setOnClickListener(listener);
    }

    private void initData() {
        try {
            gson=new Gson();
            finalUitl=FinalUitl.getInstance(getActivity());
            // The order of these entries fixes the positions the popup callback receives: 0 starts
            // the camera, 1 the gallery.
            chooseText.add("拍照");// 添加弹出菜单文本
            chooseText.add("相册");
            textPopupwindow = new ChooseTextPopupwindow(getActivity(), chooseText, "选择图片", 0);
            textPopupwindow.setCallback(callback);
            // Reads the bean held by the hosting ChangeCompanyInfoActivity through its static
            // instance. If that throws, the catch below skips setView and the form stays blank.
            bean=ChangeCompanyInfoActivity.instance.bean;
            setView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置已存在的数据
     */
    private void setView() {
        options=Common.getOptions(R.drawable.cacheloading,R.drawable.default_shop_logo,R.drawable.default_shop_logo);
        //logo地址
        MyApplication.Imageload(bean.getCompanyUrl(),civLogo,options);
        //名称
        etCompanyName.setText(bean.getCompanyName());
        //客服电话
        etCompanyPhone.setText(bean.getPhone());
        //地址
        etAddress.setText(bean.getAddress());
        //邮箱
        etCompanyEmail.setText(bean.getEmail());
        //所在地
        tvTheArea.setText(bean.getAreaName());//地址
        //联系人
        etLinkMan.setText(bean.getLinkMan());
        //电话
        etLinkPhone.setText(bean.getTel());
    }

    /**
     * 选择所在地
     */
    private void chooseArea() {
        Intent choosearea =new Intent();
        choosearea.setClass(getActivity(), ChooseProvinceActivity.class);
        // The result returns as CHOOSE_AREA and carries the areaId and provinceCityAreaName
        // extras.
        startActivityForResult(choosearea,CHOOSE_AREA);//获取区域id
    }

    /**
     * 保存
     */
    private void commitToExchange() {
        // Only name, phone and address are required, checked in that order; the first empty one
        // shows its toast and nothing is sent.
        if (etCompanyName.getText().toString().equals("")){//公司名称
            Toast.makeText(getActivity(),getResources().getString(R.string.company_name_error),Toast.LENGTH_SHORT).show();
        }else if (etCompanyPhone.getText().toString().equals("")){//公司电话
            Toast.makeText(getActivity(),getResources().getString(R.string.company_tel_error),Toast.LENGTH_SHORT).show();
        }else if (etAddress.getText().toString().equals("")){//公司地址
            Toast.makeText(getActivity(),getResources().getString(R.string.company_address_error),Toast.LENGTH_SHORT).show();
        }else {
            // The dialog is cancelled in the handler once the save replies, or when the name
            // request fails.
            progressDialog.show();
            if(!imageUrl.equals("")){//有选择图片
                // Asks for one server-side name for a type-1 image. The reply arrives as what 0,
                // and that branch renames the file, starts the upload and then saves.
                finalUitl.getResponse(handler, 0, Constants.URL + Constants.ImageGetImageNames, new String[]{"TypeID=1","ImageCount=1"});
            }else {//无选择图片
                // uploadBean is pointed at the same object as bean, not a copy, so the setters
                // below also change the bean the hosting activity holds. Each text field passes
                // through Common.replaceBlank before it is set.
                uploadBean=bean;
                if(!areaId.equals("")){//选择了所在地
                    uploadBean.setAreaID(areaId);
                }
                uploadBean.setAddress(Common.replaceBlank(etAddress.getText().toString()));//地址
                uploadBean.setCompanyName(Common.replaceBlank(etCompanyName.getText().toString()));//名称
                uploadBean.setPhone(Common.replaceBlank(etCompanyPhone.getText().toString()));//电话
                uploadBean.setEmail(Common.replaceBlank(etCompanyEmail.getText().toString()));//邮箱
                uploadBean.setLinkMan(Common.replaceBlank(etLinkMan.getText().toString()));//联系人
                uploadBean.setTel(Common.replaceBlank(etLinkPhone.getText().toString()));//电话

                // The serialized bean travels as the value under an empty key, beside entries
                // named Content-Type and User-Agent. The sellerId comes from MyApplication, and
                // the reply returns to the handler as what 1.
                String reString = gson.toJson(uploadBean);
                Log.i("reString", reString);
                AjaxParams params = new AjaxParams();
                params.put("Content-Type", "application/json");
                params.put("User-Agent", "Fiddler");
                params.put("", reString);
                finalUitl.postResponse(handler, 1,
                        Constants.URL + Constants.CompanyUpdateCompanyInfo + "?sellerId=" + MyApplication.app.getCompanyID(getActivity())
                        , params);
            }
        }
    }
    /**
     * The isRecycled check plus nulling the field make repeated calls harmless.
     */
    private void destoryBimap() {
        try {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
  * 调用照相机
  */
    public void camera() {
        try {
            destoryBimap();
            // Only runs when external storage is mounted; otherwise the method returns without any
            // feedback to the user.
            String state = android.os.Environment.getExternalStorageState();
            if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
                String saveDir = Constants.IMAGEPATH;
                File savedir = new File(saveDir);
                if (!savedir.exists()) {
                    savedir.mkdirs();
                }
                // The name is MT, eight date digits, two seconds digits and three millisecond
                // digits, then .jpg. Hours and minutes are not part of it.
                SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
                String filename = "MT" + (t.format(new Date())) + ".jpg";
                Intent getImageByCamera = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                file = new File(saveDir, filename);
                // EXTRA_OUTPUT makes the camera write the full picture into file instead of
                // returning it in the result intent.
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file));
                startActivityForResult(getImageByCamera, TAKE_PHOTO_WITH_DATA);
                Log.i("state", file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 调用相册
     */
    public void photo() {
        try {
            // The picked image comes back as a content URI in the result's data, handled under
            // RESULT_LOAD_IMAGE.
            Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, RESULT_LOAD_IMAGE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 截取图片
     *
     * @param uri
     */
    public void cropImg(Uri uri) {
        String saveDir = Constants.IMAGEPATH;
        // mkdirs is called unconditionally; when the directory already exists it just returns
        // false.
        new File(saveDir).mkdirs();
        SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
        String filename = "MT" + (t.format(new Date())) + ".jpg";
        file = new File(saveDir, filename);
        // Crop request with a 1:1 aspect and 700 by 700 output, saved as JPEG into the new file.
        // Because return-data is false, the result intent carries no bitmap, and the crop case
        // reads file instead.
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
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_CAMERA_CROP_PATH_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is never consulted. Cancellations are told apart by data being null or by the
        // expected output file not being readable and writable.
        switch (requestCode) {
            case TAKE_PHOTO_WITH_DATA:
                try {
                    // The file exists only if the camera actually saved a picture, so a cancelled
                    // capture fails this check and no crop starts.
                    if (file.canRead() && file.canWrite()) {
                        String picturePath = file.getPath();
                        cropImg(Uri.fromFile(new File(picturePath)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RESULT_LOAD_IMAGE:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // The DATA column gives a filesystem path, which is turned into a file URI for
                    // the crop.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // All three conditions must hold to get a path. The cursor is closed on both
                    // branches, and any failure shows the choose-image error toast.
                    if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) != -1) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        try {
                            cropImg(Uri.fromFile(new File(picturePath)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (cursor != null) cursor.close();
                        Toast.makeText(getActivity(), getResources().getString(R.string.choose_image_error), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case RESULT_CAMERA_CROP_PATH_RESULT://裁剪好图片
                String picturePath = "";
                try {
                    // Only a crop that produced a usable file updates imageUrl and the preview;
                    // otherwise the previous logo and imageUrl stay as they were.
                    if (file.canRead() && file.canWrite()) {
                        picturePath = file.getPath();
                        imageUrl = picturePath;
                        //加载图片
                        MyApplication.ImageLoaclLoad(imageUrl,civLogo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CHOOSE_AREA:
                if (data!=null){
                    // The area id is applied only at save time, while the combined area name is
                    // shown at once.
                    areaId=data.getExtras().getString("areaId");//区域ID
                    String provinceCityAreaName=data.getExtras().getString("provinceCityAreaName");//区域名称
                    tvTheArea.setText(provinceCityAreaName);//区域名称
                }
               break;
        }
    }

    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.civ_logo://上传公司logo
                    // Dims the window to 60% alpha before showing the picture source popup at the
                    // bottom of ll_bg.
                    Common.backgroundAlpha(0.6f, getActivity());
                    textPopupwindow.showAtLocation(ll_bg, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.tv_commit_to_exchange://保存
                    commitToExchange();
                    break;
                case R.id.ll_area://选择所在地
                    chooseArea();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message what selects the request (0 is the image name, 1 is the save), arg1 of -100 flags a
     * network failure, and obj carries the reply text.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // After the network dialog is shown, parsing still runs. An obj that is not JSON
                // throws, and the catch cancels the loading dialog.
                if (msg.arg1 == -100) {
                    Dialog dialog = Common.createMsgDialog(getActivity(), getResources().getString(R.string.friendly_tips)
                            , getResources().getString(R.string.network_error), "0", null, null);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                // Both keys are read from string resources before the switch. A reply missing
                // either one throws into the catch, so neither case runs.
                String errorMessage = new JSONObject(msg.obj.toString()).getString(getResources().getString(R.string.error_message));
                boolean result = new JSONObject(msg.obj.toString()).getBoolean(getResources().getString(R.string.result));
                switch (msg.what) {
                    case 0: //获取商户头像保存名称
                        Log.i(TAG,""+msg.obj.toString());
                        if (result){
                            // ResultData is parsed as a list of strings and split by position. For
                            // example, a reply ["A","B"] leaves imglist ["A"] and imgname ["B"].
                            ArrayList<String> temp=gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"),new TypeToken<ArrayList<String>>(){}.getType());
                            imglist.clear();
                            imgname.clear();
                            for (int i=0;i<temp.size();i++){
                                if (i%2==0){
                                    imglist.add(temp.get(i));
                                }else {
                                    imgname.add(temp.get(i));

                                }
                            }

                            // Holds just the one cropped logo, so the size check requires exactly
                            // one returned name. Any other count cancels the dialog without
                            // saving.
                            ArrayList<String> picturePath =new ArrayList<>();
                            picturePath.add(imageUrl);
                            // Cleared so the shared list holds only this save's renamed path.
                            Bimp.drr.clear();
                            if (imgname.size() == picturePath.size()) {
                                for (int j = 0; j < imgname.size(); j++) {
                                    setFileName(picturePath.get(j), imgname.get(j));
                                    Log.i("pic",""+picturePath.get(j));
                                    Log.i("name",""+imgname.get(j));

                                }
                                // setFileName adds nothing when the rename fails, so a size
                                // mismatch means no service is started, imageUrl is kept and
                                // CompanyUrl is left unchanged. The text fields are still saved.
                                boolean uploading = Bimp.drr.size() == picturePath.size();
                                if (uploading){
                                    Intent intent = new Intent(getActivity(), ServiceAddImage.class);
                                    getActivity().startService(intent);
                                    imageUrl="";//已交给上传服务，再次保存不重传
                                }
                                //保存
                                uploadBean=bean;
                                if (!areaId.equals("")){//所在地有变
                                    uploadBean.setAreaID(areaId);
                                }
                                // The logo field gets the server-issued value from the even index,
                                // not the local path, and only when that picture is being uploaded.
                                if (uploading){
                                    uploadBean.setCompanyUrl(imglist.get(0));//logo id
                                }
                                uploadBean.setAddress(Common.replaceBlank(etAddress.getText().toString()));//地址
                                uploadBean.setCompanyName(Common.replaceBlank(etCompanyName.getText().toString()));//名称
                                uploadBean.setPhone(Common.replaceBlank(etCompanyPhone.getText().toString()));//电话
                                uploadBean.setEmail(Common.replaceBlank(etCompanyEmail.getText().toString()));//邮箱
                                uploadBean.setLinkMan(Common.replaceBlank(etLinkMan.getText().toString()));//联系人
                                uploadBean.setTel(Common.replaceBlank(etLinkPhone.getText().toString()));//电话

                                String reString = gson.toJson(uploadBean);
                                Log.i("reString", reString);
                                AjaxParams params = new AjaxParams();
                                params.put("Content-Type", "application/json");
                                params.put("User-Agent", "Fiddler");
                                params.put("", reString);
                                // The save reply returns as what 1, just as in the no-image path.
                                finalUitl.postResponse(handler, 1,
                                        Constants.URL + Constants.CompanyUpdateCompanyInfo + "?sellerId=" + MyApplication.app.getCompanyID(getActivity())
                                        , params);
                            } else {
                                progressDialog.cancel();
                            }
                        }else {
                            Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
                            progressDialog.cancel();
                        }

                        break;
                    case 1: // 保存
                        Log.i(TAG,""+msg.obj.toString());
                        // Success shows a fixed message; otherwise the server's own error text is
                        // shown. The loading dialog is cancelled either way.
                        if (result){
                            Toast.makeText(getActivity(),getResources().getString(R.string.save_success),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog.isShowing()){
                            progressDialog.cancel();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A network failure or a reply that is not JSON still ends the loading.
                if (progressDialog.isShowing()){
                    progressDialog.cancel();
                }
            }
        };
    };
    /**
     * Receives the popup choice; position matches the order of chooseText.
     */
    ChooseTextPopupwindow.TextClickback callback = new ChooseTextPopupwindow.TextClickback() {
        @Override
        public void onTextClick(View v, int position, int what) {
            switch (position) {
                case 0:
                    camera();
                    // The popup is dismissed after the camera or gallery activity has been
                    // started.
                    textPopupwindow.dismiss();
                    break;
                case 1:
                    photo();
                    textPopupwindow.dismiss();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Renames the file at picturePath to newName through FileUtils.reName and appends the returned
     * value to Bimp.drr. A failure is only printed and adds nothing, which the size check in the
     * handler relies on.
     */
    private void setFileName(String picturePath,String newName) {
        try {
            Bimp.drr.add(FileUtils.reName(picturePath, newName));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bimp.drr and Bimp.bmp are static lists, so clearing them here keeps entries staged by
        // this fragment from outliving it.
        Bimp.drr.clear();
        Bimp.bmp.clear();
    }
}
