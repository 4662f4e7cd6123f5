/*
 * Bridges Unity to an in-app purchase library: Unity calls the static methods with a controller
 * ID, each gets a controller and fires an asynchronous request, and the listeners report back
 * through UnitySendMessage to a Unity object named FuhuIAP. GetProductList's response fills the
 * shared Products collection and sends a text list. PurchaseProduct reads prices from that
 * collection for every product except the hardcoded gem packs, so such purchases send a price of
 * 0.0 until a product list has arrived. Purchase results and errors go to separate Unity
 * callbacks, while consume and product-list errors are only logged to Unity.
 */
package com.GarveVex.SchoolOfDragons;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.landarix.inapppurchase.InAppPurchaseException;
import com.landarix.inapppurchase.NotYetSignedInException;
import com.landarix.inapppurchase.model.OrderDetail;
import com.landarix.inapppurchase.model.Product;
import com.landarix.inapppurchase.model.SKU;
import com.landarix.inapppurchase.model.SKUImpl;
import com.landarix.inapppurchase.thirdparty.InAppPurchaseController;
import com.landarix.inapppurchase.thirdparty.ServiceManagerNotFoundException;
import com.landarix.inapppurchase.thirdparty.impl.android.InAppPurchase;
import com.landarix.inapppurchase.thirdparty.service.consumepurchasedproduct.ConsumePurchasedProductListener;
import com.landarix.inapppurchase.thirdparty.service.consumepurchasedproduct.ConsumePurchasedProductResponse;
import com.landarix.inapppurchase.thirdparty.service.products.GetProductsListener;
import com.landarix.inapppurchase.thirdparty.service.products.GetProductsResponse;
import com.landarix.inapppurchase.thirdparty.service.purchase.PurchaseListener;
import com.landarix.inapppurchase.thirdparty.service.purchase.PurchaseResponse;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Collection;
import java.util.Currency;
import java.util.Locale;
import java.util.Vector;

public class FuhuIAP extends UnityPlayerNativeActivity {
	
	/**
	 * Filled by SendProductsToUnity and read by GetListedProductPrice; null until a product list
	 * response arrives.
	 */
	static Collection<Product> Products;
	
	/**
	 * Consumes a purchased product by its token; Unity receives only the response's toString, and
	 * listener errors and the three caught exceptions are only logged.
	 */
	public static void ConsumeProduct(final String InAppPurchaseID, final String productID, final String purchaseToken){
		
		InAppPurchaseController controller = GetInAppPurchaseController(InAppPurchaseID);

		try{
			controller.doConsumePurchasedProduct(	SKUImpl.getInstance(productID), purchaseToken, new ConsumePurchasedProductListener(){
				
				@Override
				public void onConsumePurchasedProductResponse(ConsumePurchasedProductResponse response) {
					UnityPlayer.UnitySendMessage("FuhuIAP", "OnConsumeProduct",response.toString());
				}

				@Override
				public void onInternalError(Throwable error) {
					Log("error consuming product: " + error.toString());
				}

				@Override
				public void onUnbindError(Throwable error) {
					Log("error consuming product: " + error.toString());
				}}
			);
		} catch (InAppPurchaseException e) {
			Log("exception1 purchasing product " + e.toString());
		} catch (NotYetSignedInException e) {
			Log("exception2 purchasing product " + e.toString());
		} catch (ServiceManagerNotFoundException e) {
			Log("exception3 purchasing product " + e.toString());
		}
	}

	/**
	 * Looks up a controller by ID with the application context of Unity's current activity, so
	 * that activity must be set before any of these calls.
	 */
	static InAppPurchaseController GetInAppPurchaseController(final String InAppPurchaseID) {
		return InAppPurchase.getInstance(UnityPlayer.currentActivity.getApplicationContext(),InAppPurchaseID);
	}

