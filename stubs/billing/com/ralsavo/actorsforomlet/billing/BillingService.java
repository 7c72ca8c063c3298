package com.ralsavo.actorsforomlet.billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which can't be had here. It answers unpaid; only
 * a test's own call to setPaidForTest makes it answer paid.
 */
public class BillingService
{
	private static boolean	sPaid = false;
	
	public static void setPaidForTest( boolean paid )
	{
		sPaid = paid;
	}
	
	/** asks for the purchase of an item; true when it is paid */
	public static boolean purchase( Activity activity, String itemId )
	{
		return sPaid;
	}
}
