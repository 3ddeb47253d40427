/*
 * Rows of the KMZ files found on the controller (KmzImportDialog): each shows the file's name, a
 * tap marks it and reports it with that name. fileName is the export the pick is for.
 */
package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class KmzFileAdapter extends RecyclerView.Adapter<KmzFileAdapter.FileHolder> {

    public interface SelectListener {
        void onSelected(DocumentFile file, String topTitle);
    }

    public ArrayList<DocumentFile> files = new ArrayList<>();
    public String fileName;
    public int selected = RecyclerView.NO_POSITION;
    public SelectListener selectListener;

    public void setFiles(ArrayList<DocumentFile> files) {
        this.files = files;
        selected = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FileHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        DocumentFile file = files.get(position);
        holder.name.setText(file.getName());
        holder.name.setBackgroundColor(position == selected ? Color.LTGRAY : Color.TRANSPARENT);
        holder.name.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            int before = selected;
            selected = at;
            notifyItemChanged(before);
            notifyItemChanged(at);
            if (selectListener != null) {
                selectListener.onSelected(files.get(at), files.get(at).getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public FileHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
