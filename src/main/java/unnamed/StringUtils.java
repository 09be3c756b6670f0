/*
 * Holds small string helpers; for example, trimToNull turns " a " into "a" and "   " into null.
 */
package unnamed;

public final class StringUtils 
{
	/**
	 * The trimmed text, or null when it is null or blank.
	 */
	public static String trimToNull(String s) 
	{
		if (s == null) 
		{
			return null;
		}
		s = s.trim();
		return s.length() == 0 ? null : s;
	}
}
