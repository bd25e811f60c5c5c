// Stands in for the device's PDF renderer page (android.graphics.pdf.PdfRenderer.Page) under
// Robolectric, whose own PdfRenderer cannot run on the JVM. The work is handed on to Apache PDFBox.
package com.example.shrinkconvert.shadow;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    private ShadowPdfRenderer mRenderer;
    private int mIndex;
    private int mWidth;
    private int mHeight;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        mRenderer = Shadow.extract(renderer);
        mIndex = index;
        PDPage page = mRenderer.getDocument().getPage(index);
        PDRectangle box = page.getCropBox();
        boolean turned = page.getRotation() % 180 != 0;
        // Size in points, as the device reports it
        mWidth = (int) (turned ? box.getHeight() : box.getWidth());
        mHeight = (int) (turned ? box.getWidth() : box.getHeight());
    }

    @Implementation
    protected int getWidth() {
        return mWidth;
    }

    @Implementation
    protected int getHeight() {
        return mHeight;
    }

    /**
     * Draws the whole page scaled to the bitmap, over what the bitmap already holds.
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        int width = destination.getWidth();
        int height = destination.getHeight();
        // PDFBox clears the area it draws into, so draw on a transparent layer first
        BufferedImage layer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = layer.createGraphics();
        graphics.setBackground(new java.awt.Color(0, 0, 0, 0));
        try {
            new PDFRenderer(mRenderer.getDocument()).renderPageToGraphics(mIndex, graphics,
                    (float) width / mWidth, (float) height / mHeight);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            graphics.dispose();
        }

        int[] pixels = new int[width * height];
        destination.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] drawn = layer.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = over(drawn[i], pixels[i]);
        }
        destination.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected void finalize() {
    }

    // Source-over of two non-premultiplied ARGB colours
    private static int over(int src, int dst) {
        int sa = src >>> 24;
        if (sa == 255) {
            return src;
        }
        if (sa == 0) {
            return dst;
        }
        int da = dst >>> 24;
        int outA = sa + da * (255 - sa) / 255;
        int result = outA << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int s = (src >> shift) & 0xFF;
            int d = (dst >> shift) & 0xFF;
            int c = (s * sa + d * da * (255 - sa) / 255) / outA;
            result |= c << shift;
        }
        return result;
    }
}
