/*
 * Lists flight records in a RecyclerView, reading the list from its end so the last record appears
 * first. Each row shows start and finish times and the finish point. When the record has a route
 * array, the row also shows the finish route and the full route list as one-based numbers. The
 * adapter passes itself to every view holder as its DroneActionHandler. A row click builds a
 * select_fly_record Intent carrying that row's record, and the adapter forwards it to the listener
 * given through setListener, which must be set before any click.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rainbow.drone.R;

import java.util.List;

import mobi.selrorex.drone.ui.home.waypoint.AreaPlanFlightRecord;

import org.jetbrains.annotations.NotNull;

public class FlyRecordAdapter extends RecyclerView.Adapter<FlyRecordAdapter.FlyRecordViewHolder> implements DroneActionHandler {
    public List<AreaPlanFlightRecord> records;
    public DroneActionHandler listener;
    public Context context;

    public FlyRecordAdapter(Context context, List<AreaPlanFlightRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public boolean dispatchIntent(Intent intent, View target, Object value) {
        // Forwards unchanged; if no listener has been set, this throws NullPointerException.
        return listener.dispatchIntent(intent, target, value);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull FlyRecordViewHolder holder, int position) {
        // Reverses the order: with 5 records, position 0 binds index 4 and position 4 binds index
        // 0.
        AreaPlanFlightRecord record = records.get(records.size() - 1 - position);
        FlyRecordViewHolder.bindRecord(holder, record);
    }

    @NotNull
    @Override
    public FlyRecordAdapter.FlyRecordViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        FlyRecordItemBinding itemBinding = FlyRecordItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new FlyRecordViewHolder(itemBinding, this, context);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public void setListener(DroneActionHandler listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row.
     */
    public void updateRecords(List<AreaPlanFlightRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public static class FlyRecordViewHolder extends RecyclerView.ViewHolder {

        public final FlyRecordItemBinding binding;
        public DroneActionHandler itemListener;
        public AreaPlanFlightRecord record;
        public TextView timeText;
        public TextView finishPointText;
        public TextView routeText;
        public TextView routeListText;
        public Context itemContext;

        public FlyRecordViewHolder(@NonNull FlyRecordItemBinding itemView, DroneActionHandler itemlistener, Context context) {
            super(itemView.getRoot());
            binding = itemView;
            itemListener = itemlistener;
            itemContext = context;

            timeText = itemView.timeText;
            finishPointText = itemView.finishPointText;
            routeText = itemView.routeText;
            routeListText = itemView.routeListText;

            // A click on clickView reports the record last passed to populate; before the first
            // populate that record is null.
            binding.clickView.setOnClickListener(this::onRecordClick);

        }

        public static void bindRecord(FlyRecordViewHolder holder, AreaPlanFlightRecord record) {
            holder.populate(record);
        }

        public void onRecordClick(View view) {
            Intent intent = new Intent("select_fly_record");
            itemListener.dispatchIntent(intent, view, record);
        }

        public final void populate(AreaPlanFlightRecord record) {
            // A null record returns at once and leaves the holder's views and record field as they
            // were.
            if (record == null) {
                return;
            }
            this.record = record;

            timeText.setText(itemContext.getText(R.string.mission_time) + this.record.getStartTime() + " ~ " + this.record.getFinishTime());
            finishPointText.setText(itemContext.getText(R.string.waypoint_aborted) + String.valueOf(this.record.getFinishPoint()));

            // Without a route array, routeText and routeListText are left untouched.
            if (this.record.getRouteArray() == null || this.record.getRouteArray().length == 0) {
                return;
            }

            // Routes are stored zero-based and shown one-based, so a finishRoute of 2 is displayed
            // as 3.
            routeText.setText(itemContext.getText(R.string.route_aborted) + "" + (this.record.getFinishRoute() + 1));

            String finishRoute = "";

            if (this.record.getRouteArray() == null) {
                return;
            }

            // Builds a space-separated one-based list; for example, [0, 2] becomes "1 3 " with a
            // trailing space.
            for (int i : this.record.getRouteArray()) {
                finishRoute += (i + 1) + " ";
            }
            routeListText.setText(itemContext.getString(R.string.route) + finishRoute);
        }
    }
}