	public static void GetProductList(final String InAppPurchaseID, final String InSkuList){
		InAppPurchaseController controller = GetInAppPurchaseController(InAppPurchaseID);
		
		int i = 0;
		int j = 0;
		
		Vector<SKU> ProductsList = new Vector<SKU>();
		String CurrentSKU;
		Log(InSkuList);
		
		// Splits the comma list without dropping the last item and skips empty entries; for
		// "a,,b", j=1 gives "a", j=2 gives "" which is skipped, then j=-1 gives "b" and ends the
		// loop.
		do {
			j = InSkuList.indexOf(',', i);
			if (j>=0) CurrentSKU = InSkuList.substring(i, j);
			else CurrentSKU = InSkuList.substring(i);
			
			if (!CurrentSKU.isEmpty() ) ProductsList.add(SKUImpl.getInstance(CurrentSKU));
			i = j+1;
		}
		while (j>=0);
		
		try {
			// Product data is requested for Locale.US; only the success callback reaches Unity,
			// through SendProductsToUnity, while errors are just logged.
			controller.doGetProducts(ProductsList, Locale.US, new GetProductsListener(){

				@Override
				public void onGetProductsResponse(GetProductsResponse response) {
					Log("got response: " + response.toString());
					SendProductsToUnity(response);
				}

				@Override
				public void onInternalError(Throwable error) {
					Log("error retrieving the list of products: " + error.toString());
				}

				@Override
				public void onUnbindError(Throwable error) {
					Log("error retrieving the list of products: " + error.toString());
				}}
			);
		} catch (Exception e) {
			Log("exception retrieving the list of products " + e.toString());
		}
	}
	
	/**
	 * The tests run in order with contains, so the first gem tag found anywhere in ID decides the
	 * price.
	 */
	static double GetProductPrice(final String ID){
		
		// Hardcoded prices for the gem packs; other products are looked up in the received product list.
		
		if (ID.contains("dmgems3")) return 4.99;
		else if (ID.contains("dmgems4")) return 9.99;
		else if (ID.contains("dmgems5")) return 19.99;
		else if (ID.contains("dmgems6")) return 39.99;
		else if (ID.contains("dmgems7")) return 59.99;
		else if (ID.contains("dmgems8")) return 99.99;

		else return GetListedProductPrice(ID);
	}
	
	/**
	 * Linear search for an exact SKU match; returns 0.0 when no list has arrived, nothing matches,
	 * or reading a product throws.
	 */
	static double GetListedProductPrice(final String ID){
		double price = 0.0;
		
		if (Products != null) {
			try{		
				for(Product product: Products){
					SKU sku = product.getSKU();
					String idValue = sku.getIdValue();
					if (ID.equals(idValue)) {
						price = product.getPrice();
						break;
					}
				}
			} catch (InAppPurchaseException e) {
				return price;
			}
		}
		return price;
	}
	
	/**
	 * Log output goes to the Unity object's Log method, not to the Android log.
	 */
	private static void Log(String str){
		UnityPlayer.UnitySendMessage("FuhuIAP", "Log", str);
	}
	/**
	 * Logs the package and class name of the current activity's application to Unity and returns a
	 * fixed string; pkgname is not read.
	 */
	public static String MyTest(String pkgname){
		ApplicationInfo appInfo = UnityPlayer.currentActivity.getApplicationInfo();
		Log("PkgName: " + appInfo.packageName);
		Log("ClassName: " + appInfo.className);
		return "test";
	}

	/**
	 * Sends a broadcast with the SHOWAPP action and the given id in the "id" extra, from the
	 * application context.
	 */
	public static void OpenGameOnFuhuStore(final String id){
    	Intent intent = new Intent("com.landarix.appzone.SHOWAPP");
    	intent.putExtra("id", id);
    	UnityPlayer.currentActivity.getApplicationContext().sendBroadcast(intent);
	}
	
