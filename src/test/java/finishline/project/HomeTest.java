/*
 * Tests the Home tab and what happens at start. It covers the four tabs and their first screens,
 * the terms dialog on first start, the warning when there is no connection, and the nearest-store
 * panel for each device point: walking distance, near, three stores far, one store far, and no
 * fix. Further tests follow the Home buttons into Shop and check the title that shows the scope.
 * Others check the saved My Store file read at start and the prompt that back raises before
 * exiting. Several tests check the started intents or the latest dialog or toast after a click.
 */
package finishline.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

	@Test
	public void startShowsFourTabsEachWithItsFirstScreen() throws Exception {
		launch(NEAR);
		// Tab order: 0 Home, 1 Shop, 2 Cart, 3 Stores.
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(screen() instanceof HomeActivity);
		tab(1);
		assertTrue(screen() instanceof HomeWarehouseActivity);
		assertTrue(screen().getParent() instanceof CatalogActivityGroup);
		tab(2);
		assertTrue(screen() instanceof CartActivity);
		tab(3);
		assertTrue(screen() instanceof LocationActivity);
		assertTrue(screen().getParent() instanceof LocationActivityGroup);
	}

	@Test
	public void termsShowOnFirstStartOnlyAndTheLinkOpensThem() throws Exception {
		launch(NEAR);
		AlertDialog terms = dialog();
		assertTrue(terms.isShowing());
		assertTrue(shadowOf(terms).getTitle().toString().endsWith("Terms of Service"));
		// The first start writes the terms file. The second launch, in the same test, finds it and
		// shows no new dialog, which the assertSame shows.
		assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("FinishLine_TOS.txt").exists());
		answer(AlertDialog.BUTTON_NEGATIVE);
		launch(NEAR);
		assertSame(terms, ShadowDialog.getLatestDialog());
		click(view(R.id.termsofservice));
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://m.store.example/controller?file=app-TOS", view.getDataString());
	}

	@Test
	public void noDataConnectionIsShownOnResume() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no active network before launch; the warning appears at resume, which setup
		// reaches.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch(NEAR);
		assertEquals("No Data Connection", shadowOf(dialog()).getTitle());
	}

	@Test
	public void aStoreWithinWalkingDistance() throws Exception {
		launch(WALKING);
		assertEquals("Monument Circle", text(R.id.hometitletext));
		// At walking distance the address is replaced by a sentence. Call is shown and directions
		// are hidden.
		assertEquals("This store is within walking distance.\n\nPhone: 317-555-0101\n", text(R.id.homemessagetext));
		assertEquals(View.VISIBLE, view(R.id.homeshopthisstore).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.homeshopthisstore_call).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.homeshopthisstore_directions).getVisibility());
	}

	@Test
	public void aStoreWithinThreeMilesWithCallAndDirections() throws Exception {
		launch(NEAR);
		assertEquals("Monument Circle", text(R.id.hometitletext));
		// NEAR is 1.06 miles away, within three miles: the panel shows one store with its full
		// address, call and directions.
		assertEquals("10 Circle Ave Suite 4\nCapital City,IN 46201\nPhone: 317-555-0101\n", text(R.id.homemessagetext));
		click(view(R.id.homeshopthisstore_call));
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:317-555-0101", call.getDataString());
		click(view(R.id.homeshopthisstore_directions));
		Intent directions = nextStarted();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The directions query carries the address with its line break turned into a space: "10
		// Circle Ave Suite 4\nCapital City,IN 46201" becomes "10 Circle Ave Suite 4 Capital
		// City,IN 46201".
		assertTrue(directions.getDataString().startsWith("geo:0,0?q="));
		assertTrue(directions.getDataString().endsWith("10 Circle Ave Suite 4 Capital City,IN 46201"));
	}

	@Test
	public void aCallThatCannotBePlacedShowsAToast() throws Exception {
		launch(NEAR);
		// With checkActivities(true), startActivity throws when no activity resolves the intent,
		// so the app's failure toast runs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(view(R.id.homeshopthisstore_call));
		assertEquals("Failed to place call...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void threeStoresBeyondThreeMilesNarrowToOneAndBackRestoresThem() throws Exception {
		launch(THREE_FAR);
		Button first = view(R.id.homeshopthisstore), second = view(R.id.homeshopthisstore2), third = view(R.id.homeshopthisstore3);
		// Beyond three miles, each of the three nearest stores gets its own button.
		assertEquals("Riverbend Mall|Cedar Crossing|Southfield Center", first.getText() + "|" + second.getText() + "|" + third.getText());
		assertEquals(View.VISIBLE, third.getVisibility());
		// Choosing a store narrows the panel to it. The first button becomes Shop This Store and
		// the second is hidden.
		click(second);
		assertEquals("Cedar Crossing", text(R.id.hometitletext));
		assertTrue(text(R.id.homemessagetext).startsWith("15 Cedar Ln \nFishers Creek,IN 46060"));
		assertEquals("Shop This Store", first.getText().toString());
		assertEquals(View.INVISIBLE, second.getVisibility());
		// Shop This Store opens the Shop tab anew, for that store, wherever it was left
		tab(1);
		// Moves Shop off its first screen before Home's button is used.
		click(view(R.id.home_shoes_button));
		tab(0);
		click(first);
		assertTrue(screen() instanceof HomeWarehouseActivity);
		assertTrue(text(R.id.warehousetitle).endsWith(" at \nCedar Crossing"));
		tab(0);
		AlertDialog before = dialog();
		// After narrowing, back on Home restores the store choice and does not raise the exit
		// dialog: the latest dialog is unchanged.
		pressBack();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals("Riverbend Mall|Cedar Crossing", first.getText() + "|" + second.getText());
		assertEquals(View.VISIBLE, second.getVisibility());
	}

	@Test
	public void oneStoreBeyondThreeMilesShowsTheNearestAlone() throws Exception {
		launch(ONE_FAR);
		assertEquals("Lakeview Shops", text(R.id.hometitletext));
		assertTrue(text(R.id.homemessagetext).startsWith("5 Lake Dr \nLakeview,IN 46975"));
		// A single far store shows no second button, and directions are shown.
		assertEquals(View.INVISIBLE, view(R.id.homeshopthisstore2).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.homeshopthisstore_directions).getVisibility());
	}

	@Test
	public void noLocationShowsNoStore() throws Exception {
		launch(null);
		// With no fix, both the title and the first shop button are hidden.
		assertEquals(View.INVISIBLE, view(R.id.hometitletext).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.homeshopthisstore).getVisibility());
	}

	@Test
	public void shopButtonsOpenShopForTheSiteAndForThisStore() throws Exception {
		launch(NEAR);
		// Shopping the whole site gives a title with no " at " store suffix.
		click(view(R.id.homeshopfinishline));
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertFalse(text(R.id.warehousetitle).contains(" at "));
		tab(0);
		// Shop This Store scopes Shop to the nearest store, Monument Circle.
		click(view(R.id.homeshopthisstore));
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(text(R.id.warehousetitle).endsWith(" at \nMonument Circle"));
	}

	@Test
	public void shopMyStoreWithNoneSavedOpensTheStoreListAtTheKnownZip() throws Exception {
		launch(NEAR);
		// With no saved store, a toast asks for one, and the Stores tab opens on the list with the
		// device's zip filled in.
		click(view(R.id.homeshopmystore));
		assertTrue(ShadowToast.showedToast("Please select a FinishLine location and save to My Stores..."));
		assertEquals(3, main.getTabHost().getCurrentTab());
		assertTrue(screen() instanceof LocationListActivity);
		assertEquals("46201", text(R.id.loczip));
		assertTrue(rows((ListView) view(R.id.ListView01)).get(0).startsWith("Monument Circle"));
	}

	@Test
	public void theSavedStoreIsReadAtStartAndScopesShop() throws Exception {
		// Written before launch in the same "id,name" form the app saves, so start reads it.
		FileOutputStream file = RuntimeEnvironment.getApplication().openFileOutput("FINISHLINESTORAGE", Context.MODE_PRIVATE);
		file.write("202,Cedar Crossing".getBytes());
		file.close();
		launch(NEAR);
		Button myStore = view(R.id.homeshopmystore);
		assertEquals("Shop My Store at Cedar Crossing", myStore.getText().toString());
		assertEquals(R.drawable.starfilled3, shadowOf(myStore.getCompoundDrawables()[2]).getCreatedFromResId());
		click(myStore);
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(text(R.id.warehousetitle).endsWith(" at \nCedar Crossing"));
		click(view(R.id.home_accessories_button));
		// The saved store's id reaches the category request as a store filter term.
		assertTrue(host.StandInServers.requests.get(host.StandInServers.requests.size() - 1).contains("&Nf=P_Store_202|BTWN+1+1"));
	}

	@Test
	public void backOnHomeAsksBeforeExiting() throws Exception {
		launch(NEAR);
		HomeActivity home = (HomeActivity) screen();
		AlertDialog terms = dialog();
		// The terms dialog is the latest after the first launch; back must raise a new one, the
		// exit prompt.
		pressBack();
		assertNotSame(terms, dialog());
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Are you sure you want to exit"));
		// In this prompt the positive button keeps Home open and the negative button finishes it.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(home.isFinishing());
		pressBack();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(home.isFinishing());
	}
}
