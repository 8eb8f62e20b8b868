/*
 * Vaadin 6 calls init when the application starts; it sets a new window as the main window and
 * adds a 640 by 400 pixel chart with a title, one bottom-left axis system, five month labels, two
 * five-value series and a vertical axis title.
 */
package ua.net.evvalin.chart.example;

import com.vaadin.Application;
import com.vaadin.ui.Window;

import ua.net.evvalin.chart.AxisSystem;
import ua.net.evvalin.chart.Chart;

/**
 * A Vaadin 6 application that shows one chart: one axis system, category labels, two series
 * and a title.
 */
public class ExampleApplication extends Application {
	private static final long serialVersionUID = 1L;

	@Override
	public void init() {
		final Window window = new Window("Chart");
		setMainWindow(window);
		final Chart chart = new Chart();
		chart.setWidth("640px");
		chart.setHeight("400px");
		chart.setGeneralTitle("Sales and costs");
		final AxisSystem axes = chart.createAxisSystem(AxisSystem.AxisHorizontal.Bottom, AxisSystem.AxisVertical.Left);
		axes.setXDiscreteValues(new String[] { "Jan", "Feb", "Mar", "Apr", "May" });
		axes.setYDiscreteValuesForAllSeries(new double[][] { { 10, 14, 9, 17, 21 }, { 6, 8, 11, 9, 12 } });
		axes.setVerticalAxisTitle("Thousands");
		window.addComponent(chart);
	}
}
