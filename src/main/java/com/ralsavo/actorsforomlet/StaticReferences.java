/*
 * Shared constants used across the app: the Omlet and app package names, a photo rescale size,
 * prefixes for in-app item IDs, file URLs for HTML pages kept in the app's assets, scale bounds,
 * an action-style string derived from the package name, and the codes and remote URLs for
 * downloadable shop content. Nothing here holds state or runs logic, and each value is a
 * compile-time constant.
 */
package com.ralsavo.actorsforomlet;

public class StaticReferences {
	public static final String PKG_NAME_OMLET = "mobisocial.omlet";
	public static final String PKG_NAME = "com.ralsavo.actorsforomlet";
	
	/**
	 * Width and height used together as the rescale target for downloaded photos.
	 */
	public static final int PHOTO_DOWNLOAD_FIX_RESCALE_W = 240;
	public static final int PHOTO_DOWNLOAD_FIX_RESCALE_H = 150;
	
	// Prefix of in-app character IDs
	public static final String PREFIX_CHARACTER = "emtn_";
	public static final String PREFIX_CHARACTER_SHOP = "shop_0_";
	public static final String PREFIX_CHARACTER_FREE = "free_0_";
	public static final String PREFIX_CHARACTER_USER = "usem_";
	public static final String PREFIX_COSTUME_FREE = "cost_0_";
	public static final String PREFIX_DECORATION_FREE = "deco_0_";
	
	// Constants of File Paths
	public static final String FILEPATH_DRAWABLE =
			"file:///android_res/drawable/";
	public static final String FILEPATH_ASSETS =
			"file:///android_asset/";
	/**
	 * These two hold bare file names with no base path, unlike the page constants below, so
	 * callers must join them to a folder themselves.
	 */
	public static final String FILENAME_UI_BUBBLE =
			"uihtml_b.html";
	public static final String FILENAME_UI_CHARACTER =
			"uihtml_c.html";
	public static final String FILEPATH_PAGE_ERROR =
			FILEPATH_ASSETS + "error.html";
	public static final String FILEPATH_PAGE_USERCHARACTER =
			FILEPATH_ASSETS + "usercharacter.html";
	public static final String FILEPATH_PAGE_USERCHARACTER_LONG =
			FILEPATH_ASSETS + "usercharacterlong.html";
	public static final String FILEPATH_PAGE_USERBUBBLE =
			FILEPATH_ASSETS + "userbubble.html";
	public static final String FILEPATH_PAGE_STICKEROTHERS =
			FILEPATH_ASSETS + "stickerothers.html";
	public static final String FILEPATH_PAGE_SHOPCHARACTER =
			FILEPATH_ASSETS + "shopcharacter.html";

	public static final String FILEPATH_PAGE_COVERHANDLER_COSTUME =
			FILEPATH_ASSETS + "usercharactercoverhandlercostume.html";

	public static final String FILEPATH_PAGE_COVERHANDLER_DECORATION =
			FILEPATH_ASSETS + "usercharactercoverhandlerdecoration.html";

	// For scaling
	public static final float SCALE_MIN = 0.1f;
	/**
	 * Scaling is meant to stay between 0.1 and 1.7.
	 */
	public static final float SCALE_MAX = 1.7f;
	
	public static final int MODE_REFRESH_WEBVIEW = 3;
	
	/* Messages for users */
	public static final String NEWUIDOWNLOADCOMPLETE = PKG_NAME + ".ICONDOWNLOADCOMPLETE";
	
	/* OTA Class */
	public static final int OTA_CONTENT_SHOP = 0;
	/**
	 * The error code is negative so it cannot clash with the shop content code 0.
	 */
	public static final int OTA_CONTENT_ERROR = -1;
	public static final String OTA_CONTENT_TYPE_COSTUME = "cos";
	public static final String OTA_CONTENT_TYPE_DECORATION = "dec";
	/**
	 * Spells out the same host and folder as OTA_CONTENT_BASE_URL rather than building on it, so a
	 * move of that location needs both values changed.
	 */
	public static final String SHOP_MENU_URL =
			"https://actors.example/release/"
			+ "actors_shop_menu.json";
	public static final String OTA_CONTENT_BASE_URL = 
			"https://actors.example/release/";
}
