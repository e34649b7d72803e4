/*
 * Describes a stream by ID, remark, data type, byte count, priority and an internally-handled
 * flag. Both strings are written as an int length plus two bytes per char, followed by the numeric
 * fields and the flag. readExternal reads them back in the same order, using readChars for the
 * strings.
 */
package CyvoVan;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

//Stream Info
public class LiveDBMessageStreamInfo implements Externalizable {
	
	
	private String m_StreamID;
	private String m_Remark;
	private int m_DataType;
	private long m_DataBytesCount;
	private int m_Priority;
	private boolean m_InternalHandled;

	static final long serialVersionUID = 7088769645491002016L;


	public LiveDBMessageStreamInfo() {
		initMembers();
	}
	
	
	/**
	 * initMembers runs first, but each of the six fields it sets is then overwritten by an
	 * argument.
	 */
	public LiveDBMessageStreamInfo(String p_StreamID, int p_Priority, boolean p_InternalHandled, int p_DataType, long p_DataBytesCount, String p_Remark ) {
		initMembers();

		this.m_StreamID = p_StreamID;
		this.m_Priority = p_Priority;
		this.m_InternalHandled= p_InternalHandled;
		this.m_DataType = p_DataType;
		this.m_DataBytesCount = p_DataBytesCount;
		this.m_Remark = p_Remark;

	}
	
	private void initMembers() {
		this.m_StreamID = "";
		this.m_DataType = 0;
		this.m_DataBytesCount = 0l;
		this.m_Priority = 0;
		this.m_Remark = null;
		this.m_InternalHandled = false;
	}
	
	//Externalizable write
	public void writeExternal(ObjectOutput out) throws  IOException {
		int intSize = m_StreamID.length();
		out.writeInt(intSize);
		out.writeChars(m_StreamID);
		intSize = m_Remark.length();
		out.writeInt(intSize);
		out.writeChars(m_Remark);
		out.writeInt(m_DataType);
		out.writeLong(m_DataBytesCount);
		out.writeInt(m_Priority);
		out.writeBoolean(m_InternalHandled);
	}


	//Externalizable read at runtime
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int intSize = in.readInt();
		m_StreamID= readChars(in, intSize);

		intSize = in.readInt();
		// A remark written with length 0 comes back as "", so a remark read from a stream is never
		// null, unlike one from the default constructor.
		m_Remark= readChars(in, intSize);
		
		this.m_DataType = in.readInt();
		this.m_DataBytesCount = in.readLong();
		this.m_Priority = in.readInt();
		this.m_InternalHandled = in.readBoolean();
	}

	private static String readChars(ObjectInput in, int p_Size) throws IOException {
		// A negative length stops reading with an IOException; a length of zero returns an empty
		// string.
		if (p_Size < 0) {
			throw new IOException("Invalid string length: " + p_Size);
		}
		// Each readChar consumes two bytes, so a length of 3 consumes 6 bytes of the stream.
		StringBuilder sbChars = new StringBuilder();
		for (int intChar=0; intChar < p_Size ; intChar++ ) {
			sbChars.append(in.readChar());
		}
		return sbChars.toString();
	}

	public String getStreamID() {
		return m_StreamID;
	}

	public String getRemark() {
		return m_Remark;
	}

	public int getDataType() {
		return m_DataType;
	}

	public long getDataBytesCount() {
		return m_DataBytesCount;
	}

	public int getPriority() {
		return m_Priority;
	}
	
	public boolean getInternalHandled() {
		return this.m_InternalHandled;
	}
	


}
