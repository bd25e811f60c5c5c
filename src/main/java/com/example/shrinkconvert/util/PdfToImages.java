/*
 * Renders PDF pages to PNG files on a background thread with the platform PdfRenderer. The
 * listener gets a start call first. onPostExecute then passes the number of written files and
 * their paths. The output path list is shared between the two threads, and AsyncTask orders the
 * writes before the read. Any exception ends rendering, but pages already written stay in the
 * list.
 */
package com.example.shrinkconvert.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Renders every page of a PDF into a PNG in the temp folder, named <pdf name>_<page number>.png.
 */
public class PdfToImages extends AsyncTask<Void, Void, Void> {

    private final Context mContext;
    private final String mPath;
    private final String mFileName;
    private final OnPDFToImgInterface mExtractImagesListener;
    /**
     * Filled on the background thread and handed to the listener as this same list object.
     */
    private final ArrayList<String> mOutputFilePaths = new ArrayList<>();

    public interface OnPDFToImgInterface {
        void extractionStart();

        void extractionSucess(int extractedPageSize, ArrayList<String> outputFilePaths);
    }

    public PdfToImages(Context context, String path, String fileName, OnPDFToImgInterface extractImagesListener) {
        mContext = context;
        mPath = path;
        mFileName = fileName;
        mExtractImagesListener = extractImagesListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mExtractImagesListener.extractionStart();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The name may be null when FileUtils could not derive it from the path
        String name = mFileName != null ? mFileName : new File(mPath).getName();
        // Strips the extension case-insensitively, so "Report.PDF" produces files named
        // "Report_1.png" and so on.
        if (name.toLowerCase().endsWith(".pdf")) {
            name = name.substring(0, name.length() - 4);
        }
        String folder = FileUtils.getTempExternalLocation(mContext);
        try {
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(mPath), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fileDescriptor);
            // Page indexes start at 0, but the numbers in the file names start at 1.
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows only one page open at a time, so each page is closed before
                // the next is opened.
                PdfRenderer.Page page = renderer.openPage(i);
                // Twice the page size in points, on a white background
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                // Pages render onto a transparent bitmap by default, and PNG would keep that
                // transparency without this white fill.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();

                String outputPath = folder + name + "_" + (i + 1) + ".png";
                FileOutputStream out = new FileOutputStream(outputPath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                bitmap.recycle();
                mOutputFilePaths.add(outputPath);
            }
            // The renderer closes the file descriptor too
            renderer.close();
        } catch (Exception e) {
            // Failure is only printed. The listener is still called, and a failure while opening
            // the file shows up as a count of 0.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        mExtractImagesListener.extractionSucess(mOutputFilePaths.size(), mOutputFilePaths);
    }
}
