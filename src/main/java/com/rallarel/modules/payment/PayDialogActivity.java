/*
 * Runs a payment cashier screen. It shows the order amount and balance, lets the user choose
 * between paying from the account balance or through the UnionPay plugin, and submits the order
 * with the entered password. Network calls run as Runnables on plain threads and report back
 * through mHandler, using the what codes below, with the server message in the bundle under
 * "message". A balance payment ends in paySuccess. A UnionPay order returns a tn that launches the
 * plugin, and onActivityResult then either polls the trade result on a timer or reports a cancel.
 */
package com.rallarel.modules.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.csii.powerenter.PEEditText;
import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.component.STCAlertDialog;
import com.rallarel.component.STCToast;
import com.rallarel.component.password.PEEditTextHelper;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.GetAcctInfoRequest;
import com.rallarel.remote_call.bean.GetAcctInfoResponse;
import com.rallarel.remote_call.bean.PaymentYintongRequest;
import com.rallarel.remote_call.bean.PaymentYintongResponse;
import com.rallarel.remote_call.bean.TradeResultQueryRequest;
import com.rallarel.remote_call.bean.TradeResultQueryResponse;
import com.rallarel.remote_call.bean.UnionPayResultRequest;
import com.rallarel.remote_call.bean.UnionPayResultResponse;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Title: PayDialogActivity <p>
 * Description: 支付对话框 <p>
 *
 */
public class PayDialogActivity extends Activity {
    
    private final String TAG = "PayTask";           // 日志标签
    /**
     * Set once in onCreate from balance >= order amount. openChoose reads it to decide whether the
     * balance row may be picked at all.
     */
    private boolean sevenpay = false;               // 余额足够
    private String orderId;                         // 订单编号
    private String orderAmount;                     // 订单金额
    private PEEditText paymentPassword;             // 支付密码
    /**
     * Written by sendOrder on a worker thread when a UnionPay order succeeds, then read by
     * queryUPRst and sendUPRst, so those must only run after a successful order.
     */
    private String tn;                              // 银联交易号
    private String inOrderId;                       // 渠道流水号  这两个参数请求银联插件查询充值结果
    private String payResultStatus = PaymentConstants.PAY_RESULT_CACL; // 交易结果状态码
    private String payResultMemo = null;            // 交易结果信息
    private String payResult = null;
    private Context mContext = null;
    /**
     * The what codes come in success/failure pairs, one pair per background request. mHandler
     * switches on them, so each code must stay unique.
     */
    private final int PAY_SUCC = 100;               // 密码支付
    private final int PAY_FAIL = 101;
    private final int UNION_ORDER_SUCC = 200;       // 银联创建订单
    private final int UNION_ORDER_FAIL = 201;
    private final int UNION_QUERY_RST_SUCC = 300;   // 银联查询充值结果
    private final int UNION_QUERY_RST_FAIL = 301;
    private final int QUERY_ACCT_SUCC = 400;        // 查询账户信息
    private final int QUERY_ACCT_FAIL = 401;
    private ProgressDialog mLoadingDialog = null ;
    private TextView amtText = null ;               // 支付总金额文本框
    private TextView balText = null ;               // 支付方式文本框
    private View cashierDeskLayout;                 // 收银台样式
    private View sevenpayLayout;                    // 七分钱支付方式
    private View unionpayLayout;                    // 银联支付方式
    private Dialog mDialogDealSuccess = null;       // 交易成功提示框
    private Dialog mDialogChoosePayType = null;     // 付款方式选择框
    /**
     * Counts poll ticks. The timer thread increments it before each query thread starts, and
     * onActivityResult resets it to 0 when polling begins. mHandler compares it with 2 to stop
     * waiting on a pending result.
     */
    private int queryUPPAYRSTTime = 0;              // 查询交易结果次数
    
