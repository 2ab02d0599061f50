/*
 * Shows a random 18-digit pay code as grouped text, a one-dimensional barcode and a QR image, and
 * replaces it on a schedule or on demand. A daemon Timer posts message 1 to the handler five
 * seconds after start and then every minute, and each message 1 renders a new code. Tapping the
 * refresh area renders a code at once, disables the area and posts message 3, which stops that
 * timer and starts mTimer2. Its message 2 re-enables the area, stops mTimer2 and starts a fresh
 * periodic timer. Timer threads never touch views themselves; all view work runs in handleMessage.
 */
package com.rallarel.qr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.rallarel.R;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class PayCodeActivity
 * description 生成支付码的页面
 */
public class PayCodeActivity extends Activity
{
    public String TAG = PayCodeActivity.class.getSimpleName();
    
    private View mRefreshLayout;
    
    private TextView  mRefreshText;
    
    private ImageView mRefreshIcon;
    
    /**
     * Barcode size in pixels, set once in onCreate and reused by every later render from the click
     * listener and the handler.
     */
    private int oneDWidth;
    
    private int oneDHeight;
    
    private int qrwidth;
    
    private int qrheight;
    
    /**
     * Milliseconds between automatic regenerations: 60 * 1000 = 60000, one minute.
     */
    private final int INTERVAL_TIME = 60 * 1000;
    
    /**
     * Periodic timer that posts message 1. Message 3 and onDestroy cancel it. Message 2 replaces
     * it with a new instance, because a cancelled Timer cannot take new tasks.
     */
    private Timer mTimer;
    
