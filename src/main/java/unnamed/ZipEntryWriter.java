/*
 * Builds a ZipEntry for a file path and fills in its metadata. The constructor turns the path into
 * a zip name. setTimeFrom stamps the entry time and stores that time, rounded to seconds and
 * written as hex, in a tagged extra field. The setCrcFrom methods read a file, path or stream,
 * either whole or only the range from alpha to beta, to set the CRC-32 and size. toExtraField and
 * fromExtraField wrap and unwrap data as one extra-field block with a little-endian 2-byte id and
 * 2-byte length.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

public class ZipEntryWriter
{
    // Fields
    private static byte[] readBuffer = new byte[131072];
    /**
     * Header id of the block that toExtraField writes and fromExtraField searches for.
     */
    private static final int EXTRA_FIELD_ID = 0x475a;
    
    public ZipEntry entry;
    public String path = null;
    /**
     * Fallback time for setTimeFrom when no time is given and none can be read from a file; it is
     * taken when the writer is created.
     */
    private Date timestamp = new Date();

    public boolean ready = false;
    
    public ZipEntryWriter(String path) throws IOException{
        this.path = path;
        this.entry = new ZipEntry(toZipName(path));
        // Size starts at 0, so an entry whose CRC is never computed still has a defined size.
        this.entry.setSize(0);
    }

    public void copyAttributes(ZipEntryWriter src) throws IOException {
        // -1 means no method was set; ZipEntry.setMethod rejects values other than STORED and
        // DEFLATED, so it is not copied.
        if(src.getMethod() != -1) {
            entry.setMethod(src.getMethod());
        }
        entry.setTime(src.getEntry().getTime());
        entry.setExtra(src.getEntry().getExtra());
        entry.setComment(src.getEntry().getComment());
    }
    
    public ZipEntry getEntry() {
        return entry;
    }

    public int getMethod() {
        return entry.getMethod();
    }

    public String getName() {
        return entry.getName();
    }

    public String getPath() {
        return this.path;
    }

    public  boolean isReady(){
        return ready;
    }

    public InputStream getInputStream() throws IOException{
        return null;
    }

    public void setTime(long time) throws IOException {
        setTimeFrom(null, time);
    }

    public void setTimeFrom(String filename, long time) throws IOException{
        // A time of -1 means unknown; the file's last-modified time is used if the file exists,
        // otherwise the creation timestamp below.
        if(time == -1 && filename != null){
            File f = new File(filename);
            if(f.exists()){
                time = f.lastModified();
            }
        }
        if(time != -1){
            entry.setTime(time);
            // For example, time 1500 ms rounds to 1000, so the field holds the bytes of "3e8".
            entry.setExtra(toExtraField(toHexTime(time).getBytes()));            
        }else{
            entry.setTime(timestamp.getTime());
            entry.setExtra(toExtraField(toHexTime(timestamp.getTime()).getBytes()));
        }
    }
    
    private InputStream openStream(File f) throws IOException{
        // A null or missing file is reported and yields null, and a directory sets size 0.
        // setCrcFromStream turns a null stream into size 0 with no CRC.
        if (f == null) {
            System.err.println("Warning: can not work out CRC/size as file is null");
            return null;
        }else if(!f.exists()){
            System.err.println("Warning: cant work out CRC as file doesnt exist: " + f.getAbsoluteFile());
            return null;
        }else if(f.isDirectory()){
            entry.setSize(0);
            return null;
        }
        return ZGUtil.getInputStream(f.getCanonicalPath());
    }
    
    public void setCrcFromFile(File f, long alpha, long beta) throws IOException{
        InputStream is = openStream(f);
        try{
            setCrcFromStream(is, alpha, beta);
        }finally{
            if(is != null) is.close();
        }
    }

    public void setCrcFromPath(String filePath, long alpha, long beta) throws IOException{
        // A null, empty or separator-ending path is treated like a directory: size 0 and no CRC.
        if (filePath == null || filePath == "" || filePath.endsWith(File.separator)) {
            entry.setSize(0);
            return;
        }
        InputStream is = ZGUtil.getInputStream(filePath);
        try{
            setCrcFromStream(is, alpha, beta);
        }finally{
            if(is != null) is.close();
        }
    }

    public void setCrcFromStream(InputStream is, long alpha, long beta) throws IOException{
        if(is == null){
            entry.setSize(0);
        }else{
            long current = 0;
            CRC32 crc = new CRC32();
            // An alpha of -1 hashes the whole stream. Otherwise the code skips alpha bytes and
            // hashes beta - alpha bytes. For example, alpha 10 and beta 30 skip 10 bytes and give
            // size 20.
            if(alpha == -1){
                int count = is.read(readBuffer);
                while(count != -1){
                    current += count;
                    crc.update(readBuffer,0,count);
                    count = is.read(readBuffer);
                }
            }else{
                long needed = beta - alpha;
                int read = 0;
                int buffSz = (int)Math.min(needed, readBuffer.length);
                long skipped = is.skip(alpha);
                // A short skip is not retried; it fails the whole call.
                if (skipped != alpha) {
                    System.err.println("Unable to move to requested start point in file");
                    throw new IOException("Unable to skip " + alpha + " bytes into inputstream");
                }
                do{               
                    read = is.read(readBuffer, 0, (int) Math.min(needed, buffSz));
                    // If the stream ends early, the call throws before the entry's CRC or size
                    // change.
                    if(read < 0){
                        throw new IOException("End of stream found before finished reading requested # of bytes");
                    }
                    crc.update(readBuffer,0, read);
                    needed -= read;
                    current += read;
                }while(needed > 0);
            }
            // CRC and size are set together only after all requested bytes were read.
            entry.setCrc(crc.getValue());
            entry.setSize(current);
        }
    }
    
    public static String toZipName(String path){
        String results = null;
        try{
            if (path == null || path.length() == 0) {
                return "";
            }
            // For example, "C:\dir\\a.txt" becomes "C:/dir//a.txt", then "C:/dir/a.txt", and the
            // colon step below gives "C_/dir/a.txt".
            results = path.replace('\\','/');
            int index = results.indexOf("//");
            while(index != -1){
                results = results.substring(0, index) + results.substring(index +1);
                index = results.indexOf("//");
            }

            // Leading slashes are removed, but a name that is only "/" is kept.
            while(results.length() > 1 && results.charAt(0) == '/'){
                results = results.substring(1);
            }
            
            results = results.replace(':','_');

        }catch(Exception e){
            // After an exception the method returns whatever results holds, which may be null or
            // half converted.
            System.err.println("Problem in makeNameZipCompatible()");
            System.err.println("Name: " + path);
        }
        return results;
    }
    
    /**
     * The build's data as a zip extra field: one block of its own header id and size, the form
     * the zip format (and the JDK's ZipFile) requires of extra fields.
     */
    public static byte[] toExtraField(byte[] data) {
        // The first four bytes are the id, low byte first, then the data length in the same order.
        byte[] extra = new byte[data.length + 4];
        extra[0] = (byte) EXTRA_FIELD_ID;
        extra[1] = (byte) (EXTRA_FIELD_ID >> 8);
        extra[2] = (byte) data.length;
        extra[3] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, extra, 4, data.length);
        return extra;
    }

    /** The build's data in an extra field; null when the field holds none. */
    public static byte[] fromExtraField(byte[] extra) {
        // Each block is a 4-byte header plus size bytes. The first block with the id whose data
        // fits in the array is returned. If no such block is found, or a header is cut short, the
        // result is null.
        for (int i = 0; extra != null && i + 4 <= extra.length; ) {
            int id = (extra[i] & 0xff) | (extra[i + 1] & 0xff) << 8;
            int size = (extra[i + 2] & 0xff) | (extra[i + 3] & 0xff) << 8;
            if (id == EXTRA_FIELD_ID && i + 4 + size <= extra.length) {
                byte[] data = new byte[size];
                System.arraycopy(extra, i + 4, data, 0, size);
                return data;
            }
            i += 4 + size;
        }
        return null;
    }

    public static String toHexTime(long time){
        return Long.toHexString(roundToSecond(time));
    }
    
    /**
     * Drops the milliseconds of a time stamp, so that the result is a whole
     * number of seconds.
     * 
     * @param toBeRounded The time in ms to be rounded
     * @return The given time truncated to whole seconds
     */
    public static long roundToSecond(long toBeRounded) {
        // Integer division drops the milliseconds, so 12345 becomes 12000, and -1500 becomes -1000
        // because division truncates toward zero.
        long zeroMillisecond = toBeRounded / 1000;
        return (zeroMillisecond * 1000);
    }    
}
