/*
 * Lists the catalog's accessory categories, optionally limited to one store, and opens the
 * filtered item list for a tapped category. populateItems fetches the catalog JSON off the main
 * thread, keeps the navigation keys marked " > ", records each one's link in urls, and hands the
 * sorted rows to the static sortedItems that EfficientAdapter reads. The title and the store
 * filter both follow FilteredItemsDisplayActivity's SiteorMyStoreorThisStore setting. A tap writes
 * the chosen address and category into that activity's static fields before the hosting
 * CatalogActivityGroup starts it.
 */
package finishline.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json2.JSONObject;
import org.json2.JSONTokener;

public class HomeWarehouseAccessoriesActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urls = new HashMap<String, String>();
		setContentView(R.layout.main2);
		lvw = (ListView)findViewById(R.id.ListView01);
		title = (TextView)findViewById(R.id.TitleBar);
		// "Site" names the whole site and the two store settings name the chosen store; any other
		// value keeps the layout's title.
		if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site"))
			title.setText("Shopping StrideMart.example");
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore"))
			title.setText("Shopping StrideMart at \n" + FilteredItemsDisplayActivity.storeName);
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore"))
			title.setText("Shopping StrideMart at \n" + FilteredItemsDisplayActivity.thisStoreName);
		sortedItems = new ArrayList<Spanned>();
		adaptere = new EfficientAdapter(this);
		lvw.setAdapter(adaptere);
		
		// The list starts empty and fills once the background fetch returns.
		populateItems();
		lvw.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent myIntent = new Intent(HomeWarehouseAccessoriesActivity.this.getParent(), FilteredItemsDisplayActivity.class);
				CatalogActivityGroup parentActivity = (CatalogActivityGroup)(HomeWarehouseAccessoriesActivity.this.getParent());
				// These static fields are set before the child starts; urlBeforeFilters keeps the
				// unfiltered address, and filters are cleared so choices from another category do
				// not carry over.
				FilteredItemsDisplayActivity.url = selectURL(position);
				FilteredItemsDisplayActivity.urlBeforeFilters = FilteredItemsDisplayActivity.url;
				FilteredItemsDisplayActivity.resetArrays();
				FilteredItemsDisplayActivity.Category = "Accessories | " + sortedItems.get(position);
				FilterParameters.clearFilters();
				System.out.println("launching new activity");
	        	parentActivity.startChildActivity("FilteredItemsDisplayActivity",myIntent);
				
			}});
		
	}
	
	public void populateItems(){
		// The catalog is asked off the main thread: the rows are built in a list of their own,
		// which replaces the shown one on the main thread once it is complete.
		new AsyncTask<Object, Object, ArrayList<Spanned>>() {
		protected ArrayList<Spanned> doInBackground(Object... none) {
		ArrayList<Spanned> sortedItems = new ArrayList<Spanned>();
		
		// Without a store, the whole site is queried; for MyStore or ThisStore a filter
		// &Nf=P_Store_<id>|BTWN+1+1 is appended with that store's ID.
		String url = "http://" + server + "/controller?d=json&N=3000587&Ne=3000571";
		sortedItems.clear();
		
		try{
			ArrayList<String> unsortedItems = new ArrayList<String>();
			if(!FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site")){
				if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore")){
					url += "&Nf=P_Store_" + FilteredItemsDisplayActivity.storeID + "|BTWN+1+1";
				}
				else if (FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore")){
					url += "&Nf=P_Store_" + FilteredItemsDisplayActivity.thisStoreID + "|BTWN+1+1";
				}
			}
			URL l = new URL(url);
			JSONObject navControl = ((JSONObject)new JSONTokener(l).nextValue()).getJSONObject("navControl");
			Iterator<?> i = navControl.keys();
			while(i.hasNext()){
				Object E = i.next();
				// substring(2) drops the '>' but keeps a leading space, e.g. " > Bags" gives "
				// Bags", so the urls key is trimmed here and again in selectURL to match.
				if(E.toString().startsWith(" > ")){
					unsortedItems.add(E.toString().substring(2));
					// keyed by the text the row shows, decoded from HTML
					urls.put(Html.fromHtml(unsortedItems.get(unsortedItems.size()-1)).toString().trim(), navControl.getString(E.toString()).replaceAll(" ", "+"));

				}
			}
			// The sort runs after urls is filled, which works because urls is keyed by row text
			// rather than by position.
			Collections.sort(unsortedItems);
			for(int x = 0; x<unsortedItems.size();x++){
				sortedItems.add(Html.fromHtml(unsortedItems.get(x)));
			}
		} catch (Exception e) {
			// On failure, whatever rows were built before the exception are returned; a failure
			// before the loop leaves the list empty.
			Log.i("error",e.toString());
		} 
		return sortedItems;
		}
		protected void onPostExecute(ArrayList<Spanned> rows) {
		// The finished list replaces the shown one before the adapter is notified, so the adapter
		// never reads a list that is still being filled.
		sortedItems = rows;
		adaptere.notifyDataSetChanged();
		}
		}.execute();
	}

	String server = "m.stridemart.example";
	TextView title;
	ArrayAdapter<Spanned> adapter;
	HashMap<String,String> urls;
	int expandedIndex = -1;
	ListView lvw;
	EfficientAdapter adaptere;
	
	/**
	 * Static because the static EfficientAdapter reads it directly, so a newer instance's rows
	 * replace those of any older one.
	 */
	static ArrayList<Spanned> sortedItems; 

	/**
	 * Looks up the tapped row's trimmed text in urls and strips "amp;" so that HTML-escaped
	 * "&amp;" separators become "&", e.g. a stored controller?N=1&amp;Ne=2 becomes
	 * controller?N=1&Ne=2 after the server prefix.
	 */
	public String selectURL(int position){
		String s = sortedItems.get(position).toString().trim();
		String addr= "http://" + server + "/" + urls.get(s).replaceAll("amp;", "");
		System.out.println("sale Activity:" + addr);
		return addr;

	}
	
	/**
	 * Re-applies on every resume the same title choice as onCreate.
	 */
	public void onResume(){
		super.onResume();
		if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site"))
			title.setText("Shopping StrideMart.example");
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore"))
			title.setText("Shopping StrideMart at \n" + FilteredItemsDisplayActivity.storeName);
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore"))
			title.setText("Shopping StrideMart at \n" + FilteredItemsDisplayActivity.thisStoreName);
	}
	
	private static class EfficientAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return sortedItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is no need
			// to reinflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview, null);

				// Creates a ViewHolder and stores a reference to the child view
				// we want to bind data to.
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.TextView02);
				
				convertView.setTag(holder);
				// The gradient is applied only when a row is first inflated; recycled rows already
				// carry it.
				convertView.setBackgroundResource(R.layout.listviewgradient);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.

			holder.text.setText(sortedItems.get(position));

			return convertView;
		}

		static class ViewHolder {
			TextView text;
		}

	}
}
