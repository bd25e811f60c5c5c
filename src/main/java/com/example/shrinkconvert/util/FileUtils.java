/*
 * Collects the app's file helpers: a file name dialog, time-based names, an app-specific temp
 * folder and its cleanup, and copying results into shared storage. It also covers path-to-name
 * helpers, launching FileChooserActivity for a document category, listing saved PDFs and opening a
 * file in another app. Instance methods use the Activity from the constructor for dialogs and
 * intents, while static methods take what they need as arguments. SavePDF writes into external
 * storage plus Constants.pdfDirectory, and GetAllPDFFiles reads that same folder back.
 */
package com.example.shrinkconvert.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.shrinkconvert.activity.FileChooserActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具: 保存对话框、临时目录、保存到公共目录、文件选择器、用其它应用打开
 */
public class FileUtils {
    /**
     * Must be an Activity because startFileChooser calls startActivityForResult.
     */
    private final Activity mContext;

    public FileUtils(Activity context) {
        mContext = context;
    }

    public interface FileSaveCallback {
        void onFileNameEntered(String fileName);
    }

    /**
     * 输入文件名; 空名不接受(对话框保持打开), 否则把 名字+扩展名 交给 callback
     */
    public void openSaveDialog(String defaultName, String extension, FileSaveCallback callback) {
        final EditText input = new EditText(mContext);
        input.setText(defaultName);
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("保存文件")
                .setView(input)
                .setPositiveButton("保存", null)
                .setNegativeButton("取消", null)
                .create();
        // The dialog's buttons only exist after show(), so the listener can only be replaced after
        // this call.
        dialog.show();
        // 自己处理"保存", 这样空名时对话框不会关闭
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Trimming makes a name of only spaces count as empty. " report " with extension
            // ".pdf" gives "report.pdf", so the extension must include its dot.
            String name = input.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(mContext, "文件名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            callback.onFileNameEntered(name + extension);
        });
    }

    /**
     * Gives 14 digits with one-second resolution, so two calls in the same second return the same
     * name.
     */
    public static String getFileNameByTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    /**
     * 当前毫秒时间的 md5 (32 位十六进制)
     */
    public static String getmd5FileNameByTime() {
        // Hashes the millisecond clock as text, so two calls in the same millisecond return the
        // same name.
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(System.currentTimeMillis()).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a signed byte into 0..255, so -1 prints as "ff". %02x
                // pads to two digits, so 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }

    /**
     * 应用外部文件目录下的 temp/ (已创建), 以分隔符结尾
     */
    public static String getTempExternalLocation(Context context) {
        // The folder is recreated on every call and the mkdirs result is ignored, so callers may
        // assume it exists.
        File dir = new File(context.getExternalFilesDir(null), "temp");
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 清空临时目录 (目录本身保留)
     */
    public static void DeleteTempFile(Context context) {
        // Goes through getTempExternalLocation, so the temp folder itself is kept and is even
        // recreated if it was missing.
        File[] files = new File(getTempExternalLocation(context)).listFiles();
        if (files != null) {
            for (File f : files) {
                deleteRecursive(f);
            }
        }
    }

    private static void deleteRecursive(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children are removed
        // first because a folder that is not empty cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursive(c);
            }
        }
        file.delete();
    }

    /**
     * 复制到 外部存储 + Constants.pdfDirectory + name
     */
    public static void SavePDF(Activity activity, File file, String name) {
        // Constants.pdfDirectory is joined as plain text, so it must start with a separator to
        // land inside external storage.
        File dir = new File(Environment.getExternalStorageDirectory() + Constants.pdfDirectory);
        dir.mkdirs();
        // FileOutputStream truncates an existing target, so a saved file with the same name is
        // overwritten.
        copyFile(file, new File(dir, name));
    }

    public static void SaveImage(Context context, File file) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Keeps the temp file's own name, so an earlier picture with that name is replaced.
        copyFile(file, new File(dir, file.getName()));
    }

    public static void SaveVideo(Context context, File file) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        copyFile(file, new File(dir, file.getName()));
    }

    private static void copyFile(File from, File to) {
        // Both streams close even on error. An IOException is only printed, so callers cannot tell
        // whether the copy succeeded.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 最后一个 '/' 之后的部分; null 返回 null
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // When there is no slash, lastIndexOf gives -1 and the whole string is returned; a
        // trailing slash gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps names like ".nomedia" whole; "a.tar.gz" becomes "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public void getPDFFileChooser() {
        startFileChooser("pdf");
    }

    public void getTXTFileChooser() {
        startFileChooser("text");
    }

    public void getDOCFileChooser() {
        startFileChooser("word");
    }

    public void getEXCFileChooser() {
        startFileChooser("excel");
    }

    public void getPPTFileChooser() {
        startFileChooser("ppt");
    }

    /**
     * type takes the same category words as DirectoryUtils. The pick comes back to the Activity's
     * onActivityResult under Constants.INTENT_REQUEST_PICK_FILE_CODE.
     */
    private void startFileChooser(String type) {
        Intent intent = new Intent(mContext, FileChooserActivity.class);
        intent.putExtra("type", type);
        mContext.startActivityForResult(intent, Constants.INTENT_REQUEST_PICK_FILE_CODE);
    }

    /**
     * 已保存的 PDF (外部存储 + Constants.pdfDirectory 下的 .pdf), 按名字排序
     */
    public static List<File> GetAllPDFFiles(Activity activity) {
        List<File> list = new ArrayList<>();
        // Arrays.sort orders File objects by their path names, so the list is in name order within
        // the folder.
        File[] files = new File(Environment.getExternalStorageDirectory() + Constants.pdfDirectory).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                // Folders and files with other extensions are skipped, and uppercase ".PDF" names
                // are still included.
                if (f.isFile() && f.getName().toLowerCase(Locale.ROOT).endsWith(Constants.pdfExtension)) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    /**
     * 通过 FileProvider 交给其它应用打开
     */
    public void openFileInternal(File file, String mime) {
        // A content URI with a read grant lets the receiving app open the file without access to
        // the file path itself.
        Uri uri = FileProvider.getUriForFile(mContext, Constants.AUTHORITY_APP, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "没有可打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
