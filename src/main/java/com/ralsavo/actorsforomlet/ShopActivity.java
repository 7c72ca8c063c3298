/*
 * Runs the shop: LoadShopTask fetches the JSON menu off the main thread, saves each item's
 * thumbnail into the files dir, marks owned items from the purchase database and fills the list. A
 * tap opens a dialog whose large photo loads on its own thread. Buying goes through
 * BillingService, records the item, then DownloadContentTask writes the item's icon files and
 * broadcasts a refresh that CoverHandler listens for. Every server address passes through
 * getServerUrl, so a system property can move the whole shop to another host.
 */
package com.ralsavo.actorsforomlet;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsavo.actorsforomlet.billing.BillingService;
import com.ralsavo.actorsforomlet.databasehelper.DatabaseWrapperPurchasedItems;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The Shop tab: lists the items of the shop menu, sells them and downloads their icons.
 */
public class ShopActivity extends Activity
{
	/** the setting that points the shop's base URL at another server */
	public static final String PROPERTY_SHOP_BASE_URL = "actors.shop.base";
	
	private ListView			mLvItems;
	private View				mRlLoading;
	private View				mRlNetworkError;
	/**
	 * Files dir with a trailing slash; thumbnails and downloaded icons are written here, where
	 * CoverHandler later reads the "_l.png" overlays.
	 */
	private String				mRootPath;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.activity_shop );
		
		mRootPath		= getFilesDir() + "/";
		mLvItems		= findViewById( R.id.lv_tab_shop_items );
		mRlLoading		= findViewById( R.id.rl_tab_shop_loading );
		mRlNetworkError	= findViewById( R.id.rl_tab_shop_network_error );
		
		findViewById( R.id.iv_tab_shop_refresh ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// A refresh repeats the whole load, downloading every thumbnail again.
				loadShop();
			}
		});
		
		loadShop();
	}
	
	/**
	 * The URL on the shop's server: the given one, under the base that PROPERTY_SHOP_BASE_URL
	 * names in place of OTA_CONTENT_BASE_URL where it is set.
	 */
	public static String getServerUrl( String url )
	{
		// Read on each call, so the property must be set before the shop starts loading.
		String base = System.getProperty( PROPERTY_SHOP_BASE_URL, StaticReferences.OTA_CONTENT_BASE_URL );
		
		// Only the prefix's length is used: the first OTA_CONTENT_BASE_URL.length() characters are
		// cut off and replaced, so OTA_CONTENT_BASE_URL + "cost_1_0.png" becomes base +
		// "cost_1_0.png". A shorter url throws.
		return base + url.substring( StaticReferences.OTA_CONTENT_BASE_URL.length() );
	}
	
	private void loadShop()
	{
		// Exactly one of the loading, error and list views is visible at a time.
		mRlLoading.setVisibility( View.VISIBLE );
		mRlNetworkError.setVisibility( View.GONE );
		mLvItems.setVisibility( View.GONE );
		
		new LoadShopTask().execute();
	}
	
	/** reads the shop menu and each item's thumbnail, null when the menu can't be had */
	private class LoadShopTask extends AsyncTask<Void, Void, ArrayList<DataShopItem>>
	{
		@Override
		protected ArrayList<DataShopItem> doInBackground( Void... params )
		{
			ArrayList<DataShopItem>			items	= new ArrayList<DataShopItem>();
			DatabaseWrapperPurchasedItems	db		= new DatabaseWrapperPurchasedItems( ShopActivity.this );
			
			try
			{
				URL			menuUrl	= new URL( getServerUrl( StaticReferences.SHOP_MENU_URL ) );
				// The whole body is read into memory and decoded as UTF-8; the top level must be a
				// JSON array, otherwise the load fails.
				JSONArray	menu	= new JSONArray( new String( readAll( menuUrl.openStream() ), "UTF-8" ) );
				
				for( int i = 0; i < menu.length(); i++ )
				{
					JSONObject		json = menu.getJSONObject( i );
					DataShopItem	item = new DataShopItem();
					
					// A missing key throws, which fails the whole menu rather than skipping one
					// item.
					item.setItemId( json.getString( "id" ) );
					item.setItemType( json.getString( "type" ) );
					item.setItemName( json.getString( "name" ) );
					item.setItemPrice( json.getString( "price" ) );
					item.setPhotoThumbURL( new URL( menuUrl, json.getString( "thumbnail" ) ).toString() );
					item.setPhotoLargeURL( new URL( menuUrl, json.getString( "large" ) ).toString() );
					item.setPurchased( db.checkItem( item.getItemId() ) );
					
					// Runs here on the background thread because it does network I/O; it catches
					// its own errors, so a bad thumbnail never drops the item.
					saveThumbnail( item );
					items.add( item );
				}
			}
			catch( Exception e )
			{
				Log.e( "RALSAVO", "failed to load the shop menu: " + e.toString() );
				
				// Network, URL and JSON failures all end here; null tells onPostExecute to show
				// the error view.
				return null;
			}
			
			return items;
		}
		
		@Override
		protected void onPostExecute( final ArrayList<DataShopItem> items )
		{
			mRlLoading.setVisibility( View.GONE );
			
			// An empty menu still gives an empty list, not the error view.
			if( items == null )
			{
				mRlNetworkError.setVisibility( View.VISIBLE );
				return;
			}
			
			mLvItems.setAdapter( new AdapterShopItems( ShopActivity.this, items ) );
			mLvItems.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick( AdapterView<?> parent, View view, int position, long id )
				{
					// The adapter holds this same list, so the click position indexes it directly.
					showPurchaseDialog( items.get( position ) );
				}
			});
			mLvItems.setVisibility( View.VISIBLE );
		}
	}
	
	/**
	 * The thumbnail, rescaled, as <name>.png, where AdapterShopItems finds it. Without it the list
	 * shows its default picture.
	 */
	private void saveThumbnail( DataShopItem item )
	{
		try
		{
			byte[]	data	= readAll( new URL( item.getPhotoThumbURL() ).openStream() );
			Bitmap	bmp		= BitmapFactory.decodeByteArray( data, 0, data.length );
			// Forced to a fixed width and height whatever the aspect ratio; data that does not
			// decode ends in the catch below.
			Bitmap	scaled	= Bitmap.createScaledBitmap( bmp, StaticReferences.PHOTO_DOWNLOAD_FIX_RESCALE_W, StaticReferences.PHOTO_DOWNLOAD_FIX_RESCALE_H, true );
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			scaled.compress( Bitmap.CompressFormat.PNG, 100, bos );
			// Named by the item's name, not its id.
			writeFile( mRootPath + item.getItemName() + ".png", bos.toByteArray() );
		}
		catch( Exception e )
		{
			Log.e( "RALSAVO", "failed to load the thumbnail of " + item.getItemName() + ": " + e.toString() );
		}
	}
	
	private void showPurchaseDialog( final DataShopItem item )
	{
		// Captured when the dialog opens, so the button does what its label says.
		final boolean	owned	= item.getPurchased();
		View			view	= LayoutInflater.from( this ).inflate( R.layout.layout_purchase_dialog, null );
		final ImageView	photo	= view.findViewById( R.id.iv_dlg_purchase );
		Button			button	= view.findViewById( R.id.btn_dlg_purchase );
		
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( item.getItemName() );
		builder.setView( view );
		
		if( owned )
		{
			builder.setMessage( R.string.itemalreadtyowned );
		}
		
		button.setText( owned ? R.string.redownload : R.string.buy );
		
		final AlertDialog dialog = builder.create();
		
		button.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				dialog.dismiss();
				
				if( owned )
				{
					// Owned items skip billing and only fetch their files again.
					new DownloadContentTask().execute( item );
				}
				else
				{
					purchase( item );
				}
			}
		});
		dialog.show();
		
		// The large photo comes from the server, off the main thread
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Only IOException is caught; data that does not decode gives a null bitmap,
					// which leaves the view empty.
					byte[]			data	= readAll( new URL( item.getPhotoLargeURL() ).openStream() );
					final Bitmap	bmp		= BitmapFactory.decodeByteArray( data, 0, data.length );
					
					// post hands the bitmap to the UI thread, since views may only be touched
					// there.
					photo.post( new Runnable()
					{
						@Override
						public void run()
						{
							photo.setImageBitmap( bmp );
						}
					});
				}
				catch( IOException e )
				{
					Log.e( "RALSAVO", "failed to load the large photo: " + e.toString() );
				}
			}
		}).start();
	}
	
	private void purchase( DataShopItem item )
	{
		// False means nothing is recorded and nothing is downloaded.
		if( !BillingService.purchase( this, item.getItemId() ) )
		{
			Toast.makeText( this, R.string.purchasingfailed, Toast.LENGTH_SHORT ).show();
			return;
		}
		
		// Recorded before the download, so CoverHandler lists the item once the refresh broadcast
		// reloads its page; setPurchased makes a later tap in this list offer a redownload.
		new DatabaseWrapperPurchasedItems( this ).insertItem( item.getItemId(), item.getItemType(), item.getItemName(), item.getItemPrice(), item.getPhotoThumbURL(), item.getPhotoLargeURL() );
		item.setPurchased( true );
		
		Toast.makeText( this, R.string.thankuforpurchasing, Toast.LENGTH_SHORT ).show();
		new DownloadContentTask().execute( item );
	}
	
	/** downloads an item's 16 icons and their overlays; an icon the server lacks is skipped */
	private class DownloadContentTask extends AsyncTask<DataShopItem, Void, Integer>
	{
		@Override
		protected Integer doInBackground( DataShopItem... params )
		{
			// The id is the file prefix: "cost_1_" gives cost_1_0.png and cost_1_0_l.png through
			// cost_1_15_l.png, 32 files.
			String prefix = params[0].getItemId();
			
			try
			{
				for( int j = 0; j < 16; j++ )
				{
					for( String name : new String[] { prefix + j + ".png", prefix + j + "_l.png" } )
					{
						try
						{
							URL url = new URL( getServerUrl( StaticReferences.OTA_CONTENT_BASE_URL + name ) );
							
							// Reading completes before the file is opened, so a 404, which
							// HttpURLConnection reports as FileNotFoundException, leaves no empty
							// file behind.
							writeFile( mRootPath + name, readAll( url.openStream() ) );
						}
						catch( FileNotFoundException e )
						{
							// not on the server
						}
					}
				}
			}
			catch( IOException e )
			{
				Log.e( "RALSAVO", "failed to download " + prefix + ": " + e.toString() );
				
				// Any other I/O error stops the rest of the download; files already written stay.
				return StaticReferences.OTA_CONTENT_ERROR;
			}
			
			return StaticReferences.OTA_CONTENT_SHOP;
		}
		
		@Override
		protected void onPostExecute( Integer result )
		{
			if( result == StaticReferences.OTA_CONTENT_SHOP )
			{
				// Makes CoverHandler reload its page with the new icons.
				BroadcastRequestHandler.sendBroadcastToRefreshWebViewForShopPage( ShopActivity.this );
				Toast.makeText( ShopActivity.this, R.string.downloadcomplete, Toast.LENGTH_SHORT ).show();
			}
			else
			{
				Toast.makeText( ShopActivity.this, R.string.errordownloading, Toast.LENGTH_SHORT ).show();
			}
		}
	}
	
	private static byte[] readAll( InputStream in ) throws IOException
	{
		ByteArrayOutputStream	bos		= new ByteArrayOutputStream();
		byte[]					buffer	= new byte[8192];
		int						n;
		
		try
		{
			// read returns -1 at the end of the stream; with a non-empty buffer it never returns
			// 0, so the loop ends only there.
			while( (n = in.read( buffer )) > 0 )
			{
				bos.write( buffer, 0, n );
			}
		}
		finally
		{
			// Closed on failure too.
			in.close();
		}
		
		return bos.toByteArray();
	}
	
	private static void writeFile( String path, byte[] data ) throws IOException
	{
		// Overwrites any existing file of the same name.
		FileOutputStream fos = new FileOutputStream( new File( path ) );
		
		try
		{
			fos.write( data );
		}
		finally
		{
			fos.close();
		}
	}
}
