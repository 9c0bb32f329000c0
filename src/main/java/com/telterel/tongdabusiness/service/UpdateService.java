/*
 * Downloads an app package named in the start Intent and then opens the system installer on it.
 * onStartCommand builds the target path from the extras and keeps it in filePath. It then hands
 * the download to FinalUitl together with the handler and the DOWNLOAD_DONE code. When a message
 * with that code reaches the handler, it starts the install screen for filePath and stops the
 * service.
 */
package com.telterel.tongdabusiness.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.FinalUitl;

import java.io.File;

/**
 * 下载新版本安装包，下载完成后打开安装界面
 */
public class UpdateService extends Service {

    private static String TAG = UpdateService.class.getSimpleName();
    private static final int DOWNLOAD_DONE = 0;
    private String filePath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String appName = intent.getStringExtra("Key_App_Name");
        String downUrl = intent.getStringExtra("Key_Down_Url");
        //先建下载目录
        new File(Constants.DOWNLOADPATH).mkdirs();
        // With appName "shop" the file is DOWNLOADPATH + "shop.apk". A second start before the
        // first finishes overwrites filePath, so the handler installs whichever path was set last.
        filePath = Constants.DOWNLOADPATH + appName + ".apk";
        Log.i(TAG, "下载 " + downUrl + " 到 " + filePath);
        FinalUitl.getInstance(this).download(handler, DOWNLOAD_DONE, downUrl, filePath);
        // If the process is killed, the system does not restart the service to redo the download.
        return START_NOT_STICKY;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the
     * service's main thread, so the install is started there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_DONE:
                    //安装下载好的包
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(new File(filePath)),
                            "application/vnd.android.package-archive");
                    // Needed because startActivity is called from a Service rather than from an
                    // Activity.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                    // Ends the service once the installer is launched; messages with any other
                    // code are ignored and leave it running.
                    stopSelf();
                    break;
            }
        }
    };
}
