/*
 * Opens the cashier activity for one order by putting the order id, amount and memo into an Intent
 * as string extras and starting it from the given context.
 */
package com.rallarel.modules.paymentNewYear;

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
	 * @param:Context,交易流水号,交易金额,交易摘要
	 ***********************************************************/
	public synchronized void pay(Context mContext,String orderId,String orderAmount,String orderMemo){
		
		// PayDialogActivity reads orderId and orderAmount in onCreate and throws there if the
		// amount is null or not a decimal string.
		Intent i = new Intent(mContext, PayDialogActivity.class);
		i.putExtra("orderId", orderId);
		i.putExtra("orderAmount", orderAmount);
		i.putExtra("orderMemo", orderMemo);
    	mContext.startActivity(i); 
	}

}
