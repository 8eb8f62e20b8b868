/*
 * Checks the Vaadin 6 side of Chart from both directions: size variables the client posts through
 * changeVariables, and attributes written by paintContent. A listener counts repaint requests by
 * bumping a one-element array, which a lambda can change though the array reference is final.
 * Painting goes to a reflection proxy of PaintTarget that records each addAttribute name and value
 * in a map.
 */
package ua.net.evvalin.chart.impl;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.vaadin.terminal.PaintTarget;
import com.vaadin.terminal.Paintable;

import ua.net.evvalin.chart.Chart;

/** What the Vaadin 6 component paints, and the size that its client reports. */
public class ChartComponentTest {

	@Test
	public void aChangedSizeRequestsARepaintAndAnUnchangedOneDoesNot() {
		final Chart chart = new Chart();
		final int[] repaints = { 0 };
		chart.addListener((Paintable.RepaintRequestListener) event -> repaints[0]++);
		final Map<String, Object> size = new HashMap<String, Object>();
		size.put("widthCache", 640);
		size.put("heightCache", 400);
		// 640 by 400 differs from the starting size, so this first report fires one repaint
		// request.
		chart.changeVariables(this, size);
		assertEquals(1, repaints[0]);
		// Vaadin 6 sends one repaint request until the component is painted again.
		chart.requestRepaintRequests();
		// The same sizes again cause no request, even with requests enabled again.
		chart.changeVariables(this, size);
		assertEquals(1, repaints[0]);
		size.remove("widthCache");
		size.put("heightCache", 300);
		// A map holding only a changed height, 400 to 300, is still enough for a request.
		chart.changeVariables(this, size);
		assertEquals(2, repaints[0]);
	}

	/** Paints the chart and returns the attributes written. */
	private static Map<String, Object> paint(final Chart chart, final boolean fullRepaint) throws Exception {
		final Map<String, Object> attributes = new HashMap<String, Object>();
		chart.paintContent((PaintTarget) Proxy.newProxyInstance(PaintTarget.class.getClassLoader(), new Class<?>[] { PaintTarget.class },
			(proxy, method, args) -> {
				if (method.getName().equals("addAttribute")) {
					attributes.put((String) args[0], args[1]);
				}
				// Every boolean-returning call answers fullRepaint, which is how the test picks an
				// incremental or a full paint; other calls get null.
				return method.getReturnType() == boolean.class ? fullRepaint : null;
			}));
		return attributes;
	}

	@Test
	public void changesArePaintedOnceAndEverythingOnAFullRepaint() throws Exception {
		final Chart chart = new Chart();
		chart.setGeneralTitle("t");
		Map<String, Object> attributes = paint(chart, false);
		assertEquals("t", attributes.get("d_vgeneralChartCaption"));
		assertEquals(1, attributes.get("render"));
		attributes = paint(chart, false);
		// An unchanged title is not written again.
		assertEquals(1, attributes.size());
		assertEquals("t", paint(chart, true).get("d_vgeneralChartCaption"));
	}
}
