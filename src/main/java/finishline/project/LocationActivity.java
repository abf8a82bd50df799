/*
 * Shows nearby stores on a map. A LoadMap task first finds a point: either the device's last known
 * location or the geocode of a typed five-digit zip. getNearbyFinishlineLocations then turns that
 * point into a zip and fetches that zip's stores into the static itemizedoverlay. onPostExecute
 * then puts the user's marker and the store pins on the map. GPSorZIP chooses the mode, point
 * carries the location between these steps, and LocationsSaved.zip keeps the searched zip for the
 * list screen to reuse.
 */
package finishline.project;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json2.JSONArray;
import org.json2.JSONException;
import org.json2.JSONObject;
import org.json2.JSONTokener;

public class LocationActivity extends MapActivity implements LocationListener, Runnable {
	private  MapController mapController;
	MapView mapView; 
	/**
	 * Store locator host; this class and the list screen both build their search URL on it.
	 */
	String server="m.shop.example";	
	/**
	 * Static and shared with LocationListActivity, which reads it for its rows and may replace it;
	 * each load here that finds a point replaces it too.
	 */
	public static LocationOverlay itemizedoverlay = null;	
	/**
	 * Set in doInBackground and read later by getNearbyFinishlineLocations and onPostExecute.
	 */
	GeoPoint point = null;
	/**
	 * Each store point of every search is appended here.
	 */
	ArrayList<GeoPoint> StoreLocations = new ArrayList<GeoPoint>();
	LocationManager locationManager = null;
	/**
	 * Chosen in onCreate and read first by the background lookup. It stays null when neither
	 * provider is enabled, and then both lookups in doInBackground fail into their catch blocks.
	 */
	String activeLocationProvider;
	/**
	 * GPS means use the device's location; any other value is the text typed into the zip field.
	 */
	String GPSorZIP = "GPS";
	/**
	 * Shown in onCreate, shown again in onPreExecute if hidden, and dismissed in onPostExecute.
	 */
	ProgressDialog loadingDialog;

