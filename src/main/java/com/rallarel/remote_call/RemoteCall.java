/*
 * Runs each HTTP post off the calling thread. call starts a new thread around the Runnable from
 * getRunnable. That Runnable posts through HttpClientService and reports back by sending a Message
 * to the given Handler, with what set to a ResponseCode ordinal and obj holding the Response.
 */
package com.rallarel.remote_call;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rallarel.remote_call.bean.base.Request;
import com.rallarel.remote_call.bean.base.Response;

public class RemoteCall {
    /**
     * The lock covers only the creation of the thread, so posts from separate calls still run at
     * the same time on their own threads.
     */
    public static synchronized void call(Request request
            , Handler handler
            , Context context ){
        new Thread(getRunnable(request, handler, context)).start();
    }

    public static Runnable getRunnable(final Request request,final Handler handler,final Context context ) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                HttpClientService httpClientService = new HttpClientService(context);
                Response response = httpClientService.post(request);
                // A failed post (null response) is sent as FAILURE, with a null obj.
                if (null == response){
                    msg.what = ResponseCode.FAILURE.ordinal();
                    Log.e(request.getClass().getName(), "SERVER IS DOWN");
                }else {
                    msg.what = ResponseCode.SUCCESS.ordinal();
                }
                msg.obj = response;
                handler.sendMessage(msg);
            }
        };

        return runnable;
    }

}
