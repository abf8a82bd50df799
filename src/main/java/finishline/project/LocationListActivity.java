/*
 * Lists stores near a zip code and lets the user call one, browse it or save it as their store.
 * The rows come from the static LocationActivity.itemizedoverlay, which the map screen also fills;
 * the adapter reads it on every call, so the current overlay is what gets drawn. A search runs in
 * LoadMap: onPreExecute empties the list, and doInBackground fetches the store locator reply into
 * a new overlay. onPostExecute then swaps that overlay in and posts to handler, which redraws the
 * list. Saving a store writes its id and name to a private file and updates the home screen.
 */
package finishline.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import org.json2.JSONArray;
import org.json2.JSONException;
import org.json2.JSONObject;
import org.json2.JSONTokener;

public class LocationListActivity extends Activity implements Runnable{	
	/**
	 * Store locator host used in the search URL.
	 */
	String server="m.shop.example";
	/**
	 * The search term: the saved zip at creation, then whatever is typed.
	 */
	String zip;
	static boolean loadedZip = false;
	static boolean justStartedClass = false;
	EfficientAdapter adapter;
	/**
	 * Static so the static loadZip can reach the field of the latest screen; it stays null until
	 * onCreate runs.
	 */
	static EditText zipcodefield = null;

	/**
	 * Checked in onPreExecute and doInBackground, so a search started while another runs changes
	 * nothing.
	 */
	private boolean running = false;
	/** The stores a search finds, gathered off the main thread before the list shows them. */
	LocationOverlay stores;
	/**
	 * Redraws the list on the main thread. A load's onPostExecute posts here once its stores are in
	 * place.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("Update!!");
			// getCount rereads the static overlay, so the list length follows whichever overlay is
			// current.
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();

		}    	
	}; 
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		System.out.println("Key-Back");
		// Back switches the host to the first tab; returning false leaves the key unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 ) {
			MainTabActivity.tabHost.setCurrentTab(0);
		}		
		return false;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.locationslistlayout);
		// The adapter's getCount reads this field, so it must exist before the list is first
		// drawn.
		if (LocationActivity.itemizedoverlay==null){
			LocationActivity.itemizedoverlay = new LocationOverlay(LocationListActivity.this.getParent());
		}
		final ListView lv1 = (ListView) findViewById(R.id.ListView01);
		lv1.setAdapter(adapter = new EfficientAdapter(this));		
		lv1.setOnItemClickListener( 
				new AdapterView.OnItemClickListener (){        		 
					public void onItemClick (AdapterView<?> parent, View v, int position, long id){
						// Row positions index the same mOverlays list the adapter draws.
						onClick(position);
					}
				}
				);		
		Button changeViewButton = (Button) findViewById(R.id.locchangeview);
		changeViewButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The map screen opens as a child of the same LocationActivityGroup, so the parent
				// must be one.
				Intent i = new Intent(LocationListActivity.this.getParent(), LocationActivity.class);                	

				((LocationActivityGroup)LocationListActivity.this.getParent()).startChildActivity("LocationActivity", i);  
			}
		});	
		zipcodefield = (EditText)findViewById(R.id.loczip);
		// nada means no zip is known; otherwise the zip left by the map screen or an earlier
		// search is searched at once.
		if (!LocationsSaved.zip.equals("nada")){
			zip = LocationsSaved.zip;
			new LoadMap().execute(0);
		}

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
							zip = zipcodefield.getText().toString();
							Toast.makeText(LocationListActivity.this.getParent(), "Loading store locations...", Toast.LENGTH_SHORT).show();
							new LoadMap().execute(0);
							InputMethodManager inputManager = (InputMethodManager)LocationListActivity.this.getSystemService(INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(zipcodefield.getWindowToken(), 0);
						}
						return true; 
					} 
				});	 
		// Draws whatever the static overlay already holds, such as stores found on the map screen.
		handler.sendEmptyMessage(0);
	}	
	public static void loadZip(){
		// Only fills the text field; no search starts until enter is pressed.
		if (zipcodefield!=null && !LocationsSaved.zip.equals("nada")){			
			zipcodefield.setText(LocationsSaved.zip);
			loadedZip = true;			
			justStartedClass = true;
		}
	}

	public void onClick (int position){
		// The dialog is built on the parent, the activity group hosting this screen.
		final Context mContext = LocationListActivity.this.getParent();
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setIcon(R.drawable.flmarker);

		final LocationStoreDetailsItem item = LocationActivity.itemizedoverlay.mOverlays.get(position);	
		// This message is only logged.
		String message = "Saved Stride Store at "+item.getTitle()+" as My Store. Go back to the Home screen and select Browse My Store to shop here.";
		System.out.println(message);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet() + "\n\nPhone: "+item.Phone);
		dialog.setNegativeButton("Call This Store", new DialogInterface.OnClickListener(){
			public void onClick (DialogInterface dialog, int which){
				try
				{
					// ACTION_CALL places the call directly; any failure to start it ends in a
					// toast instead.
					Intent i = new Intent(Intent.ACTION_CALL);
					i.setData(Uri.parse("tel:"+item.Phone));
					startActivity(i);
				}

				catch(Exception ex)
				{
					System.out.println(ex.toString());
					Toast.makeText(mContext, "Failed to place call...", Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}				
		});		
		dialog.setNeutralButton("Shop This Store", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {					
				// Browsing this store sets these static fields and switches to tab 1, without
				// changing the saved store.
				FilteredItemsDisplayActivity.thisStoreID = item.StoreID ;		
				FilteredItemsDisplayActivity.thisStoreName = item.getTitle();
				FilteredItemsDisplayActivity.reload  = true;  
				FilteredItemsDisplayActivity.SiteorMyStoreorThisStore = "ThisStore";				   
				MainTabActivity.tabHost.setCurrentTab(1);
			}        	 
		}); 	
		dialog.setPositiveButton("Set as My Store", new DialogInterface.OnClickListener(){        	 
			public void onClick(DialogInterface dialog, int whichButton) {   			
				System.out.println("positive");            		
				// Clearing every flag first leaves only the chosen store starred.
				for (int x=0; x < LocationActivity.itemizedoverlay.mOverlays.size(); x++){
					LocationActivity.itemizedoverlay.mOverlays.get(x).selected = false;
				}
				item.selected = true;									
				// Redraws the list so the filled star moves to the chosen row.
				handler.sendEmptyMessage (0);
				FilteredItemsDisplayActivity.storeID = item.StoreID ;
				FilteredItemsDisplayActivity.storeName = item.getTitle();
				// Saved as the id, a comma, then the name, for example 123,Downtown.
				String storeInfo = item.StoreID + "," + item.getTitle();
				SaveToFile(storeInfo);
				HomeActivity.shopMyStores.setText("Shop My Store at "+ FilteredItemsDisplayActivity.storeName);
				HomeActivity.shopMyStores.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.starfilled3, 0);
				MainTabActivity.tabHost.setCurrentTab(0);
				dialog.dismiss();
			}				
		});	
		dialog.show();
	}
	/**
	 * Holds a row's views in its tag, so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView text;
		TextView text2;
		ImageView myStore;		
	}

	/**
	 * Static and holds no list of its own; each call reads LocationActivity.itemizedoverlay.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return LocationActivity.itemizedoverlay.mOverlays.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the store item.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listviewstores, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.StoreName);
				holder.text2 = (TextView) convertView.findViewById(R.id.StoreAddress);
				holder.myStore = (ImageView)convertView.findViewById(R.id.myStore);
				convertView.setBackgroundResource(R.layout.listviewgradient);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}			
			// A row whose index is out of range keeps the texts of the row view it recycles.
			if (LocationActivity.itemizedoverlay.mOverlays.size()>0){
				try{	
					holder.text.setText(LocationActivity.itemizedoverlay.mOverlays.get(position).getTitle());
					holder.text2.setText(LocationActivity.itemizedoverlay.mOverlays.get(position).getSnippet());
					if (LocationActivity.itemizedoverlay.mOverlays.get(position).selected){
						holder.myStore.setImageResource(R.drawable.starfilled2);
					}
					else {
						holder.myStore.setImageResource(R.drawable.starhollow2);
					}										
				}
				catch(IndexOutOfBoundsException iob)
				{

				}
			}			
			return convertView;
		}
	}

	/**
	 * Posts through handler, so a redraw can be asked for from any thread.
	 */
	public void run() {
		handler.sendEmptyMessage(0);		
	}

