/*
 * Stores strings as files in the app's cache directory and reads them back until they are older
 * than a set lifetime. A key is URL-encoded into a file name ending in ".srl". save writes the
 * string as a series of writeUTF pieces, and retrieve reads pieces until end of file and joins
 * them. The id overloads append the id to the key before encoding, so a save and its retrieve must
 * pass the same key and id. Failures are printed and swallowed, and retrieve then returns an empty
 * string.
 */
package com.valdetor.volleyHelper;

import android.content.Context;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CacheHelper {

    // cache lifetime in hours
    int cacheLifeHour = 168;
    /*
    * App local directory
    * */

    public String getCacheDirectory(Context ctx) {
        String ctxDir = ctx.getCacheDir().getPath();
        return ctxDir;
    }

    /*
     * Save Object
     * */
    public void save(Context ctx, String cachedUrl, String savedString) {
        try {
            // Encode URL
            String cachedFile = URLEncoder.encode(cachedUrl, "UTF-8");
            // URL-encoding keeps slashes and other URL characters out of the name, so each key
            // maps to one file directly in the cache directory, and saving again with the same key
            // replaces that file.
            File f = new File(getCacheDirectory(ctx) + "/" + cachedFile + ".srl");
            ObjectOutput o = new ObjectOutputStream(new FileOutputStream(f));
            // Written in pieces that each stay within the writeUTF length limit.
            for (int i = 0; i == 0 || i < savedString.length(); i += 21845) {
                o.writeUTF(savedString.substring(i, Math.min(savedString.length(), i + 21845)));
            }
            o.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void save(Context ctx, String cachedUrl, String savedString, String id) {
        String cachedFile = cachedUrl + id;
        save(ctx, cachedFile, savedString);
    }

    /*
     * Retrieve Object
     * */
    public String retrieve(Context ctx, String cachedUrl, String id) {
        String cachedFile = cachedUrl + id;
        return retrieve(ctx, cachedFile);
    }

    public String retrieve(Context ctx, String cachedUrl) {

        // Not more than 1 week (change it)
        try {
            String cachedFile = URLEncoder.encode(cachedUrl, "UTF-8");

            File f = new File(getCacheDirectory(ctx) + "/" + cachedFile + ".srl");
            if (f.exists()) {
                Date d = new Date(f.lastModified());
                Date c = new Date();
                long diff = c.getTime() - d.getTime();
                // Hours are truncated: a file 169.9 hours old gives 169, which is over 168 and is
                // deleted, while 168.9 gives 168 and is still returned.
                String hours = String.valueOf((TimeUnit.MILLISECONDS.toSeconds(diff) / 60) / 60);

                // A stale file is deleted and the method falls through to return an empty string.
                if (Integer.parseInt(hours) > cacheLifeHour) {
                    f.delete();
                } else {
                    ObjectInputStream o = new ObjectInputStream(new FileInputStream(f));
                    StringBuilder savedString = new StringBuilder(o.readUTF());
                    try {
                        // The loop ends only when readUTF reaches end of file and throws
                        // EOFException.
                        while (true) {
                            savedString.append(o.readUTF());
                        }
                    } catch (EOFException eof) {
                        // all pieces read
                    }
                    o.close();
                    return savedString.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached for missing, expired or unreadable entries, so callers cannot tell these apart
        // from a saved empty string.
        return "";
    }
}
