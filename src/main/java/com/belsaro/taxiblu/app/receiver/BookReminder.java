/*
 * Receives a booking reminder broadcast, forwards its start address and booking date extras to the
 * BookingReminder service and starts that service.
 */
package com.belsaro.taxiblu.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belsaro.taxiblu.app.service.BookingReminder;
import com.belsaro.taxiblu.config.GlobalConstant;

public class BookReminder extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String startAddress = intent.getExtras().getString(GlobalConstant.INTENT_EXTRA_START_ADDRESS);
		String bookingDate  = intent.getExtras().getString(GlobalConstant.INTENT_EXTRA_BOOKING_DATE);
		
		// The extras are copied under the same GlobalConstant keys the broadcast used, so the
		// service can read them by those keys.
		Intent serviceIntent = new Intent(context, BookingReminder.class);
		serviceIntent.putExtra(GlobalConstant.INTENT_EXTRA_START_ADDRESS, startAddress);
		serviceIntent.putExtra(GlobalConstant.INTENT_EXTRA_BOOKING_DATE, bookingDate);
		
    	context.startService(serviceIntent);
	}
}
