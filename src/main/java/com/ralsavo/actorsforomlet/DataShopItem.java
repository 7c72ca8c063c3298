/*
 * Mutable holder for one shop item: four text fields, two photo URL strings and a purchased flag.
 * No setter validates its input. Until set, every string is null and the flag is false. The price
 * is kept as text, and AdapterShopItems shows it exactly as stored.
 */
package com.ralsavo.actorsforomlet;

public class DataShopItem
{
	private String	itemId;				// ID
	private	String	itemType;
	private String	itemName;
	private String 	itemPrice;
	
	private String	photoThumbURL;
	private String 	photoLargeURL;
	
	/**
	 * Defaults to false, so an item counts as not purchased until setPurchased(true) is called.
	 */
	private boolean isPurchased;
	
	// Getter
	public String getItemId()
	{
		return this.itemId;
	}
	
	// Setter
	public void setItemId(String id)
	{
		this.itemId = id;
	}
	
	// Getter
	public String getItemType()
	{
		return this.itemType;
	}
	
	// Setter
	public void setItemType(String type)
	{
		this.itemType = type;
	}
	
	// Getter
	public String getItemName()
	{
		return this.itemName;
	}
	
	// Setter
	public void setItemName(String name)
	{
		this.itemName = name;
	}
	
	// Getter
	public String getItemPrice()
	{
		return this.itemPrice;
	}
		
	// Setter
	public void setItemPrice(String price)
	{
		this.itemPrice = price;
	}
	
	// Getter
	public String getPhotoThumbURL()
	{
		return this.photoThumbURL;
	}
	
	// Setter
	public void setPhotoThumbURL(String url)
	{
		this.photoThumbURL = url;
	}
	
	// Getter
	public String getPhotoLargeURL()
	{
		return this.photoLargeURL;
	}
	
	// Setter
	public void setPhotoLargeURL(String url)
	{
		this.photoLargeURL = url;
	}
	
	// Getter
	public boolean getPurchased()
	{
		return this.isPurchased;
	}
	
	// Setter
	public void setPurchased(boolean purchased)
	{
		this.isPurchased = purchased;
	}
}
