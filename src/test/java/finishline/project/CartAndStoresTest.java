/*
 * Tests the Cart and Stores tabs from fixed device points. The cart tests drive the WebView's
 * clients directly, imitating page navigation and script dialogs, and check what was loaded and
 * what came back to the page. The map and list tests type zips, tap pins and rows, and answer the
 * store dialog. They then check the pins, the calls started, the saved-store file, the Home
 * button's text and the tab the app moves to. One test destroys the app to check that the map
 * stops listening for location updates.
 */
package finishline.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import host.StandInServers;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class CartAndStoresTest extends AppTestBase {
	/**
	 * The cart page with the client query suffix that every cart load is expected to carry.
	 */
	static final String CART = "https://m.stridemart.example/cart?op=view&d=ip&fromClient=true";

	@Test
	public void cartShowsItsPageAndAnswersThePage() throws Exception {
		launch(NEAR);
		tab(2);
		CartActivity cart = (CartActivity) screen();
		WebView web = view(R.id.WebView1);
		ShadowWebView page = shadowOf(web);
		assertEquals(CART, page.getLastLoadedUrl());
		// Reloads are counted first, so the check needs exactly one more reload on coming back to
		// the tab, however many happened when the tab was first shown.
		int reloads = page.getReloadInvocations();
		tab(0);
		tab(2);
		assertEquals(reloads + 1, page.getReloadInvocations());
		// Calls the client as if the page followed a link; the app is expected to load the link
		// itself with the suffix appended.
		page.getWebViewClient().shouldOverrideUrlLoading(web, "https://m.stridemart.example/cart?op=billing");
		assertEquals("https://m.stridemart.example/cart?op=billing&d=ip&fromClient=true", page.getLastLoadedUrl());
		// Back on the billing page returns to the cart page, not to the previous tab.
		pressBack();
		assertEquals(CART, page.getLastLoadedUrl());

		// Each callback stores getResult into its slot: true after confirm, false after cancel.
		boolean[] answers = new boolean[2];
		JsResult alert = new JsResult(r -> answers[0] = r.getResult());
		page.getWebChromeClient().onJsAlert(web, CART, "Item removed", alert);
		assertEquals("Item removed", shadowOf(dialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(answers[0]);
		JsResult confirm = new JsResult(r -> answers[1] = r.getResult());
		page.getWebChromeClient().onJsConfirm(web, CART, "Remove item?", confirm);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(answers[1]);
		// Cancelling the dialog without a button must still cancel the page's JsResult.
		JsResult backedOut = new JsResult(r -> { });
		page.getWebChromeClient().onJsConfirm(web, CART, "Remove item?", backedOut);
		dialog().cancel();
		settle();
		assertTrue(shadowOf(backedOut).wasCancelled());
		// The page's title becomes the cart activity's title.
		page.getWebChromeClient().onReceivedTitle(web, "Your Cart");
		assertEquals("Your Cart", cart.getTitle().toString());
	}

	/**
	 * Gathers pin titles over all overlays in order. Each overlay is cast to LocationOverlay, so
	 * an overlay of another kind fails the test. The device's own pin comes first, as "My
	 * Location".
	 */
	static List<String> pins(MapView map) {
		List<String> pins = new ArrayList<String>();
		for (Object overlay : map.getOverlays()) {
			for (LocationStoreDetailsItem item : ((LocationOverlay) overlay).mOverlays) pins.add(item.getTitle());
		}
		return pins;
	}

	/**
	 * Sends the editor action that the zip field listens for, as pressing Enter would.
	 */
	void typeZip(String zip) throws Exception {
		EditText field = view(R.id.loczip);
		field.setText(zip);
		field.onEditorAction(EditorInfo.IME_NULL);
		settle();
	}

	@Test
	public void mapPinsTheStoresOfTheDevicesZipAndOfATypedZip() throws Exception {
		launch(NEAR);
		tab(3);
		MapView map = view(R.id.mapview1);
		assertEquals("[My Location, Monument Circle, Eastgate Plaza, Northside Commons]", pins(map).toString());
		// The device point is resolved to a zip and saved in LocationsSaved.zip, replacing the
		// "nada" reset value.
		assertEquals("46201", LocationsSaved.zip);
		typeZip("46060");
		assertEquals("[My Location, Riverbend Mall, Cedar Crossing, Southfield Center]", pins(map).toString());
		// The map recentres on the typed zip's stores. The latitude is in microdegrees: 40200000
		// is 40.2.
		GeoPoint center = map.getController().getCenter();
		assertEquals(40200000, center.getLatitudeE6());
		// Requests are counted so the two bad zips, letters and too few digits, can be shown to
		// send nothing and to leave the pins as they were.
		int asked = StandInServers.requests.size();
		typeZip("abcde");
		typeZip("123");
		assertEquals(asked, StandInServers.requests.size());
		assertEquals("[My Location, Riverbend Mall, Cedar Crossing, Southfield Center]", pins(map).toString());
	}

	@Test
	public void aPinsDialogCallsShopsAndSetsMyStore() throws Exception {
		launch(NEAR);
		tab(3);
		MapView map = view(R.id.mapview1);
		LocationOverlay stores = LocationActivity.itemizedoverlay;
		// Tapping the device pin, overlay 0, must open no dialog: the same dialog is still the
		// latest.
		AlertDialog before = dialog();
		((LocationOverlay) map.getOverlays().get(0)).onTap(0);
		assertSame(before, ShadowDialog.getLatestDialog());
		// Store pins index from 0 in map order: 0 Monument Circle, 1 Eastgate Plaza, 2 Northside
		// Commons.
		stores.onTap(1);
		assertEquals("Eastgate Plaza", shadowOf(dialog()).getTitle());
		assertEquals("4400 E Market St \nCapital City,IN 46201\n\nPhone: 317-555-0102", shadowOf(dialog()).getMessage());
		// In the store dialog, negative calls the store, neutral shops it and positive saves it as
		// My Store.
		answer(AlertDialog.BUTTON_NEGATIVE);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:317-555-0102", call.getDataString());
		stores.onTap(1);
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(text(R.id.warehousetitle).endsWith(" at \nEastgate Plaza"));
		// The neutral answer moved the app to the Shop tab, so the test goes back to Stores before
		// tapping again.
		tab(3);
		stores.onTap(2);
		answer(AlertDialog.BUTTON_POSITIVE);
		// After saving, the earlier tapped store's item is not selected and the saved one is.
		assertFalse(stores.mOverlays.get(1).selected);
		assertTrue(stores.mOverlays.get(2).selected);
		// The saved-store file holds "id,name" and nothing else.
		assertEquals("103,Northside Commons", readMyStore());
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals("Shop My Store at Northside Commons", HomeActivity.shopMyStores.getText().toString());
		// Index 2 of the compound drawables is the right one: Home's My Store button now shows the
		// filled star.
		assertEquals(R.drawable.starfilled3, shadowOf(HomeActivity.shopMyStores.getCompoundDrawables()[2]).getCreatedFromResId());
	}

	/**
	 * Reads the whole private file; it throws FileNotFoundException if no store has been saved.
	 */
	static String readMyStore() throws Exception {
		FileInputStream in = RuntimeEnvironment.getApplication().openFileInput("FINISHLINESTORAGE");
		String s = new String(in.readAllBytes());
		in.close();
		return s;
	}

	/**
	 * Reads the star's source resource id from a freshly built row, so it shows the adapter's
	 * current state.
	 */
	static int star(ListView list, int row) {
		ImageView star = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.myStore);
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theListFindsStoresForATypedZipAndStarsMyStore() throws Exception {
		// With no fix, there is no zip to search, and the list starts with no rows.
		launch(null);
		// Set after launch and before the tab opens, so the Stores tab shows the list instead of
		// the map.
		LocationActivityLauncher.classToLaunch = 1;
		tab(3);
		assertTrue(screen() instanceof LocationListActivity);
		ListView list = view(R.id.ListView01);
		assertEquals(0, list.getAdapter().getCount());
		typeZip("46060");
		// Each row joins the store name with its address lines.
		assertEquals("[Riverbend Mall / 200 River Rd Unit 12\nFishers Creek,IN 46060, Cedar Crossing / 15 Cedar Ln \nFishers Creek,IN 46060, "
				+ "Southfield Center / 700 Field St \nFishers Creek,IN 46060]", rows(list).toString());
		assertEquals(R.drawable.starhollow2, star(list, 1));
		clickRow(list, 1);
		assertEquals("Cedar Crossing", shadowOf(dialog()).getTitle());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("202,Cedar Crossing", readMyStore());
		assertEquals("Shop My Store at Cedar Crossing", HomeActivity.shopMyStores.getText().toString());
		// Saving from the list also returns the app to the Home tab.
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals(R.drawable.starfilled2, star(list, 1));
		assertEquals(R.drawable.starhollow2, star(list, 0));
		// a new search empties the list, and the list is told before it draws again
		tab(3);
		EditText field = view(R.id.loczip);
		field.setText("99999");
		field.onEditorAction(EditorInfo.IME_NULL);
		// backgroundDone, unlike settle, stops as soon as the search's background work ends. The
		// counts must already agree at that point, or the adapter's data changed without the list
		// being told.
		backgroundDone();
		assertEquals(list.getCount(), list.getAdapter().getCount());
	}

	@Test
	public void theMapStopsAskingForTheLocationWhenItCloses() throws Exception {
		launch(NEAR);
		tab(3);
		LocationManager lm = (LocationManager) screen().getSystemService(Context.LOCATION_SERVICE);
		// The map activity itself is the registered location listener while it is shown.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(screen()));
		// Destroying the tab host also destroys its child activities; by then the map must have
		// removed itself.
		app.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void theListLoadsAKnownZipByItselfAndTheViewsSwitch() throws Exception {
		launch(NEAR);
		tab(3);
		// The same button switches between map and list, in both directions.
		click(view(R.id.locchangeview));
		assertTrue(screen() instanceof LocationListActivity);
		// The list replaces the map inside the same group and does not start as a separate task.
		assertTrue(screen().getParent() instanceof LocationActivityGroup);
		// With NEAR the zip is already known, so the list fills without typing: three stores, with
		// Monument Circle first.
		assertEquals(3, rows((ListView) view(R.id.ListView01)).size());
		assertTrue(rows((ListView) view(R.id.ListView01)).get(0).startsWith("Monument Circle / "));
		click(view(R.id.locchangeview));
		assertTrue(screen() instanceof LocationActivity);
	}
}
