// Stands in for the device's PDF renderer (android.graphics.pdf.PdfRenderer) under Robolectric,
// whose own PdfRenderer cannot run on the JVM. The work is handed on to Apache PDFBox.
package com.example.shrinkconvert.shadow;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer mRealRenderer;
    private PDDocument mDocument;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // Read through the descriptor without closing it
        byte[] bytes = new FileInputStream(input.getFileDescriptor()).readAllBytes();
        mDocument = Loader.loadPDF(bytes);
    }

    @Implementation
    protected int getPageCount() {
        return mDocument.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, mRealRenderer),
                ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        // The descriptor is left open: closing it here fails on the JVM without --add-opens
        try {
            mDocument.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    protected void finalize() {
    }

    PDDocument getDocument() {
        return mDocument;
    }
}
