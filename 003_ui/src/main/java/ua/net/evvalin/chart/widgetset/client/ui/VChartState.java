package ua.net.evvalin.chart.widgetset.client.ui;

import com.vaadin.shared.AbstractComponentState;

import java.util.HashMap;

/**
 * Shared state for the chart component.
 * 
 * The shared state is automatically transmitted to the client. It holds the
 * chart properties as a map of string keys to string values.
 */
public class VChartState extends AbstractComponentState {
	private static final long serialVersionUID = 1L;

	public VChartState() {
		// Use custom styles
		primaryStyleName = "v-chart";
		// Starts empty so the client never receives a null map.
		map=new HashMap<String,String>();
	}

	// State variables
	public HashMap<String,String> map;
}
