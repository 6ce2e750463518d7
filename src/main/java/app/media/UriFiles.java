/*
 * Copies the content behind a URI into the app cache through the content resolver and returns that
 * file. Every call writes the same file name, so a new copy replaces the previous one and a caller
 * must finish with a file before the next copy.
 */
package app.media;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriFiles {

    private static File getTempFile(Context context){
        File file = new File(context.getCacheDir(), "tempFile.png");
        return file;
    }

    private static File copyStreamToTempFile(InputStream is, Context context) throws IOException {
        File file = getTempFile(context);
        if(is != null){
            // This is an 8 KB buffer; each read writes only the len bytes actually filled.
            byte[] buf = new byte[4096 * 2];
            int len;
            OutputStream os = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static File copyUriToFile(Uri uri, Context context){
        File file = null;
        // A URI without an authority is not opened at all, and null comes back.
        if(uri.getAuthority() != null) {
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                // If the provider cannot open the URI, FileNotFoundException is caught before file
                // is assigned, so null comes back.
                file = copyStreamToTempFile(is, context);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                // A read or write failure returns null; the finally block still closes the input
                // stream.
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }
}
