package info.synono.util.appversion;

/**
 * The kind of an application release.
 */
public enum ApplicationType {
	ALPHA, BETA, FINAL;

	/**
	 * @param text
	 *            the text of a type as written by {@link #toString()}
	 * @return the type whose text is the given one, null for null or unknown
	 *         text
	 */
	public static ApplicationType parseType(String text) {
		// Exact, case-sensitive match on the constant name, as toString is not overridden here.
		for (ApplicationType type : values())
			if (type.toString().equals(text))
				return type;
		return null;
	}
}
