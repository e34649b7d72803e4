package CyvoVan;

import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;

/**
 * This class is responsible for maintaining a block or "package" from the binary stream.
 * Initially the binary stream is held by an input stream object. This class reads the
 * input stream into this package, so the stream data can be read block by block.
 * By default the package margin is 100 KB per package read. 
 * 
 * The package implements the "Externalizable" interface in order to allow custom 
 * data copy of the internal byte array.
 *
 */
public class LiveDBMessageStreamPackage implements Externalizable
{
	//Fields
	//The reference to the stream id.
    private String m_StreamID;
    
    //The reference to the end of stream flag.
    private boolean m_EndOfStream;
    
    //The reference to the error flag.
    private boolean m_Error;
    
    //The reference to the cancel flag.
    private boolean m_Canceled;
    
    //The reference to the data position.
    private long m_DataPosition;
    
    //The reference to the valid data length.
    private int m_DataLengthValid;
    
    //The reference to the data bytes array.
    private byte[] m_DataBytes;
	
	/**
	 * The variable used for serialization.
	 */
	static final long serialVersionUID = -8939528430616505476L;
	
    /**
     * The default constructor. Which initializes the members.
     */
    public LiveDBMessageStreamPackage ()
    {
		//Calls the common initializator.
		initMembers();
    }
    
    /**
     * The constructor which initializes the members with the
     * given arguments.
     * 
     * @param p_StreamID The reference to the stream id.
     */
    public LiveDBMessageStreamPackage (
										String p_StreamID,
										long p_OldDataPosition,
										int p_PackageSize
									   )
    {
		//Calls the common initializator.
		initMembers();
		
		//Sets the member to the new value.
		m_StreamID = p_StreamID;
		
		//Sets the member to the new value.
		m_DataPosition = p_OldDataPosition;
		
		// Only a negative size falls back to 100 KB. A size of zero gives an empty array, so
		// readStream returns 0 and reads nothing.
		if (p_PackageSize < 0)
		{
			//Set the default size.
			p_PackageSize = 100 * 1024;
		}
		
		//Initialise the data array.
		m_DataBytes = new byte[p_PackageSize];
    }
    
    //=======================================================================
    //This method initialises the members of the package wrapper class.
    private void initMembers ()
    {
    	//Set it as not end of stream.
		m_EndOfStream = false;
		
		//Set it as no errors.
		m_Error = false;
		
		//Set it as no cancel.
		m_Canceled = false;
		
		//Set the data length to 0 (No data read yet).
		m_DataLengthValid = 0;
		
		//Set the data position to 0 (No offset reset yet).
		m_DataPosition = 0;
    }
    
    
    //=======================================================================
    /**
     * Reads data from the specified input stream into an array of bytes. This will
     * read as many bytes fit in the array if required.
     * 
     * @param p_InputStream
     * @return Returns the number of bytes actually read into the package.
     */
    public int readStream (InputStream p_InputStream)
    {
		//By default the valid data length is 0.
		m_DataLengthValid = 0;
		
		// A missing stream marks the package as both failed and finished, so callers stop asking
		// for more blocks.
		if (p_InputStream == null)
		{			
			//We had an error so we need to set the error flag.
			m_Error = true;
			
			//We also have the end of the input stream. So there is 
			//nothing to read for the next time.
			m_EndOfStream = true;
		}
		else 
		{
			//Read the data from the stream till we reached the end of it.
			while (
					((m_DataLengthValid < m_DataBytes.length)) &&
				    (!m_EndOfStream) &&
		    		(!m_Error)
	    	   )
			{
				// Any exception ends the loop through the error flag. Bytes already read in this
				// call stay counted in the valid length and are still added to the position.
				try
				{
					//Try to read the data.
					//Temp stream size.
					int intSize = 0;
	
					//Read data from the stream.
					intSize = p_InputStream.read(
													m_DataBytes, 
													m_DataLengthValid,
													m_DataBytes.length - m_DataLengthValid
												);
					// A negative count from read means end of stream. Zero is not treated as the
					// end; it adds nothing and the loop tries again.
					if (intSize < 0) 
					{
						//We reached the end of the stream.
						m_EndOfStream = true;
						
						// The stream is closed here only at its end. If the read fails with an
						// exception, the stream stays open and the caller must close it.
						try {
							p_InputStream.close();
						} catch (Exception p_ex2) {
							//Nothing we can do.
						}
					} 
					else 
					{
						//Count the number of read bytes from the stream.
						m_DataLengthValid += intSize;
					}
				} 
				catch (Exception p_ex1)
				{
					//We can not read the data anymore.
					//Set the error flag to true.
					m_Error = true;
				}
			}
		}
		
		//Keep the exact data position.
		m_DataPosition += m_DataLengthValid;
		
		// This can be less than the array length on the last block or after an error. For example,
		// 250 KB in 100 KB packages gives 102400, 102400 and then 51200.
		return m_DataLengthValid;
    }
    
    
    //=======================================================================
    /**
     * Writes a reference to this object to the specified stream.
     * 
     * @param p_ObjectOutput
     * @throws java.io.IOException
     */
    @Override
    public void writeExternal (ObjectOutput p_ObjectOutput)
    throws IOException
    {
		//Write the stream identifier.
		int intSize = m_StreamID.length();
		
		//First write the size of the identifier (char array).
		p_ObjectOutput.writeInt(intSize);
		
		//Then write the real id (char array).
		p_ObjectOutput.writeChars(m_StreamID);
		
		//Write the end of stream flag. We will know when the stream ended
		//or not.
		p_ObjectOutput.writeBoolean(m_EndOfStream);
		
		//Write the canceled flag.
		p_ObjectOutput.writeBoolean(m_Canceled);
		
		//Write the error flag.
		p_ObjectOutput.writeBoolean(m_Error);
		
		//Write the long position of the data.
		p_ObjectOutput.writeLong(m_DataPosition);
		
		//Write the length of the valid data. Only the valid part of the
		//array is written.
		p_ObjectOutput.writeInt(m_DataLengthValid);
		
		// Only the first valid-length bytes are sent, and readExternal depends on this exact field
		// order. Changing the order or types on one side breaks the other.
		for (int intByte = 0; intByte < m_DataLengthValid; intByte++)
		{
		    //Write every byte in the stream.
		    p_ObjectOutput.writeByte(m_DataBytes[intByte]);
		}
    }
    
