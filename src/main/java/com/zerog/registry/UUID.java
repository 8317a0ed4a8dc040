package com.zerog.registry;

import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;

import unnamed.Assert;
import unnamed.UuidState;
import unnamed.PropertyDigest;
import unnamed.DebugLog;

/**
 * UUID generates and caches time-based identifiers.<p>
 *
 * Every UUID looks like this:  <b>31d89074-62ca-16ec-c000-4636033f5600</b>.<br>
 * The groupings separated by hyphens have different meanings:<ol>
 * <li>31d89074 is the least significant 32 bits of the timestamp.
 * <li>62ca is bits 32-47 of the timestamp.
 * <li>1 indicates the version of the UUID.
 * <li>6ec is bits 48-59 of the timestamp.
 * <li>c000 holds the clock sequence with its high bit set.
 * <li>4636033f5600 is the node, taken from a digest of system properties.
 * </ol>
 */

public class UUID implements Serializable {

    private static Hashtable instances = new Hashtable();
    private String id;
    
    private static String uuidFileName;

    public static String getUuidFileName() {
	// Computed once and cached. At design time it is a hidden info directory; otherwise it is the
	// system temporary directory.
	if (uuidFileName == null) {
	    File uuidDir = null;
	    if (Beans.isDesignTime()) {
		uuidDir = new File(ZGUtil.getHiddenIADirectory().getPath() + File.separator + "info");
	    } else {
		try {
		    uuidDir = new File(TemporaryDirectory.getSystemInstance().toString());
		} catch (Throwable t) {
		    // Any failure to get the temporary directory leaves a bare file name, resolved against
		    // the working directory.
		    uuidDir = null;
		}
	    }

	    if (uuidDir != null) {
		if (Beans.isDesignTime()) {
			if (!uuidDir.exists()) {
				uuidDir.mkdirs();
			}
		    uuidFileName = new File(uuidDir, "persistent_state").getAbsolutePath();
		} else {
			if (!uuidDir.exists()) {
				uuidDir.mkdirs();
			}
		    uuidFileName = new File(uuidDir, "persistent_state").getAbsolutePath();
		}
	    } else {
		uuidFileName = "persistent_state";
	    }
	}
	return uuidFileName;
    }    

    /**
     * Synchronized because generateId updates the static timestamp, clock sequence and counter
     * fields without a lock of its own; generate is its only caller in this class.
     */
    public static synchronized UUID generate() {

      String id = generateId();

      // Test assertion here that we got back a valid UUID
      Assert.assertTrue("An invalid UUID was generated: " + id, isValid(id));

      // Test assertion here that we generate 2 UUIDs back to back that are not equal to each other.
      int counter = 0;
      // An entry whose UUID has been collected counts as free. After ten clashes in a row the
      // assertion below reports the duplicate.
      while (counter < 10 && getReference(id, instances) != null) { // make sure nobody else has this
	    id = generateId();
	    counter++;
	}
      Assert.assertTrue("Two UUID objects generated the same ID: " + id, 
		  	      getReference(id, instances) == null);

	  UUID uuid = new UUID(id);
      // A weak reference lets unused UUIDs be collected; finalize then removes the entry.
      instances.put(id, new WeakReference(uuid));
      return uuid;
    }

    /**
     * Releases the specified ID from the stored list of ID's
     * @param id The ID to be released.
     */
    public static void releaseID(String id) {
		instances.remove(id);
    }
	/** @return a Previously created object Reference for a given key in a given Hashtable,
 	 * or null if no such Reference exists in the Hashtable or if the garbage
	 * collector has reclaimed the old Object.
	 */
    private static Object getReference(Object key, Hashtable references) {
		Reference refValue = (Reference) references.get(key);
 		if (refValue != null) {
			 return refValue.get();
		} 
		else {
	    	return null;
		}
	}