	@SuppressWarnings("null")
	void getNearbyFinishlineLocations() throws IOException, JSONException{				
		// The searched zip is shared back, so this screen's next onCreate searches it again.
		LocationsSaved.zip = zip;
		if (!LocationsSaved.zip.equals("nada")){
			// The zip is URL-encoded because it is whatever text was typed.
			String url = "https://"+server+"/controller?file=storelocator&d=json&searchTerms="+URLEncoder.encode(LocationsSaved.zip, "UTF-8");	
			URL requestUrl = new URL(url);				
			JSONTokener tokener = new JSONTokener(requestUrl);								
			// Any exception here reaches doInBackground; stores keeps the entries added before it.
			JSONArray locations = (JSONArray) tokener.nextValue();
			for(int x = 0; x<locations.length();x++){
				JSONObject deets = locations.getJSONObject(x).getJSONObject("storeDetails");
				double dist = locations.getJSONObject(x).getDouble("distance");
				Double tempLat = deets.getDouble("latitude");
				Double tempLong = deets.getDouble("longitude");						
				System.out.println(deets.getString("name")+tempLat+","+tempLong);
				LocationStoreDetailsItem storeItem = new LocationStoreDetailsItem(new GeoPoint( (int) (tempLat*1000000), (int) (tempLong*1000000)), deets.getString("name"), deets.getString("street1")+" "+deets.getString("street2")+"\n"+deets.getString("city")+","+deets.getString("state")+" "+deets.getString("zip"), deets.getString("phone"), deets.getString("id"), dist);		
				stores.addOverlay(storeItem);			
			}
		}
		// This also runs when the zip is nada, leaving stores empty.
		stores.refresh();					
	}
	public void SaveToFile(String s){
		FileOutputStream fos;
		try {			       
			// MODE_PRIVATE overwrites the file, so it holds only the latest saved store.
			fos = openFileOutput("FINISHLINESTORAGE", Context.MODE_PRIVATE);
			try {
				fos.write(s.getBytes());
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class LoadMap extends AsyncTask<Object,Object,Object>{
		protected void onPostExecute() {
		}

		/** The list's data is replaced on the main thread, and the list is told at once. */
		@Override
		protected void onPreExecute() {
			// Runs on the main thread: the static overlay is replaced with an empty one and the
			// list is told, so it shows no rows while loading.
			if (!running){
				// Replaces the overlay before fetching, so the list empties while loading.
				LocationActivity.itemizedoverlay = new LocationOverlay(LocationListActivity.this.getParent());
				LocationActivity.itemizedoverlay.removeAll();
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(Object found) {
			// The stores found are shown with a final handler message.
			if (found != null){
				// found is null only when a load was already running; the list then keeps its
				// current overlay.
				LocationActivity.itemizedoverlay = (LocationOverlay) found;
				handler.sendEmptyMessage (0);
			}
		}

		@Override
		protected void onProgressUpdate(Object... prms) {
			Toast.makeText(LocationListActivity.this.getParent(), "Loading store locations...", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... prms) {
			if (!running){
				running = true;
				// Each load fills a new overlay, so results of one search don't mix with the last.
				stores = new LocationOverlay(LocationListActivity.this.getParent());
				try {
					publishProgress();
					getNearbyFinishlineLocations();
				} catch (IOException e) {
					System.out.println("Generating error...");
					e.printStackTrace();
				} catch (JSONException e) {
					System.out.println("Generating error...");
					e.printStackTrace();
				}							
				running = false;	
				// stores is returned even after a caught error, with whatever was added before it.
				return stores;
			}
			return null;		      
		}
	}
}
