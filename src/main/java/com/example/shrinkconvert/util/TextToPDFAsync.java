/*
 * Wraps TextToPDFUtils in an AsyncTask. The listener gets a start call before the work begins.
 * createPdfFromTextFile runs on the background thread. Its returned path and a success flag go
 * back to the listener on the UI thread.
 */
package com.example.shrinkconvert.util;

import android.os.AsyncTask;

/**
 * Runs TextToPDFUtils off the main thread and reports the created PDF.
 */
public class TextToPDFAsync extends AsyncTask<Void, Void, Void> {

    private final TextToPDFUtils mTextToPDFUtils;
    private final String mTextPath;
    private final String mOutputFolder;
    private final OnTextToPDFInterface mOnTextToPDFInterface;
    private boolean mSuccess;
    /**
     * Stays null when createPdfFromTextFile throws, so the listener then receives (false, null).
     */
    private String mOutputPath;

    public interface OnTextToPDFInterface {
        void onPDFCreationStarted();

        void onPDFCreated(boolean success, String path);
    }

    public TextToPDFAsync(TextToPDFUtils textToPDFUtils, String textPath, String outputFolder,
                          OnTextToPDFInterface onTextToPDFInterface) {
        mTextToPDFUtils = textToPDFUtils;
        mTextPath = textPath;
        mOutputFolder = outputFolder;
        mOnTextToPDFInterface = onTextToPDFInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mOnTextToPDFInterface.onPDFCreationStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The returned path is passed to the listener as it is; mSuccess is only true when
            // this call returns normally.
            mOutputPath = mTextToPDFUtils.createPdfFromTextFile(mTextPath, mOutputFolder);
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
        // Runs on the UI thread after doInBackground, so both fields are already set here.
        mOnTextToPDFInterface.onPDFCreated(mSuccess, mOutputPath);
    }
}
