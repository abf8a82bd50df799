package finishline.project;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

public class MainTabActivity extends TabActivity {

	/**
	 * This is static so other classes can switch tabs. It holds the host from the most recent
	 * onCreate.
	 */
	static TabHost tabHost;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Resources res = getResources(); // Resource object to get Drawables
		 
		tabHost = getTabHost();  // The activity TabHost
		Intent intent;  // Reusable Intent for each tab
		TabHost.TabSpec spec;
	    
	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, HomeActivity.class);
	    
	    // Initialize a TabSpec for each tab and add it to the TabHost
	    spec = tabHost.newTabSpec("home").setIndicator("Home",res.getDrawable(R.drawable.tab_home)).setContent(intent);
	    // Tab indices follow the addTab order: 0 Home, 1 Shop, 2 Cart, 3 Stores. LocationOverlay
	    // passes 0 and 1 to setCurrentTab, so reordering these calls changes where its buttons
	    // land.
	    tabHost.addTab(spec); 
	    
	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, HomeWarehouseActivityLauncher.class);
	    spec = tabHost.newTabSpec("HomeWarehouseActivity").setIndicator("Shop",
	                      res.getDrawable(R.drawable.tab_catalog))
	                  .setContent(intent);
	    tabHost.addTab(spec);

	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, CartActivity.class);
	    spec = tabHost.newTabSpec("cart").setIndicator("Cart",
	                      res.getDrawable(R.drawable.tab_cart))
	                  .setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, LocationActivityLauncher.class);
	
	    spec = tabHost.newTabSpec("locations").setIndicator("Stores",
	                      res.getDrawable(R.drawable.tab_location))
	                  .setContent(intent);
	    tabHost.addTab(spec);
	    
	    tabHost.setCurrentTab(0);
	}
}
