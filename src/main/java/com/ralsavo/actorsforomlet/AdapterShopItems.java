/*
 * Fills a list view with one row per DataShopItem, showing its name, its price text and a PNG
 * thumbnail read from the app's private files directory. The constructor keeps a reference to the
 * caller's list, so the adapter shows changes to that list once the view is refreshed. getView
 * inflates a row only when no recycled view is offered. It caches the row's three widgets in a
 * ViewHolder stored as the view's tag, so a recycled row skips the lookups. A thumbnail file that
 * does not exist is replaced by a bundled drawable.
 */
package com.ralsavo.actorsforomlet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class AdapterShopItems extends BaseAdapter
{
	private final boolean					DEBUG = BuildConfig.DEBUG;	
	private LayoutInflater					mLayoutInflater;	
	private	ArrayList<DataShopItem>			mListItems;
	private String							mRootPath;
	
	public AdapterShopItems( Context context, ArrayList<DataShopItem> items )
	{
		mListItems		= items;
		mLayoutInflater	= (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// getFilesDir() returns a File, and concatenating it yields its path plus "/". An item
		// named "Hat" therefore maps to "<files dir>/Hat.png".
		mRootPath		= context.getFilesDir() + "/";
	}

	@Override public int getCount()
	{
		return mListItems.size();
	}

	@Override public Object getItem(int position)
	{
		return null;
	}

	@Override public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		ViewHolder	holder = null;
		
		// Check if we can reuse the layout
		if( convertView==null )
		{			
			holder = new ViewHolder();
			
			convertView					= mLayoutInflater.inflate(R.layout.listview_item_shop, null);
			holder.itemPhoto			= convertView.findViewById( R.id.iv_shop_item_thumb );
			holder.itemName				= convertView.findViewById( R.id.tv_shop_item_title );
			holder.itemPrice			= convertView.findViewById( R.id.tv_shop_item_price );
			
			// The tag carries the holder to later calls, where the else branch reads it back from
			// a recycled view.
			convertView.setTag( holder );
		}		
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Set Contents
		try
		{
			String	name		= mListItems.get( position ).getItemName();
			String	price		= mListItems.get( position ).getItemPrice();

			// Thumbnails are found by the item's display name, not its ID.
			String  filepath  	= mRootPath + name + ".png";
			
			holder.itemName.setText( name );
			holder.itemPrice.setText( price );
			
			// Set Photo
			File f = new File(filepath);
			
			// Both branches set an image, so a recycled row never keeps the previous item's
			// picture.
			if( f.exists() )
			{
				// decodeFile returns null for a file it cannot decode, which leaves the image view
				// empty.
				Bitmap bmp = BitmapFactory.decodeFile( filepath );
				
				holder.itemPhoto.setImageBitmap( bmp );
			}
			else
			{
				holder.itemPhoto.setImageResource( R.drawable.cost_0_0 );
			}
			
		}
		catch( Exception e )
		{
			// Any failure, such as a position outside the list, is only logged. The row is still
			// returned, possibly showing content from its previous use.
			Log.e("RALSAVO", "error on getting views for shop item adapter: " + e.toString());
		}
		
		return convertView;
	}
	
	/**
	 * Row widget references, found once per inflated view and reused on every recycle.
	 */
	private class ViewHolder
	{
		protected ImageView		itemPhoto;
		protected TextView		itemName;
		protected TextView		itemPrice;

	}	
}
