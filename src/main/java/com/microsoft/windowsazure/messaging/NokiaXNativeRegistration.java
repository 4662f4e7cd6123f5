/*
 * Maps a registration to and from XML for the Nokia X push service. The PNS handle is written to
 * and read from a NokiaXRegistrationId element inside a NokiaXRegistrationDescription payload.
 */
package com.microsoft.windowsazure.messaging;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
	 * Registration handler specific for Nokia-X platform.
	 */
	public class NokiaXNativeRegistration extends Registration {

		NokiaXNativeRegistration(String knxRegistrationId) {

			super(knxRegistrationId);
		}

		@Override
		protected String getSpecificPayloadNodeName() {

			return "NokiaXRegistrationDescription"; //$NON-NLS-1$
		}

		@Override
		protected void appendCustomPayload(Document doc, Element root) {

			appendNodeWithValue(doc, root, "NokiaXRegistrationId", getPNSHandle()); //$NON-NLS-1$
		}

		@Override
		protected void loadCustomXmlData(Element root) {
			setPNSHandle(getNodeValue(root, "NokiaXRegistrationId")); //$NON-NLS-1$
			// Loading always sets the name to $Default, whatever the XML holds.
			setName("$Default"); //$NON-NLS-1$
		}
	}
