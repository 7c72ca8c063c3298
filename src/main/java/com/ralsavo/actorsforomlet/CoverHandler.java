package com.ralsavo.actorsforomlet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavo.actorsforomlet.databasehelper.DatabaseWrapperPurchasedItems;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** dresses the photo of the "image" extra in a costume and a decoration, and returns it as "image" */
public class CoverHandler extends Activity {
	/** for android html -> java communication */
	private Handler mHandler = new Handler();
	
	private WebView mWebView;
	private ImageView mIvPreview;
	private ImageView mIvCover;
	private ImageView mIvDeco;
	private RelativeLayout mRlIndicators;
	
	private Bitmap mBmpPhoto;
	
	/** true while the costume page is shown, false for the decoration page */
	private boolean mIsCostumeMode;
	
	/** internal storage path for app */
	private String PATH_INTERNAL_STORAGE;
	
	/** reloads the page once a purchase's icons are downloaded */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getIntExtra("mode", 0) == StaticReferences.MODE_REFRESH_WEBVIEW) {
				loadPage();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tb_bubble_camera_liveemo_cover);
		
		PATH_INTERNAL_STORAGE = getFilesDir()+"/";
		mIsCostumeMode = true;
		
		byte[] image = getIntent().getByteArrayExtra("image");
		mBmpPhoto = BitmapFactory.decodeByteArray(image, 0, image.length);
		
		mIvPreview = findViewById(R.id.iv_tab_coverhandler_preview);
		mIvCover = findViewById(R.id.iv_tab_coverhandler_cover);
		mIvDeco = findViewById(R.id.iv_tab_coverhandler_deco);
		mRlIndicators = findViewById(R.id.rl_tab_converhandler_indicators);
		mIvPreview.setImageBitmap(mBmpPhoto);
		
		mWebView = findViewById(R.id.wv_tab_coverhandler_content_character);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JSObject(), "ralsavo");
		
		findViewById(R.id.iv_coverhandler_mode_costume).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsCostumeMode = true;
				loadPage();
			}
		});
		findViewById(R.id.iv_coverhandler_mode_decoration).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsCostumeMode = false;
				loadPage();
			}
		});
		findViewById(R.id.bt_tab_coverhandler_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnComposedImage();
			}
		});
		
		registerReceiver(mRefreshReceiver, new IntentFilter(StaticReferences.NEWUIDOWNLOADCOMPLETE), Context.RECEIVER_NOT_EXPORTED);
		loadPage();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mRefreshReceiver);
		super.onDestroy();
	}
	
	/** shows the costume or decoration page: the free items, then the purchased ones */
	private void loadPage() {
		DatabaseWrapperPurchasedItems db = new DatabaseWrapperPurchasedItems(this);
		ArrayList<DataShopItem> items;
		String html;
		if(mIsCostumeMode) {
			items = db.getItems(StaticReferences.OTA_CONTENT_TYPE_COSTUME);
			html = HTMLHanlder.getCostumeHtmlContent(PATH_INTERNAL_STORAGE, items);
		} else {
			items = db.getItems(StaticReferences.OTA_CONTENT_TYPE_DECORATION);
			html = HTMLHanlder.getDecorationHtmlContent(PATH_INTERNAL_STORAGE, items);
		}
		mWebView.loadDataWithBaseURL(StaticReferences.FILEPATH_ASSETS, html, "text/html", "UTF-8", null);
		
		/** one indicator dot a page, the first page marked */
		mRlIndicators.removeAllViews();
		int size = Math.round(8 * getResources().getDisplayMetrics().density);
		for(int i=0;i<=items.size();i++) {
			View dot = new View(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
			lp.leftMargin = i * size * 2;
			mRlIndicators.addView(dot, lp);
		}
		markPage(0);
	}
	
	private void markPage(int page) {
		for(int i=0;i<mRlIndicators.getChildCount();i++) {
			mRlIndicators.getChildAt(i).setBackgroundResource(i == page ? R.color.darkGrey : R.color.lightGrey);
		}
	}
	
	/** draws the costume and the decoration over the photo, at the photo's size */
	private void returnComposedImage() {
		Bitmap composed = Bitmap.createBitmap(mBmpPhoto.getWidth(), mBmpPhoto.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(composed);
		Rect dst = new Rect(0, 0, composed.getWidth(), composed.getHeight());
		canvas.drawBitmap(mBmpPhoto, null, dst, null);
		/** the costume, then the decoration, each where one is chosen */
		for(ImageView overlay : new ImageView[] {mIvCover, mIvDeco}) {
			BitmapDrawable drawable = (BitmapDrawable) overlay.getDrawable();
			if(drawable != null && drawable.getBitmap() != null) {
				canvas.drawBitmap(drawable.getBitmap(), null, dst, null);
			}
		}
		finishWithImage(this, composed);
	}
	
	/** returns the picture to MainActivity as the PNG bytes of the "image" extra, with RESULT_OK */
	static void finishWithImage(Activity activity, Bitmap bmp) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		Intent intent = new Intent();
		intent.putExtra("image", bos.toByteArray());
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}
	
	/** the drawable of the given name, null when there is none */
	private Bitmap drawable(String name) {
		int id = getResources().getIdentifier(name, "drawable", getPackageName());
		return id == 0 ? null : BitmapFactory.decodeResource(getResources(), id);
	}
	
	/** shows the overlay over the photo, or none when bmp is null */
	private void setOverlay(final ImageView overlay, final Bitmap bmp) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				overlay.setImageBitmap(bmp);
			}
		});
	}
	
	/** methods for java <==> javascript communication */
	public class JSObject {
		@JavascriptInterface
		public void onClickIconPreinstall(int set, int id) {
			setOverlay(mIvCover, drawable(StaticReferences.PREFIX_COSTUME_FREE+id+"_l"));
		}
		
		@JavascriptInterface
		public void onClickIconDecoPrinstall(int set, int id) {
			/** deco_0_0 has no overlay: it clears the decoration */
			setOverlay(mIvDeco, drawable(StaticReferences.PREFIX_DECORATION_FREE+id+"_l"));
		}
		
		@JavascriptInterface
		public void onClickIconShop(String prefix, int j) {
			setOverlay(mIvCover, BitmapFactory.decodeFile(PATH_INTERNAL_STORAGE+prefix+j+"_l.png"));
		}
		
		@JavascriptInterface
		public void onClickDecoShop(String prefix, int j) {
			setOverlay(mIvDeco, BitmapFactory.decodeFile(PATH_INTERNAL_STORAGE+prefix+j+"_l.png"));
		}
		
		@JavascriptInterface
		public void onTitleLocalized(final int mode) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String title = getString(mode == 0 ? R.string.titlecostume : R.string.titledecoration);
					mWebView.loadUrl("javascript:localizeTitles('"+title+"')");
				}
			});
		}
		
		@JavascriptInterface
		public void onPageChanged(final int page) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					markPage(page);
				}
			});
		}
	}
}
