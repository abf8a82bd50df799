/*
 * Home tab screen: at start it shows the terms dialog once, restores the saved store from a
 * private file, and posts to a main-thread Handler. The Handler reads the last known GPS or
 * network fix and asks a store locator for nearby stores off the main thread. The reply sets the
 * layout: a store within three miles is shown alone with call and directions buttons; otherwise up
 * to three store buttons are stacked, and tapping one narrows the view to it through setStore.
 * Shop buttons pass their choice to other screens only through static fields of
 * FilteredItemsDisplayActivity and by switching the shared tab host. The threeStoresNarrowedDown
 * flag links setStore to the back key, which re-runs the lookup to bring the list back.
 */
package finishline.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;

import org.json2.JSONArray;
import org.json2.JSONException;
import org.json2.JSONObject;
import org.json2.JSONTokener;

/**
 * Registered as the LocationListener for network updates in onCreate and unregistered in
 * locateNearbyStores and onDestroy; its callbacks do nothing.
 */
public class HomeActivity extends Activity implements Runnable,LocationListener {

	private TextView termsofservice;
	private TextView title;
	private TextView msg;
	private Button shopThisStore;
	private Button shopThisStore2;
	private Button shopThisStore3;
	private ImageView locatedStoresImage;
	private Button shopFinishLine;
	/**
	 * Static, so each onCreate overwrites it with the newest instance's button; ReadFile sets its
	 * text and filled star.
	 */
	public static Button shopMyStores;
    private ImageButton shopThisStoreCall;
    private ImageButton shopThisStoreDirections;
    /**
     * Set by setStore once the user picks one of the three listed stores and cleared at each
     * lookup; while true, the back key re-runs the lookup instead of asking to exit.
     */
    private boolean threeStoresNarrowedDown;
    String server = "m.store.example";
    /**
     * Id and name of the store shown alone by the last lookup, read at click time by the first
     * Shop This Store listener.
     */
    private String shownStoreID = "";
    private String shownStoreName = "";
    LocationManager lm;
    /**
     * Dialog id passed to showDialog from onResume; onCreateDialog ignores the id it gets and
     * builds the no-connection dialog for any id.
     */
    static final int NO_CONNECTION = 2;
    
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("No Data Connection").setMessage("Please enable your data connection")
               .setCancelable(false).setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {}
               });
        return b.create();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled here; held-key repeats and other keys go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (threeStoresNarrowedDown){
				// After a store was picked from the list, back re-runs the location lookup through
				// the handler, which clears the flag and lays the stores out again instead of
				// leaving.
				handler.sendEmptyMessage(0);
			}else{
			// The exit dialog is built on the parent activity, the one hosting this screen, and
			// not on this activity.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.getParent());
			dialog.setIcon(R.drawable.flmarker);
			dialog.setTitle("Alert!");
			dialog.setMessage("Are you sure you want to exit the Finish Line application?");
			dialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
		    		// Close finishes only this activity.
		    		finish();
				}
			});
			// Shop has no action of its own; the dialog closes and the user stays on this screen.
			dialog.setPositiveButton("Shop", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});
			dialog.show(); 
			}
			// Returning true consumes the back press on both paths, so the default back handling
			// never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Returns true only when a connectivity service exists and its active network reports
     * connected; having no active network counts as offline.
     */
    public boolean isOnline() {
    	ConnectivityManager cm = 
    		(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (cm == null) {
    		return false;
    	} else {
    		NetworkInfo info = cm.getActiveNetworkInfo();
    		if (info == null) {
    			return false;
    		} else {
    			return info.isConnected();
    		}
    	}
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout2);
        System.out.println("creating...");
        // The terms dialog is decided first, and it appears only while its marker file is missing.
        displayTOS();
        try{
	        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Asks for network-provider updates every 100 ms with no distance threshold. The
			// callbacks are empty, and the position is later read through getLastKnownLocation. If
			// this fails, lm may stay null, and the handler then finds no position and looks
			// nothing up.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,100, 0,this);
		}catch(Exception e){
			System.out.println("lm failed to return");
		}
		termsofservice = (TextView) findViewById(R.id.termsofservice);
		termsofservice.setText(Html.fromHtml("<u>Terms of Service</u>"));
		termsofservice.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				String url = "https://m.store.example/controller?file=app-TOS";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
    	this.shopThisStore = (Button) findViewById(R.id.homeshopthisstore);
    	// All three store buttons, the title and the message start hidden; the lookup result
    	// decides which of them appear.
    	this.shopThisStore.setVisibility(View.INVISIBLE);
    	this.shopThisStore2 = (Button) findViewById(R.id.homeshopthisstore2);
    	this.shopThisStore2.setVisibility(View.INVISIBLE);
    	this.shopThisStore3 = (Button) findViewById(R.id.homeshopthisstore3);
    	this.shopThisStore3.setVisibility(View.INVISIBLE);
    	this.locatedStoresImage = (ImageView) findViewById(R.id.hometitleimage);
    	this.msg = (TextView) findViewById(R.id.homemessagetext);
    	this.title = (TextView) findViewById(R.id.hometitletext);
    	this.msg.setVisibility(View.INVISIBLE);
    	this.title.setVisibility(View.INVISIBLE);
    	shopFinishLine = (Button) findViewById(R.id.homeshopfinishline);
    	this.shopFinishLine.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Other screens learn the choice only through these static fields, a mode
					// string and a reload flag, followed by the switch to tab 1.
					FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "Site";
					FilteredItemsDisplayActivity.reload = true;
		    		MainTabActivity.tabHost.setCurrentTab(1);
				}
    	});
    	this.shopMyStores = (Button) findViewById(R.id.homeshopmystore);
    	this.shopMyStores.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.starhollow3, 0);
    	this.shopMyStores.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			// A storeID of "None" is treated as no saved store. The user is sent to tab 3 to
    			// pick one, with LocationActivityLauncher.classToLaunch set to 1 and the zip list
    			// loaded.
    			if (FilteredItemsDisplayActivity.storeID.equals("None")){
    				Toast.makeText(HomeActivity.this, "Please select a FinishLine location and save to My Stores...", Toast.LENGTH_LONG).show();
    				LocationActivityLauncher.classToLaunch = 1;
    				MainTabActivity.tabHost.setCurrentTab(3);
    				LocationListActivity.loadZip();
    			}else{ 	
    				FilteredItemsDisplayActivity.reload = true;
    				FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "MyStore";
					MainTabActivity.tabHost.setCurrentTab(1);
    			}
    		}
    	});
    	System.out.println("Set...");
    	// This first listener reads the shown fields when tapped; later lookups and setStore can
    	// replace it.
    	this.shopThisStore.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				FilteredItemsDisplayActivity.reload = true;
				// shownStoreID and shownStoreName stay empty until a lookup with a single
				// displayed store fills them.
				FilteredItemsDisplayActivity.thisStoreID = shownStoreID;
				FilteredItemsDisplayActivity.thisStoreName = shownStoreName;
				FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "ThisStore";
				MainTabActivity.tabHost.setCurrentTab(1);
			}
    	});
    	this.shopThisStoreCall = (ImageButton) findViewById(R.id.homeshopthisstore_call);
    	this.shopThisStoreDirections = (ImageButton) findViewById(R.id.homeshopthisstore_directions);
        // Restores the saved store before the lookup so the My Store button shows its name.
        ReadFile();
    	locatedStoresImage.setVisibility(View.INVISIBLE);
    	shopFinishLine.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rightarrow, 0);
    	new LoadNearbyStores().execute();
    }
    
    @Override
	public void run() 
    {}
    
    /**
     * doInBackground only posts message 0. The handler was created with the activity on the main
     * thread, so the location read and every view change in handleMessage run there, not on the
     * background thread.
     */
    private class LoadNearbyStores extends AsyncTask<Object,Object,Object>{
		@Override
		protected Object doInBackground(Object... params) {
			handler.sendEmptyMessage(0);
			return null;
		}
    }
    
    /**
     * underlinedName is the HTML-encoded, underlined name and addressAndPhone the multi-line
     * address with phone. This collapses the three-button list into a single store view.
     */
    private void setStore(final String underlinedName, final String addressAndPhone, final String storeID, final String storeName, final String address, final String phone){
    	// Marks the narrowed state so back restores the list, hides buttons two and three, and
    	// rebinds call and directions to the chosen store.
    	threeStoresNarrowedDown = true;
    	shopThisStore2.setVisibility(View.INVISIBLE);
    	shopThisStore3.setVisibility(View.INVISIBLE);
    	setCallNumber(phone);
    	setAddress(address);
    	// Button one moves into the slot that button three had in the list, above llhome. Its
    	// width is msg's layout width minus 8, with a 10-pixel bottom margin instead of the list's
    	// 3.
    	RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(msg.getLayoutParams().width-8, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p3.addRule(RelativeLayout.ABOVE,R.id.llhome);
		p3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		p3.setMargins(0, 0, 0, 10);
		shopThisStore.setLayoutParams(p3);
		shopThisStore.setVisibility(View.VISIBLE);
		shopThisStore.setText(Html.fromHtml("<b>Shop This Store</b>"));
    	title.setText(Html.fromHtml(underlinedName));
    	msg.setText(addressAndPhone);
		// The listener is replaced so that a further tap shops the picked store instead of
		// narrowing again. shownStoreID is left alone; the id travels in this closure.
		shopThisStore.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				FilteredItemsDisplayActivity.reload = true;
				FilteredItemsDisplayActivity.thisStoreID = storeID;
				FilteredItemsDisplayActivity.thisStoreName = storeName;
				FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "ThisStore";
				MainTabActivity.tabHost.setCurrentTab(1);
			}
    	});
    }
    
    /**
     * ACTION_CALL places the call directly rather than opening the dialer. Any exception from
     * starting it, such as a missing call permission or no app to handle it, ends in a toast on
     * the parent activity.
     */
    private void setCallNumber(final String number){
	shopThisStoreCall.setVisibility(View.VISIBLE);
	shopThisStoreCall.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {
			try {
				Intent intent = new Intent(Intent.ACTION_CALL);               
				intent.setData(Uri.parse("tel:" + number));
				startActivity(intent);
			} catch (Exception e) {
				System.out.println(e.toString());
				Toast.makeText(HomeActivity.this.getParent(), "Failed to place call...", Toast.LENGTH_SHORT).show();
			}
		}
	});}
    
    private void setAddress(final String addy){
    	shopThisStoreDirections.setVisibility(View.VISIBLE);
    	shopThisStoreDirections.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				try {
					// A geo:0,0 URI with a q parameter asks a maps app to search for the text,
					// here a store near the given address, rather than pointing at coordinates.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Finish Line Near "+addy));
					startActivity(intent);
				} catch (Exception e) {
					System.out.println(e.toString());
					Toast.makeText(HomeActivity.this.getParent(), "Failed to open Google Maps Navigation...", Toast.LENGTH_SHORT).show();
				}
			}
    	});
    }

    /**
     * The listener callbacks are all empty; the position comes from last-known fixes when the
     * handler runs.
     */
    @Override
	public void onLocationChanged(Location arg0) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
    /**
     * Loads the saved store from the private file FINISHLINESTORAGE, read as id,name. For 12,Main
     * Street the id is 12 and the name Main Street. Text after a second comma is dropped, and with
     * no comma nothing changes.
     */
    public void ReadFile()  {
        String s="";
    	try {
    		FileInputStream fos =openFileInput("FINISHLINESTORAGE");
			int ch;
			while( (ch = fos.read())!=-1){
				s+=(char)ch;
			}
			fos.close();
			System.out.println("Inside file: "+s);
	        if (s.contains(",")){
	        	String[] split = s.split(",");
	        	String id = split[0];
	        	String name = split[1];
	        	FilteredItemsDisplayActivity.storeID = id;
	        	FilteredItemsDisplayActivity.storeName = name;
	    		shopMyStores.setText("Shop My Store at "+FilteredItemsDisplayActivity.storeName);
	    		shopMyStores.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.starfilled3, 0);
	        }
		} catch (FileNotFoundException e) {
			// A missing or unreadable file only prints a stack trace, so the saved store fields
			// and the My Store button keep their current values.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * HTML with bold headings and line breaks, rendered by Html.fromHtml in displayTOS.
     */
    private String TOS = "<B>Data Security.</B> Use of the site may involve the electronic transmission across the networks of your wireless service provider. Because Finish Line does not operate or control the wireless networks used to access Finish Line Mobile, Finish Line cannot guarantee the privacy or security of wireless data transmissions. Additionally, for mobile phones, the browser is generally pre-configured by your wireless Internet service provider. Check with your wireless service provider for information about their privacy and security practices. Finish Line will treat your data in accordance with Finish Line’s privacy statement."
    	+"<BR><BR>"
    	+" <B>Disclaimers Regarding Wireless Transactions.</B> For wireless transactions, Finish Line Mobile will work across the networks of a number of wireless service providers; however, Finish Line does not operate these networks and has no control over the operations of the wireless service providers. We will not be liable to you if circumstances beyond Finish Line’s control prevent the transaction or interfere with the integrity of the transmission, including, without limitation, unavailability of your wireless service, network delays, limitations on wireless coverage, system outages, or interruption of a wireless connection. Finish Line disclaims any responsibility for any wireless service used to access the site."
    	+" <BR><BR>"
    	+" <B>Access to the Site.</B> In order to use the site, you must have a mobile communications device with paid access with a participating carrier and otherwise have access to a mobile communications network for which the site is available as well as any carrier services (such as a data plan) necessary for both access to and download of content, and pay when due any carrier or third party service fees and taxes associated with any such access.";;
    	
    /**
     * Shows the terms once per install. If the marker file FinishLine_TOS.txt opens, the terms
     * were already seen, and the readers are closed without reading anything.
     */
    public void displayTOS(){
    	try {
    		InputStream instream = openFileInput("FinishLine_TOS.txt");
    		InputStreamReader inputreader = new InputStreamReader(instream);
    		BufferedReader buffreader = new BufferedReader(inputreader);
    		buffreader.close();
    		instream.close();
    		inputreader.close();
    	}catch (Exception e) {
    		// Any failure to open the marker shows the terms in a dialog that can't be cancelled
    		// and has only the accept button.
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("FinishLine Terms of Service").setMessage(Html.fromHtml(TOS)).setCancelable(false).setNegativeButton("Accept and Continue", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
                              }
                          });
    		AlertDialog alert = builder.create();
    		alert.show();
    		try{
    			// The marker is written right after the dialog is shown, not when Accept is
    			// tapped. A failed write is ignored, so the terms appear again at the next start.
    			OutputStreamWriter writer = new OutputStreamWriter(openFileOutput("FinishLine_TOS.txt", MODE_PRIVATE));
    			BufferedWriter fbw = new BufferedWriter(writer);
    			fbw.write("TOS Seen.");
    			fbw.close();
    		} catch (Exception f) {
    
    		}
    	}
    }
    
    
    @Override
    protected void onDestroy() {
        // The network updates asked for in onCreate stop with the screen, also when no lookup
        // removed them.
        if (lm != null)
            lm.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Checked on every resume, so the no-connection dialog can return each time the screen
        // comes back while offline.
        if (!isOnline()) {
            System.out.println("Internet Connectivity is disabled");
            this.showDialog(NO_CONNECTION);
        } 
        super.onResume();
    }
	
	/**
	 * Created with the activity, so it runs on the main thread. Message 0 from LoadNearbyStores or
	 * the back key starts a lookup; the message contents are never read.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message mesg){
    		GeoPoint p = null;
			 Location l = null;
			 try{
				 // GPS fix first, then the network fix. With neither, or with lm null, the
				 // resulting exception is caught, p stays null and no lookup happens.
				 l = lm.getLastKnownLocation (LocationManager.GPS_PROVIDER);
				 if(l == null){
					 l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				 }
				 double lat = l.getLatitude();
				 double lng = l.getLongitude();
				 // GeoPoint holds microdegrees: 39.7684 becomes 39768400, and the int cast drops
				 // digits past the sixth decimal.
				 p = new GeoPoint((int)(lat*1E6), (int)(lng*1E6));
			 }catch(Exception e){
				 System.out.println("Couldn't find your location - GPS and Network not enabled");
			 }
			 if (p!=null){
				 locateNearbyStores(p);
    		 }
		}
		private void locateNearbyStores(GeoPoint p) {
			// Converted back to degrees, so 39768400 gives 39.7684; the request uses
			// Double.toString of that value.
			Double lat=p.getLatitudeE6()/1E6,lng=p.getLongitudeE6()/1E6;
			String LT = lat.toString();
			String LN = lng.toString();
			String url = "https://m.store.example/controller?file=storelocator&lat="+LT+"&lon="+LN;

			try{
				// Network updates stop once a position has been used; a failure here is only
				// logged.
				lm.removeUpdates(HomeActivity.this);
			}catch(Exception e){
				System.out.println("lm failed:"+e.getMessage());
			}
			// Each lookup starts in list state, so a later back press asks to exit unless a store
			// is picked again.
			threeStoresNarrowedDown = false;
			try {
				    // The coordinates are stored in LocationsSaved's static fields before the
				    // request.
				    LocationsSaved.LT=LT;
				    LocationsSaved.LN=LN;
				    System.out.println("Detected LT LN:"+LT+","+LN);
				    // Call and directions stay hidden until a result shows a single store.
				    shopThisStoreCall.setVisibility(View.INVISIBLE);
				    shopThisStoreDirections.setVisibility(View.INVISIBLE);
				    if(LocationsSaved.LN != null && LocationsSaved.LT != null){
				    	// The d=json request on the server host is the one actually fetched.
				    	url = "https://"+server+"/controller?file=storelocator&d=json&lat="+LT+"&lon="+LN;
				    	final URL stores = new URL(url);
				    	// The store locator and the geocoder are asked off the main thread; their
				    	// answers are shown on it. A failed lookup keeps the zip known before.
				    	new AsyncTask<Object,Object,Object[]>(){
				    	protected Object[] doInBackground(Object... none) {
				    		// answer[0] holds the parsed locator reply and answer[1] the zip. The
				    		// geocoder runs only after the locator parse succeeds, so if only the
				    		// geocoder fails, the store reply is still kept.
				    		Object[] answer = { null, LocationsSaved.zip };
				    		try {
				    			answer[0] = new JSONTokener(stores).nextValue();
				    			answer[1] = getZipFromGPS(LT, LN);
				    		} catch (Exception e) {	}
				    		return answer;
				    	}
				    	protected void onPostExecute(Object[] answer) {
				    	try {
				    	// The response must be a top-level JSON array. Any other value makes this
				    	// cast throw, and the catch below swallows it, so no store buttons
				    	// appear.
				    	JSONArray locations = (JSONArray)answer[0];
			    		// A null reply throws on length() and is swallowed like a wrong type. In
			    		// both cases the zip update at the end is skipped too.
			    		if (locations.length()>=1) {
			    			locatedStoresImage.setVisibility(View.VISIBLE);
			    			System.out.println("More than 1 store located");
			    			String name;
			    			String addr = "";
			    			int x = 0;
			    			// Only the first array entry, through its distance, decides between
			    			// the single-store and list layouts.
			    			JSONObject deets = locations.getJSONObject(x).getJSONObject("storeDetails");
			    			double dist = locations.getJSONObject(x).getDouble("distance");
			    			// The name is HTML-escaped before underlining so characters such as &
			    			// or < show literally once rendered.
			    			name = "<u>"+TextUtils.htmlEncode(deets.getString("name"))+"</u>";
			    			Spanned nameSpanned = Html.fromHtml(name);
			    			// Two forms of the address: addr, three lines ending with the phone,
			    			// for display; and addrWithoutPhone on one line, used as the maps
			    			// search text.
			    			addr = deets.getString("street1")+" "+deets.getString("street2")+"\n"+deets.getString("city")+","+deets.getString("state")+" "+deets.getString("zip")+"\nPhone: "+deets.getString("phone")+"\n";
			    			String addrWithoutPhone = deets.getString("street1")+" "+deets.getString("street2")+" "+deets.getString("city")+","+deets.getString("state")+" "+deets.getString("zip");
			    			String phone = deets.getString("phone");
			    			System.out.println("Distance: "+Double.toString(dist));
			    			// distance is in feet
			    			if(dist/5280 < 3){
			    				// Example: 10000 ft is about 1.89 miles, under 3, so only this
			    				// store is shown; 15840 ft is exactly 3 miles and goes to the else
			    				// branch.
			    				System.out.println("Store located within 3 miles..displaying only 1 store");
			    				System.out.println("<3 mi");
			    				title.setText(nameSpanned);
			    				// 0.1 mile is 528 ft: at 600 ft the address and directions appear,
			    				// while at 500 ft only the walking-distance text and phone are
			    				// shown, with no directions button.
			    				if (dist/5280>.1){
			    					shopThisStoreDirections.setVisibility(View.VISIBLE);
			    					setAddress(addrWithoutPhone);
			    					msg.setText(addr);
			    				}else{
			    					msg.setText("This store is within walking distance.\n\nPhone: "+deets.getString("phone")+"\n");
			    				}
			    				title.setVisibility(View.VISIBLE);
			    				msg.setVisibility(View.VISIBLE);
			    				shopThisStore.setVisibility(View.VISIBLE);
			    				shopThisStoreCall.setVisibility(View.VISIBLE);
			    				setCallNumber(deets.getString("phone"));
			    				// The store is handed to other screens right away, before any tap,
			    				// and also kept in shownStoreID for the first Shop This Store
			    				// listener.
			    				FilteredItemsDisplayActivity.thisStoreID = deets.getString("id");
			    				FilteredItemsDisplayActivity.thisStoreName = deets.getString("name");
			    				shownStoreID = deets.getString("id");
			    				shownStoreName = deets.getString("name");
			    			}else{
			    				System.out.println("Store located after 3 miles");
			    				// Three or more far results stack the first three as buttons, and
			    				// any beyond the third are ignored. One or two far results fall to
			    				// the branch that shows the first store alone.
			    				if (locations.length()>=3) {
			    					JSONObject deets2 = locations.getJSONObject(1).getJSONObject("storeDetails");
			    					JSONObject deets3 = locations.getJSONObject(2).getJSONObject("storeDetails");
			    					System.out.println(">2");
			    					System.out.println(msg.getLayoutParams().width);
			    					// The buttons chain upward: one above two, two above three,
			    					// three above llhome. Each is msg's width minus 8 with a
			    					// 3-pixel gap below.
			    					RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(msg.getLayoutParams().width-8, RelativeLayout.LayoutParams.WRAP_CONTENT);
			    					p1.setMargins(0, 0, 0, 3);
			    					p1.addRule(RelativeLayout.ABOVE,R.id.homeshopthisstore2);
			    					p1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			    					shopThisStore.setLayoutParams(p1);
			    					shopThisStore.setVisibility(View.VISIBLE);
				    				shopThisStore.setText(deets.getString("name"));
				    				// Values are copied into final locals for the click listener,
				    				// which calls setStore to collapse the list onto this store.
				    				final String name1 = name;
				    				final String name1u = deets.getString("name");
				    				final String addr1 = addr;
				    				final String id1 = deets.getString("id");
				    				final String addr1wp = addrWithoutPhone;
				    				final String phone1 = phone;
				    				shopThisStore.setOnClickListener(new OnClickListener(){
				    					public void onClick(View v) {
				    						setStore(name1,addr1,id1,name1u,addr1wp,phone1);
				    					}
			    					});
			    					RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(msg.getLayoutParams().width-8, RelativeLayout.LayoutParams.WRAP_CONTENT);
			    					p2.addRule(RelativeLayout.ABOVE,R.id.homeshopthisstore3);
			    					p2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			    					p2.setMargins(0, 0, 0, 3);
			    					shopThisStore2.setLayoutParams(p2);
			    					shopThisStore2.setVisibility(View.VISIBLE);
			    					shopThisStore2.setText(deets2.getString("name"));
				    				// Built the same way as store one: name2 is escaped and
				    				// underlined for the title, while name2u is the raw name
				    				// passed on to other screens.
				    				final String name2 = "<u>"+TextUtils.htmlEncode(deets2.getString("name"))+"</u>";
				    				final String name2u = deets2.getString("name");
				    				final String addr2 = deets2.getString("street1")+" "+deets2.getString("street2")+"\n"+deets2.getString("city")+","+deets2.getString("state")+" "+deets2.getString("zip")+"\nPhone: "+deets2.getString("phone")+"\n";
				    				final String id2 = deets2.getString("id");
				    				final String addr2wp = deets2.getString("street1")+" "+deets2.getString("street2")+" "+deets2.getString("city")+","+deets2.getString("state")+" "+deets2.getString("zip");
				    				final String phone2 = deets2.getString("phone");
				    				shopThisStore2.setOnClickListener(new OnClickListener(){
				    					public void onClick(View v) {
				    						setStore(name2,addr2,id2,name2u,addr2wp,phone2);
				    					}
			    					});
				    				RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(msg.getLayoutParams().width-8, RelativeLayout.LayoutParams.WRAP_CONTENT);
					    			p3.addRule(RelativeLayout.ABOVE,R.id.llhome);
					    			p3.addRule(RelativeLayout.CENTER_HORIZONTAL);
					    			p3.setMargins(0, 0, 0, 3);
			    					shopThisStore3.setLayoutParams(p3);
			    					shopThisStore3.setVisibility(View.VISIBLE);
			    					shopThisStore3.setText(deets3.getString("name"));
				    				final String name3 = "<u>"+TextUtils.htmlEncode(deets3.getString("name"))+"</u>";
				    				final String name3u = deets3.getString("name");
				    				final String addr3 = deets3.getString("street1")+" "+deets3.getString("street2")+"\n"+deets3.getString("city")+","+deets3.getString("state")+" "+deets3.getString("zip")+"\nPhone: "+deets3.getString("phone");
				    				final String id3 = deets3.getString("id");
				    				final String addr3wp = deets3.getString("street1")+" "+deets3.getString("street2")+" "+deets3.getString("city")+","+deets3.getString("state")+" "+deets3.getString("zip");;
				    				final String phone3 = deets3.getString("phone");
				    				shopThisStore3.setOnClickListener(new OnClickListener(){
				    					public void onClick(View v) {
				    						setStore(name3,addr3,id3,name3u,addr3wp,phone3);
				    					}
			    					});
				    				// In list state the title and message are made visible but
				    				// empty; the button texts carry the store names.
				    				nameSpanned = Html.fromHtml("");
			    					title.setText(nameSpanned);
			    					msg.setText("");
			    					title.setVisibility(View.VISIBLE);
			    					msg.setVisibility(View.VISIBLE);
			    				} else {
			    					// One or two stores beyond 3 miles: the first is shown alone
			    					// with call and directions, like the near case but always with
			    					// its full address.
			    					System.out.println("Else Case Scenario");
				    				title.setText(nameSpanned);
				    				msg.setText(addr);
				    				title.setVisibility(View.VISIBLE);
				    				msg.setVisibility(View.VISIBLE);
				    				shopThisStoreCall.setVisibility(View.VISIBLE);
				    				setCallNumber(phone);
				    				shopThisStoreDirections.setVisibility(View.VISIBLE);
				    				setAddress(addrWithoutPhone);
				    				shopThisStore.setVisibility(View.VISIBLE);
				    				FilteredItemsDisplayActivity.thisStoreID = deets.getString("id");
				    				FilteredItemsDisplayActivity.thisStoreName = deets.getString("name");	
				    				shownStoreID = deets.getString("id");
				    				shownStoreName = deets.getString("name");
			    				}
			    			}
			    		}else{
			    			System.out.println("Else Case Scenario?");
			    			// An empty array hides the located-stores image and leaves the store
			    			// buttons as they were.
			    			locatedStoresImage.setVisibility(View.INVISIBLE);
			    			shopFinishLine.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rightarrow, 0);
			    		}
			    		// Only reached when the reply was an array; this can store null when the
			    		// geocoder found no postal code.
			    		LocationsSaved.zip = (String)answer[1];
				    	} catch (Exception e) { 	}
				    	}
				    	}.execute();
				    } else {
				    	locatedStoresImage.setVisibility(View.INVISIBLE);
		    			shopFinishLine.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rightarrow, 0);
	    			}
			    } catch (Exception e) { 	}
		}
		
		// Reverse-geocodes the coordinates with the public geocoding service and uses only the
		// first result. An empty results array throws JSONException from getJSONObject(0), which
		// the caller's catch absorbs.
		private String getZipFromGPS(String LT,String LN) throws MalformedURLException, JSONException, IOException{
			String zip;
			String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+LT+","+LN+"&sensor=true";
		    System.out.println(url);
		    System.out.println("Attempting to Resolve zip");
		    URL l = new URL(url);
			JSONObject obj = (JSONObject)new JSONTokener(l).nextValue();

			JSONArray ac = obj.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
			zip = null;
			for(int x=0;x<ac.length();x++){
				JSONArray types = ac.getJSONObject(x).getJSONArray("types");
				// The types array is matched as text, so any type string containing postal_code
				// counts. When several components match, the last wins; with none, null is
				// returned.
				if(types.toString().contains("postal_code"))
					zip = ac.getJSONObject(x).getString("short_name");
			}
			return zip;
		}
    };
}
