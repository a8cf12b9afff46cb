/*
 * Holds a four-part version number taken from an int array and prints it as dotted text.
 */
package com.norletor.board.sbsdk;

public class SBSoftwareVersion 
{
	private int m_iMajorVersion;
	private int m_iMinorVersion;
	private int m_iUpdate;
	private int m_iBuildNumber;

	public SBSoftwareVersion(int[] version)
	{
		m_iMajorVersion = 0;
		m_iMinorVersion = 0;
		m_iUpdate = 0;
		m_iBuildNumber = 0;

		//do not raise exceptions if version is null
		if ((version != null) && (version.length == 4))
		{
			// The ints are copied here, so later changes to the caller's array do not affect this
			// object.
			m_iMajorVersion = version[0];
			m_iMinorVersion = version[1];
			m_iUpdate = version[2];
			m_iBuildNumber = version[3];
		}
	}

	public int getMajorVersion()
	{
		return m_iMajorVersion;
	}

	public int getMinorVersion()
	{
		return m_iMinorVersion;
	}

	public int getUpdate()
	{
		return m_iUpdate;
	}

	public int getBuildNumber()
	{
		return m_iBuildNumber;
	}

	@Override
	public String toString()
	{
		// For example, the array {2, 1, 0, 37} prints as 2.1.0.37.
		StringBuffer versionBuffer = new StringBuffer();
		versionBuffer.append(String.valueOf(getMajorVersion()));
		versionBuffer.append(".");
		versionBuffer.append(String.valueOf(getMinorVersion()));
		versionBuffer.append(".");
		versionBuffer.append(String.valueOf(getUpdate()));
		versionBuffer.append(".");
		versionBuffer.append(String.valueOf(getBuildNumber()));

		return versionBuffer.toString();
	}
}
