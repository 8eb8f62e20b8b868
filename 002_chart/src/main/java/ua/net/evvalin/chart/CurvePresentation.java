package ua.net.evvalin.chart;

import java.io.Serializable;

/**
 * Class for holding curve presentation method.
 */

public class CurvePresentation implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Defines possible kinds of curve.
     */
    public enum CurveKind {
        Line,
        SinglePoints,
        Area,
        HorizontalBar,
        VerticalBar,
        /**
         * Ordinal is packed into curveCode, so reordering or inserting constants changes the codes
         * sent to the client.
         */
        Spline,
        SplineArea,
        Pie,
        DoublePie,
    };
    
    /**
     * Packed code sent to the client; its bit layout is set in the constructor.
     */
    int curveCode; 
    int markerCode;
    
    String markerPathD = null;
    
    /**
     * Constructs object. Thickness is admitted only within the range of 0..65535,
     * other values are replaced with 0.
     *@param  marker    Marker which will depict points of this curve, null means no markers
     *@param  thickness  Thickness (width) of the curve; minimal value is 0.
     *@param  curveKind Kind of the curve. If null, the curve is drawn as a line.
     */
    public CurvePresentation(Marker marker, int thickness, CurveKind curveKind) {
        if(marker != null) {
            // Only the low 8 bits are kept, so marker codes occupy 0..255 and cannot spill into
            // the curve kind bits of curveCode.
            this.markerCode = marker.markerKind & 0x000000FF;
            this.markerPathD = marker.pathD;
        } else {
        	this.markerCode = 0;
        	this.markerPathD = null;
        }
        // Out-of-range thickness is silently replaced with 0 rather than rejected, so it always
        // fits bits 16..31.
        if(thickness < 0 || thickness > 0x0000FFFF) {
            thickness = 0;            
        }
        if(curveKind == null) {
            curveKind = CurveKind.Line;
        }
        // packed as: thickness in bits 16..31, curve kind in bits 8..15, marker code in bits 0..7
        curveCode = (curveKind.ordinal() << 8 ) | (thickness << 16) | this.markerCode;
    }

}
