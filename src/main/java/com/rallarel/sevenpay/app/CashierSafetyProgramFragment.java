/*
 * Collects a security question and its answer as the last step of a cashier registration, then
 * submits the whole registration. onCreateView reads the earlier steps' values from the fragment
 * arguments and wires the spinner, the answer field and the two click targets. The answer field
 * keeps the next-step button enabled only while it holds text. A click on that button checks for a
 * network and runs the network Runnable on a new thread, which builds and posts a RegisterRequest
 * and, on success, saves the returned ids and token as preferences. The thread reports back
 * through handler, which shows a toast or opens the next activity.
 */
package com.rallarel.sevenpay.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.rallarel.LoginActivity;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.RegisterRequest;
import com.rallarel.remote_call.bean.RegisterResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

/***************************************************************
 *
 * 类描述：收银台注册界面的安全问题设置_fragment
 *
 **************************************************************/
public class CashierSafetyProgramFragment extends Fragment implements
        View.OnClickListener, TextWatcher {
    private LinearLayout cashierRegisterReturn;
    Spinner spinner;
    /**
     * Zero-based position of the selected spinner entry; questId and questContent are both derived
     * from it in onItemSelected.
     */
    private int currentIndex;
    public final String TAG = "CashierRegisterFragment";
    private View mEncriProgramLayout;
    private String[] mArrs;
    private EditText mAnswer;
    private Button nextStepButton;
    private Context ctx;
    private String questContent;
    private String questAnswer;
    private String verCode;
    private String mobile;
    private String setPwd;
    private String setAgPwd;
    private String perName;
    private String idNum;
    private String setpayPwd;
    private String setRepayPwd;
    private Short questId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mEncriProgramLayout = inflater.inflate(
                R.layout.shouyintai_encrypted_safety_problem, container, false);
        cashierRegisterReturn = (LinearLayout) mEncriProgramLayout
                .findViewById(R.id.cashier_safety_return);
        spinner = (Spinner) mEncriProgramLayout
                .findViewById(R.id.shouyintai_choose_safety_program);
        mAnswer = (EditText) mEncriProgramLayout
                .findViewById(R.id.shouyintai_safety_program_answer);
        nextStepButton = (Button) mEncriProgramLayout
                .findViewById(R.id.shouyintai_safety_program_next_step_register);
        ctx = this.getActivity();

        // getArguments() must be non-null here, or this line throws; any key the caller left out
        // reads as null and is sent as null in the request.
        verCode = getArguments().getString("verCode");
        mobile = getArguments().getString("mobile");
        setPwd = getArguments().getString("setPwd");
        setAgPwd = getArguments().getString("setAgPwd");
        perName = getArguments().getString("perName");
        idNum = getArguments().getString("idNum");
        setpayPwd = getArguments().getString("setpayPwd");
        setRepayPwd = getArguments().getString("setRepayPwd");

        cashierRegisterReturn.setOnClickListener(this);
        mAnswer.addTextChangedListener(this);
        // Starts disabled so an empty answer cannot be submitted; onTextChanged switches it on
        // once the field has at least one character.
        nextStepButton.setEnabled(false);
        nextStepButton.setOnClickListener(this);

        // 根据适配器将值填充到spinner
        mArrs = getResources().getStringArray(R.array.safety_programs);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, mArrs);
        // 设置下拉列表的风格
        arrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        // 监听控件中选项的变化
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.i("spinner-onItemSelected-id=", "" + position);
                currentIndex = position;
                // The question number sent to the server is the spinner position itself, so the
                // third entry gives questId 2 and questContent mArrs[2]; reordering the
                // safety_programs array changes which number each question is sent as.
                questId = (short) currentIndex;
                questContent = mArrs[currentIndex];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Only shows a toast; questId and questContent keep whatever the last selection
                // set.
                Toast.makeText(getActivity(), "没有改变的处理",
                        Toast.LENGTH_LONG).show();
            }

        });

        return mEncriProgramLayout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cashier_safety_return) {
            // 返回上一界面
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.shouyintai_safety_program_next_step_register) {
            // 安全问题答案
            questAnswer = mAnswer.getText().toString().trim();
            // isNetworkUnavailable returns true when there is no active network, so this branch
            // is the offline case and the request is never started.
            if (isNetworkUnavailable()) {
                Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The post runs off the UI thread because Android does not allow network calls on
                // the main thread; each click starts a separate thread and request.
                Thread t = new Thread(network);
                t.start();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts raw characters, spaces included, while onClick trims the answer before sending.
        boolean hasAnswer = mAnswer.length() > 0;
        if (hasAnswer) {
            nextStepButton.setEnabled(true);
        } else {
            nextStepButton.setEnabled(false);
        }
    }

    public boolean isNetworkUnavailable() {
        ConnectivityManager conManager;
        conManager = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // Only a null result counts as unavailable; any returned NetworkInfo is treated as a
        // usable network without checking its connected state.
        NetworkInfo info = conManager.getActiveNetworkInfo();
        if (info == null) {
            // 当前网络不可用
            return true;
        } else {
            return false;
        }
    }

    Runnable network = new Runnable() {
        @Override
        public void run() {
            try {

                boolean result = false;
                // message and data carry the outcome back to handler under the keys noResponse,
                // result and message, which handleMessage reads.
                Message message = new Message();
                Bundle data = new Bundle();
                RegisterRequest registerRequest = new RegisterRequest();
                registerRequest.setCustName(perName);
                // Sent as a fixed value, as is the isAgree value below.
                registerRequest.setCertifyType("00");
                registerRequest.setCertifyNo(idNum);
                registerRequest.setTradePwd(setpayPwd);
                registerRequest.setReTradePwd(setRepayPwd);
                registerRequest.setVerifyCode(verCode);
                registerRequest.setPassword(setPwd);
                registerRequest.setRePassword(setAgPwd);
                registerRequest.setAccount(mobile);
                registerRequest.setIsAgree("1");
                // Unboxes questId into a new Short, so it relies on onItemSelected having run at
                // least once.
                registerRequest.setQuestNo(new Short(questId));
                registerRequest.setQuestContent(questContent);
                registerRequest.setQuestAnswer(questAnswer);

                registerRequest.setClientInfo(AppUtil.getInfo(ctx));
                registerRequest.setClientType("ANDROID");

                // The pattern yields 17 digits: four for the year, two each for month, day, hour,
                // minute and second, then three for milliseconds.
                String loginTime = (new SimpleDateFormat(
                        "yyyyMMddHHmmssSSS")).format(new Date());
                registerRequest.setLoginTime(loginTime);

                HttpClientService httpClientService = new HttpClientService(ctx);
                // post returns a general object that is cast here; a null return is taken to mean
                // the server gave no response.
                RegisterResponse registerResponse = (RegisterResponse) httpClientService
                        .post(registerRequest);
                // This branch never puts "result", so handleMessage would read false for it, but
                // it checks noResponse first and shows the busy message instead.
                if (null == registerResponse) {
                    data.putBoolean("noResponse", true);
                    data.putString("message", "后台繁忙，稍后重试哦");
                } else {
                    // The return code is compared case-insensitively; only on a match are the
                    // customer id, token and login id saved and result set to true.
                    if ("SUCCESS".equalsIgnoreCase(registerResponse
                            .getReturnCode())) {
                        AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_CUST_ID",
                                registerResponse.getCustId());
                        AppUtil.savePreference(ctx,
                                "DXCFG_SEVENPAY_LOGIN_TOKEN",
                                registerResponse.getNewToken());
                        AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_LOGIN_ID",
                                registerResponse.getLoginId());
                        result = true;
                    }
                    // On any non-success code, result stays false and the server's own return
                    // message is passed on for the failure toast.
                    data.putBoolean("result", result);
                    data.putString("message", registerResponse.getReturnMessage());
                }
                message.setData(data);
                handler.sendMessage(message);
            } catch (Exception e) {
                // An exception is only printed and no Message is sent, so handleMessage does not
                // run and the screen gives no feedback for that attempt.
                e.printStackTrace();
            }

        }
    };

    // 接收程序返回数据的handler对象
    Handler handler = new Handler() {
        // Runs on the looper of the thread that created the fragment, so the toasts and activity
        // starts happen there rather than on the network thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The user left the screen while the request ran: nothing is left to show it on.
            if (getActivity() == null) {
                return;
            }
            Bundle bundle = msg.getData();
            // getBoolean returns false for a missing key, which covers the noResponse bundle that
            // carries no "result".
            boolean rst = bundle.getBoolean("result");
            String message = bundle.getString("message");
            // Checked before result, so a missing response always shows the busy text and never
            // the failure prefix.
            if (bundle.getBoolean("noResponse")) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (rst) {
                    // The hosting activity's "flag" extra picks the next screen. "appRegister"
                    // goes to LoginActivity, and any other value, or none, goes to PayActivity.
                    String flagString = getActivity().getIntent()
                            .getStringExtra("flag");
                    if ("appRegister".equals(flagString)) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        // Finishing the hosting activity removes the registration screens, so
                        // pressing back from the next screen does not return here.
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PayActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    // The server's return message is shown after the failure prefix; the answer
                    // and the selection stay as they are, so the user can try again.
                    Toast.makeText(getActivity(), "注册失败：" + message,
                            Toast.LENGTH_SHORT).show();
                }
            }

        }
    };
}
