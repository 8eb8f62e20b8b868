/*
 * Tests what the server API of Chart queues for the client. Setters record changes, and sent()
 * runs beforeClientResponse and copies the shared state map, where each changed value appears
 * under its key prefixed with d_v; a later sent() holds only changes made after the previous one.
 * One test also reads the full current values through getPaintableMap.
 */
package ua.net.evvalin.chart.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ua.net.evvalin.chart.AxisSystem;
import ua.net.evvalin.chart.AxisSystem.AxisHorizontal;
import ua.net.evvalin.chart.AxisSystem.AxisVertical;
import ua.net.evvalin.chart.Chart;
import ua.net.evvalin.chart.Chart.Alignment;
import ua.net.evvalin.chart.ChartInvalidArgumentsException;
import ua.net.evvalin.chart.ChartPosition;
import ua.net.evvalin.chart.ChartPosition.OriginX;
import ua.net.evvalin.chart.ChartPosition.OriginY;
import ua.net.evvalin.chart.ChartPosition.Units;
import ua.net.evvalin.chart.CurvePresentation;
import ua.net.evvalin.chart.CurvePresentation.CurveKind;
import ua.net.evvalin.chart.Marker;
import ua.net.evvalin.chart.Marker.MarkerShape;

/** What the server API sends to the client: the shared state map after beforeClientResponse. */
public class ChartTest {
	private final Chart chart = new Chart();

	private Map<String, String> sent() {
		// The copy keeps each result apart from what later calls put in the state map.
		chart.beforeClientResponse(false);
		return new HashMap<String, String>(chart.getState().map);
	}

	/**
	 * Passes only when the call throws ChartInvalidArgumentsException; any other exception escapes
	 * and fails the test.
	 */
	private static void assertThrows(final Runnable call) {
		try {
			call.run();
			fail("ChartInvalidArgumentsException expected");
		} catch (final ChartInvalidArgumentsException e) {
			// expected
		}
	}

	@Test
	public void axisSystemsAreNamedByTheirAxesAndLimitedToSixteenOfAKind() {
		final AxisSystem first = chart.createAxisSystem(AxisHorizontal.Bottom, AxisVertical.Left);
		chart.createSharedAxisSystemWithTheSameHorizontalAxis(first, AxisVertical.Right).setVerticalAxisTitle("r");
		chart.createSharedAxisSystemWithTheSameVerticalAxis(AxisHorizontal.Top, first).setXDiscreteValues(new String[] { "a" });
		final Map<String, String> m = sent();
		// Keys carry the side plus the axis's place among axes of its kind, from zero and left off
		// for the first: right is the second vertical axis, so right1, and top the second
		// horizontal, so top1.
		assertEquals("r", m.get("d_vvalueAxisTitle_right1"));
		assertEquals("['a']", m.get("d_vvalueAxisDiscrete_left_top1"));
		assertEquals("1", m.get("render"));
		// The limit counts per kind, not per side: left, right and fourteen lefts make sixteen
		// vertical axes, and bottom, top and fourteen tops make sixteen horizontal ones, so one
		// more of either kind throws.
		for (int i = 2; i < 16; i++) {
			chart.createAxisSystem(AxisHorizontal.Top, AxisVertical.Left);
		}
		assertThrows(() -> chart.createSharedAxisSystemWithTheSameHorizontalAxis(first, AxisVertical.Left));
		assertThrows(() -> chart.createSharedAxisSystemWithTheSameVerticalAxis(AxisHorizontal.Top, first));
	}

	@Test
	public void dataAndAxesReachTheClientAsItReadsThem() {
		final AxisSystem axes = chart.createAxisSystem(AxisHorizontal.Top, AxisVertical.Right);
		axes.setXDiscreteValues(new String[] { "it's", null, "a\\b", "\u0416" });
		axes.setYDiscreteValuesForAllSeries(new double[][] { { 1, 2.5 }, null });
		axes.setVerticalAxisMinValue(-1);
		axes.setVerticalAxisMaxValue(9);
		axes.setHorizontalAxisTitle("month");
		axes.setHorizontalAxisLabelAngle(-45);
		Map<String, String> m = sent();
		assertEquals("['it\\'s',null,'a\\\\b','\\u0416']", m.get("d_vvalueAxisDiscrete_right_top"));
		assertEquals("[[1.0,2.5],null]", m.get("d_vvalueYData_right_top"));
		// Limits are keyed by the vertical axis alone, titles and angles by the horizontal one,
		// and data by both.
		assertEquals("-1.0", m.get("d_vvalueAxisMin_right"));
		assertEquals("9.0", m.get("d_vvalueAxisMax_right"));
		assertEquals("month", m.get("d_vvalueAxisTitle_top"));
		assertEquals("-45", m.get("d_vvalueAxisAngle_top"));
		axes.setYDiscreteValuesForAllSeries(new Double[][] { { 3.0, null } });
		assertEquals("[[3.0,null]]", sent().get("d_vvalueYData_right_top"));
	}

