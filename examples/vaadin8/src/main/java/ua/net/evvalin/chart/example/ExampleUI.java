/*
 * Shows the same chart as a Vaadin 8 UI: init builds a 640 by 400 pixel chart with a title, one
 * bottom-left axis system, five month labels, two five-value series and a vertical axis title,
 * then makes it the UI's content. The nested servlet serves this UI on every path in production
 * mode, and the Widgetset annotation names the client widgetset that must hold the chart's client
 * code.
 */
package ua.net.evvalin.chart.example;

import com.vaadin.annotations.VaadinServletConfiguration;
import com.vaadin.annotations.Widgetset;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinServlet;
import com.vaadin.ui.UI;

import javax.servlet.annotation.WebServlet;

import ua.net.evvalin.chart.AxisSystem;
import ua.net.evvalin.chart.Chart;

/**
 * A Vaadin 8 application that shows one chart: one axis system, category labels, two series
 * and a title.
 */
@Widgetset("ua.net.evvalin.chart.widgetset.ChartWidgetset")
public class ExampleUI extends UI {
	private static final long serialVersionUID = 1L;

	@WebServlet(urlPatterns = "/*", asyncSupported = true)
	@VaadinServletConfiguration(ui = ExampleUI.class, productionMode = true)
	public static class Servlet extends VaadinServlet {
		private static final long serialVersionUID = 1L;
	}

	@Override
	protected void init(final VaadinRequest request) {
		final Chart chart = new Chart();
		chart.setWidth("640px");
		chart.setHeight("400px");
		chart.setGeneralTitle("Sales and costs");
		final AxisSystem axes = chart.createAxisSystem(AxisSystem.AxisHorizontal.Bottom, AxisSystem.AxisVertical.Left);
		axes.setXDiscreteValues(new String[] { "Jan", "Feb", "Mar", "Apr", "May" });
		axes.setYDiscreteValuesForAllSeries(new double[][] { { 10, 14, 9, 17, 21 }, { 6, 8, 11, 9, 12 } });
		axes.setVerticalAxisTitle("Thousands");
		setContent(chart);
	}
}
