/*
 * Reads a class file header from the stream: it checks the class file signature, walks the
 * constant pool to keep its UTF-8 strings and class entries, then follows the this_class index to
 * the class's internal name. Any unreadable input yields "" with a message on standard error, and
 * the stream is closed in every case.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the name a class file declares for its class, in the internal form ("a/b/C"), whose
 * leading part is the package path the file must sit under in a class path.
 */
public class ClassFileParser {

    public static String readPackageName(DataInputStream in) {
        try {
            if (in.readInt() != 0xCAFEBABE) {
                System.err.println("ClassFileParser: not a class file");
                return "";
            }
            // The minor and major versions are read and not used.
            in.readUnsignedShort();
            in.readUnsignedShort();
            int count = in.readUnsignedShort();
            String[] utf8 = new String[count];
            int[] classNames = new int[count];
            // Pool indexes start at 1, and the arrays are sized by the count, so thisClass indexes
            // them directly.
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1:
                        utf8[i] = in.readUTF();
                        break;
                    case 7:
                        // A class entry holds the index of its name string, which is resolved only
                        // after the whole pool is read, since the entry may point forward.
                        classNames[i] = in.readUnsignedShort();
                        break;
                    case 8:
                    case 16:
                    case 19:
                    case 20:
                        in.readUnsignedShort();
                        break;
                    case 15:
                        in.readUnsignedByte();
                        in.readUnsignedShort();
                        break;
                    case 3:
                    case 4:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 17:
                    case 18:
                        in.readInt();
                        break;
                    case 5:
                    case 6:
                        in.readLong();
                        // Long and double constants take two pool slots, so the next index is
                        // skipped.
                        i++;
                        break;
                    default:
                        System.err.println("ClassFileParser: unknown constant pool tag " + tag);
                        return "";
                }
            }
            // Skips the access flags that come before this_class.
            in.readUnsignedShort();
            int thisClass = in.readUnsignedShort();
            String name = utf8[classNames[thisClass]];
            return name == null ? "" : name;
        } catch (IOException e) {
            System.err.println("ClassFileParser: cannot read the class file: " + e.getMessage());
            return "";
        } catch (RuntimeException e) {
            System.err.println("ClassFileParser: cannot read the class file: " + e);
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