    /**
     * While a UUID for this string is still reachable, the same object is returned.
     */
    public static synchronized UUID getInstance(String id) {
        if (id == null) {
            throw new NullPointerException("Unable to create UUID from null string");
        }
    		UUID instance = (UUID) (getReference(id, instances));
    		if (instance == null) {
    		    if (isValid(id)) {
    				instance = new UUID(id);
    				instances.put(id, new WeakReference(instance));
    		    } else {
    				throw new IllegalArgumentException("String specified is NOT a valid UUID: " + id);
    			}
    		}
		return instance;
	}
    
    /** Digest of system properties that describe the machine, the user and the Java installation. */
	private static byte[] getMachineInfo(){
		PropertyDigest messageDigest = null;
		
        if (messageDigest == null) {
            messageDigest = new PropertyDigest();
            messageDigest.update(System.getProperty("os.name",""));
            messageDigest.update(System.getProperty("os.version",""));
            messageDigest.update(System.getProperty("os.arch",""));
            messageDigest.update(System.getProperty("user.name",""));
            messageDigest.update(System.getProperty("user.dir",""));
            messageDigest.update(System.getProperty("user.home",""));
            messageDigest.update(System.getProperty("java.home",""));
        }

        return messageDigest.digest();
	}

    /** Compares two byte arrays.
     *  @return 0 if equal, -1 or 1 if inequal, -2 if length not equal.
     *  @exception IllegalArgumentException if either argument is null.
     */
    private static int compareBytes(byte[] a, byte[] b) {
	// Bytes compare as signed values; the caller in this class only tests for equality.
	if (a == null || b == null) {
	    throw new IllegalArgumentException("Can't compare null arguments");
	}

	if (a.length != b.length) {
	    return -2;
	}

	for (int i=0; i<a.length; i++) {
	    if (a[i] > b[i]) {
		return 1;
	    } else if (a[i] < b[i]) {
		return -1;
	    }
	}
        return 0;
    }

    /**
     * Gets a short ID that's not guaranteed to be necessarily unique.
     * By short, we mean merely that the string returned is shorter
     * than a UUID. For many purposes, such as most comparisons and
     * naming of temporary files, this is acceptable, and the most globally
     * unique definition of the ID is just too long.
     */
    public String getShortID()
    {
        // Twelve characters, the low time field followed by the clock sequence, e.g.
        // "31d89074c000".
        return getTimeLowPart() + getClockSeqPart();
    }

    /**
     * Get the integer portion of this ID; this corresponds to the low 32 bits
     * of the UUID's timestamp.
     */
    private String getTimeLowPart()
    {
        return id.substring(0, 8);
    }

    /** Get the portion of this id that represents a sequence of this
     *  object within the current time, and for this machine.
     */
    private String getClockSeqPart(){
        return id.substring(19, 23);
    }
    
    private UUID(String id) {
        this.id = id;
    }
	public String toString() {
        return id;
    }
    
    public void finalize() throws Throwable {  // makes sure we don't get too big    	
        releaseID(id);
    }

    
   
    //----------------------------------------------------------------------
    // UUID's in string representation.
    //----------------------------------------------------------------------

    /** Given a byte array that's been constructed from the machine information,
     *	the random number, the timestamp and the clock sequence, actually
     *	generate the string ID.
     */
     private static String toUuidString(byte node[])
     {
        long          timeLow;
        short         timeMid;
        short         timeHighAndVersion;
        byte          clockSeqHigh;
        byte          clockSeqLow;

        // Construct a version 1 UUID with the information we've gathered
        // plus a few constants.

        timeLow = timestamp & 0xFFFFFFFFFFFFFFFFL;
        timeMid = (short) ((timestamp >> 32) & 0xFFFF);
        // Only 12 bits of time survive and the version nibble goes on top: top 16 bits of 0x26ec
        // become 0x6ec and then 0x16ec.
        timeHighAndVersion = (short) ((timestamp >> 48) & 0x0FFF);
        timeHighAndVersion |= (1 << 12);
        // Only 14 bits of the clock sequence are kept, and the top bit of the high byte is set:
        // 0x1234 gives high 0x92 and low 0x34, printed "9234".
        clockSeqLow = (byte) (clockSequence & 0xFF);
        clockSeqHigh = (byte) ((clockSequence & 0x3F00) >> 8);
        clockSeqHigh |= 0x80;

        return formatUuid(timeLow, timeMid, timeHighAndVersion, clockSeqLow,
         clockSeqHigh, node);
    }

