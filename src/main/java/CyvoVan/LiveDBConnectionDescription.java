/*
 * Holds the descriptive data of one client-server connection: addresses, ports, identifiers,
 * version and license strings, user name and user status. Each instance starts from constructor
 * defaults, some taken from static defaults that setDefaults can change, and is then filled by one
 * of the two static factory methods or by setters. The string setters keep fields from turning
 * null, either by ignoring null or by storing an empty string, and writeExternal depends on this
 * because writeUTF cannot write null. clone copies every field through those setters, and
 * writeExternal and readExternal move all fields in one fixed order behind a leading version int.
 */
package CyvoVan;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LiveDBConnectionDescription implements Externalizable {

	/**
	 * Identifier compared when an instance is read back from an object stream; changing it makes
	 * data written with the old value fail to load.
	 */
	static final long serialVersionUID = -2880899033060077636L;
	/**
	 * Written as the first int of every externalized description; readExternal reads it, but no
	 * branch depends on its value.
	 */
	public final static int SOFTWAREVERSION = 1;
    
    /**
     * Static and shared by every instance, but read only in initMembers, so setDefaults affects
     * objects constructed after the call and leaves existing ones unchanged.
     */
    public static String DEFAULT_SERVERURL = "";
    public static int DEFAULT_SERVERPORT = 15111; 
    
    public static final int USERSTATUS_NORMAL = 0;			//Default user, nothing special
    public static final int USERSTATUS_ADMIN = 1000;        //Special admin privileges
    public static final int USERSTATUS_SUPERADMIN = 99999;  //Global Super Admin with every rights
    
    private String        m_ServerID;
    private String        m_ServerTaskID;
    private String        m_ServerLocalURL;
    private String        m_ServerLocalIP;
    private int           m_ServerPort;
    private String		  m_ServerName;
    private String		  m_ServerLongName;
    private String        m_ClientLocalIP;
    /**
     * Kept within 0..65534 by setClientLocalPort and by clone, but readExternal stores whatever
     * int the stream holds.
     */
    private int           m_ClientLocalPort;
    /**
     * Copied, serialized and restored along with the other client fields, but no method in this
     * class reads it except its getter.
     */
    private boolean       m_ClientLocalIP_TryAll;
    private String        m_ClientRemoteIP;
    private String        m_ServerRemoteURL;
    private String        m_ServerRemoteIP;
    private String        m_ServerVersion;
    private String		  m_ClientVersion;
    private String		  m_ClientLicense;
    private String        m_ClientMacAddress;
    
    private String        m_ConnectionRemark;
    private String        m_ClientUserName;
    private int           m_ClientUserStatus;
    
    /**
     * Either argument may be null to keep that default; e.g. setDefaults(null, 16000) leaves the
     * URL default as it is and makes later instances start with port 16000.
     */
    public static void setDefaults( String p_ServerURL, Integer p_ServerPort) {
        if (p_ServerURL !=null) DEFAULT_SERVERURL = p_ServerURL;
    	if (p_ServerPort!=null) DEFAULT_SERVERPORT = p_ServerPort;
    }
    
    // Static Factory Methods, to be clear what the source is
    public static LiveDBConnectionDescription createConnectionDescription_ClientSide(
    		  String  p_ServerRemoteURL
    		, int     p_ServerPort
    		, String  p_ClientLocalIP
    		, boolean p_TryAllInterfaces
    		, String  p_ClientVersion
    		, String  p_ClientLicense
    		, String  p_ClientMACAddress
    		, String  p_ClientUserName
    		, int     p_ClientUserStatus
    		) {
    	// Fields not passed here keep their constructor values: the server ID stays empty, the
    	// client local port stays 0, and a null or empty MAC address leaves the empty default.
    	LiveDBConnectionDescription o_ClientConnectionDescription  = new LiveDBConnectionDescription();
    	o_ClientConnectionDescription.setClientLocalIP(p_ClientLocalIP);
    	o_ClientConnectionDescription.setClientTryAllInterfaces(p_TryAllInterfaces);
    	o_ClientConnectionDescription.setServerRemoteURL(p_ServerRemoteURL);
    	o_ClientConnectionDescription.setServerPort(p_ServerPort);
    	o_ClientConnectionDescription.setClientVersion(p_ClientVersion);
    	o_ClientConnectionDescription.setClientLicense(p_ClientLicense);
    	o_ClientConnectionDescription.setClientMacAddress(p_ClientMACAddress);
    	o_ClientConnectionDescription.setClientUserName(p_ClientUserName);
    	o_ClientConnectionDescription.setClientUserStatus(p_ClientUserStatus);
    	return o_ClientConnectionDescription; 
    }
    
    public static LiveDBConnectionDescription createConnectionDescription_ServerSide(
    		  String  p_ServerLocalURL
    		, int     p_ServerPort
    		, String  p_ServerID
    		, String  p_ServerTaskID
    		, String  p_ServerName
    		, String  p_ServerLongName
    		, String  p_ServerVersion
    		) {
    	// Only server fields are set here; the server local IP and both remote server fields keep
    	// DEFAULT_SERVERURL, and client fields keep their defaults, such as client local IP
    	// "localhost".
    	LiveDBConnectionDescription o_ServerConnectionDescription  = new LiveDBConnectionDescription();
    	o_ServerConnectionDescription.setServerLocalURL(p_ServerLocalURL);
    	o_ServerConnectionDescription.setServerPort(p_ServerPort);
    	o_ServerConnectionDescription.setServerID(p_ServerID);
    	o_ServerConnectionDescription.setServerTaskID(p_ServerTaskID);
    	o_ServerConnectionDescription.setServerName(p_ServerName);
    	o_ServerConnectionDescription.setServerLongName(p_ServerLongName);
    	o_ServerConnectionDescription.setServerVersion(p_ServerVersion);
    	return o_ServerConnectionDescription; 
    }

    // Constructor
    public LiveDBConnectionDescription() {
       	// Externalizable deserialization also builds the object through this public no-argument
       	// constructor before readExternal replaces every field.
       	initMembers();
    }
    
    /**
     * Gives every field a value so that no string starts as null; the four server URL and IP
     * fields copy DEFAULT_SERVERURL, and the port copies DEFAULT_SERVERPORT, as they stand at this
     * moment.
     */
    private void initMembers() {
        m_ServerID           = "";
        m_ServerTaskID       = "";
        m_ServerLocalURL     = DEFAULT_SERVERURL;
        // The server IP fields share the URL default, so until setters run, a server IP and its
        // URL hold the same value.
        m_ServerLocalIP      = DEFAULT_SERVERURL; 
        m_ServerRemoteURL    = DEFAULT_SERVERURL;
        m_ServerRemoteIP     = DEFAULT_SERVERURL; 
        m_ServerPort         = DEFAULT_SERVERPORT;
        m_ServerName         = "";
        m_ServerLongName     = "";
        m_ServerVersion      = "";
        m_ClientLocalIP      = "localhost";
        m_ClientLocalIP_TryAll = false; // TryAll Client Interfaces -> Default No!
        m_ClientLocalPort    = 0;
        m_ClientRemoteIP     = "";
        m_ClientVersion      = "";
        m_ClientLicense	     = "";
        m_ClientMacAddress   = "";
        m_ConnectionRemark   = "";
        m_ClientUserName     = "";
        m_ClientUserStatus   = USERSTATUS_NORMAL;
    }

    public String  getServerID() {
        return m_ServerID;
    }
    
    /**
     * A null argument is ignored and the previous value kept; the same holds for the other string
     * setters except setClientLocalIP, which stores an empty string instead, and
     * setClientMacAddress, which also ignores an empty string.
     */
    public void setServerID(String p_ServerID) {
        if (p_ServerID==null) {
        	  return;
        }
    	this.m_ServerID = p_ServerID;
    }
    
    public String getServerTaskID() {
    	return this.m_ServerTaskID;
    }

    public void setServerTaskID(String p_ServerTaskID) {
        if (p_ServerTaskID==null) {
      	  return;
        }
    	this.m_ServerTaskID = p_ServerTaskID;
    }
    
    public String  getServerLocalURL() {
        return m_ServerLocalURL;
    }
    
    public void setServerLocalURL(String p_ServerLocalURL) {
        if (p_ServerLocalURL==null) {
        	  return;
        }
    	m_ServerLocalURL = p_ServerLocalURL;
    }
    
    public String getServerLocalIP() {
        return m_ServerLocalIP;
    }
  
    public void setServerLocalIP(String p_ServerLocalIP) {
        if (p_ServerLocalIP==null) {
        	  return;
        }
    	m_ServerLocalIP = p_ServerLocalIP;
    }
    
    public int  getServerPort() {
        return m_ServerPort;      
    }
   
    /**
     * No range check here, unlike setClientLocalPort: any int, negative included, is stored.
     */
    public void setServerPort(int p_ServerPort) {
        this.m_ServerPort = p_ServerPort; 
    }

    public String getServerName() {
        return m_ServerName;         
    }
    
    public void setServerName(String p_ServerName) {
        if (p_ServerName==null) {
        	  return;
        }
    	this.m_ServerName = p_ServerName;
    }
   
    public String getServerLongName() {
        return m_ServerLongName;
    }
    
    public void setServerLongName(String p_ServerLongName) {
        if (p_ServerLongName==null) {
        	  return;
        }
    	this.m_ServerLongName = p_ServerLongName;
    }
      
    public String getClientLocalIP() {
   	    return m_ClientLocalIP;
    }
    
    /**
     * Null clears the value to an empty string rather than being ignored as in the other string
     * setters.
     */
    public void setClientLocalIP(String p_ClientLocalIP) {
        if (p_ClientLocalIP == null) {
           p_ClientLocalIP = "";
        }
    	this.m_ClientLocalIP = p_ClientLocalIP;
     }
    
    public void setClientTryAllInterfaces (boolean p_TryAll) {
    	m_ClientLocalIP_TryAll = p_TryAll;
    }
    public boolean getClientTryAllInterfeces () {
    	return m_ClientLocalIP_TryAll;
    }
    
    public int getClientLocalPort() {
   	    return m_ClientLocalPort;
    }
    
    /**
     * Values from 0 to 65534 are kept as given, and anything else is stored as 0; e.g. 8080 stays
     * 8080, while -1, 65535 and 70000 all become 0.
     */
    public void setClientLocalPort(int p_ClientLocalPort) {
        if (p_ClientLocalPort < 0 || p_ClientLocalPort > 65534) {
        	// out of range: clear the client port to 0 !
        	p_ClientLocalPort = 0;
        }
    	this.m_ClientLocalPort = p_ClientLocalPort;
    }
    
   // m_ServerRemoteURL including DNS
    public String getServerRemoteURL() {
   	    return m_ServerRemoteURL;
    }

    /**
     * Set by the client factory, while the server factory leaves it at DEFAULT_SERVERURL.
     */
    public void setServerRemoteURL(String p_ServerURL) {
    	if (p_ServerURL==null) {
      	      return;
        }
        m_ServerRemoteURL = p_ServerURL;
    }

    // m_ServerRemoteIP  Server IP Address
    public String getServerRemoteIP() {
   	    return m_ServerRemoteIP;
    }

    public void setServerRemoteIP(String p_ServerIP) {
		if (p_ServerIP==null) {
	      	   return;
		}
    	m_ServerRemoteIP = p_ServerIP;
    }

   // m_ClientRemote IP  as seen by Server
    public void setClientRemoteIP(String p_ClientRemoteIP) {
		if (p_ClientRemoteIP==null) {
		    	return;
		}
		m_ClientRemoteIP = p_ClientRemoteIP;	
    }
    
    public String getClientRemoteIP() {
    	return m_ClientRemoteIP;
    }

    // Server Version <-----
    public void setServerVersion(String p_ServerVersion) {
    	if (p_ServerVersion==null) {
    		return;
    	}
    	m_ServerVersion =p_ServerVersion;
    }
    
    public String getServerVersion() {
    	return m_ServerVersion;
    }
        // Client Version <-----
    public void setClientVersion(String p_ClientVersion) {
    	if (p_ClientVersion==null) {
    		return;
    	}
    	m_ClientVersion = p_ClientVersion;
    }
    // Client Version <----
    public String getClientVersion() {
    	return m_ClientVersion;
    }
    
    // Client License <-----
    public void setClientLicense(String p_ClientLicense) {
    	if (p_ClientLicense==null) {
    		return;
    	}
    	m_ClientLicense = p_ClientLicense;
    }
    // Client License <----
    public String getClientLicense() {
    	return m_ClientLicense;
    }
    // Client MacAddress
    public String getClientMacAddress() {
    	return m_ClientMacAddress;
    }
    // Client MacAddress, ignored when null or empty
    public void setClientMacAddress(String p_MacAddress) {
    	if ((p_MacAddress==null)||(p_MacAddress.length()<=0)) {return;}
    	m_ClientMacAddress = p_MacAddress;
     }
   
    // Remark
    public void setConnectionRemark(String p_Remark) {
    	if (p_Remark==null) {
    		return;
    	}
    	m_ConnectionRemark = p_Remark;
    }
    public String getConnectionRemark() {
    	return m_ConnectionRemark;
    }
    /**
     * Client UserName and UserStatus
     */
    public void setClientUserName(String p_ClientUserName) {
    	if (p_ClientUserName==null) {
    		return;
    	}
    	m_ClientUserName = p_ClientUserName;
    }
    public String getClientUserName() {
    	return m_ClientUserName;
    }
    /**
     * Any int is stored; nothing checks it against the USERSTATUS constants.
     */
    public void setClientUserStatus(int p_UserStatus) {
    	this.m_ClientUserStatus = p_UserStatus;
    }
    public int getClientUserStatus() {
    	return m_ClientUserStatus;
    }
    
    /**
     * Copies every field into the given target, or into a new instance when the target is null,
     * and returns that target; it overloads Object.clone() rather than overriding it. Each copy
     * goes through a setter, so the setters' null, empty and range rules apply to the copied
     * values.
     */
    public LiveDBConnectionDescription clone(LiveDBConnectionDescription p_LiveDBConnectionDescription) {
    	if (p_LiveDBConnectionDescription==null) p_LiveDBConnectionDescription = new LiveDBConnectionDescription();
    	p_LiveDBConnectionDescription.setServerID(this.m_ServerID);
    	p_LiveDBConnectionDescription.setServerTaskID(this.m_ServerTaskID); 
    	p_LiveDBConnectionDescription.setServerName(this.m_ServerName);
    	p_LiveDBConnectionDescription.setServerLongName(this.m_ServerLongName);
    	p_LiveDBConnectionDescription.setServerRemoteIP(this.m_ServerRemoteIP); 
    	p_LiveDBConnectionDescription.setServerLocalIP(this.m_ServerLocalIP); 
    	p_LiveDBConnectionDescription.setServerRemoteURL(this.m_ServerRemoteURL);
    	p_LiveDBConnectionDescription.setServerLocalURL(this.m_ServerLocalURL);
    	p_LiveDBConnectionDescription.setServerPort(this.m_ServerPort);
        p_LiveDBConnectionDescription.setServerVersion(this.m_ServerVersion);
        // A null client local IP on this object would reach the target as an empty string, while
        // the other string copies would leave the target's value in place.
        p_LiveDBConnectionDescription.setClientLocalIP(this.m_ClientLocalIP);
        p_LiveDBConnectionDescription.setClientTryAllInterfaces(this.m_ClientLocalIP_TryAll);
        // An out-of-range port, possible after readExternal, reaches the target as 0.
        p_LiveDBConnectionDescription.setClientLocalPort(this.m_ClientLocalPort);
        p_LiveDBConnectionDescription.setClientVersion(this.m_ClientVersion);
		p_LiveDBConnectionDescription.setClientLicense(this.m_ClientLicense);
        p_LiveDBConnectionDescription.setClientRemoteIP(this.m_ClientRemoteIP);
        // An empty MAC address is skipped, so the target keeps its own: copying "" onto a target
        // that holds "A" leaves "A".
        p_LiveDBConnectionDescription.setClientMacAddress(this.m_ClientMacAddress); 
        p_LiveDBConnectionDescription.setConnectionRemark(this.m_ConnectionRemark);
    	p_LiveDBConnectionDescription.setClientUserName(this.m_ClientUserName);
		p_LiveDBConnectionDescription.setClientUserStatus(this.m_ClientUserStatus);
		
    	return p_LiveDBConnectionDescription;
    }
    
//  Externalizable Section
 
//  Externalizable - Save  Remember to change ALSO SOFTWARE VERSION 	 
    public void  writeExternal(ObjectOutput out) throws  IOException {
		// Field order here must match readExternal exactly because the stream carries no field
		// names; writeUTF fails with UTFDataFormatException when a string's encoded form exceeds
		// 65535 bytes.
		out.writeInt ( SOFTWAREVERSION );
		out.writeUTF(this.m_ServerID);
		out.writeUTF(this.m_ServerTaskID);
		out.writeUTF(this.m_ServerLocalURL);
		out.writeUTF(this.m_ServerLocalIP);
		out.writeInt(this.m_ServerPort);
		out.writeUTF(this.m_ServerName);
		out.writeUTF(this.m_ServerLongName);
    	out.writeUTF(this.m_ClientLocalIP);
    	out.writeInt(this.m_ClientLocalPort);
    	out.writeBoolean(this.m_ClientLocalIP_TryAll);
		out.writeUTF(this.m_ClientRemoteIP);
		out.writeUTF(this.m_ServerRemoteURL); 
		out.writeUTF(this.m_ServerRemoteIP);    	
		out.writeUTF(this.m_ServerVersion);
		out.writeUTF(this.m_ClientVersion);
		out.writeUTF(this.m_ClientLicense);
		out.writeUTF(this.m_ClientMacAddress);
    	out.writeUTF(this.m_ConnectionRemark);
    	out.writeUTF(this.m_ClientUserName);
    	out.writeInt(this.m_ClientUserStatus);
    }
   
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
	    @SuppressWarnings("unused")
		int intVersion = in.readInt();
	    // readUTF returns a string or throws, so every string field is non-null once reading
	    // completes.
	    this.m_ServerID = in.readUTF();
    	this.m_ServerTaskID = in.readUTF();
    	this.m_ServerLocalURL  = in.readUTF();
    	this.m_ServerLocalIP= in.readUTF();
    	this.m_ServerPort  = in.readInt();
    	this.m_ServerName  = in.readUTF();
    	this.m_ServerLongName= in.readUTF();
    	this.m_ClientLocalIP = in.readUTF();
    	this.m_ClientLocalPort  = in.readInt();
    	this.m_ClientLocalIP_TryAll  = in.readBoolean();
        this.m_ClientRemoteIP = in.readUTF();
    	this.m_ServerRemoteURL = in.readUTF();
    	this.m_ServerRemoteIP = in.readUTF();
    	this.m_ServerVersion  = in.readUTF(); 
    	this.m_ClientVersion  = in.readUTF(); 
    	this.m_ClientLicense  = in.readUTF(); 
    	this.m_ClientMacAddress = in.readUTF(); 
    	this.m_ConnectionRemark = in.readUTF();
    	this.m_ClientUserName   = in.readUTF();
    	this.m_ClientUserStatus = in.readInt();
    	return;
    }

}
