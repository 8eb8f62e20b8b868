package ua.net.evvalin.chart;

import java.io.Serializable;

import ua.net.evvalin.chart.impl.ChartEngine;

/**
 * Ties one horizontal and one vertical axis to a chart engine. Every setter writes an engine
 * variable whose key ends in an axis name or pair name fixed in the constructor.
 */
public class AxisSystem implements Serializable {
	private static final long serialVersionUID = 1L;
	
	AxisHorizontal horizontal;
	AxisVertical vertical;
	ChartEngine chartEngine;
	String horizontalName;
	String verticalName;
	String commonName;
	int horizontalAxisSequenceNumber;
	int verticalAxisSequenceNumber;
	
	public static enum AxisHorizontal {
		Top, Bottom
	}
	
	public static enum AxisVertical {
		Left, Right
	}
	
	protected AxisSystem(
		final AxisHorizontal horizontal, 
		final AxisVertical vertical, 
		final ChartEngine chartEngine,
		final int horizontalAxisSequenceNumber, 
		final int verticalAxisSequenceNumber
	) {
		// Sequence numbers are limited to 0..15 for each axis kind. An out-of-range value throws
		// before any field is set.
		if (horizontalAxisSequenceNumber < 0 || horizontalAxisSequenceNumber > 15) {
			throw new ChartInvalidArgumentsException("Exceeded the number for horizontal axes");
		}

		if (verticalAxisSequenceNumber < 0 || verticalAxisSequenceNumber > 15) {
			throw new ChartInvalidArgumentsException("Exceeded the number for vertical axes");
		}
		
		this.horizontal = horizontal;
		this.vertical = vertical;
		this.chartEngine = chartEngine;
		this.horizontalAxisSequenceNumber = horizontalAxisSequenceNumber;
		this.verticalAxisSequenceNumber = verticalAxisSequenceNumber;
		
		switch (horizontal) {
			case Top:
				// Number 0 gives the bare name, so Top with 0 is "top" and Top with 2 is "top2".
				horizontalName = "top" + (horizontalAxisSequenceNumber == 0? "" : String.valueOf(horizontalAxisSequenceNumber));
				break;
			case Bottom:
				horizontalName = "bottom" + (horizontalAxisSequenceNumber == 0? "" : String.valueOf(horizontalAxisSequenceNumber));
				break;
		}

		switch (vertical) {
			case Left:
				verticalName = "left" + (verticalAxisSequenceNumber == 0? "" : String.valueOf(verticalAxisSequenceNumber));
				break;
			case Right:
				verticalName = "right" + (verticalAxisSequenceNumber == 0? "" : String.valueOf(verticalAxisSequenceNumber));
				break;
		}

		// The vertical name comes first, e.g. Left 0 with Bottom 1 gives "left_bottom1". Systems
		// sharing one axis share that axis's keys but still get distinct pair keys.
		commonName = verticalName + "_" + horizontalName;
	}
	
	public void setCurvePresentation(final CurvePresentation[] curvePresentationModes) {
		// A null array sends an empty code array rather than failing.
		final int n = curvePresentationModes == null? 0 : curvePresentationModes.length;
		final int[] curveCodes = new int[n];
		
		for (int i = 0; i < n; i++) {
			final CurvePresentation cp = curvePresentationModes[i];
			
			// A null entry is sent as curve code 0.
			if (cp == null) {
				curveCodes[i] = 0;
			} else {
				// A custom marker path is registered under its marker code before the curve codes
				// are sent.
				if (cp.markerPathD != null) {
					chartEngine.setChartStringVariable("chartPointShapeCustom_" + cp.markerCode, cp.markerPathD);
				}
				
				curveCodes[i] = cp.curveCode;
			}
		}
		
		chartEngine.setChartIntArrayVariable("curveView_" + commonName, curveCodes);
	}

	public AxisHorizontal getHorizontalAxisKind() {
		return horizontal;
	}

	public AxisVertical getVerticalAxisKind() {
		return vertical;
	}

