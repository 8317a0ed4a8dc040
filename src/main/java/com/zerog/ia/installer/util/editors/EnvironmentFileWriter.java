/*
 * Prepares text files for editing and for undoing those edits. It backs up a file into a backup
 * directory, either whole or with the span between two marker strings left out, under a unique
 * name. It also locates the file to edit and appends lines to it. On undo,
 * swapFilesAndDeleteBackup first deletes the backup named in the edited file's marker line. It
 * then registers a signature of the edited file under the replacement's path in the shared
 * SignatureRegistry, copies the replacement over the edited file, and deletes both the replacement
 * and a temporary copy kept in the user's home directory.
 */
package com.zerog.ia.installer.util.editors;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import unnamed.FileResource;
import unnamed.FileResourceFactory;
import unnamed.PlatformFile;
import unnamed.SignatureRegistry;
import unnamed.FileSigner;

public class EnvironmentFileWriter {

    public static final String NULL_STR = "";

    // Backs up the named file into the backup directory, creating the file first if it does not exist
    public String makeBackup(String directoryPath, String fileName, String backupDir) throws IOException {
        // Returns null when the copy leaves no backup on disk; copy failures surface as the
        // IOException thrown by the PlatformFile overload.
        PlatformFile fileToEdit = new PlatformFile(directoryPath, fileName);
        if (!fileToEdit.exists()) {
            System.err.println("EnvironmentFileWriter: Creating " + fileToEdit.getPath() + ".");
            // Opening an output stream creates an empty file, so the backup step below has a
            // source to copy.
            new FileOutputStream(fileToEdit);
        }
        PlatformFile backupFile = makeBackup(fileToEdit, backupDir);
        String absoluteFilePath = null;
        if (backupFile != null) {
            absoluteFilePath = backupFile.getAbsolutePath();
        }
        return absoluteFilePath;
    }

    /**
     * Copies fileToEdit into a uniquely named file in backupDir derived from its name. Any
     * IOException from naming or copying is rethrown with the file's path added. The method
     * returns null rather than a file when the copy leaves no backup on disk.
     */
    public PlatformFile makeBackup(PlatformFile fileToEdit, String backupDir) throws IOException {
        PlatformFile backupFile = null;
        try {
            backupFile = PlatformFile.createUniqueFile(new PlatformFile(backupDir), fileToEdit.getName(), "");
            fileToEdit.copyTo(backupFile);
        } catch (IOException e) {
            throw new IOException("EnvironmentFileWriter: cannot backup " + fileToEdit.getPath() + " (" + e.getMessage() + ").");
        }
        if (backupFile != null && !backupFile.exists()) {
            backupFile = null;
        }
        return backupFile;
    }

    /**
     * Backs up the given file (fileToEdit) without including specific lines specified by start UUID and end UUID.
     * @param fileToEdit file to edit
     * @param backupDir the directory where fileToEdit is backed up
     * @param startUUID unique ID of the starting line
     * @param endUUID unique ID of the ending line
     * @return the backup of the fileToEdit file without lines specified by startUUID and endUUID, null if either ID is not in fileToEdit or endUUID comes before startUUID
     * @throws IOException if the backup cannot be written
     */
    public PlatformFile backupWithoutLineRange(PlatformFile fileToEdit, String backupDir, String startUUID,
                                          String endUUID) throws IOException {

        // The end marker is searched only from the start marker's offset onward, and is skipped
        // entirely when the start marker is missing (-1). The offsets are later used as
        // RandomAccessFile positions.
        long startLine = fileToEdit.findOffset(startUUID, 0);
        long endLine = (startLine != -1) ? fileToEdit.findOffset(endUUID, startLine) : -1;

        PlatformFile backupFile = null;

        backupFile = PlatformFile.createUniqueFile(new PlatformFile(backupDir), fileToEdit.getName(), "");

        // If either marker is missing there is nothing to strip, so no backup is returned.
        if (startLine == -1 || endLine == -1) {
            return null;
        }

        long endOfFile = fileToEdit.length();
        String lineSeparator = System.getProperty("line.separator");

        // The copy runs only when the end offset lies strictly past the start offset.
        if (startLine > -1 && endLine > -1 && startLine < endLine) {
            try {
                RandomAccessFile raf = new RandomAccessFile(fileToEdit, "r");
                RandomAccessFile backupRaf = new RandomAccessFile(backupFile, "rw");
                // Whole lines are copied until the read position reaches the start offset.
                // readLine drops each terminator, so the system separator is appended instead,
                // except for the line ending exactly at the start offset. ISO-8859-1 maps each
                // char back to one byte, matching readLine's byte-per-char decoding.
                while (raf.getFilePointer() < startLine) {
                    String currentLineStr = raf.readLine();
                    if (raf.getFilePointer() != startLine) {
                        currentLineStr += lineSeparator;
                    }
                    backupRaf.write(currentLineStr.getBytes("ISO-8859-1"));
                }
                // Reading one line after seeking to the end offset discards the rest of the end
                // marker's line. Every later line is then copied, each followed by a separator.
                raf.seek(endLine);
                raf.readLine();
                while (raf.getFilePointer() < endOfFile) {
                    String currentLineStr = raf.readLine();
                    currentLineStr += lineSeparator;
                    backupRaf.write(currentLineStr.getBytes("ISO-8859-1"));
                }
                raf.close();
                backupRaf.close();
            } catch (IOException e) {
                System.err.println("EnvironmentFileWriter: Backup Failed, edits may not uninstall...");
                if (backupFile != null && backupFile.exists()) {
                    backupFile.delete();
                }
                throw e;
            }
        } else {
            // Reached when the end offset does not lie past the start offset; no backup is
            // returned.
            backupFile = null;
        }

        return backupFile;
    }

