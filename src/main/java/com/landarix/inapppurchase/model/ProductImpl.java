/*
 * Keeps each product value inside an ObjectOrException filled by its setter, and each getter
 * unwraps its holder with get(), so whatever get() throws reaches the caller of that getter as
 * InAppPurchaseException.
 */
package com.landarix.inapppurchase.model;

import com.landarix.inapppurchase.InAppPurchaseException;

public class ProductImpl implements Product{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Each holder is null until its setter has run, so every setter must be called before the
	 * matching getter.
	 */
	private ObjectOrException<SKU> sku;
	private ObjectOrException<Double> price;
	private ObjectOrException<Integer> coinAmount;
	private ObjectOrException<String> title;
	private ObjectOrException<String> description;
	
	public void setSKU(ObjectOrException<SKU> sku) {
		this.sku = sku;
	}
	
	public void setPrice(ObjectOrException<Double> price) {
		this.price = price;
	}
	
	public void setCoinAmount(ObjectOrException<Integer> coinAmount) {
		this.coinAmount = coinAmount;
	}
	
	public void setTitle(ObjectOrException<String> title) {
		this.title = title;
	}
	
	public void setDescription(ObjectOrException<String> description) {
		this.description = description;
	}
	
	public SKU getSKU() throws InAppPurchaseException{
		return sku.get();
	}
	
	/**
	 * The Double from the holder is unboxed to a primitive here, as is the Integer in
	 * getCoinAmount.
	 */
	public double getPrice() throws InAppPurchaseException{
		return price.get();
	}
	
	public int getCoinAmount() throws InAppPurchaseException{
		return coinAmount.get();
	}
	
	public String getTitle() throws InAppPurchaseException{
		return title.get();
	}
	
	public String getDescription() throws InAppPurchaseException{
		return description.get();
	}
}
