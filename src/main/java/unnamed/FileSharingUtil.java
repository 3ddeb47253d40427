/*
 * Lets the user share files from a DJI folder on device storage. openDjiFolder first tries the
 * system document picker, whose result comes back through onActivityResult with request code 1002.
 * When the picker cannot run, it reads the folder directly: a directory opens a file selection
 * dialog, a lone file is shared, and anything else leads to an access-denied dialog. All sharing
 * ends in shareFiles, which turns files into URIs and launches a chooser.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件共享工具类
 */
public class FileSharingUtil {

    /**
     * Created lazily by getInstance with a check, a class lock and a second check, so only one
     * instance is built when calls overlap.
     */
    public static FileSharingUtil INSTANCE;
    /**
     * Document URI base for the primary external volume; the path after it needs its slashes
     * encoded, as openDjiFolder does.
     */
    public final String storagePrefix = "content://com.android.externalstorage.documents/document/primary:";//SD卡存储路径

    /***
     * 获取FileSharingUtil实例
     */
    public static FileSharingUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (FileSharingUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FileSharingUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 打开DJI文件夹
     * 1.安卓12以下，优先通过系统文件选择器选择文件
     * 2.否则直接检查文件读取权限，分享文件夹中的文件或单个文件
     * 3.无法访问时提示用户
     */
    public void openDjiFolder(Activity activity) {
        // 设备SD卡路径
        String sdPath = FeatureFlags.INSTANCE.getSdkManager() != null ? FeatureFlags.INSTANCE.getSdkManager().getFlycLogPath() : null;
        // A path without DJI anywhere in it ends the call silently, leaving only a log entry.
        if (TextUtils.isEmpty(sdPath) || sdPath.indexOf("DJI") == -1) {
            Log.w("ChooseFileSharingUtil", "Path is empty or does not contain DJI");
            return;
        }
        String DJIPath = "DJI";
        // Under app-specific storage the part after the volume root starts at Android, so the URI
        // keeps that prefix instead of starting at DJI.
        if (sdPath.indexOf("Android/data") != -1) {
            DJIPath = "Android";
        }
        // Example: /storage/emulated/0/Android/data/x/files/DJI becomes Android/data/x/files/DJI,
        // while /storage/emulated/0/DJI/logs becomes DJI/logs.
        String targetUriPath = sdPath.substring(sdPath.indexOf(DJIPath));
        // 传递存储访问框架访问地址
        String uriString = storagePrefix + targetUriPath.replace("/", "%2f"); // 单独编码斜杠
        // For DJI/logs the string ends in primary:DJI%2flogs, and it is parsed as it is so the
        // encoded slashes survive.
        Uri uri = Uri.parse(uriString); // 使用编码后的 URI
        boolean folderExists = false;
        boolean hasReadPermission = false;
        // 使用系统文件选择器打开
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // 安卓12以下
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            // The code checks for a handler first so that it never launches an intent nothing can
            // resolve; when there is none, it falls through to direct file access.
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (resInfoList != null && !resInfoList.isEmpty()) {
                try {
                    // Request code 1002 must match the case in onActivityResult, which does the
                    // sharing once a document is picked.
                    activity.startActivityForResult(intent, 1002);
                    return;
                } catch (Exception e) {
                    Log.e("ChooseFileSharingUtil", "Failed to start activity with Intent", e);
                }
            } else {
                Log.w("ChooseFileSharingUtil", "No app can handle the Intent, checking file permissions");
            }
        } else {
            Log.d("ChooseFileSharingUtil", "Android 12+, skipping system file picker, checking file permissions directly");
        }
        // 无法使用系统文件选择器，直接检查文件权限并打开文件共享对话框
        File folder = new File(sdPath);
        // Reached on Android 12 and above, or when the picker could not be started.
        folderExists = folder.exists();
        if (folderExists) {
            // A readable directory goes to the selection dialog and a readable plain file is
            // shared at once; both cases return.
            if (folder.isDirectory()) {
                hasReadPermission = folder.canRead();
                if (hasReadPermission) {
                    shareDirectory(activity, folder);
                    return;
                }
            } else if (folder.isFile()) {
                hasReadPermission = folder.canRead();
                if (hasReadPermission) {
                    shareSingleFile(activity, folder);
                    return;
                }
            }
        }
        // 显示错误提示
        if (!hasReadPermission || !folderExists) {
            // Every path that gets here lacks either existence or read access, including an
            // existing entry that is neither a directory nor a file, so the dialog always appears.
            // The message is the localized text, a blank line, then sdPath.
            String errorMessage = activity.getString(R.string.cannot_access_path) + "\n\n" + sdPath;
            new MaterialDialog.Builder(activity).title(activity.getString(R.string.access_denied)).content(errorMessage).positiveText(dji.ux.R.string.ok).show();
        }
    }

