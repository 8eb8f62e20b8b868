/*
 * Unchecked exception thrown when chart settings get out-of-range values, such as axis sequence
 * numbers.
 */
package ua.net.evvalin.chart;

public class ChartInvalidArgumentsException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ChartInvalidArgumentsException() {
		super();
	}

	public ChartInvalidArgumentsException(final String message) {
		super(message);
	}

}
