/*
 * Walks a folder tree depth first and records one entry per regular file: its canonical path, its
 * name and the name of its parent folder, joined by '#'. All calls on an instance add to one
 * shared list, which is returned each time.
 */
package com.garlevel.UpdateOmniDocs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ReadFolder {
    private static ReadProperty readprop = ReadProperty.getObject();
    int batchSize = Integer.parseInt(readprop.getBatchSize());

    /**
     * Sized from batchsize only as an initial capacity; the list grows past it.
     */
    ArrayList<String> list = new ArrayList<String>(batchSize);

    public ArrayList<String> listAllFiles(File folder) {
        LogMessages.logStatus(" Folder path" + folder.getPath());

        File[] fileNames = folder.listFiles();
        // null when the folder is missing, not a folder or cannot be read
        if (fileNames == null) {
            return list;
        }
        for (File file : fileNames) {

            if (file.isDirectory()) {
                // The result is ignored because the recursive call fills the same list.
                listAllFiles(file);

            }
            else {
                try {
                    // Quoted so that split treats a backslash separator literally.
                    String sep = Pattern.quote(System.getProperty("file.separator"));
                    LogMessages.logStatus("Sep:  ***  "+sep);
                    String[] pathParts = file.getCanonicalPath().split(sep);

                    // entry format: full path # file name # parent folder name
                    list.add(file.getCanonicalPath() + "#" + file.getName() + "#" + pathParts[pathParts.length - 2]);
                    LogMessages.logStatus(file.getCanonicalPath() + "#" + file.getName() + "#" + pathParts[pathParts.length - 2]);


                } catch (IOException ex) {
                    LogMessages.logStatus(" listAllFiles.  ***********************" + ex.getMessage());
                    LogMessages.logError(" listAllFiles.  ***********************" + ex.getMessage(), ex);
                    // Ends only this level's scan; a parent call keeps going.
                    return list;
                }
            }

        }

        return list;
    }
}
