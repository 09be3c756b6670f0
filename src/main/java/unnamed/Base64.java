/*
 * Thin wrappers over android.util.Base64: encode emits no line breaks, and decodeString turns
 * Base64 text back into a UTF-8 string.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Base64 without line breaks, for the text the server and the sign-in services exchange.
 */
public final class Base64 
{
	public static byte[] encode(byte[] data) 
	{
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Decodes Base64 text to the UTF-8 string it holds.
	 */
	public static String decodeString(String text) 
	{
		return new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
