/*
 * Opens the location tab's first child screen inside the activity group. The static classToLaunch
 * picks it: 0 opens the map, any other value opens the store list, and the value is read only at
 * creation.
 */
package finishline.project;

import android.content.Intent;
import android.os.Bundle;

public class LocationActivityLauncher extends LocationActivityGroup 
{
	static int classToLaunch = 0; //0 for LocationActivity ; 1 for LocationListActivity;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        if (classToLaunch == 0)
        	startChildActivity("LocationActivity", new Intent(this,LocationActivity.class));
        else
        	startChildActivity("LocationListActivity", new Intent(this, LocationListActivity.class));
    }	
}
