/*
 * Round-trips each message type through an in-memory ObjectOutputStream and ObjectInputStream pair
 * built by the sent helper, then checks that every field survives. Further tests cover the static
 * connection defaults, how clone copies through setters, the exact byte layout of a confirmation,
 * how a stream package reads a source stream block by block, and which malformed inputs reading
 * refuses with which exception.
 */
package CyvoVan;

import static org.junit.Assert.*;

import java.io.*;
import org.junit.Test;

/**
 * Each message is written with ObjectOutputStream and read back with ObjectInputStream, as a
 * client and server exchange it.
 */
public class LiveDBMessagesTest {

	/**
	 * Lets a lambda that writes to the stream throw IOException, which a standard Consumer could
	 * not.
	 */
	private interface Writing {
		void to(ObjectOutputStream p_Out) throws IOException;
	}

	// Writes what the caller writes, then opens it again for reading.
	private static ObjectInputStream sent(Writing p_Writing) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			p_Writing.to(out);
		}
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	/**
	 * Covers fields set through the factory as well as those only set afterwards through setters,
	 * and a server-side description built by the other factory.
	 */
	@Test
	public void connectionDescriptionsKeepEveryFieldOnTheWire() throws Exception {
		LiveDBConnectionDescription client = LiveDBConnectionDescription.createConnectionDescription_ClientSide(
				"server.remote", 15200, "client.local", true, "client-1.2", "license", "00:11", "anna", 1000);
		client.setServerLocalIP("server.localip");
		client.setServerRemoteIP("server.remoteip");
		client.setClientRemoteIP("client.remote");
		client.setClientLocalPort(4711);
		client.setConnectionRemark("remark");
		LiveDBConnectionDescription c = (LiveDBConnectionDescription) sent(out -> out.writeObject(client)).readObject();
		assertEquals("server.remote", c.getServerRemoteURL());
		assertEquals(15200, c.getServerPort());
		assertEquals("client.local", c.getClientLocalIP());
		assertTrue(c.getClientTryAllInterfeces());
		assertEquals("client-1.2", c.getClientVersion());
		assertEquals("license", c.getClientLicense());
		assertEquals("00:11", c.getClientMacAddress());
		assertEquals("anna", c.getClientUserName());
		assertEquals(1000, c.getClientUserStatus());
		assertEquals("server.localip", c.getServerLocalIP());
		assertEquals("server.remoteip", c.getServerRemoteIP());
		assertEquals("client.remote", c.getClientRemoteIP());
		assertEquals(4711, c.getClientLocalPort());
		assertEquals("remark", c.getConnectionRemark());

		LiveDBConnectionDescription server = LiveDBConnectionDescription.createConnectionDescription_ServerSide(
				"server.local", 15300, "id", "task", "name", "long name", "server-2.0");
		LiveDBConnectionDescription s = (LiveDBConnectionDescription) sent(out -> out.writeObject(server)).readObject();
		assertEquals("server.local", s.getServerLocalURL());
		assertEquals(15300, s.getServerPort());
		assertEquals("id", s.getServerID());
		assertEquals("task", s.getServerTaskID());
		assertEquals("name", s.getServerName());
		assertEquals("long name", s.getServerLongName());
		assertEquals("server-2.0", s.getServerVersion());
	}

	/**
	 * The defaults are static and shared by every test, so the finally block restores them
	 * whatever the assertions do.
	 */
	@Test
	public void defaultsApplyToLaterDescriptionsAndNullKeepsThem() {
		String oldURL = LiveDBConnectionDescription.DEFAULT_SERVERURL;
		int oldPort = LiveDBConnectionDescription.DEFAULT_SERVERPORT;
		try {
			LiveDBConnectionDescription.setDefaults("db.host", 16000);
			// Null arguments leave the defaults from the previous call in place, so db.host and
			// 16000 still apply below.
			LiveDBConnectionDescription.setDefaults(null, null);
			LiveDBConnectionDescription after = LiveDBConnectionDescription.createConnectionDescription_ClientSide(
					null, 16001, null, false, null, null, null, null, 0);
			assertEquals("db.host", after.getServerRemoteURL());
			assertEquals("db.host", after.getServerLocalURL());
			assertEquals(16000, new LiveDBConnectionDescription().getServerPort());
			assertEquals("", after.getClientLocalIP());
		} finally {
			LiveDBConnectionDescription.DEFAULT_SERVERURL = oldURL;
			LiveDBConnectionDescription.DEFAULT_SERVERPORT = oldPort;
		}
	}

	/**
	 * clone(null) builds a new description, while clone(target) fills and returns the given
	 * object.
	 */
	@Test
	public void cloneCopiesThroughTheTargetsSetters() {
		LiveDBConnectionDescription source = LiveDBConnectionDescription.createConnectionDescription_ServerSide(
				"server.local", 15300, "id", "task", "name", "long name", "server-2.0");
		source.setClientLocalPort(65534);
		LiveDBConnectionDescription copy = source.clone(null);
		assertNotSame(source, copy);
		assertEquals("id", copy.getServerID());
		assertEquals("server.local", copy.getServerLocalURL());
		assertEquals(65534, copy.getClientLocalPort());

		LiveDBConnectionDescription target = new LiveDBConnectionDescription();
		target.setClientMacAddress("AA:BB");
		// Ports 65534, 65535 and 70000 are tried: only 65534 reaches the copy, and the other two
		// arrive as 0.
		source.setClientLocalPort(70000);
		assertSame(target, source.clone(target));
		assertEquals(0, target.getClientLocalPort());
		// The target's MAC address survives the clone, as the server-side source has none set.
		assertEquals("AA:BB", target.getClientMacAddress());
		source.setClientLocalPort(65535);
		assertEquals(0, source.clone(null).getClientLocalPort());
	}

	/**
	 * The two-argument constructor leaves the connection status at -1, as the second message
	 * shows.
	 */
	@Test
	public void handshakeCarriesClientStatusAndDescription() throws Exception {
		LiveDBConnectionDescription description = LiveDBConnectionDescription.createConnectionDescription_ClientSide(
				"server.remote", 15200, "client.local", false, "1.0", "", "", "anna", 0);
		ObjectInputStream in = sent(out -> {
			out.writeObject(new LiveDBMessageSocketHandshake("client-7", description, 3));
			out.writeObject(new LiveDBMessageSocketHandshake("client-8", description));
		});
		LiveDBMessageSocketHandshake h = (LiveDBMessageSocketHandshake) in.readObject();
		assertEquals("client-7", h.getSocketClientID());
		assertEquals(3, h.getConnectionStatus());
		assertEquals("anna", h.getLiveDBConnectionDescription().getClientUserName());
		assertEquals("server.remote", h.getLiveDBConnectionDescription().getServerRemoteURL());
		assertEquals(-1, ((LiveDBMessageSocketHandshake) in.readObject()).getConnectionStatus());
	}

	@Test
	public void serverCloseCarriesItsFlag() throws Exception {
		LiveDBMessageServerClose close = (LiveDBMessageServerClose) sent(out -> out.writeObject(new LiveDBMessageServerClose(42))).readObject();
		assertEquals(42, close.getCloseFlag());
	}

	/**
	 * A null id or cause is read back as an empty string, not as null.
	 */
	@Test
	public void streamCancelCarriesIdAndCauseAndNullsBecomeEmpty() throws Exception {
		ObjectInputStream in = sent(out -> {
			out.writeObject(new LiveDBMessageStreamCancel("stream-1", "disk full"));
			out.writeObject(new LiveDBMessageStreamCancel(null, null));
		});
		LiveDBMessageStreamCancel cancel = (LiveDBMessageStreamCancel) in.readObject();
		assertEquals("stream-1", cancel.getStreamID());
		assertEquals("disk full", cancel.getCause());
		LiveDBMessageStreamCancel empty = (LiveDBMessageStreamCancel) in.readObject();
		assertEquals("", empty.getStreamID());
		assertEquals("", empty.getCause());
	}

	/**
	 * A position of 1L << 40 is outside the int range, so the full 64-bit value must travel; a
	 * null id again reads back as empty.
	 */
	@Test
	public void streamConfirmationCarriesIdAndPosition() throws Exception {
		ObjectInputStream in = sent(out -> {
			out.writeObject(new LiveDBMessageStreamConfirmation("stream-1", 1L << 40));
			out.writeObject(new LiveDBMessageStreamConfirmation(null, 5));
		});
		LiveDBMessageStreamConfirmation confirmation = (LiveDBMessageStreamConfirmation) in.readObject();
		assertEquals("stream-1", confirmation.getStreamID());
		assertEquals(1L << 40, confirmation.getDataPosition());
		LiveDBMessageStreamConfirmation noID = (LiveDBMessageStreamConfirmation) in.readObject();
		assertEquals("", noID.getStreamID());
		assertEquals(5, noID.getDataPosition());
	}

	/**
	 * Calling writeExternal directly puts only raw data in the stream: a 4-byte char count of 2,
	 * then two 2-byte big-endian UTF-16 chars, then the 8-byte position 5, 16 bytes in all, and
	 * read returning -1 shows nothing follows.
	 */
	@Test
	public void streamConfirmationWritesACountThenUtf16Chars() throws IOException {
		ObjectInputStream in = sent(out -> new LiveDBMessageStreamConfirmation("ab", 5).writeExternal(out));
		byte[] written = new byte[16];
		in.readFully(written);
		assertArrayEquals(new byte[] { 0, 0, 0, 2, 0, 'a', 0, 'b', 0, 0, 0, 0, 0, 0, 0, 5 }, written);
		assertEquals(-1, in.read());
	}

	/**
	 * A count of 1L << 33 needs the full long to survive.
	 */
	@Test
	public void streamInfoCarriesAllFields() throws Exception {
		LiveDBMessageStreamInfo info = (LiveDBMessageStreamInfo) sent(out -> out.writeObject(
				new LiveDBMessageStreamInfo("stream-1", 7, true, 3, 1L << 33, "report.pdf"))).readObject();
		assertEquals("stream-1", info.getStreamID());
		assertEquals(7, info.getPriority());
		assertTrue(info.getInternalHandled());
		assertEquals(3, info.getDataType());
		assertEquals(1L << 33, info.getDataBytesCount());
		assertEquals("report.pdf", info.getRemark());
	}

	@Test
	public void streamInfoRefusesANegativeStringLength() throws IOException {
		// Apart from the length of -1, the rest is a well-formed stream info.
		ObjectInputStream in = sent(out -> {
			out.writeInt(-1);
			out.writeInt(0);
			out.writeInt(0);
			out.writeLong(0);
			out.writeInt(0);
			out.writeBoolean(false);
		});
		// Requiring an IOException that isn't an EOFException tells a check of the length apart
		// from simply running out of data.
		IOException refused = assertThrows(IOException.class, () -> new LiveDBMessageStreamInfo().readExternal(in));
		assertFalse(refused instanceof EOFException);
	}

	/**
	 * Reads 256000 bytes in default blocks of 102400, 102400 and 51200 through one reused package,
	 * whose position adds up to 256000.
	 */
	@Test
	public void streamPackagesReadAStreamInDefaultSizedBlocks() {
		boolean[] closed = { false };
		InputStream data = new ByteArrayInputStream(new byte[250 * 1024]) {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		LiveDBMessageStreamPackage block = new LiveDBMessageStreamPackage("stream-1", 0, -1);
		assertEquals(102400, block.readStream(data));
		assertEquals(102400, block.readStream(data));
		assertFalse(block.getEndOfStream());
		// The source is left open until a read reaches its end and is closed only then.
		assertFalse(closed[0]);
		assertEquals(51200, block.readStream(data));
		assertTrue(block.getEndOfStream());
		assertTrue(closed[0]);
		assertEquals(250 * 1024, block.getDataPosition());
		assertFalse(block.getError());
	}

	/**
	 * A null stream yields 0 bytes with both the error and the end-of-stream flag set.
	 */
	@Test
	public void streamPackagesMarkMissingAndFailingStreams() {
		LiveDBMessageStreamPackage missing = new LiveDBMessageStreamPackage("stream-1", 0, 16);
		assertEquals(0, missing.readStream(null));
		assertTrue(missing.getError());
		assertTrue(missing.getEndOfStream());

		// Returns two bytes on its first bulk read and throws on the next one.
		InputStream failing = new InputStream() {
			private boolean m_Failed;

			@Override
			public int read() {
				return 0;
			}

			@Override
			public int read(byte[] p_Bytes, int p_Offset, int p_Length) throws IOException {
				if (m_Failed) throw new IOException("disk gone");
				m_Failed = true;
				p_Bytes[p_Offset] = 9;
				p_Bytes[p_Offset + 1] = 8;
				return 2;
			}
		};
		// The two bytes read before the failure are kept and counted, so the position goes from 10
		// to 12, while end of stream stays false because the source never reported its end.
		LiveDBMessageStreamPackage broken = new LiveDBMessageStreamPackage("stream-1", 10, 16);
		assertEquals(2, broken.readStream(failing));
		assertTrue(broken.getError());
		assertFalse(broken.getEndOfStream());
		assertEquals(12, broken.getDataPosition());
		assertEquals(9, broken.getDataBytes()[0]);
		assertEquals(8, broken.getDataBytes()[1]);
	}

	/**
	 * Six bytes in blocks of 4: the first package holds 1 to 4 at position 4, the second holds 5
	 * and 6 at position 6 and reaches the end of the stream.
	 */
	@Test
	public void streamPackagesSendOnlyTheirValidBytes() throws Exception {
		InputStream data = new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5, 6 });
		LiveDBMessageStreamPackage first = new LiveDBMessageStreamPackage("stream-1", 0, 4);
		first.readStream(data);
		// The canceled flag is set only on the first package, to show that it travels and that the
		// second stays false.
		first.setCanceled(true);
		LiveDBMessageStreamPackage second = new LiveDBMessageStreamPackage("stream-1", first.getDataPosition(), 4);
		second.readStream(data);
		ObjectInputStream in = sent(out -> {
			out.writeObject(first);
			out.writeObject(second);
		});

		LiveDBMessageStreamPackage one = (LiveDBMessageStreamPackage) in.readObject();
		assertEquals("stream-1", one.getStreamID());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, one.getDataBytes());
		assertEquals(4, one.getDataPosition());
		assertFalse(one.getEndOfStream());
		assertTrue(one.getCanceled());
		assertFalse(one.getError());

		LiveDBMessageStreamPackage two = (LiveDBMessageStreamPackage) in.readObject();
		// The array read back holds only the 2 valid bytes, not the block size of 4.
		assertArrayEquals(new byte[] { 5, 6 }, two.getDataBytes());
		assertEquals(2, two.getDataLengthValid());
		assertEquals(6, two.getDataPosition());
		assertTrue(two.getEndOfStream());
		assertFalse(two.getCanceled());
		assertFalse(two.getError());
	}

	@Test
	public void streamPackagesRefuseBadLengths() throws IOException {
		// A negative id length is refused when reading.
		ObjectInputStream badID = sent(out -> out.writeInt(-1));
		assertThrows(StreamCorruptedException.class, () -> new LiveDBMessageStreamPackage().readExternal(badID));

		LiveDBMessageStreamPackage negative = new LiveDBMessageStreamPackage("stream-1", 0, 0);
		// A negative valid length is written without complaint and refused only when read back.
		negative.setDataLengthValid(-1);
		ObjectInputStream badData = sent(out -> out.writeObject(negative));
		assertThrows(StreamCorruptedException.class, () -> badData.readObject());

		// An empty id, the three flags and the position, then 5 bytes declared and 2 sent.
		ObjectInputStream shortData = sent(out -> {
			out.writeInt(0);
			out.writeBoolean(false);
			out.writeBoolean(false);
			out.writeBoolean(false);
			out.writeLong(0);
			out.writeInt(5);
			out.write(new byte[] { 1, 2 });
		});
		// The data ends after 2 of the 5 declared bytes, so reading runs out and throws
		// EOFException.
		assertThrows(EOFException.class, () -> new LiveDBMessageStreamPackage().readExternal(shortData));
	}
}
