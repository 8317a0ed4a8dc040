package com.zerog.ia.installer.util.mrj;

import java.io.File;
import java.io.IOException;

import com.zerog.util.ZGUtil;

/*
 * Mac file type and creator codes. On Mac OS X they are written into the file's Finder info
 * (the com.apple.FinderInfo extended attribute, through xattr); other systems have no such codes
 * and nothing is done there.
 */
public class MRJUtilsHelper {
    public static final MRJOSType kDesktopFolderType = new MRJOSType(OSTypeToInt("desk"));

    // the Finder's folder of a type: the desktop is the user's Desktop folder
    public static File findFolder(MRJOSType type) throws IOException {
        // Only the desktop type is known. Any other type throws.
        if (type.toInt() != kDesktopFolderType.toInt()) {
            throw new IOException("No folder of type " + Integer.toHexString(type.toInt()));
        }
        return new File(System.getProperty("user.home"), "Desktop");
    }

    // packs a four-character code ("TEXT", "????") into an int, padding short codes with spaces
    public static int OSTypeToInt(String type) {
        // Codes are padded and then cut to four characters, so null gives four spaces and "ab"
        // gives 0x61622020.
        String s = (type == null ? "" : type) + "    ";
        int code = 0;
        for (int i = 0; i < 4; i++) {
            // Only the low byte of each character is kept.
            code = (code << 8) | (s.charAt(i) & 0xff);
        }
        return code;
    }

    public static void setFileTypeAndCreator(File file, MRJOSType type, MRJOSType creator) throws IOException {
        // On other systems nothing is written and no error is raised.
        if (!ZGUtil.MACOSX && !ZGUtil.MACOS) {
            return;
        }
        StringBuffer hex = new StringBuffer();
        appendHex(hex, type.toInt());
        appendHex(hex, creator.toInt());
        // The Finder info is 32 bytes. Type and creator fill the first 8, and the other 24 are
        // written as zeros.
        for (int i = 8; i < 32; i++) {
            hex.append("00");
        }
        Process process = Runtime.getRuntime().exec(new String[]{"xattr", "-wx", "com.apple.FinderInfo", hex.toString(), file.getAbsolutePath()});
        try {
            // A nonzero exit from xattr becomes an IOException.
            if (process.waitFor() != 0) {
                throw new IOException("xattr could not set the type and creator of " + file);
            }
        } catch (InterruptedException e) {
            throw new IOException("interrupted while setting the type and creator of " + file);
        }
    }

    private static void appendHex(StringBuffer sb, int code) {
        String s = Integer.toHexString(code);
        // Padded to 8 hex digits so each code is exactly 4 bytes: 0x1234 becomes "00001234".
        for (int i = s.length(); i < 8; i++) {
            sb.append('0');
        }
        sb.append(s);
    }
}
