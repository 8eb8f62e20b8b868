/*
 * Defines the key names under which chart settings travel to the client, the bit masks packed into
 * the chartCommonOptions value, and the code range for custom markers. It also holds the current
 * chartCommonOptions value. Its constructor records that starting value into a default map, which
 * ChartEngine uses to skip setting a value equal to its default.
 */
package ua.net.evvalin.chart.impl;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ChartVariables implements Serializable {
	
	private static final long serialVersionUID = 1L;

	//KEY - name which corresponds to name of elements and ChartVariables in web
	//MASK - constant of binary set-reset
	//OFFSET - to be added to statically known constants
	//MAX - maximum allowed value

	public static final String KEY_valueYData 				= "valueYData";
	/**
	 * Each key's text equals the name after KEY_. ChartEngine uses these as map keys, and
	 * ChartComponent adds a "d_v" prefix to the keys it sends to the client.
	 */
	public static final String KEY_valueAxisMin				= "valueAxisMin";
	public static final String KEY_valueAxisMax				= "valueAxisMax";
	public static final String KEY_valueAxisAngle			= "valueAxisAngle";
	public static final String KEY_valueAxisTitle			= "valueAxisTitle";
	public static final String KEY_valueAxisDiscrete 		= "valueAxisDiscrete";
	public static final String KEY_chartViewValueDefault	= "chartViewValueDefault";	
	public static final String KEY_generalChartCaption		= "generalChartCaption";	
	public static final String KEY_generalChartTitlePosition = "generalChartTitlePosition";	
	public static final String KEY_generalChartTitleAlignment= "generalChartTitleAlignment";	
	public static final String KEY_sizeAxisCaption			= "sizeAxisCaption";
	public static final String KEY_heightAxisCaption		= "heightAxisCaption";
	public static final String KEY_widthAxisCaption			= "widthAxisCaption";
	public static final String KEY_legendSize				= "legendSize";
	public static final String KEY_curveView				= "curveView";
	public static final String KEY_legendShape				= "legendShape";
	public static final String KEY_legendData				= "legendData";
	public static final String KEY_chartPointShapeCustom	= "chartPointShapeCustom";
	public static final String KEY_widthPerLegendItem	    = "widthPerLegendItem";
	public static final String KEY_heightPerLegendItem 		= "heightPerLegendItem";
	public static final String KEY_heightPerGeneralChartCaption = "heightPerGeneralChartCaption";
    public static final String KEY_minLeftMargin 			= "minLeftMargin";
    public static final String KEY_minRightMargin     		= "minRightMargin";
    public static final String KEY_minTopMargin         	= "minTopMargin";
    public static final String KEY_minBottomMargin      	= "minBottomMargin";
    public static final String KEY_popUpValueIndicatorRadiusXWeight= "popUpValueIndicatorRadiusXWeight";
    public static final String KEY_popUpValueIndicatorRadiusSquare= "popUpValueIndicatorRadiusSquare";
    public static final String KEY_popUpFormat          = "popUpFormat";
    public static final String KEY_popUpAlignment       = "popUpAlignment";
    public static final String KEY_widthPerAxisLabelNumeric = "widthPerAxisLabelNumeric";
    public static final String KEY_widthPerAxisLabelString  = "widthPerAxisLabelString";
    public static final String KEY_heightPerAxisLabelNumeric = "heightPerAxisLabelNumeric";
    public static final String KEY_heightPerAxisLabelString  = "heightPerAxisLabelString";
    public static final String KEY_sizeAxisLabel            = "sizeAxisLabel";
    public static final String KEY_legendColumnAmount       = "legendColumnAmount";
    public static final String KEY_legendHeightClearance    = "legendHeightClearance";
    public static final String KEY_legendWidthClearance     = "legendWidthClearance";
    public static final String KEY_legendImageHeight        = "legendImageHeight";
    public static final String KEY_legendImageWidth         = "legendImageWidth";
    public static final String KEY_legendPlace              = "legendPlace";
	/**
	 * Paired add, delete and clear-all keys for extra scripts and for extra messages.
	 */
	public static final String KEY_extraJSAdd				= "extraJSAdd";
	public static final String KEY_extraJSDelete            = "extraJSDelete";
	public static final String KEY_extraJSClearAll          = "extraJSClearAll";
    public static final String KEY_extraMessageAdd			= "extraMessageAdd";
    public static final String KEY_extraMessageDelete       = "extraMessageDelete";
    public static final String KEY_extraMessageClearAll     = "extraMessageClearAll";
    
	/**
	 * Each mask is a distinct single bit, so masks combine with OR and are set or cleared through
	 * ChartEngine.setChartCommonOptions.
	 */
	public static final int    MASK_chartCommonOptions_DisableAllValueShowing = 0x01;
	public static final int    MASK_chartCommonOptions_DisableLegend		   = 0x02;
	public static final int    MASK_chartCommonOptions_DisableWholeChart	   = 0x04;
	public static final int    MASK_chartCommonOptions_DisableGeneralCaption  = 0x08;
	public static final int    MASK_chartCommonOptions_DisablePopUpValueIndicator  = 0x10;
	public static final String KEY_chartCommonOptions = "chartCommonOptions";
	/**
	 * Starts with only value showing disabled (0x01). ChartEngine.setChartCommonOptions updates it
	 * and stores its decimal text under KEY_chartCommonOptions.
	 */
	public int chartCommonOptions= MASK_chartCommonOptions_DisableAllValueShowing;
    
    /**
     * Custom marker number n gets code 0x10 + n, above the codes 0..15 taken by the first sixteen
     * MarkerShape ordinals.
     */
    public static final int    OFFSET_chartPointShapeCustom 	 = 0x10;
    /**
     * The largest custom number, 0xEF (239), gives code 0xFF (255), the largest that fits the 8
     * bits CurvePresentation keeps for the marker code.
     */
    public static final int    MAX_chartPointShapeCustom 	     = 0xEF;	
	
	public ChartVariables(LinkedHashMap<String, String> defaultMap) {
		// Stores the decimal text, "1" for the starting value, so ChartEngine's comparison with a
		// set value's toString text can match. The map passed in is ChartEngine's default map.
		defaultMap.put(ChartVariables.KEY_chartCommonOptions, Integer.toString(chartCommonOptions));
	}

}
