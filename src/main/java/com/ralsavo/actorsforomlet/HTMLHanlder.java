/*
 * Returns a complete HTML document as one string. Its head holds the CSS and a localizeTitles
 * script, and its body is a swipe container followed by a footer that loads swipe.js and starts
 * the carousel. The first swipe page is a fixed grid of bundled icons, and each following page is
 * a 16-icon grid for one shop item, in list order. The two public builders differ only in the page
 * title, the number of built-in rows, the JavaScript callback names and the argument to
 * onTitleLocalized. Item names are HTML-encoded and item IDs are JavaScript-escaped before they
 * are embedded.
 */
package com.ralsavo.actorsforomlet;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds swipeable HTML pages: one built-in page first, then one page per shop item. Icon taps
 * call methods on a JavaScript interface named "ralsavo".
 */
public class HTMLHanlder
{
	/**
	 * Sets the cells per row and decides where shop rows open and close. The colspan="4" cells are
	 * written as literals, so they match only while this stays 4.
	 */
	private static int COLUMNS = 4;
	
	private static String escapeJsString( String value )
	{
		// String.valueOf turns a null ID into the text "null" rather than throwing.
		String s = String.valueOf( value );
		StringBuilder sb = new StringBuilder( s.length() );
		
		for( int k = 0; k < s.length(); k++ )
		{
			char c = s.charAt( k );
			
			if( (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c == '-' || c == '.' )
			{
				sb.append( c );
			}
			else
			{
				// Locale.US keeps the hex digits ASCII whatever the default locale is.
				sb.append( String.format( Locale.US, "\\u%04x", (int)c ) );
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * rootpath is joined directly to each item ID, so it must end with a separator. A null list
	 * yields only the built-in page.
	 */
	public static String getCostumeHtmlContent( String rootpath, ArrayList<DataShopItem> items)
	{
		// localizeTitles uses querySelectorAll on [id=title] because every page repeats
		// id="title", and getElementById would return only the first. The title it receives is
		// inserted as HTML.
		String htmlStart = "<!DOCTYPE HTML>" + 
							"<html>" + 
							"<head>" +						
							"<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\" />" +							
							"<style>" +
							".swipe {"+
							" overflow: hidden;"+
							" visibility: hidden;"+
							"\tposition: relative;"+
							" }"+
							".swipe-wrap {"+
							" overflow: hidden;"+
							" position: relative;"+
							" }"+
							".swipe-wrap > div {"+
							" float:left;"+
							" width:100%;"+
							" position: relative;"+
							" }"+
							"img {"+
							" width: 80px;"+
							" max-width: 80px;"+
							" min-height: 50px;"+
							" border: 0px;"+
							" }"+
							"td {"+
							" width: 20%;"+
							" text-align: center;"+
							" vertical-align: bottom;"+
							" }"+
							".lv1 {"+
							" vertical-align: bottom;"+
							" }"+
							".lv2 {"+
							" vertical-align: bottom;"+
							" }"+
							".lv1 > td {"+
							" width: 20%;"+
							" height:68px;"+
							" text-align: center;"+
							" vertical-align: middle;"+
							" }"+
							".lv2 > td {"+
							" width: 20%;"+
							" height:85px;"+
							" text-align: center;"+
							" vertical-align: middle;"+
							" }"+
			
							".spanbold {"+
							" font-weight: bold;"+
							" }"+
							"body {"+
							" background-color: #E6E6E6;"+
							" margin-left: 0px;"+
							" margin-top: 0px;"+
							" margin-right: 0px;"+
							" margin-bottom: 0px;"+
							" }"+
							".sectionTitleEmpty {"+
							" height: 24px;"+
							" font-size: 11px;"+
							" text-align: center;"+
							" text-shadow: 0px -1px -1px #FFFFFF;"+
							" vertical-align: middle;"+
							" padding-top: 6px;"+
							" }"+							
							"</style>" + 
							"<script type=\"text/javascript\">"+
							"function localizeTitles(title) {"+
								"var t=document.querySelectorAll(\"[id=title]\");"+
								"for(var k=0;k<t.length;k++) { t[k].innerHTML=title; }"+
							"}"+
							"</script>"+
							"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head>" + 
							"<body bgcolor=\"#E6E6E6\">"+
							"<div id='mySwipe' style='max-width:100%;margin:0 auto' class='swipe'>"+
							"<div class='swipe-wrap'>";
		
		// Free Costume Page
		String htmlFreeShop = "<div>"+
							"<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">"+
							"<tr>"+
							"<td class=\"sectionTitleEmpty\" colspan=\"4\">"+
							"<span id=\"title\">- Costume -</span><br><span class=\"spanbold\">Tutu Red</span>"+
							"</td>"+
							"</tr>";

		// Builds 4 rows of COLUMNS cells, numbered count = j + i*COLUMNS from 0 to 15. For
		// example, row 2, column 3 gives 3 + 2*4 = 11, so the cell shows icon 11 and passes 11 to
		// onClickIconPreinstall.
		for( int i = 0; i < 4; i++ ) // Rows
		{			
			htmlFreeShop += "<tr class=\"lv1\">";
			
			for( int j = 0; j < COLUMNS; j++ ) // Columns
			{	
				int count = (j + (i * COLUMNS) );
				String filepath = StaticReferences.FILEPATH_DRAWABLE + StaticReferences.PREFIX_COSTUME_FREE + count + ".png";
				
				htmlFreeShop += "<td>"+
						"<img "+
						"onMouseDown=\"window.ralsavo.onClickIconPreinstall(0, " + count + ")\" "+
						"src=\"" + filepath + "\" />"+
						"</td>";
			}
			
			htmlFreeShop += "</tr>";
		}
		
		// Two empty lv1 rows, each 68px tall by the CSS, pad the bottom of the page.
		htmlFreeShop += "<tr class=\"lv1\"><td colspan=\"4\"></td></tr>"+
			   			"<tr class=\"lv1\"><td colspan=\"4\"></td></tr>"+
			   			"</table></div>";
		
		// Shop items in between
		String htmlMiddle = "";
		
		if( items != null )
		{
			for( int i = 0; i < items.size(); i++ )
			{				
				htmlMiddle += "<div>"+
						   	  "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">"+
							  "<tr>"+
							  "<td class=\"sectionTitleEmpty\" colspan=\"4\">"+
							  "<span id=\"title\">- Costume -</span><br><span class=\"spanbold\">" + TextUtils.htmlEncode( String.valueOf( items.get(i).getItemName() ) ) + "</span>"+
							  "</td>"+
							  "</tr>";
				
				// The item ID is both the file-name prefix and the first callback argument. For
				// example, ID "c7" reads rootpath + "c70.png" through rootpath + "c715.png".
				String fnamePrefix = items.get(i).getItemId();
				
				// Always 16 cells per item, however many files actually exist.
				for( int j = 0; j < 16; j++ )
				{
					try
					{
						String filepath  	= rootpath + fnamePrefix + j + ".png";
						
						File f = new File(filepath);			
						
						if( !f.exists() )
						{
							filepath = "/android_res/drawable/ic_btn_user_cart.png";			
						}
						
						if( j % COLUMNS == 0 )
						{	
							htmlMiddle += "<tr class=\"lv1\">";
						}
						
						// The path is HTML-encoded because it sits in an attribute. The ID goes
						// through escapeJsString because it sits in a single-quoted JS string
						// inside the double-quoted onMouseDown attribute.
						htmlMiddle += "<td>"+
								"<img "+
								"onMouseDown=\"window.ralsavo.onClickIconShop('" + escapeJsString( fnamePrefix ) +"', " + j + ")\" "+
								"src=\"file://" + TextUtils.htmlEncode( filepath ) + "\" />"+
								"</td>";
						
						if( j % COLUMNS == COLUMNS-1 )
						{						
							htmlMiddle += "</tr>";
						}
					}
					catch( Exception e )
					{
						Log.e("RALSAVO", "failed to load shop costumes: " + e.toString());					
					}
				}
				
				htmlMiddle += "<tr class=\"lv1\"><td colspan=\"4\"></td></tr>"+
			   				  "<tr class=\"lv1\"><td colspan=\"4\"></td></tr>"+
							  "</table>"+
				      		  "</div>";
			}	
		}			
		
		// The closing tags end the swipe-wrap and mySwipe divs. The script then runs after that
		// markup exists, so getElementById finds mySwipe. With continuous false, the carousel does
		// not wrap. Its callback reports the page index to onPageChanged: 0 is the built-in page
		// and shop item i is page i+1.
		String htmEnd = 	"</div>"+
							"</div>"+
							"<script src='file:///android_asset/swipe.js'></script>"+
							"<script>"+
							"window.ralsavo.onTitleLocalized(0);"+	
							"function updatePageIndicator(page) { window.ralsavo.onPageChanged(page); }"+
							"var elem = document.getElementById('mySwipe');"+
							"window.mySwipe = Swipe(elem, {"+
							  " continuous: false,"+
							  " callback: function(index, element) { updatePageIndicator(index); }"+
							"});"+
							"</script>"+
							"</body>"+
							"</html>";
		
		
		// Concatenation order is page order: the built-in page comes before the shop items.
		return htmlStart + htmlFreeShop + htmlMiddle + htmEnd;
	}
	
	
	
	
	
	
	
	
	/**
	 * Builds the same structure as getCostumeHtmlContent, with a decoration title, a 2-row
	 * built-in grid, callbacks onClickIconDecoPrinstall and onClickDecoShop, and
	 * onTitleLocalized(1).
	 */
	public static String getDecorationHtmlContent( String rootpath, ArrayList<DataShopItem> items)
	{
		String htmlStart = "<!DOCTYPE HTML>" + 
							"<html>" + 
							"<head>" +						
							"<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\" />" +							
							"<style>" +
							".swipe {"+
							" overflow: hidden;"+
							" visibility: hidden;"+
							"\tposition: relative;"+
							" }"+
							".swipe-wrap {"+
							" overflow: hidden;"+
							" position: relative;"+
							" }"+
							".swipe-wrap > div {"+
							" float:left;"+
							" width:100%;"+
							" position: relative;"+
							" }"+
							"img {"+
							" width: 80px;"+
							" max-width: 80px;"+
							" min-height: 50px;"+
							" border: 0px;"+
							" }"+
							"td {"+
							" width: 20%;"+
							" text-align: center;"+
							" vertical-align: bottom;"+
							" }"+
							".lv1 {"+
							" vertical-align: bottom;"+
							" }"+
							".lv2 {"+
							" vertical-align: bottom;"+
							" }"+
							".lv1 > td {"+
							" width: 20%;"+
							" height:68px;"+
							" text-align: center;"+
							" vertical-align: middle;"+
							" }"+
							".lv2 > td {"+
							" width: 20%;"+
							" height:85px;"+
							" text-align: center;"+
							" vertical-align: middle;"+
							" }"+
			
							".spanbold {"+
							" font-weight: bold;"+
							" }"+
							"body {"+
							" background-color: #E6E6E6;"+
							" margin-left: 0px;"+
							" margin-top: 0px;"+
							" margin-right: 0px;"+
							" margin-bottom: 0px;"+
							" }"+
							".sectionTitleEmpty {"+
							" height: 24px;"+
							" font-size: 11px;"+
							" text-align: center;"+
							" text-shadow: 0px -1px -1px #FFFFFF;"+
							" vertical-align: middle;"+
							" padding-top: 6px;"+
							" }"+							
							"</style>" + 
							"<script type=\"text/javascript\">"+
							"function localizeTitles(title) {"+
								"var t=document.querySelectorAll(\"[id=title]\");"+
								"for(var k=0;k<t.length;k++) { t[k].innerHTML=title; }"+
							"}"+
							"</script>"+
							"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head>" + 
							"<body bgcolor=\"#E6E6E6\">"+
							"<div id='mySwipe' style='max-width:100%;margin:0 auto' class='swipe'>"+
							"<div class='swipe-wrap'>";
		
		// Free Decoration Page
		String htmlFreeShop = "<div>"+
							"<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">"+
							"<tr>"+
							"<td class=\"sectionTitleEmpty\" colspan=\"4\">"+
							"<span id=\"title\">- Decoration -</span><br><span class=\"spanbold\">Emotional States</span>"+
							"</td>"+
							"</tr>";

		// Two rows give counts 0 to 7. For example, row 1, column 2 gives 2 + 1*4 = 6.
		for( int i = 0; i < 2; i++ ) // Rows
		{			
			htmlFreeShop += "<tr class=\"lv1\">";
			
			for( int j = 0; j < COLUMNS; j++ ) // Columns
			{	
				int count = (j + (i * COLUMNS) );
				// Same path scheme as the costume page, but using the decoration prefix.
				String filepath = StaticReferences.FILEPATH_DRAWABLE + StaticReferences.PREFIX_DECORATION_FREE + count + ".png";
				
				htmlFreeShop += "<td>"+
						"<img "+
						"onMouseDown=\"window.ralsavo.onClickIconDecoPrinstall(0, " + count + ")\" "+
						"src=\"" + filepath + "\" />"+
						"</td>";
			}
			
			htmlFreeShop += "</tr>";
		}
		
		htmlFreeShop += "<tr class=\"lv1\"><td colspan=\"4\"></td></tr>"+
			   			"<tr class=\"lv1\"><td colspan=\"4\"></td></tr>"+
			   			"</table></div>";
		
		// Shop items in between
		String htmlMiddle = "";
		
		if( items != null )
		{
			for( int i = 0; i < items.size(); i++ )
			{				
				htmlMiddle += "<div>"+
						   	  "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">"+
							  "<tr>"+
							  "<td class=\"sectionTitleEmpty\" colspan=\"4\">"+
							  "<span id=\"title\">- Decoration -</span><br><span class=\"spanbold\">" + TextUtils.htmlEncode( String.valueOf( items.get(i).getItemName() ) ) + "</span>"+
							  "</td>"+
							  "</tr>";
				
				// Uses the same ID-plus-index file naming and cart-icon fallback as the costume
				// shop grid.
				String fnamePrefix = items.get(i).getItemId();
				
				for( int j = 0; j < 16; j++ )
				{
					try
					{
						String filepath  	= rootpath + fnamePrefix + j + ".png";
						
						File f = new File(filepath);			
						
						if( !f.exists() )
						{
							filepath = "/android_res/drawable/ic_btn_user_cart.png";			
						}
						
						if( j % COLUMNS == 0 )
						{	
							htmlMiddle += "<tr class=\"lv1\">";
						}
						
						htmlMiddle += "<td>"+
								"<img "+
								"onMouseDown=\"window.ralsavo.onClickDecoShop('" + escapeJsString( fnamePrefix ) +"', " + j + ")\" "+
								"src=\"file://" + TextUtils.htmlEncode( filepath ) + "\" />"+
								"</td>";
						
						if( j % COLUMNS == COLUMNS-1 )
						{						
							htmlMiddle += "</tr>";
						}
					}
					catch( Exception e )
					{
						Log.e("RALSAVO", "failed to load shop costumes: " + e.toString());					
					}
				}
				
				htmlMiddle += "<tr class=\"lv1\"><td colspan=\"4\"></td></tr>"+
			   				  "<tr class=\"lv1\"><td colspan=\"4\"></td></tr>"+
							  "</table>"+
				      		  "</div>";
			}	
		}			
		
		// Passes 1 to onTitleLocalized, where the costume page passes 0.
		String htmEnd = 	"</div>"+
							"</div>"+
							"<script src='file:///android_asset/swipe.js'></script>"+
							"<script>"+
							"window.ralsavo.onTitleLocalized(1);"+	
							"function updatePageIndicator(page) { window.ralsavo.onPageChanged(page); }"+
							"var elem = document.getElementById('mySwipe');"+
							"window.mySwipe = Swipe(elem, {"+
							  " continuous: false,"+
							  " callback: function(index, element) { updatePageIndicator(index); }"+
							"});"+
							"</script>"+
							"</body>"+
							"</html>";
		
		
		return htmlStart + htmlFreeShop + htmlMiddle + htmEnd;
	}
}
