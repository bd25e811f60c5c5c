/*
 * Splits one PDF into several files from a comma-separated page list. Each group is either a
 * single page or a range "a-b" and becomes its own PdfCopy output. One PdfReader is opened once
 * and shared by all groups. Invalid groups show a toast, and the method returns only the paths
 * that were fully written.
 */
package com.example.shrinkconvert.util;

import android.app.Activity;
import android.widget.Toast;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Splits a PDF by a config such as "1,2-4": each group becomes one PDF.
 */
public class SplitPDFUtils {

    /**
     * Used for toasts shown from inside splitPDFByConfig, so that method must run on a thread with
     * a Looper.
     */
    private final Activity mContext;

    public SplitPDFUtils(Activity context) {
        mContext = context;
    }

    /**
     * Writes each valid group to outPrefix + "-" + group (no extension) and returns those paths.
     * Groups outside the document or malformed are skipped with a toast; empty groups are ignored.
     */
    public ArrayList<String> splitPDFByConfig(String path, String config, String outPrefix) {
        ArrayList<String> outputPaths = new ArrayList<>();
        PdfReader reader;
        try {
            reader = new PdfReader(path);
        } catch (Exception e) {
            e.printStackTrace();
            // If the source cannot be opened, an empty list is returned and no toast is shown.
            return outputPaths;
        }
        int pageCount = reader.getNumberOfPages();

        for (String group : config.split(",")) {
            group = group.trim();
            if (group.isEmpty()) {
                continue;
            }
            int start;
            int end;
            try {
                // The -1 limit keeps trailing empty parts, so "3-" gives ["3", ""]. Parsing the
                // empty string throws NumberFormatException, which the catch below handles.
                String[] pages = group.split("-", -1);
                start = Integer.parseInt(pages[0].trim());
                end = pages.length == 2 ? Integer.parseInt(pages[1].trim()) : start;
                // With 5 pages, "2-4" and "5" pass; "4-2", "0", "6" and "1-2-3" are rejected.
                if (pages.length > 2 || start < 1 || end < start || end > pageCount) {
                    throw new IllegalArgumentException(group);
                }
            } catch (IllegalArgumentException e) {
                // NumberFormatException is an IllegalArgumentException, so malformed text and
                // out-of-range pages get the same toast.
                Toast.makeText(mContext, "页码超出范围:" + group, Toast.LENGTH_SHORT).show();
                continue;
            }

            // outPrefix "/x/doc" with group "2-4" gives "/x/doc-2-4". Only the group's ends are
            // trimmed, so "2 - 4" yields "/x/doc-2 - 4".
            String outputPath = outPrefix + "-" + group;
            try {
                Document document = new Document();
                PdfCopy copy = new PdfCopy(document, new FileOutputStream(outputPath));
                document.open();
                for (int page = start; page <= end; page++) {
                    copy.addPage(copy.getImportedPage(reader, page));
                }
                document.close();
                // Added only after the document closes without error.
                outputPaths.add(outputPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closed once, after every group is done with the shared reader.
        reader.close();
        return outputPaths;
    }
}
