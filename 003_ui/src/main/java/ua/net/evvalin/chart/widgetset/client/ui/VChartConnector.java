package ua.net.evvalin.chart.widgetset.client.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.client.communication.StateChangeEvent;
import com.vaadin.client.ui.AbstractComponentConnector;
import com.vaadin.client.ui.SimpleManagedLayout;
import com.vaadin.shared.ui.Connect;

import ua.net.evvalin.chart.Chart;

// Connector binds client-side widget class to server-side component class
// Connector lives in the client and the @Connect annotation specifies the
// corresponding server-side component
@Connect(Chart.class)
public class VChartConnector extends AbstractComponentConnector implements
		SimpleManagedLayout {

	private static final long serialVersionUID = 1L;

	protected Widget createWidget() {
		return GWT.create(VChart.class);
	}

	@Override
	public VChart getWidget() {
		return (VChart) super.getWidget();
	}

	@Override
	public VChartState getState() {
		return (VChartState) super.getState();
	}

	@Override
	public void onStateChanged(StateChangeEvent stateChangeEvent) {
		super.onStateChanged(stateChangeEvent);

		// The whole property map is reapplied on every state change, not only the entries that
		// changed.
		getWidget().updateFromMap(getState().map);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vaadin.client.ui.SimpleManagedLayout#layout()
	 */
	@Override
	public void layout() {
		// Each layout pass schedules another delayed redraw.
		updateSizes();
	}

	public void updateSizes() {
		getWidget().renderChart();
	}

}
