/*
 * Bundles a socket client ID, a connection status and a LiveDBConnectionDescription into one
 * message. writeExternal emits a version int, the ID and the status, then calls the description's
 * own writeExternal so its fields follow inline. readExternal mirrors this order and builds a
 * fresh description to read into.
 */
package CyvoVan;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LiveDBMessageSocketHandshake implements Externalizable {
	//  Remember to change also SOFTWAREVERSION check !!
	public final static int SOFTWAREVERSION = 1;
	private String m_SocketClientID;
	private LiveDBConnectionDescription m_LiveDBConnectionDescription;
	private int m_ConnectionStatus;
	
	//Externalizable - currently the same
	static final long serialVersionUID = 3356612285712313938L;
	
	public LiveDBMessageSocketHandshake(String p_SocketClientID, LiveDBConnectionDescription p_LiveDBConnectionDescription) {
		     m_SocketClientID = p_SocketClientID;
		     m_LiveDBConnectionDescription = p_LiveDBConnectionDescription;
		     // -1 is the status given to handshakes built without an explicit one.
		     m_ConnectionStatus = -1;
	}
	public LiveDBMessageSocketHandshake(String p_SocketClientID, LiveDBConnectionDescription p_LiveDBConnectionDescription, int p_ConnectionStatus) {
	  m_SocketClientID = p_SocketClientID;
	  m_LiveDBConnectionDescription = p_LiveDBConnectionDescription;
	  m_ConnectionStatus = p_ConnectionStatus;
    }
    //Do Not change !!  Used by Externalizable
	public LiveDBMessageSocketHandshake() {
    }
	//  F-O-R  R-E-A-D for OTHERS - NOT for Writing !
	public String getSocketClientID() {
		return m_SocketClientID;
	}
	public LiveDBConnectionDescription getLiveDBConnectionDescription() {
		return  m_LiveDBConnectionDescription;
	}
	public int getConnectionStatus() {
		return m_ConnectionStatus;
	}
	
	
	//Save
	public void writeExternal(ObjectOutput out) throws IOException {
		//  Remember to change also SOFTWAREVERSION check !!
		out.writeInt ( SOFTWAREVERSION );
		out.writeUTF(m_SocketClientID);
		out.writeInt(m_ConnectionStatus);
		// Called directly rather than through writeObject, so no object header or class descriptor
		// is written; the description's version int and fields follow straight after the status.
		m_LiveDBConnectionDescription.writeExternal(out);
         
	}
	
	//Read at runtime 
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        @SuppressWarnings("unused")
		int intVersion = in.readInt();
		m_SocketClientID = in.readUTF();
		m_ConnectionStatus = in.readInt();
		// A new description is created first so that it exists with constructor defaults before
		// its readExternal overwrites every field.
		m_LiveDBConnectionDescription = new LiveDBConnectionDescription();
		m_LiveDBConnectionDescription.readExternal(in);
	}
}
