/*
 * Shows flight records in a RecyclerView; each row's holder fills its text from a FlyRecord, opens
 * the record on a tap and offers share and delete through a long-press menu. Holders get the
 * adapter itself as their DroneActionHandler, and the adapter forwards every intent to the
 * listener from setListener, so that must be set before a row is opened or deleted. A record lives
 * in the FileUtils record directory as the named file, a .zip with the same stem and a file with
 * "Synopsis" in front of the name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.rainbow.drone.R;

import java.io.File;
import java.util.List;

import mobi.selrorex.drone.data.flyrecord.FlyRecord;
import mobi.selrorex.drone.util.RainbowFiles;

public class FlyRecordAdapter2 extends RecyclerView.Adapter<FlyRecordAdapter2.FlyRecordViewHolder>
    implements DroneActionHandler {

  /**
   * Holds one row's binding and the FlyRecord last bound to it; open, share and delete all build
   * paths from that record, so they rely on setRecord having run with a non-null record.
   */
  public static class FlyRecordViewHolder extends RecyclerView.ViewHolder
      implements View.OnCreateContextMenuListener {

    public final FlyRecordItemBinding binding;
    /**
     * Set in onCreateViewHolder to the adapter, so holder events reach the outer listener through
     * the adapter's dispatchIntent.
     */
    public DroneActionHandler listener;
    public FlyRecord record;
    public Context context;

    public FlyRecordViewHolder(@NonNull FlyRecordItemBinding binding,
        DroneActionHandler listener, Context context) {
      super(binding.getRoot());
      this.binding = binding;
      this.listener = listener;
      this.context = context;
      binding.getRoot().setOnCreateContextMenuListener(this); // 注册上下文菜单监听
      // Both the row layout and its container call onItemClick, so a tap on either area opens the
      // record.
      binding.recordLayout.setOnClickListener(this::onItemClick);
      binding.recordContainer.setOnClickListener(this::onItemClick);
    }

    public static void bind(FlyRecordViewHolder vh, FlyRecord record) {
      vh.setRecord(record);
    }

    /**
     * Each of the three files is deleted on its own, so a missing one does not stop the rest, and
     * success is reported if any one was removed. For "a.kmz" it removes "a.zip", "a.kmz" and
     * "Synopsisa.kmz"; the stem stops at the first dot, so "a.b.kmz" also maps to "a.zip".
     */
    private void deleteRecord(MaterialDialog dialog, DialogAction which) {
      RainbowFiles.Companion helper = RainbowFiles.Companion;
      String zipName = record.getFileName().split("\\.")[0] + ".zip";
      File zipFile = new File(helper.getFlyRecordDirPath() + File.separator + zipName);
      File kmzFile = new File(helper.getFlyRecordDirPath() + File.separator + record.getFileName());
      File synopsisFile = new File(
          helper.getFlyRecordDirPath() + File.separator + "Synopsis" + record.getFileName());
      boolean synopsisDeleted = false;
      if (synopsisFile.exists() && synopsisFile.delete()) {
        synopsisDeleted = true;
      }
      boolean flightLogDeleted = false;
      if (zipFile.exists() && zipFile.delete()) {
        flightLogDeleted = true;
      }
      boolean kmzDeleted = false;
      if (kmzFile.exists() && kmzFile.delete()) {
        kmzDeleted = true;
      }
      if (synopsisDeleted || flightLogDeleted || kmzDeleted) {
        // The adapter position is the data, and the adapter only forwards it, so the outer
        // listener must drop the item itself; it is RecyclerView.NO_POSITION if the row is no
        // longer bound.
        listener.dispatchIntent(new Intent("delete_fly_record"), itemView,
            getAdapterPosition());
        Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(context, R.string.delete_fail, Toast.LENGTH_SHORT).show();
      }
    }

    private boolean onShareClicked(MenuItem item) {
      shareRecord();
      return true;
    }

    private boolean onDeleteClicked(MenuItem item) {
      showDeleteDialog();
      return true;
    }

    /**
     * deleteRecord is reached only through the method reference handed to this dialog chain.
     */
    public final void showDeleteDialog() {
      new MaterialDialog.Builder(context)
          .content(R.string.delete_confirm_message)
          .positiveText(R.string.delete)
          .negativeText(dji.ux.R.string.cancel)
          .onPositive(this::deleteRecord)
          .show();
    }

    /**
     * An empty read is taken as a missing file: the same-stem .zip is unpacked into the record
     * directory and the file is read once more. If it is still empty the tap does nothing and
     * shows no message.
     */
    public final void openRecord(View v) {
      Gson gson = new Gson();
      RainbowFiles.Companion helper = RainbowFiles.Companion;
      String recordFileName = helper.getFlyRecordDirPath() + File.separator + record.getFileName();
      String json = helper.readTextFile(recordFileName);
      if (json.isEmpty()) {
        String zipName = record.getFileName().split("\\.")[0] + ".zip";
        helper.unzip(
            helper.getFlyRecordDirPath() + File.separator + zipName,
            helper.getFlyRecordDirPath() + "/");
        json = helper.readTextFile(recordFileName);
      }
      if (!json.isEmpty()) {
        // This local record shadows the field; it is a new object parsed from the file, and it,
        // not the bound one, is sent with "select_fly_record".
        FlyRecord record = gson.fromJson(json, FlyRecord.class);
        File kmzFile =
            new File(helper.getFlyRecordDirPath() + File.separator + this.record.getFileName());
        if (kmzFile.exists()) {
          record.setFile(kmzFile);
        }
        listener.dispatchIntent(new Intent("select_fly_record"), v, record);
      }
    }

    /**
     * Unpacks the same-stem .zip first when the record file is absent; if the file still does not
     * exist, file_missing is shown instead of the chooser.
     */
    public final void shareRecord(){
      RainbowFiles.Companion helper = RainbowFiles.Companion;
      String kmzFileName =
          helper.getFlyRecordDirPath() + File.separator +record.getFileName() ;
      File kmzFile = new File(kmzFileName);
      if (!kmzFile.exists()) {
        String[] parts = record.getFileName().split("\\.");
        String fileName = parts[0] + ".zip";
        helper.unzip(
            helper.getFlyRecordDirPath() + File.separator + fileName,
            helper.getFlyRecordDirPath() + "/");
        kmzFile = new File(kmzFileName);
      }
      boolean success = kmzFile.exists();
      if (success) {
        File flightLogFile =
            new File(helper.getFlyRecordDirPath() + File.separator + record.getFileName());
        boolean flightLogExists = flightLogFile.exists();
        if (flightLogExists) {
          Uri fileUri = FileUriHelper.INSTANCE.getUriForFile(context, flightLogFile);
          Intent intent = new Intent(Intent.ACTION_SEND);
          intent.putExtra(Intent.EXTRA_STREAM, fileUri);
          intent.setType("*/*");
          context.startActivity(
              Intent.createChooser(intent, context.getString(R.string.share)));
        } else {
          Toast.makeText(context, R.string.file_missing, Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(context, R.string.file_missing, Toast.LENGTH_SHORT).show();
      }
    }

    public void onItemClick(View v) {
      openRecord(v);
    }

    /**
     * A null record is ignored, leaving the holder's earlier record and text in place. Units are
     * appended, so a mileage of 120 shows as "120m".
     */
    public final void setRecord(FlyRecord record) {
      if (record == null) {
        return;
      }
      this.record = record;
      binding.time.setText(record.getTime());
      binding.mileage.setText(record.getMileage() + "m");
      binding.altitude.setText(record.getAltitude() + "m");
      binding.duration.setText(record.getDuration() + "s");
    }

    @Override
    public void onCreateContextMenu(
        ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
      // Both items use group 0 and order 0, so they appear in the order added: share, then delete.
      contextMenu.add(0, R.id.action_share, 0, R.string.share)
          .setOnMenuItemClickListener(this::onShareClicked); // 设置分享菜单项的点击监听器
      contextMenu.add(0, R.id.action_delete, 0, R.string.delete)
          .setOnMenuItemClickListener(this::onDeleteClicked); // 设置删除菜单项的点击监听器
    }
  }

  public Context context;
  public List<FlyRecord> records;
  public DroneActionHandler listener;

  public FlyRecordAdapter2(Context context, List<FlyRecord> records) {
    this.context = context;
    this.records = records;
  }

  @Override
  public boolean dispatchIntent(Intent intent, View view, Object data) {
    return listener.dispatchIntent(intent, view, data);
  }

  /**
   * Clears the very list the adapter was given, so the caller's list empties too, since only the
   * reference is stored.
   */
  public void clearRecords() {
    records.clear();
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull FlyRecordViewHolder holder, int position) {
    FlyRecord record = records.get(position);
    FlyRecordViewHolder.bind(holder, record);
  }

  @NonNull
  @Override
  public FlyRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToParent is false because RecyclerView adds the row view itself.
    FlyRecordItemBinding binding =
        FlyRecordItemBinding.inflate(LayoutInflater.from(context), parent, false);
    return new FlyRecordViewHolder(binding, this, context);
  }

  public void setListener(DroneActionHandler listener) {
    this.listener = listener;
  }

  public void setRecords(List<FlyRecord> records) {
    this.records = records;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return records.size();
  }
}
