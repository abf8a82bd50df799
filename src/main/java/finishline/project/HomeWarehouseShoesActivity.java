/*
 * Shows four shoe headers as an expandable list with at most one header open, whose subcategories
 * are fetched as JSON from the catalog server. expandedIndex records the open header.
 * populateItems rebuilds every row in the background, and addSubcategory fetches only under the
 * header whose position equals that index, filling urls (row name to link) and categories (row
 * name to label prefix). A header tap toggles or moves expandedIndex and rebuilds; a subcategory
 * tap builds the address with selectURL, stores it in FilteredItemsDisplayActivity's static fields
 * and starts that activity through the CatalogActivityGroup parent. onResume returns to
 * HomeWarehouseActivity when FilteredItemsDisplayActivity.reload is set.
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

public class HomeWarehouseShoesActivity extends Activity
{
	
	/**
	 * Static so the static nested adapter can read it; each rebuild replaces it with a new list on
	 * the main thread.
	 */
	static ArrayList<Spanned> sortedItems;
	ArrayAdapter<Spanned> adapter;
	EfficientAdapter adaptere;
	ListView lvw;
	TextView title;
	/**
	 * -1 means no header is open; 0 to 3 follow getIndex and the order in which populateItems adds
	 * the headers.
	 */
	int expandedIndex = -1;
	HashMap<String, String> urls;
	/**
	 * Row name to label prefix such as "Men's Shoes | ", joined with the name to form the Category
	 * passed on.
	 */
	HashMap<String, String> categories;	
	String server = "m.finishline.com";
	
	// index of a header row, or -1 for any other row
	public static int getIndex(String s)
	{
		// Compared with a row's plain text, which for a header is the bold text without tags, so
		// "<B>Women's Shoes</B>" gives "Women's Shoes" and index 1.
		if(s.equals("Men's Shoes"))
		{
			return 0;
		}
		else if(s.equals("Women's Shoes"))
		{
			return 1;
		}
		else if(s.equals("Boys Shoes"))
		{
			return 2;
		}
		else if(s.equals("Girls Shoes"))
		{
			return 3;
		}
		
		return -1;
	}
	
