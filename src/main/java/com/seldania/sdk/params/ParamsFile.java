/*
 * Holds the settings parsed from a params XML document. Setting the expiry interval also records
 * an absolute expiry time, so it must be set through the setter.
 */
package com.seldania.sdk.params;

import java.io.Serializable;
import java.util.List;

public class ParamsFile
        implements Serializable {

	private static final long serialVersionUID = -3303224300247033233L;

	public String baseServerUrl;
	public long fileExpiryInterval;
	public long validUntil;
	public String appWallUrl;
	public String appIntersitialUrl;
	public String launchBeaconAuid;
	public List<String> conversionIds;
	public String customRequestArgs;
	public String xmlString;
	public boolean enabled;

	public void setFileExpiryInterval(long fileExpiryInterval) {
		this.fileExpiryInterval = fileExpiryInterval;
		// The interval is in seconds and validUntil is in epoch milliseconds. For example, an
		// interval of 3600 gives now plus 3,600,000.
		validUntil = System.currentTimeMillis() + (fileExpiryInterval * 1000);
	}

}
