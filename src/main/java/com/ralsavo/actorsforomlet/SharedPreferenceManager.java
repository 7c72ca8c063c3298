/*
 * Keeps one boolean flag in the private "RalsavoActors" preferences file, read and written through
 * a ContextWrapper around the given context.
 */
package com.ralsavo.actorsforomlet;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class SharedPreferenceManager {
	Context mContext;
	ContextWrapper mCw;
	
	public SharedPreferenceManager(Context context){
        mContext = context;
        mCw = new ContextWrapper(mContext);
	}
	
	public boolean getFirstTimeFlag(){
		SharedPreferences preferences = mCw.getSharedPreferences("RalsavoActors", Context.MODE_PRIVATE);
		// Defaults to true when the key was never saved, so a fresh install counts as first time.
		return preferences.getBoolean("isFirstTime", true);
	}
	
	public void setFirstTimeFlag(boolean isFirstTime) {
	    SharedPreferences preferences = mCw.getSharedPreferences("RalsavoActors", Context.MODE_PRIVATE);
	    SharedPreferences.Editor preEdt = preferences.edit();
	    preEdt.putBoolean("isFirstTime", isFirstTime);
	    // commit() writes synchronously before returning.
	    preEdt.commit();
	}
}