    /**
     * Replaces originalFile's contents with fileToRemove's contents and returns true on success.
     * Any exception is printed and turned into a false result.
     */
    public static boolean swapFilesAndDeleteBackup(PlatformFile originalFile, PlatformFile fileToRemove) {
        PlatformFile originalFileBackup;
        // A temporary copy of the current file goes to the user's home directory and is deleted
        // once the overwrite succeeds.
        originalFileBackup = PlatformFile.createUniqueFile(new PlatformFile(System.getProperty("user.home")), originalFile.getName(), "");
        boolean overwriteStarted = false;

        try {
            // This must run before the overwrite, because the marker line naming the old backup is
            // read from the file that is about to be replaced.
            removeReferencedBackup(originalFile.getAbsolutePath());
            PlatformFile.copyFile(originalFile, originalFileBackup);
            FileSigner signer = new FileSigner(originalFile);
            String signature = signer.sign();
            
            // The signature of the edited contents is keyed by the replacement file's path and
            // saved before any data is overwritten.
            SignatureRegistry.getInstance().register(fileToRemove.toString(), signature);
            SignatureRegistry.getInstance().save();
            FileResource sourceFile = FileResourceFactory.getInstance().createFileResource(fileToRemove.getAbsolutePath());
            FileResource destFile = FileResourceFactory.getInstance().createFileResource(originalFile.getAbsolutePath());
            
            // From this point a failure may leave originalFile partly written, so the catch block
            // no longer deletes the temporary copy or the replacement.
            overwriteStarted = true;
            try {
                destFile.writeFrom(sourceFile.getStream());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            }

            // Delete Copied backup because it is no longer needed
            originalFileBackup.delete();
            fileToRemove.delete();
            return true;
        } catch (Exception e) {
            // Cleanup happens only when the failure came before the overwrite and both the
            // original and its temporary copy still exist.
            if (!overwriteStarted && originalFileBackup.exists() && originalFile.exists()) {
                originalFileBackup.delete();
                if (fileToRemove.exists()) {
                    fileToRemove.delete();
                }
            }
            System.err.println("Uninstall EditEnvironment cannot access files in " + originalFile.getParent());
            System.err.println("    The copy utility said: " + e.getMessage());
            return false;
        }
    }//End swap files and delete

    // Deletes the backup file named in the marker line of the given file, if any
    private static void removeReferencedBackup(String filteredFileLoc) {

        String fileStr;
        String backupLocStr = "The unmodified version of this file is saved in ";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(filteredFileLoc));
            while ((fileStr = reader.readLine()) != null) {
                // indexOf > 0 accepts the marker only when at least one character precedes it on
                // the line. The path is then cut from a fixed column up to one character before
                // the line's end.
                if (fileStr.indexOf(backupLocStr) > 0) {
                    fileStr = fileStr.substring(50);
                    fileStr = fileStr.substring(0, fileStr.length() - 1);

                    PlatformFile backupFile = new PlatformFile(fileStr);
                    if (backupFile.exists()) {
                        backupFile.delete();
                    }
                    // Only the first marker line is acted on.
                    break;
                }
            }

            reader.close();
        } catch (IOException e) {
            // Read errors are printed and otherwise ignored, so the caller's swap still proceeds.
            System.out.println(e.getMessage());
        }
    }

    /**
     * When relativePath is true, fileName is joined to installedDir. Otherwise it is resolved on
     * its own by PlatformFile.resolvePath with an empty second argument.
     */
    public PlatformFile getFileToEdit(String installedDir, String fileName, boolean relativePath) throws IOException {
        PlatformFile fileToEdit;

        if (relativePath) {
            fileToEdit = new PlatformFile(installedDir, fileName);
        } else {
            fileToEdit = PlatformFile.resolvePath(fileName, "");
        }

        return fileToEdit;
    }

    public void editFile(PlatformFile fileToEdit, Vector configFileLines) throws IOException {
        try {
            // Writing at the current length appends, leaving existing content untouched.
            fileToEdit.writeLinesAt(configFileLines, fileToEdit.length());
        } catch (IOException e) {
            throw e;
        }
    }//End EditFile
}
