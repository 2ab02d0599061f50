/*
 * Shows the account tab: it inflates the layout, draws a round avatar, routes four menu rows to
 * other activities and runs the logout flow. onCreateView and onResume both pick the avatar. They
 * use a saved file on external storage when it exists and otherwise a bundled drawable, and each
 * passes the image through toRoundBitmap. onResume also fills in the login id and customer name.
 * The exit button opens a bottom dialog that opens the bills database into the shared field db.
 * Confirming clears the stored cookie and token, the avatar file and three tables, closes db, then
 * starts LoginActivity and finishes the host.
 */
package com.rallarel.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarel.LoginActivity;
import com.rallarel.R;
import com.rallarel.common.AppUtil;

import java.io.File;

public class TabDFragment extends Fragment{
	private  String pathHead;// 保存相册的路径
	private String headName ;//保存的头像的名字
	private View mTab_D;
	private Button mExitButton;
	private RelativeLayout mainMoreSecurity;
	private RelativeLayout mainMoreSetting;
	private RelativeLayout mainMoreUserServiceCenter;
	private RelativeLayout mainAboutUS;
	private ImageView mUserHeadIcon;//头像
	private Bitmap head;
	private Context mContext;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The context is captured here; the preference calls in onResume and in the exit handler
		// use it, so they rely on onCreate having run first.
		mContext = this.getActivity();
		System.out.println("---------create tab_d succeful------------");
	}
	
	@SuppressLint("SdCardPath")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These path fields are assigned on each view creation, before onResume and the exit
		// handler read them.
		pathHead = "/sdcard/qifenpay/";// 保存相册的路径
		headName = "head.jpg";//保存的头像的名字
		mTab_D = inflater.inflate(R.layout.tab_d, container, false);
		mExitButton = (Button) mTab_D.findViewById(R.id.exit_btn);
		mainMoreSecurity = (RelativeLayout) mTab_D.findViewById(R.id.main_more_security);
		mainMoreSetting = (RelativeLayout) mTab_D.findViewById(R.id.main_more_setting);
		mainMoreUserServiceCenter = (RelativeLayout) mTab_D.findViewById(R.id.main_more_guide);
		mainAboutUS = (RelativeLayout) mTab_D.findViewById(R.id.main_more_about);
		mUserHeadIcon = (ImageView) mTab_D.findViewById(R.id.tab_d_user_head_icon);
		
		//监测是否存在自定义头像，若存在加载自定义头像
		File file = new File(pathHead + headName);
		if(file.exists()){	
			// decodeFile yields null for a file it cannot decode; the icon then keeps whatever the
			// layout set.
			Bitmap savedHead = BitmapFactory.decodeFile(pathHead +headName);
			if(savedHead != null){
				Bitmap roundHead = toRoundBitmap(savedHead);
				Drawable drawable = new BitmapDrawable(roundHead);
				mUserHeadIcon.setImageDrawable(drawable);
			}	
		}else{
			//先通过原图创建一个符合风格的圆型头像
			Bitmap defaultHead = BitmapFactory.decodeResource(getResources(), R.drawable.headicon);
			Bitmap roundHead = toRoundBitmap(defaultHead);
			mUserHeadIcon.setImageBitmap(roundHead);
		}
		mExitButton.setOnClickListener(onClickListener);//安全退出
		//添加点击事件
		mainMoreSecurity.setOnClickListener(onFunctionPartsClickListener);
		mainMoreUserServiceCenter.setOnClickListener(onFunctionPartsClickListener);//指南
		mainMoreSetting.setOnClickListener(onFunctionPartsClickListener);
		mainAboutUS.setOnClickListener(onFunctionPartsClickListener);//关于
		return mTab_D;
	}
	
	/**
	 * Dispatches on the clicked view id: the security row opens TabDUserInfoActivity, the setting
	 * row opens TabDSecurityActivity, and the guide and about rows open their own activities. Any
	 * other id does nothing.
	 */
	View.OnClickListener onFunctionPartsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.main_more_security:
				Intent intentUserInfo = new Intent();
				intentUserInfo.setClass(getActivity(), TabDUserInfoActivity.class);
				getActivity().startActivity(intentUserInfo);
				break;
			case R.id.main_more_setting:
				Intent intentSecurity = new Intent();
				intentSecurity.setClass(getActivity(), TabDSecurityActivity.class);
				getActivity().startActivity(intentSecurity);
				break;
			case R.id.main_more_guide:
				Intent intentGuide = new Intent();
				intentGuide.setClass(getActivity(), TabDUserServiceCenterActivity.class);
				getActivity().startActivity(intentGuide);
				break;
			case R.id.main_more_about:
				Intent intentAbout = new Intent();
				intentAbout.setClass(getActivity(), TabDAboutActivity.class);
				getActivity().startActivity(intentAbout);
				break;
			}
		}
	};
	
	private SQLiteDatabase db;
	private Button exitOkButton;
	private Button exitCancleButton;
	private RelativeLayout clickCancle;
	//exit_alertdialog，监听器重写：exit_btn_ok（exit_btn_cancel），给控件重写事件效果
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog dialog;
			
			dialog = new AlertDialog.Builder(getActivity()).create();
			// The dialog is shown before its window is customised, so the window already exists
			// when the custom layout below replaces its default content.
			dialog.show();
			Window window = dialog.getWindow();
			// 设置布局
			window.setContentView(R.layout.exit_alertdialog);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.AnimBottom);
			exitOkButton = (Button) window.findViewById(R.id.exit_btn_ok);
			exitCancleButton = (Button) window
					.findViewById(R.id.exit_btn_cancel);
			clickCancle = (RelativeLayout) window
					.findViewById(R.id.click_cancle);
			// The database is opened each time the dialog appears; tabIsExist relies on this
			// field, so it must be assigned before OK can be pressed. OK and cancel close it.
			db = getActivity().openOrCreateDatabase("bills.db", Context.MODE_PRIVATE, null);
			// Both the cancel button and the click_cancle area call dialog.cancel(), which runs
			// this listener, so db is closed on each cancel path.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					db.close();
				}
			});
			
			//添加点击事件，清空存储的信息
			exitOkButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Logging out is done by overwriting the cookie and token preferences with
					// empty values, not by removing the keys.
					AppUtil.savePreference(mContext, "DXCFG_SEVENPAY_HTTP_COOKIE", "");
					AppUtil.savePreference(mContext, "DXCFG_SEVENPAY_LOGIN_TOKEN", "");
					 //删除存储的头像
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						File file = new File(pathHead + headName );
						if(file.exists()){
							file.delete();
							Log.e("退出成功", "已成功删除头像文件");
						}
					}
					//清空进出账信息详单
					if(tabIsExist("monthincome")){
						String sql = "delete from monthincome";
						db.execSQL(sql);
					}
					if(tabIsExist("monthexpenditure")){
						String sql = "delete from monthexpenditure";
						db.execSQL(sql);
					}
					//清空账单详情
					if(tabIsExist("bill")){
						String sql = "delete from bill";
						db.execSQL(sql);
					}
					// db is closed before navigation; finishing the host activity means the back
					// key cannot return to this tab.
					db.close();
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			});
			exitCancleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			clickCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}
	};
	
	/**
	 * 表不存在,返回false;表存在，返回true
	 * 
	 */
	public boolean tabIsExist(String tabName) {
		// Returns true only when selecting from the table yields at least one row, so an existing
		// but empty table also gives false. A missing table makes rawQuery throw, and the empty
		// catch turns that into false. A null name returns false before any query runs.
		boolean result = false;
		if (tabName == null) {
			return false;
		}
			try {
				// The trimmed name is concatenated straight into the SQL text.
				String sql = "select * from " + tabName.trim();
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					result = true;
				}
				cursor.close();
			} catch (Exception e) {
			}
			Log.e("tabIsExist", "tabIsExist.result=" + result);
		
		return result;
	}
	
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public void onResume() {
		super.onResume();
		Log.e("tabd", "onResume");
		TextView tabDCustLoginId = (TextView)mTab_D.findViewById(R.id.tab_d_loginid);
		TextView tabDCustName = (TextView)mTab_D.findViewById(R.id.tab_d_custname);
		// Shows the email, or the mobile number when the stored email is empty.
		tabDCustLoginId.setText(AppUtil.getEmail(mContext).isEmpty() ? AppUtil.getMobile(mContext) : AppUtil.getEmail(mContext));
		tabDCustName.setText(AppUtil.getCustName(mContext));
		mUserHeadIcon = (ImageView) mTab_D.findViewById(R.id.tab_d_user_head_icon);
		//监测是否存在自定义头像，若存在加载自定义头像
		File file = new File(pathHead + headName);
		if(file.exists()){	
			Bitmap savedHead = BitmapFactory.decodeFile(pathHead + headName);
			if(savedHead != null){
				Bitmap roundHead = toRoundBitmap(savedHead);
				Drawable drawable = new BitmapDrawable(roundHead);
				mUserHeadIcon.setImageDrawable(drawable);
			}
		}else{
			//先通过原图创建一个符合风格的圆型头像
			Bitmap defaultHead = BitmapFactory.decodeResource(getResources(), R.drawable.head_icon_blue);
			Bitmap roundHead = toRoundBitmap(defaultHead);
			mUserHeadIcon.setImageBitmap(roundHead);
		}
	}
	
	/**
	 * 将原图裁剪为圆形图片
	 * */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// Crops a square whose side is the shorter edge and clips it to a circle. For a 300x200
		// input, clip = 50, src = (50,0,250,200), width becomes 200 and the output is 200x200 with
		// radius 100. For a portrait 200x300 input, src is the top square (0,0,200,200), not a
		// centred one.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			// width / 2 is integer division before widening to float, so a width of 201 gives a
			// radius of 100.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			// With an odd difference such as 301x200, clip is 50 and src is 201 wide, so
			// drawBitmap scales it slightly into the 200-wide dst.
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		// ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// A rounded rectangle whose corner radius is half of its side is a full circle; this
		// becomes the mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the bitmap pixels only where the circle was painted and takes their alpha
		// from it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
