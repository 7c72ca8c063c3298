package com.ralsavo.actorsforomlet;

import android.content.Context;
import android.content.Intent;

public class BroadcastRequestHandler
{
	/**
	 * Receivers of this action tell requests apart by the "mode" extra; this method always sends
	 * MODE_REFRESH_WEBVIEW.
	 */
	public static void sendBroadcastToRefreshWebViewForShopPage( Context context )
	{
		Intent intent = new Intent(StaticReferences.NEWUIDOWNLOADCOMPLETE);
		intent.putExtra("mode", StaticReferences.MODE_REFRESH_WEBVIEW);
		context.sendBroadcast(intent);
	}
}
