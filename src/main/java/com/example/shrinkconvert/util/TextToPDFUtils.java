package com.example.shrinkconvert.util;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Turns a text file into a PDF with the default page size, page colour, font size and colour.
 */
public class TextToPDFUtils {

    private final Activity mActivity;
    private final TextFileReader mTextFileReader;

    public TextToPDFUtils(Activity activity) {
        mActivity = activity;
        mTextFileReader = new TextFileReader(activity);
    }

    /**
     * Writes <outputFolder><text file name without extension>.pdf and returns its path.
     */
    public String createPdfFromTextFile(String textPath, String outputFolder) throws Exception {
        String outputPath = outputFolder + FileUtils.getFileNameWithoutExtension(textPath) + ".pdf";

        Rectangle pageSize = new Rectangle(PageSize.getRectangle(Constants.DEFAULT_PAGE_SIZE));
        pageSize.setBackgroundColor(toAwtColor(Constants.DEFAULT_PAGE_COLOR));
        Document document = new Document(pageSize);
        PdfWriter.getInstance(document, new FileOutputStream(outputPath));
        document.open();

        Font font = new Font(Font.HELVETICA, Constants.DEFAULT_FONT_SIZE, Font.NORMAL,
                toAwtColor(Constants.DEFAULT_FONT_COLOR));
        mTextFileReader.read(Uri.fromFile(new File(textPath)), document, font);
        document.close();
        return outputPath;
    }

    // OpenPDF takes java.awt colours, the constants are Android colour ints
    private static java.awt.Color toAwtColor(int color) {
        return new java.awt.Color(Color.red(color), Color.green(color), Color.blue(color));
    }
}
