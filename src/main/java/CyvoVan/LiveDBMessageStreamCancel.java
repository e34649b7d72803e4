/*
 * Carries a stream ID and a cause as two writeUTF strings with no leading version int; reading
 * expects exactly those two strings in that order.
 */
package CyvoVan;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LiveDBMessageStreamCancel implements Externalizable {
	
	String m_StreamID;
	String m_Cause;
	
	static final long serialVersionUID = -7283325176811354125L;


	public LiveDBMessageStreamCancel() {
		m_StreamID = "";
	}
	
	
	public LiveDBMessageStreamCancel(String p_StreamID, String p_Cause) {
		// Null arguments become empty strings, so writeExternal can pass both to writeUTF.
		if (p_StreamID==null) {	m_StreamID ="";} else {m_StreamID = p_StreamID;} 
		if (p_Cause == null) {m_Cause ="";} else { m_Cause= p_Cause;}
	}

	
	//Externalizable write
	public void writeExternal(ObjectOutput out) throws IOException {
		
		out.writeUTF(m_StreamID);
		out.writeUTF(m_Cause);
		
	}
	
	//Externalizable read at runtime
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// An instance built by the default constructor gets both of its fields set here.
		m_StreamID = in.readUTF();
		m_Cause = in.readUTF();
	}
	
	
	//Returns
	public String getStreamID() {
		return m_StreamID;
	}
	
	public String getCause() {
		return m_Cause;
	}
}