    /**
     * Cooldown timer started by message 3; it stays null until the first manual refresh, which is
     * why onDestroy checks it.
     */
    private Timer mTimer2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paying_code);
        // The same string feeds the text and both images, so all three show one code.
        String mPayCode = randomPayCodeString();
        View back = findViewById(R.id.back);
        back.setOnClickListener(onClickListener);
        ImageView mOneDCodeImage = (ImageView) findViewById(R.id.pay_one_d_image);
        TextView paycode = (TextView) findViewById(R.id.pay_code_text);
        paycode.setText(formatPayCode(mPayCode));
        ImageView mQrCodeImage = (ImageView) findViewById(R.id.pay_qr_image);
        
        Display display = getWindowManager().getDefaultDisplay();
        // Example: a 1080-pixel-wide display gives oneDWidth 972 and oneDHeight 972 * 242 / 1000 =
        // 235 by integer division, and a 972 x 972 QR image.
        oneDWidth = (int) (display.getWidth() * 0.9);
        oneDHeight = oneDWidth * 242 / 1000;
        qrwidth = (int) (display.getWidth() * 0.9);
        qrheight = qrwidth;
        
        Bitmap oneDCodeBitmap;
        Bitmap qrCodeBitmap;
        // Both images are set only after both bitmaps are built, so a WriterException leaves the
        // previous images (none on first render) while the text already shows the new code.
        try
        {
            oneDCodeBitmap = EncodingHandler.createOneDCode(mPayCode, oneDWidth, oneDHeight);
            qrCodeBitmap = EncodingHandler.createQRCode(mPayCode, qrwidth, qrheight);
            mOneDCodeImage.setImageBitmap(oneDCodeBitmap);
            mQrCodeImage.setImageBitmap(qrCodeBitmap);
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshText = (TextView) findViewById(R.id.refresh_text);
        mRefreshIcon = (ImageView) findViewById(R.id.refresh_image);
        mRefreshLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                String newpaycode = randomPayCodeString();
                ImageView mOneDCodeImage = (ImageView) findViewById(R.id.pay_one_d_image);
                ImageView mQrCodeImage = (ImageView) findViewById(R.id.pay_qr_image);
                TextView paycode = (TextView) findViewById(R.id.pay_code_text);
                paycode.setText(formatPayCode(newpaycode));
                Bitmap oneDCodeBitmap;
                Bitmap qrCodeBitmap;
                try
                {
                    oneDCodeBitmap = EncodingHandler.createOneDCode(newpaycode, oneDWidth, oneDHeight);
                    qrCodeBitmap = EncodingHandler.createQRCode(newpaycode, qrwidth, qrheight);
                    mOneDCodeImage.setImageBitmap(oneDCodeBitmap);
                    mQrCodeImage.setImageBitmap(qrCodeBitmap);
                }
                catch (WriterException e)
                {
                    e.printStackTrace();
                }
                mRefreshText.setText(getResources().getString(
                        R.string.payment_code_layout_refresh_tip_text_success));
                mRefreshText.setTextColor(getResources().getColor(R.color.gray));
                mRefreshIcon.setImageResource(R.drawable.chenggong);
                // Disabling the area keeps further taps from posting more message 3s and starting
                // extra timers until message 2 re-enables it.
                mRefreshLayout.setEnabled(false);
                mRefreshLayout.setClickable(false);
                
                // Posts message 3 to start the three-second cooldown.
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        });
        
        // The true argument makes the timer thread a daemon; the first tick comes after 5000 ms,
        // then one every INTERVAL_TIME.
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask()
        {
            
            @Override
            public void run()
            {
                // run executes on the timer's own thread, so it only posts message 1 and leaves
                // view changes to handleMessage.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                
            }
        }, 5000, INTERVAL_TIME);
    }
    
    /**
     * Created while the activity object is constructed, so it binds to that thread's Looper and
     * handleMessage runs there.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            
            switch (msg.what)
            {
            // Same rendering as the manual refresh, but the refresh area and timers are left
            // unchanged.
            case 1:
                String newpaycode = randomPayCodeString();
                ImageView mOneDCodeImage = (ImageView) findViewById(R.id.pay_one_d_image);
                ImageView mQrCodeImage = (ImageView) findViewById(R.id.pay_qr_image);
                TextView paycode = (TextView) findViewById(R.id.pay_code_text);
                paycode.setText(formatPayCode(newpaycode));
                Bitmap oneDCodeBitmap;
                Bitmap qrCodeBitmap;
                try
                {
                    oneDCodeBitmap = EncodingHandler.createOneDCode(newpaycode, oneDWidth, oneDHeight);
                    qrCodeBitmap = EncodingHandler.createQRCode(newpaycode, qrwidth, qrheight);
                    mOneDCodeImage.setImageBitmap(oneDCodeBitmap);
                    mQrCodeImage.setImageBitmap(qrCodeBitmap);
                }
                catch (WriterException e)
                {
                    e.printStackTrace();
                }
                break;
            case 2:
                mRefreshText.setText(getResources().getString(
                        R.string.payment_code_layout_refresh_tip_text_normal));
                mRefreshText.setTextColor(getResources().getColor(R.color.black));
                mRefreshIcon.setImageResource(R.drawable.shuaxin);
                mRefreshLayout.setEnabled(true);
                mRefreshLayout.setClickable(true);
                // Stops the cooldown timer, which would otherwise keep posting message 2 every
                // 3000 ms.
                mTimer2.cancel();
                mTimer = new Timer(true);
                mTimer.schedule(new TimerTask()
                {
                    
                    @Override
                    public void run()
                    {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        
                    }
                }, 5000, INTERVAL_TIME);
                break;
            case 3:
                // Stops automatic regeneration during the cooldown; with the 3000 ms delay plus
                // the 5000 ms restart delay in case 2, the next automatic code comes at least
                // eight seconds after the tap.
                mTimer.cancel();
                mTimer2 = new Timer(true);
                mTimer2.schedule(new TimerTask()
                {
                    
                    @Override
                    public void run()
                    {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        
                    }
                }, 3000, 3000);
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * 
     * randomPayCodeString
     * description 生成18位随机支付码
     */
    private String randomPayCodeString()
    {
        // Each pass appends one digit from nextInt(10), so the result is always 18 characters of 0
        // to 9 and may start with 0.
        SecureRandom random = new SecureRandom();
        String result = "";
        for (int i = 0; i < 18; i++)
        {
            result += random.nextInt(10);
        }
        return result;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mTimer.cancel();
        if (mTimer2 != null)
        {
            mTimer2.cancel();
        }
    }
    
    /**
     * Only the back view is registered with this listener, and its tap is handled like the system
     * back key.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        public void onClick(View arg0)
        {
            switch (arg0.getId())
            {
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Splits into groups of 4, 4, 4 and the rest; 123456789012345678 becomes 1234 5678 9012
     * 345678. Input shorter than 12 characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String formatPayCode(String payCode)
    {
        String result = payCode.substring(0, 4) + " " + payCode.substring(4, 8) + " "
                + payCode.substring(8, 12) + " " + payCode.substring(12);
        return result;
    }
}
