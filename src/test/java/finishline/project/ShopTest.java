/*
 * Tests the Shop tab, from its home through category menus to product lists, filters and product
 * pages. shopHome restarts the warehouse home inside CatalogActivityGroup, and open uses it, taps
 * a home button and then taps menu rows by their visible text. The tests check the screen classes
 * shown, the title bar, the rows that rows() renders, and what StandInServers.requests records was
 * asked for. The scope, site or My Store or This Store, comes from FilteredItemsDisplayActivity's
 * static fields, which some tests set before launch or before reopening the home. Filter tests go
 * through nested dialogs: the filter dialog, then one value picker per filter.
 */
package finishline.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import host.StandInServers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends AppTestBase {

	/** The Shop tab on its first screen, as its launcher opens it. */
	void shopHome() throws Exception {
		tab(1);
		CatalogActivityGroup group = (CatalogActivityGroup) main.getCurrentActivity();
		group.startChildActivity("HomeWarehouseActivity", new Intent(group, HomeWarehouseActivity.class));
		settle();
	}

	ListView list() {
		return view(R.id.ListView01);
	}

	/** Opens a menu from the Shop home, then taps the rows named, in turn. */
	void open(int button, String... rowNames) throws Exception {
		shopHome();
		click(view(button));
		// Each name is looked up in the rows present after the previous tap, since a tap can
		// expand a header or open a new list.
		for (String name : rowNames) clickRow(list(), indexOf(rows(list()), name));
	}

	/**
	 * Matches a row whose trimmed text is the name, or one that starts with the name and " / ", so
	 * product rows match on their first text. If none matches, it fails and lists the rows.
	 */
	static int indexOf(List<String> rows, String name) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).trim().equals(name) || rows.get(i).startsWith(name + " / ")) return i;
		}
		throw new AssertionError(name + " not in " + rows);
	}

	/** Whether the app asked the stand-in servers for a target holding that text. */
	static boolean requested(String text) {
		return StandInServers.requests.toString().contains(text);
	}

	@Test
	public void shopHomeTitlesTheScopeOpensEachCategoryAndBackGoesHome() throws Exception {
		launch(NEAR);
		shopHome();
		assertFalse(text(R.id.warehousetitle).contains(" at "));
		int[] buttons = { R.id.home_shoes_button, R.id.home_clothing_button, R.id.home_lifestyle_button, R.id.home_accessories_button,
				R.id.home_sale_button, R.id.home_fan_shop_button };
		Class<?>[] screens = { HomeWarehouseShoesActivity.class, HomeWarehouseClothingActivity.class, HomeWarehouseLifeStyleActivity.class,
				HomeWarehouseAccessoriesActivity.class, HomeWarehouseSaleActivity.class, HomeWarehouseFanShopActivity.class };
		// open restarts the Shop home each time, so each button is tried from the home.
		for (int i = 0; i < buttons.length; i++) {
			open(buttons[i]);
			assertEquals(screens[i], screen().getClass());
			assertTrue(screen().getParent() instanceof CatalogActivityGroup);
		}
		// The rebuilt home reads the scope: MyStore names storeName and ThisStore names
		// thisStoreName.
		FilteredItemsDisplayActivity.storeName = "Eastgate Plaza";
		FilteredItemsDisplayActivity.thisStoreName = "Lakeview Shops";
		FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "MyStore";
		shopHome();
		assertTrue(text(R.id.warehousetitle).endsWith(" at \nEastgate Plaza"));
		FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "ThisStore";
		shopHome();
		assertTrue(text(R.id.warehousetitle).endsWith(" at \nLakeview Shops"));
		// Back on the Shop home returns to the Home tab.
		pressBack();
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	@Test
	public void searchListsTheMatchingProducts() throws Exception {
		launch(NEAR);
		shopHome();
		((EditText) view(R.id.sterms)).setText("black & white");
		click(view(R.id.sButton));
		assertTrue(screen() instanceof FilteredItemsDisplayActivity);
		assertTrue(text(R.id.TitleBar).endsWith("\nSearching \"black & white\""));
		assertTrue(requested("&Ntt=black+%26+white"));
		assertEquals(1, rows(list()).size());
		assertTrue(rows(list()).get(0).startsWith("Court Classic Black & White / $"));
	}

	@Test
	public void shoeHeadersExpandSortedCollapseAndOpenTheirLists() throws Exception {
		launch(NEAR);
		open(R.id.home_shoes_button, "Men's Shoes");
		List<String> rows = rows(list());
		// The first seven rows are the Men's header, its five categories in alphabetical order,
		// then the next header. Whitespace around the joins is removed before comparing.
		assertEquals("Men's Shoes|Basketball|Cross Training|Football|Running|Soccer|Women's Shoes",
				String.join("|", rows.subList(0, 7)).replaceAll("\\s*\\|\\s*", "|").trim());
		// Tapping the open header collapses it to four header rows; a second tap opens it again.
		clickRow(list(), 0);
		assertEquals(4, rows(list()).size());
		clickRow(list(), 0);
		clickRow(list(), indexOf(rows(list()), "Soccer"));
		assertTrue(text(R.id.TitleBar).endsWith("\nMen's Shoes | Soccer"));
		assertEquals(3, rows(list()).size());
		assertTrue(rows(list()).get(0).contains("Soccer Shoe"));
	}

	@Test
	public void clothingAndFanShopMenusOpenTheirLists() throws Exception {
		launch(NEAR);
		open(R.id.home_clothing_button, "Men's Clothing", "Jackets");
		assertTrue(text(R.id.TitleBar).endsWith("\nMen's Clothing | Jackets"));
		assertTrue(rows(list()).get(0).startsWith("Glide Men's Jacket"));
		open(R.id.home_fan_shop_button, "NFL");
		// Rows 3 to 6 are the NFL header, its two teams, then the NHL header. Row 5 opens Summit
		// Bears.
		assertEquals("NFL|Northfield Owls|Summit Bears|NHL", String.join("|", rows(list()).subList(3, 7)).replaceAll("\\s*\\|\\s*", "|").trim());
		clickRow(list(), 5);
		assertTrue(text(R.id.TitleBar).endsWith("\nNFL | Summit Bears"));
		assertTrue(rows(list()).get(0).startsWith("Summit Bears NFL Jersey"));
	}

	@Test
	public void aStoreScopedMenuShowsOnlyWhatThatStoreStocks() throws Exception {
		// The MyStore scope with store 101 is set before launch, so the menu request carries that
		// store's filter.
		FilteredItemsDisplayActivity.storeID = "101";
		FilteredItemsDisplayActivity.storeName = "Monument Circle";
		FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "MyStore";
		launch(NEAR);
		open(R.id.home_shoes_button, "Men's Shoes");
		assertTrue(requested("N=3000583+5102588&Ne=3000540&Nf=P_Store_101|BTWN+1+1"));
		// A category the store does not stock, here Soccer, is left out of its menu.
		assertFalse(rows(list()).toString().contains("Soccer"));
		clickRow(list(), indexOf(rows(list()), "Football"));
		assertTrue(text(R.id.TitleBar).endsWith(" at \nMonument Circle"));
		assertTrue(requested("+5102595&Ne=3000540&Nf=P_Store_101|BTWN+1+1"));
	}

	@Test
	public void lifeStyleRowsOpenTheirOwnLists() throws Exception {
		launch(NEAR);
		open(R.id.home_lifestyle_button, "LifeStyle Products for Men", "Basketball");
		// The category label shortens the row name to "LifeStyle for Men".
		assertEquals("LifeStyle for Men | Basketball", FilteredItemsDisplayActivity.Category);
		assertTrue(requested("&N=3000583+5102590"));
		assertTrue(rows(list()).get(0).contains("Basketball"));
		open(R.id.home_lifestyle_button, "LifeStyle Products for Women", "Toning");
		assertEquals("LifeStyle for Women | Toning", FilteredItemsDisplayActivity.Category);
		assertTrue(rows(list()).get(0).contains("Women's Toning Shoe"));
	}

	@Test
	public void accessoriesAndSaleListsComeFromTheCatalog() throws Exception {
		launch(NEAR);
		open(R.id.home_accessories_button);
		assertEquals("[Bags & Packs, Hats, Insoles, Socks, Sunglasses]", rows(list()).toString());
		clickRow(list(), 1);
		assertTrue(text(R.id.TitleBar).endsWith("\nAccessories | Hats"));
		assertTrue(rows(list()).get(0).contains(" Hat / $"));
		// a label the catalog sends HTML-encoded ("Bags &amp; Packs") opens its list
		open(R.id.home_accessories_button, "Bags & Packs");
		assertTrue(rows(list()).get(0).contains(" Bag / $"));
		open(R.id.home_sale_button, "Kids & Youth Sale");
		assertTrue(rows(list()).get(0).startsWith("Surge Girls Preschool Shoe"));
		open(R.id.home_sale_button);
		assertEquals("[Clothing Sale, Kids & Youth Sale, Men's Sale, Women's Sale]", rows(list()).toString());
		clickRow(list(), 2);
		assertTrue(text(R.id.TitleBar).endsWith("\nSale | Men's Sale"));
		// The Men's Sale list is asked for with a sale-percent floor of 30.
		assertTrue(requested("&Nf=P_SalePercent|GTEQ+30"));
		int shownOnSale = 0;
		for (String row : rows(list())) {
			// a row showing its sale price ("$a  (Originally $b)") is at least 30% under list price
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$([\\d.]+)\\s+\\(Originally \\$([\\d.]+)\\)").matcher(row);
			if (m.find()) {
				shownOnSale++;
				// One cent is allowed for rounding: a $104.99 price against $149.99 passes, as 0.7
				// × 149.99 + 0.01 = 105.003.
				assertTrue(row, Double.parseDouble(m.group(1)) <= 0.7 * Double.parseDouble(m.group(2)) + 0.01);
			}
		}
		// Without this the loop would pass when no row shows a sale price.
		assertTrue(shownOnSale > 0);
	}

	@Test
	public void productListShowsPricesThumbnailsAndTheCentredFeaturedGallery() throws Exception {
		launch(NEAR);
		open(R.id.home_shoes_button, "Men's Shoes", "Running");
		List<String> rows = rows(list());
		// A discounted row adds its original price: $127.49 is 15% under $149.99.
		assertEquals("Drift Runner / $139.99", rows.get(0));
		assertEquals("Glide Runner / $127.49 (Originally $149.99)", rows.get(3));
		assertEquals("Sonic Runner / $134.99", rows.get(5));
		// The productPrice view alone starts with the sale price.
		TextView price = (TextView) list().getAdapter().getView(3, null, list()).findViewById(R.id.productPrice);
		assertTrue(price.getText().toString().startsWith("$127.49"));
		ImageView thumbnail = (ImageView) list().getAdapter().getView(0, null, list()).findViewById(R.id.productThumbnail);
		// The thumbnail is no longer the loading100 placeholder.
		assertNotEquals(R.drawable.loading100, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
		Gallery gallery = view(R.id.featuredshoegallery);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(3, gallery.getAdapter().getCount());
		// A gallery of three starts on position 1, the middle item.
		assertEquals(1, gallery.getSelectedItemPosition());
		open(R.id.home_accessories_button, "Bags & Packs");
		// The Bags & Packs list hides the gallery entirely (GONE).
		assertEquals(View.GONE, ((Gallery) view(R.id.featuredshoegallery)).getVisibility());
		FilteredItemsDisplayActivity.thisStoreID = "301";
		FilteredItemsDisplayActivity.thisStoreName = "Lakeview Shops";
		FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "ThisStore";
		open(R.id.home_accessories_button, "Bags & Packs");
		assertTrue(text(R.id.TitleBar).endsWith(" at \nLakeview Shops"));
		// A search that matches nothing shows one placeholder row.
		shopHome();
		((EditText) view(R.id.sterms)).setText("no such shoe");
		click(view(R.id.sButton));
		assertEquals("[No items to display.]", rows(list()).toString());
	}

	@Test
	public void moreItemsAppendTheNextPage() throws Exception {
		launch(NEAR);
		open(R.id.home_shoes_button, "Men's Shoes", "Running");
		List<String> first = rows(list());
		// 20 products, then a last row that loads more.
		assertEquals(21, first.size());
		assertEquals("View Additional Items...", first.get(20).trim());
		// No settle here, so the next check can run between the fetch ending and its results
		// reaching the main thread.
		list().performItemClick(null, 20, 20);
		backgroundDone();
		// the next page reaches the adapter only together with the list's notice
		assertEquals(list().getCount(), list().getAdapter().getCount());
		settle();
		List<String> all = rows(list());
		// The second page, asked for from offset 20, brings the list to 24 rows. The first 20 are
		// unchanged and no row repeats.
		assertEquals(24, all.size());
		assertEquals(first.subList(0, 20), all.subList(0, 20));
		assertEquals(24, new HashSet<String>(all).size());
		assertTrue(requested("&Nao=20"));
		// a fresh load after that (a filter) shows its own featured products again
		FilteredItemsDisplayActivity products = (FilteredItemsDisplayActivity) screen();
		click(view(R.id.toprightbutton));
		AlertDialog filter = dialog();
		// Opens Brands, picks Swift Foot, confirms the picker, then confirms the filter dialog.
		click(products.btnBrands);
		ListView values = (ListView) shadowOf(dialog()).getView();
		clickRow(values, rows(values).indexOf(" Swift Foot"));
		answer(AlertDialog.BUTTON_POSITIVE);
		// Pressed through the saved reference, because the latest dialog is now the brand picker.
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Gallery gallery = view(R.id.featuredshoegallery);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		// The gallery now holds the one featured item of the filtered result.
		assertEquals(1, gallery.getAdapter().getCount());
	}

	@Test
	public void aNoneRowUnderAHeaderWithNothingStaysPut() throws Exception {
		// Store 103 stocks nothing under Boys Shoes or NFL, so those headers show a (None) row.
		FilteredItemsDisplayActivity.storeID = "103";
		FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "MyStore";
		launch(NEAR);
		// Tapping (None) opens nothing, and the category screen stays current.
		open(R.id.home_shoes_button, "Boys Shoes", "(None)");
		assertTrue(screen() instanceof HomeWarehouseShoesActivity);
		open(R.id.home_fan_shop_button, "NFL", "(None)");
		assertTrue(screen() instanceof HomeWarehouseFanShopActivity);
	}

	@Test
	public void filtersNarrowUndoLockAndClear() throws Exception {
		launch(NEAR);
		open(R.id.home_shoes_button, "Men's Shoes", "Running");
		FilteredItemsDisplayActivity products = (FilteredItemsDisplayActivity) screen();
		int unfiltered = rows(list()).size();
		click(view(R.id.toprightbutton));
		AlertDialog filter = dialog();
		click(products.btnBrands);
		// A wait toast shows while the brand values load.
		assertTrue(ShadowToast.showedToast("Please wait while the filters are loaded..."));
		ListView values = (ListView) shadowOf(dialog()).getView();
		List<String> brands = rows(values);
		// Row 0 is the no-choice row with the check mark; the brands after it are in sorted order.
		assertEquals("(None Selected)", brands.get(0));
		List<String> sorted = new ArrayList<String>(brands.subList(1, brands.size()));
		sorted.sort(null);
		assertEquals(sorted, brands.subList(1, brands.size()));
		assertTrue(brands.contains(" Trail-Blaze"));
		ImageView check = (ImageView) values.getAdapter().getView(0, null, values).findViewById(R.id.filterselected);
		assertEquals(R.drawable.checkmark, shadowOf(check.getDrawable()).getCreatedFromResId());
		clickRow(values, brands.indexOf(" Trail-Blaze"));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(" Trail-Blaze", products.btnBrands.getText().toString());
		// Once a brand is chosen its button is disabled, locking that filter.
		assertFalse(products.btnBrands.isEnabled());

		click(products.btnColor);
		clickRow((ListView) shadowOf(dialog()).getView(), 1);
		// The negative answer drops the pick, and Color stays unset.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("(None Selected)", FilterParameters.Color);

		click(products.btnPrice);
		// Price choices come highest range first, as priceCompare orders them.
		assertEquals("[(None Selected),  $100 - $150,  $50 - $100]", rows((ListView) shadowOf(dialog()).getView()).toString());
		answer(AlertDialog.BUTTON_NEGATIVE);
		click(products.btnSize);
		List<String> sizes = rows((ListView) shadowOf(dialog()).getView());
		// Sizes rise numerically: 7 first, 8.5 third, 12 last.
		assertEquals(" 7", sizes.get(1));
		assertEquals(" 8.5", sizes.get(3));
		assertEquals(" 12", sizes.get(sizes.size() - 1));
		// Choosing row 0 and confirming leaves Size unset.
		clickRow((ListView) shadowOf(dialog()).getView(), 0);
		answer(AlertDialog.BUTTON_POSITIVE);

		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		List<String> filtered = rows(list());
		// The brand narrows the list without emptying it.
		assertTrue(filtered.size() > 0 && filtered.size() < unfiltered);
		assertFalse(filtered.get(0).startsWith("No items"));
		assertTrue(requested("+1003&"));
		click(view(R.id.toprightbutton));
		// Reopening keeps Brands locked. The negative button then clears the filters and restores
		// the full list.
		assertFalse(products.btnBrands.isEnabled());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(unfiltered, rows(list()).size());
	}

	@Test
	public void productsAndFeaturedItemsOpenTheirPages() throws Exception {
		launch(NEAR);
		open(R.id.home_shoes_button, "Men's Shoes", "Running");
		clickRow(list(), 0);
		assertTrue(screen() instanceof WebViewActivity);
		assertTrue(screen().getParent() instanceof CatalogActivityGroup);
		String page = shadowOf((android.webkit.WebView) view(R.id.WebView1)).getLastLoadedUrl();
		// Product pages load with the client query suffix.
		assertTrue(page, page.matches("http://m\\.[a-z]+\\.com/product\\?productId=ST\\d+&colorId=\\d+&d=ip&fromClient=true"));
		open(R.id.home_shoes_button, "Men's Shoes", "Running");
		// Gallery item 1, the centred one, opens a product page too.
		clickRow((Gallery) view(R.id.featuredshoegallery), 1);
		assertTrue(screen() instanceof WebViewActivity);
		assertTrue(shadowOf((android.webkit.WebView) view(R.id.WebView1)).getLastLoadedUrl().endsWith("&d=ip&fromClient=true"));
	}

	@Test
	public void catalogScreenListsMensShoeCategoriesSorted() throws Exception {
		// Built on its own, outside the tab host. Its rows are the Men's Shoes header and then its
		// five categories, sorted.
		Activity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
		settle();
		ListView lv = (ListView) catalog.findViewById(R.id.ListView01);
		assertEquals("[Men's Shoes, Basketball, Cross Training, Football, Running, Soccer]", rows(lv).toString());
	}
}
