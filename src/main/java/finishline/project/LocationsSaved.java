/*
 * Static holder for the saved location values, the user's store and the store list.
 */
package finishline.project;

import android.text.TextUtils;

import java.util.List;

public class LocationsSaved{
	public static String LN;
	public static String LT;
	public static String zip = "nada";

	public static Store myStore;
	public static List<Store> stores;

	/**
	 * Appends myStore to the shared static list only when no entry has the same storeid, then
	 * returns that same list.
	 */
	public List<Store> listOfStores(){
		boolean inList = false;
		for(int x = 0;x<stores.size();x++){
			if(TextUtils.equals(myStore.storeid, stores.get(x).storeid)){
				inList = true;
			}
		}

		if(inList){
			return stores;
		}else{
			stores.add(myStore);
			return stores;
		}
	}

	/**
	 * An inner non-static class, so it can only be created through a LocationsSaved instance.
	 */
	public class Store{
		public String phonenumber="";
		public String storename="";
		public String storeid="";
		public String storeaddress="";
		public boolean selected = false;

		public Store(){

		}
	}
}