public void populateItems(final int index)
	{
		// The catalog is asked off the main thread: the rows are built in a list of their own,
		// which replaces the shown one on the main thread once it is complete.
		new AsyncTask<Object, Object, ArrayList<Spanned>>() {
		protected ArrayList<Spanned> doInBackground(Object... none) {
		ArrayList<Spanned> sortedItems = new ArrayList<Spanned>();
		sortedItems.clear();
		
		// Headers are always added; subcategories follow a header only when index names it. With
		// index 1 the list is four headers, with the women's subcategories after the second.
		sortedItems.add(Html.fromHtml("<B>Men's Shoes</B>"));
		addSubcategory(0, index, sortedItems);
		
		sortedItems.add(Html.fromHtml("<B>Women's Shoes</B>"));
		addSubcategory(1, index, sortedItems);
		
		sortedItems.add(Html.fromHtml("<B>Boys Shoes</B>"));
		addSubcategory(2, index, sortedItems);
		
		sortedItems.add(Html.fromHtml("<B>Girls Shoes</B>"));
		addSubcategory(3, index, sortedItems);		
		
		return sortedItems;
		}
		protected void onPostExecute(ArrayList<Spanned> rows) {
		sortedItems = rows;
		adaptere.notifyDataSetChanged();
		}
		}.execute();
	}
	
	// loads the subcategories under a header, into rows, only when that header is the expanded one
	public void addSubcategory(int position, int index, ArrayList<Spanned> sortedItems)
	{		
		// Stays empty, and no request is made, for any header that is not the open one.
		String cat = "";
		
		String url = "http://"+server+"/controller?d=json";
		
		// With index -1 no position matches, so the list holds only the four headers and no
		// network call is made.
		if(index == position)
		{
			switch(position)
			{
				case 0:		url += "&N=3000583+5102588&Ne=3000540";
						cat = "Men's Shoes | ";
						break;
				
				case 1:		url += "&N=3000584+5102606&Ne=3000540";
							cat = "Women's Shoes | ";
							break;		
							
				case 2:		url += "&N=5001882&Ne=5001881";
							cat = "Boy's Shoes | ";
							break;			
							
				case 3:		url += "&N=5001883&Ne=5001881";
							cat = "Girl's Shoes | ";
							break;		
			}					
				
			try
			{
				ArrayList<String> unsortedItems = new ArrayList<String>();
				
				// For "MyStore" or "ThisStore" a store filter parameter is added to the query;
				// "Site" leaves it unfiltered.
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
				// The response is read and parsed from the URL on the background thread; a failure
				// is logged and adds no rows under this header.
				JSONObject jObject = (JSONObject) new JSONTokener(l).nextValue();
				
				JSONObject navControl = jObject.getJSONObject("navControl");
				Iterator<?> i = navControl.keys();
				
				Object E;				
				
				while(i.hasNext())
				{								
					E = i.next();
	             
					if(E.toString().startsWith(" > "))
					{
						// substring(2) keeps the space after ">"; keys are decoded from HTML and
						// trimmed so they match the trimmed row text later.
						unsortedItems.add(E.toString().substring(2));
						// urls and categories share the same key, the decoded and trimmed name, so
						// a row can be looked up in both.
						urls.put(Html.fromHtml(unsortedItems.get(unsortedItems.size()-1)).toString().trim(), navControl.getString(E.toString()).replaceAll(" ", "+"));
						categories.put(Html.fromHtml(unsortedItems.get(unsortedItems.size()-1)).toString().trim(), cat);
					}
				}
				
				// An empty result still yields a row, so an open header always shows something
				// under it.
				if(unsortedItems.size() > 0)
				{
					Collections.sort(unsortedItems);
					
					for(int x=0; x<unsortedItems.size(); x++)	
					{						
						// The leading tabs indent subcategory rows; lookups trim the row text, so
						// the key is still the bare name.
						sortedItems.add(Html.fromHtml("\t\t"+unsortedItems.get(x)));
					}	
				}
				else
				{
					// This placeholder gets no urls entry, which the click handler relies on.
					sortedItems.add(Html.fromHtml("\t\t(None)"));
				}
			}
			catch(Exception e)
			{
				Log.i("error", e.toString());
			}
		}
	}
	
	public void onResume()
	{
		super.onResume();
		
		// The flag is cleared first so the next resume does not restart again; then the parent
		// group is told to start HomeWarehouseActivity.
		if(FilteredItemsDisplayActivity.reload)
		{
			FilteredItemsDisplayActivity.reload = false;
			Intent i = new Intent(getParent(), HomeWarehouseActivity.class);
			
			final CatalogActivityGroup parentActivity = (CatalogActivityGroup)getParent();
			parentActivity.startChildActivity("HomeWarehouseActivity", i);
		}
		
		// The title follows the current store choice each time the activity resumes.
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
        categories = new HashMap<String, String>();
                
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
       
    	// Empty until the first build finishes; the call with expandedIndex -1 then shows the four
    	// headers collapsed.
    	sortedItems = new ArrayList<Spanned>();		               
    	adaptere = new EfficientAdapter(this);  
    	
    	lvw.setAdapter(adaptere); 
    	populateItems(expandedIndex);

    	lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		 @Override
    		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			 
    			 // header rows toggle their expansion; other rows open the item list
    			 int indexExpanded = getIndex(sortedItems.get(position).toString());
    			 
    			 // Tapping the open header collapses it. For example, with expandedIndex 2, a tap
    			 // on "Boys Shoes" sets it to -1 and rebuilds with headers only.
    			 if(indexExpanded == expandedIndex)
    			 {
    				 expandedIndex = -1;
    				 populateItems(expandedIndex);
    			 }
    			 else if(indexExpanded >= 0 && indexExpanded <= 4)
    			 {
    				 expandedIndex = indexExpanded;
    				 populateItems(expandedIndex);
    			 }
    			 // The "(None)" row has no list to open.
    			 else if(urls.containsKey(sortedItems.get(position).toString().trim())) {
    			 
	             Intent myIntent = new Intent(getParent(), FilteredItemsDisplayActivity.class); 	             

	             final CatalogActivityGroup parentActivity = (CatalogActivityGroup)getParent();
	             
	             // Computed once and used for both fields, so url and urlBeforeFilters start out
	             // equal.
	             String itemsUrl = selectURL(position);
	             FilteredItemsDisplayActivity.url = itemsUrl;  
	             FilteredItemsDisplayActivity.urlBeforeFilters = itemsUrl;
	             FilteredItemsDisplayActivity.resetArrays();
	             String s = sortedItems.get(position).toString().trim();
	             // For example, "Running" fetched under the men's header gives "Men's Shoes |
	             // Running".
	             FilteredItemsDisplayActivity.Category = categories.get(s) + s;
				 FilterParameters.clearFilters();

				 System.out.println("launching new activity");	             
				 parentActivity.startChildActivity("FilteredItemsDisplayActivity", myIntent);		         
    			 }
              	                
    		 }
    		 

    	 });

    }
    
    public String selectURL(int position)
	{
		// The row text is trimmed before the lookup so the tab indent does not stop it from
		// matching the stored name.
		String s = sortedItems.get(position).toString();	
		
		String addr;
		
		// The relative link is joined to the server, "&amp;" becomes "&" once "amp;" is removed,
		// and price-sort and product-ID parameters are appended.
		addr = "http://"+server+"/"+urls.get(s.trim()).replaceAll("amp;", "") + "&Ns=P_SalePrice|1&Nu=P_ProductID";
		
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
            
            holder.text.setText(sortedItems.get(position));
            
            return convertView;
        }

        static class ViewHolder 
        {
            TextView text;            
        }
    }        
}
