package ua.net.evvalin.chart;

import java.util.Map;

import ua.net.evvalin.chart.impl.ChartComponent;
import ua.net.evvalin.chart.impl.ChartEngine;
import ua.net.evvalin.chart.impl.ChartVariables;

/**
 * Chart component.
 * 
 */
public class Chart extends ChartComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * Ordinals are sent as codes, so reordering these constants changes what the client receives.
	 */
	public static enum Alignment {
		Default,
		Left,
		Middle,
		Right;
	}
	
	/**
	 * Ordinals are sent as legend place codes: Right 0, Left 1, Top 2, Bottom 3, Overlap 4.
	 */
	public static enum LegendPlace {
		Right,
		Left,
		Top,
		Bottom,
		Overlap;
	}
	
	/**
	 * One engine per chart, passed to every axis system created here, so all of them write into
	 * the same variable set.
	 */
	private final ChartEngine chartEngine = new ChartEngine(this);
	
	@Override
	protected Map<String, String> getPaintableMap(final boolean repaintOnlyUpdatedVariables) {
		return chartEngine.getPaintableMap(repaintOnlyUpdatedVariables);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void processChartVariables(final Map variables) {
		// An absent key leaves the size unchanged. A present value must be an Integer or the cast
		// throws ClassCastException.
		if (variables.containsKey("widthCache")) {
			chartEngine.setWidth((Integer)variables.get("widthCache"));
		}
		
		if (variables.containsKey("heightCache")) {
			chartEngine.setHeight((Integer)variables.get("heightCache"));
		}
	}

	@Override
	protected void resetUpdateOnlyMap() {
    	chartEngine.resetUpdateOnlyMap();
    }
	
	/** Switches off the value labels shown at the data points.
	*   @param shouldDisable Set to true for disabling the display of all numerical values at the data points.
	*/
	public void setDisabledAllValueShowing(final boolean shouldDisable) {
		chartEngine.setChartCommonOptions(ChartVariables.MASK_chartCommonOptions_DisableAllValueShowing, shouldDisable);
	}

	/** Disables the built-in legend, e.g. when external legend tables are used.
	*   @param disabled Set disabled to true if you do not want to render internal legend.
	*/
	public void setDisabledLegend(final boolean disabled) {
		chartEngine.setChartCommonOptions(ChartVariables.MASK_chartCommonOptions_DisableLegend, disabled);
	}

	/** Disables the general chart title.
	*   @param disabled Set disabled to true if you do not want to render the general title.
	*/
	public void setDisabledGeneralCaption(final boolean disabled) {
		chartEngine.setChartCommonOptions(ChartVariables.MASK_chartCommonOptions_DisableGeneralCaption, disabled);
	}

	/** Disables the pop-up value indicator.
	*   @param disabled Set disabled to true if you do not want values to pop up.
	*/
	public void setDisabledPopUpValueIndicator(final boolean disabled) {
		chartEngine.setChartCommonOptions(ChartVariables.MASK_chartCommonOptions_DisablePopUpValueIndicator, disabled);
	}
	
	/** The number of pixels in height to allocate for the general chart title. 
	    @param heightPerGeneralChartTitle the height in pixels.
	*/
	public void setGeneralTitleHeight(final int heightPerGeneralChartTitle) {
		chartEngine.setChartStringVariable("heightPerGeneralChartCaption", heightPerGeneralChartTitle);
	}
	
	public void setAxisCaptionHeight(final int heightAxisCaption) {
		chartEngine.setChartStringVariable("heightAxisCaption", heightAxisCaption);
	}
	
	/** The number of pixels in height to allocate for axis labels expressed 
	    as numbers.
	    @param heightPerAxisLabelNumeric Height for numerical axis labels, in pixels.
	*/
	public void setAxisLabelNumericHeight(final int heightPerAxisLabelNumeric) {
		chartEngine.setChartStringVariable("heightPerAxisLabelNumeric", heightPerAxisLabelNumeric);
	}
	
	/**
	 * The number of pixels in height to allocate for axis labels expressed
	 * as text.
	 * @param heightPerAxisLabelString Height for text axis labels, in pixels.
	 */
	public void setAxisLabelStringHeight(final int heightPerAxisLabelString) {
		chartEngine.setChartStringVariable("heightPerAxisLabelString", heightPerAxisLabelString);
	}
	
	/**
	 *    The number of pixels in height to allocate for each legend item. 
	 *    @param heightPerLegendItem legend item's allocation size, in pixels.
	 */
	public void setLegendItemHeight(final int heightPerLegendItem) {
		chartEngine.setChartStringVariable("heightPerLegendItem", heightPerLegendItem);
	}

	/** The number of columns inside the legend.
	 *  @param legendColumnAmount legend column amount.
	 */
	public void setLegendColumnAmount(final int legendColumnAmount) {
		chartEngine.setChartStringVariable("legendColumnAmount", legendColumnAmount);
	}

	/** The text labels for the legend. These are the same as the data labels for the various data series.
		@param legendData Labels (names) of curves to write near corresponding curve color in legend.
	*/
	public void setLegendData(final String[] legendData) {
		chartEngine.setChartStringArrayVariable("legendData", legendData);
	}

	/** The number of pixels of vertical clearance for legend items.
	    @param legendHeightClearance vertical clearance, in pixels.
	*/
	public void setLegendHeightClearance(final int legendHeightClearance) {
		chartEngine.setChartStringVariable("legendHeightClearance", legendHeightClearance);
	}

	
	/** The number of pixels to allocate for the height of legend images.
	    @param legendImageHeight height of images in legend table rows.
	*/
	public void setLegendImageHeight(final int legendImageHeight) {
		chartEngine.setChartStringVariable("legendImageHeight", legendImageHeight);
	}

	
	/** The number of pixels to allocate for the width of legend images.
	    @param legendImageWidth width of images in legend table rows.
	*/
	public void setLegendImageWidth(final int legendImageWidth) {
		chartEngine.setChartStringVariable("legendImageWidth", legendImageWidth);
	}
	
	/** The number of pixels to allocate for horizontal padding of the legend table inside the legend background.
	    @param legendWidthClearance horizontal padding size, in pixels.
	*/
	public void setLegendWidthClearance(final int legendWidthClearance) {
		chartEngine.setChartStringVariable("legendWidthClearance", legendWidthClearance);
	}

	
	/** Minimal top margin of chart area, to accommodate axis labels for example, in pixels.*/
	public void setMinTopMargin(final int minTopMargin) {
		chartEngine.setChartStringVariable("minTopMargin", minTopMargin);
	}
	
	/** Minimal left margin of chart area, to accommodate axis labels for example, in pixels.*/
	public void setMinLeftMargin(final int minLeftMargin) {
		chartEngine.setChartStringVariable("minLeftMargin", minLeftMargin);
	}
	
	/** Minimal right margin of chart area, to accommodate axis labels for example, in pixels.*/
	public void setMinRightMargin(final int minRightMargin) {
		chartEngine.setChartStringVariable("minRightMargin", minRightMargin);
	}
	
	/** Minimal bottom margin of chart area to accommodate axis labels for example, in pixels.*/
	public void setMinBottomMargin(final int minBottomMargin) {
		chartEngine.setChartStringVariable("minBottomMargin", minBottomMargin);
	}

	/** Sets the alignment of pop-up value indicators for every data row.
	  * Each alignment takes two bits; at most 16 rows are taken into account.
		    @param popupAlignments alignment per data group
	*/
	public void setPopUpValueIndicatorAlignmentForEachRow(final Alignment[] popupAlignments) {
		// Each row's alignment ordinal (0..3) takes two bits. Row i sits at bit 2*i, so [Left,
		// Right] gives 1 | (3 << 2) = 13.
		int popup = 0;
		int n = popupAlignments == null? 0 : popupAlignments.length;
		
		// Sixteen rows of two bits fill all 32 bits of an int, so later rows are dropped. A null
		// entry throws NullPointerException at ordinal().
		if (n > 16) n = 16;
		
		for (int i = 0; i < n; i++) {
			// i << 1 equals 2*i. Row 15 with Right sets bit 31, so the packed value can be
			// negative.
			popup |= popupAlignments[i].ordinal() << (i << 1);
		}

		chartEngine.setChartStringVariable("popUpAlignment", popup);
	}
	
	/** Sets the format string of the pop-up value indicator.
		    @param popupFormat format of the pop-up value
	*/
	public void setPopUpValueIndicatorFormat(final String popupFormat) {
		chartEngine.setChartStringVariable("popUpFormat", popupFormat);
	}

	
	/** The weight for horizontal pixel deviation from pointer, when searching for nearest data item.
	    @param popUpValueIndicatorRadiusXWeight horizontal deviation importance.
	*/
	public void setPopUpValueIndicatorVisibilityRadiusXWeight(final float popUpValueIndicatorRadiusXWeight) {
		chartEngine.setChartStringVariable("popUpValueIndicatorRadiusXWeight", popUpValueIndicatorRadiusXWeight);
	}
		
	/** Restricts the distance between the cursor and the displayed data value.
	    The square of the given radius is passed on.
	    @param popUpValueIndicatorRadiusInPixels maximal effective radius in pixels.
	*/
	public void setPopUpValueIndicatorVisibilityRadius(final float popUpValueIndicatorRadiusInPixels) {
		// The squared value is sent, e.g. radius 5 gives 25.0. A negative radius gives the same
		// result as its positive.
		final float popUpValueIndicatorRadiusSquare = popUpValueIndicatorRadiusInPixels * popUpValueIndicatorRadiusInPixels;
		chartEngine.setChartStringVariable("popUpValueIndicatorRadiusSquare", popUpValueIndicatorRadiusSquare);
	}
	
	/** Disables the whole chart.
	*/
	public void setDisabledWholeChart(final boolean shouldDisable) {
		chartEngine.setChartCommonOptions(ChartVariables.MASK_chartCommonOptions_DisableWholeChart, shouldDisable);
	}
	
	/** Sets a custom SVG path shape for curve points.
	    @param shapeNumber number of the custom shape, between 0 (16) and 239 (255).
	    @param shapePath custom SVG path definition of shape. 
	*/
	public void setCustomMarkerShape(final int shapeNumber, final String shapePath) {
		// Custom shapes are stored under shapeNumber + 16, so 0 maps to 16 and 239 to 255. Numbers
		// below 16 cannot be set through this method.
		if (shapeNumber < 0 || shapeNumber > ChartVariables.MAX_chartPointShapeCustom) {
			throw new ChartInvalidArgumentsException("Chart.setCustomMarkerShape number parameter must be within the range of 0..239");
		}
		
		final int mark = shapeNumber + ChartVariables.OFFSET_chartPointShapeCustom;
		chartEngine.setChartStringVariable("chartPointShapeCustom_" + mark, shapePath);
	}

	/** The default presentation type of all curves.
	    @param curvePresentationType presentation type of curve.
	*/
	public void setCurvePresentationDefault(final CurvePresentation curvePresentationType) {
		// A null argument throws NullPointerException here.
		chartEngine.setChartStringVariable("chartViewValueDefault", curvePresentationType.curveCode);
	    
		// Only a non-blank path is registered, whereas AxisSystem.setCurvePresentation registers
		// any non-null path.
		if (curvePresentationType.markerPathD != null && curvePresentationType.markerPathD.trim().length() > 0) {
    	   	    chartEngine.setChartStringVariable("chartPointShapeCustom_" + curvePresentationType.markerCode, curvePresentationType.markerPathD);
		}
	}

	/** 
	 * Creates a new axes system with new horizontal and vertical axes,
	 * placed on the top or at the bottom and on the left or on the right of the chart.
	 * 
		@param horizontal top or bottom horizontal axis for this axes system
		@param vertical left or right vertical axis for this axes system
		@return new axes system to be used for adding charting data to it
	*/
	public AxisSystem createAxisSystem(
		final AxisSystem.AxisHorizontal horizontal, 
		final AxisSystem.AxisVertical vertical
	) {
		// Both sequence numbers come from the engine. If either leaves 0..15, the AxisSystem
		// constructor throws ChartInvalidArgumentsException.
		return new AxisSystem(
			horizontal, 
			vertical, 
			chartEngine, 
			chartEngine.getNextHorizontalAxisSequenceNumber(), 
			chartEngine.getNextVerticalAxisSequenceNumber()
		);
	}

	/** 
	 * Creates a new axes system with a new vertical axis, placed on the left
	 * or on the right of the chart, and the horizontal axis of an existing axes system.
	 * 
	 * 		@param sharedAxisSystem axes system whose horizontal axis is shared
	 * 		@param vertical left or right vertical axis for this axes system
	 * 
	 * 		@return new axes system to be used for adding charting data to it
	 */	
	public AxisSystem createSharedAxisSystemWithTheSameHorizontalAxis(
		final AxisSystem sharedAxisSystem,
		final AxisSystem.AxisVertical vertical
	) {
		// Reusing the shared system's horizontal kind and number gives the same horizontal name.
		// Axis-level settings made through either system therefore reach the same axis.
		return new AxisSystem(
			sharedAxisSystem.getHorizontalAxisKind(),
			vertical, 
			chartEngine, 
			sharedAxisSystem.getHorizontalAxisSequenceNumber(), 
			chartEngine.getNextVerticalAxisSequenceNumber()
		);
	}

	/** 
	 * Creates a new axes system with a new horizontal axis, placed on the top
	 * or at the bottom of the chart, and the vertical axis of an existing axes system.
	 * 
	 * 		@param horizontal top or bottom horizontal axis for this axes system
	 * 		@param sharedAxisSystem axes system whose vertical axis is shared
	 * 
	 * 		@return new axes system to be used for adding charting data to it
	*/	
	public AxisSystem createSharedAxisSystemWithTheSameVerticalAxis(
		final AxisSystem.AxisHorizontal horizontal, 
		final AxisSystem sharedAxisSystem
	) {
		// Reusing the shared vertical kind and number gives the same vertical name, so both
		// systems address one vertical axis.
		return new AxisSystem(
			horizontal, 
			sharedAxisSystem.getVerticalAxisKind(), 
			chartEngine, 
			chartEngine.getNextHorizontalAxisSequenceNumber(), 
			sharedAxisSystem.getVerticalAxisSequenceNumber()
		);
	}
	
	/**
	 * Adds javascript to be executed with the chart. Return value is the identifier of the javascript
	 * to delete it later with deleteExecutableJavascript.
	*/
	public int addExecutableJavascript(final String javascript) {
		// One counter serves both JavaScript add methods, so ids are never reused within this
		// engine. The post-increment returns the value before it is bumped.
		final int javascriptId = chartEngine.javascriptCount++;
		chartEngine.setChartStringVariable("extraJSAdd_" + javascriptId, javascript);
		return javascriptId;
	}
	
	/**
	 * Adds javascript to be executed once.
	 */
	public void addExecutableJavascriptToRunOnce(final String javascript) {
		final int javascriptId = chartEngine.javascriptCount++;
		// The '#' before the id marks a run-once script. Its id is not returned, so it cannot be
		// passed to deleteExecutableJavascript.
		chartEngine.setChartStringVariable("extraJSAdd_#" + javascriptId, javascript);
	}
	
	/**
	 * Clear all already added executable javascripts.
	 */
	public void clearAllExecutableJavascript() {
		// Stored entries are removed, and a one-time clear flag is sent so the client drops what
		// it already holds.
		chartEngine.removeAllFromAllBeginningWith("extraJSAdd_");
		chartEngine.setChartStringVariableOnlyTemporary("extraJSClearAll", null);
	}
	
	/**
	 * Delete one added executable javascript.
	 */
	public void deleteExecutableJavascript(final int javascriptId) {
		// The key is removed exactly: as a prefix, "extraJSAdd_1" would also match ids 10 to 19.
		chartEngine.getPaintableMap(false).remove("extraJSAdd_" + javascriptId);
		chartEngine.getPaintableMap(true).remove("extraJSAdd_" + javascriptId);
		// A one-time delete flag tells the client to drop the script it already holds.
		chartEngine.setChartStringVariableOnlyTemporary("extraJSDelete_" + javascriptId, null);
	}
	
	/**
	 * Add permanent extra message to be shown within chart widget.  
	 * 
	 * 		@param htmlMessage HTML code to show as extra message.
	 * 		@param cssStyle internal style name to display message with.
	 * 		@param position physical position of message.
	 * 		@param verticalPlaceIfOnLeftOrRight physical vertical position of message if position is on the chart left or right.
	   @return Identifier of new message for later deleting calls.
	*/
	public int addExtraMessage(
		final String htmlMessage, 
		final String cssStyle, 
		final ChartPosition position, 
		final Alignment verticalPlaceIfOnLeftOrRight
	) {
		// This counter is shared with addExtraMessageUntilNextChartRedrawing.
		int extraMessageId = chartEngine.extraMessageCount++;
		
		// The key carries id, position code, style and alignment, e.g. id 3 with no position and
		// style "s" gives "extraMessageAdd_3_null_s_" plus the alignment text. A null style
		// becomes "null" through string concatenation.
		final String key = "extraMessageAdd_" + extraMessageId + "_"
				+ (position == null? "null" : position.chartPositionCode) + "_" + cssStyle + "_"
				+ (chartEngine.getAlignmentMessage(verticalPlaceIfOnLeftOrRight));
		chartEngine.setChartStringVariable(key, htmlMessage);
		
		return extraMessageId;
	}

	/** Remove all added extra messages from chart widget.	*/
	public void clearAllExtraMessages() {
		chartEngine.removeAllFromAllBeginningWith("extraMessageAdd_");
		chartEngine.setChartStringVariableOnlyTemporary("extraMessageClearAll", null);
	}
	
	
	/**
	 * Add extra message to be shown within chart widget until next chart redraw 
	 * 		@param htmlMessage HTML code to show as extra message.
	 * 		@param cssStyle internal style name to display message with.
	 * 		@param position physical position of message.
	 * 		@param verticalPlaceIfOnLeftOrRight physical vertical position of message if position is on the chart left or right.
	   @return Identifier of new message for later deleting calls.
	*/
	public int addExtraMessageUntilNextChartRedrawing(
		final String htmlMessage, 
		final String cssStyle, 
		final ChartPosition position, 
		final Alignment verticalPlaceIfOnLeftOrRight
	) {
		int extraMessageId = chartEngine.extraMessageCount++;
		
		// The '#' after the prefix marks a message kept only until the next redraw.
		final String key = "extraMessageAdd_#" + extraMessageId + "_"
				+ (position == null? "null" : position.chartPositionCode) + "_" + cssStyle + "_"
				+ (chartEngine.getAlignmentMessage(verticalPlaceIfOnLeftOrRight));
		
		chartEngine.setChartStringVariable(key, htmlMessage);
		return extraMessageId;
	}
	
	
	/**
	 * Delete one added extra message from chart widget.
	 * @param messageId Identifier of message that has to be deleted.
	 */
	public void deleteExtraMessage(final int messageId) {
		// The "_" after the id keeps ids 10 to 19 from matching id 1.
		chartEngine.removeAllFromAllBeginningWith("extraMessageAdd_" + messageId + "_");
		chartEngine.setChartStringVariableOnlyTemporary("extraMessageDelete_" + messageId, null);
	}
	
	/** The text of the general chart title.*/
	public void setGeneralTitle(final String generalChartTitle) {
		chartEngine.setChartStringVariable("generalChartCaption", generalChartTitle);
	}
	
	/** The position of the general chart title.*/
	public void setGeneralTitlePosition(final ChartPosition generalChartTitlePosition) {
		// A null position is sent as the text "null", the same code a ChartPosition gets when an
		// origin is null.
		chartEngine.setChartStringVariable("generalChartTitlePosition", 
			generalChartTitlePosition == null? "null" : generalChartTitlePosition.chartPositionCode);
	}
	
	/** The alignment of the general chart title.*/
	public void setGeneralTitleAlignment(final Alignment generalChartTitleAlignment) {
		chartEngine.setChartStringVariable(
			"generalChartTitleAlignment", 
			generalChartTitleAlignment == null? "null" : chartEngine.getAlignmentMessage(generalChartTitleAlignment)
		);
	}
	
	/**
	  * The number of pixels in width to allocate for the axis caption.
	*/
	public void setAxisCaptionWidth(final int widthAxisCaption) {
		chartEngine.setChartStringVariable("widthAxisCaption", widthAxisCaption);
	}

	/**
	  * The number of pixels in width to allocate for axis labels expressed
	 * as numbers.
	*/
	public void setAxisLabelNumericWidth(final int widthPerAxisLabelNumeric) {
		 chartEngine.setChartStringVariable("widthPerAxisLabelNumeric", widthPerAxisLabelNumeric);
	}

	/**  The number of pixels in width to allocate for axis labels expressed
	 * as text.
	 */
	public void setAxisLabelStringWidth(final int widthPerAxisLabelString) {
		chartEngine.setChartStringVariable("widthPerAxisLabelString", widthPerAxisLabelString);
	}
	
	/**  The number of pixels in width to allocate for each legend item. 
	 */
	public void setLegendItemWidth(final int widthPerLegendItem) {
		chartEngine.setChartStringVariable("widthPerLegendItem", widthPerLegendItem);
	}
	
	/** Places the legend on the chart. Without a place, "1_" is used as the place code;
		the position code, if given, is appended.*/
	public void setLegendPlace(final LegendPlace legendPlace, final ChartPosition chartPosition) {
		// With Top and no position the value is "2_". A null place gives "1_", the same code as
		// Left.
		chartEngine.setChartStringVariable("legendPlace",
			(legendPlace == null? "1_" : (legendPlace.ordinal() + "_")) + (chartPosition == null? "" : chartPosition.chartPositionCode));
	}
	
	
	/** Update Chart, if it was changed.
	*/
	public void updateChart() {
		chartEngine.fireChartChange();
	}

	@Override
	public void addStyleName(final String style) {
		super.addStyleName(style);
		chartEngine.fireChartChange();
	}
}
