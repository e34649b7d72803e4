/*
 * Carries a single int close flag, written as two ints (a version int, then the flag) and read
 * back in the same order.
 */
package CyvoVan;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LiveDBMessageServerClose implements Externalizable {
   
    public final static int    SOFTWAREVERSION  = 1;  
    
	static final long serialVersionUID = -7420259223795516040L;
	
	private int m_CloseFlag;
	
	public LiveDBMessageServerClose(int p_CloseFlag) {
		this.m_CloseFlag = p_CloseFlag;
	}
	
	/**
	 * No-argument constructor that Externalizable needs to create the object before readExternal;
	 * the flag stays 0 until it is read.
	 */
	public LiveDBMessageServerClose() {
	}

	public int getCloseFlag() {
		return m_CloseFlag;
	}
	
	//Externalizable -  write

	public void writeExternal(ObjectOutput out) throws  IOException {
		
		out.writeInt ( SOFTWAREVERSION );
		out.writeInt(this.m_CloseFlag);
		
	}

	//Externalizable - read to RUNTIME
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		
		@SuppressWarnings("unused")
		int intVersion = in.readInt(); 
		this.m_CloseFlag = in.readInt();
	}
}
