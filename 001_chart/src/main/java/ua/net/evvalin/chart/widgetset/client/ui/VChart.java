/*
 * Client-side chart widget that wraps a VChartCanvas, forwards every "d_v"-prefixed UIDL attribute
 * to it as a chart property, and redraws only when a "render" attribute is present. Size changes
 * are parsed to pixel integers, cached, applied to the widget and canvas, and reported to the
 * server as the widthCache and heightCache variables.
 */
package ua.net.evvalin.chart.widgetset.client.ui;

import com.google.gwt.user.client.ui.Composite;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Paintable;
import com.vaadin.terminal.gwt.client.UIDL;

public class VChart extends Composite implements Paintable {
	public static final String CLASSNAME = "v-chart";
	public static final String CLICK_EVENT_IDENTIFIER = "click";

	protected String paintableId = null;
	/**
	 * Static, so the last connection seen by any VChart instance is shared by all of them.
	 */
	protected static ApplicationConnection client = null;
	private int widthCache = 0;
	private int heightCache = 0;
	
	private final VChartCanvas canvas = new VChartCanvas();

	public VChart() {
		initWidget(canvas);
		
		setStyleName(CLASSNAME);
	}

	public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
		
		// A true result means the framework has handled this update itself, so properties and
		// rendering are skipped.
		if (client.updateComponent(this, uidl, true)) {
			return;
		}
		VChart.client = client;
		paintableId = uidl.getId();
		for (String s : uidl.getAttributeNames())
		{
			if ((s!=null) && (s.startsWith("d_v")) ) {
				canvas.setChartSpecialProperty(s, uidl.getStringAttribute(s));	
			}
		}
		
				
		// Properties are still stored on the canvas even when no redraw is requested.
		if (!uidl.hasAttribute("render"))
		{
			log("No rendering, done.");
			return;
		}
		
		canvas.renderChart();

	
	}
	
	private void log(String msg) {
		System.out.println(msg);
		ApplicationConnection.getConsole().log(msg);
	}

	@Override
	public void setWidth(String width) {
		try {
			// "120px" becomes 120; a value such as "50%" throws, is logged and leaves the size
			// unchanged.
			int newWidth = Integer.parseInt(width.replace("px", ""));
			if (newWidth == widthCache) {
				// no need to update
				return;
			}
			widthCache = newWidth;

		} catch (Exception e) {
			log("Width '" + width + "' not an integer");
			return;
		}
		log("Setting width to " + width);

		super.setWidth(width);
		canvas.setWidth(width);
		if ((client != null) && (heightCache > 0) && (widthCache > 0)) {
			// The first call is queued (false) and the second (true) sends both sizes in one
			// request.
			client.updateVariable(paintableId, "widthCache", widthCache, false);
			client.updateVariable(paintableId, "heightCache", heightCache,
					true);
		}
	}

	@Override
	public void setHeight(String height) {
		try {
			int newHeight = Integer.parseInt(height.replace("px", ""));
			if (newHeight == heightCache) {
				// no need to update
				return;
			}
			heightCache = newHeight;

		} catch (Exception e) {
			log("Height '" + height + "' not an integer");
			return;
		}
		log("Setting height to " + height);

		super.setHeight(height);
		canvas.setHeight(height);
		if ((client != null) && (heightCache > 0) && (widthCache > 0)) {
			client.updateVariable(paintableId, "widthCache", widthCache, false);
			client.updateVariable(paintableId, "heightCache", heightCache, true);
		}
	}

	
}
