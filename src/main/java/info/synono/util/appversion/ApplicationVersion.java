/*
 * Holds a release's version as plain mutable fields. The major, minor, patch and build numbers
 * start at 0, and the release type starts at FINAL. Setters do no checks, so negative numbers and
 * a null type are stored as given.
 */
package info.synono.util.appversion;

/**
 * The version of an application: major release, minor release, patch level,
 * build number and type of the release.
 */
public class ApplicationVersion {
	private int majorRelease;
	private int minorRelease;
	private int patchLevel;
	private int buildNumber;
	/**
	 * Stays FINAL unless setType changes it; the reader test expects a default-constructed version
	 * to come back as FINAL after a round trip.
	 */
	private ApplicationType type = ApplicationType.FINAL;

	public int getMajorRelease() {
		return majorRelease;
	}

	public void setMajorRelease(int majorRelease) {
		this.majorRelease = majorRelease;
	}

	public int getMinorRelease() {
		return minorRelease;
	}

	public void setMinorRelease(int minorRelease) {
		this.minorRelease = minorRelease;
	}

	public int getPatchLevel() {
		return patchLevel;
	}

	public void setPatchLevel(int patchLevel) {
		this.patchLevel = patchLevel;
	}

	public int getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(int buildNumber) {
		this.buildNumber = buildNumber;
	}

	public ApplicationType getType() {
		return type;
	}

	public void setType(ApplicationType type) {
		this.type = type;
	}
}
