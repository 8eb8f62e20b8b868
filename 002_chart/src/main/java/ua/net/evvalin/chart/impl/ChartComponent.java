package ua.net.evvalin.chart.impl;

import com.vaadin.annotations.JavaScript;
import com.vaadin.annotations.StyleSheet;
import com.vaadin.ui.AbstractComponent;

import java.util.HashMap;
import java.util.Map;

import ua.net.evvalin.chart.widgetset.client.ui.VChartState;

/**
 * Server-side component for svg drawing chart. Changed chart variables
 * are passed to the client through the shared state.
 */
@JavaScript({ "d3.v3.min.js", "fchart-1.0.js" })
@StyleSheet({ "fchart.css" })
public class ChartComponent extends AbstractComponent implements 
	ChartEngine.ChartChangeListener {

	private static final long serialVersionUID = 1L;
	
	// Empty hooks; getPaintableMap returns null, so beforeClientResponse sends only the render
	// flag unless a subclass overrides these.
	protected void processChartVariables(Map variables) {}
	
	protected Map<String, String> getPaintableMap(boolean updateOnly) {
		return null;
	}
	protected void resetUpdateOnlyMap() {}	

	@Override
	protected VChartState getState() {
		return (VChartState) super.getState();
	}
	
	// Copies the pending updates into the shared state with the "d_v" key prefix
	// and requests rendering on the client.
	@Override
    public void beforeClientResponse(boolean initial) {
        Map<String, String> m = getPaintableMap(true);
        // The shared map is cleared each response, so the client receives only the changes since
        // the previous one.
        HashMap<String, String> changedMap = getState().map;        
        changedMap.clear();
        if(m != null)
        	for(String t : m.keySet()) {
        		changedMap.put("d_v"+t, m.get(t));
        	}
        // Always set, so a render is requested on every response, even with no changed variables.
        changedMap.put("render", "1");
        // Pending updates are dropped after being copied, so each change is sent once.
        resetUpdateOnlyMap();
        super.beforeClientResponse(initial);
    }
    
	@Override
	public  void fireChartChange(Object source) {
		// Any engine change just marks the component dirty, which leads to a new
		// beforeClientResponse.
		markAsDirty();
	}
}
