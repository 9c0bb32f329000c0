/*
 * Uploads every image path held in the shared Bimp.drr list to the image-upload endpoint, with one
 * POST per entry, whenever the service is started. onHandleIntent reads the list rather than the
 * Intent. It base64-encodes each file, packs it into AjaxParams and hands it to
 * FinalUitl.postResponse with handler1 as the reply target. handler1 parses each JSON reply and
 * logs its ResultData.
 */
package com.telterel.tongdabusiness.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Base64Uilts;
import com.bridatix.commonlibrary.utils.Bimp;
import com.bridatix.commonlibrary.utils.FinalUitl;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ServiceAddImage extends IntentService {

    /**
     * Android creates a manifest-declared service through a public no-argument constructor; this
     * one also names the worker thread.
     */
    public ServiceAddImage() {
        super("ServiceAddImage");
    }

    public ServiceAddImage(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, and size() is read again on every pass of the
        // loop.
        try {
            for (int i = 0; i < Bimp.drr.size(); i++) {
                // the last image is posted with message id 1
                if (Bimp.drr.size() - 1 == i) {
                    String encodedImage = Base64Uilts
                            .encodeBase64File(Bimp.drr.get(i));
                    AjaxParams headers = new AjaxParams();
                    headers.put("Content-Type",
                            "application/x-www-form-urlencoded");
                    headers.put("User-Agent", "Fiddler");
                    headers.put("", encodedImage);
                    FinalUitl finalUitl = FinalUitl.getInstance(this);
                    // Keeps only the text after the last '/', so /sdcard/pics/a.jpg gives a.jpg; a
                    // path with no '/' gives -1 + 1 = 0 and keeps the whole string.
                    String ssfilename = Bimp.drr.get(i).substring(
                            Bimp.drr.get(i).lastIndexOf("/") + 1);
                    Log.i("ssfilename", ssfilename);
                    finalUitl.postResponse(
                            handler1,
                            1,
                            Constants.URL + Constants.ImageUpLoadImage + "?ImageName="+ ssfilename+"&TypeID=1",
                            headers);
                } else {
                    // Every image before the last goes through the postResponse overload without a
                    // message id; the body and URL are built as in the branch above.
                    String encodedImage = Base64Uilts
                            .encodeBase64File(Bimp.drr.get(i));
                    AjaxParams headers = new AjaxParams();
                    headers.put("Content-Type",
                            "application/x-www-form-urlencoded");
                    headers.put("User-Agent", "Fiddler");
                    headers.put("", encodedImage);
                    FinalUitl finalUitl = FinalUitl.getInstance(this);
                    String ssfilename = Bimp.drr.get(i).substring(
                            Bimp.drr.get(i).lastIndexOf("/") + 1);
                    Log.i("ssfilename", ssfilename);
                    finalUitl.postResponse(
                            handler1,
                            Constants.URL + Constants.ImageUpLoadImage
                                    + "?ImageName="
                                    + ssfilename+"&TypeID=1", headers);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The no-argument Handler constructor ties it to the Looper of the thread that builds the
     * service object, so replies are handled there and not on the worker thread.
     */
    Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Cases 0 and 1 do the same work. Any JSON parsing failure drops into the catch,
                // and that reply is then ignored.
                switch (msg.what) {
                    case 0:
                        new JSONObject(msg.obj.toString())
                                .getBoolean("Result");
                        String data = new JSONObject(msg.obj.toString())
                                .getString("ResultData");
                        Log.i("service 上传图片", data);
                        break;
                    case 1:
                        new JSONObject(msg.obj.toString())
                                .getBoolean("Result");
                        String data1 = new JSONObject(msg.obj.toString())
                                .getString("ResultData");
                        Log.i("service 上传图片", data1);
                        break;
                }

            } catch (Exception e) {
            }
        }
    };
}
