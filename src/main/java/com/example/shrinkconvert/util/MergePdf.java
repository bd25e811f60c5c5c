/*
 * Merges PDFs on a background thread. The listener gets a start call in onPreExecute and the
 * output path with a success flag in onPostExecute. doInBackground copies every page of each input
 * file into one PdfCopy in list order. The first exception ends the merge and the result is
 * reported as failed.
 */
package com.example.shrinkconvert.util;

import android.os.AsyncTask;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Merges the pages of the given PDFs, in order, into one PDF at the output path.
 */
public class MergePdf extends AsyncTask<Void, Void, Void> {

    private final ArrayList<String> mPaths;
    private final String mOutputPath;
    private final OnPDFMergedInterface mOnPDFMergedInterface;
    /**
     * Written on the background thread and read in onPostExecute; it is only true when every input
     * was copied and the document closed.
     */
    private boolean mSuccess;

    public interface OnPDFMergedInterface {
        void pdfMergeStarted();

        void pdfMergeEnded(String outputPath, boolean success);
    }

    public MergePdf(ArrayList<String> paths, String outputPath, OnPDFMergedInterface onPDFMergedInterface) {
        mPaths = paths;
        mOutputPath = outputPath;
        mOnPDFMergedInterface = onPDFMergedInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mOnPDFMergedInterface.pdfMergeStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Document document = new Document();
            // PdfCopy imports pages as they are, so each output page keeps the size of its source
            // page and not the Document default.
            PdfCopy copy = new PdfCopy(document, new FileOutputStream(mOutputPath));
            document.open();
            for (String path : mPaths) {
                PdfReader reader = new PdfReader(path);
                // PdfReader counts pages from 1, so the loop runs through getNumberOfPages
                // inclusive.
                for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                    copy.addPage(copy.getImportedPage(reader, page));
                }
                // Flushes this reader's data into the output and detaches it before the reader is
                // closed, so memory does not grow with every input file.
                copy.freeReader(reader);
                reader.close();
            }
            document.close();
            mSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            // One unreadable input fails the whole merge, and no partial result is reported as
            // success.
            mSuccess = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        mOnPDFMergedInterface.pdfMergeEnded(mOutputPath, mSuccess);
    }
}
