package ua.net.evvalin.chart.widgetset.client.ui;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.FocusWidget;

public class VChartCanvas extends FocusWidget {

	private JavaScriptObject mchart = null;

	public VChartCanvas() {
		super(DOM.createDiv());
		getElement().addClassName("dobryvechir");
	}

	public void renderChart() {
		renderChartInternal(getElement());
	}

	public void setChartProperty(String key, Object value) {
		setChartPropertyInternal(getElement(), key, value);
	}

	public void setChartSpecialProperty(String key, Object value) {
		// Drops the three-character "d_v" prefix, so "d_vcolor" is stored on the chart object as
		// "color".
		key = key.substring(3);
		setChartPropertyInternal(getElement(), key, value);
	}

	private native void setChartPropertyInternal(Element mainDiv, String key,
			Object value) /*-{

		if (mainDiv == null)
			return;
		var m = mainDiv.mainobj || (mainDiv.mainobj = {});
		if (key == null)
			return;
		m[key] = value;
	}-*/;

	private native void renderChartInternal(Element mainDiv) /*-{

		if (mainDiv == null)
			return;

		$wnd.setTimeout(
				function() {
					$wnd.showChart(mainDiv, null, false);
				}, 100);
	}-*/;

}
