/*
 * Shows a WebView grid of user sticker slots and bridges page scripts to Java through a JSObject
 * registered as "ralsavo", whose calls are re-posted to the UI thread through mHandler. Tapping an
 * empty slot opens a take-or-select dialog. Camera bytes, or a gallery pick after a square crop,
 * go to CoverHandler, and its returned image is saved as full-size and thumbnail PNGs in internal
 * storage and then pushed to the page with onShowLive. Tapping a filled slot returns its content
 * URI as a sticker result and finishes, while in editing mode taps toggle the slot in
 * mAlIconsToDelete instead. mIconToAddPhoto must hold the tapped slot before the photo flow
 * starts, because saving names the files from it.
 */
package com.ralsavo.actorsforomlet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends Activity {
	private final boolean DEBUG = false;
	
	/** manages toggle options */
	private boolean mIsEditing;
	
	/** for android html -> java communication */
	private Handler mHandler = new Handler();
	
	/** true on tall screens */
	private boolean mIsLongDisplay;
	
	/** constants used for activity request launch */
	private final int CAMERA_REQUEST_LIVE_EMOTICON = 1975;
	/**
	 * onActivityResult tells launches apart only by these values, so each must stay distinct.
	 */
	private final int GALLERY_REQUEST_LIVE_EMOTICON = 1977;
	private final int COVERHANDLER_REQUEST_LIVE_EMOTICON = 1979;
	private final int CROP_REQUEST_LIVE_EMOTICON = 1980;
	
	/** webview for most UI elements */
	private WebView mWebView;
	
	@SuppressWarnings("unused")
	private Object mFeedURI;
	
	/** id's of icons to delete locally */
	private ArrayList<Integer> mAlIconsToDelete;
	
	/** internal storage path for app */
	private String PATH_INTERNAL_STORAGE;
	
	/** content uri */
	private String CONTENT_URI_PREFIX = "content://com.ralsavo.actorsforomlet/";
	
	/**
	 * Application context, used for file paths, toasts and intents; dialogs are built on the
	 * activity itself instead.
	 */
	private Context mContext;
	
	/** for selecting icon type dialog */
	private int mIconToAddPhoto;
	/**
	 * The dialog's item handler dismisses through this field, so it must be assigned before the
	 * dialog is shown.
	 */
	private AlertDialog mDlgPhotoOptions;
	private ImageView mIvLiveSettings;
	private TextView mTvLiveDelete;
	private TextView mTvLiveCancel;
	private RelativeLayout mRlLiveDeleteCancel;
	private RelativeLayout mRlLogoCharacterBubble;
	private TextView mTvCharacterBubble;
	/**
	 * Scale-out chains into scale-in through its end listener, giving one two-stage pop of the
	 * bubble.
	 */
	private Animation mAnimationScaleOut;
	private Animation mAnimationScaleIn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** remove title, change content view */
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        
        mContext = getApplicationContext();
        
        /** ignore the orientation sensor on phones */
        if(!CheckTablet.isTablet(mContext)) {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        
		mFeedURI = GlobalOmletFeedURI.getFeedURI();
		
		mIsEditing = false;
		
		mAlIconsToDelete = new ArrayList<Integer>();
		
		// Trailing slash lets slot file names be appended directly; getFilesDir is the same
		// directory openFileOutput writes to, so the File checks here see the saved icons.
		PATH_INTERNAL_STORAGE = mContext.getFilesDir()+"/";
		
		/** to keep track of icon id for camera request */
		mIconToAddPhoto = 0;
        
		/** check for a tall screen */
		mIsLongDisplay = checkScreenRatio();
		
		/** related views */
		mRlLogoCharacterBubble = findViewById(R.id.rl_main_character_bubble);
		mTvLiveDelete = findViewById(R.id.tv_tab_bubble_delete);
		mTvLiveCancel = findViewById(R.id.tv_tab_bubble_cancel);
		mTvCharacterBubble = findViewById(R.id.tv_tab_main_bubble);
		mIvLiveSettings = findViewById(R.id.iv_tab_bubble_live_settings);
		mRlLiveDeleteCancel = findViewById(R.id.rl_tab_bubble_deletecancel);
		// Must run before any page finishes loading, because onPageFinished starts
		// mAnimationScaleOut through runBubbleAnimation.
		setupAnimation();
		
		/** webview for most UI elements */
		mWebView = findViewById(R.id.wv_tab_bubble_content_character);
		WebSettings webSettings = mWebView.getSettings();
        // JavaScript is required both for the bridge object and for the javascript: URLs this
        // class loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        
        /** WEBVIEW SETTINGS START */
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setAppCacheEnabled(true);
		// 8 * 1024 * 1024 = 8,388,608 bytes.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		// Cached content is used whenever present, even if stale, and the network only on a miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		/** WEBVIEW SETTINGS END */
        
        /** for javascript to java calls */
        mWebView.addJavascriptInterface(new JSObject(), "ralsavo");
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            	// Activities and WebViews measure progress with different scales.
            	// The progress meter will automatically disappear when we reach 100%
            	MainActivity.this.setProgress(progress * 100);
            	if(progress == 100){
            		setTitle(R.string.app_name);
            	}
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	/** display error page, templated */
            	mWebView.loadUrl(StaticReferences.FILEPATH_PAGE_ERROR);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Loads every link inside this WebView; returning true marks the navigation as
            	// handled here.
            	view.loadUrl(url);
            	return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	// Each finished page load replays the bubble animation.
            	runBubbleAnimation();
            }
        });    
        if(mIsLongDisplay)
        	mWebView.loadUrl(StaticReferences.FILEPATH_PAGE_USERCHARACTER_LONG);
        else
        	mWebView.loadUrl(StaticReferences.FILEPATH_PAGE_USERCHARACTER);
		
		// Toggles editing mode: leaving it clears the selection and unmarks the page, entering it
		// hides this icon and shows the delete/cancel bar.
		mIvLiveSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mIsEditing) {
					mTvCharacterBubble.setText(R.string.createcharacter);
					showHideDeleteCancelButtons(false);
					resetLiveIconState();
				} else {
					mTvCharacterBubble.setText(R.string.deleteicons);
					mIvLiveSettings.setVisibility(View.INVISIBLE);
					showHideDeleteCancelButtons(true);
					runBubbleAnimation();
				}
			}
		});
		
		mTvLiveDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** delete selected icons */
				for(int i=0;i<mAlIconsToDelete.size();i++) {
					String fnamePrefix = StaticReferences.PREFIX_CHARACTER_USER;
					String filepath = PATH_INTERNAL_STORAGE+fnamePrefix+mAlIconsToDelete.get(i)+"_l.png";
					File file = new File(filepath);
					if(file.exists()){
						file.delete();
					}
					filepath = PATH_INTERNAL_STORAGE+fnamePrefix+mAlIconsToDelete.get(i)+".png";
					file = new File(filepath);
					if(file.exists()){
						file.delete();
					}
				}
				mAlIconsToDelete.clear();
				// Passes 1 after files are deleted, whereas cancel and reset pass 0.
				mWebView.loadUrl("javascript:onDeleteSelectedLive(1)");
				showHideDeleteCancelButtons(false);
				mIvLiveSettings.setVisibility(View.VISIBLE);
				mTvCharacterBubble.setText(R.string.createcharacter);
			}
		});

		mTvLiveCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** reset selected icons */
				mAlIconsToDelete.clear();
				mWebView.loadUrl("javascript:onDeleteSelectedLive(0)");
				showHideDeleteCancelButtons(false);
				mIvLiveSettings.setVisibility(View.VISIBLE);
				mTvCharacterBubble.setText(R.string.createcharacter);
			}
		});
		
		/** if first-time user, show promotional dialog */
		final SharedPreferenceManager spm = new SharedPreferenceManager(mContext);
		// The flag is cleared only by the OK button, so a dialog closed any other way shows again
		// on the next launch.
		if(spm.getFirstTimeFlag()) {
			/** show the first-time user dialog here */
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			View promoView = mInflater.inflate(R.layout.layout_promo_dialog,null);
			
			/** load the picture properly */
			RelativeLayout rlpromo = (RelativeLayout) promoView;
			// Relies on the promo layout's root being a RelativeLayout whose first child is an
			// ImageView; the casts throw otherwise.
			ImageView iv = (ImageView) rlpromo.getChildAt(0);
			iv.setImageResource(R.drawable.promo);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setView(promoView);
        	builder.setTitle(R.string.app_name);
        	builder.setMessage(R.string.promotext);
        	builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				/** mark that this is no longer first time user */
    				spm.setFirstTimeFlag(false);
    			}
    		});
        	AlertDialog dialog = builder.create();
        	dialog.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item toggles editing mode the same way as the settings icon; the item id is not
		// checked.
		if(mIsEditing) {
			mTvCharacterBubble.setText(R.string.createcharacter);
			showHideDeleteCancelButtons(false);
			resetLiveIconState();
			mIvLiveSettings.setVisibility(View.VISIBLE);
		} else {
			mTvCharacterBubble.setText(R.string.deleteicons);
			mIvLiveSettings.setVisibility(View.INVISIBLE);
			showHideDeleteCancelButtons(true);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Clears the Java selection and tells the page to unmark, without changing mIsEditing.
	 */
	private void resetLiveIconState() {
		mAlIconsToDelete.clear();
		mWebView.loadUrl("javascript:onDeleteSelectedLive(0)");
	}
	
	/**
	 * Only place mIsEditing changes; hiding also empties the delete list so a later session starts
	 * unselected.
	 */
	private void showHideDeleteCancelButtons(boolean show) {
		if(show) {
			/** show delete/cancel layout */
			mRlLiveDeleteCancel.setVisibility(View.VISIBLE);
			mIsEditing = true;
		} else {
			/** hide delete/cancel layout */
			mRlLiveDeleteCancel.setVisibility(View.INVISIBLE);
			mIsEditing = false;
			mAlIconsToDelete.clear();
		}
	}
	
	private AlertDialog getOptionsDialog(int position) {
        AlertDialog.Builder builderOptions = new AlertDialog.Builder(this);
        CharSequence items[] = new CharSequence[] {getString(R.string.phototake),getString(R.string.photoselect)};
        
        // Index 0 is camera and 1 is gallery; -1 starts with no item checked.
        builderOptions.setSingleChoiceItems(items, -1,
	        new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	switch(which) {
	            	case 0:
	            		/** camera */
	            		new StartCameraActivity().execute();
	            		break;
            		case 1:
            			/** pick an image from the gallery */
            			Intent gallery = new Intent(Intent.ACTION_PICK,
						      	android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            			gallery.setType("image/*");
						// The picked image comes back under the gallery code and is then sent to
						// the crop step.
						startActivityForResult(gallery, GALLERY_REQUEST_LIVE_EMOTICON);
	            		break;
	            	}
	            	mDlgPhotoOptions.dismiss();
	            }
	        }
        );
        return builderOptions.create();
    }
	
	/** request for selecting a photo or taking photo from camera */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are dropped for every request, so a cancelled step ends the flow with
        // nothing saved.
        if (resultCode == Activity.RESULT_OK) {
        	if(requestCode == COVERHANDLER_REQUEST_LIVE_EMOTICON) {	
        		// Expects the composed image as a byte array extra "image"; the full bitmap is
        		// kept and a copy scaled to PHOTO_DOWNLOAD_FIX_RESCALE_W by _H becomes the
        		// thumbnail.
        		byte[] composedImageFromCoverHandler = data.getByteArrayExtra("image");
				Bitmap bmp = BitmapFactory.decodeByteArray(composedImageFromCoverHandler, 0, composedImageFromCoverHandler.length);
				/** create small version of bmp */
				Bitmap bmpThumb = Bitmap.createScaledBitmap(bmp, StaticReferences.PHOTO_DOWNLOAD_FIX_RESCALE_W, StaticReferences.PHOTO_DOWNLOAD_FIX_RESCALE_H, true);
				
				/** save the files into local storage */
				iconSaverLiveEmo(bmp, bmpThumb);
				
				// Element id is "d" plus the slot, e.g. slot 4 gives "d4".
				String fid = "d"+mIconToAddPhoto;
				String filepath = "file://"+PATH_INTERNAL_STORAGE+StaticReferences.PREFIX_CHARACTER_USER+mIconToAddPhoto+".png";
				// Adding the current time makes each URL unique, so a replaced image in the same
				// slot is not served from the WebView cache.
				filepath += "?x="+ System.currentTimeMillis();
				mWebView.loadUrl("javascript:onShowLive('"+fid+"', "+mIconToAddPhoto+", '"+filepath+"')");
        	} else if(requestCode == CAMERA_REQUEST_LIVE_EMOTICON) {
        		// Camera bytes are forwarded to CoverHandler unchanged under the same "image" key.
        		byte[] srcFromCamera = data.getByteArrayExtra("image");
        		
				Bundle bundle = new Bundle();
				bundle.putByteArray("image", srcFromCamera);
				Intent i = new Intent(getApplicationContext(), CoverHandler.class);
				i.putExtras(bundle);
				startActivityForResult(i, COVERHANDLER_REQUEST_LIVE_EMOTICON);
        	} else if(requestCode == GALLERY_REQUEST_LIVE_EMOTICON) {
        		Uri selectedImageUri;
        		// A result with no URI only logs its extras; no crop is started.
        		if (data.getData() == null) {
        		    Bundle extras = data.getExtras();
        		    if(extras != null) {
        		    	Log.d("RALSAVO", "extras: "+extras.toString());
        		    }
        		} else {
        		    selectedImageUri = data.getData();
        		    cropPhotoFromUri(selectedImageUri);
        		}
			} else if(requestCode == CROP_REQUEST_LIVE_EMOTICON) {
				 // get the returned data
		        Bundle extras = data.getExtras();
		        // get the cropped bitmap
		        if(extras != null) {
				    try {
						// The crop returns its bitmap under "data" because return-data was
						// requested; a missing bitmap throws and is caught and logged below.
						Bitmap bmp = extras.getParcelable("data");
						
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						// Re-encoding to PNG bytes hands CoverHandler the same "image" byte-array
						// format the camera path uses.
						bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
						byte[] bmpByteArray = bos.toByteArray();
						
						Bundle bundle = new Bundle();
						bundle.putByteArray("image", bmpByteArray);
						Intent i = new Intent(getApplicationContext(), CoverHandler.class);
						i.putExtras(bundle);
						startActivityForResult(i, COVERHANDLER_REQUEST_LIVE_EMOTICON);
				    } catch(Exception e) {
				    	Log.e("RALSAVO", "failed to get cropped image");
				    }
		        }
			}
        }
    }
	
	/** 
     * helper to retrieve the path of an image URI
     * @param uri the image URI
     * @return the image path
     */
    private String getPath(Uri uri) {
    	String path = null;
    	String strUri = uri.toString();
    	if(strUri.startsWith("file:")) {
    		path = strUri.substring("file://".length());
    	} else {
	    	String[] projection = { MediaStore.Images.Media.DATA };
	        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	        if (cursor != null) {
	            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            cursor.moveToFirst();
	            path = cursor.getString(column_index);
	            cursor.close();
	        }
    	}
    	return path;
    }
	
	private void cropPhotoFromUri(Uri uri) {
		// A null URI is ignored silently.
		if(uri != null) {
	        try {
	            //call the standard crop action intent (the user device may not support it)
	            Intent cropIntent = new Intent("com.android.camera.action.CROP"); 
	            //indicate image Uri
	            cropIntent.setData(uri);
	            //set crop properties
	            cropIntent.putExtra("crop", "true");
	            //indicate aspect of desired crop
	            cropIntent.putExtra("aspectX", 1);
	            // Equal aspect values force a square crop.
	            cropIntent.putExtra("aspectY", 1);
	            //indicate output X and Y
	            cropIntent.putExtra("outputX", 300);
	            // Output is 300 by 300 pixels.
	            cropIntent.putExtra("outputY", 300);
	            //retrieve data on return
	            cropIntent.putExtra("return-data", true);
	            //start the activity - we handle returning in onActivityResult
	            startActivityForResult(cropIntent, CROP_REQUEST_LIVE_EMOTICON);  
	        } catch(ActivityNotFoundException anfe){
	            //display an error message
	            String errorMessage = "failed to crop image: "+anfe.toString();
	            Log.e("RALSAVO", errorMessage);
	        }
		}
    }
	
	private void iconSaverLiveEmo(Bitmap bmp, Bitmap bmpThumb) {
		// Both names come from mIconToAddPhoto: "_l.png" is the full image and ".png" the
		// thumbnail; MODE_PRIVATE overwrites an existing file.
		String filename = StaticReferences.PREFIX_CHARACTER_USER+mIconToAddPhoto+"_l.png";
		try (FileOutputStream fos = openFileOutput(filename, Context.MODE_PRIVATE)) {
		    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch(IOException e) {
			Log.e("RALSAVO", "Failed to save "+filename+"/"+e.toString());
		}

		filename = StaticReferences.PREFIX_CHARACTER_USER+mIconToAddPhoto+".png";
		// Written independently, so a failure saving the full image still lets the thumbnail be
		// attempted.
		try (FileOutputStream fos = openFileOutput(filename, Context.MODE_PRIVATE)) {
		    bmpThumb.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch(IOException e) {
			Log.e("RALSAVO", "Failed to save "+filename+"/"+e.toString());
		}
	}
	
	/** methods for java <==> javascript communication */
	public class JSObject {
		 @SuppressWarnings("unused")
		 @JavascriptInterface
		 public void onClickIconC(final int set, final int id) {
			 mHandler.post(new Runnable() {
				 @Override
				 public void run() {
				 }
			 });
		 }
		 
		 @SuppressWarnings("unused")
		 @JavascriptInterface
		 public void onReloadUIHtml() {
			 mHandler.post(new Runnable() {
				 @Override
				 public void run() {
				 }
			 });
		 }

		 @SuppressWarnings("unused")
		 @JavascriptInterface
		 public void onPageChanged(final int page) {
			 mHandler.post(new Runnable() {
				 @Override
				 public void run() {
				 }
			 });
		 }
		
		 @SuppressWarnings("unused")
		 @JavascriptInterface
		 public void onShowCheck(final String id, final int idint) {
			// In editing mode only slots with a saved image toggle in the delete list; otherwise a
			// saved, decodable image is returned as the activity result and a missing one opens
			// the photo options.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						/** check if icon exists */
						String fnamePrefix = StaticReferences.PREFIX_CHARACTER_USER;
						String filepath = PATH_INTERNAL_STORAGE+fnamePrefix+idint+"_l.png";
						File file = new File(filepath);
						
						if(mIsEditing) {
							if(file.exists()){
								// The page is told to flip the check mark before the Java list is
								// updated to match.
								mWebView.loadUrl("javascript:onShowCheck('"+id+"', "+idint+")");
								/** check if already in delete array, if so, remove */
								if(mAlIconsToDelete.contains(idint)) {
									/** remove */
									for(int i=0;i<mAlIconsToDelete.size();i++) {
										if(mAlIconsToDelete.get(i) == idint) {
											mAlIconsToDelete.remove(i);
										}
									}
								} else {
									mAlIconsToDelete.add(idint);
								}
							}
							return; /** then don't do anything */
						}
						
						if(file.exists()){
							Bitmap bmpCharacter = BitmapFactory.decodeFile(filepath);
							if(bmpCharacter != null) {
								/** show toast notification */
								Toast.makeText(mContext, R.string.addingsticker, Toast.LENGTH_SHORT).show();
								if(file.exists()){
									/** return the sticker content uri to the caller */
									String pathofBmp = CONTENT_URI_PREFIX+fnamePrefix+idint+"_l.png";
									Uri uri = Uri.parse(pathofBmp);
									Intent intent = new Intent(Intent.ACTION_SEND);
									intent.setDataAndType(uri, "vnd.mobisocial/sticker");
									
									// When hosted inside a parent activity the result must go to
									// the parent.
									if(getParent() == null) {
										 setResult(RESULT_OK, intent);
								    } else {
										getParent().setResult(RESULT_OK, intent);
								    }
									finish();
								}
							}
						} else {
							/** show options menu, based on which, ask for photo */
							mDlgPhotoOptions = getOptionsDialog(idint);
							// Recorded so the later save and onShowLive target this slot.
							mIconToAddPhoto = idint;
							mDlgPhotoOptions.show();
						}
					} catch(Exception e) {
						Log.e("RALSAVO", "onShowChek error:"+e.toString());
					}
					
				}
			});
		 }
		 
		 /** tells the page which icon slots have a saved image */
		 @SuppressWarnings("unused")
		 @JavascriptInterface
		 public void onInitializeDiv() {
			 mHandler.post(new Runnable() {
				@Override
				public void run() {
					String fnamePrefix = StaticReferences.PREFIX_CHARACTER_USER;
					String param = "";
					// Builds one character per slot 0–19, e.g. only slots 0 and 2 saved gives
					// "10100000000000000000".
					for(int i=0;i<20;i++) {
						String filepath = PATH_INTERNAL_STORAGE+fnamePrefix+i+"_l.png";
						File file = new File(filepath);
						if(file.exists()){
							param += "1";
						} else {
							param += "0";
						}
							
					}
					// Sends the storage path and prefix so the page can build image URLs itself,
					// then sends the localized titles.
					mWebView.loadUrl("javascript:initializeDiv('"+PATH_INTERNAL_STORAGE+"', '"+fnamePrefix+"', '"+param+"')");
					mWebView.loadUrl("javascript:localizeTitles('"+getString(R.string.mystickers)+"', '"+getString(R.string.taptoaddorcreate)+"')");
				}
			 });
			 
		 }
	 }
	
	/**
	 * Scale-out grows from 0.1 to 1.2 over 350 ms around the bottom-centre pivot, then its
	 * listener starts scale-in from 1.2 to 1 over 400 ms, 750 ms in all.
	 */
	private void setupAnimation() {
		/** first animation, scale out */
		mAnimationScaleOut = new ScaleAnimation(
    			0.1f, 1.2f, // Start and end values for the X axis scaling
				0.1f, 1.2f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
		mAnimationScaleOut.setDuration(350); // animation duration
		mAnimationScaleOut.setRepeatCount(0); // animation repeat count
		mAnimationScaleOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				/** then scale in */
				mRlLogoCharacterBubble.startAnimation(mAnimationScaleIn);
			}
		});
		
		/** second animation, scale in */
		mAnimationScaleIn = new ScaleAnimation(
    			1.2f, 1f, // Start and end values for the X axis scaling
				1.2f, 1f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
		mAnimationScaleIn.setDuration(400); // animation duration
		mAnimationScaleIn.setRepeatCount(0); // animation repeat count
	}
	
	@SuppressWarnings("deprecation")
	private void runBubbleAnimation() {
		// Attaching then calling startNow restarts the sequence from the beginning on every call.
		mRlLogoCharacterBubble.setAnimation(mAnimationScaleOut);
		mAnimationScaleOut.startNow();
	}
	
	private class StartCameraActivity extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
        	// The camera activity's result comes back under the camera request code and is
        	// forwarded to CoverHandler.
        	Intent intent = new Intent(mContext, CameraActivityLiveEmo.class);
        	startActivityForResult(intent, CAMERA_REQUEST_LIVE_EMOTICON);
            return null;
        }
    }
	
	/** check whether the portrait screen is taller than 1.75:1 */
	private boolean checkScreenRatio() {
		boolean result = false;
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
		// Landscape and square displays always give false.
		if(height > width) {
			// E.g. 1080 by 1920 gives 1.78, which counts as tall, while 480 by 800 gives 1.67,
			// which does not.
			float ratio = (float)height / width;
			if(ratio > 1.75) {
				result = true;
			}
		}
		return result;
	}
}
