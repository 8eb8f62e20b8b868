/*
 * Encodes a chart position as a short string that Chart sends for extra messages, the general
 * title and the legend. The constructor writes 'x', an origin letter for centre or data-area
 * origins, the x value and '%' for percents, then ',' 'y' and the same for y, leaving the result
 * in chartPositionCode; for example, 10 percent from the data-area left and 5 pixels from the
 * whole-chart top give "xl10%,y5".
 */
package ua.net.evvalin.chart;

import java.io.Serializable;

public class ChartPosition implements Serializable {
	private static final long serialVersionUID = 1L;
	String chartPositionCode;
	
	public static enum OriginX {
        WholeChartLeft,
        WholeChartRight,
        WholeChartCenter,
        DataAreaLeft,
        DataAreaRight,
        DataAreaCenter;
	}

	public static enum OriginY {
        WholeChartTop,
        WholeChartBottom,
        WholeChartCenter,
        DataAreaTop,
        DataAreaBottom,
        DataAreaCenter;
	}
	
	public static enum Units {
		Pixels,
		Percents;
	}

	public ChartPosition(
			int x, final OriginX originX, final Units unitX, 
			int y, final OriginY originY, final Units unitY
	) {
		// If either origin is missing, the code is the literal "null", the same text Chart sends
		// for an absent position.
		if (originX == null  ||  originY == null) {
			chartPositionCode = "null";
			return;
		}
		
        final StringBuilder s = new StringBuilder();
		
		s.append('x');
		
		switch (originX) {
			case WholeChartLeft:
				if (x < 0) x = -x;
				break;
			// Right-edge offsets are forced negative, and 0 becomes -1, so the sign alone tells
			// left from right: 0 gives "x-1".
			case WholeChartRight:
		        if (x > 0)
		      	  x = -x;
		        else if (x == 0)
		      	  x = -1;
				break;
			case WholeChartCenter:
		        s.append('m');
				break;
			case DataAreaLeft:
		        s.append('l');
				break;
			case DataAreaRight:
		        s.append('r');
				break;
			case DataAreaCenter:
		        s.append('c');
				break;
			default:
				break;
		}
		
		s.append(x);
		
		if (unitX != null  &&  unitX == Units.Percents) {
	        s.append('%');
		}
		
		s.append(',');
		s.append('y');
		
		switch (originY) {
			case WholeChartTop:
				if (y < 0) y = -y;
				break;
			case WholeChartBottom:
		        if (y > 0)
		      	  y = -y;
		        else if (y == 0)
		      	  y = -1;
				break;
			case WholeChartCenter:
		        s.append('m');
				break;
			case DataAreaTop:
		        s.append('t');
				break;
			case DataAreaBottom:
		        s.append('b');
				break;
			case DataAreaCenter:
		        s.append('c');
			default:
				break;
		}

        s.append(y);
        
		if (unitY != null  &&  unitY == Units.Percents) {
	        s.append('%');
		}
		
		chartPositionCode = s.toString();
	}
}
