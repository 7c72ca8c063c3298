/*
 * Process-wide static slot for the feed URI that RalsavoHome.onCreate stores.
 */
package com.ralsavo.actorsforomlet;

public class GlobalOmletFeedURI 
{
	private static Object		mFeedURI;
	
	public static Object getFeedURI()
	{
		return mFeedURI;
	}
	
	public static void setFeedURI( Object feedURI )
	{
		mFeedURI = feedURI;
	}
}
