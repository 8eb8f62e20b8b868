package ua.net.evvalin.chart.widgetset.client.ui;

import com.google.gwt.user.client.ui.Composite;

import java.util.Iterator;
import java.util.Map;

/**
 * The client side chart widget. Chart properties received from the server are
 * passed to the canvas, which then renders the chart.
 */
public class VChart extends Composite {

	public static final String CLASSNAME = "v-chart";
	private final VChartCanvas canvas = new VChartCanvas();

	public VChart() {
		initWidget(canvas);
		setStyleName(CLASSNAME);
	}

	public void updateFromMap(Map<String, String> map) {
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			// Only keys starting with "d_v" reach the canvas; null keys are skipped because
			// startsWith would throw on them.
			if (key != null && key.startsWith("d_v")) {
				canvas.setChartSpecialProperty(key, map.get(key));
			}
		}
		// Properties are always applied, but a redraw happens only when the map contains a
		// "render" key, whatever its value.
		if (!map.containsKey("render")) {
			log("No rendering, done.");
			return;
		}
		canvas.renderChart();
	}

	// Logging is disabled
	private void log(String s) {
	}

	public void renderChart() {
		if (canvas != null) {
			canvas.renderChart();
		}
	}

	/**
	 * Setting width or height schedules a redraw so the chart follows the new size.
	 */
	public void setWidth(String width) {
		super.setWidth(width);
		canvas.renderChart();
	}

	public void setHeight(String height) {
		super.setHeight(height);
		canvas.renderChart();
	}

}
