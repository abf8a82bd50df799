/*
 * Shows a list of sale subcategories fetched as JSON from the mobile catalog server, and opens the
 * item list for the row tapped. onCreate sets the title and list, then populateItems fills urls
 * (row name to link) and the static sortedItems in the background, and the adapter reads
 * sortedItems for each row. A tap looks up the row's trimmed text in urls through selectURL. It
 * then writes the address and label into FilteredItemsDisplayActivity's static fields and asks the
 * CatalogActivityGroup parent to start that activity.
 * FilteredItemsDisplayActivity.SiteorMyStoreorThisStore decides both the title and whether a store
 * filter joins the query.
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

public class HomeWarehouseSaleActivity extends Activity
{
	
	/**
	 * Static so the static nested adapter can read it; onPostExecute replaces it with a new list
	 * rather than changing it in place.
	 */
	static ArrayList<Spanned> sortedItems;
	ArrayAdapter<Spanned> adapter;
	EfficientAdapter adaptere;
	ListView lvw; TextView title;
	int expandedIndex = -1;
	/**
	 * Maps each row's plain, trimmed text to its server link, with spaces turned into '+'; filled
	 * by populateItems and read by selectURL.
	 */
	HashMap<String, String> urls;	
	String server = "m.finishline.com";
	
	public void populateItems()
	{
		// The catalog is asked off the main thread: the rows are built in a list of their own,
		// which replaces the shown one on the main thread once it is complete.
		new AsyncTask<Object, Object, ArrayList<Spanned>>() {
		protected ArrayList<Spanned> doInBackground(Object... none) {
		ArrayList<Spanned> sortedItems = new ArrayList<Spanned>();
		
		String url = "http://"+server+"/controller?d=json&N=5001871&Ne=5001871&Nf=P_SalePercent|GTEQ+30&Nu=P_ProductID&Ns=P_SalePrice|1";

		sortedItems.clear();
		
		try
		{

			ArrayList<String> unsortedItems = new ArrayList<String>();			
			
			// For "MyStore" or "ThisStore" a second Nf parameter limits results to that store's
			// ID; any other value leaves the query as for "Site".
			if(!FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site"))
			{
				if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore"))
				{
					url += "&Nf=P_Store_"+FilteredItemsDisplayActivity.storeID+"|BTWN+1+1";
				}
				else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore"))
				{
					url += "&Nf=P_Store_"+FilteredItemsDisplayActivity.thisStoreID+"|BTWN+1+1";
				}
			}
			
			URL l = new URL(url);
	           
			// The response is read and parsed straight from the URL; an exception here or below is
			// logged, and the rows returned stay empty because rows are only added after sorting.
			JSONObject jObject = (JSONObject) new JSONTokener(l).nextValue();
						
			JSONObject navControl = jObject.getJSONObject("navControl");
            Iterator<?> i = navControl.keys();

            Object E;

			while(i.hasNext())
			{
				E = i.next();

				// subcategory keys look like " > Name"; the value is the category link
				if(E.toString().startsWith(" > "))
				{
					// substring(2) drops " >" but keeps the next space, so " > Running" becomes "
					// Running"; the urls key is decoded from HTML and trimmed to match the
					// trimmed row text in selectURL.
					unsortedItems.add(E.toString().substring(2));
					urls.put(Html.fromHtml(unsortedItems.get(unsortedItems.size()-1)).toString().trim(), navControl.getString(E.toString()).replaceAll(" ", "+"));
				}
            }
			
			// Sorts the raw names, still HTML-encoded and with their leading space, so the row
			// order is that of the encoded text.
			Collections.sort(unsortedItems);			
             
			for(int x=0; x<unsortedItems.size(); x++)
			{			
				sortedItems.add(Html.fromHtml(unsortedItems.get(x)));
			}
			
			
		}
		catch(Exception e)
		{
			Log.i("error", e.toString());
		}
		return sortedItems;
		}
		protected void onPostExecute(ArrayList<Spanned> rows) {
		// Runs on the main thread, so the ListView never sees a half-built list.
		sortedItems = rows;
		adaptere.notifyDataSetChanged();
		}
		}.execute();
	}
	
	public void onResume()
	{
		super.onResume();
		
		// The same three-way title choice as in onCreate, redone on each resume so a changed store
		// choice shows up when returning here.
		if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site"))
		{
			title.setText("Shopping FinishLine.com");
		}
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore"))
		{
			title.setText("Shopping FinishLine at \n"+FilteredItemsDisplayActivity.storeName);
		}
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore"))
		{
			title.setText("Shopping FinishLine at \n"+FilteredItemsDisplayActivity.thisStoreName);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        urls = new HashMap<String, String>();
        setContentView(R.layout.main2);     
        
        lvw = (ListView) findViewById(R.id.ListView01);  
        title = (TextView) findViewById(R.id.TitleBar);
        
        if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site"))
		{
			title.setText("Shopping FinishLine.com");
		}
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore"))
		{
			title.setText("Shopping FinishLine at \n"+FilteredItemsDisplayActivity.storeName);
		}
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore"))
		{
			title.setText("Shopping FinishLine at \n"+FilteredItemsDisplayActivity.thisStoreName);
		}
              
    	// Starts empty so getCount returns 0 until the background fetch delivers rows.
    	sortedItems = new ArrayList<Spanned>(); 	
    	adaptere = new EfficientAdapter(this);    	    	
    	
    	lvw.setAdapter(adaptere); 
    	
    	populateItems();

    	lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	 {
    		 @Override
    		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    		 {  				 	
    	            
	             // This activity runs inside a CatalogActivityGroup, so the Intent and the start
	             // both go through the parent; the cast throws if the parent is another type.
	             Intent myIntent = new Intent(getParent(), FilteredItemsDisplayActivity.class); 	 
	             CatalogActivityGroup parentActivity = (CatalogActivityGroup)getParent();
	             	             
	             // The target activity reads its query from static fields, so these are set and
	             // its earlier results and filters reset before it is started.
	             FilteredItemsDisplayActivity.url = selectURL(position);
	             FilteredItemsDisplayActivity.urlBeforeFilters = selectURL(position);
	             FilteredItemsDisplayActivity.resetArrays();
	             // The label is the row text prefixed with "Sale | ".
	             FilteredItemsDisplayActivity.Category = "Sale | " + String.valueOf(sortedItems.get(position));
				 FilterParameters.clearFilters();

				 System.out.println("launching new activity");	             
				 parentActivity.startChildActivity("FilteredItemsDisplayActivity", myIntent);							 		     		    		       	         	              	                
    		 }  
    	 });

    }
    
    public String selectURL(int position)
	{
		// Trimmed so it matches the trimmed keys stored in urls.
		String s = sortedItems.get(position).toString().trim();		
		String addr = "http://"+server+"/"+urls.get(s).replaceAll("amp;", "") + "&Ns=P_SalePrice|1&Nu=P_ProductID";
		
		System.out.println(addr);
		
		return addr;
	}

    /**
     * Row adapter over the outer static sortedItems; getItem and getItemId both return the
     * position itself.
     */
    private static class EfficientAdapter extends BaseAdapter 
    {
        private LayoutInflater mInflater;

        public EfficientAdapter(Context context) 
        {
        	mInflater = LayoutInflater.from(context);
        }

        public int getCount() 
        {
            return sortedItems.size();
        }

        public Object getItem(int position) 
        {
            return position;
        }

        public long getItemId(int position) 
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ViewHolder holder;
            
            // Inflates only when no recycled view is offered; the holder kept in the tag spares
            // findViewById on reuse.
            if (convertView == null) 
            {
                convertView = mInflater.inflate(R.layout.listview, null);               
                holder = new ViewHolder();                
                holder.text = (TextView) convertView.findViewById(R.id.TextView02);
                convertView.setTag(holder);
                convertView.setBackgroundResource(R.layout.listviewgradient);
                
            } 
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Setting the Spanned keeps the styling produced by Html.fromHtml.
            holder.text.setText(sortedItems.get(position));
            
            return convertView;
        }

        static class ViewHolder 
        {
            TextView text;            
        }
    }        
}
