/*
 * Shrinks a PDF by re-encoding its images as JPEG, as an AsyncTask. onPreExecute reports the
 * start. doInBackground walks every cross-reference entry, re-encodes each image stream it can
 * decode at mQuality, and keeps the new bytes only when they are smaller. It then writes the
 * document to mOutputPath with full compression. Any exception stops the whole run and marks it
 * failed; onPostExecute passes the output path and the flag back.
 */
package com.example.shrinkconvert.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfStream;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Re-encodes the images of a PDF as JPEG at the given quality and writes the PDF with full
 * compression.
 */
public class CompressPdf extends AsyncTask<Void, Void, Void> {

    private final String mInputPath;
    private final String mOutputPath;
    /**
     * JPEG quality handed to Bitmap.compress, which takes 0 to 100.
     */
    private final int mQuality;
    private final OnPDFCompressedInterface mPDFCompressedInterface;
    /**
     * Stays false unless the output is fully written.
     */
    private Boolean mSuccess = false;

    public interface OnPDFCompressedInterface {
        void pdfCompressionStarted();

        void pdfCompressionEnded(String outputPath, Boolean success);
    }

    public CompressPdf(String inputPath, String outputPath, int quality,
                       OnPDFCompressedInterface onPDFCompressedInterface) {
        mInputPath = inputPath;
        mOutputPath = outputPath;
        mQuality = quality;
        mPDFCompressedInterface = onPDFCompressedInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mPDFCompressedInterface.pdfCompressionStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            PdfReader reader = new PdfReader(mInputPath);
            // Visits object numbers 0 to getXrefSize() - 1; free or missing entries come back null
            // and are skipped.
            for (int i = 0; i < reader.getXrefSize(); i++) {
                PdfObject object = reader.getPdfObject(i);
                if (object == null || !object.isStream()) {
                    continue;
                }
                // Objects read by PdfReader come as PRStream, which gives access to the stored
                // bytes and to setData.
                PRStream stream = (PRStream) object;
                // Only image XObjects are touched; page content, fonts and other streams are left
                // alone.
                if (!PdfName.IMAGE.equals(stream.get(PdfName.SUBTYPE))) {
                    continue;
                }
                // A null result, an unsupported filter or colour space, leaves the image
                // untouched.
                Bitmap bitmap = decodeImage(stream);
                if (bitmap == null) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, out);
                byte[] bytes = out.toByteArray();
                // Keep the original when re-encoding does not make it smaller
                if (bytes.length < stream.getLength()) {
                    // The bytes are already JPEG, so they are stored without further Flate
                    // compression.
                    stream.setData(bytes, false, PdfStream.NO_COMPRESSION);
                    // The old decode parameters belong to the previous filter and would be applied
                    // wrongly to JPEG data.
                    stream.remove(PdfName.DECODEPARMS);
                    stream.put(PdfName.FILTER, PdfName.DCTDECODE);
                    // The dictionary must describe the new data: its size, 8 bits per channel and
                    // RGB, whatever the image was before.
                    stream.put(PdfName.WIDTH, new PdfNumber(bitmap.getWidth()));
                    stream.put(PdfName.HEIGHT, new PdfNumber(bitmap.getHeight()));
                    stream.put(PdfName.BITSPERCOMPONENT, new PdfNumber(8));
                    stream.put(PdfName.COLORSPACE, PdfName.DEVICERGB);
                }
                // The bitmap is freed on every pass, whether its bytes were used or not.
                bitmap.recycle();
            }
            // The stamper writes the reader's objects, including the streams changed above.
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(mOutputPath));
            // Full compression packs objects and the cross-reference table into compressed
            // streams.
            stamper.setFullCompression();
            stamper.close();
            reader.close();
            mSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            mSuccess = false;
        }
        return null;
    }

    /**
     * JPEG images are decoded from their raw bytes, 8-bit RGB Flate images from their pixels;
     * anything else gives null and is left as it is.
     */
    private static Bitmap decodeImage(PRStream stream) throws Exception {
        PdfObject filter = stream.get(PdfName.FILTER);
        if (PdfName.DCTDECODE.equals(filter)) {
            // DCT data is stored as JPEG, so the raw bytes decode directly; BitmapFactory returns
            // null if it cannot decode them.
            byte[] jpeg = PdfReader.getStreamBytesRaw(stream);
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        }
        PdfObject bits = stream.get(PdfName.BITSPERCOMPONENT);
        // A filter array does not equal either single name, so such images also fall through to
        // null.
        if (PdfName.FLATEDECODE.equals(filter) && PdfName.DEVICERGB.equals(stream.get(PdfName.COLORSPACE))
                && bits != null && ((PdfNumber) bits).intValue() == 8) {
            int width = ((PdfNumber) stream.get(PdfName.WIDTH)).intValue();
            int height = ((PdfNumber) stream.get(PdfName.HEIGHT)).intValue();
            byte[] rgb = PdfReader.getStreamBytes(stream);
            // The RGB data needs 3 bytes per pixel: a 100 by 50 image needs 15,000 bytes, and
            // fewer gives null.
            if (rgb.length < width * height * 3) {
                return null;
            }
            int[] pixels = new int[width * height];
            for (int p = 0; p < pixels.length; p++) {
                // Packs each RGB triple into an opaque ARGB int; bytes 0x12, 0x34, 0x56 give
                // 0xFF123456. Masking with 0xFF stops Java's signed bytes from spreading ones into
                // the higher bits.
                pixels[p] = 0xFF000000 | (rgb[p * 3] & 0xFF) << 16 | (rgb[p * 3 + 1] & 0xFF) << 8 | (rgb[p * 3 + 2] & 0xFF);
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Called on the UI thread with the same path whether or not the run succeeded; the flag
        // tells which.
        mPDFCompressedInterface.pdfCompressionEnded(mOutputPath, mSuccess);
    }
}
