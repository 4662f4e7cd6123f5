/*
 * Stand-in for the store app's billing service (the store itself can't be had). It speaks the
 * purchase library's Messenger protocol and answers each request on replyTo with the same code:
 * 1 owned products, 2 products from catalogue.tsv beside this file, 3 and 8 purchase (unpaid
 * unless a test calls setPaid), 4 consume. It holds purchases in memory.
 */
package com.landarix.store;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.landarix.inapppurchase.InvalidPurchaseTokenException;
import com.landarix.inapppurchase.InvalidSKUException;
import com.landarix.inapppurchase.MissingBillingInfoException;
import com.landarix.inapppurchase.model.ObjectOrException;
import com.landarix.inapppurchase.model.OrderDetail;
import com.landarix.inapppurchase.model.OrderDetailImpl;
import com.landarix.inapppurchase.model.Product;
import com.landarix.inapppurchase.model.ProductImpl;
import com.landarix.inapppurchase.model.PurchaseState;
import com.landarix.inapppurchase.model.SKU;
import com.landarix.inapppurchase.model.SKUImpl;
import com.landarix.inapppurchase.model.Signature;
import com.landarix.inapppurchase.model.SignatureImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

public class BillingService extends Service {

	/** The intent action the store's service answers to. */
	public static final String ACTION = "com.landarix.store.BILLING";

	private static boolean paid;

	private final Map<String, String[]> catalogue = new LinkedHashMap<String, String[]>();
	private final Map<String, OrderDetailImpl> owned = new LinkedHashMap<String, OrderDetailImpl>();
	private final Map<String, Signature> signatures = new LinkedHashMap<String, Signature>();
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answer(msg);
		}
	});

	/**
	 * Whether the user has billing info. Not public, so the start can't reach it: only a test's
	 * own call sets it.
	 */
	static void setPaid(boolean value) {
		paid = value;
	}

	public BillingService() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				BillingService.class.getResourceAsStream("catalogue.tsv"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				if (fields.length == 5) {
					catalogue.put(fields[0], fields);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("catalogue.tsv unreadable", e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	private void answer(Message msg) {
		Message reply = Message.obtain(null, msg.what);
		Bundle in = msg.getData();
		Bundle out = reply.getData();
		try {
			switch (msg.what) {
			case 1:
				Vector<SKU> skus = new Vector<SKU>();
				Vector<OrderDetail> details = new Vector<OrderDetail>();
				for (OrderDetailImpl detail : owned.values()) {
					skus.add(detail.getSKU());
					details.add(detail);
				}
				out.putSerializable("skuList", skus);
				out.putSerializable("orderDetailList", details);
				out.putSerializable("signatureList", new Vector<Signature>(signatures.values()));
				break;
			case 2:
				Vector<Product> products = new Vector<Product>();
				for (Object sku : (Vector<?>) in.getSerializable("skuList")) {
					String[] entry = catalogue.get(((SKU) sku).getIdValue());
					if (entry != null) {
						products.add(product(entry));
					}
				}
				out.putSerializable("productList", products);
				out.putSerializable("currency", Currency.getInstance(Locale.US));
				break;
			case 3:
			case 8:
				purchase((SKU) in.getSerializable("sku"), in.getString("developerPayload"), out);
				break;
			case 4:
				String token = in.getString("purchaseToken");
				if (owned.remove(token) == null) {
					throw new InvalidPurchaseTokenException("unknown purchase token " + token);
				}
				signatures.remove(token);
				break;
			default:
				throw new IllegalArgumentException("unknown request " + msg.what);
			}
		} catch (Throwable t) {
			out.putSerializable("&throwable", t);
		}
		try {
			msg.replyTo.send(reply);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void purchase(SKU sku, String payload, Bundle out) throws Exception {
		if (!paid) {
			throw new MissingBillingInfoException("no billing info on this account");
		}
		String id = sku.getIdValue();
		if (!catalogue.containsKey(id)) {
			throw new InvalidSKUException("unknown SKU " + id);
		}
		String token = UUID.randomUUID().toString();
		OrderDetailImpl detail = new OrderDetailImpl();
		detail.setOrderId(value(UUID.randomUUID().toString()));
		detail.setPurchaseState(value(PurchaseState.PURCHASED));
		detail.setSKU(value(SKUImpl.getInstance(id)));
		detail.setPurchaseToken(value(token));
		SignatureImpl signature = new SignatureImpl();
		signature.setSignatureOOE(value(sha256(id + "|" + token + "|" + payload)));
		owned.put(token, detail);
		signatures.put(token, signature);
		out.putSerializable("orderDetail", detail);
		out.putSerializable("signature", signature);
	}

	private static Product product(String[] entry) {
		ProductImpl product = new ProductImpl();
		product.setSKU(value(SKUImpl.getInstance(entry[0])));
		product.setCoinAmount(value(Integer.valueOf(entry[1])));
		product.setPrice(value(Double.valueOf(entry[2])));
		product.setTitle(value(entry[3]));
		product.setDescription(value(entry[4]));
		return product;
	}

	private static <T> ObjectOrException<T> value(T object) {
		ObjectOrException<T> value = new ObjectOrException<T>();
		value.setObject(object);
		return value;
	}

	private static String sha256(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
