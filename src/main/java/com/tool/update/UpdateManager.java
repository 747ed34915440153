/*
 * Checks a remote XML descriptor for a newer app version and offers to download it. checkUpdate
 * sends a GET through VolleyClient with mHelper and shows a progress dialog. mHelper was built
 * with this manager, whose onDataChanged and onErrorHappend dismiss that dialog. A higher remote
 * version code opens a confirm dialog whose positive button starts and binds DownloadService.
 * mShowUpdataMsg decides whether the up-to-date and failure outcomes show a toast.
 */
package com.tool.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.WindowManager;

import com.dorvelin.http.MyUrl;
import com.tool.ui.BaseProgressDialog;
import com.tool.util.AppUtil;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

public class UpdateManager implements VolleyDataListener<UpdateInfo>{

	/**
	 * MyUrl.HTTP_HEAD plus a fixed XML path; mHelper parses the response into an UpdateInfo.
	 */
	private static final String UPDATE_INFO_URL = MyUrl.HTTP_HEAD + "AppDownload/ChgStation1.xml";
	
	private Context mContext;
	private UpdateInfo.UpdateInfoXmlHelper mHelper;
	private ProgressDialog mPgDialog;
	/**
	 * Read once at construction; each result is compared against this value.
	 */
	private int mCurCode;
	/**
	 * Stored on every check; when false, only a newer version produces any UI.
	 */
	private boolean mShowUpdataMsg;
	
	public UpdateManager(Context context){
		mContext = context;
		mCurCode = AppUtil.getVersionCode(mContext);
		mHelper = new UpdateInfo.UpdateInfoXmlHelper(this);
		mPgDialog = new BaseProgressDialog(mContext);
	}
	
	/**
	 * Silent variant: passes false, so "already latest" and failures are not reported.
	 */
	public void checkUpdate(){
		checkUpdate(false);
	}
	
	public void checkUpdate(boolean showUpdataMsg){
		VolleyClient.getInstance(mContext).getRequest(UPDATE_INFO_URL, mHelper);
		mPgDialog.show();
		mShowUpdataMsg = showUpdataMsg;
	}
	
	@Override
	public void onDataChanged(UpdateInfo t, VolleyTag tag) {
		mPgDialog.dismiss();
		// Strictly greater: a remote code of 5 against an installed 5 counts as current, as does
		// any lower code.
		if(t.getVersionCode() > mCurCode){
			showUpdateDialog(t);
		}else{
			if(mShowUpdataMsg){
				T.showShort(mContext, "已经是最新版本了");
				
			}
		}
	}
	
	@Override
	public void onErrorHappend(int errorType, String msg, VolleyTag tag) {
		mPgDialog.dismiss();
		if(mShowUpdataMsg){
			T.showShort(mContext, "检查更新失败");
		}
	}
	
	/**
	 * The positive button hands the descriptor's download URL to openDownLoadService; the negative
	 * button has no listener and only closes the dialog.
	 */
	private void showUpdateDialog(final UpdateInfo info){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件更新");
		builder.setMessage("发现新版本:" + info.getVersionName() + "\n"
							+ "更新说明:" + info.getDescribe());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				openDownLoadService(mContext, info.getDownloadUrl(), "更新中...");
				
			}
		});
		builder.setNegativeButton("以后再说", null);
		AlertDialog alert = builder.create();
		//这里加这句话是为了在非Activity页面显示dialog（在BroadcastReceiver等）
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();
	}

	/**
	 * Starts DownloadService with the URL and title as extras, then binds to it. When the
	 * connection arrives, it tells the binder to start and unbinds at once.
	 */
	@SuppressWarnings("unused")
	public void openDownLoadService(final Context context, String downurl, String tilte) {
 
		final ServiceConnection conn = new ServiceConnection() {
			private DownloadService.DownloadBinder mBinder;

			@Override
			public void onServiceDisconnected(ComponentName name) {
				this.mBinder.cancel();
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				this.mBinder = (DownloadService.DownloadBinder) service;
				this.mBinder.start();
				// Unbinding here leaves the service alive, because startService already started it
				// independently of this binding.
				context.unbindService(this);
			}
		};
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("download_url", downurl);
		intent.putExtra("download_title", tilte);
		// The start must precede the bind so the service is a started service, not just a bound
		// one that unbindService would end.
		context.startService(intent);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	
}
