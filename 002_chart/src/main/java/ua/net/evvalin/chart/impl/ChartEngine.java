/*
 * Keeps chart settings as string key/value pairs and tells a listener when they change. Each
 * accepted value goes into two insertion-ordered maps. The permanent map holds the full state, and
 * the temporary map holds only what changed since the caller last cleared it. A caller reads
 * getPaintableMap(true) for the pending changes, then calls resetUpdateOnlyMap. Static helpers
 * turn arrays into bracketed array text before storing.
 */
package ua.net.evvalin.chart.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ua.net.evvalin.chart.Chart;

/**
 * Base class for charts that negotiates with clients.
 * 
 */
public class ChartEngine implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public interface ChartChangeListener extends Serializable {
		public  void fireChartChange(Object source);
	}

	/**
	 * Called without a null check by every setter that makes a change, so it must be non-null
	 * before any value changes.
	 */
	private ChartChangeListener listener;
	
	private int width = 0;
	private int height = 0;
	
	/**
	 * Full state: every value accepted by setChartStringVariable, kept in the order keys were
	 * first added.
	 */
	private LinkedHashMap<String, String> permanentMap = new LinkedHashMap<String, String>();
	/**
	 * Changes pending since the last resetUpdateOnlyMap; setChartStringVariableOnlyTemporary
	 * writes only here.
	 */
	private LinkedHashMap<String, String> temporaryMap = new LinkedHashMap<String, String>();
	
	/**
	 * Filled by the ChartVariables constructor and consulted only for keys that have no permanent
	 * value yet.
	 */
	private LinkedHashMap<String, String> defaultMap = new LinkedHashMap<String, String>();
	
	public ChartVariables vars;
	
	public int javascriptCount = 0;
	public int extraMessageCount = 0;
	
	/**
	 * Sequence number of horizontal axes, for their correlation to client-side
	 */
	int horizontalAxisSequenceNumber = 0;
	/**
	 * Sequence number of vertical axes, for their correlation to client-side
	 */
	int verticalAxisSequenceNumber = 0;
	
	public ChartEngine(ChartChangeListener listener) {
		super();
		this.vars = new ChartVariables(defaultMap); 
		this.listener = listener;
	}

	public Map<String, String> getPaintableMap(boolean updateOnly) {
		// Returns the live map, not a copy, so changes made by the caller alter this engine's
		// state.
		return updateOnly ? temporaryMap : permanentMap;
	}
	
	public void resetUpdateOnlyMap() {
		temporaryMap.clear();
	}
	
	public void removeAllFromMapBeginningWith(LinkedHashMap<String, String> m, String prefix) {
		// Keys are gathered first and removed afterwards, since removing from the map while
		// iterating its key set would throw ConcurrentModificationException.
		ArrayList<String> lst = new ArrayList<String> ();
		for(String i : m.keySet()) {
			if(i.startsWith(prefix)) {
				lst.add(i);
			}
		}
		for(String i : lst) {
			m.remove(i);
		}
	}
	
	public void removeAllFromPermanentMapBeginningWith(String prefix) {
		removeAllFromMapBeginningWith(permanentMap, prefix);
	}

	public void removeAllFromTemporaryMapBeginningWith(String prefix) {
		removeAllFromMapBeginningWith(temporaryMap, prefix);
	}

	public void removeAllFromAllBeginningWith(String prefix) {
		removeAllFromMapBeginningWith(permanentMap, prefix);
		removeAllFromMapBeginningWith(temporaryMap, prefix);
	}

	/**
	 * Sets width of the svg obtained in chart.
	 * @param width New width value in pixels
	 */
	public void setWidth(int width) {
		// Only a real change notifies the listener; width and height stay in fields and are never
		// written to either map.
		if (width != this.width) {
			this.width = width;
	        listener.fireChartChange(this);
	    }
	}

	/**
	 * Sets height of the svg obtained in chart.
	 * @param height New height value in pixels
	 */
	public void setHeight(int height) {
		if (height != this.height) {
			this.height = height;
	        listener.fireChartChange(this);
	    }
	}

	public void setChartStringVariable(String key, Object value) {
		// A null value is stored as the text "null", so null and "null" count as the same value.
		String val = value == null ? "null" : value.toString();
		String presentVal = permanentMap.get(key);
		// Stores and notifies unless the value equals the permanent one, or there is no permanent
		// one and it equals the default. Example: with default "1" for chartCommonOptions and
		// nothing stored, setting 1 is skipped, setting 3 stores "3" in both maps, and setting 3
		// again is skipped.
		if (!(presentVal != null && val.equals(presentVal)) &&						//in permanent map there is val different from new val
			!(presentVal == null && defaultMap.get(key)!=null && defaultMap.get(key).equals(val))) //may be not in permanent map, but there is default equal to val
		{
			permanentMap.put(key, val);
			temporaryMap.put(key, val);
	        listener.fireChartChange(this);
		} else {
			// A pending update is cancelled only when it differs from the value set; the same value
			// set again stays pending, as the client has not received it yet.
			if(temporaryMap.containsKey(key) && !val.equals(temporaryMap.get(key))) {
				temporaryMap.remove(key);
			}
		}
	}

	public void fireChartChange() {
        listener.fireChartChange(this);
	}

	/**
	 * Skips the permanent map and its comparison, so the value is sent once, is not kept in the
	 * full state, and notifies even when unchanged.
	 */
	public void setChartStringVariableOnlyTemporary(String key, Object value) {
		String val = value == null ? "null" : value.toString();
		//We don't check against permanent map
		temporaryMap.put(key, val);
        listener.fireChartChange(this);
	}
    
	/**
	 * A null array gives null, which setChartStringVariable stores as "null". Null elements become
	 * null without quotes. A single quote or backslash gets a backslash before it. Characters from
	 * 0x80 up become a backslash, the letter u and four uppercase hex digits.
	 */
	public static String formatArrayAsJSON(Object [] value, String quoteBefore, String quoteAfter) {
		if(value == null) {
			return null;
		}
		StringBuilder s = new StringBuilder();
		s.append('[');
		int n = value.length;
		for(int i=0; i<n; i++) {
			Object o = value[i];
			if(i != 0) s.append(',');
			if(o != null) {
				if(quoteBefore != null) s.append(quoteBefore);
				String text = o.toString();
				int textLength = text.length();
				for(int j=0; j<textLength; j++) {
					char ch = text.charAt(j);
		    		if(ch == '\'') {
		    			s.append("\\\'");
		    		} else if(ch == '\\') {
		    			s.append("\\\\");
		    		} else if(ch < 0x80) {
		    			s.append(ch);
		    		} else {
		    			s.append("\\u");
		    			for(int k=12; k>=0; k-=4) {
		    				// Takes four bits at a time, highest first. OR with 0x30 yields
		    				// '0'..'9' for 0..9 and 0x3A..0x3F for 10..15, which adding 7 moves to
		    				// 'A'..'F'. Example: 0xE9 gives the digits 0, 0, E, 9.
		    				int hexDigit = ((ch>>k)&0xf) | 0x30;
		    				if(hexDigit > 0x39) hexDigit+=7; //Conversion to UpperCase hex
		    				s.append((char)hexDigit);
		    			}
		    		}
				}
				if(quoteAfter != null) s.append(quoteAfter);
			} else {
				s.append("null");
			}
		}
		s.append(']');
		return s.toString();
	}
    
	/**
	 * Unlike formatArrayAsJSON, a null array gives the text "null" rather than null; both end up
	 * stored as "null".
	 */
	public static String formatIntArrayAsJSON(int [] value) {
		if(value == null) {
			return "null";
		}
		StringBuilder s = new StringBuilder();
		s.append('[');
		int n = value.length;
		for(int i=0; i<n; i++) {
			if(i != 0) s.append(',');
			s.append(value[i]);
		}
		s.append(']');
		return s.toString();
	}
    
	public static String formatDoubleArrayAsJSON(double [] value) {
		if(value == null) {
			return "null";
		}
		StringBuilder s = new StringBuilder();
		s.append('[');
		int n = value.length;
		for(int i=0; i<n; i++) {
			if(i != 0) s.append(',');
			s.append(value[i]);
		}
		s.append(']');
		return s.toString();
	}
    
	public static String formatArrayOfArrayAsJSON(Object [][] value, String quoteBefore, String quoteAfter) {
		if(value == null) {
			return null;
		}
		StringBuilder s = new StringBuilder();
		s.append('[');
		int n = value.length;
		for(int i=0; i<n; i++) {
			Object [] o = value[i];
			if(i != 0) s.append(',');
			if(o == null) {
				s.append("null");
			} else {
				s.append(formatArrayAsJSON(o, quoteBefore, quoteAfter));
			}				 
		}
		s.append(']');
		return s.toString();
	}
    
	public static String formatDoubleArrayOfArrayAsJSON(double [][] value) {
		if(value == null) {
			return null;
		}
		StringBuilder s = new StringBuilder();
		s.append('[');
		int n = value.length;
		for(int i=0; i<n; i++) {
			double [] o = value[i];
			if(i != 0) s.append(',');
			if(o == null) {
				s.append("null");
			} else {
				s.append(formatDoubleArrayAsJSON(o));
			}				 
		}
		s.append(']');
		return s.toString();
	}

	public void setChartStringArrayVariable(String key, String [] value ) {
		// Example: {"a", null} is stored as ['a',null].
		setChartStringVariable(key, formatArrayAsJSON(value, "\'", "\'"));
	}
	public void setChartNonStringArrayVariable(String key, Object [] value ) {
		setChartStringVariable(key, formatArrayAsJSON(value, null, null));
	}
	public void setChartIntArrayVariable(String key, int [] value ) {
		setChartStringVariable(key, formatIntArrayAsJSON(value));
	}
	public void setChartNonStringArrayOfArrayVariable(String key, Object [][] value ) {
		setChartStringVariable(key, formatArrayOfArrayAsJSON(value, null, null));
	}
	public void setChartDoubleArrayOfArrayVariable(String key, double [][] value ) {
		setChartStringVariable(key, formatDoubleArrayOfArrayAsJSON(value));
	}

	public void setChartCommonOptions(int bitsToSet, int bitsToReset) {
    	// OR first turns on every bit of both masks, then XOR turns the reset bits off, so a bit
    	// named in both ends up cleared. Example: options 0x01, set 0x02, reset 0x01 gives 0x03,
    	// then 0x02.
    	vars.chartCommonOptions = (vars.chartCommonOptions | bitsToSet | bitsToReset) ^ bitsToReset;
		setChartStringVariable(ChartVariables.KEY_chartCommonOptions, vars.chartCommonOptions);
	}
	
	public void setChartCommonOptions(int bit, boolean value) {
		setChartCommonOptions(value ? bit : 0, value ? 0 : bit);
    }

    //-------------------------UTILITIES
	
	public String getAlignmentMessage(Chart.Alignment a) {
    	// Any other alignment leaves the empty string; a null alignment makes the switch throw
    	// NullPointerException.
    	String r = "";
		switch(a) {
    	case Left:
    		r = "start";
    		break;
    	case Middle:
    		r = "middle";
    		break;
    	case Right:
    		r = "end";
    		break;
    	default:
    		break;
    	}
		return r;
	}

    public int getNextHorizontalAxisSequenceNumber() {
    	// Post-increment: the first call returns 0, then 1, and so on.
    	return horizontalAxisSequenceNumber++;
    }

    public int getNextVerticalAxisSequenceNumber() {
    	return verticalAxisSequenceNumber++;
    }
    

}
