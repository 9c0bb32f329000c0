/*
 * Checks the server for a newer app build and, when one exists, asks the user whether to download
 * it. checkUpdate sends the installed versionCode and the app name through FinalUitl.getResponse.
 * The reply arrives in handler, which compares the server's ver with getVersionCode and shows a
 * two-button dialog. Its yes button, handled in onDialogClick1, starts UpdateService with the app
 * name and the download url that handler stored in the url field, so a successful reply must come
 * before that click.
 */
package com.telterel.tongdabusiness.service;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telterel.tongdabusiness.R;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.utils.FinalUitl;

import junit.runner.Version;

import net.tsz.afinal.FinalHttp;

import org.json.JSONObject;

public class UpdateMessage {
    /**
     * When 0, a reply with Result false shows a no-update toast; any other value keeps that case
     * silent.
     */
    private int auto;
    /**
     * Download link from the last successful reply; onDialogClick1 passes it on to UpdateService.
     */
    private String url;
    private Dialog msgDialog;
    private Context context;
    private String appName = "";
    private static String TAG = UpdateMessage.class.getSimpleName();
    private Version version = null;
    private FinalHttp http;
    private Gson gson;
    public FinalUitl finalUitl;
    DownloadManager downloadManager;
    long id;
    String url2;

    public UpdateMessage(Context context) {
        this.context = context;
        appName = context.getResources().getString(R.string.app_name);
        finalUitl = FinalUitl.getInstance(context);
        http = new FinalHttp();
        // Ten-second timeout for this FinalHttp instance; the version check itself goes through
        // finalUitl.
        http.configTimeout(10000);
        gson = new Gson();
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
    public void checkUpdate(int auto) {
        this.auto = auto;
        finalUitl
                .getResponse(
                        handler,
                        Constants.URL + Constants.AppVersionCheckAppVersion,
                        "appver="+ getVersionCode(context)  + "&appName="
                                + context.getResources().getString(R.string.APPNAME));
    }
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        Log.i("更新", msg.obj.toString());
                        boolean b = new JSONObject(msg.obj.toString())
                                .getBoolean("Result");
                        if (b) {
                            JSONObject json = new JSONObject(msg.obj.toString())
                                    .getJSONObject("ResultData");
                            String vercode = json.getString("ver");
                            url = json.getString("Url");
                            String Description = json.getString("Description");

                            // Both sides are integer version codes. A server ver of "12" against
                            // an installed 11 gives 12 > 11 and the dialog opens; an equal or
                            // lower value shows nothing. A non-numeric ver throws, and the catch
                            // ends handling with no dialog.
                            int verserver=Integer.valueOf(vercode);
                            int code=getVersionCode(context);
                            if(verserver>code){
                                // An empty Description falls back to a fixed prompt text.
                                if(!Description.equals("")){
                                    msgDialog=Common.createMsgDialog(context, "更新提示", Description, "1", "更新", new onDialogClick1());
                                    msgDialog.show();

                                }else {
                                    msgDialog=Common.createMsgDialog(context, "更新提示", "发现新版本，是否更新！", "1", "更新", new onDialogClick1());
                                    msgDialog.show();
                                }

                            }
                        } else {
                            if (auto == 0) {
                                Toast.makeText(context, "没有发现可用更新", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        break;
                }

            } catch (Exception e) {
            }
        };
    };


    /**
     * Reads the versionCode of the package named by the package_name string resource. If that
     * package is not found it returns 0, so any positive server ver then counts as newer.
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode=context.getPackageManager().getPackageInfo(context.getResources().getString(R.string.package_name), 0).versionCode;
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    private String getVersionName(Context context) {
        String versionName="";
        try {
            versionName=context.getPackageManager().getPackageInfo(context.getResources().getString(R.string.package_name), 0).versionName;
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * Builds a non-cancelable dialog from public_msg_dialog. An isNo of "0" hides the cancel
     * button and its separator, and any other value shows both. A non-null listener goes on both
     * buttons and must tell them apart by view id, as onDialogClick1 does. With no listener and
     * isNo "0", the yes button just dismisses the dialog.
     */
    public static Dialog createMsgDialog(Context context, String title,
                                         String msg, String isNo, String btnyes, View.OnClickListener l) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.public_msg_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
        TextView tv_yes = (TextView) v.findViewById(R.id.tv_yes);
        LinearLayout btn_yes = (LinearLayout) v.findViewById(R.id.btn_yes);
        LinearLayout btn_no = (LinearLayout) v.findViewById(R.id.btn_no);
        View view = (View) v.findViewById(R.id.v_view);
        if (isNo.equals("0")) {
            view.setVisibility(View.GONE);
            btn_no.setVisibility(View.GONE);
        }
        tv_content.setGravity(Gravity.LEFT);
        tv_title.setText(title);
        tv_content.setText(msg);
        // A null btnyes keeps the layout's own text on the yes button.
        if (btnyes != null) {
            tv_yes.setText(btnyes);
        }
        final Dialog msgDialog = new Dialog(context, R.style.loading_dialog);
        // The back key cannot close it, so the button listeners are the only way to dismiss it.
        msgDialog.setCancelable(false);
        msgDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        if (l != null) {
            btn_yes.setOnClickListener(l);
            btn_no.setOnClickListener(l);
        } else if (isNo.equals("0")) {
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgDialog.dismiss();
                }
            });
        }
        return msgDialog;
    }

    /**
     * One listener serves both buttons of the update prompt and switches on the clicked view's id.
     */
    private class onDialogClick1 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_yes:
                    // Hands the app name and the url saved by handler to UpdateService as the
                    // extras Key_App_Name and Key_Down_Url.
                    Intent intent = new Intent(context, UpdateService.class);
                    intent.putExtra("Key_App_Name", appName);
                    intent.putExtra("Key_Down_Url", url);
                    context.startService(intent);
                    Toast.makeText(context,"下载中，请稍后",Toast.LENGTH_LONG).show();
                    msgDialog.dismiss();
                    break;
                case R.id.btn_no:
                    msgDialog.dismiss();
                    Toast.makeText(context,"取消更新",Toast.LENGTH_LONG).show();
                    break;
            }

        }
    }
}
