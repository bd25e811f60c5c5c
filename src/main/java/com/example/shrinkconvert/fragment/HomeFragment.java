/*
 * Shows the home grid of feature cards and switches the main content area to the screen each card
 * stands for. onCreateView binds the cards and sends every click to onClick. Unless the help card
 * was clicked, onClick asks for storage permission. It then replaces the fragment in R.id.content
 * with a new instance for that card and sets the title bar text. When FragmentManagement's
 * new-message flag is set, onViewCreated relabels the help card; HelpFragment clears that flag
 * when it opens.
 */
package com.example.shrinkconvert.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.shrinkconvert.R;
import com.example.shrinkconvert.model.CardView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
    Handler handler = new Handler();
    @BindView(R.id.images_to_pdf)
    CardView imagesToPdf;
    @BindView(R.id.pdf_to_images)
    CardView mPdfToImages;
    @BindView(R.id.water_to_pdf)
    CardView water_to_pdf;
    @BindView(R.id.text_to_pdf)
    CardView text_to_pdf;
    @BindView(R.id.merge_pdf)
    CardView mergePdf;
    @BindView(R.id.split_pdf)
    CardView splitPdf;
    @BindView(R.id.compress_pdf)
    CardView compresspdf;
    @BindView(R.id.compress_img)
    CardView compressimg;
    @BindView(R.id.compress_video)
    CardView compressvideo;
    @BindView(R.id.word_to_pdf)
    CardView word_to_pdf;
    @BindView(R.id.excel_to_pdf)
    CardView excel_to_pdf;
    @BindView(R.id.ppt_to_pdf)
    CardView ppt_to_pdf;
    @BindView(R.id.files)
    CardView files;
    @BindView(R.id.help)
    CardView mHelp;
    @BindView(R.id.persion)
    CardView mPersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        //利用ButterKnife用来绑定指定view
        ButterKnife.bind(this, view);
        // Only the feature cards are enabled here; mHelp and mPersion keep the enabled state from
        // the layout.
        imagesToPdf.setEnabled(true);
        mPdfToImages.setEnabled(true);
        water_to_pdf.setEnabled(true);
        text_to_pdf.setEnabled(true);
        mergePdf.setEnabled(true);
        splitPdf.setEnabled(true);
        compresspdf.setEnabled(true);
        compressimg.setEnabled(true);
        compressvideo.setEnabled(true);
        word_to_pdf.setEnabled(true);
        excel_to_pdf.setEnabled(true);
        ppt_to_pdf.setEnabled(true);
        files.setEnabled(true);
        // This fragment is the single listener for all fifteen cards, and onClick tells them apart
        // by view id.
        imagesToPdf.setOnClickListener(this);
        mPdfToImages.setOnClickListener(this);
        water_to_pdf.setOnClickListener(this);
        text_to_pdf.setOnClickListener(this);
        mergePdf.setOnClickListener(this);
        splitPdf.setOnClickListener(this);
        compresspdf.setOnClickListener(this);
        compressimg.setOnClickListener(this);
        compressvideo.setOnClickListener(this);
        word_to_pdf.setOnClickListener(this);
        excel_to_pdf.setOnClickListener(this);
        ppt_to_pdf.setOnClickListener(this);
        files.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mPersion.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so mHelp is already bound here. The flag stays
        // set until HelpFragment opens, so the label returns each time the home view is recreated
        // before then.
        if (FragmentManagement.getInstance().isHasnewmsg()){
            SyncMsg();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }
    /**
     * Set in onAttach and used as the context for the denial toast in onClick.
     */
    private Activity mActivity;

    @Override
    public void onClick(View view) {
        // Stays null for an id the switch does not list, which skips the transaction below.
        Fragment fragment = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        TextView titleTextView = getActivity().findViewById(R.id.titlebar_text);
        // Every card except help asks for storage permission. The switch below runs right after
        // the request is made and does not depend on its result, so the screen changes whether or
        // not access is granted.
        if (view.getId() != R.id.help) {
            //动态权限
            XXPermissions.with(this).permission(Permission.Group.STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // Sends the user to the help screen, whose third option calls
                    // XXPermissions.startPermissionActivity.
                    Toast.makeText(mActivity, "应用需要相应权限请至应用主页->帮助->权限设置", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Each case creates a fresh fragment and sets the matching title. For example, a click on
        // R.id.merge_pdf shows MergeFilesFragment under R.string.merge_pdf.
        switch (view.getId()) {
            case R.id.images_to_pdf: {
                fragment = new ImageToPdfFragment();
                titleTextView.setText(R.string.images_to_pdf);
                break;
            }
            case R.id.pdf_to_images: {
                fragment = new PdfToImageFragment();
                titleTextView.setText(R.string.pdf_to_images);
                break;
            }
            case R.id.water_to_pdf: {
                fragment = new WaterToPdfFragment();
                titleTextView.setText(R.string.add_watermark);
                break;
            }
            case R.id.text_to_pdf: {
                fragment = new TextToPdfFragment();
                titleTextView.setText(R.string.text_to_pdf);
                break;
            }
            case R.id.merge_pdf: {
                fragment = new MergeFilesFragment();
                titleTextView.setText(R.string.merge_pdf);
                break;
            }
            case R.id.split_pdf: {
                fragment = new SplitFilesFragment();
                titleTextView.setText(R.string.split_pdf);
                break;
            }
            case R.id.compress_pdf: {
                fragment = new CompressFragment();
                titleTextView.setText(R.string.comtress_pdf);
                break;
            }
            case R.id.compress_img: {
                fragment = new ImageFragment();
                titleTextView.setText(R.string.comtress_img);
                break;
            }
            case R.id.compress_video: {
                fragment = new VideoFragment();
                titleTextView.setText(R.string.comtress_video);
                break;
            }
            case R.id.word_to_pdf: {
                fragment = new WordToPdfFragment();
                titleTextView.setText(R.string.word_to_pdf);
                break;
            }
            case R.id.excel_to_pdf: {
                fragment = new ExcelToPdfFragment();
                titleTextView.setText(R.string.excel_to_pdf);
                break;
            }
            case R.id.ppt_to_pdf: {
                fragment = new PPTToPdfFragment();
                titleTextView.setText(R.string.ppt_to_pdf);
                break;
            }
            case R.id.files: {
                fragment = new PdfFilesFragment();
                titleTextView.setText(R.string.files);
                break;
            }
            case R.id.help: {
                fragment = new HelpFragment();
                titleTextView.setText(R.string.help);
                break;
            }
            case R.id.persion: {
                fragment = new PersonFragment();
                titleTextView.setText(R.string.person);
                break;
            }
        }
        if (fragment != null && fragmentManager != null) {
            try {
                // replace removes whatever fragment R.id.content holds, this one included, and the
                // transaction is not added to the back stack. commit throws IllegalStateException
                // once the activity has saved its state; the catch prints it and the current
                // screen stays.
                fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Changes the help card's label to R.string.newmsg through the view that the card's getText
     * returns. A newly inflated home view starts again from the layout text.
     */
    public void SyncMsg(){
        mHelp.getText().setText(R.string.newmsg);
    }

}
