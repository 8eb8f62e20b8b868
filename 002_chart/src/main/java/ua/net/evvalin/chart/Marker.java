package ua.net.evvalin.chart;

import java.io.Serializable;

import ua.net.evvalin.chart.impl.ChartVariables;

/**
 * Class for holding marker and its size constant.
 */
public class Marker implements Serializable  {
	
    private static final long serialVersionUID = 1L;

    /**
     * Constants for possible markers to be drawn in a curve.
     */
    public static enum MarkerShape {
    	/**
    	 * Ordinals are the marker codes, so order matters; values 0..15 are predefined and custom
    	 * markers start at 16.
    	 */
    	NoMarker, //specifies that no marker will be drawn
    	Circle,
    	Square,
    	TriangleUpward,
    	Rhombus,
    	Ring,
    	TriangleDown,
    	TriangleLeft,
    	TriangleRight,
    	/**
    	 * Reserved entries keep the ordinals of later constants fixed, so Rectangle stays at 16.
    	 */
    	Reserved1,
    	Reserved2,
    	Reserved3,
    	Reserved4,
    	Reserved5,
    	Reserved6,
    	Reserved7,
    	Rectangle,
    }
	
	int markerKind = 0;  // Maximal marker code is 255 only
	String pathD = null;
	
	/**
	 * Constructs object to mark samples in a curve with pre-defined mark sign.
	 * @param markerShape   Kind of marker.
	 */
	public Marker(MarkerShape markerShape) {
		super();
		this.markerKind = markerShape.ordinal();
	}

	/**
	 * Constructs object to mark samples in a curve with a custom marker.
	 * @param customMarkerNumber   Custom marker number; maximum value is 239.
	 * @param pathD - path in SVG format
	 */
	public Marker(int customMarkerNumber, String pathD) {
		super();
		// With offset 0x10 and maximum 0xEF, the stored code ranges 16..255, matching the 8-bit
		// marker field in CurvePresentation.
		if(customMarkerNumber < 0 || customMarkerNumber > ChartVariables.MAX_chartPointShapeCustom)
			throw new ChartInvalidArgumentsException("Marker number parameter must be within the range of 0.."+
					ChartVariables.MAX_chartPointShapeCustom);
		// Example: customMarkerNumber 5 gives markerKind 21; customMarkerNumber 239 gives 255.
		this.markerKind = ChartVariables.OFFSET_chartPointShapeCustom+customMarkerNumber;
		this.pathD = pathD;
	}

	/**
	 * Constructs object to mark samples in a curve with a custom marker.
	 * @param customMarkerNumber   Custom marker number; maximum value is 239.
	 */
	public Marker(int customMarkerNumber) {
		super();
		if(customMarkerNumber < 0 || customMarkerNumber > ChartVariables.MAX_chartPointShapeCustom)
			throw new ChartInvalidArgumentsException("Marker number parameter must be within the range of 0.."+
					ChartVariables.MAX_chartPointShapeCustom);
		// Same range rule as the constructor with a path; pathD stays null here.
		this.markerKind = ChartVariables.OFFSET_chartPointShapeCustom+customMarkerNumber;
	}

}