    /**
     * 分享单个文件
     */
    public final void shareSingleFile(Activity activity, File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        shareFiles(activity, files);
    }

    /**
     * 分享多个文件
     */
    public final void shareFiles(Activity activity, List<File> files) {
        // A null or empty list does nothing.
        if (files == null || files.isEmpty()) return;
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : files) {
                Uri uri = FileUriHelper.INSTANCE.getUriForFile(activity, file);
                uris.add(uri);
            }
            Intent shareIntent;
            // A single URI is sent with ACTION_SEND as one stream extra; two or more go as a list
            // with ACTION_SEND_MULTIPLE.
            if (uris.size() == 1) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("*/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            // Lets the app picked in the chooser read the content URIs.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
        } catch (Exception e) {
            Log.e("ChooseFileSharingUtil", "Failed to share files", e);
            // Only a failure with a single file is shown to the user; failures with several files
            // are just logged.
            if (files.size() == 1) {
                showAccessDenied(activity, files.get(0).getAbsolutePath());
            }
        }
    }

    /**
     * 文件夹空提示
     */
    public final void showEmptyDialog(Activity activity, String folderPath) {
        String errorMessage = activity.getString(R.string.flight_record_list_empty) + "\n\n" + folderPath;
        new MaterialDialog.Builder(activity).title(activity.getString(R.string.flight_record_empty_title)).content(errorMessage).positiveText(dji.ux.R.string.ok).show();
    }

    /**
     * 分享文件夹中的文件
     */
    public final void shareDirectory(Activity activity, File directory) {
        // listFiles returns null when the directory cannot be listed, and that case is treated
        // like an empty folder.
        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            // 文件夹为空，提示用户
            showEmptyDialog(activity, directory.getAbsolutePath());
            return;
        }
        // 使用文件选择对话框
        FileSelectionDialog dialog = new FileSelectionDialog(activity, directory, new FileSelectionDialog.OnFilesSelectedListener() {
            @Override
            public void onFilesSelected(List<File> selectedFiles) {
                // Shares only when the selection holds at least one file.
                if (selectedFiles != null && !selectedFiles.isEmpty()) {
                    // 分享文件
                    shareFiles(activity, selectedFiles);
                }
            }
        });
        dialog.show();
    }

    /**
     * 访问文件路径权限提示
     */
    public final void showAccessDenied(Activity activity, String path) {
        String errorMessage = activity.getString(R.string.cannot_access_path) + "\n\n" + path;
        new MaterialDialog.Builder(activity).title(activity.getString(R.string.access_denied)).content(errorMessage).positiveText(dji.ux.R.string.ok).show();
    }

    /**
     * 系统文件分享的结果回调
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1002:
                // Other request codes are ignored. For 1002 the picked URI is sent again as an
                // ACTION_SEND without a chooser, and whether this happens depends only on data
                // being non-null.
                if (data != null) {
                    // 获取选择的文件，并分享
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, data.getData());
                    shareIntent.setType("*/*");
                    activity.startActivity(shareIntent);
                }
                break;
        }
    }
}
