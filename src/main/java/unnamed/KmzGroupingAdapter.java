/*
 * Lists the waypoint groups a KMZ export was split into (one server pair of kml and wpml text per
 * group) as rows named after the mission, "name_1", "name_2"…; tapping a row confirms that group
 * with its row name.
 */
package unnamed;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class KmzGroupingAdapter extends RecyclerView.Adapter<KmzGroupingAdapter.GroupHolder> {

    public interface OnConfirm {
        /**
         * name is the row's file name, group the pair text the row stands for.
         */
        void onConfirm(String name, String group);
    }

    public List<String> data = new ArrayList<>();
    public String defaultName = "";
    public OnConfirm onConfirm;

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
        notifyDataSetChanged();
    }

    public void setOnConfirm(OnConfirm onConfirm) {
        this.onConfirm = onConfirm;
    }

    private String nameAt(int position) {
        return defaultName + "_" + (position + 1);
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        holder.name.setText(nameAt(position));
        holder.name.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (onConfirm != null && at != RecyclerView.NO_POSITION) {
                onConfirm.onConfirm(nameAt(at), data.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public GroupHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
