package ua.net.evvalin.chart.impl;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.ClientWidget;

import java.util.Map;

import ua.net.evvalin.chart.widgetset.client.ui.VChart;

/**
 * Server side of the chart; subclasses supply the data maps, and this class sends them to the
 * client VChart as attributes.
 */
@ClientWidget(VChart.class)
public class ChartComponent extends AbstractComponent implements
        ChartEngine.ChartChangeListener {

	private static final long serialVersionUID = 1L;
	
	protected void processChartVariables(Map variables){}

	protected Map<String, String> getPaintableMap(boolean isUpdateOnly) { return null; }
	
	protected void resetUpdateOnlyMap() {};

	@Override
	public void paintContent(PaintTarget target) throws PaintException {
		super.paintContent(target);
		// Each entry goes out with a "d_v" prefix, which is the prefix VChart uses to pick chart
		// properties out of the UIDL. A full repaint (a reload of the page) sends every value.
		Map<String, String> map = getPaintableMap(!target.isFullRepaint());
		
		if (map != null) {

			for (String key : map.keySet()) {
				target.addAttribute("d_v" + key, map.get(key));
			}
		}
		// Always sent, so the client redraws after every paint even when the map is null or empty.
		target.addAttribute("render", 1);
		// Runs after the attributes are written, so an update-only map must not be cleared before
		// painting.
		resetUpdateOnlyMap();
	}

	public void changeVariables(Object source, Map variables) {
		processChartVariables(variables);
	}

	@Override
	public void fireChartChange(Object sender) {
		requestRepaint();
	}

}
