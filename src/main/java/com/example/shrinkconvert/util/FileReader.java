package com.example.shrinkconvert.util;

import android.content.Context;
import android.net.Uri;

import com.lowagie.text.Document;
import com.lowagie.text.Font;

import java.io.InputStream;

/**
 * This abstract class provides common functionalities that all sub classes
 * require as standard.
 */

public abstract class FileReader {
    Context mContext;

    public FileReader(Context context) {
        mContext = context;
    }

    /**
     * A null stream returns with the document untouched; the stream is always closed, and any
     * exception is printed and passed on to the caller.
     */
    void read(Uri uri, Document document, Font font) throws Exception {
        try (InputStream fin = mContext.getContentResolver().openInputStream(uri)) {

            if (fin == null) {
                return;
            }

            createDocumentFromStream(uri, document, font, fin);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Subclasses fill the document from the stream; read() closes the stream afterwards.
     */
    protected abstract void createDocumentFromStream(Uri uri, Document document, Font font, InputStream fin) throws Exception;
}
