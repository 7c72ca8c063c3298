/*
 * Top-level tab screen that hosts MainActivity in a Character tab and ShopActivity in a Shop tab.
 * onCreate hides the title bar, locks the orientation on non-tablets and stores the launching
 * intent's feed URI extra in GlobalOmletFeedURI. It then builds the tabs and switches to the shop
 * when the "gotoshop" extra is true. onTabChanged restyles the tab labels so the selected one
 * looks different.
 */
package com.ralsavo.actorsforomlet;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class RalsavoHome extends TabActivity implements TabHost.OnTabChangeListener
{
	private final boolean		DEBUG = BuildConfig.DEBUG;
	TabHost 					mTabHost;
	Resources 					mRes;
	TabHost.TabSpec 			mSpec;
	private Context				mContext;
	private	DisplayMetrics		mMetrics;
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// requestFeature must be called before setContentView, otherwise Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.main );

		// Get information
		mContext 					= getApplicationContext();
		mMetrics					= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( mMetrics );		
	
		// Ignore the orientation sensor on non-tablet devices
		if( !CheckTablet.isTablet(mContext) )
		{
			// NOSENSOR lets the orientation be chosen without the orientation sensor, so phones do
			// not rotate with the device.
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_NOSENSOR );
		}
		
		// extras is null when the activity is started without extras. extras.get then throws, and
		// the catch stores null.
		Bundle 		extras  = getIntent().getExtras();
		
		try 
		{
			GlobalOmletFeedURI.setFeedURI( extras.get( "mobisocial.intent.extra.FEED_URI" ) );
		} 
		catch (Exception e1) 
		{
			GlobalOmletFeedURI.setFeedURI( null );
		}
			
		mRes				= getResources();
		mTabHost			= getTabHost();
		
		mTabHost.setOnTabChangedListener( this );
		mTabHost.getTabWidget().setDividerDrawable( R.drawable.sd_tab_divider );
		
		// Must run before setCurrentTab(1), because index 1 exists only after the second tab is
		// added.
		tabSetup();
		
		// Switch to the shop tab once the tabs exist
		try
		{
			// getBoolean returns false when the key is absent. Null extras throw instead, and the
			// empty catch leaves the first tab selected.
			boolean 	gotoshop = getIntent().getExtras().getBoolean( "gotoshop" );
			
			if( gotoshop )
			{
				mTabHost.setCurrentTab( 1 );
			}
		}
		catch( Exception e )
		{
			
		}
	}
	
	/**
	 * The order of addTab calls fixes the indices, Character at 0 and Shop at 1, which onCreate
	 * relies on.
	 */
	private void tabSetup()
	{			
		// TAB 1: Character Page
		TabHost.TabSpec tabSpecCharacter = mTabHost.newTabSpec("Character");
		
		// The tab widget is passed as parent only to supply layout parameters. attachToRoot is
		// false because the TabHost adds the indicator itself.
		View tabIndicatorCharacter = LayoutInflater.from( this ).inflate(R.layout.layout_tab, mTabHost.getTabWidget(), false);
		
		TextView		tabTitleCharacter = tabIndicatorCharacter.findViewById( R.id.title_tab );
		tabTitleCharacter.setText( R.string.tab_character );
		
		ImageView		tabIconCharacter = tabIndicatorCharacter.findViewById( R.id.icon_tab );
		tabIconCharacter.setImageResource( R.drawable.ts_character );
		
		tabSpecCharacter.setIndicator( tabIndicatorCharacter );		
		// Intent content makes TabActivity start MainActivity embedded in this tab.
		tabSpecCharacter.setContent( new Intent(this, MainActivity.class) );
		
		mTabHost.addTab( tabSpecCharacter );

		
		// TAB 2:	Shop Page
		TabHost.TabSpec tabSpecShop = mTabHost.newTabSpec("Shop");		
		
		View tabIndicatorShop = LayoutInflater.from( this ).inflate(R.layout.layout_tab, mTabHost.getTabWidget(), false);
				
		TextView		tabTitleShop = tabIndicatorShop.findViewById( R.id.title_tab );
		tabTitleShop.setText( R.string.tab_shop );
				
		ImageView		tabIconShop = tabIndicatorShop.findViewById( R.id.icon_tab );
		tabIconShop.setImageResource( R.drawable.ts_shop );
				
		tabSpecShop.setIndicator( tabIndicatorShop );
		tabSpecShop.setContent( new Intent(this,  ShopActivity.class) );
		
		mTabHost.addTab( tabSpecShop );
	}
	
	@Override
	public void onTabChanged(String tabId) 
	{
		// First sets every tab label to the reverse style, then sets the current tab's label to
		// the normal style. The loop assumes each indicator root is a LinearLayout with its title
		// TextView at child index 1, and the casts throw if layout_tab differs.
		LinearLayout 	ll 	= mTabHost.getTabWidget();
		TextView 		tv	= null;
		
		for( int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++ )
		{
			LinearLayout llt = (LinearLayout)ll.getChildAt(i);
			tv = (TextView)llt.getChildAt(1);
			
			tv.setTextAppearance( mContext, R.style.text_11sp_shadow_reverse );
		}
				
		// The current tab's label is found by ID rather than by child index.
		tv = mTabHost.getCurrentTabView().findViewById( R.id.title_tab );
		tv.setTextAppearance( mContext, R.style.text_11sp_shadow );
	}
}
