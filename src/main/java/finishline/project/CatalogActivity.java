package finishline.project;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json2.JSONException;
import org.json2.JSONObject;
import org.json2.JSONTokener;

public class CatalogActivity extends Activity {
	
	String str;
	ArrayList<String> unsortedItems;
	ArrayList<Spanned> sortedItems;
    String server = "m.stridemart.example";
    

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		ListView lvw = (ListView)findViewById(R.id.ListView01); // grab listview object from main2.xml
		unsortedItems = new ArrayList<String>();
		sortedItems = new ArrayList<Spanned>();

		final ArrayAdapter<Spanned> adapter = new ArrayAdapter<Spanned>(this,
				android.R.layout.simple_list_item_1,
				sortedItems); // used to tie the ArrayList and ListView objects together
		lvw.setAdapter(adapter); // tell lvw to use adapter to populate itself
		
		// The catalog is asked off the main thread; the rows are filled in on it.
		new AsyncTask<Object, Object, Object>() {
		protected Object doInBackground(Object... none) {
		try{
			String address = "http://" + server + "/controller?N=3000583&Ne=3000540&Nu=P_ProductID&Ns=P_SalePrice|1&d=json";
			URL url = new URL(address);
			JSONObject navControl = ((JSONObject)new JSONTokener(url).nextValue()).getJSONObject("navControl");
			Iterator<?> i = navControl.keys();
			while(i.hasNext()){
				Object E = i.next();
				if(E.toString().startsWith(" > ")){
					unsortedItems.add(E.toString().substring(2));
				}
			}
			Collections.sort(unsortedItems);
			return unsortedItems;
		} catch (JSONException e) {
			Log.i("error",e.toString());
		} catch (IOException e) {
			Log.i("error",e.toString());
		} catch (Exception e) {
			Log.i("error -",e.toString());
		} catch (NoSuchMethodError e) {
			Log.i("error -",e.toString());
		}
		return null;
		}
		protected void onPostExecute(Object found) {
		// Nothing is listed when the catalog could not be read.
		if (found != null) {
			sortedItems.add(Html.fromHtml("<B>Men's Shoes</B>"));
			for(int x = 0; x<unsortedItems.size();x++){
				sortedItems.add(Html.fromHtml(unsortedItems.get(x)));
			}
			adapter.notifyDataSetChanged();
		}
		}
		}.execute();
	}
}