    //=======================================================================
    /**
     * Reads an object from the specified stream. 
     * 
     * @param p_ObjectInput
     * @throws java.io.IOException
     */
    @Override
    public void readExternal (ObjectInput p_ObjectInput)
    throws IOException, ClassNotFoundException
    {
        //Read the id. First get the length of and id.
		int intSize = p_ObjectInput.readInt();
		
		// A negative length can only come from corrupted or foreign input, so it is rejected
		// before any allocation.
		if (intSize < 0)
		{
			throw new StreamCorruptedException("Invalid stream id length: " + intSize);
		}
		
		// The capacity is capped for the same reason. A declared length of two billion must not
		// reserve that many characters before any of them is read.
		StringBuilder charID = new StringBuilder(Math.min(intSize, 1024));
		
		//Read character by character the id
		for (int intChar = 0; intChar < intSize; intChar++)
		{
		    //Read every pair of bytes
		    charID.append(p_ObjectInput.readChar());
		}
		
		m_StreamID = charID.toString();
	
		// The three flags are read in the order they were written: end of stream, canceled, error.
		m_EndOfStream = p_ObjectInput.readBoolean();
		
		m_Canceled = p_ObjectInput.readBoolean();
		
		m_Error = p_ObjectInput.readBoolean();
		
		// The position is the stream offset after this block's data, because readStream adds the
		// bytes read before sending.
		m_DataPosition = p_ObjectInput.readLong();
	
		m_DataLengthValid = p_ObjectInput.readInt();
		
		// This is rejected for the same reason as the id length, before the data buffer is sized.
		if (m_DataLengthValid < 0)
		{
			throw new StreamCorruptedException("Invalid data length: " + m_DataLengthValid);
		}
		
		// Capping the initial capacity keeps a huge declared length from allocating memory up
		// front; the buffer grows only as bytes actually arrive, so a short stream fails with an
		// EOFException instead.
		ByteArrayOutputStream dataBytes = new ByteArrayOutputStream(Math.min(m_DataLengthValid, 100 * 1024));
		
		//Then read every single byte of the data array from the input stream.
		for (int intByte = 0; intByte < m_DataLengthValid; intByte++)
		{
		    dataBytes.write(p_ObjectInput.readByte());
		}
		
		// After deserialization the array length equals the valid length, not the original package
		// size. A package read back from the wire therefore cannot be refilled to its old
		// capacity.
		m_DataBytes = dataBytes.toByteArray();
    }
    
