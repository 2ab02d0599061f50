/*
 * Drives a wallet tab that shows the user's name, login, balance, this month's income and
 * expenditure, and the number of bound cards. It opens the bill, card, recharge and withdraw
 * screens, and lets the user replace a round head picture. Network work runs on plain threads in
 * the getAcctInfo and queryLimitAmt runnables, which post a Message whose what code and Bundle the
 * handler from createHandler turns into screen updates or new activities. Shared preferences act
 * as the cache between them: the worker threads write the latest amounts and card data, and
 * onResume and the handler read them back. onCreateView must run first, because it binds every
 * view, creates the handler and registers the "refreshfinish" receiver that onDestroyView removes.
 * The head picture goes from the gallery or camera through a crop request into setPicToView and
 * toRoundBitmap, and the saved file is read again on the next onCreateView.
 */
package com.rallarel.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.App;
import com.rallarel.BankcardExpandActivity;
import com.rallarel.QifenbaoActivity;
import com.rallarel.R;
import com.rallarel.bill.BillActivity;
import com.rallarel.common.AppUtil;
import com.rallarel.component.STCHandler;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.BalanceMonthQueryRequest;
import com.rallarel.remote_call.bean.BalanceMonthQueryResponse;
import com.rallarel.remote_call.bean.BankCardListRequest;
import com.rallarel.remote_call.bean.BankCardListResponse;
import com.rallarel.remote_call.bean.GetAcctInfoRequest;
import com.rallarel.remote_call.bean.GetAcctInfoResponse;
import com.rallarel.remote_call.bean.GetLimitAmtRequest;
import com.rallarel.remote_call.bean.GetLimitAmtResponse;
import com.rallarel.sdk.widget.MyListener;
import com.rallarel.sdk.widget.PullToRefreshLayout;
import com.rallarel.sevenpay.app.Recharge2Qifenpay;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its view fields stay null until onCreateView binds them, which is why getAcctInfo skips all of
 * its work while mBalance is still null.
 */
public class TabCFragment extends Fragment {

    private static final String TAG = "TabCFragment";
    private Context mContext;
    private RelativeLayout mainMywalletAccount;
    private LinearLayout chonzhiLayout;
    private LinearLayout tixianLayout;
    private LinearLayout zhangdanLayout;
    private TextView mCustName;
    /**
     * 登录号码
     */
    private TextView mLoginId;
    /**
     * 余额
     */
    private TextView mBalance;
    /**
     * 本月收入
     */
    private TextView mCurrentMonthIncome;
    /**
     * Clickable row around the income text; onClickListener opens this month's income bills for
     * it.
     */
    private View mCurrentMonthIncomeLayout;
    /**
     * 本月支出
     */
    private TextView mCurrentMonthExpenditure;
    private View mCurrentMonthExpenditureLayout;
    /**
     * 银行卡的张数
     */
    private TextView mCardNo;
    /**
     * 启分宝界面
     */
    private RelativeLayout mQifenbao;
    /**
     * Refers to the same activity as mContext; both are set from getActivity() in onCreateView.
     */
    private Activity mActivity = null;
    private ImageView mUserHeadIcon;
    /**
     * Photo-source dialog built by showDialog; the gallery and camera branches of onClickListener
     * dismiss it, so those branches only run after showDialog has set it.
     */
    private Dialog mDialog;
    private View mPhotoView;
    private Button mPhotoLib;
    private Button mTakePhoto;
    private Button mCancelButton;
    private View mTabC;
    /**
     * Last bitmap delivered by the crop result, request code 3 in onActivityResult.
     */
    private Bitmap head;
    /**
     * Folder for the saved head picture; onCreateView reads and setPicToView writes path +
     * "head.jpg", so changing this moves both together.
     */
    private static String path = "/sdcard/qifenpay/";
    /**
     * Both flags are sent as extras to BillActivity: the income and expenditure rows set
     * notWholeBills to true and choose isIncome, while the trade-list row sends neither.
     */
    private boolean notWholeBills = true;
    private boolean isIncome = true;
    
