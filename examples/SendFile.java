/*
 * Sends a file named on the command line through an in-memory object stream and reads it back, as
 * a client and server would over a socket. The sending side writes a handshake, a stream info, one
 * package per block until end of stream (or a cancel if a read fails), then a close, and the
 * receiving side reads them in that same order. A confirmation of the last position received then
 * goes back through a second stream pair, and the received bytes are compared with the file.
 */
import CyvoVan.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Plays both ends of one exchange in memory: the sending side writes a handshake, the stream info,
 * the file block by block (or a cancel) and a close; the receiving side reads them back and
 * answers with a confirmation of the last data position.
 */
public class SendFile {

	public static void main(String[] p_Args) throws Exception {
		// p_Args[0] is required; without it the run stops with an exception before anything is
		// written.
		File fileToSend = new File(p_Args[0]);
		// Without a size the package falls back to its own default of 100 KB.
		int intPackageSize = p_Args.length > 1 ? Integer.parseInt(p_Args[1]) : -1;
		String strStreamID = "stream-1";

		// Sending side.
		ByteArrayOutputStream toServerBytes = new ByteArrayOutputStream();
		ObjectOutputStream toServer = new ObjectOutputStream(toServerBytes);
		LiveDBConnectionDescription o_Client = LiveDBConnectionDescription.createConnectionDescription_ClientSide(
				"localhost", LiveDBConnectionDescription.DEFAULT_SERVERPORT, null, false,
				"1.0", "", "", System.getProperty("user.name"), LiveDBConnectionDescription.USERSTATUS_NORMAL);
		toServer.writeObject(new LiveDBMessageSocketHandshake("client-1", o_Client));
		toServer.writeObject(new LiveDBMessageStreamInfo(strStreamID, 0, false, 0, fileToSend.length(), fileToSend.getName()));

		InputStream fileStream = null;
		String strCause = "read failed";
		// If the file can't be opened the stream stays null, so the first readStream reports an
		// error and the loop sends a cancel carrying this exception's message.
		try { fileStream = new FileInputStream(fileToSend); } catch (IOException p_ex) { strCause = p_ex.getMessage(); }
		LiveDBMessageStreamPackage o_Package;
		long lngPosition = 0;
		do {
			// Each package starts where the previous one ended, e.g. with the default size the
			// second package starts at position 102400.
			o_Package = new LiveDBMessageStreamPackage(strStreamID, lngPosition, intPackageSize);
			o_Package.readStream(fileStream);
			// A failed read sends a cancel in place of the package, so bytes read into that block
			// before the failure are never sent.
			if (o_Package.getError()) {
				toServer.writeObject(new LiveDBMessageStreamCancel(strStreamID, strCause));
				break;
			}
			toServer.writeObject(o_Package);
			lngPosition = o_Package.getDataPosition();
		} while (!o_Package.getEndOfStream());
		toServer.writeObject(new LiveDBMessageServerClose(1));
		toServer.flush();

		// Receiving side.
		ObjectInputStream fromClient = new ObjectInputStream(new ByteArrayInputStream(toServerBytes.toByteArray()));
		LiveDBMessageSocketHandshake o_Handshake = (LiveDBMessageSocketHandshake) fromClient.readObject();
		System.out.println("connected: " + o_Handshake.getSocketClientID()
				+ " user " + o_Handshake.getLiveDBConnectionDescription().getClientUserName());
		LiveDBMessageStreamInfo o_Info = (LiveDBMessageStreamInfo) fromClient.readObject();
		System.out.println("stream info: " + o_Info.getStreamID() + " " + o_Info.getDataBytesCount()
				+ " bytes, remark " + o_Info.getRemark());

		ByteArrayOutputStream received = new ByteArrayOutputStream();
		long lngLastPosition = 0;
		String strCanceled = null;
		LiveDBMessageStreamPackage o_Block;
		do {
			// A package or a cancel follows the stream info; a cancel ends the loop before the
			// end-of-stream check, which is why o_Block is tested only after a package.
			Object o_Message = fromClient.readObject();
			if (o_Message instanceof LiveDBMessageStreamCancel o_Cancel) {
				strCanceled = o_Cancel.getCause();
				break;
			}
			o_Block = (LiveDBMessageStreamPackage) o_Message;
			// Only the valid length is copied, since the last block is usually shorter than the
			// block size.
			received.write(o_Block.getDataBytes(), 0, o_Block.getDataLengthValid());
			lngLastPosition = o_Block.getDataPosition();
			System.out.println("block: " + o_Block.getDataLengthValid() + " bytes, position " + lngLastPosition);
		} while (!o_Block.getEndOfStream());

		ByteArrayOutputStream toClientBytes = new ByteArrayOutputStream();
		ObjectOutputStream toClient = new ObjectOutputStream(toClientBytes);
		// After a cancel this confirms the position of the last package that did arrive, or 0 if
		// none arrived.
		toClient.writeObject(new LiveDBMessageStreamConfirmation(strStreamID, lngLastPosition));
		toClient.flush();
		// The sending side reads the confirmation.
		ObjectInputStream fromServer = new ObjectInputStream(new ByteArrayInputStream(toClientBytes.toByteArray()));
		LiveDBMessageStreamConfirmation o_Confirmation = (LiveDBMessageStreamConfirmation) fromServer.readObject();
		System.out.println("confirmed: " + o_Confirmation.getStreamID() + " position " + o_Confirmation.getDataPosition());

		System.out.println(strCanceled != null ? "canceled: " + strCanceled
				: "bytes equal file: " + Arrays.equals(received.toByteArray(), Files.readAllBytes(fileToSend.toPath())));
		// The close was written after the last package or cancel, so it can be read only once
		// those have been consumed.
		LiveDBMessageServerClose o_Close = (LiveDBMessageServerClose) fromClient.readObject();
		System.out.println("close flag: " + o_Close.getCloseFlag());
	}
}
