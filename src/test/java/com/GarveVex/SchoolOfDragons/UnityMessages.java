/*
 * Captures everything printed to standard output while this JUnit rule is active and splits it
 * into one entry per "UnitySendMessage " marker. before swaps System.out for an autoflushing
 * stream over the buffer, and after puts the saved stream back, so all and last only see output
 * printed between the two.
 */
package com.GarveVex.SchoolOfDragons;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Collects what the Unity stand-in prints, one entry per UnitySendMessage. */
public class UnityMessages extends ExternalResource {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private PrintStream original;

	@Override
	protected void before() {
		original = System.out;
		System.setOut(new PrintStream(buffer, true));
	}

	@Override
	protected void after() {
		System.setOut(original);
	}

	/** The messages so far, as "object.method: message", after the main looper has settled. */
	public List<String> all() {
		UnityHost.settle();
		List<String> messages = new ArrayList<String>();
		// Text before the first marker is not a message, so index 0 is skipped; "x
		// UnitySendMessage A.b: hi" yields the single entry "A.b: hi".
		String[] parts = buffer.toString().split("UnitySendMessage ");
		for (int i = 1; i < parts.length; i++) {
			messages.add(parts[i].trim());
		}
		return messages;
	}

	/**
	 * The message text of the last message sent to object.method, or null when none has come
	 * within a few seconds.
	 */
	public String last(String objectAndMethod) {
		long deadline = System.currentTimeMillis() + 5000;
		String found = null;
		// Polls for up to five seconds; within one pass a later match overwrites an earlier one,
		// so the newest message wins.
		do {
			for (String m : all()) {
				if (m.startsWith(objectAndMethod + ":")) {
					found = m.substring(objectAndMethod.length() + 1).trim();
				}
			}
		} while (found == null && System.currentTimeMillis() < deadline);
		return found;
	}
}
