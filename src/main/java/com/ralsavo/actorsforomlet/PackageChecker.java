/*
 * Checks whether a package is installed by scanning the installed-application list, and on a match
 * records its version name, which GetPackageVersionName returns until the next CheckPackage call.
 * Launch-intent lookup goes through the same package manager.
 */
package com.ralsavo.actorsforomlet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageChecker {
	private PackageManager mPm;
	private Context mContext;
	
	private String mVersionName;
	
	public PackageChecker(Context context) {
		mContext = context;
		mPm = context.getPackageManager();
		mVersionName = null;
	}
	
	/** check if valid package exists */
	public boolean CheckPackage(String packagename) {
		boolean found = false;
		mPm = mContext.getPackageManager();
		// Reset on every call so a failed lookup never reports the previous package's version.
		mVersionName = null;

		List<ApplicationInfo> packages = mPm.getInstalledApplications(0);

		for(ApplicationInfo applicationInfo : packages) {
			if(applicationInfo.packageName.equals(packagename)) {
				/** get version name as well */
				try {
					PackageInfo pInfo = mPm.getPackageInfo(packagename, 0);
					mVersionName = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Found stays true even if the version lookup throws, leaving the version name
				// null.
				found = true;
				break;
			}
		}
		return found;
	}
	
	/** get package intent to launch package application */
	public Intent GetLaunchIntentForPackage(String packagename) {
		return mPm.getLaunchIntentForPackage(packagename);
	}
	
	/** get package version name */
	public String GetPackageVersionName() {
		return mVersionName;
	}
}
