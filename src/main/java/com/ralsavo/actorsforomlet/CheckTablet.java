/*
 * Reports a device as a tablet when its screen size class is large or xlarge.
 */
package com.ralsavo.actorsforomlet;

import android.content.Context;
import android.content.res.Configuration;

public class CheckTablet
{
    public static boolean isTablet(Context context) 
    {
    	// The mask isolates the size bits of screenLayout, so small, normal and undefined sizes
    	// make both flags false.
    	boolean isXLargeTablet 	= (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    	boolean isLargeTablet	= (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

        
        return (isXLargeTablet || isLargeTablet );        
    }
}
