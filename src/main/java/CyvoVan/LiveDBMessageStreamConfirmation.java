/*
 * Reports a stream ID together with a long data position. The ID is written as an int character
 * count followed by two bytes per char, then the position; readExternal reads the count, the chars
 * and the long in that order.
 */
package CyvoVan;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LiveDBMessageStreamConfirmation implements Externalizable {
	
	private String m_StreamID;
	private long m_DataPosition;


	static final long serialVersionUID = -4994378942492039142L;


	public LiveDBMessageStreamConfirmation() {
		initMembers();
	}
	
	
	public LiveDBMessageStreamConfirmation(String p_StreamID, long p_DataPosition) {
		initMembers();
		this.m_StreamID = p_StreamID;
		this.m_DataPosition = p_DataPosition;
	}
	
	private void initMembers() {
		this.m_DataPosition = 0l;
	}
	
	public String getStreamID() {
		return this.m_StreamID;
	}

	public long getDataPosition() {
		return this.m_DataPosition;
	}
	public void setDataPosition(long p_DataPosition) {
		this.m_DataPosition=p_DataPosition;
	}
	
	//Externalizable write
	public void writeExternal(ObjectOutput out) throws IOException {
		// A null ID is replaced by "" on this object itself, so writing also changes what
		// getStreamID returns; e.g. "ab" then goes out as int 2, four char bytes and the 8-byte
		// position.
		if (m_StreamID==null) m_StreamID = "";
		int intSize = m_StreamID.length();
		
		out.writeInt(intSize);
		out.writeChars(m_StreamID);
		out.writeLong(m_DataPosition);

	}
	

	//Externalizable read at runtime
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		
		int intSize = in.readInt();
		// A zero or negative count yields an empty ID and reads no chars.
		if (intSize > 0) {
				m_StreamID= readChars(in, intSize);
		} else {
			m_StreamID = "";
		}
		m_DataPosition = in.readLong();
	}

	private static String readChars(ObjectInput in, int p_Size) throws IOException {
		StringBuilder sbChars = new StringBuilder();
		for (int intChar=0; intChar < p_Size ; intChar++ ) {
			sbChars.append(in.readChar());
		}
		return sbChars.toString();
	}
	
}