	@Test
	public void onlyChangedValuesAreSent() {
		chart.setGeneralTitle("t");
		chart.setDisabledAllValueShowing(true);
		assertEquals("t", sent().get("d_vgeneralChartCaption"));
		chart.setGeneralTitle("t");
		final Map<String, String> m = sent();
		assertFalse(m.containsKey("d_vgeneralChartCaption"));
		// Options equal to the client's default are not sent.
		assertFalse(m.containsKey("d_vchartCommonOptions"));
		assertEquals("1", m.get("render"));
		// A new value set twice before the response is still sent.
		chart.setGeneralTitle("u");
		chart.setGeneralTitle("u");
		assertEquals("u", sent().get("d_vgeneralChartCaption"));
	}

	@Test
	public void switchesSetAndClearTheirBits() {
		// Four switches are set here, yet 31 has five bits, so a new chart already has one set; 26
		// below is 31 minus 1 and 4, the bits of the two switches cleared there.
		chart.setDisabledWholeChart(true);
		chart.setDisabledGeneralCaption(true);
		chart.setDisabledLegend(true);
		chart.setDisabledPopUpValueIndicator(true);
		assertEquals("31", sent().get("d_vchartCommonOptions"));
		chart.setDisabledWholeChart(false);
		chart.setDisabledAllValueShowing(false);
		assertEquals("26", sent().get("d_vchartCommonOptions"));
	}

	@Test
	public void titleAndRoomReachTheClient() {
		final AxisSystem axes = chart.createAxisSystem(AxisHorizontal.Bottom, AxisVertical.Left);
		// Traced: x 10 pixels from the data area's left gives xl10, and y 5 percent from the whole
		// chart's bottom gives y-5%.
		chart.setGeneralTitlePosition(new ChartPosition(10, OriginX.DataAreaLeft, Units.Pixels, 5, OriginY.WholeChartBottom, Units.Percents));
		chart.setGeneralTitleAlignment(Alignment.Right);
		chart.setGeneralTitleHeight(40);
		axes.setVerticalAxisLabelWidth(50);
		axes.setHorizontalAxisLabelHeight(25);
		axes.setVerticalAxisTitleWidth(15);
		axes.setHorizontalAxisTitleHeight(18);
		chart.setAxisLabelNumericWidth(44);
		chart.setMinBottomMargin(7);
		Map<String, String> m = sent();
		assertEquals("xl10,y-5%", m.get("d_vgeneralChartTitlePosition"));
		assertEquals("end", m.get("d_vgeneralChartTitleAlignment"));
		assertEquals("40", m.get("d_vheightPerGeneralChartCaption"));
		assertEquals("50", m.get("d_vsizeAxisLabel_left"));
		assertEquals("25", m.get("d_vsizeAxisLabel_bottom"));
		assertEquals("15", m.get("d_vsizeAxisCaption_left"));
		assertEquals("18", m.get("d_vsizeAxisCaption_bottom"));
		assertEquals("44", m.get("d_vwidthPerAxisLabelNumeric"));
		assertEquals("7", m.get("d_vminBottomMargin"));
		chart.setGeneralTitlePosition(new ChartPosition(0, OriginX.WholeChartRight, Units.Pixels, 3, null, null));
		assertEquals("null", sent().get("d_vgeneralChartTitlePosition"));
		// Traced: x 0 from the whole chart's right gives x-1, and y -2 from its top gives y2.
		chart.setGeneralTitlePosition(new ChartPosition(0, OriginX.WholeChartRight, null, -2, OriginY.WholeChartTop, null));
		assertEquals("x-1,y2", sent().get("d_vgeneralChartTitlePosition"));
	}

	@Test
	public void curvePresentationsSendTheirCodesAndPaths() {
		final AxisSystem axes = chart.createAxisSystem(AxisHorizontal.Bottom, AxisVertical.Left);
		// Each entry packs its number above bit 16, its curve kind in bits 8 to 15 and its marker
		// code in the low byte, as in 3<<16 | 4<<8 | 2. A null entry gives 0, the 0x10000 of the
		// third entry leaves only its marker code, and custom marker n gets code 16 + n, so 5
		// gives 21 and 239 gives 255.
		axes.setCurvePresentation(new CurvePresentation[] {
			new CurvePresentation(new Marker(MarkerShape.Square), 3, CurveKind.VerticalBar),
			null,
			new CurvePresentation(new Marker(5, "M0,0h4v4z"), 0x10000, null) });
		chart.setCurvePresentationDefault(new CurvePresentation(new Marker(7, " "), 2, CurveKind.Spline));
		chart.setCustomMarkerShape(239, "M1,1");
		final Map<String, String> m = sent();
		assertEquals("[" + (3 << 16 | 4 << 8 | 2) + ",0," + 21 + "]", m.get("d_vcurveView_left_bottom"));
		assertEquals("M0,0h4v4z", m.get("d_vchartPointShapeCustom_21"));
		assertEquals(String.valueOf(2 << 16 | 5 << 8 | 23), m.get("d_vchartViewValueDefault"));
		// A custom path of one space is not sent.
		assertNull(m.get("d_vchartPointShapeCustom_23"));
		assertEquals("M1,1", m.get("d_vchartPointShapeCustom_255"));
		// Custom marker numbers run from 0 to 239; Marker and setCustomMarkerShape both reject 240
		// and -1.
		assertThrows(() -> new Marker(240));
		assertThrows(() -> new Marker(-1, "M0,0"));
		assertThrows(() -> chart.setCustomMarkerShape(240, "M0,0"));
		assertThrows(() -> chart.setCustomMarkerShape(-1, "M0,0"));
	}