    /** Format a UUID from a long, two shorts, two bytes and an array of six bytes. */
    private static String formatUuid(long timeLow, short timeMid,
     short timeHighAndVersion, byte clockSeqLow, byte clockSeqHigh, byte node[])
    {
        StringBuffer sb = new StringBuffer();
    	// hexLong always gives 16 digits; keeping the last 8 leaves only the low 32 bits.
    	sb.append(padLeft(hexLong(timeLow & 0xFFFFFFFFFFFFFFFFL), 8));
        sb.append('-');
        sb.append(padLeft(hexShort((short)(timeMid & 0xFFFF)), 4));
        sb.append('-');
        sb.append( padLeft(hexShort((short)(timeHighAndVersion & 0xFFFF)), 4));
        sb.append('-');
        sb.append(padLeft(hexByte((byte)(clockSeqHigh & 0xFF)), 2) + padLeft(hexByte((byte)(clockSeqLow & 0xFF)), 2));
        sb.append('-');

        // Pack the node bytes into a long, the last byte being the most significant.
        long tempLong = 0;
        long[] tempNode = new long[node.length];
        for(int i=(node.length-1); i>=0; i--){
            tempNode[i] = node[i];
            tempNode[i] &= 0x00FF;						
        }
        for(int i=(node.length-1); i>=0; i--){
            tempLong |= tempNode[i];
            if( i != 0 ){
                tempLong <<=8;
            }
        }
        
        // hexLong yields 16 digits; the last 12 are the six node bytes.
        sb.append(padLeft(hexLong(tempLong & 0xFFFFFFFFFFFFFFFFL), 12));
       
        return sb.toString();
    }
    
    /**
     * Keeps the last width characters of s. A string shorter than width
     * yields just "0".
     */
    private static String padLeft(String s, int width) {
        int slen = s.length();
        if (slen == width) return s;
        StringBuffer sb = new StringBuffer();
        // The hex helpers always return 2, 4, 8 or 16 digits, so with the widths used in this
        // class this branch is never taken.
        if (slen < width) sb.append("0");
        else if (slen > width) sb.append(s.substring(slen - width));
        return sb.toString();
    }
    
