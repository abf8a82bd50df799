package finishline.project;

import android.content.Intent;
import android.os.Bundle;

public class HomeWarehouseActivityLauncher extends CatalogActivityGroup {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//launch the home warehouse activity in a new embedded view from the catalog launcher
		startChildActivity("HomeWarehouseActivity", new Intent(this, HomeWarehouseActivity.class));	
    }
	
}