    /**
     * 获取余额
     * @return
     */
    private BigDecimal getBalance() {
        // Reads the value that the QUERY_ACCT_SUCC branch saves. Null or empty gives zero; any
        // other non-numeric text makes the BigDecimal constructor throw NumberFormatException.
        String amountStr = AppUtil.getPreference(mContext,"DXCFG_SEVENPAY_TOTAL_AMT");
        return amountStr != null && !"".equals(amountStr) ? new BigDecimal(amountStr) : BigDecimal.ZERO ;
    }
    
    /**
     * 判断余额是否可用
     * @param balance
     * @param orderAmount
     * @return
     */
    private boolean useBalance(BigDecimal balance, BigDecimal orderAmount) {
        // compareTo ignores scale. A balance of 50.00 against an order of 50 gives 0, so true;
        // 49.99 against 50 gives -1, so false.
        return balance.compareTo(orderAmount) >= 0 ;
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashier_desk_new) ;
        setFinishOnTouchOutside(false);
        mContext = this;
        App.mContext = this ;
        orderId = getIntent().getStringExtra("orderId") ;
        // Must be a plain decimal string, because it is parsed with new BigDecimal below. A
        // missing extra makes that constructor throw.
        orderAmount = getIntent().getStringExtra("orderAmount");
        String orderTitle = getIntent().getStringExtra("orderTitle");
        TextView titleTextView=(TextView)findViewById(R.id.cashier_desk_goods_desc);
        titleTextView.setText(orderTitle); 
        paymentPassword = (PEEditText) findViewById(R.id.paymentPassword);
        PEEditTextHelper.initPEEditText(paymentPassword,"paymentPassword1");
        amtText = (TextView) findViewById(R.id.cashier_desk_pay_amount); // 支付总金额
        balText = (TextView) findViewById(R.id.cashier_desk_pay_way_text);
        amtText.setText("\uffe5" + orderAmount);
        cashierDeskLayout = findViewById(R.id.cashier_desk_layout);
        sevenpayLayout = findViewById(R.id.cashier_desk_sevenpay_layout);
        sevenpayLayout.setOnClickListener(myClickListener);
        unionpayLayout = findViewById(R.id.cashier_desk_unionpay_layout);
        unionpayLayout.setOnClickListener(myClickListener);
        BigDecimal balance = getBalance();
        balText.setText("七分钱账户可用余额:" + balance + "元"); // 支付方式文本款
        // With a balance of 30 and an order of 25.5, compareTo gives 1, so sevenpay is true and
        // only the balance row is shown.
        sevenpay = useBalance(balance, new BigDecimal(orderAmount));
        sevenpayLayout.setVisibility(View.VISIBLE);
        // Exactly one of the two payment rows ends up visible. sendOrder reads the balance row's
        // visibility to pick the pay type, so this toggle is the actual payment selection.
        sevenpayLayout.setVisibility(sevenpay  ? View.VISIBLE : View.GONE) ;
        unionpayLayout.setVisibility(sevenpay ? View.GONE : View.VISIBLE) ;
        Button buttonConfirmPay = (Button) findViewById(R.id.cashier_desk_button_confirm_to_pay);
        buttonConfirmPay.setOnClickListener(myClickListener);
        ImageView back = (ImageView) findViewById(R.id.cashier_desk_back);
        back.setOnClickListener(myClickListener);
    }
    
    /**
     * Title: MyClickListener
     * <p>Description: 收银台及支付方式选择框的点击处理
     * <p>
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            
            // One listener instance serves the cashier screen and the pay-type dialog, and it
            // dispatches on view id.
            switch (view.getId()) {
            // 收银台返回键
            case R.id.cashier_desk_back:
                // A new confirmation dialog is built on every back press, and both of its buttons
                // close it.
                final Dialog mDialogIfAbindonPay = new Dialog(mContext,R.style.dialog);
                View layoutIfAbindonPay = ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.if_abandon_paying, null);
                mDialogIfAbindonPay.setContentView(layoutIfAbindonPay);
                mDialogIfAbindonPay.setCanceledOnTouchOutside(false);
                mDialogIfAbindonPay.show();
                TextView AbindonPay = (TextView) layoutIfAbindonPay.findViewById(R.id.comfirm_abindon_pay);
                    AbindonPay.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Log.i("dialogIfAbindonPay", "AbindonPay");
                        paymentPassword.clear();
                        // The password widget is cleared and torn down before finish, so the
                        // entered value is dropped before the activity goes away.
                        paymentPassword.onDestroy();
                        mDialogIfAbindonPay.cancel();
                        ((Activity)mContext).finish();
                    }
                });
                    TextView CencelDialog = (TextView) layoutIfAbindonPay.findViewById(R.id.cancel_dialog);
                    CencelDialog.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Log.i("dialogIfAbindonPay", "CencelDialog");
                        mDialogIfAbindonPay.cancel();
                    }
                });
                break;
            // 七分钱支付方式
            case R.id.cashier_desk_sevenpay_layout:
                openChoose(PaymentConstants.PAYMENT_TYPE_SEVENPAY) ;
                break;
            // 银联支付方式
            case R.id.cashier_desk_unionpay_layout:
                openChoose(PaymentConstants.PAYMENT_TYPE_UNIONPAY) ;
                break;
            // 确认支付
            case R.id.cashier_desk_button_confirm_to_pay:
                // A nonzero result means the password is not acceptable. Returning here skips both
                // the loading dialog and the request.
                if (0 != paymentPassword.validity_check()) {
                    new STCAlertDialog(mContext,"请输入六位支付密码！",null) ;
                    return;
                }
                // The loading dialog stays up until mHandler dismisses it on the PAY or
                // UNION_ORDER outcome that sendOrder posts.
                mLoadingDialog = ProgressDialog.show(mContext, "", "交易处理中,请稍候...",true);
                new Thread(sendOrder).start();
                break;
            // 选择支付方式取消（返回）
            case R.id.cashier_desk_choose_pay_type_back:
                // These ids exist only in the dialog built by openChoose, so mDialogChoosePayType
                // has been assigned whenever these cases run.
                mDialogChoosePayType.cancel();
                break;
            // 选择七分钱支付方式
            case R.id.cashier_desk_choose_sevenpay_layout:
                mDialogChoosePayType.cancel();
                payByQifenqian(true) ;
            break;
            // 选择银联支付方式
            case R.id.cashier_desk_choose_unionpay_layout:
                mDialogChoosePayType.cancel();
                payByQifenqian(false) ;
                break;
            }
        }
    }
    
    /**
     * Field initializers run before onCreate, so this listener is already non-null when onCreate
     * attaches it.
     */
    private MyClickListener myClickListener = new MyClickListener();
    
    /**
     * The parameter shadows the field. Only row visibility changes, not the sevenpay field, and
     * that visibility is what sendOrder later uses as the pay type.
     */
    private void payByQifenqian(boolean sevenpay) {
        sevenpayLayout.setVisibility(sevenpay  ? View.VISIBLE : View.GONE) ;
        unionpayLayout.setVisibility(sevenpay  ? View.GONE : View.VISIBLE) ;
    }
    
    /**
     * 创建订单
     */
    Runnable sendOrder = new Runnable() {
        public void run() {
            PaymentYintongRequest request = new PaymentYintongRequest() ;
            request.setMerchantOrderId(orderId);
            Date date = new Date();
            Long msec = date.getTime();
            String timeStamp = Long.toString(msec);
            // The current epoch milliseconds, as a decimal string, are passed to getValue along
            // with the password read.
            request.setTradePwd(paymentPassword.getValue(timeStamp));
            request.setVerifyCode("") ;
            // "02" is sent when the balance row is hidden, meaning the UnionPay row is showing;
            // otherwise "01". The same code picks the handler branch below.
            if(sevenpayLayout.getVisibility() == View.GONE) {
                request.setPayType("02");
            } else {
                request.setPayType("01");
            }
            // This is a blocking call, which is why the Runnable runs off the main thread; the
            // result crosses back only through mHandler.
            PaymentYintongResponse response = (PaymentYintongResponse)new HttpClientService(mContext).post(request) ;
            Bundle data = new Bundle() ; 
            data.putString("message",response.getReturnMessage()) ;
            Message message = new Message() ;
            message.setData(data) ;
            // The return code is compared case-insensitively with the enum constant's name.
            if(ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
                if("02".equals(request.getPayType())) {
                    message.what = UNION_ORDER_SUCC;
                    message.obj = response.getTn();
                    // tn and inOrderId are kept in fields for the later result query and cancel
                    // notice. The tn also travels in message.obj for the plugin launch.
                    tn = response.getTn() ;
                    inOrderId = response.getInOrderId() ;
                    mHandler.sendMessage(message);
                } else {
                    message.what = PAY_SUCC ;
                    mHandler.sendMessage(message);
                }
            } else if ("02".equals(request.getPayType())){
                message.what = UNION_ORDER_FAIL ;
                mHandler.sendMessage(message);
            } else {
                message.what = PAY_FAIL ;
                mHandler.sendMessage(message);
            }
        }
    };
    
    Runnable queryUPRst = new Runnable() {
        public void run() {
            TradeResultQueryRequest request = new TradeResultQueryRequest();
            request.setCustId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_CUST_ID"));
            request.setBusiType("3");
            request.setTransId(inOrderId);
            TradeResultQueryResponse response = (TradeResultQueryResponse)new HttpClientService(mContext).post(request) ;
            Bundle data = new Bundle() ; 
            data.putString("message",response.getReturnMessage()) ;
            Message message = new Message() ;
            message.setData(data) ;
            if(ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
                message.what = UNION_QUERY_RST_SUCC ;
                // The raw transResult string is passed on; mHandler decides success, failure or
                // pending from it.
                message.obj = response.getTransResult();
            } else{
                message.what = UNION_QUERY_RST_FAIL ;
            }
            mHandler.sendMessage(message);
        }
    };
    
    Runnable getAccountInfo = new Runnable() {
        public void run() {
            GetAcctInfoRequest request = new GetAcctInfoRequest();
            request.setCustId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_CUST_ID"));
            GetAcctInfoResponse response = (GetAcctInfoResponse)new HttpClientService(mContext).post(request) ;
            Bundle data = new Bundle() ; 
            data.putString("message",response.getReturnMessage()) ;
            Message message = new Message() ;
            message.setData(data) ;
            if(ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
                message.what = QUERY_ACCT_SUCC ;
                // The whole response goes in obj so that the handler can read the total amount.
                message.obj = response;
                mHandler.sendMessage(message);
            } else{
                message.what = QUERY_ACCT_FAIL ;
                mHandler.sendMessage(message);
            }
            
        }
    };
    
    Runnable sendUPRst = new Runnable() {
        public void run() {
            UnionPayResultRequest request = new UnionPayResultRequest();
            request.setCustId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_CUST_ID"));
            request.setTn(tn);
            request.setInOrderId(inOrderId);
            // This runs only from the cancel branch of onActivityResult, hence the fixed result.
            // The reply is only logged and nothing is posted to mHandler.
            request.setPayResult("cancel");
            request.setBusiType("2");
            UnionPayResultResponse response = (UnionPayResultResponse)new HttpClientService(mContext).post(request) ;
            Log.i(TAG,"通知后台银联插件返回结果："+response.getReturnCode());
        }
    };
    
    // 处理后台请求结果
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {        //创建Handler
        // The Handler is created during field initialization on the main thread, so it is bound to
        // that looper. Every branch here may touch views.
        public void handleMessage(Message msg) {
            String message = msg.getData().getString("message");
            switch(msg.what) {
                case PAY_SUCC:
                    if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    paySuccess() ;
                    break ;
                case PAY_FAIL:
                    if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    STCToast.makeText(mContext, message, "支付失败");
                    break ;
                case UNION_ORDER_SUCC:
                    if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    // A null or empty tn shows an error dialog and does not launch the plugin,
                    // even though the order call returned success.
                    if(msg.obj == null || ((String) msg.obj).length() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("错误提示") ;
                        builder.setMessage("网络连接失败,请重试!") ;
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss() ;
                            }
                        });
                        builder.create().show();
                    } else {
                        String tn = (String)msg.obj;
                        // The plugin's outcome comes back through onActivityResult as the
                        // pay_result extra.
                        UPPayAssistEx.startPayByJAR((Activity)mContext,PayActivity.class,null,null, tn, "00");
                        
                    }
                    break ;
                case UNION_ORDER_FAIL:
                    if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    STCToast.makeText(mContext, message, "创建银联订单失败");
                    break ;
                case UNION_QUERY_RST_SUCC:
                    String transRst = (String)msg.obj;
                    // "1" stops polling and shows success, and "2" stops polling and records
                    // failure. "3" keeps the loading dialog up and polling going until the tick
                    // count reaches 2. Any other value changes nothing, and the timer keeps going.
                    if (transRst.equals("1")) {
                        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        queryUPPayRsttimer.cancel();
                        paySuccess();
                    } else if (transRst.equals("2")) {
                        STCToast.makeText(mContext, "支付失败", null);
                        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        queryUPPayRsttimer.cancel();
                        payResultStatus = PaymentConstants.PAY_RESULT_FAIL;
                        payResultMemo = message;
                    } else if (transRst.equals("3")) {
                        // Ticks fire at 3 s and 13 s. A "3" reply to the first tick sees a count
                        // of 1 and keeps waiting, while a "3" reply to the second sees 2, cancels
                        // the timer and closes the cashier.
                        if(queryUPPAYRSTTime>=2){
                            STCToast.makeText(mContext, "交易处理中", null);
                            if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            queryUPPayRsttimer.cancel();
                            if(mDialogChoosePayType != null){
                                paymentPassword.clear();
                                mDialogChoosePayType.cancel();
                            }
                            ((Activity)mContext).finish();
                        }
                        payResultStatus = PaymentConstants.PAY_RESULT_UNKN;              
                        payResultMemo = message;
                    }
                    
                    break;
                case UNION_QUERY_RST_FAIL:
                    if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    // The timer is not cancelled here, so a later tick can still query again and
                    // report a result.
                    STCToast.makeText(mContext, "查询充值结果失败", null);
                    break;
                case QUERY_ACCT_SUCC:
                    //查询账户信息成功
                    GetAcctInfoResponse acctResponse = (GetAcctInfoResponse)msg.obj;
                    // Saves the balance that getBalance reads when the next cashier opens.
                    AppUtil.savePreference(mContext, "DXCFG_SEVENPAY_TOTAL_AMT",acctResponse.getTotalAmt().toString());
                    break;
                case QUERY_ACCT_FAIL:
                    break;
                default:
                    break ;
            }
        }
    };
    
    
    /**
     * Builds a fresh pay-type dialog on every call and overwrites mDialogChoosePayType. The type
     * argument only decides which row's arrow is shown as selected.
     */
    public void openChoose(String type)
    {
        mDialogChoosePayType = new Dialog(mContext,R.style.dialog);
        View layout = ((Activity) mContext).getLayoutInflater().inflate(R.layout.cashier_desk_choose_pay_type_new,null);
        mDialogChoosePayType.setContentView(layout);
        mDialogChoosePayType.setCanceledOnTouchOutside(false);
        mDialogChoosePayType.show();
        View sevenPay = layout.findViewById(R.id.cashier_desk_choose_sevenpay_layout);
        View unionPay = layout.findViewById(R.id.cashier_desk_choose_unionpay_layout);
        View backButton = layout.findViewById(R.id.cashier_desk_choose_pay_type_back);
        ImageView sevenPayImageView = (ImageView)layout.findViewById(R.id.pay_choose_way_arrow);
        ImageView unionImageView = (ImageView)layout.findViewById(R.id.pay_choose_pay_type_union_arrow);
        TextView sevenPayText = (TextView)layout.findViewById(R.id.cashier_desk_choose_pay_sevenpay_text);
        // Copies the balance text already shown on the cashier screen.
        sevenPayText.setText(balText.getText());
        if (type.equals(PaymentConstants.PAYMENT_TYPE_SEVENPAY))
        {
            unionImageView.setImageDrawable(null);
            sevenPayImageView.setImageResource(R.drawable.cashier_desk_selected);
        }
        else
        {
            sevenPayImageView.setImageDrawable(null);
            unionImageView.setImageResource(R.drawable.cashier_desk_selected);
        }
        // With too little balance the balance row gets no click listener and is greyed out, and
        // the UnionPay arrow is marked whatever type was passed.
        if(!sevenpay)
        {
            sevenPay.setClickable(false);
            sevenPayText.setTextColor(Color.GRAY);
            sevenPayText.setText(balText.getText()+"（余额不足）");
            sevenPayImageView.setImageDrawable(null);
            unionImageView.setImageResource(R.drawable.cashier_desk_selected);
        }
        else
        {
            sevenPay.setOnClickListener(myClickListener);
        }
        unionPay.setOnClickListener(myClickListener);
        backButton.setOnClickListener(myClickListener);
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent is ignored. Otherwise its extras are expected to hold pay_result.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if( str.equalsIgnoreCase("success") ) {
                mLoadingDialog = ProgressDialog.show(mContext, "", "查询交易结果", true);
                queryUPPAYRSTTime = 0;
                // A new Timer is made each time because a Timer that has been cancelled cannot
                // schedule again.
                queryUPPayRsttimer = new Timer();
                // 一个TimerTask只能调度一次，每次查询使用新的任务
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        queryUPPAYRSTTime++;
                        new Thread(queryUPRst).start();
                    }
                };
                // The first query runs after 3 seconds and then one every 10 seconds until a
                // handler branch or onDestroy cancels the timer.
                queryUPPayRsttimer.schedule(timerTask, 3000, 10000);
            }
            else if(str.equalsIgnoreCase("fail")) {
                STCToast.makeText(mContext, "支付失败", null);
            }
            else if(str.equalsIgnoreCase("cancel")) {
                STCToast.makeText(mContext, "支付取消", null);
                // Tells the backend about the cancel, using the tn and inOrderId saved by
                // sendOrder.
                new Thread(sendUPRst).start();
            }
        }
    }
    
    
    //添加的timerTask任务,timer定时查询订单的充值结果
    Timer queryUPPayRsttimer = new Timer();
    
    /**
     * onActivityResult replaces this task with a fresh one each time polling starts.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
          public void run() {
            queryUPPAYRSTTime++;
            new Thread(queryUPRst).start();
          }
    };
    
    /**
     * 支付成功
     */
    private void paySuccess() {
        // The status is recorded before the dialog is shown, so it holds even if the user never
        // taps the button.
        payResultStatus = PaymentConstants.PAY_RESULT_SUCC;
        mDialogDealSuccess = new Dialog(mContext, R.style.dialog);
        View layoutDealSuccess = ((Activity) mContext).getLayoutInflater().inflate(R.layout.deal_success, null);
        mDialogDealSuccess.setContentView(layoutDealSuccess);
        mDialogDealSuccess.setCanceledOnTouchOutside(false);
        mDialogDealSuccess.show();
        Button buttonDealSuccess = (Button) layoutDealSuccess.findViewById(R.id.button_deal_success);
        buttonDealSuccess.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mDialogDealSuccess.cancel();
                // The password is cleared only when the pay-type dialog was ever opened; the
                // activity finishes either way.
                if (mDialogChoosePayType != null) {
                    paymentPassword.clear();
                    mDialogChoosePayType.cancel();
                }
            ((Activity) mContext).finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The balance refresh starts as the cashier closes, so the next cashier sees the balance
        // after this payment. Result polling ends with the cashier.
        queryUPPayRsttimer.cancel();
        new Thread(getAccountInfo).start();
        super.onDestroy();
    }
    
}
