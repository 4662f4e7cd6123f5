/*
 * Stand-in for the notification hubs SDK's registration (the SDK is not served here): a
 * registration of a push handle with a hub, with the XML payload hooks its subclasses fill.
 */
package com.microsoft.windowsazure.messaging;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class Registration {

	private final String mNotificationHubPath;
	private String mRegistrationId;
	private String mPNSHandle;
	private String mName;

	Registration(String notificationHubPath) {
		mNotificationHubPath = notificationHubPath;
	}

	protected abstract String getSpecificPayloadNodeName();

	protected abstract void appendCustomPayload(Document doc, Element root);

	protected abstract void loadCustomXmlData(Element root);

	public String getRegistrationId() {
		return mRegistrationId;
	}

	void setRegistrationId(String registrationId) {
		mRegistrationId = registrationId;
	}

	public String getPNSHandle() {
		return mPNSHandle;
	}

	void setPNSHandle(String pnsHandle) {
		mPNSHandle = pnsHandle;
	}

	void setName(String name) {
		mName = name;
	}

	/** The registration as the hub stores it: its description element with the handle. */
	Element toXml(Document doc) {
		Element root = doc.createElement(getSpecificPayloadNodeName());
		appendNodeWithValue(doc, root, "Path", mNotificationHubPath);
		appendNodeWithValue(doc, root, "Name", mName);
		appendCustomPayload(doc, root);
		return root;
	}

	protected void appendNodeWithValue(Document doc, Element parent, String name, String value) {
		if (value != null) {
			Element node = doc.createElement(name);
			node.setTextContent(value);
			parent.appendChild(node);
		}
	}

	protected String getNodeValue(Element root, String name) {
		NodeList nodes = root.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}
}
