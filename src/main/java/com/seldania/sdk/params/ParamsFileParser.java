/*
 * Parses a params XML stream into a ParamsFile. The whole stream is first read into memory, so the
 * same bytes can be parsed into a DOM and also kept as raw text. Each field is then looked up by
 * tag name anywhere under the root through getString. getLong, getBool and getStringList add
 * defaults and conversion on top of getString. Any failure is logged and rethrown to the caller.
 */
package com.seldania.sdk.params;

import android.util.Log;

import com.seldania.sdk.util.BtLog;
import com.seldania.sdk.util.Util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParamsFileParser {

	private static final String ENABLED_TAG = "enabled";
	private static final String FILE_EXPIRY_INTERVAL_TAG = "file-expiry-interval";
	private static final String BASE_SERVER_URL_TAG = "base-server-url";
	private static final String LAUNCH_BEACON_AUID_TAG = "launch-beacon-auid";
	private static final String CUSTOM_REQUEST_ARGS_TAG = "custom-request-arg";
	private static final String APP_WALL_URL_TAG = "appwall-url";
	private static final String APP_INTERSTITIAL_URL_TAG = "interstitial-url";
	private static final String CONVERSION_IDS_TAG = "cvid";

	public ParamsFileParser() {
	}

	public ParamsFile parse(InputStream in) throws Exception {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// This asks the parser to reject documents with a DOCTYPE declaration. Parsers without
			// the feature throw here, and parsing then goes on without it.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support this feature
		}

		try {
			byte[] allData = Util.toByteArray(in);
			ByteArrayInputStream bais = new ByteArrayInputStream(allData);
			Document doc = dbf.newDocumentBuilder().parse(bais);
			Element eRoot = doc.getDocumentElement();

			ParamsFile rf = new ParamsFile();

			// A missing interval gives 0, so validUntil becomes the current time.
			rf.setFileExpiryInterval(getLong(eRoot, FILE_EXPIRY_INTERVAL_TAG));
			rf.baseServerUrl = getString(eRoot, BASE_SERVER_URL_TAG);
			rf.appWallUrl = getString(eRoot, APP_WALL_URL_TAG);
			rf.appIntersitialUrl = getString(eRoot, APP_INTERSTITIAL_URL_TAG);
			rf.launchBeaconAuid = getString(eRoot, LAUNCH_BEACON_AUID_TAG);
			rf.conversionIds = getStringList(eRoot, CONVERSION_IDS_TAG);
			rf.customRequestArgs = getString(eRoot, CUSTOM_REQUEST_ARGS_TAG);
			// The raw text is decoded with the platform default charset, separately from the
			// charset the XML parser picked.
			rf.xmlString = new String(allData);
			// A missing enabled tag means enabled.
			rf.enabled = getBool(eRoot, ENABLED_TAG);

			return rf;
		} catch (Exception e) {
			BtLog.log(Log.ERROR, "Error parsing params.xml");
			BtLog.log(Log.ERROR, Log.getStackTraceString(e));
			throw e;
		}

	}

	private long getLong(Element eRoot, String tag) {
		// A missing tag gives 0. An empty element gives "", and parseLong then throws, which parse
		// logs and rethrows.
		String s = getString(eRoot, tag);
		if (s == null)
			return 0;
		else
			return Long.parseLong(s, 10);
	}

	private boolean getBool(Element eRoot, String tag) {
		String s = getString(eRoot, tag);
		// A missing tag gives true. Otherwise only "true" in any letter case gives true, so "yes"
		// or "1" gives false.
		if (s == null)
			return true;
		else
			return Boolean.parseBoolean(s);
	}

	private String getString(Element eRoot, String tag) {
		// The search covers all descendants in document order, not only direct children of the
		// root.
		NodeList nl = eRoot.getElementsByTagName(tag);

		if (nl.getLength() == 0) { // no such node
			return null;
		}

		Node n = nl.item(0); // only the first matching element is used

		// An element with no children yields an empty string rather than null.
		Node nv = n.getFirstChild();
		if (nv == null)
			return "";

		return nv.getNodeValue().trim();
	}
	
	private List<String> getStringList(Element eRoot, String tag) {
		String value = getString(eRoot, tag);
		// A missing tag gives an empty list. Entries are split on commas and are not trimmed, so
		// "a, b" gives "a" and " b".
		List<String> list = Util.asLinkedList(value == null ? new String[0] : value.split(","));
		Iterator<String> i = list.iterator();
		while(i.hasNext()){
			String cvid = i.next();
			// Blank entries are dropped, so "a,,b" or "a, ,b" gives "a" and "b".
			if(cvid.trim().length() == 0){
				i.remove();
			}
		}
		return list;
	}

}
