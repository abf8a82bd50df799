/*
 * A map marker for one store, holding its phone, ID, selection flag and distance.
 */
package finishline.project;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

class LocationStoreDetailsItem extends OverlayItem {
	double miles;
	String Phone;
	String StoreID;
	
	Boolean selected;
	public LocationStoreDetailsItem(GeoPoint point, String StoreName,
			String Address, String PhoneNumber, String storeID, double feet) {
		super(point, StoreName, Address);
		StoreID = storeID;
		Phone = PhoneNumber;		
		selected = false;
		// The distance arrives in feet, e.g. 10560 feet gives miles = 2.0.
		miles = feet/5280.0;
		
	}
}
