package ua.net.evvalin.chart.impl;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.vaadin.terminal.Paintable;

import ua.net.evvalin.chart.Chart;

/** The size that the Vaadin 6 client reports reaches the chart engine. */
public class ChartComponentTest {

	@Test
	public void aChangedSizeRequestsARepaintAndAnUnchangedOneDoesNot() {
		final Chart chart = new Chart();
		final int[] repaints = { 0 };
		chart.addListener((Paintable.RepaintRequestListener) event -> repaints[0]++);
		final Map<String, Object> size = new HashMap<String, Object>();
		size.put("widthCache", 640);
		size.put("heightCache", 400);
		chart.changeVariables(this, size);
		assertEquals(1, repaints[0]);
		// Vaadin 6 sends one repaint request until the component is painted again.
		chart.requestRepaintRequests();
		chart.changeVariables(this, size);
		assertEquals(1, repaints[0]);
		size.remove("widthCache");
		size.put("heightCache", 300);
		chart.changeVariables(this, size);
		assertEquals(2, repaints[0]);
	}
}
