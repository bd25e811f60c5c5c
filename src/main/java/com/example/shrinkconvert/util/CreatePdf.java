/*
 * Runs on a background thread through the AsyncTask lifecycle and reports to one listener.
 * onPreExecute clears the result flag and sends the start callback. doInBackground decodes each
 * file, re-encodes it as JPEG bytes, scales the image into the page margins and centres it.
 * onPostExecute hands the flag and the final path to the listener on the UI thread. Any exception
 * while writing ends the loop and the listener receives false.
 */
package com.example.shrinkconvert.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Builds a PDF with one page per image, in the given order, at path + ".pdf".
 */
public class CreatePdf extends AsyncTask<Void, Void, Void> {

    /**
     * Each entry is opened with FileInputStream, so it must be a file system path and not a
     * content URI.
     */
    private final ArrayList<String> mImagesUri;
    private final String mPath;
    private final OnPDFCreatedInterface mOnPDFCreatedInterface;
    /**
     * Set on the background thread and read in onPostExecute; AsyncTask runs these two steps in
     * that order.
     */
    private boolean mSuccess;

    public interface OnPDFCreatedInterface {
        void onPDFCreateStarted();

        void onPDFCreatedSucess(boolean success, String outputName);
    }

    public CreatePdf(ArrayList<String> imagesUri, String path, OnPDFCreatedInterface onPDFCreatedInterface) {
        mImagesUri = imagesUri;
        // The caller passes the name without an extension: "/sdcard/out/scan" becomes
        // "/sdcard/out/scan.pdf", and this full path is what the listener receives.
        mPath = path + ".pdf";
        mOnPDFCreatedInterface = onPDFCreatedInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mSuccess = false;
        mOnPDFCreatedInterface.onPDFCreateStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Rectangle pageSize = PageSize.getRectangle(Constants.DEFAULT_PAGE_SIZE);
        Document document = new Document(pageSize);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(mPath));
            document.open();
            // This is the printable area inside the margins, and every image is scaled to fit
            // within it.
            float maxWidth = pageSize.getWidth() - document.leftMargin() - document.rightMargin();
            float maxHeight = pageSize.getHeight() - document.topMargin() - document.bottomMargin();
            for (int i = 0; i < mImagesUri.size(); i++) {
                // document.open() already starts the first page, so a new page is added only
                // before the second and later images; otherwise the PDF would begin with a blank
                // page.
                if (i > 0) {
                    document.newPage();
                }
                // Re-encode as JPEG at the default quality
                FileInputStream in = new FileInputStream(mImagesUri.get(i));
                // An undecodable file makes decodeStream return null, so the compress call below
                // throws and the whole task reports failure.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, Constants.DEFAULT_QUALITY_VALUE, out);
                // Only the JPEG bytes are used from here on, so the bitmap's pixel memory is freed
                // before the next image is decoded.
                bitmap.recycle();
                Image image = Image.getInstance(out.toByteArray());
                // scaleToFit keeps the aspect ratio: a 2000x1000 image with a 500x700 area becomes
                // 500x250, and a smaller image is enlarged to fill the area.
                image.scaleToFit(maxWidth, maxHeight);
                // Centre the image on the page
                image.setAbsolutePosition((pageSize.getWidth() - image.getScaledWidth()) / 2,
                        (pageSize.getHeight() - image.getScaledHeight()) / 2);
                // The absolute position is measured from the page edges, not the margins: with
                // page width 595 and scaled width 500, x is 47.5.
                document.add(image);
            }
            document.close();
            mSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            mSuccess = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        mOnPDFCreatedInterface.onPDFCreatedSucess(mSuccess, mPath);
    }
}
