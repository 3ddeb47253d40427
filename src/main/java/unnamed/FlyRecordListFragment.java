/*
 * Shows a list of flight records with totals for distance, duration and count, and lets the user
 * import a record file, clear the record directory or close the screen. Records come from the view
 * model on an IO thread and are delivered on the main thread to updateRecords, which creates or
 * refreshes the adapter and then recalculates the totals. Row actions from the adapter return
 * through dispatchAction, which handles deletion here and passes everything else to the host when
 * it implements DroneActionHandler. After the view is created, a background export starts when
 * DroneApp.getBestUuid() is non-empty and DroneApp.isCnVersion() is true.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import mobi.selrorex.drone.data.flyrecord.FlyRecord;
import mobi.selrorex.drone.util.CloudClient;
import mobi.selrorex.drone.util.RainbowFiles;
import mobi.selrorex.drone.util.ZipUploader;

public class FlyRecordListFragment extends Fragment implements DroneActionHandler {
    public RecyclerView recordList;
    public TextView totalDistanceText;
    public TextView totalDurationText;
    public TextView recordCountText;
    public LinearLayout footerLayout;
    public Button importButton;

    public FlyRecordListBinding binding;
    public List<FlyRecord> records;
    /**
     * Kept on the fragment instance, so when only the view is recreated, onViewCreated reuses the
     * held records instead of loading again; it is null until the first onViewCreated.
     */
    public FlyRecordViewModel viewModel;

    /**
     * Set in onAttach only when the host context implements DroneActionHandler; while it is null,
     * dispatchAction returns false for any action it does not handle itself.
     */
    public DroneActionHandler parentListener;
    public FlyRecordAdapter2 adapter;

    public FlyRecordListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before listeners are set because setupClickListeners reads importButton
        // from the field that bindViews fills.
        binding = FlyRecordListBinding.inflate(inflater, container, false);
        bindViews(binding);
        setupClickListeners();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the scroll listener added in onViewCreated, so the old list no longer holds the
        // footer helper of the destroyed view.
        if (recordList != null) recordList.clearOnScrollListeners();
    }

    public final void bindViews(FlyRecordListBinding binding) {
        // Bind views to existing IDs
        recordList = binding.recordList;
        totalDistanceText = binding.totalDistanceText;
        totalDurationText = binding.totalDurationText;
        recordCountText = binding.recordCountText;
        footerLayout = binding.footerLayout;
        importButton = binding.importButton;
    }

    public final void setupClickListeners() {
        // Setup click listeners
        if (binding.primaryButton != null) {
            binding.primaryButton.setOnClickListener(this::onPrimaryClick);
        }
        if (binding.secondaryButton != null) {
            binding.secondaryButton.setOnClickListener(this::onSecondaryClick);
        }
        if (importButton != null) {
            importButton.setOnClickListener(this::onImportClick);
        }
        if (binding.folderButton != null) {
            binding.folderButton.setOnClickListener(this::onFolderClick);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DroneActionHandler) {
            parentListener = (DroneActionHandler) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ExpandCollapseHelper expandHelper = new ExpandCollapseHelper(footerLayout);
        // 初始化viewModel，避免界面销毁重建时数据丢失
        if (viewModel == null) {
            viewModel = new FlyRecordViewModel();
            loadRecords();
        } else {
            adapter = new FlyRecordAdapter2(getContext(), records);
            adapter.setListener(this);
            this.recordList.setAdapter(adapter);
            this.recordList.setLayoutManager(new LinearLayoutManager(getContext()));
            this.recordList.setItemAnimator(null);
        }
        // On first creation this runs before loading finishes, and with records still null it does
        // nothing; updateRecords calls it again once the data arrives.
        updateSummary();
        // 添加RecyclerView滚动监听器
        this.recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A downward scroll of more than 5 pixels in one event collapses the footer, so
                // small movements leave it as it is.
                if (dy > 5) {
                    expandHelper.setCollapsed(true);
                }

                // 如果已经滚动到顶部，重置状态
                if (!FlyRecordListFragment.this.recordList.canScrollVertically(-1)) {
                    expandHelper.setCollapsed(false);
                }
            }
        });

        if(!TextUtils.isEmpty(DroneApp.getBestUuid())){
            startExport(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // importFlyRecord checks the request code itself, so every result reaches it.
        importFlyRecord(requestCode, resultCode, data);
    }

    @SuppressLint("CheckResult")
    private void updateRecords(List<FlyRecord> records) throws Throwable {
        FlyRecordListFragment.this.records = records;
        // An existing adapter gets the new list; otherwise one is created with this fragment as
        // the listener for row actions, and animations are turned off so refreshes show at once.
        if (this.recordList.getAdapter() != null) {
            ((FlyRecordAdapter2) this.recordList.getAdapter()).setRecords(FlyRecordListFragment.this.records);
        } else {
            adapter = new FlyRecordAdapter2(getContext(), records);
            adapter.setListener(this);
            this.recordList.setAdapter(adapter);
            this.recordList.setLayoutManager(new LinearLayoutManager(getContext()));
            this.recordList.setAnimation(null);
            this.recordList.setItemAnimator(null);
        }

        updateSummary();
    }

    private void onPrimaryClick(View v) {handleClick(v);}
    private void onSecondaryClick(View v) {handleClick(v);}
    private void onImportClick(View v) {handleClick(v);}
    private void onFolderClick(View v) {showFolderPicker(v);}

    @Override
    public boolean dispatchIntent(Intent intent, View view, Object data) {
        String action = intent.getAction();
        switch (action){
            case "delete_fly_record":
                // data carries the adapter position of the row to delete; the entry is removed
                // from the fragment's list, the adapter is told about that position, and the
                // totals are recomputed.
                int position = ((Integer) data).intValue();
                records.remove(position);
                adapter.notifyItemRemoved(position);
                updateSummary();
                return true;
            default:
                // Any other action goes to the host when one is attached; otherwise the false
                // below marks it as unhandled.
                if (parentListener != null){
                    return parentListener.dispatchIntent(intent,view,data);
                }
        }
        return false;
    }

    @SuppressLint("CheckResult")
    public final void loadRecords() {
        viewModel.getRecords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        records -> {
                            updateRecords(records);
                        },
                        FlyRecordListFragment::logError
                );
    }

    // 加载失败时忽略错误
    public static void logError(Throwable throwable) throws Throwable {
    }

    // 在 Fragment 中导入并解析飞行记录文件
    public final void importFlyRecord(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // 检查请求码和结果码
            if (requestCode != 100 || resultCode != Activity.RESULT_OK) {
                return;
            }

            // 检查 intent 和数据
            if (data == null) {
                return;
            }

            // 检查URI协议类型
            String scheme = data.getScheme();

            // 获取ContentResolver
            ContentResolver resolver = getActivity().getContentResolver();

            // 尝试获取输入流（适用于content://和file://协议）
            if (scheme.compareTo(ContentResolver.SCHEME_CONTENT) != 0
                    && scheme.compareTo(ContentResolver.SCHEME_FILE) != 0) {
                return;
            }


            // 打开输入流
            InputStream inputStream = resolver.openInputStream(data.getData());
            if (inputStream == null) {
                return;
            }

            Gson gson = new Gson();

            // 读取文件内容
            Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
            String recordStr = scanner.hasNext() ? scanner.next() : "";
            inputStream.close();

            try {
                // Gson returns null for empty input, and in that case no toast is shown.
                FlyRecord record = gson.fromJson(recordStr, FlyRecord.class);
                if (record != null){
                    Toast toast;
                    // 验证飞行记录的完整性
                    if (record.getFileName() == null || record.getTime() == null || record.getPositionList() == null
                            || !isInsideDirectory(RainbowFiles.Companion.getFlyRecordDirPath(), record.getFileName())) {
                        toast = Toast.makeText(getContext(), getContext().getResources().getString(R.string.fly_record_parsing_failed), Toast.LENGTH_SHORT);
                    } else {
                        // The JSON text as read is written under the record's own file name; on
                        // success the list reloads and no toast is shown.
                        if(RainbowFiles.Companion.writeStringToFile(recordStr, RainbowFiles.Companion.getFlyRecordDirPath() + File.separator + record.getFileName())){
                            loadRecords();
                            return;
                        }else{
                            toast = Toast.makeText(getContext(), getContext().getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT);
                        }
                    }
                    toast.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.fly_record_parsing_failed), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // 最外层的异常捕获，确保不会导致崩溃
            e.printStackTrace();
        }
    }

    /**
     * Canonicalises both the directory and the directory plus the name, which resolves "." and
     * ".." segments and symbolic links, then checks that the target begins with the directory path
     * followed by a separator. The trailing separator stops a sibling such as /data/recs2/a from
     * matching /data/recs, and a name that resolves to the directory itself, such as ".", fails.
     */
    private static boolean isInsideDirectory(String dirPath, String fileName) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        String target = new File(dirPath + File.separator + fileName).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 处理点击事件
     */
    public void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            getActivity().finish();
        } else if (id == R.id.import_fly_record) {
            // ACTION_GET_CONTENT with the openable category asks for a plain-text document that
            // can be opened as a stream; the result returns to onActivityResult with request code
            // 100.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("text/plain");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 显示确认对话框，确认后清空飞行记录目录
     */
    public void showFolderPicker(View view) {
        FolderPickerDialog dialog = new FolderPickerDialog(getActivity(), new FolderPickerCallback() {
            @Override
            public void onConfirm() {
                // The files on disk are cleared first, then the adapter's rows, but only when an
                // adapter exists.
                RainbowFiles.Companion.clearDirectory(RainbowFiles.Companion.getFlyRecordDirPath() + "/");
                if(adapter != null){
                    adapter.clearRecords();
                }
                updateSummary();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    public void clearRecords() {
        if (records != null) {
            records.clear();
        }
    }

    /**
     * Sums mileage and duration over all records and shows the distance with two decimals after
     * dividing by 1000 and labelling it km; nothing changes while records is null.
     */
    public final void updateSummary() {
        if (records != null) {
            int count = records.size();
            double totalDistance = 0;
            int totalDuration = 0;
            int h = 0;
            int m = 0;
            int s = 0;
            for(int i = 0; i < records.size(); i++){
                totalDistance += records.get(i).getMileage();
                totalDuration += records.get(i).getDuration();
            }

            totalDistanceText.setText(String.format("%.2f", totalDistance / 1000.0) + " km");
            String timeStr;
            // Duration is treated as seconds: 3725 gives "1 h 2 m" with the 5 seconds dropped, 125
            // gives "2 m 5 s", and 60 or less is shown as plain seconds, so exactly 60 prints "60
            // s".
            if(totalDuration >= 60 * 60){
                h = totalDuration / 3600;
                totalDuration = totalDuration % 3600;
                m = totalDuration / 60;
                timeStr = h + " h " + m + " m";
            }else if(totalDuration < 60 * 60 && totalDuration > 60){
                m = totalDuration / 60;
                s = totalDuration % 60;
                timeStr = m + " m " + s + " s";
            }else{
                timeStr = totalDuration + " s";
            }

            totalDurationText.setText(timeStr);
            // Appending "" turns the count into text, since setText with a bare int would be read
            // as a string resource id.
            recordCountText.setText(count + "");
        }
    }
    /**
     * Asks the client for the flight query; its onUploadError callback passes the error text, the
     * same client and the upload flag to ZipUploader.uploadFromJson, and a success result is
     * ignored. Exceptions from either step are only printed.
     */
    public final void runExport(boolean upload){
        CloudClient client = new CloudClient();
        client.setFileUploadListener(new CloudClient.FileUploadListener() {
            @Override
            public void onUploadResult(boolean success) {
            }

            @Override
            public void onUploadError(String error) {
                try {
                    ZipUploader.uploadFromJson(error, client, upload);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        try {
            client.fetchFlightQuery();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless DroneApp.isCnVersion() is true; otherwise runs runExport on a new plain
     * thread, which keeps these calls off the main thread.
     */
    public final void startExport(boolean upload){
        if(!DroneApp.isCnVersion()){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                runExport(upload);
            }
        }).start();
    }
}
