/*
 * Starts a lookup server on a free local port over a dictionary holding fish, house and mouse,
 * connects to it with retries, and sends two newline-ended queries on one socket: a misspelling
 * and a wildcard pattern. Each reply is read as a count byte followed by that many newline-ended
 * lines. The server is then shut down and its thread must end.
 */
package com.ibm.dltj.nondeterm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.dltj.Dictionary;
import com.ibm.dltj.TestDictionaries;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class AdvancedLookupTCPDispatcherTest {

	/** Reads one reply: the count byte, then that many lines. */
	private static String reply(DataInputStream in) throws IOException {
		// The count is read unsigned, so it runs from 0 to 255; a count of 0 gives just "0".
		int n = in.readUnsignedByte();
		StringBuffer sb = new StringBuffer().append(n);
		for (int i = 0; i < n; i++) {
			sb.append(' ');
			// The newline itself is not kept; a space separates lines, so count 2 with lines house
			// and mouse gives "2 house mouse".
			for (int c = in.read(); c != '\n'; c = in.read()) sb.append((char) c);
		}
		return sb.toString();
	}

	@Test
	public void answersPlainAndWildcardLinesOnOneConnection() throws Exception {
		Dictionary words = TestDictionaries.create("en-XX");
		TestDictionaries.add(words, "fish house mouse",
				words.addFeatureSetGloss(0, 1, false, false, true, true));
		// Binding to port 0 lets the system choose a free port, and closing the probe releases it
		// for the server.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		AdvancedLookupTCPDispatcher server = new AdvancedLookupTCPDispatcher(new Dictionary[] {words}, null, port, 2);
		server.start();
		Socket s = null;
		// The server may not accept yet just after start, so refused connections are retried 100
		// ms apart, up to 51 tries, and the last failure is rethrown.
		for (int i = 0; s == null; i++) {
			try {
				s = new Socket("127.0.0.1", port);
			} catch (IOException e) {
				if (i == 50) throw e;
				Thread.sleep(100);
			}
		}
		// A missing reply then fails the test instead of blocking it forever.
		s.setSoTimeout(10000);
		OutputStream out = s.getOutputStream();
		DataInputStream in = new DataInputStream(s.getInputStream());
		out.write("huose\n".getBytes());
		assertEquals("2 house mouse", reply(in));
		out.write("f*\n".getBytes());
		assertEquals("1 fish", reply(in));
		s.close();
		server.shutdown();
		// A bounded wait, so a server that does not stop fails the next assertion rather than
		// hanging.
		server.join(10000);
		assertFalse(server.isAlive());
	}
}