	public int getHorizontalAxisSequenceNumber() {
		return horizontalAxisSequenceNumber;
	}

	public int getVerticalAxisSequenceNumber() {
		return verticalAxisSequenceNumber;
	}

	/** The number of pixels to allocate for the width
	*   of the vertical axis labels.
	*   @param sizeAxisLabel Size to allocate for axis label, in pixels.
	*/
	public void setVerticalAxisLabelWidth(final int sizeAxisLabel) {
		chartEngine.setChartStringVariable("sizeAxisLabel_" + verticalName, sizeAxisLabel);
	}

	/**
	 * Keyed by the horizontal axis name, so systems sharing this axis share the value.
	 */
	public void setHorizontalAxisLabelHeight(final int sizeAxisLabel) {
		chartEngine.setChartStringVariable("sizeAxisLabel_" + horizontalName, sizeAxisLabel);
	}

	/** The number of pixels to allocate for the width
	*   of the vertical axis title.
	*   @param sizeAxisCaption Size to allocate for axis title, in pixels.
	*/
	public void setVerticalAxisTitleWidth(final int sizeAxisCaption) {
		chartEngine.setChartStringVariable("sizeAxisCaption_" + verticalName, sizeAxisCaption);
	}
	
	
	/** The number of pixels to allocate for the height
	*   of the horizontal axis title.
	*   @param sizeAxisCaption Size to allocate for axis title, in pixels.
	*/
	public void setHorizontalAxisTitleHeight(final int sizeAxisCaption) {
		chartEngine.setChartStringVariable("sizeAxisCaption_" + horizontalName, sizeAxisCaption);
	}
	
	/** Set the Y axis maximal value if needed
	  * 
	  * @param axisMax Y axis maximal value
	  */
	public void setVerticalAxisMaxValue(final double axisMax) {
		chartEngine.setChartStringVariable("valueAxisMax_" + verticalName, axisMax);
	}
	
	/** Set the Y axis minimal value if needed
	  * 
	  * @param axisMin Y axis minimal value
	  */
	public void setVerticalAxisMinValue(final double axisMin) {
		chartEngine.setChartStringVariable("valueAxisMin_" + verticalName, axisMin);
	}
	
	/** set Data values for the X axis (not numeric) 
	 * 
	 *  @param xAxisData X axis data
	 */
	public void setXDiscreteValues(final String[] xAxisData) {
		// Keyed by the pair name, so each axis system keeps its own data even on a shared axis.
		chartEngine.setChartStringArrayVariable("valueAxisDiscrete_" + commonName, xAxisData);
	}
	
	/** set Data values for the all Y series 
	 * 
	 *  @param yAxisData Y axis data for all series
	 */
	public void setYDiscreteValuesForAllSeries(final double[][] yAxisData) {
		chartEngine.setChartDoubleArrayOfArrayVariable("valueYData_" + commonName, yAxisData);
	}
	
	/** set Data values for the all Y series 
	 * 
	 *  @param yAxisData Y axis data for all series
	 */
	public void setYDiscreteValuesForAllSeries(final Double[][] yAxisData) {
		chartEngine.setChartNonStringArrayOfArrayVariable("valueYData_" + commonName, yAxisData);
	}
	
	public void setVerticalAxisTitle(final String axisTitle) {
		chartEngine.setChartStringVariable("valueAxisTitle_" + verticalName, axisTitle);
	}
	
	public void setHorizontalAxisTitle(final String axisTitle) {
		chartEngine.setChartStringVariable("valueAxisTitle_" + horizontalName, axisTitle);
	}

	/** The angle for rendering the horizontal axis labels, in degrees.
	    @param horizontalLabelAngle Angle for rendering labels on the X axis, in degrees.
	  */
	public void setHorizontalAxisLabelAngle(final int horizontalLabelAngle) {
		chartEngine.setChartStringVariable("valueAxisAngle_" + horizontalName, horizontalLabelAngle);
	}

}