	@Test
	public void legendAndPopUpRules() {
		// A legend place goes out as a number and an underscore, then any position: Top is 2,
		// Overlap 4, and null gives 1.
		chart.setLegendPlace(Chart.LegendPlace.Top, null);
		// The radius is sent squared, so -5 becomes 25.0.
		chart.setPopUpValueIndicatorVisibilityRadius(-5);
		final Alignment[] rows = new Alignment[17];
		java.util.Arrays.fill(rows, Alignment.Middle);
		rows[0] = Alignment.Left;
		rows[1] = Alignment.Right;
		rows[16] = null;
		// Rows take two bits each from the low end, Left 1, Middle 2, Right 3, so Middle rows fill
		// in 0xAAAAAAAA; rows 0 and 1 give 1 + 3*4 = 13, and the null seventeenth entry changes
		// nothing.
		chart.setPopUpValueIndicatorAlignmentForEachRow(rows);
		Map<String, String> m = sent();
		assertEquals("2_", m.get("d_vlegendPlace"));
		assertEquals("25.0", m.get("d_vpopUpValueIndicatorRadiusSquare"));
		assertEquals(String.valueOf(0xAAAAAAA0 | 13), m.get("d_vpopUpAlignment"));
		chart.setLegendPlace(Chart.LegendPlace.Overlap, new ChartPosition(-3, OriginX.DataAreaCenter, Units.Percents, 4, OriginY.DataAreaTop, null));
		assertEquals("4_xc-3%,yt4", sent().get("d_vlegendPlace"));
		chart.setLegendPlace(null, null);
		assertEquals("1_", sent().get("d_vlegendPlace"));
	}

	@Test
	public void scriptsAndMessagesAreAddedAndDeletedById() {
		// Scripts get ids 0 to 10, and the run-once one gets 11, sent with # before it.
		for (int i = 0; i < 11; i++) {
			chart.addExecutableJavascript("run" + i);
		}
		chart.addExecutableJavascriptToRunOnce("once");
		// Message ids count apart from script ids, so the first is 0.
		assertEquals(0, chart.addExtraMessage("zero", "s", null, Alignment.Default));
		assertEquals(1, chart.addExtraMessage("one", "my_style", new ChartPosition(5, OriginX.DataAreaRight, null, 6, OriginY.DataAreaBottom, null), Alignment.Middle));
		for (int i = 2; i < 11; i++) {
			chart.addExtraMessage("m" + i, "s", null, Alignment.Left);
		}
		assertEquals(11, chart.addExtraMessageUntilNextChartRedrawing("once", "s", null, Alignment.Right));
		Map<String, String> m = sent();
		assertEquals("once", m.get("d_vextraJSAdd_#11"));
		// Message keys join id, position, style and alignment; Default leaves the last part empty,
		// and Left and Right go out as start and end.
		assertEquals("one", m.get("d_vextraMessageAdd_1_xr5,yb6_my_style_middle"));
		assertEquals("zero", m.get("d_vextraMessageAdd_0_null_s_"));
		assertEquals("once", m.get("d_vextraMessageAdd_#11_null_s_end"));
		chart.deleteExtraMessage(1);
		chart.deleteExecutableJavascript(1);
		// Keys here lack the d_v prefix, and the empty check at the end shows this is the chart's
		// live map.
		final Map<String, String> all = ((ChartComponent) chart).getPaintableMap(false);
		assertEquals("run10", all.get("extraJSAdd_10"));
		assertFalse(all.containsKey("extraJSAdd_1"));
		assertEquals("m10", all.get("extraMessageAdd_10_null_s_start"));
		assertFalse(all.containsKey("extraMessageAdd_1_xr5,yb6_my_style_middle"));
		m = sent();
		assertEquals("null", m.get("d_vextraMessageDelete_1"));
		assertEquals("null", m.get("d_vextraJSDelete_1"));
		// A deletion is sent in one response only.
		assertFalse(sent().containsKey("d_vextraJSDelete_1"));
		chart.clearAllExtraMessages();
		chart.clearAllExecutableJavascript();
		m = sent();
		assertTrue(m.containsKey("d_vextraMessageClearAll") && m.containsKey("d_vextraJSClearAll"));
		assertTrue(all.isEmpty());
	}
}
