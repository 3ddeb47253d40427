/*
 * A dialog for choosing one KMZ DocumentFile from a list and passing that choice to a
 * SelectCallback. The caller must call setKmzList and setKmzFileName before loadContent, because
 * setupList reads both. loadContent inflates the binding, copies its views into fields, wires
 * click handlers, sizes and adds the dialog to parentView, and then fills the list. The adapter
 * reports each tap into selectedFile and selectedFileName, and the OK click hands that pair to the
 * callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rainbow.drone.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class KmzImportDialog extends BaseOverlayView {
    public KmzDialogBinding binding;

    public RecyclerView recyclerView;
    public TextView titleView;
    public TextView emptyView;
    public TextView tipView;
    public LinearLayout closeLayout;
    public LinearLayout okLayout;

    public KmzFileAdapter adapter = new KmzFileAdapter();
    public ArrayList<DocumentFile> kmzList;
    public String fileName;
    public String selectedFileName;
    public DocumentFile selectedFile;
    public SelectCallback selectCallback;
    public Handler mainHandler;

    public KmzImportDialog(Context context) {
        super(context);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // 逐字段绑定视图
    public final void bindViews(KmzDialogBinding binding) {
        recyclerView = binding.recyclerView;
        titleView = binding.titleView;
        emptyView = binding.emptyView;
        tipView = binding.tipView;
        closeLayout = binding.closeLayout;
        okLayout = binding.okLayout;
    }

    // 装配列表 / 标题 / 空视图
    public final void setupList() {

        // kmzList must not be null here. The empty view is shown when the list is empty and is
        // never hidden again in this class.
        titleView.setText(AppContext.getContext().getResources().getString(R.string.import_title) + ": " + fileName);
        if(kmzList.isEmpty()) {
            emptyView.setVisibility(VISIBLE);
        }

        tipView.setPaintFlags(tipView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        adapter.setFiles(kmzList);
        adapter.setFileName(fileName);
        // Only records the latest choice; nothing is passed on until OK is pressed.
        adapter.setSelectListener(new KmzFileAdapter.SelectListener() {
            @Override
            public void onSelected(DocumentFile file, String topTitle) {
                selectedFile = file;
                selectedFileName = topTitle;
            }
        });
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        // Removing the item animator turns off change animations when the selection redraws rows.
        recyclerView.setItemAnimator(null);
    }

    private void onClickCloseLayout(View view) {
        onClick(view);
    }

    private void onClickOkLayout(View view) {
        onClick(view);
    }

    private void onClickCloseButton(View view) {
        onClick(view);
    }

    private void onClickTip(View view) {
        onClick(view);
    }

    /**
     * closeButton is read straight from binding, so bindViews and the binding assignment must come
     * first.
     */
    public final void bindClickListeners() {
        if (closeLayout != null) {
            closeLayout.setOnClickListener(view -> onClickCloseLayout(view));
        }
        if (okLayout != null) {
            okLayout.setOnClickListener(view -> onClickOkLayout(view));
        }
        if (binding.closeButton != null) {
            binding.closeButton.setOnClickListener(view -> onClickCloseButton(view));
        }
        if (tipView != null) {
            tipView.setOnClickListener(view -> onClickTip(view));
        }
    }

    // 加载内容区（绑定 + 绑定监听 + 装配列表），所有异常抛给调用方
    @Override
    public void loadContent() throws IOException {
        binding = KmzDialogBinding.inflateAndAttach(LayoutInflater.from(context), this, true);

        bindViews(binding);
        bindClickListeners();

        // The dialog is 60% of the screen width and full parent height minus 50px top and bottom
        // margins; for example, a 1080px-wide screen gives 648px.
        int borderWidth = (int)((double)getResources().getDisplayMetrics().widthPixels * 0.6);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(borderWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.topMargin = 50;
        layoutParams.bottomMargin = 50;
        parentView.addView(this, layoutParams);

        setupList();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearlayout_kmz_ok:
                // If nothing is selected or the file no longer exists, a toast is shown and the
                // dialog stays open.
                if(selectedFile == null || !selectedFile.exists()) {
                    ToastHelper.INSTANCE.showToast(AppContext.getContext().getResources().getString(R.string.replacement_file));
                    return;
                }
                try {
                    if (selectCallback != null) {
                        selectCallback.onSelected(selectedFile, selectedFileName);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastHelper.INSTANCE.showToast(AppContext.getContext().getResources().getString(R.string.replacement_file));
                    return;
                }
                dismiss();

                break;
            case R.id.linearlayout_kmz_close:
            case R.id.image_button_kmz_close:
                dismiss();

                break;
            case R.id.textview_kmz_tip:
                // The tip forwards to the callback and leaves the dialog open.
                if (selectCallback != null) {
                    selectCallback.onTipClick();
                }
                break;
        }
    }

    public void setKmzSelectCallback(SelectCallback callback) {
        this.selectCallback = callback;
    }

    public void setKmzList(ArrayList<DocumentFile> kmzList) {
        this.kmzList = kmzList;
    }

    public void setKmzFileName(String fileName) {
        this.fileName = fileName;
    }

    public interface SelectCallback {
        void onSelected(DocumentFile file, String topTitle) throws FileNotFoundException;
        void onTipClick();
    }

    @Override
    public void show2() {
        setVisibility(VISIBLE);
        attached = true;
    }
}