    /**
     * Message codes for the handler; the codes 98, 99, 100 and 999 used elsewhere are written as
     * bare numbers and must stay distinct from these.
     */
    private static final int MY_BALANCE = 101;
    private static final int CHANGE_HEAD_ICON = 102;
    //用户的基本资料信息为Null
    private static final int USER_INFO_NULL = 200;
    //用户所绑定的银行卡的列表为零
    private static final int BANKCARDLISTSIZE_FOR_ZERO = 201;
    //连接服务器超时，连接不上
    private static final int TIMEOUT = 204;
    /**
     * Created in onCreateView by createHandler; the head-icon listener and both runnables send to
     * it, so it has to exist before any of them fires.
     */
    private Handler handler = null;
    public String acctId;
    
    
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        Log.e(TAG,"onCreateView");
        // App.mContext is a shared static, reset to this activity each time the view is created.
        App.mContext = this.getActivity();
        mContext = this.getActivity();
        // Inflated without attaching to the container; the fragment returns it at the end and the
        // framework attaches it.
        mTabC = inflater.inflate(R.layout.tab_c, container, false);
        //监听器
        PullToRefreshLayout pull_to_refresh_view = (PullToRefreshLayout) mTabC.findViewById(R.id.refresh_view);  
        pull_to_refresh_view.setOnRefreshListener(new MyListener()); 
        
        mCustName =(TextView)mTabC.findViewById(R.id.custName);
        mLoginId =(TextView)mTabC.findViewById(R.id.loginId);
        mainMywalletAccount=(RelativeLayout)mTabC.findViewById(R.id.main_mywallet_account);
        mBalance= (TextView) mTabC.findViewById(R.id.main_zichang_balance);
        mCurrentMonthIncomeLayout = mTabC.findViewById(R.id.tab_c_current_month_income_layout);
        mCurrentMonthIncome = (TextView)mTabC.findViewById(R.id.tab_c_current_month_income);
        mCurrentMonthExpenditureLayout = mTabC.findViewById(R.id.tab_c_current_month_expenditure_layout);
        mCurrentMonthExpenditure = (TextView)mTabC.findViewById(R.id.tab_c_current_month_expenditure);
        mCardNo = (TextView)mTabC.findViewById(R.id.bankcardNo);
        
        mQifenbao=(RelativeLayout)mTabC.findViewById(R.id.main_mywallet_qifenbao);
        chonzhiLayout=(LinearLayout)mTabC.findViewById(R.id.main_zichan_chongzhi_layout);
        tixianLayout=(LinearLayout)mTabC.findViewById(R.id.main_zichan_tixian_layout);
        zhangdanLayout=(LinearLayout)mTabC.findViewById(R.id.main_mywallet_tradelist);
        
       
        mActivity = this.getActivity();
        // All eight views share onClickListener, which dispatches on the clicked view's id.
        mainMywalletAccount.setOnClickListener(onClickListener);
        mCurrentMonthIncomeLayout.setOnClickListener(onClickListener);
        mCurrentMonthExpenditureLayout.setOnClickListener(onClickListener);
        mCardNo.setOnClickListener(onClickListener);
        mQifenbao.setOnClickListener(onClickListener);
        chonzhiLayout.setOnClickListener(onClickListener);
        tixianLayout.setOnClickListener(onClickListener);
        zhangdanLayout.setOnClickListener(onClickListener);
        
        mCustName.setText(AppUtil.getCustName(mActivity));
        // Shows the email as the login unless it is empty, in which case the mobile number is
        // shown; isEmpty needs getEmail to return a non-null string here.
        mLoginId.setText(AppUtil.getEmail(mActivity).isEmpty()?AppUtil.getMobile(mActivity):AppUtil.getEmail(mActivity));
        
        mUserHeadIcon = (ImageView)mTabC.findViewById(R.id.user_head_icon);
        

