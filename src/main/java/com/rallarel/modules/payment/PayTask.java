/*
 * Starts the payment activity for one order by putting the order id, amount, memo and title into
 * an Intent as string extras and starting it from the given context.
 */
package com.rallarel.modules.payment;

import android.content.Context;
import android.content.Intent;

/*********************************************************************
 * Description: 支付
 * 
 * 接口类-支付入口
 ******************************************************************************/
public class PayTask {
	
	
	
	/************************************************************
	 * Method Description: 七分钱支付
	 * @param:Context,交易流水号,交易金额,交易摘要,交易标题
	 ***********************************************************/
	public synchronized void pay(Context mContext,String orderId,String orderAmount,String orderMemo,String orderTitle){
		
		// The extra keys are plain literals, so the activity must read each value with the same
		// string, or it gets null.
		Intent i = new Intent(mContext, PayDialogActivity.class);
		i.putExtra("orderId", orderId);
		i.putExtra("orderAmount", orderAmount);
		i.putExtra("orderMemo", orderMemo);
		i.putExtra("orderTitle", orderTitle);
    	mContext.startActivity(i); 
	}

}
