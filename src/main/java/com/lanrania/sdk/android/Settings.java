package com.lanrania.sdk.android;

/**
 * Holds display and refresh options. The refresh interval is stored as given, with no range or
 * unit check, so zero or negative values pass through unchanged.
 */
public class Settings {

	private boolean tabletFullscreen;
	private long refreshInterval;

	public Settings(boolean tabletFullscreen, long refreshInterval) {
		this.tabletFullscreen = tabletFullscreen;
		this.refreshInterval = refreshInterval;
	}

	public boolean isTabletFullscreen() {
		return tabletFullscreen;
	}
	public void setTabletFullscreen(boolean tabletFullscreen) {
		this.tabletFullscreen = tabletFullscreen;
	}
	
	/**
	 * Gets the refresh interval.
	 *
	 * @return the refresh interval
	 */
	public long getRefreshInterval() {
		return refreshInterval;
	}

	/**
	 * Sets the refresh interval.
	 *
	 * @param refreshInterval The new refresh interval
	 */
	public void setRefreshInterval(long refreshInterval) {
		this.refreshInterval = refreshInterval;
	}
}
