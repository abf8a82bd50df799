/*
 * Checks, without launching the app, the static rules the Shop screens use. These are
 * FilterParameters' value memory with its one-step undo and clear, the order that the price and
 * size comparators give, and the capitalisation of names.
 */
package finishline.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

/** The rules the Shop jobs rest on: filter memory, the value orders and the name casing. */
public class RulesTest {

	@Test
	public void aFilterValueIsKeptUndoneOneStepAndCleared() {
		FilterParameters.clearFilters();
		FilterParameters.url = "base";
		FilterParameters.setParam("Brand", " Aerostride", "brand");
		FilterParameters.setParam("Color", " Red", "color");
		// Undo puts back the url that the earlier setParam gave: after Brand set "brand" and Color
		// set "color", undoing Color leaves "brand".
		FilterParameters.undoParam("Color");
		assertEquals("(None Selected)", FilterParameters.getParam("Color"));
		assertEquals(" Aerostride", FilterParameters.getParam("Brand"));
		assertEquals("brand", FilterParameters.url);
		FilterParameters.appliedFilter = true;
		FilterParameters.clearFilters();
		assertEquals("(None Selected)", FilterParameters.getParam("Brand"));
		assertFalse(FilterParameters.appliedFilter);
		// Gender was never set and still reads "(None Selected)" after clearing.
		assertEquals("(None Selected)", FilterParameters.getParam("Gender"));
	}

	@Test
	public void pricesSortHighestFirstAndSizesSmallestFirst() {
		String[] prices = { " > $0 - $50", " > $100 - $150", "Brand", " > $50 - $100" };
		Arrays.sort(prices, CustomComparators.priceCompare);
		// Price ranges sort highest first, and "Brand", which is not a range, sorts after them.
		assertEquals("[ > $100 - $150,  > $50 - $100,  > $0 - $50, Brand]", Arrays.toString(prices));
		String[] sizes = { " > 10.5", " > 9", " > 12", " > 8.5" };
		Arrays.sort(sizes, CustomComparators.sizeCompare);
		assertEquals("[ > 8.5,  > 9,  > 10.5,  > 12]", Arrays.toString(sizes));
		// Letter sizes keep the order they were given. Arrays.sort is stable, so sizeCompare
		// treats these words as equal.
		String[] words = { " > XL", " > M", " > L" };
		Arrays.sort(words, CustomComparators.sizeCompare);
		assertEquals("[ > XL,  > M,  > L]", Arrays.toString(words));
	}

	@Test
	public void namesAreCapitalisedAfterEachNonLetter() {
		assertEquals(" New Horizon", FilteredItemsDisplayActivity.capitalizeFirstLetters(" new horizon"));
		assertEquals("Trail-Blaze", FilteredItemsDisplayActivity.capitalizeFirstLetters("trail-blaze"));
		// Empty input gives empty output.
		assertEquals("", FilteredItemsDisplayActivity.capitalizeFirstLetters(""));
	}
}
