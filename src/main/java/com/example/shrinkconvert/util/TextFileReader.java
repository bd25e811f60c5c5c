package com.example.shrinkconvert.util;

import android.content.Context;
import android.net.Uri;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a plain text file: each line becomes a paragraph in the given font.
 */
public class TextFileReader extends FileReader {

    public TextFileReader(Context context) {
        super(context);
    }

    @Override
    protected void createDocumentFromStream(Uri uri, Document document, Font font, InputStream fin) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(fin, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // An empty line still takes a line's height
            document.add(new Paragraph(line.isEmpty() ? " " : line, font));
        }
    }
}