    /** Convert a long to an 8 byte hex string. */
    private static String hexLong(long l)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(hexInt((int)(l >> 32)));
        sb.append(hexInt((int)l));
        return sb.toString();
    }

    /** Convert an int to a 4 byte hex string. */
    private static String hexInt(int i)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(hexShort((short)(i >> 16)));
        sb.append(hexShort((short)i));
        return sb.toString();
    }

    /** Convert a short to a 2 byte hex string. */
    private static String hexShort(short s)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(hexByte((byte)(s >> 8)));
        sb.append(hexByte((byte)s));
        return sb.toString();
    }

    /** Convert a byte to a hex string.  */
    private static String hexByte(byte b)
    {
        StringBuffer sb = new StringBuffer();
        // b >> 4 may carry sign bits, but hexDigit keeps only the low four bits.
        sb.append(hexDigit((byte)(b >> 4)));
        sb.append(hexDigit(b));
        return sb.toString();
    }

    /** Convert byte value to a hex digit. */
    private static char hexDigit(byte b){

    	    // The mask limits the value to 0 to 15, so every value hits a case.
    	    switch(b & 0x0F){
    	       		case 0: return '0';  
    	       		case 1: return '1';  
    	       		case 2: return '2'; 
    	       		case 3: return '3'; 
    	       		case 4: return '4'; 
    	       		case 5: return '5'; 
    	       		case 6: return '6'; 
    	       		case 7: return '7'; 
    	       		case 8: return '8'; 
    	       		case 9: return '9'; 
    	       		case 10: return 'a';
    	       		case 11: return 'b';
    	       		case 12: return 'c';
    	       		case 13: return 'd';
    	       		case 14: return 'e';
    	       		case 15: return 'f';
    	    }
    	    // never reached
    	    return 'X';
    	 }


    /**
     * Upper case without hyphens, 32 characters, e.g. "31D8907462CA16ECC0004636033F5600".
     */
    public String pureHex() {
	String uu = id.toUpperCase();
	StringBuffer sb = new StringBuffer();
	sb.append(uu.substring(0, 8));
	sb.append(uu.substring(9, 13));
	sb.append(uu.substring(14, 18));
	sb.append(uu.substring(19, 23));
	sb.append(uu.substring(24));
	return sb.toString();
    }

    private static boolean stateLoaded = false;
    private static boolean randomInitialized = false;
    private static Random random = null;
    /**
     * Set on node[5], which formatUuid prints first, so the node field always starts with a hex
     * digit from 8 to f.
     */
    private static final byte highByte = (byte)0x80;

    private static short clockSequence;
    private static long timestamp;
    private static long savedTimestamp;
    private static long nextSaveTime;
    private static long lastTimestamp;
    private static boolean clockInitialized = false;
    private static short timestampCounter;
    
    private static short maxCounter = 1024;
    
    private static UuidState stateLock = new UuidState();
    
    private static boolean baselineSet = false;
    
    /** Generates a new ID. A new timestamp is taken; when a saved state
     *	with the same node exists, the clock sequence is incremented if the
     *	timestamp is earlier than the saved one. Otherwise a random clock
     *	sequence is used.
     */

    private static String generateId()
    {
        byte[]        mInfo;
        byte[]        node = new byte[6];
        byte[]        savedNode = null;

        mInfo = getMachineInfo(); 
        // Takes digest bytes 10 to 15, so the digest must be at least 16 bytes long.
        System.arraycopy(mInfo, 10, node, 0, node.length);

        timestamp = nextTimestamp();

    // Set the high bit of the node, to indicate that this was randomly generated.

        node[5] |= highByte;

        // At design time, retrieve the saved node, clock sequence and
        //  timestamp from disk, if they have been saved previously.
        if (Beans.isDesignTime()) {
            savedNode = loadState();
        }

        // loadState must run first, as it sets clockSequence and savedTimestamp. With no saved
        // state or a different node a random sequence is drawn. With the same node and a clock
        // that went back, the sequence is bumped to keep new IDs apart from those made before.
        if (savedNode == null || compareBytes(node, savedNode) != 0) {
	        clockSequence = nextClockSequence();
        }
        else if (timestamp < savedTimestamp) {
	        // Overflow of the short does no harm, since only the low 14 bits are printed.
	        clockSequence++;
        }

        if (Beans.isDesignTime()) {
            saveState(node);
        }
        return toUuidString(node);
    }
    
    /** Checks that the string is a UUID in the canonical form: its fields
     *  are parsed and formatted again, and the result must equal the string.
     *  Parse errors are logged and give false.
     */
    public static boolean isValid(String id) throws IllegalArgumentException {
    	String currentToken = null;
	int temp;
	String timeLow = null;
	long timeLowint;
	String timeMid = null;
	short timeMidshort;
	String timeHighAndVersion = null;
	short timeHighAndVersionshort;
	byte clockSeqLow;
	byte clockSeqHigh;
	byte[] node= new byte[6];
	// A null id makes StringTokenizer throw NullPointerException; getInstance checks for null
	// before calling this.
	StringTokenizer st  = new StringTokenizer(id, "-");
        if(st.hasMoreTokens()){
            timeLow = st.nextToken();
            currentToken = timeLow;
	    try{
	    	// Parsed as a long so that eight hex digits above 7fffffff do not overflow.
	    	timeLowint = Long.parseLong(timeLow, 16);
	    }
	    catch (NumberFormatException e){
	    	DebugLog.log("UUID.isValid: Number format exception from timeLow"+ e.getMessage());
            return false;
	    }
	    if(st.hasMoreTokens()){
            timeMid = st.nextToken();
            currentToken = timeMid;
            try{
            	// Four hex digits fit in an int; the cast to short keeps all 16 bits.
            	timeMidshort = (short)Integer.parseInt(timeMid, 16);
            }
            catch (NumberFormatException e){
            	DebugLog.log("UUID.isValid: Number format exception from timeMid"+ e.getMessage());
            	return false;
            }
            if(st.hasMoreTokens()){
            	timeHighAndVersion = st.nextToken();
                currentToken = timeHighAndVersion;
                try{
                	timeHighAndVersionshort = (short)Integer.parseInt(timeHighAndVersion, 16);
                }
                catch (NumberFormatException e){
                	DebugLog.log("UUID.isValid: Number format exception from timeHighAndVersion"+ e.getMessage());
                	return false;
                }
                
                if(st.hasMoreTokens()){
	                currentToken = st.nextToken();
	                try{
	                	temp = (int)Integer.parseInt(currentToken, 16);
	                	clockSeqHigh = (byte)((temp & 0xFF00) >> 8);
	                	clockSeqLow = (byte)(temp & 0x00FF);
	                }
	                catch (NumberFormatException e){
	                	DebugLog.log("UUID.isValid: Number format exception from temp"+ e.getMessage() + " current token:" + currentToken);
	                	return false;
	                }
	                if(st.hasMoreTokens()){
                        // the node has 12 characters, so parse it in pairs,
                        // one byte each, in reverse order.
	                    currentToken = st.nextToken(); 
                        // A shorter node is rejected here; a longer one parses its first 12
                        // characters and then fails the round trip.
                        if (currentToken.length() < 12 ){
                            DebugLog.log("UUID.isValid: currentToken.length < 12 length is:"+ currentToken.length());
                            return false;
                        }
                        String [] s = new String [6];
						for (int x = 0; x < s.length; x++){
							// Pairs are stored in reverse, with node[5] from the first pair, to
							// undo the packing in formatUuid.
							s[s.length-1-x] = currentToken.substring(x*2, x*2+2);	
						}
						
						for (int i = 0; i < node.length; i++){
                            try{
                                node[i] = (byte)Integer.parseInt(s[i], 16);
                            }
                            catch (NumberFormatException e){
                                DebugLog.log("UUID.isValid: number format exception in "+
                                 node[i] + " " +
                                e.getMessage());
                                return false;
                            }
                        }
				        // The fields are formatted again and compared with the input, so only the
				        // exact lowercase form with full-width fields passes. Uppercase letters,
				        // short fields, doubled hyphens or extra hyphen-separated tokens all give
				        // false.
				        return formatUuid(timeLowint, timeMidshort, timeHighAndVersionshort, clockSeqLow,
				         clockSeqHigh, node).equals(id); 
	                }
	                else{
	                    return false;
	                }
	            }
	            else{
	                return false;
	            }
	        }
	        else{
	            return false;
	        }
	     }
	     else{
	         return false;
	     }
        }
	else{
	    return false;
	}
    }

    /** Returns the current time in milliseconds shifted by the UUID epoch offset.
     */
    private static long currentTimestamp()
    {
        long currentTime = System.currentTimeMillis();
        currentTime += 0x01B21DD213814000L;

        return currentTime;
    }

    /** Returns a new timestamp; a reading not later than the last timestamp
     *	gives the last timestamp plus one, up to maxCounter times, and once
     *	that is used up we wait for the time to pass the last timestamp.
     */
    private static long nextTimestamp()
    {
        long ts = 0;

        // On the first call lastTimestamp is still 0, so the first reading always passes it and
        // resets the counter.
        if (!clockInitialized) {
            ts = currentTimestamp();
            timestampCounter = maxCounter;
            clockInitialized = true;
        }

        while(true) {
            ts = currentTimestamp();

            // A reading that does not pass lastTimestamp reuses it plus one, at most maxCounter
            // times in a row; after that the loop spins until the clock moves past. Three calls in
            // the same millisecond T give T, T+1 and T+2.
            if (ts > lastTimestamp) {
                timestampCounter = 0;
                lastTimestamp = ts;
                break;
            } else if (timestampCounter < maxCounter) {
                timestampCounter++;
                lastTimestamp++;
                break;
            }
        }

        return lastTimestamp;
    }

    /** Loads the clock sequence and node from disk.  Since these
     *	are done to ensure that we don't generate duplicate UUID's across
     *	sessions, the timestamp is loaded also, to permit comparison.
     */
    private static byte[] loadState(){
        // The file is read at most once per run, because stateLoaded is set before reading, so a
        // missing or unreadable file is not retried. Later calls return what saveState last put
        // into stateLock. After the first ID at design time the node therefore matches, and the
        // clock sequence is kept instead of drawn again.
        synchronized (stateLock) {
            if (!stateLoaded) {
            
                stateLoaded = true;

                File stateFile = new File(getUuidFileName());                
                if (!stateFile.exists()) {
                    return null;
                }
                DataInputStream dis = null;
                try {
                    dis = new DataInputStream(new FileInputStream(stateFile));
                    stateLock.setClockSeq(dis.readShort());
                    dis.read(stateLock.getNode());
                    stateLock.setTimestamp(dis.readLong());
                    dis.close();
                } catch (IOException e) {
                    // A null result makes generateId draw a random clock sequence.
                    System.err.println("Unable to restore UUID state");
                    return null;
                }
            }

            clockSequence = stateLock.getClockSeq();
            savedTimestamp = stateLock.getTimestamp();
        }
        
        return stateLock.getNode();
    }

    /** Records the current clock sequence, node, and timestamp, and writes
     *	them to disk when the timestamp has passed the next save time; the
     *	next save time is then set 100000000 units later.
     */
    private static void saveState(byte []node){
    	// need to set the baseline timestamp
 		if( !baselineSet ){
   	        // The baseline is the current timestamp, so the first call always writes the file.
   	        nextSaveTime = timestamp;
   	        baselineSet = true;
 		}
   	synchronized(stateLock){
   		stateLock.setClockSeq( clockSequence);
   		stateLock.setTimestamp( timestamp);
   		// stateLock is updated on every call, but the file is written only when timestamp reaches
   		// nextSaveTime.
   		stateLock.setNode(node);
   		if(timestamp >= nextSaveTime){
			File stateFile = new File(getUuidFileName());
   	    		DataOutputStream dos = null;
   	        	try {
							dos = new DataOutputStream(
											   new FileOutputStream(stateFile));
							// The field order must match loadState: the clock sequence as a short,
							// the node bytes, then the timestamp as a long.
							dos.writeShort(stateLock.getClockSeq());
							dos.write(stateLock.getNode());
			    		dos.writeLong(stateLock.getTimestamp());
			    		dos.close();
			    	} catch (IOException e) {
				System.err.println("Unable to write UUID state: " + e.getMessage());
	   	        			}
   	            // Timestamps count milliseconds, so after the first write, later writes are at
   	            // least 100000000 ms, about 28 hours, apart.
   	            nextSaveTime = timestamp + 100000000L;
    		}
    		}
    		}

    /** Generates a random clock sequence.  The random number generator
     *  is seeded from the timestamp on first use.
     */
     
    private static short nextClockSequence(){
        if (!randomInitialized) {
            // Calling nextTimestamp here advances lastTimestamp just as generating an ID does.
            long seed = (nextTimestamp() / maxCounter);
            random = new Random(((seed >> 32) ^ seed) & 0xFFFFFFFFFFFFFFFFL);

            randomInitialized = true;
            }
        // Only the low 14 bits of this value end up in the ID.
        return (short)random.nextInt();
    }
    }
