/*
 * Robolectric tests of the FuhuIAP bridge against an in-process BillingService that
 * UnityHost.launch installs, plus CrashlyticsWrapper's stack handling. Purchases succeed only
 * after the store's static paid flag is set through reflection. The @After method clears it so no
 * test sees another test's state. Unity's side is read through the UnityMessages rule.
 */
package com.GarveVex.SchoolOfDragons;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.GarveVex.KACrashlyticsWrapper.CrashlyticsWrapper;
import com.landarix.store.BillingService;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FuhuIAPTest {

	@Rule
	public UnityMessages unity = new UnityMessages();

	@After
	public void unpaid() throws Exception {
		setPaid(false);
	}

	/**
	 * setPaid is private and static on BillingService, so it is reached by reflection and invoked
	 * with a null target.
	 */
	private static void setPaid(boolean paid) throws Exception {
		java.lang.reflect.Method setPaid = BillingService.class.getDeclaredMethod("setPaid", boolean.class);
		setPaid.setAccessible(true);
		setPaid.invoke(null, paid);
	}

	@Test
	public void appStartsWithFuhuIAPAsLauncher() throws Exception {
		Activity activity = UnityHost.launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
		assertTrue(activity instanceof FuhuIAP);
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test
	public void productListSkipsEmptyEntriesAndListsCatalogueProducts() throws Exception {
		UnityHost.launch();
		// The empty entry and the unknown SKU are skipped. Each known product takes one line, and
		// lines are joined by \n.
		FuhuIAP.GetProductList(BillingService.ACTION, "dmgems3,,nosuch,dmgems4");
		assertEquals("ID:dmgems3,Coins:500,Price:4.99,Title:'Bag of Gems',Desc:'500 gems'\n"
				+ "ID:dmgems4,Coins:1100,Price:9.99,Title:'Chest of Gems',Desc:'1100 gems'",
				unity.last("FuhuIAP.OnProductListReady"));
	}

	@Test
	public void purchaseIsRefusedWhileUnpaid() throws Exception {
		UnityHost.launch();
		FuhuIAP.PurchaseProduct(BillingService.ACTION, "dmgems3");
		String error = unity.last("FuhuIAP.OnPurchasedProductError");
		// The store is installed but unpaid, so the error names MissingBillingInfoException and
		// ends with |sku.
		assertTrue(error, error.contains("MissingBillingInfoException"));
		assertTrue(error, error.endsWith("|dmgems3"));
	}

	@Test
	public void paidPurchaseThenConsumeItsTokenOnce() throws Exception {
		UnityHost.launch();
		setPaid(true);
		FuhuIAP.PurchaseProduct(BillingService.ACTION, "dmgems4");
		String purchase = unity.last("FuhuIAP.OnPurchasedProduct");
		// The token is captured from the purchase answer so it can be consumed below. The
		// signature must be 64 lowercase hex characters.
		Matcher m = Pattern.compile("State='PURCHASED',ID='dmgems4',Token='([^']+)',Signature='[0-9a-f]{64}'").matcher(purchase);
		assertTrue(purchase, m.matches());

		FuhuIAP.ConsumeProduct(BillingService.ACTION, "dmgems4", m.group(1));
		assertNotNull(unity.last("FuhuIAP.OnConsumeProduct"));
		assertFalse(unity.last("FuhuIAP.Log").contains("error consuming"));

		// Consuming the same token a second time must be refused with
		// InvalidPurchaseTokenException.
		FuhuIAP.ConsumeProduct(BillingService.ACTION, "dmgems4", m.group(1));
		assertTrue(unity.last("FuhuIAP.Log").contains("InvalidPurchaseTokenException"));
	}

	@Test
	public void purchaseOfUnknownPriceStillReachesTheStore() throws Exception {
		UnityHost.launch();
		setPaid(true);
		FuhuIAP.PurchaseProduct(BillingService.ACTION, "nosuch");
		// The unknown price is logged as 0.0, yet the request still goes to the store, which
		// answers InvalidSKUException.
		assertTrue(unity.all().contains("FuhuIAP.Log: FuhuIAP.java: PurchaseProduct nosuch 0.0"));
		assertTrue(unity.last("FuhuIAP.OnPurchasedProductError").contains("InvalidSKUException"));
	}

	@Test
	public void actionNoStoreAnswersReachesUnityAsError() throws Exception {
		UnityHost.launch();
		// No service answers this action, and the failure must still reach Unity as an error for
		// that SKU.
		FuhuIAP.PurchaseProduct("com.example.NO_STORE", "dmgems3");
		assertTrue(unity.last("FuhuIAP.OnPurchasedProductError").endsWith("|dmgems3"));
	}

	@Test
	public void openGameBroadcastsShowAppAndMyTestLogsNames() throws Exception {
		UnityHost.launch();
		FuhuIAP.OpenGameOnFuhuStore("42");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent intent = sent.get(sent.size() - 1);
		// Opening the game is a broadcast carrying the game id as the id extra.
		assertEquals("com.landarix.appzone.SHOWAPP", intent.getAction());
		assertEquals("42", intent.getStringExtra("id"));

		assertEquals("test", FuhuIAP.MyTest("x"));
		assertTrue(unity.all().contains("FuhuIAP.Log: PkgName: com.GarveVex.SchoolOfDragons"));
		assertTrue(unity.all().contains("FuhuIAP.Log: ClassName: " + MainApp.class.getName()));
	}

	@Test
	public void crashlyticsWrapperSendsOneFramePerLine() {
		CrashlyticsWrapper.Start(RuntimeEnvironment.getApplication());
		CrashlyticsWrapper.SetDebugMode(true);
		// Lines end at \n, at \r, or at the pair \n\r, giving three frames, not four. Each line
		// becomes a frame's class name, so frame 1 is "at c.d".
		CrashlyticsWrapper.LogException("boom", "at a.b\n\rat c.d\rat e.f");
		ShadowLog.LogItem reported = null;
		// Keeps the last log entry that carries a throwable, which is the reported exception.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
			if (item.throwable != null) {
				reported = item;
			}
		}
		StackTraceElement[] frames = reported.throwable.getStackTrace();
		assertEquals(3, frames.length);
		assertEquals("at c.d", frames[1].getClassName());
		assertEquals("boom", reported.throwable.getMessage());
		// Entry 1 under the tag must be logged at INFO.
		assertEquals(Log.INFO, ShadowLog.getLogsForTag("Crashlytics").get(1).type);
	}
}
