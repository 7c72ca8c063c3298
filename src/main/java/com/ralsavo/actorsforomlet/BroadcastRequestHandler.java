package com.ralsavo.actorsforomlet;

import android.content.Context;
import android.content.Intent;

public class BroadcastRequestHandler
{
	/**
	 * Receivers of this action tell requests apart by the "mode" extra; this method always sends
	 * 3.
	 */
	public static void sendBroadcastToRefreshWebViewForShopPage( Context context )
	{
		Intent intent = new Intent("com.ralsavo.actorsforomlet.ICONDOWNLOADCOMPLETE");
		intent.putExtra("mode", 3);
		context.sendBroadcast(intent);
	}
}
