/*
 * Stand-in for the notification hubs SDK's hub client (the hub service can't be had): it keeps
 * the registrations it makes, in the app's preferences, and gives each an id.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class NotificationHub {

	private static final String TAG = "NotificationHub";

	private final String mNotificationHubPath;
	private final SharedPreferences mRegistrations;

	public NotificationHub(String notificationHubPath, String connectionString, Context context) {
		if (connectionString == null || !connectionString.contains("Endpoint=")) {
			throw new IllegalArgumentException("connectionString has no Endpoint");
		}
		mNotificationHubPath = notificationHubPath;
		mRegistrations = context.getApplicationContext()
				.getSharedPreferences("NotificationHub." + notificationHubPath, Context.MODE_PRIVATE);
	}

	public Registration register(String pnsHandle, String... tags) throws Exception {
		if (pnsHandle == null || pnsHandle.length() == 0) {
			throw new IllegalArgumentException("pnsHandle");
		}
		NativeRegistration registration = new NativeRegistration(mNotificationHubPath);
		registration.setPNSHandle(pnsHandle);
		registration.setName("$Default");
		// A random id made here; with the SDK the hub service assigns it.
		registration.setRegistrationId(UUID.randomUUID().toString());
		registration.tags = tags == null ? "" : String.join(",", Arrays.asList(tags));
		String xml = toString(registration);
		// Clearing first keeps a single registration; nothing is sent to the hub, unlike the SDK,
		// which registers over the network.
		mRegistrations.edit().clear().putString(registration.getRegistrationId(), xml).commit();
		Log.i(TAG, "registered " + xml);
		return registration;
	}

	public void unregister() throws Exception {
		Log.i(TAG, "unregistered " + mRegistrations.getAll().keySet());
		// Only the local entries go; the SDK also deletes the registration on the hub.
		mRegistrations.edit().clear().commit();
	}

	private static String toString(Registration registration) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(registration.toXml(doc));
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	private static class NativeRegistration extends Registration {

		String tags;

		NativeRegistration(String notificationHubPath) {
			super(notificationHubPath);
		}

		@Override
		protected String getSpecificPayloadNodeName() {
			return "NativeRegistrationDescription";
		}

		@Override
		protected void appendCustomPayload(Document doc, Element root) {
			appendNodeWithValue(doc, root, "Tags", tags);
			appendNodeWithValue(doc, root, "PNSHandle", getPNSHandle());
		}

		@Override
		protected void loadCustomXmlData(Element root) {
			setPNSHandle(getNodeValue(root, "PNSHandle"));
		}
	}
}