        // Fixed 150 by 150 pixel size, the same as the crop output size requested in cropPhoto,
        // centred horizontally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(150, 150);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        
        mUserHeadIcon.setLayoutParams(layoutParams);
        File file = new File(path + "head.jpg");
        // A picture saved by an earlier crop takes precedence over the bundled headicon drawable;
        // if the file exists but decodeFile returns null, no image is set here.
        if(file.exists()){
            Bitmap roundBitmap = null;
            Bitmap savedHead = BitmapFactory.decodeFile(path + "head.jpg");//find the bitmap resource
            if(savedHead != null){
                roundBitmap = toRoundBitmap(savedHead);
                Drawable drawable = new BitmapDrawable(roundBitmap);
                mUserHeadIcon.setImageDrawable(drawable);
            }
        }else{
            Bitmap systemBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.headicon);
            Bitmap bitmap = toRoundBitmap(systemBitmap);
            mUserHeadIcon.setImageBitmap(bitmap);
        }
        // A click does not open the dialog directly; it posts CHANGE_HEAD_ICON, whose handler case
        // calls showDialog.
        mUserHeadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"mUserHeadIcon-onClick");
                Message msg = new Message();
                msg.what=CHANGE_HEAD_ICON;
                handler.sendMessage(msg);
            }
        });
        // The click listeners above can be set first because clicks only arrive after the view is
        // returned and shown.
        handler = createHandler(getActivity());
        // Each "refreshfinish" broadcast reruns getAcctInfo on a new thread; this registration is
        // paired with the unregisterReceiver in onDestroyView, so each created view registers
        // once.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refreshfinish");
        getActivity().registerReceiver(broadcastReceiver, myIntentFilter);

        return mTabC;
    }
    /**
     * 点击事件的监听器
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        
        
        // Handles the wallet rows and also the two photo-source buttons from showDialog, which
        // reuse this listener, so their ids appear in the same switch.
        public void onClick(final View view) {
            switch(view.getId()){
              // The income and expenditure rows open BillActivity for this month's entries in one
              // direction, chosen by the two extras.
              case R.id.tab_c_current_month_income_layout:
                notWholeBills = true;
                isIncome = true;
                Intent intentQueryCurrentMonthIncome = new Intent();
                intentQueryCurrentMonthIncome.putExtra("notWholeBills", notWholeBills);
                intentQueryCurrentMonthIncome.putExtra("isIncome", isIncome);
                intentQueryCurrentMonthIncome.setClass(mActivity, BillActivity.class);
                mActivity.startActivity(intentQueryCurrentMonthIncome);
                break;  
            case R.id.tab_c_current_month_expenditure_layout:
                notWholeBills = true;
                isIncome = false;
                Intent intentQueryCurrentMonthExpenditure = new Intent();
                intentQueryCurrentMonthExpenditure.putExtra("notWholeBills", notWholeBills);
                intentQueryCurrentMonthExpenditure.putExtra("isIncome", isIncome);
                intentQueryCurrentMonthExpenditure.setClass(mActivity, BillActivity.class);
                mActivity.startActivity(intentQueryCurrentMonthExpenditure);
                break;
            case R.id.bankcardNo://跳转到银行卡列表界面
                Intent intentBankCardList =new Intent();
                intentBankCardList.setClass(getActivity(), BankcardExpandActivity.class);
                startActivity(intentBankCardList);
                break;
            case R.id.main_mywallet_qifenbao://跳转到启分宝界面
                Intent intentQifenbao =new Intent();
                intentQifenbao.setClass(getActivity(), QifenbaoActivity.class);
                startActivity(intentQifenbao);
                break;
            case R.id.main_zichan_chongzhi_layout:
                // isNetworkUnavailable returns true when there is no active network, so true here
                // means offline and no limit query is made.
                if(isNetworkUnavailable()){
                    Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
                }else{
                    // The limit query runs off the main thread; queryLimitAmt posts code 99 or
                    // 100, and the handler opens Recharge2Qifenpay in both cases.
                    new Thread(queryLimitAmt).start();
                }
                break;
            case R.id.main_zichan_tixian_layout:
                // show() comes before setContentView on the window, because an AlertDialog builds
                // its own content when shown and the alert_tixian layout must replace it
                // afterwards; the window is then widened to full width with the bottom animation.
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.show();
                Window window= alertDialog.getWindow();
                window.setContentView(R.layout.alert_tixian);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.AnimBottom);
                
                Button btnKnow=(Button)window.findViewById(R.id.button_tixian_know);
                btnKnow.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
                        alertDialog.cancel();
                        
                    }
                });
                break;
            // Opens BillActivity with no extras, unlike the two month rows.
            case R.id.main_mywallet_tradelist:
                Intent intentTradeList = new Intent();
                intentTradeList.setClass(getActivity(), BillActivity.class);
                getActivity().startActivity(intentTradeList);
                break; 
            case R.id.choose_photo_menu_photo_lib:
                // Request code 1 is a gallery pick; onActivityResult passes the picked Uri on to
                // cropPhoto.
                Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(getAlbum, 1);
                mDialog.dismiss();
                break;
            case R.id.choose_photo_menu_take_photo:
                // The camera writes its full picture to head.jpg at the external storage root, and
                // request code 2 makes onActivityResult crop that same file. This is a different
                // file from path + "head.jpg", where only the cropped result is kept.
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                getImageByCamera.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "head.jpg")));
                startActivityForResult(getImageByCamera, 2);
                mDialog.dismiss();
            default:
                break;
            }
    }
    };
    
    /**
     * 获取用户的基本资料，包括账户的余额，本月的收入，本月的支出，以及银行卡的张数等等信息
     */
    Runnable getAcctInfo = new Runnable() {
        
        @Override
        public void run() {
            // msg.what starts at 0 and each later check may overwrite it, so the last matching
            // condition wins. For example, a balance TIMEOUT followed by a card query that returns
            // 0 ends as BANKCARDLISTSIZE_FOR_ZERO.
            Message msg = new Message();
            
            //当用户的基本资料信息为null的时候，表明用户的信息丢失了
            if(AppUtil.getCustName(mActivity)==null||AppUtil.getEmail(mActivity)==null){
                msg.what = USER_INFO_NULL;
                handler.sendMessage(msg);
                // A fresh Message is needed because the one just sent now belongs to the handler's
                // queue and cannot be sent again.
                msg = new Message();
            }
        // Skips every query until onCreateView has bound the views.
        if(mBalance!=null){
                //查询本月收入和本月支出的接口
                BalanceMonthQueryRequest balanceMonthQueryRequest = new BalanceMonthQueryRequest();
                // The month range runs from the first day of the current month to today, both as
                // yyyy-MM-dd; on the 17th it is the 1st to the 17th, and on the 1st both ends are
                // the same day.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
                Calendar calendar = Calendar.getInstance();
                Date theDate = calendar.getTime();

                GregorianCalendar gcLast = (GregorianCalendar) Calendar.getInstance();
                gcLast.setTime(theDate);
                gcLast.set(Calendar.DAY_OF_MONTH, 1);
                String day_first = df.format(gcLast.getTime());
                Log.e(TAG, "day_first="+day_first);
                Date currentDate = new Date(System.currentTimeMillis());
                String day_current = df.format(currentDate);
                Log.e(TAG, "day_current="+day_current);
                balanceMonthQueryRequest.setCustId(AppUtil.getCustId(mActivity));
                balanceMonthQueryRequest.setStartDate(day_first);
                balanceMonthQueryRequest.setEndDate(day_current);
                BalanceMonthQueryResponse balanceMonthQueryResponse=
                        (BalanceMonthQueryResponse) new HttpClientService(TabCFragment.this.getActivity())
                        .post(balanceMonthQueryRequest);
                
                //查询更新资金账号余额和交易账户余额,收到响应以后更新界面
                GetAcctInfoRequest request=new GetAcctInfoRequest();
                GetAcctInfoResponse response=null;
                response= (GetAcctInfoResponse) new HttpClientService(TabCFragment.this.getActivity()).post(request);
                Bundle data=new Bundle();
                
                // On SUCCESS, income and expenditure go both into the bundle and into preferences,
                // which the handler reads back later; a null response is treated as TIMEOUT.
                if(balanceMonthQueryResponse!=null){
                    Log.e(TAG, "balanceMonthQueryResponse != null");
                    Log.e(TAG, "balanceMonthQueryResponse.getReturnCode()=" + balanceMonthQueryResponse.getReturnCode() );
                    if("SUCCESS".equals(balanceMonthQueryResponse.getReturnCode())) {
                        data.putString("income", balanceMonthQueryResponse.getIncome().toString());
                        data.putString("expenditure", balanceMonthQueryResponse.getExpenditure().toString());
                        
                        AppUtil.savePreference(mContext, "DXCFG_SEVENPAY_INCOME", balanceMonthQueryResponse.getIncome().toString());
                        AppUtil.savePreference(mContext, "DXCFG_SEVENPAY_EXPENDITURE", balanceMonthQueryResponse.getExpenditure().toString());
                        Log.e("TabCFragment"+"income=", "" + balanceMonthQueryResponse.getIncome().toString());
                        Log.e("TabCFragment"+"expenditure=", "" + balanceMonthQueryResponse.getExpenditure().toString());
                    } else if("TIMEOUT".equals(balanceMonthQueryResponse.getReturnCode())) {
                        msg.what = TIMEOUT;
                    } else if(ResponseCode.LOGIN_FAIL.name().equals(balanceMonthQueryResponse.getReturnCode())){
                        msg.what = 999;
                    }
                }else{
                    msg.what = TIMEOUT;
                    Log.e(TAG, "连接服务器在其他情况下的判断");
                }
                if(response!=null){
                    
                    Log.e(TAG, "response.getReturnCode()=" + response.getReturnCode());
                    //判断返回的信息是什么
                    if("SUCCESS".equals(response.getReturnCode())){
                        
                        data.putString("amount", response.getCashAmt().toString());
                        AppUtil.savePreference(mContext, "DXCFG_SEVENPAY_TOTAL_AMT", response.getCashAmt().toString());
                        AppUtil.savePreference(mContext, "DXCFG_SEVENPAY_ACCT_ID", response.getAcctId());
                        Log.e("TabCFragment"+"response.getCashAmt().toString()=", "" + response.getCashAmt().toString());
                        
                    }else if("TIMEOUT".equals(response.getReturnCode())){
                        msg.what = TIMEOUT;
                    }else if(ResponseCode.LOGIN_FAIL.name().equals(response.getReturnCode())){
                        msg.what = 999;
                    }
                }else{
                    msg.what = TIMEOUT;
                    Log.e(TAG, "连接服务器在其他情况下的判断");
                }
                //查询绑定的银行卡，没有卡时显示0张
                if(saveBankCards(mContext) == 0){
                    msg.what = BANKCARDLISTSIZE_FOR_ZERO;
                }
                // One message carries all the results, sent after the month query, the account
                // query and the card query have all returned.
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    };
   
    
    
    
    /**
     * 初始化创建一个Handler处理工程中出现的界面逻辑
     * @param activity
     * @return
     */
    private STCHandler createHandler(Activity activity){
        // Every message, whatever its code, ends by rewriting the four text views. The preference
        // reads come after the bundle reads, so the balance, card count, income and expenditure
        // left on screen are the cached preference values.
        return new STCHandler(activity){

            @Override
            public void execute(Message msg) {
                Bundle data=msg.getData();
                // Only the null-response path of queryLimitAmt puts notResponse; for other
                // messages this is null.
                String notResponse = data.getString("notResponse");
                switch(msg.what){
                // Sets the bundle amount and "0张", but the common refresh below replaces both with
                // cached preferences, where saveBankCards has already stored a count of 0.
                case BANKCARDLISTSIZE_FOR_ZERO:
                    mBalance.setText(data.getString("amount")+"元");
                    mCardNo.setText("0张");
                    break;
                // Shows the values cached by the last successful queries.
                case TIMEOUT:
                    mBalance.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_TOTAL_AMT")+"元");
                    mCardNo.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_BANK_CARD_COUNT")+"张");
                    mCurrentMonthIncome.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_INCOME")+"元");
                    mCurrentMonthExpenditure.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_EXPENDITURE")+"元");
                    break;
                case 98:
                    Toast.makeText(TabCFragment.this.getActivity(), notResponse, Toast.LENGTH_SHORT).show();
                    break;
                // Carries the server's minimum and maximum recharge amounts from queryLimitAmt to
                // Recharge2Qifenpay.
                case 99:
                    String limitMinAmt = data.getString("limitMinAmt");
                    String limitMaxAmt = data.getString("limitMaxAmt");
                    Intent limitIntent = new Intent();
                    Bundle limitBundle = new Bundle();
                    limitBundle.putString("limitMinAmt", limitMinAmt);
                    limitBundle.putString("limitMaxAmt", limitMaxAmt);
                    limitIntent.putExtras(limitBundle);
                    limitIntent.setClass(TabCFragment.this.getActivity(), Recharge2Qifenpay.class);
                    TabCFragment.this.getActivity().startActivity(limitIntent);
                    break;
                // Posted when the limit query fails or returns a non-success code;
                // Recharge2Qifenpay then gets a fixed notice text instead of amounts.
                case 100:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("limitNotice", "单笔充值最小金额50元，本次可充值最大金额2000元，账户余额上限为5000元");
                    intent.putExtras(bundle);
                    intent.setClass(TabCFragment.this.getActivity(), Recharge2Qifenpay.class);
                    TabCFragment.this.getActivity().startActivity(intent);
                    break;
                // Replaces the mainweixin container with TabCBalanceFragment, pops the current
                // back-stack entry first, adds the new transaction to the back stack, and hides
                // the activity's bottom bar and view pager.
                case MY_BALANCE:
                    Fragment newFragment = new TabCBalanceFragment();
                    FragmentTransaction transaction = TabCFragment.this.getFragmentManager().beginTransaction();
                    transaction.replace(R.id.mainweixin, newFragment);
                    TabCFragment.this.getFragmentManager().popBackStack();
                    transaction.addToBackStack(null);
                    TabCFragment.this.getActivity().findViewById(R.id.main_bottom).setVisibility(View.GONE);
                    TabCFragment.this.getActivity().findViewById(R.id.viewPager).setVisibility(View.GONE);
                    transaction.commit();
                    break;
                case CHANGE_HEAD_ICON:
                    showDialog();
                    break;
                default:
                    break;
                }
                // A key missing from the bundle yields null, which string concatenation prints as
                // "null" before the unit.
                mBalance.setText(data.getString("amount")+"元");
                mCardNo.setText(data.getString("cardNo")+"张");
                mBalance.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_TOTAL_AMT")+"元");
                mCardNo.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_BANK_CARD_COUNT")+"张");
                mCurrentMonthIncome.setText(data.getString("income")+"元");
                mCurrentMonthExpenditure.setText(data.getString("expenditure")+"元");
                mCurrentMonthIncome.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_INCOME")+"元");
                mCurrentMonthExpenditure.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_EXPENDITURE")+"元");
            } 
            
        };
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // Fills the tab from cached values at once, before the network answers, then starts
        // getAcctInfo to refresh them; each resume starts another thread.
        mBalance.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_TOTAL_AMT")+"元");
        mCardNo.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_BANK_CARD_COUNT")+"张");
        mCurrentMonthIncome.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_INCOME")+"元");
        mCurrentMonthExpenditure.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_EXPENDITURE")+"元");
        new Thread(getAcctInfo).start();
    }
    
    /**
     * Builds a new bottom sheet on each call: the gallery and camera buttons are routed through
     * onClickListener, and the cancel button only dismisses.
     */
    private void showDialog() {
        mPhotoView = getActivity().getLayoutInflater()
                .inflate(R.layout.photo_choose_dialog, null);
        mPhotoLib = (Button) mPhotoView.findViewById(R.id.choose_photo_menu_photo_lib);
        mTakePhoto = (Button) mPhotoView.findViewById(R.id.choose_photo_menu_take_photo);
        mCancelButton = (Button) mPhotoView.findViewById(R.id.choose_photo_menu_cancel_button);

        mPhotoLib.setOnClickListener(onClickListener);
        mTakePhoto.setOnClickListener(onClickListener);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog = new Dialog(getActivity(),R.style.transparentFrameWindowStyle);
        mDialog.setContentView(mPhotoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset of the display height pushes the window toward the lower edge of the screen;
        // onWindowAttributesChanged then applies the edited attributes.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT; 
        mDialog.onWindowAttributesChanged(wl);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView");
        // Mirrors the registerReceiver in onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
    /**
     * Keeps the first card for each account number, drops later duplicates and keeps the order: A,
     * B, A gives A, B. The map serves only as a set of seen numbers, and cards with a null account
     * number collapse to one because HashMap accepts a null key.
     */
    private static List<BankCardListResponse.BankCard> getBanks(List<BankCardListResponse.BankCard> banks){
        Map<String,String> map=new HashMap<String,String>();
        List<BankCardListResponse.BankCard> rst=new ArrayList<BankCardListResponse.BankCard>();
        for(BankCardListResponse.BankCard card:banks){
            if(!map.containsKey(card.getAcctNo())){
                map.put(card.getAcctNo(), card.getAcctNo());
                rst.add(card);
            }
        }
        return rst;
    }

    /**
     * 查询绑定的银行卡（同一卡号只算一次），按BankcardExpandActivity解析的格式保存银行名称、卡号、
     * 银行编号（"[a, b]"）和张数。返回张数；查询失败时返回-1，保存的值不变。
     */
    public static int saveBankCards(Context context){
        // The response comes back directly from post, so callers run this on a worker thread, as
        // getAcctInfo does.
        BankCardListResponse response = (BankCardListResponse) new HttpClientService(context).post(new BankCardListRequest());
        if(response == null || !"SUCCESS".equals(response.getReturnCode())){
            return -1;
        }
        // A null card list counts as zero cards, so the count preference becomes "0".
        List<BankCardListResponse.BankCard> banks = response.getBankCardList() == null
                ? new ArrayList<BankCardListResponse.BankCard>() : getBanks(response.getBankCardList());
        List<String> names = new ArrayList<String>(), cards = new ArrayList<String>(), nos = new ArrayList<String>();
        for(BankCardListResponse.BankCard card : banks){
            names.add(card.getBankName());
            cards.add(card.getAcctNo());
            nos.add(card.getBankNo());
        }
        // Each list is stored in List.toString form, with the three lists in the same order so
        // index i names the same card; two cards give a count of "2" and names like "[name1,
        // name2]".
        AppUtil.savePreference(context, "DXCFG_SEVENPAY_BANK_NAME", names.toString());
        AppUtil.savePreference(context, "DXCFG_SEVENPAY_BANK_CARD", cards.toString());
        AppUtil.savePreference(context, "DXCFG_SEVENPAY_BANK_NO", nos.toString());
        AppUtil.savePreference(context, "DXCFG_SEVENPAY_BANK_CARD_COUNT", String.valueOf(banks.size()));
        return banks.size();
    }
    
    
    /**
     * Gallery and camera results both pass through cropPhoto; only the crop result changes the
     * icon, and null crop data leaves it as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //1: 相册，2: 相机，3: 剪裁结果
        switch (requestCode) {
            case 1:
                if(getActivity().RESULT_OK == resultCode)
                    cropPhoto(data.getData());
                break;
            case 2:
                if(getActivity().RESULT_OK == resultCode)
                {
                    File tempFile = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/head.jpg");
                    cropPhoto(Uri.fromFile(tempFile));
                }
                break;
            case 3:
                if (data!= null)
                {
                    // The crop activity returns the bitmap itself under "data" because cropPhoto
                    // asks for return-data.
                    head = data.getExtras().getParcelable("data");
                    if(head != null)
                    {
                        // Saves first, so the next onCreateView loads this picture, then shows a
                        // round copy now.
                        setPicToView(head);//保存在SD卡中
                        Bitmap bitmap = toRoundBitmap(head);
                        mUserHeadIcon.setImageBitmap(bitmap);
                    }
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Asks the system crop activity for a square 150 by 150 result returned inline, matching the
     * 150 pixel icon size set in onCreateView; the result arrives as request code 3.
     */
    public void cropPhoto(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }
    
    /**
     * Writes the bitmap as JPEG at quality 100 to path + "head.jpg", replacing any earlier
     * picture, and returns without writing if external storage is not mounted. mkdirs leaves an
     * existing folder unchanged, an open failure is only printed, and the stream is flushed and
     * closed in finally when it was opened.
     */
    private void setPicToView(Bitmap mBitmap) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream fbops = null;
        File file = new File(path);
        file.mkdirs();// 创建文件夹
        String fileName = path + "head.jpg";// 图片名字
        try {
            fbops = new FileOutputStream(fileName);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fbops);// 把数据写入文件
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fbops != null) {
                    fbops.flush();
                    fbops.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Takes a square from the bitmap and masks it to a circle. An opaque rounded rectangle with a
     * corner radius of half the side is a circle; the bitmap is then drawn with SRC_IN, so only
     * pixels inside it remain and the corners stay transparent.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Portrait or square input uses the top square of side width: 100 by 160 gives source 0,0
        // to 100,100, a 100 by 100 output and radius 50.
        if (width <= height) {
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
            // Landscape input uses a centred square: clip is half the extra width, so 200 by 120
            // gives clip 40, source 40,0 to 160,120, a 120 by 120 output and radius 60.
            roundPx = height / 2;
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
 
        // ARGB_8888 keeps an alpha channel, so the area outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
 
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
        final RectF rectF = new RectF(dst);
 
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // With SRC_IN the bitmap shows only where the mask has already been drawn, and the mask
        // colour itself does not appear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的Circle    
        return output;
    }
    
    
    /**
     * 查询商家的限额信息
     */
    Runnable queryLimitAmt =new Runnable() {
        
        @Override
        public void run() {
            // Posts 99 with the minimum and maximum amounts on SUCCESS, compared ignoring case,
            // and 100 otherwise; a null response also adds the notResponse text.
            Message msg = new Message();
            GetLimitAmtResponse response = null;
            GetLimitAmtRequest request = new GetLimitAmtRequest();
            Bundle bundle = new Bundle();
            response = (GetLimitAmtResponse) new HttpClientService(TabCFragment.this.getActivity()).post(request);
            
            if (response != null) {
                if (ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
                    msg.what = 99;
                    response.getLimitMinAmt().toString();
                    response.getLimitMaxAmt().toString();
                    bundle.putString("limitMinAmt", response.getLimitMinAmt().toString());
                    bundle.putString("limitMaxAmt", response.getLimitMaxAmt().toString());
                } else {
                    msg.what = 100;
                }
            } else {
                msg.what = 100;
                bundle.putString("notResponse", "后台繁忙，请稍后重试");
                Log.e("queryLimitAmt", "SERVER IS DOWN");
            }
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };
    /**
     * description: 判断网络是否无法连接，无连接时返回true
     */
    public boolean isNetworkUnavailable() {
        // Only a null active network counts as unavailable here.
        ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        // 判断当前网络是否已经连接
        if (netInfo == null) {
            return true;
        } else
            return false;

    }
    
    
    /**
     * 收到刷新完成的广播后重新查询账户信息
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast starts its own getAcctInfo thread, so it can run alongside
            // one started by onResume.
            if(intent.getAction().equals("refreshfinish")){
                Log.e(TAG,"onReceive-refreshfinish");
                new Thread(getAcctInfo).start();
            }
        }
    };
    
}
