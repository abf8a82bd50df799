/*
 * Shows a two-level list of lifestyle product categories and opens a product list for the chosen
 * one. The list starts with two header rows, and clicking a header rebuilds the list with a fixed
 * set of subcategory rows under it, while clicking the open header again closes it. Choosing a
 * subcategory turns the open header and the row text into a catalog query URL, stores it in the
 * static fields of FilteredItemsDisplayActivity, clears the filters and asks the parent
 * CatalogActivityGroup to show that activity. The row list is a static field read by the static
 * adapter, so every change to it must be followed by notifyDataSetChanged.
 */
package finishline.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class HomeWarehouseLifeStyleActivity extends Activity
{

	ArrayAdapter<Spanned> adapter;
	ListView lvw;
	EfficientAdapter adaptere;
	/**
	 * Static because the nested static adapter has no reference to the activity and reads the rows
	 * from here on every getCount and getView.
	 */
	static ArrayList<Spanned> sortedItems;
	TextView title;
	String server = "m.finishline.com";
	/**
	 * -1 means no header is open, 0 the men's header and 1 the women's. populateItems uses it to
	 * place rows, and selectURL uses it to pick the query.
	 */
	int expandedIndex = -1;
	
	
	
	/**
	 * Compares the plain text of a header row, since Html.fromHtml drops the bold tags; every
	 * subcategory row gives -1.
	 */
	public static int getIndex(String s)
	{
		if(s.equals("LifeStyle Products for Men"))
			return 0;
		if(s.equals("LifeStyle Products for Women"))
			return 1;
		return -1;
	}
	

	
	/**
	 * Rebuilds the rows from scratch each time, so row positions depend on which header is open:
	 * with index 1 the women's header sits at position 1 and its four rows at positions 2 to 5.
	 */
	public void populateItems(int index)
	{
		//build a list to show the name of the product categories
		sortedItems.clear();
		sortedItems.add(Html.fromHtml("<B>LifeStyle Products for Men</B>"));
		addSubcategory(0,index);
		sortedItems.add(Html.fromHtml("<B>LifeStyle Products for Women</B>"));
		addSubcategory(1,index);
		// Without this the ListView keeps the old count and may read past the end of the shorter
		// list.
		adaptere.notifyDataSetChanged();
	}
	
	public void addSubcategory(int pos, int index)
	{
		
		//depending on the value of index, show the category as well as subcategories for whichever category is selected
		//when an item is clicked
		if (index == pos)
		{
			switch(pos)
			{
				case 0:
					//LifeStyle Men's
					sortedItems.add(Html.fromHtml("		Basketball"));
					sortedItems.add(Html.fromHtml("		Cross Training"));
					sortedItems.add(Html.fromHtml("		Football"));
					sortedItems.add(Html.fromHtml("		Running"));
					sortedItems.add(Html.fromHtml("		Soccer"));
					break;
				case 1:
					//LifeStyle Women's
					sortedItems.add(Html.fromHtml("		Fitness"));
					sortedItems.add(Html.fromHtml("		Running"));
					sortedItems.add(Html.fromHtml("		Toning"));
					sortedItems.add(Html.fromHtml("		Volleyball"));
					break;
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site"))
			title.setText("Shopping FinishLine.com");
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore"))
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.storeName);
		else if (FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore"))
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.thisStoreName);
		
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);
        lvw = (ListView) findViewById(R.id.ListView01);
        title = (TextView)findViewById(R.id.TitleBar);
        if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("Site"))
			title.setText("Shopping FinishLine.com");
		else if(FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("MyStore"))
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.storeName);
		else if (FilteredItemsDisplayActivity.SiteorMyStoreorThisStore.equals("ThisStore"))
			title.setText("Shopping FinishLine at \n" + FilteredItemsDisplayActivity.thisStoreName);  
                
        sortedItems = new ArrayList<Spanned>();
        
       	adaptere = new EfficientAdapter(this);
        
        lvw.setAdapter(adaptere);
        
        
        populateItems(expandedIndex);
        
         lvw.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// A header returns 0 or 1, and a subcategory row returns -1.
				int indexExpanded = getIndex(sortedItems.get(position).toString());
				
				// Clicking the open header closes it: with expandedIndex 0, a click on the men's
				// header gives 0 and resets it to -1.
				if (indexExpanded == expandedIndex) //if the user clicked the highlighted item, collapse the listview for the item
				{
					expandedIndex = -1;
					populateItems(expandedIndex);
				}
				else if (indexExpanded >= 0 && indexExpanded <= 1) //if the user clicked a main category, expand that item and show the subcategories
				{
					// Opening another header closes the first one, because populateItems rebuilds
					// the whole list.
					expandedIndex = indexExpanded;
					populateItems(expandedIndex);
				}
				else
				{
					//if a subcategory is selected, do the appropriate modifications to the parameters in FilteredItemsDisplayActivity and switch to that activity
	        		Intent myIntent = new Intent(getParent(), FilteredItemsDisplayActivity.class);
	        	    // The cast needs this activity to be hosted inside a CatalogActivityGroup;
	        	    // getParent gives the host that swaps in the child activity.
	        	    CatalogActivityGroup parentActivity = (CatalogActivityGroup)getParent();
	        		FilteredItemsDisplayActivity.url= selectURL(position);
	        		FilteredItemsDisplayActivity.urlBeforeFilters = selectURL(position);
	        		// The URL fields are set first, then the arrays and filters are cleared, so
	        		// the new activity starts from this category with no earlier filter state.
	        		FilteredItemsDisplayActivity.resetArrays();

	             	FilterParameters.clearFilters();
	        	    System.out.println("launching new activity");
	        		parentActivity.startChildActivity( "FilteredItemsDisplayActivity" , myIntent);
				}
			}	
        });
        
    }

    
    /**
     * Builds the query from two parts, the N and Ne values chosen by the open header and an extra
     * N term chosen by the row text. It also sets FilteredItemsDisplayActivity.Category as a side
     * effect.
     */
    public String selectURL(int position)
    {
    	//select the URL from the items in the list
    	int N = 0, NPlus = -1, Ne = 5001871;
    	String s = sortedItems.get(position).toString();
    	
    	// If no header is open, N stays 0 and Ne stays 5001871.
    	if (expandedIndex == 0)
    	{
    		//mens categories
    		N = 3000583;
    		Ne = 3000540;
    		
    		if (s.equals("		Basketball"))
        	{
    			FilteredItemsDisplayActivity.Category = "LifeStyle for Men | Basketball";
    			NPlus = 5102590;
    		}
        	else if (s.equals("		Football"))
        	{
        		FilteredItemsDisplayActivity.Category = "LifeStyle for Men | Football";
        		NPlus = 5102595;
        	}
        	else if (s.equals("		Cross Training"))
        	{
        		FilteredItemsDisplayActivity.Category = "LifeStyle for Men | Cross Training";
        		NPlus = 5102593;
        	}
        	else if (s.equals("		Soccer"))
        	{
        		FilteredItemsDisplayActivity.Category = "LifeStyle for Men | Soccer";
        		NPlus = 5102599;
        	}
        	else if (s.equals("		Running"))
        	{
        		FilteredItemsDisplayActivity.Category = "LifeStyle for Men | Running";
        		NPlus = 5102596;
        	}
    	}
    	else if (expandedIndex == 1)
    	{
    		//womens categories
    		N = 3000584;
    		Ne = 3000540;
    		
    		if (s.equals("		Fitness"))
        	{
    			FilteredItemsDisplayActivity.Category = "LifeStyle for Women | Fitness";
    			NPlus = 5102611;
    		}
        	else if (s.equals("		Running"))
        	{
        		FilteredItemsDisplayActivity.Category = "LifeStyle for Women | Running";
        		NPlus = 5102612;
        	}
        	else if (s.equals("		Toning"))
        	{
        		FilteredItemsDisplayActivity.Category = "LifeStyle for Women | Toning";
        		NPlus = 5102616;
        	}
        	else if (s.equals("		Volleyball"))
        	{
        		FilteredItemsDisplayActivity.Category = "LifeStyle for Women | Volleyball";
        		NPlus = 5102617;
        	}
    	}
    	
    	String addr = "http://" + server + "/controller?";
    	addr += "Ns=P_SalePrice|1&Nu=P_ProductID";
    	addr += "&d=json";
    	addr += "&Ne=" + Ne;
    	addr += "&N=" + N;
    	// A row that matches no literal leaves NPlus at -1, so no "+" term is added and Category
    	// is not changed.
    	if ( NPlus != -1)
    		addr += "+" + NPlus;
    	System.out.println(addr);
    	return addr;
    }

    
    /**
     * Draws each row from the static row list as styled text. It caches the row views through
     * ViewHolder tags.
     */
    private static class EfficientAdapter extends BaseAdapter 
    {
		private LayoutInflater mInflater;

		
		public EfficientAdapter(Context context) 
		{
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() 
		{
			// The count is read straight from the shared list, so it only changes on screen after
			// notifyDataSetChanged.
			return sortedItems.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position, not the row, and the click handler reads the rows by position
			// itself.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
            ViewHolder holder;
            
            // A new row view is inflated and tagged only when none is recycled. Otherwise the
            // cached TextView is reused, and only its text is replaced.
            if (convertView == null) 
            {
                convertView = mInflater.inflate(R.layout.listview, null);
                holder = new ViewHolder();
                holder.text = (TextView)convertView.findViewById(R.id.TextView02);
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