	public static void PurchaseProduct(final String InAppPurchaseID, final String productID) {
		InAppPurchaseController controller = GetInAppPurchaseController(InAppPurchaseID);
		
		try{
			// The price is fixed before the request, so a non-gem product bought before the
			// product list arrives is sent as 0.0 in US dollars.
			double price = GetProductPrice(productID);
			Log("FuhuIAP.java: PurchaseProduct "+productID+" "+price);
			// Listener errors and the three caught exceptions all reach Unity through
			// SendPurchaseErrorToUnity with the productID attached.
			controller.doPurchase(SKUImpl.getInstance(productID), false,"my payload",price,Currency.getInstance(Locale.US), Locale.US, new PurchaseListener(){
				
				@Override
				public void onPurchaseResponse(PurchaseResponse response) {
					Log("got Purchase Product response: " + response.toString());
					SendOnPurchasedProductToUnity(response);
				}
	
				@Override
				public void onInternalError(Throwable error) {
					SendPurchaseErrorToUnity("error purchasing products: " + error.toString(),productID);
				}
	
				@Override
				public void onUnbindError(Throwable error) {
					SendPurchaseErrorToUnity("error purchasing products: " + error.toString(), productID);
				}}
			);
		} catch (InAppPurchaseException e) {
			SendPurchaseErrorToUnity("exception1 purchasing product " + e.toString(),productID);
		} catch (NotYetSignedInException e) {
			SendPurchaseErrorToUnity("exceptio2n purchasing product " + e.toString(), productID);
		} catch (ServiceManagerNotFoundException e) {
			SendPurchaseErrorToUnity("exception3 purchasing product " + e.toString(), productID);
		}
	}
	
	/**
	 * Builds State='…',ID='…',Token='…',Signature='…' from the order detail and response; any
	 * exception here, such as from a null part, is reported as a purchase error with an empty
	 * product ID.
	 */
	private static void SendOnPurchasedProductToUnity(final PurchaseResponse response){
		try {
			OrderDetail od = response.getOrderDetail();
	
			String Str = "";
	
			Str +="State='"+od.getPurchaseState().toString()+"'";
			Str = Str +",ID='"+od.getSKU().getIdValue()+"'";
			Str = Str +",Token='"+od.getPurchaseToken()+"'";
			Str = Str +",Signature='"+response.getSignature().getSignature()+"'";
			UnityPlayer.UnitySendMessage("FuhuIAP", "OnPurchasedProduct", Str);
		}
		catch (Exception e) {
	        SendPurchaseErrorToUnity("error getting order details:","");
	    }
	}
	
	private static void SendProductsToUnity(final GetProductsResponse response){
		try {
			// Stored before formatting, so prices stay available to GetListedProductPrice even if
			// building the string fails.
			Products = response.getProductList();
			
			String Str = "";
			boolean bFirst = true;
			
			// One line per product, joined by newlines; two products give
			// "ID:a,Coins:5,Price:0.99,Title:'x',Desc:'y'\nID:b,…".
			for(Product product: Products){
				if (bFirst) bFirst = false;
				else Str += "\n";
				Str += "ID:"+product.getSKU().getIdValue();
				Str +=",Coins:"+ product.getCoinAmount();
				Str +=",Price:"+ product.getPrice();
				Str +=",Title:'"+ product.getTitle()+"'";
				Str +=",Desc:'"+ product.getDescription()+"'";
			}
			
			Log("NumProducts: "+ Products.size() + "\n" + Str);			
			UnityPlayer.UnitySendMessage("FuhuIAP", "OnProductListReady", Str);
		}
		catch (Exception e) {
			Log("Error Reading Products " + e.toString());
		}
	}	

	/**
	 * Unity receives the message and the product ID joined by '|'.
	 */
	private static void SendPurchaseErrorToUnity(final String message, final String productID) {
			UnityPlayer.UnitySendMessage("FuhuIAP", "OnPurchasedProductError", message + "|" + productID);
	}
}
