/*
 * Bound service that downloads one file over HTTP and then offers it for installation as an APK.
 * onBind reads the URL, title and size from the intent and fixes the save path;
 * DownloadBinder.start then runs mDownloadTask on a new thread. That thread streams the response
 * to disk and posts progress, completion or failure messages to mHandler, which updates a single
 * notification on the main thread. The notification's PendingIntents come back through
 * onStartCommand to cancel a running download or to delete a failed file. mCancel is the shared
 * flag the worker thread polls between reads.
 */
package com.tool.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvelin.chgstation.R;
import com.tool.util.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class DownloadService extends Service {

    /**下载地址*/
    public static final String EXTRA_DOWNLOAD_URL = "download_url";
    /**下载title*/
    public static final String EXTRA_DOWNLOAD_TITLE = "download_title";
    /**下载文件大小*/
    public static final String EXTRA_DOWNLOAD_SIZE = "download_size";
    /**下载结果(失败或取消)*/
    public static final String EXTRA_DOWNLOAD_RES = "download_res";

    public static final String DOWNLOAD_COMPLETE = "complete";
    public static final String DOWNLOAD_CANCEL = "cancel";
    public static final String DOWNLOAD_FAIL = "fail";
    /**
     * The folder name under the storage root, e.g. sdcard/ChgReport/ when external storage is
     * mounted.
     */
    private static final String DEF_DOWNLOAD_PATH = "ChgReport";
    /**
     * The progress, finished and failed notifications all share this id, so each one replaces the
     * one before.
     */
    private static final int NOTIFY_ID = 1;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_CANCEL = 2;
    private static final int MSG_COMPLETE = 3;
    private static final int MSG_FAIL = 4;
    private static final int MSG_DOWNLOADING = 5;

    private String mUrl;    //下载地址
    private String mTitle;  //下载title
    private long mFileSize; // 文件大小
    private String mSaveFile;
    private int mProgress;  //下载进度
    /**
     * volatile, because the main thread and the binder set it while the download thread reads it
     * before each read of the stream.
     */
    private volatile boolean mCancel;
    private Notification mNotification;
    private NotificationManager mManager;

    private IBinder mBinder;
    private Thread mDownloadThread;

    @Override
    public void onCreate() {
        mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        mBinder = new DownloadBinder();
        super.onCreate();
    }

    /**
     * 当使用bindService的时候会调用这个函数
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {
        mUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        mTitle = intent.getStringExtra(EXTRA_DOWNLOAD_TITLE);
        // 10000 is used only when the extra is missing and the server does not report a content
        // length.
        mFileSize = intent.getLongExtra(EXTRA_DOWNLOAD_SIZE, 10000);
        // The save name is taken from the raw URL before it is rewritten below, so the file on
        // disk keeps the unencoded name.
        mSaveFile = getSaveFile(mUrl);
        String file = mUrl.substring(mUrl.lastIndexOf("/") + 1);
        String preUrl = mUrl.substring(0, mUrl.lastIndexOf("/") + 1);
        // Only the last path segment is percent-encoded; for example ".../files/app v2.apk"
        // becomes ".../files/app%20v2.apk", while the rest of the URL is left as given.
        String encodeFile = Uri.encode(file);
        mUrl = preUrl + encodeFile;
        return mBinder;
    }

    public class DownloadBinder extends Binder {
        public void start() {
            // A second start while the thread is still running only shows a toast; otherwise
            // progress and the cancel flag are reset and a 0% notification is posted before the
            // new thread starts.
            if(mDownloadThread != null && mDownloadThread.isAlive()) {
                mHandler.sendEmptyMessage(MSG_DOWNLOADING);
            } else {
                mProgress = 0;
                setupProgressNotification();
                mCancel = false;
                mDownloadThread = new Thread(mDownloadTask);
                mDownloadThread.start();
            }
        }

        /**
         * This only sets the flag; the worker stops at its next loop check, and the finally block
         * in downloadFile then deletes the partial file.
         */
        public void cancel() {
            mCancel = true;
        }

        public boolean isCancel() {
            return mCancel;
        }
    }

    /**
     * Created with no looper argument, so it runs on the thread that built the service, letting
     * the download thread hand all notification and UI work to it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // The notification is rebuilt from the mProgress field, not from msg.arg1.
                    setupProgressNotification();
                    break;
                case MSG_CANCEL:
                    mCancel = true;
                    mManager.cancel(NOTIFY_ID);
                    // Clearing queued messages stops a pending progress update from posting the
                    // notification again after it was cancelled.
                    this.removeCallbacksAndMessages(null);
                    break;
                case MSG_COMPLETE:
                    File file = new File(mSaveFile);
                    if(!file.exists())
                        T.showShort(DownloadService.this, "下载失败");
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        startActivity(intent);
                        // The finished notification carries the same install intent, in case the
                        // install screen is dismissed.
                        setupFinushNotification("易充站", "文件下载成功,开始安装", getInstallIntent(mSaveFile));
                        stopSelf();
                    }
                    break;
                case MSG_FAIL:
                    File f = new File(mSaveFile);
                    if(f.exists())
                        f.delete();
                    // msg.obj is always the IOException that mDownloadTask caught.
                    Exception e = (Exception) msg.obj;
                    setupFinushNotification("易充站", "文件下载失败:" + e.getMessage(), getFailIntent());
                    stopSelf();
                    break;
                case MSG_DOWNLOADING:
                    Toast.makeText(DownloadService.this, "已经在下载中了", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which can happen when the system restarts the service, leaves action
        // null, so nothing is done.
        String action = intent == null ? null : intent.getStringExtra(EXTRA_DOWNLOAD_RES);
        if(action != null && !TextUtils.isEmpty(action)) {
            if(action.equals(DOWNLOAD_FAIL)) //下载失败后删除文件
            {
                // mSaveFile is null when the service was started without being bound first; the
                // empty path then does not exist, so nothing is deleted.
                File f = new File(mSaveFile == null ? "" : mSaveFile);
                if(f.exists())
                    f.delete();
                stopSelf();
            } else if(action.equals(DOWNLOAD_CANCEL)) { //取消下载
                mHandler.sendEmptyMessage(MSG_CANCEL);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private PendingIntent getInstallIntent(String strFile) {
        File file = new File(strFile);
        // Returns null when the file is missing; setupFinushNotification then leaves out the
        // content intent.
        if(!file.exists())
            return null;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        return PendingIntent.getActivity(this, 0, intent, 0);
    }

    private PendingIntent getFailIntent() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(EXTRA_DOWNLOAD_RES, DOWNLOAD_FAIL);
        // When the failure notification is tapped, it comes back through onStartCommand with
        // DOWNLOAD_FAIL.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 获取文件保存路径
     * @return
     */
    private String getSaveFilePath() {
        String path = "";
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED))
        {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        else
        {
            // Without mounted external storage the app's internal files directory is used instead.
            path = getFilesDir().getPath();
        }

        return path + File.separator + DEF_DOWNLOAD_PATH + File.separator;
    }

    /**
     * 获取保存的文件
     * @param strUrl
     * @return
     */
    private String getSaveFile(String strUrl) {
        String file = "";
        if(strUrl != null && !TextUtils.isEmpty(strUrl))
        {
            file = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        }

        return getSaveFilePath() + file;
    }

    private Runnable mDownloadTask = new Runnable() {
        public void run() {
            // The ChgReport directory is created on first use; mkdirs is a no-op when it already
            // exists.
            File path = new File(getSaveFilePath());
            if(!path.exists()) {
                path.mkdirs();
            }
            File file = new File(mSaveFile);
            try {
                downloadFile(mUrl, file, mFileSize);
            } catch (IOException e) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_FAIL;
                msg.obj = e;
                mHandler.sendMessage(msg);
            }
        }
    };

    private long downloadFile(String strUrl, File saveFile, long fileSize) throws IOException {
        long downSize = 0;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        boolean cancel = false;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // getContentLength returns -1 when the server sends no length; the caller's fileSize
            // is then used as the divisor for progress.
            long fSize = conn.getContentLength();
            if(fSize == -1) {
                fSize = fileSize;
            }
            int resCode = conn.getResponseCode();
            if(resCode!=HttpURLConnection.HTTP_OK)
                throw new IOException("resposeCode"+resCode);
            is = conn.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            byte[] data = new byte[1024];
            int len = 0;
            // mCancel is checked before each 1024-byte read, so a cancel stops the loop within one
            // read.
            while(!mCancel && (len=is.read(data))!=-1){
                fos.write(data, 0, len);
                downSize+=len;
                // A notification update is posted only after at least 5 more points; for example
                // with fSize 200000, after 10240 bytes downP is 5, and 5 - 0 >= 5 posts it.
                int downP = (int)(downSize * 100.0 / fSize);
                    if(downP - mProgress >= 5) {
                        mProgress = downP;
                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = mProgress;
                        msg.what = MSG_PROGRESS;
                        mHandler.sendMessage(msg);
                    }
            }
            // The flag is copied first, so setting mCancel to true after a completed download does
            // not cause the finally block to delete the file.
            cancel = mCancel;
            if(!cancel) {
                mHandler.sendEmptyMessage(MSG_COMPLETE);
                mCancel = true;
            }
        } finally {
            if(conn!=null)conn.disconnect();
            if(is!=null)is.close();
            if(fos!=null)fos.close();
            // Only a cancelled download deletes its partial file here; failed downloads are
            // deleted by the MSG_FAIL handler.
            if(cancel) {
                File file = new File(mSaveFile);
                if(file.exists())
                    file.delete();
            }
        }
        // The byte count is returned, but mDownloadTask does not use it.
        return downSize;
    }

    /**
     * 设置进度通知栏
     */
    private void setupProgressNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        //设置停止下载的intent
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(EXTRA_DOWNLOAD_RES, DOWNLOAD_CANCEL);
        // Tapping the progress notification sends DOWNLOAD_CANCEL to onStartCommand, which stops
        // the download.
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        builder.setSmallIcon(R.drawable.ic_download);
        builder.setContentTitle(mTitle);
        builder.setContentText("文件下载中,点击停止下载");
        builder.setProgress(100, mProgress, false);
        mNotification = builder.build();
        // The flags are set to ongoing alone, so the user cannot swipe the notification away while
        // the download runs.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * 设置下载完成的通知栏
     * @param title
     * @param content
     * @param pIntent
     */
    private void setupFinushNotification(String title, String content, PendingIntent pIntent) {
        Notification.Builder builder = new Notification.Builder(this);
        if(pIntent != null)
            builder.setContentIntent(pIntent);
        builder.setSmallIcon(R.drawable.ic_download);
        builder.setContentTitle(title);
        builder.setContentText(content);
        mNotification = builder.build();
        // The finished notification is removed once it is tapped.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mManager.notify(NOTIFY_ID, mNotification);
    }
}
