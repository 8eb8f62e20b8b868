/*
 * Stand-in for sun.misc.BASE64Encoder, which Java 17 no longer has: GWT 2.3 encodes the images it
 * inlines with it while it compiles the Vaadin 6 widgetset. It is on the class path of that GWT run only.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
	public String encode(final byte[] data) {
		// Unlike sun.misc, no line break every 76 characters.
		return Base64.getEncoder().encodeToString(data);
	}
}
