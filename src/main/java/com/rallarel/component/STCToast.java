package com.rallarel.component;

import android.content.Context;
import android.widget.Toast;

/**
 * 自定义Toast组件
 */
public class STCToast {

    /**
     * 调用显示Toast提示框
     *
     * @param context 应用资源环境
     * @param message 提示信息
     * @param defaultMsg 提示信息为空时使用的默认信息
     */
    public static void makeText(Context context, String message, String defaultMsg) {
        // Toast must be shown from a thread with a Looper, normally the UI thread.
        Toast.makeText(context, getMessage(message, defaultMsg), Toast.LENGTH_SHORT).show();
    }


    /**
     * 调用显示Toast提示框
     *
     * @param context 应用资源环境
     * @param message 提示信息
     * @param defaultMsg 提示信息为空时使用的默认信息
     */
    public static void makeTextLong(Context context, String message, String defaultMsg) {
        Toast.makeText(context, getMessage(message, defaultMsg), Toast.LENGTH_LONG).show();
    }


    /**
     * 检查Toast文字信息，如无则取默认值。
     *
     * @param message
     * @param defaultMsg
     * @return
     */
    private static String getMessage(String message, String defaultMsg) {
        // Blank means null or whitespace only. For example, "  " falls back to defaultMsg, and if
        // that is also blank, to the fixed network-error text. A non-blank message is shown
        // untrimmed.
        String rtnMsg = message;
        if (rtnMsg == null || "".equals(rtnMsg.trim())) {
            if (defaultMsg == null || "".equals(defaultMsg.trim())) {
                rtnMsg = "您当前网络异常，请稍后再试！";
            } else {
                rtnMsg = defaultMsg;
            }
        }
        return rtnMsg;
    }

}
