/*
 * Collects watermark text in a dialog, then stamps it half-transparent and light grey at 45
 * degrees over the centre of each page of a PDF. setWatermark runs on the UI thread. After a
 * non-empty entry it fires OnPDFAddWaterStarted, does the PDF work in addWatermark on a new
 * background thread, and posts OnPDFAddWaterSucess back to the UI thread with the outcome. The
 * output goes to the temp external location as <name>_water.pdf.
 */
package com.example.shrinkconvert.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.Color;
import java.io.FileOutputStream;

/**
 * Asks for a watermark text and stamps it diagonally across every page of a PDF, writing the
 * result into the temp folder.
 */
public class WatermarkUtils {

    private final Activity mActivity;
    private final OnPDFAddWaterInterface mOnPDFAddWaterInterface;

    public interface OnPDFAddWaterInterface {
        void OnPDFAddWaterStarted();

        void OnPDFAddWaterSucess(boolean result, String path);
    }

    public WatermarkUtils(Activity activity, OnPDFAddWaterInterface onPDFAddWaterInterface) {
        mActivity = activity;
        mOnPDFAddWaterInterface = onPDFAddWaterInterface;
    }

    public void setWatermark(final String pdfPath) {
        final EditText editText = new EditText(mActivity);
        editText.setHint("请输入水印文字");
        new AlertDialog.Builder(mActivity)
                .setTitle("添加水印")
                .setView(editText)
                .setPositiveButton("确定", (dialog, which) -> {
                    final String text = editText.getText().toString().trim();
                    // The text is trimmed first, so whitespace-only input counts as empty. The
                    // dialog then closes without starting any work or callback.
                    if (text.isEmpty()) {
                        Toast.makeText(mActivity, "水印文字不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mOnPDFAddWaterInterface.OnPDFAddWaterStarted();
                    new Thread(() -> {
                        String outputPath = FileUtils.getTempExternalLocation(mActivity)
                                + FileUtils.getFileNameWithoutExtension(pdfPath) + "_water.pdf";
                        final boolean result = addWatermark(pdfPath, outputPath, text);
                        // On failure the listener gets false and a null path, so it has to check
                        // result before using the path.
                        final String path = result ? outputPath : null;
                        mActivity.runOnUiThread(() -> mOnPDFAddWaterInterface.OnPDFAddWaterSucess(result, path));
                    }).start();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Returns true only if every page was stamped and both the stamper and the reader were closed.
     * Any exception is printed and turned into false.
     */
    private boolean addWatermark(String pdfPath, String outputPath, String text) {
        try {
            PdfReader reader = new PdfReader(pdfPath);
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(outputPath));
            BaseFont font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
            PdfGState state = new PdfGState();
            state.setFillOpacity(0.5f);
            // PdfReader numbers pages from 1, so the loop runs from 1 to getNumberOfPages
            // inclusive.
            for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                // The size with rotation centres the text on the page as it is displayed rather
                // than as it is stored.
                Rectangle pageSize = reader.getPageSizeWithRotation(i);
                float x = (pageSize.getLeft() + pageSize.getRight()) / 2;
                float y = (pageSize.getBottom() + pageSize.getTop()) / 2;
                // As large as fits along the diagonal, at most 60pt
                float diagonal = (float) Math.hypot(pageSize.getWidth(), pageSize.getHeight());
                // getWidthPoint(text, 1) is the text's width at size 1, so this is the size at
                // which the text spans 80% of the diagonal. For example, an A4 page (595 x 842)
                // has a diagonal near 1031, so text 5 units wide would need 165pt and is capped at
                // 60. Math.max avoids dividing by a zero width.
                float fontSize = Math.min(60, diagonal * 0.8f / Math.max(1, font.getWidthPoint(text, 1)));

                PdfContentByte over = stamper.getOverContent(i);
                // saveState and restoreState keep the opacity and fill colour from carrying over
                // to later drawing on this page's over layer.
                over.saveState();
                over.setGState(state);
                over.beginText();
                over.setColorFill(Color.LIGHT_GRAY);
                over.setFontAndSize(font, fontSize);
                over.showTextAligned(Element.ALIGN_CENTER, text, x, y, 45);
                over.endText();
                over.restoreState();
            }
            // Closing the stamper writes the stamped output from the reader's content, so the
            // reader is closed only afterwards.
            stamper.close();
            reader.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
