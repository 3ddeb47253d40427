/*
 * Shows a full-screen dialog for browsing directories beneath a fixed root, ticking regular files,
 * and handing the ticked files to a listener. show() inflates the layout, binds the view fields
 * and loads the starting directory. Each navigation goes through loadDirectory, which clears the
 * selection and builds a fresh FileAdapter over the sorted listing. Selection lives in the outer
 * selectedPositions set as indices into the current adapter's list, so it only means something for
 * the directory on screen. The share button collects the selected regular files, passes them to
 * the listener and closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rainbow.drone.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FileSelectionDialog {
    public Activity activity;
    public File rootDir;
    /**
     * Starts at rootDir and is replaced on every loadDirectory call; the up button and the
     * copy-path actions read it.
     */
    public File currentDir;
    /**
     * Recreated for each directory and null until show() loads the first one; collectSelectedFiles
     * returns an empty list in that case.
     */
    public FileAdapter adapter;
    public OnFilesSelectedListener listener;
    public Dialog dialog;

    /**
     * These view references stay null until show() binds them; loadDirectory uses fileList and the
     * adapter uses selectedCountText without a null check, so show() must run first.
     */
    public RecyclerView fileList;
    public TextView pathText, selectedCountText, goUpButton;
    public SimpleDateFormat dateFormat;
    /**
     * Holds list indices, not files, and is shared by the dialog and its adapter; an index is only
     * valid against the adapter built for the current directory, which is why loadDirectory clears
     * it.
     */
    public Set<Integer> selectedPositions = new HashSet<>();

    public FileSelectionDialog(Activity activity, File rootDir, OnFilesSelectedListener listener) {
        this.activity = activity;
        this.rootDir = rootDir;
        this.currentDir = rootDir;
        this.listener = listener;
        // One formatter, in the device's default locale, is reused for every row's last-modified
        // time, to minute precision.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    // True when the current directory is below the root, so going up is allowed.
    public final boolean isNotRoot() {
        if (currentDir == null || rootDir == null) return false;
        // Compares absolute path strings, so when the current directory resolves to the root path
        // this returns false and the up button is disabled; the user therefore never climbs above
        // rootDir.
        return !currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath());
    }

    /**
     * Puts the text on the clipboard as plain text labelled path; the confirmation toast appears
     * only when the clipboard service was obtained.
     */
    public final void copyToClipboard(String text) {
        android.content.ClipboardManager clipboard = 
            (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("path", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity, R.string.path_copied, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing before show() has created the dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * In the shown code this is called only with a non-empty list of regular files, never
     * directories.
     */
    public interface OnFilesSelectedListener {
        void onFilesSelected(List<File> files);
    }

    public class FileItem {
        public File file;
        public boolean selected;
        public FileItem(File file) {
            this.file = file;
            this.selected = false;
        }
    }

    /**
     * Binds the listing of one directory; it reads and changes the outer dialog's
     * selectedPositions and calls back into navigateTo, so it only works as an inner instance of a
     * shown dialog.
     */
    public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
        public List<FileItem> items;
        public TextView countText;

        public FileAdapter(List<FileItem> items, TextView countText) {
            this.items = items;
            this.countText = countText;
            // Runs at construction so the count label matches the selection, which loadDirectory
            // has just cleared, leaving the label hidden.
            updateSelectedCount();
        }

        @NonNull
        @Override
        public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_file_selection, parent, false);
            return new FileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
            FileItem item = items.get(position);
            File file = item.file;

            holder.nameText.setText(file.getName());
            String typeName = getFileTypeName(file);
            String dateStr = dateFormat.format(new Date(file.lastModified()));
            holder.infoText.setText(typeName + " · " + dateStr);

            // The checkbox's visibility, checked and enabled state are all set in both branches
            // because holders are recycled; a holder last used for a selected file must not show a
            // checked box on a folder row.
            if (file.isDirectory()) {
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setEnabled(true);
                holder.checkBox.setChecked(selectedPositions.contains(position));
            }

            holder.itemView.setOnClickListener(v -> {
                // The position is read again at click time because the bound position can be
                // stale; getAdapterPosition returns a negative value when the holder has no
                // current position, and the guard ignores such clicks.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= items.size()) return;
                
                if (file.isDirectory()) {
                    navigateTo(file);
                } else {
                    toggleSelection(pos);
                }
            });

            // The checkbox consumes its own clicks, so the row listener does not fire for them; it
            // toggles only when the entry is a regular file.
            holder.checkBox.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= items.size()) return;
                
                FileItem itemAtPos = items.get(pos);
                if (itemAtPos != null && itemAtPos.file != null && itemAtPos.file.isFile()) {
                    toggleSelection(pos);
                }
            });
        }

        /**
         * Flips the index in the shared set, then rebinds that single row so its checkbox redraws,
         * and recounts the label; selecting row 3 twice leaves the set as it was.
         */
        public final void toggleSelection(int position) {
            if (position < 0 || position >= items.size()) return;
            
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position);
            } else {
                selectedPositions.add(position);
            }
            notifyItemChanged(position);
            updateSelectedCount();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // Counts only selected entries that are regular files.
        public final void updateSelectedCount() {
            int count = 0;
            for (Integer pos : selectedPositions) {
                if (pos != null && pos >= 0 && pos < items.size()) {
                    FileItem item = items.get(pos);
                    if (item != null && item.file != null && item.file.isFile()) {
                        count++;
                    }
                }
            }
            // The label shows only for a positive count, formatted with the selected_count string;
            // with the set {0, 2} where row 0 is a folder, the count is 1.
            if (count > 0) {
                countText.setText(activity.getString(R.string.selected_count, count));
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.GONE);
            }
        }

        /**
         * Returns null instead of throwing for an out-of-range index, which collectSelectedFiles
         * checks for.
         */
        public FileItem getItem(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText, infoText;
            public CheckBox checkBox;

            public FileViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.text_file_name);
                infoText = itemView.findViewById(R.id.text_file_info);
                checkBox = itemView.findViewById(R.id.checkbox_select);
            }
        }
    }

    /**
     * Tests the lower-cased name's extension in the order below and falls back to the generic file
     * label; CLIP.MOV becomes clip.mov and gets the video label, while data.bin gets the file
     * label.
     */
    public final String getFileTypeName(File file) {
        if (file.isDirectory()) return activity.getString(R.string.folder);
        String name = file.getName().toLowerCase(Locale.ROOT);
        
        if (name.endsWith(".txt") || name.endsWith(".log")) return activity.getString(R.string.file_type_text);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) return activity.getString(R.string.file_type_image);
        if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".mov")) return activity.getString(R.string.file_type_video);
        if (name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".aac")) return activity.getString(R.string.file_type_audio);
        if (name.endsWith(".zip") || name.endsWith(".rar") || name.endsWith(".7z")) return activity.getString(R.string.file_type_archive);
        
        return activity.getString(R.string.file);
    }

    /**
     * Re-checks isFile for each selected entry, so an entry that is no longer a regular file is
     * left out; the result follows HashSet iteration order, not the on-screen order.
     */
    public final List<File> collectSelectedFiles() {
        List<File> selectedFiles = new ArrayList<>();
        
        if (adapter != null) {
            for (Integer pos : selectedPositions) {
                FileItem item = adapter.getItem(pos);
                if (item != null && item.file != null && item.file.isFile()) {
                    selectedFiles.add(item.file);
                }
            }
        }
        
        return selectedFiles;
    }

    /**
     * The path label and up button are updated from the new currentDir, and the selection is
     * cleared before the new adapter is built, because old indices would point at other entries of
     * the new list.
     */
    public final void loadDirectory(File dir) {
        currentDir = dir;
        if (pathText != null) {
            pathText.setText(dir.getAbsolutePath());
        }
        updateGoUpButton();
        selectedPositions.clear();
        
        // listFiles gives null when the directory cannot be listed, which is handled like an empty
        // folder.
        File[] files = currentDir.listFiles();
        List<FileItem> items = new ArrayList<>();
        if (files != null && files.length > 0) {
            List<File> fileList = new ArrayList<>(Arrays.asList(files));
            // Directories first, then by name ignoring case.
            Collections.sort(fileList, new java.util.Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    if (f1.isDirectory() && !f2.isDirectory()) return -1;
                    if (!f1.isDirectory() && f2.isDirectory()) return 1;
                    // For example b.txt, the folder Alpha and a.log sort to Alpha, a.log, b.txt.
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
            
            for (File file : fileList) {
                items.add(new FileItem(file));
            }
        }

        // The adapter constructor hides the count label here, since the selection was just
        // cleared.
        adapter = new FileAdapter(items, selectedCountText);
        fileList.setAdapter(adapter);
    }

    public final void navigateTo(File dir) {
        loadDirectory(dir);
    }

    public void show() {
        // The full-screen light theme together with the MATCH_PARENT layout below makes the dialog
        // cover the whole screen on a white background.
        dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_file_selection, null);
        dialog.setContentView(dialogView);
        
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.white);
        }

        fileList = dialogView.findViewById(R.id.recycler_view_file_list);
        pathText = dialogView.findViewById(R.id.text_current_path);
        selectedCountText = dialogView.findViewById(R.id.text_selected_count);
        goUpButton = dialogView.findViewById(R.id.button_go_back);
        TextView showPathButton = dialogView.findViewById(R.id.button_show_path);
        View pathContainer = dialogView.findViewById(R.id.layout_path_container);
        TextView closeButton = dialogView.findViewById(R.id.button_close);
        TextView copyPathButton = dialogView.findViewById(R.id.button_copy_path);
        TextView cancelButton = dialogView.findViewById(R.id.button_cancel);
        TextView shareButton = dialogView.findViewById(R.id.button_share);

        fileList.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, notifyItemChanged rebinds a toggled row at once, with no
        // change animation.
        fileList.setItemAnimator(null);
        
        // Must come after the view lookups above, since loadDirectory sets the adapter on fileList
        // and the adapter writes to selectedCountText.
        loadDirectory(currentDir);

        // The root check is repeated here even though the button is disabled at the root, and a
        // null or nonexistent parent is ignored.
        goUpButton.setOnClickListener(v -> {
            if (isNotRoot()) {
                File parent = currentDir.getParentFile();
                if (parent != null && parent.exists()) {
                    navigateTo(parent);
                }
            }
        });

        closeButton.setOnClickListener(v -> dismiss());

        // Toggles the path bar and swaps the button text between the show and hide strings.
        showPathButton.setOnClickListener(v -> {
            if (pathContainer.getVisibility() == View.VISIBLE) {
                pathContainer.setVisibility(View.GONE);
                showPathButton.setText(activity.getString(R.string.show_path));
            } else {
                pathContainer.setVisibility(View.VISIBLE);
                showPathButton.setText(activity.getString(R.string.hide_path));
            }
        });

        copyPathButton.setOnClickListener(v -> {
            copyToClipboard(currentDir.getAbsolutePath());
        });

        // Tapping the path label copies the same path as the copy button.
        pathText.setOnClickListener(v -> {
            copyToClipboard(currentDir.getAbsolutePath());
        });

        cancelButton.setOnClickListener(v -> dismiss());

        // With nothing selected the dialog stays open and shows a prompt; otherwise the listener,
        // if set, gets the files before the dialog closes.
        shareButton.setOnClickListener(v -> {
            List<File> selected = collectSelectedFiles();
            if (!selected.isEmpty()) {
                if (listener != null) {
                    listener.onFilesSelected(selected);
                }
                dismiss();
            } else {
                Toast.makeText(activity, R.string.please_select_file, Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    /**
     * At the root the button is dimmed to 30% opacity and disabled, and below it is fully opaque
     * and enabled; nothing happens before show() has bound the button.
     */
    public final void updateGoUpButton() {
        if (goUpButton != null) {
            if (isNotRoot()) {
                goUpButton.setAlpha(1.0f);
                goUpButton.setEnabled(true);
            } else {
                goUpButton.setAlpha(0.3f);
                goUpButton.setEnabled(false);
            }
        }
    }
}
