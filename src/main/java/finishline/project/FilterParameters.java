/*
 * Keeps the current catalog filter choices and the filtered address as static state shared by all
 * callers, with a one-step undo of the latest setParam. Unknown parameter names read as "(None
 * Selected)" and are ignored by setParam.
 */
package finishline.project;

public class FilterParameters {
	public static String Brand = "(None Selected)";
	public static String Color = "(None Selected)";
	public static String Size = "(None Selected)";
	public static String Price = "(None Selected)";
	/**
	 * Only one level is kept: undo holds the old value of whichever parameter setParam changed
	 * last, and undoURL holds the url from before that call.
	 */
	private static String undo;
	private static String undoURL;
	public static String url;
	public static boolean appliedFilter;
	public static String getParam(String param){
		
		return param.equals("Brand") ?  Brand :
			param.equals("Size") ? Size :
			param.equals("Color") ? Color	:
			param.equals("Price") ? Price :
			"(None Selected)";
	}
	
	public static void setParam(String param, String setTo, String u){
		if(param.equals("Brand")){ 
			undo = Brand;
			Brand = setTo;
			undoURL = url;
			url = u;
		}
		else if(param.equals("Size")){
			undo = Size;
			Size = setTo;
			undoURL = url;
			url = u;
		}
		else if(param.equals("Color")){
			undo = Color;
			Color = setTo;
			undoURL = url;
			url = u;
		}
		else if(param.equals("Price")){
			undo = Price;
			Price = setTo;
			undoURL = url;
			url = u;
		}
	}
	
	public static void undoParam(String param){
			if(param.equals("Brand")) Brand = undo;
			else if(param.equals("Size")) Size = undo;
			else if(param.equals("Color")) Color = undo;
			else if(param.equals("Price")) Price = undo;
			
			// The url is restored even when param matches none of the four names.
			url = undoURL;
	}
	
	public static void clearFilters(){
		System.out.println("Filters cleared");
		Brand = "(None Selected)";
		Color = "(None Selected)";
		Size = "(None Selected)";
		Price = "(None Selected)";
		// url is left as it was; only the four choices and the applied flag are reset.
		appliedFilter = false;
	}
}