	//=======================================================================
    /**
     * Retrieves the value of the property for the id of the stream.
     * 
     * @return Returns the value of the property for the id of the stream.
     */
    public String getStreamID()
    {
        //Returns the reference to the property value.
        return m_StreamID;
    }
    
    //=======================================================================
    /**
     * Sets the value of the property for the canceled flag of the stream.
     * 
     * @param p_Canceled
     */
    public void setCanceled (boolean p_Canceled)
    {
        // Setting a flag here does not stop a readStream call that is already running, because
        // that loop checks only the end of stream and error flags.
        m_Canceled = p_Canceled;
    }
    
    //=======================================================================
    /**
     * Retrieves the value of the property for the canceled flag of the stream.
     * 
     * @return Returns the value of the property for the canceled flag of the stream.
     */
    public boolean getCanceled ()
    {
        return m_Canceled;
    }
    
    //=======================================================================
    /**
     * Sets the value of the property for the error flag of the stream.
     * 
     * @param p_Error
     */
    public void setError (boolean p_Error)
    {
        // Setting the error flag to true makes the next readStream call read nothing.
        m_Error = p_Error;
    }
    
    //=======================================================================
    /**
     * Retrieves the value of the property for the error flag of the stream.
     * 
     * @return Returns the value of the property for the error flag of the stream.
     */
    public boolean getError()
    {
        return m_Error;
    }
    
    //=======================================================================
    /**
     * Sets the value of the property for the end of stream flag of the stream.
     * 
     * @param p_EndOfStream
     */
    public void setEndOfStream (boolean p_EndOfStream)
    {
        // Setting this to true likewise makes the next readStream call return 0.
        m_EndOfStream = p_EndOfStream;
    }
    
    //=======================================================================
    /**
     * Retrieves the value of the property for the end of stream flag of the stream.
     * 
     * @return Returns the value of the property for the end of stream flag of the stream.
     */
    public boolean getEndOfStream ()
    {
        return m_EndOfStream;
    }
    
    //=======================================================================
    /**
     * Retrieves the value of the property for the data position in the stream.
     * 
     * @return Returns the value of the property for the data position in the stream.
     */
    public long getDataPosition ()
    {
        // This value is the starting offset passed to the constructor plus the sum of all bytes
        // read since.
        return m_DataPosition;
    }
    
    //=======================================================================
    /**
     * Retrieves the value of the property for the valid data length.
     * 
     * @return Returns the value of the property for the valid data length.
     */
    public int getDataLengthValid ()
    {
        return m_DataLengthValid;
    }
    
    //=======================================================================
    /**
     * Sets the value of the property for the valid data length.
     * 
     * @param p_ValidDataBytesCount
     */
    public void setDataLengthValid (int p_ValidDataBytesCount)
    {
        // The value is not checked against the array length. Serialization writes this many bytes,
        // so a value above the array length fails there.
        m_DataLengthValid = p_ValidDataBytesCount;
    }
    
    //=======================================================================
    /**
     * Retrieves the value of the property for the data bytes array.
     * The internal array itself is returned, not a copy.
     * 
     * @return Returns the value of the property for the data bytes array.
     */
    public byte[] getDataBytes ()
    {
        // Callers share this array; writing into it changes the package contents.
        return m_DataBytes;
    }
    
    //=======================================================================
    /**
     * Sets the value of the property for the data bytes array. It copies the array
     * into a new one as big as the given size passed by.
     * 
     * @param p_DataBytes
     */
    public void setDataBytes (byte p_DataBytes[])
    {     
        // Null becomes an empty array, so the data array itself is never null after this call. The
        // valid length is not changed here and may exceed the new array.
        if (p_DataBytes == null)
        {
        	m_DataBytes = new byte[0];
        	
        	return;
        }
        
        int intBytesCount = p_DataBytes.length;
        
        // The data is copied, so later changes to the caller's array do not reach this package.
        m_DataBytes = new byte[intBytesCount];
        
        //Copy byte by byte into the internal array.
        for (int intByte = 0; intByte < intBytesCount; intByte++)
        {
            m_DataBytes[intByte] = p_DataBytes[intByte];
        }
    }
}
