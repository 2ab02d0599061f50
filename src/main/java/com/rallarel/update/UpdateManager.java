/*
 * Runs the version check on a worker thread and hands the outcome to a Handler on the main looper,
 * the only thread allowed to show toasts and dialogs. The worker always sends exactly one message,
 * which defaults to failure, so any exception, timeout or bad version number ends in the failure
 * toast. The dialog keeps the chosen download entry in the selected field; the rows read it to set
 * their radio buttons and the update button reads it to pick the URL.
 */
package com.rallarel.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.R;
import com.rallarel.common.Constants;
import com.rallarel.xml.XMLParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 检查更新：在工作线程中读取更新文件（系统属性update.url，默认Constants.app_update_url_xml），
 * 其versionCode大于已安装的versionCode时弹出更新对话框，用户选择下载地址后用浏览器/应用商店打开
 */
public class UpdateManager {
	/**
	 * Codes the worker sends to handler; any code other than the first two is shown as a failure.
	 */
	private static final int NEW_VERSION = 1;
	private static final int LATEST_VERSION = 2;
	private static final int CHECK_FAIL = 3;
	/**
	 * Used on the worker thread for the package lookup and on the main thread for the UI; when it
	 * is an Activity, handler checks isFinishing before showing anything.
	 */
	private final Context mContext;
	/** 对话框中选中的下载地址 */
	private int selected = 0;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts as CHECK_FAIL and changes only after the whole check succeeds, so every
				// exit path posts a message.
				Message msg = handler.obtainMessage(CHECK_FAIL);
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(System.getProperty("update.url", Constants.app_update_url_xml)).openConnection();
					// Connecting and reading are each capped at 10 s, so an unresponsive server
					// ends in the failure toast instead of a thread that never reports.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					AppUpdateInfo info;
					// The stream is closed even when parsing throws; the connection is released in
					// the outer finally.
					try {
						info = XMLParser.readAppVersionXml(in);
					} finally {
						in.close();
					}
					int installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// Example: a file value of "12" against an installed 11 offers the update, and
					// "11" reports up to date; a missing or non-numeric value throws and stays
					// CHECK_FAIL.
					if (Integer.parseInt(info.getVersionCode().trim()) > installed) {
						msg.what = NEW_VERSION;
						msg.obj = info;
					} else {
						msg.what = LATEST_VERSION;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Sent outside the try, so the main thread hears back after both success and
				// failure.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Bound to the main looper explicitly, so it works whichever thread constructs the
	 * UpdateManager.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 检查期间界面已关闭时不再提示
			if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
				return;
			}
			switch (msg.what) {
			case NEW_VERSION:
				showUpdateDialog((AppUpdateInfo) msg.obj);
				break;
			case LATEST_VERSION:
				Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Must run on the main thread; handler is its only caller.
	 */
	private void showUpdateDialog(AppUpdateInfo info) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(mContext).inflate(R.layout.update_list, null);
		((TextView) view.findViewById(R.id.update_notice)).setText(info.getVersionDesc());
		// One list object backs both the adapter and the update button, so the position from a row
		// click indexes it directly.
		final List<AppUpdateBean> stores = info.getUpdateList();
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return stores.size();
			}

			@Override
			public Object getItem(int position) {
				return stores.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused as they are; the label and the radio state are reset
				// below, so a recycled row never keeps an old check mark.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.line_update_view, parent, false);
				}
				AppUpdateBean bean = stores.get(position);
				((TextView) convertView.findViewById(R.id.updateAddr)).setText(bean.getStoreName() != null ? bean.getStoreName() : bean.getName());
				((RadioButton) convertView.findViewById(R.id.updateRadio)).setChecked(position == selected);
				return convertView;
			}
		};
		ListView list = (ListView) view.findViewById(R.id.updatelist);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// selected belongs to the UpdateManager, not the dialog, so a second dialog from
				// the same manager starts at the last choice.
				selected = position;
				// Redraws every row, so the old radio button clears and the new one fills.
				adapter.notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.updateNow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With an empty list there is nothing to open and the button only closes the
				// dialog; otherwise the chosen entry's URL goes to whatever app handles it.
				if (!stores.isEmpty()) {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stores.get(selected).getUrl())));
				}
			}
		});
		view.findViewById(R.id.updateNextTime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
