package com.ralsavo.actorsforomlet;

public final class BuildConfig
{
	public static final boolean DEBUG = false;
}