	@Override
	protected void onStop() {
		super.onStop();			
	}
	/** The updates asked for in onCreate stop with the screen, also when no fix ever came. */
	@Override
	protected void onDestroy() {
		if (locationManager != null) 	{
			locationManager.removeUpdates (this);
		}
		super.onDestroy();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event){
		System.out.println("Key-Back");
		// Back switches the host to the first tab; returning false leaves the key unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 ) {
			MainTabActivity.tabHost.setCurrentTab(0);
		}		
		return false;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 	{
		System.out.println("calling OnCreate again");
		super.onCreate(savedInstanceState);	
		this.setContentView(R.layout.locations_layout);	
		mapView = (MapView) findViewById(R.id.mapview1);		
		mapView.displayZoomControls(true);
		mapView.setBuiltInZoomControls(true);

		// The dialog is built on the parent, the activity group hosting this screen.
		loadingDialog = ProgressDialog.show(LocationActivity.this.getParent(), "", "Loading. Please wait...", true);
		/*
		 * Initializes the location manager, listening on GPS if enabled, otherwise on the network provider.
		 */
		try
		{		    
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);			
			// GPS is preferred; the network provider is used only when GPS is off.
			if (locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER))
			{
				// Updates come at most every 1000 ms and only after 500 m of movement;
				// onLocationChanged removes them after the first fix.
				locationManager.requestLocationUpdates (LocationManager.GPS_PROVIDER, 1000, 500.0f, this);
				activeLocationProvider = LocationManager.GPS_PROVIDER;
			}
			else if (locationManager.isProviderEnabled (LocationManager.NETWORK_PROVIDER))
			{
				locationManager.requestLocationUpdates (LocationManager.NETWORK_PROVIDER, 1000, 500.0f, this);
				activeLocationProvider = LocationManager.NETWORK_PROVIDER;
			}
			else
			{
				System.out.println("No location providers enabled.");
			}
		}
		catch(Exception ex)
		{
			// A failure here is only logged, and the first load still runs in GPS mode.
			System.out.println("lm failed:" + ex.getMessage());
		}

		Button changeViewButton = (Button) findViewById(R.id.locchangeview);
		changeViewButton.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	// The list screen opens as a child of the same LocationActivityGroup, so the
            	// parent must be one.
            	Intent i = new Intent(LocationActivity.this.getParent(), LocationListActivity.class);                	

            	((LocationActivityGroup)LocationActivity.this.getParent()).startChildActivity("LocationListActivity", i);  
            }
        });
		final EditText zipcodefield = (EditText)findViewById(R.id.loczip);	
		/** Setting an event listener to trigger a new zip code search when the enter button is pressed. */
		zipcodefield.setOnEditorActionListener(
				new TextView.OnEditorActionListener() 
				{        		 
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
					{
						// Only IME_NULL, the plain enter key, starts a search, yet every editor
						// action is reported handled.
						if (actionId == EditorInfo.IME_NULL)
						{
							// Whatever is typed becomes the mode: a zip such as 46201 is geocoded,
							// while typing GPS switches back to the device's location.
							GPSorZIP = zipcodefield.getText().toString();
							new LoadMap().execute(0);
							InputMethodManager inputManager = (InputMethodManager)LocationActivity.this.getSystemService(INPUT_METHOD_SERVICE); 
							inputManager.hideSoftInputFromWindow(zipcodefield.getWindowToken(), 0);
						}
						return true; 
					} 
				});	
		// The first load runs in GPS mode.
		new LoadMap().execute(0);		
	}
	/**
	 * Determines the zip code (reverse geocoded from the current point when in GPS mode, otherwise the
	 * entered one), then queries the store locator for nearby stores and adds them to the overlay.
	 */
	@SuppressWarnings("null")
	void getNearbyFinishlineLocations() throws IOException, JSONException{				
		// point is non-null here, since doInBackground calls this only after its null check.
		if (GPSorZIP.equals("GPS")){
			// GeoPoint holds microdegrees, so dividing by 1E6 gives degrees: -86250000 becomes
			// -86.25.
			Double lat = point.getLatitudeE6()/1E6;
			Double lng = point.getLongitudeE6()/1E6;
			String LT = lat.toString();
			String LN = lng.toString();
			String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+LT+","+LN+"&sensor=true";
			System.out.println(url);
			URL requestUrl = new URL(url);				
			JSONTokener tokener = new JSONTokener(requestUrl);
			
				try {
					String component;
					JSONObject geocode = (JSONObject) tokener.nextValue();
					JSONArray results = geocode.getJSONArray("results");
					// Only the first result is read, and when several of its components list
					// postal_code the last one wins. Any failure, such as an empty results array,
					// is only logged and leaves LocationsSaved.zip as it was.
					JSONObject result1 = results.getJSONObject(0);
					JSONArray ac = result1.getJSONArray("address_components");
					for (int x = 0; x<ac.length(); x++){
						// The types array is tested as its JSON text rather than element by
						// element.
						component = ac.getJSONObject(x).getJSONArray("types").toString();
						if (component.contains("postal_code")) {
							LocationsSaved.zip = ac.getJSONObject(x).getString("short_name");
						}
					}															
					}
				catch(Exception e){
					System.out.println(e.getMessage());
				}
			}					 
		else {
			LocationsSaved.zip = GPSorZIP;
		}	
		System.out.println("----------"+GPSorZIP+"----------");
		// nada marks that no zip is known, so the store search is skipped but the overlay is still
		// refreshed below.
		if (!LocationsSaved.zip.equals("nada")){
			try {
				// The zip is URL-encoded because in zip mode it is whatever text was typed.
				String url = "https://"+server+"/controller?file=storelocator&d=json&searchTerms="+URLEncoder.encode(LocationsSaved.zip, "UTF-8");	
				URL requestUrl = new URL(url);				
				JSONTokener tokener = new JSONTokener(requestUrl);
				
				JSONArray locations;

				// The reply must be a top-level array whose entries each hold distance and
				// storeDetails; a failure partway keeps the stores already added.
				locations = (JSONArray) tokener.nextValue();
				for(int x = 0; x<locations.length();x++){
					JSONObject deets = locations.getJSONObject(x).getJSONObject("storeDetails");
					double dist = locations.getJSONObject(x).getDouble("distance");
					Double tempLat = deets.getDouble("latitude");
					Double tempLong = deets.getDouble("longitude");	
					// Degrees become microdegrees, with the cast truncating toward zero: -86.25
					// becomes -86250000.
					StoreLocations.add(new GeoPoint( (int) (tempLat*1000000), (int) (tempLong*1000000)));
					System.out.println(deets.getString("name")+tempLat+","+tempLong);
					// The snippet reads street1 street2, then a line break, then city,state zip.
					LocationStoreDetailsItem storeItem = new LocationStoreDetailsItem(new GeoPoint( (int) (tempLat*1000000), (int) (tempLong*1000000)), deets.getString("name"), deets.getString("street1")+" "+deets.getString("street2")+"\n"+deets.getString("city")+","+deets.getString("state")+" "+deets.getString("zip"), deets.getString("phone"), deets.getString("id"), dist);		
					itemizedoverlay.addOverlay(storeItem);
				}
			}			
			catch (Exception ex){System.out.println(ex.getMessage());}	
		}
		// itemizedoverlay was made fresh in doInBackground just before this call, so it is
		// non-null here.
		itemizedoverlay.refresh();
		// mapController is set only in onPostExecute, so on the first load this step is skipped
		// and onPostExecute moves the map instead.
		if (point != null){
			if (mapController != null){
				// The map is moved on the main thread.
				runOnUiThread(new Runnable() { public void run() { mapController.animateTo(point); } });
			}
		}		
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * Stops listening for location updates once the first one arrives.
	 */
	public void onLocationChanged(Location loc) {	
		if (locationManager != null) 	{
			locationManager.removeUpdates (this);
		}
	}

	/**
	 * The provider callbacks are required by LocationListener and do nothing.
	 */
	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void run() {

	}

	/**
	 * Created with the activity on the main thread, so the zoom change runs there; LoadMap's
	 * onPostExecute sends the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mapController != null){				
				// This is handled after onPostExecute returns, so zoom level 10 replaces the zoom
				// set by zoomToSpan.
				mapController.setZoom(10);	

			}
		}

	};	
	/**
	 * Guards doInBackground: while one load is working, another returns null at once, and its
	 * onPostExecute leaves the map as it is.
	 */
	private boolean running = false;
	private class LoadMap extends AsyncTask<Object,Object,Object>{	
		/**
		 * Returns null unless zip has exactly five characters, parses as an int and the geocoder
		 * answers with a location; 4620a, for example, fails parseInt and yields null.
		 */
		private GeoPoint getGeoFromZip(String zip){
			GeoPoint geoResults = null;
			String url = "https://maps.googleapis.com/maps/api/geocode/json?address="+zip+"&sensor=true&region=us";
			if (zip.length()==5){
				System.out.println(url);
				try{
					/** rejects non-numeric zip codes */
					Integer.parseInt(zip);
					URL requestUrl = new URL(url);				
					JSONTokener tokener = new JSONTokener(requestUrl);
					JSONObject geocode = (JSONObject) tokener.nextValue();
					JSONArray results = geocode.getJSONArray("results");
					JSONObject result1 = results.getJSONObject(0);
					JSONObject geometry = result1.getJSONObject("geometry");
					JSONObject loc = geometry.getJSONObject("location");
					// lat is read as a string and parsed, so 40.5 becomes 40500000 microdegrees.
					Double lat = Double.parseDouble(loc.getString("lat"));
					Double lng = Double.parseDouble(loc.getString("lng"));
					geoResults = new GeoPoint( (int) (lat*1000000), (int) (lng*1000000));					
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
			return geoResults;
		}
		@Override
		protected void onPreExecute() {
			// An earlier load may already have dismissed the dialog from onCreate, so zip searches
			// show it again.
			if (!loadingDialog.isShowing()){				
				loadingDialog.show();
			}			
			super.onPreExecute();
		}		
		/** The map view, its controller and its overlays are changed here, on the main thread. */
		protected void onPostExecute(Object result) {
			// The dialog is dismissed even when nothing was found, so a failed search leaves the
			// old map without a spinner.
			loadingDialog.dismiss();
			// result is the user's marker overlay; it is null when no point was found or a load
			// was already running.
			if(result != null){					
			    mapController = mapView.getController();	
			    mapController.animateTo(point);
			    // The zoom set here is replaced by the handler message sent below.
			    mapController.zoomToSpan(point.getLatitudeE6() , point.getLongitudeE6() );	
	            // Old overlays are cleared so pins from an earlier search don't remain; the marker
	            // goes first and the store pins after it.
	            mapView.getOverlays().clear();
				mapView.getOverlays().add((LocationOverlay) result);			
				mapView.getOverlays().add(itemizedoverlay);
				handler.sendEmptyMessage(0);
			}
		}

		protected void onProgressUpdate(Object... prms) {	
			// Runs on the main thread, through publishProgress, at the start of a load.
			Toast.makeText(mapView.getContext(), "Loading store locations...", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... prms) {
			// The user's marker, handed to onPostExecute once the store pins are in.
			LocationOverlay shown = null;
			if (!running){
				publishProgress();
				running=true; 
				if (GPSorZIP.equals("GPS")){
					/*
					 * Uses the last known location of the active provider, falling back to the other provider.
					 */
						try{
							Location tempLoc;
							// A null last known location throws on getLatitude and drops to the
							// other provider.
							tempLoc = locationManager.getLastKnownLocation(activeLocationProvider);
							point = new GeoPoint((int)(tempLoc.getLatitude()*1E6), (int) (tempLoc.getLongitude()*1E6));		
						}
						catch(Exception ez){	
							try{
								Location tempLoc;
								if (activeLocationProvider.equals(LocationManager.GPS_PROVIDER))
									tempLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								else
									tempLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								point = new GeoPoint((int)(tempLoc.getLatitude()*1E6), (int) (tempLoc.getLongitude()*1E6));
							}
							catch(Exception ex){
								// point is not reset here, so it keeps the location of any earlier
								// load, or null on the first.
								System.out.println("Both Providers disabled: ERR0001 point now equals NULL");
							}
						}
				}
				else{
						// In zip mode point is replaced outright, and it is null for an invalid
						// zip.
						point = getGeoFromZip(GPSorZIP);
				}
				if(point != null){					
				    LocationOverlay mylocoverlay = new LocationOverlay (getResources().getDrawable(R.drawable.mylocationmap), LocationActivity.this.getParent());
					// A fresh pin overlay replaces the static one on each load, so the list screen
					// also sees the new stores.
					itemizedoverlay = new LocationOverlay (getResources().getDrawable(R.drawable.greenpin), LocationActivity.this.getParent());
		            itemizedoverlay.removeAll();
		            // The user's marker uses placeholder texts and a distance of 0.0.
		            LocationStoreDetailsItem overlayitem = new LocationStoreDetailsItem(point,"My Location", "My Location", "My Location", "My Location", 0.0);
		            mylocoverlay.addOverlay(overlayitem);
					try {
						// Errors are only logged; the marker is still returned with whatever
						// stores were added.
						getNearbyFinishlineLocations();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}	
					shown = mylocoverlay;
				}		
				running = false;
			}
			return shown;		      
		}
	}
}
