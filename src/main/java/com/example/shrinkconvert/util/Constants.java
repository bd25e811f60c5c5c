/*
 * Shared constants for the app: default quality, font and page settings, storage folder and file
 * extensions, MIME types, page-number style keys, intent action and request codes, and the share
 * authority and app credentials. All are static final, so they are read-only at run time.
 */
package com.example.shrinkconvert.util;

import android.graphics.Color;

import java.io.File;

public class Constants {

    public static final int DEFAULT_QUALITY_VALUE = 30;
    public static final int DEFAULT_FONT_SIZE = 11;
    public static final int DEFAULT_FONT_COLOR = Color.BLACK;
    public static final String DEFAULT_PAGE_SIZE = "A4";
    public static final int DEFAULT_PAGE_COLOR = Color.WHITE;

    /**
     * Always a forward slash, unlike File.separator, which depends on the platform.
     */
    public static final String PATH_SEPERATOR = "/";

    /**
     * Starts and ends with the separator, for example "/ShrinkConvert/" where the separator is
     * "/", so it can sit after a root path and before a file name without adding slashes.
     */
    public static final String pdfDirectory = File.separator + "ShrinkConvert" + File.separator;

    /**
     * Each extension includes its leading dot, so it can be appended straight to a base file name.
     */
    public static final String pdfExtension = ".pdf";
    public static final String txtExtension = ".txt";
    public static final String docExtension = ".doc";
    public static final String docxExtension = ".docx";
    public static final String eclExtension = ".xls";
    public static final String eclxExtension = ".xlsx";
    public static final String pptExtension = ".ppt";
    public static final String pptxExtension = ".pptx";

    /**
     * Each MIME type matches one extension above, for example DOCX with .docx and XLS with .xls.
     */
    public static final String PDF= "application/pdf";
    public static final String TXT = "text/plain";
    public static final String DOC = "application/msword";
    public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String XLS = "application/vnd.ms-excel";
    public static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public static final String PPT = "application/vnd.ms-powerpoint";
    public static final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

    public static final String PG_NUM_STYLE_X_OF_N = "pg_num_style_x_of_n";
    public static final String PG_NUM_STYLE_PAGE_X_OF_N = "pg_num_style_page_x_of_n";

    public static final String ACTION_SELECT_IMAGES = "android.intent.action.SELECT_IMAGES";

    /**
     * The two request codes differ, so returned results for picking a file and picking images can
     * be told apart.
     */
    public static final int INTENT_REQUEST_PICK_FILE_CODE = 10;
    public static final int INTENT_REQUEST_PICK_IMAGES_CODE = 11;

    public static final String AUTHORITY_APP = "com.example.shrinkconvert.shareFile";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
}
