/*
 * Two comparators for list labels, each parsing a number out of the text and falling back to a
 * character comparison when parsing throws.
 */
package finishline.project;

import java.util.Comparator;

public class CustomComparators {
	public static final Comparator<String> priceCompare = new Comparator<String>() {
		public int compare(String s1, String s2){
			int s1Number, s2Number;
			int result;
			try{
				// Takes the text between the first '$' and three characters before the second,
				// e.g. "$45 - $39" gives 45; larger prices sort first.
				s1Number = Integer.parseInt(s1.substring(s1.indexOf('$')+1,s1.indexOf('$', s1.indexOf('$')+1)-3));
				s2Number = Integer.parseInt(s2.substring(s2.indexOf('$')+1,s2.indexOf('$', s2.indexOf('$')+1)-3));
				if(s1Number == s2Number) 
					result = 0;
				else if(s1Number > s2Number) 
					result = -1;
				else result = 1;
			} catch(Exception e){
				result = s1.compareTo(s2);
			}
			return result;
		}
	};
	
	public static final Comparator<String> sizeCompare = new Comparator<String>() {
		
		public int compare(String s1, String s2){
			double s1Number, s2Number; 
			int result;
			try{
				// Parses from the fourth character on, e.g. "US 10.5" gives 10.5; smaller sizes
				// sort first.
				s1Number = Double.parseDouble(s1.substring(3));
				s2Number = Double.parseDouble(s2.substring(3));
				
				result = Double.compare(s1Number,s2Number);
			}catch (Exception e){
				if(s1.equals(s2)) return 0;
					
				
				// At the first differing character a '.' sorts first, otherwise the larger
				// character does; if one string is a prefix of the other, the longer sorts last.
				for(int i = 0; i < s1.length() && i < s2.length();i++){
					if(s1.charAt(i) != s2.charAt(i)){
						if(s1.charAt(i) == '.') result = -1;
						else if (s2.charAt(i) == '.') result = 1;
						else
							if(s1.charAt(i) > s2.charAt(i))
								result = -1;
							else result = 1;
						return result;
					}
				}
				if(s1.length()>s2.length()) result = 1;
				else result = -1;
			}
			return result;
		}
	};
}
