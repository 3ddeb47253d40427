// Stands in for dji.ux.internal.SlidingDialog of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the slide-to-confirm dialog.
package dji.ux.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import dji.ux.R;

/**
 * A dialog with a title, a description, a value field, a slider with its label, and cancel / ok
 * buttons. Letting go of the slider at 95 % or more snaps it to the end and reports checked;
 * anywhere else it springs back and reports unchecked. Clicks and the slider go to the listener.
 */
public class SlidingDialog extends Dialog implements View.OnClickListener {
    private final TextView textViewTitle;
    private final TextView tvDesc;
    private final LinearLayout lyEt;
    private final EditText editText;
    private final LinearLayout lyCb;
    private final TextView tvCb;
    private final SeekBar seekbarCb;
    private final TextView tvLeftBtn;
    private final TextView tvRightBtn;
    private OnEventListener onEventListener;

    public SlidingDialog(Context context) {
        this(context, 0);
    }

    public SlidingDialog(Context context, int widthId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        textViewTitle = text(context, root, R.id.textview_dlg_title);
        tvDesc = text(context, root, R.id.textview_dlg_desc);
        lyEt = new LinearLayout(context);
        lyEt.setId(R.id.linearlayout_dlg_edit_text);
        lyEt.setVisibility(View.GONE);
        editText = new EditText(context);
        editText.setId(R.id.edittext_value);
        lyEt.addView(editText);
        root.addView(lyEt);
        lyCb = new LinearLayout(context);
        lyCb.setId(R.id.relativelayout_slidebar);
        lyCb.setOrientation(LinearLayout.VERTICAL);
        lyCb.setVisibility(View.GONE);
        tvCb = text(context, lyCb, R.id.textview_slidertitle);
        seekbarCb = new SeekBar(context);
        seekbarCb.setId(R.id.seekbar_slider);
        seekbarCb.setMax(100);
        lyCb.addView(seekbarCb);
        root.addView(lyCb);
        LinearLayout buttons = new LinearLayout(context);
        tvLeftBtn = text(context, buttons, R.id.textview_button_cancel);
        tvLeftBtn.setText(android.R.string.cancel);
        tvRightBtn = text(context, buttons, R.id.textview_button_ok);
        tvRightBtn.setText(android.R.string.ok);
        root.addView(buttons);
        setContentView(root);
        tvLeftBtn.setOnClickListener(this);
        tvRightBtn.setOnClickListener(this);
        seekbarCb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                boolean checked = seekBar.getProgress() >= 95;
                seekBar.setProgress(checked ? 100 : 0);
                if (onEventListener != null) {
                    onEventListener.onCbChecked(SlidingDialog.this, checked, 0);
                }
            }
        });
    }

    private static TextView text(Context context, LinearLayout parent, int id) {
        TextView view = new TextView(context);
        view.setId(id);
        parent.addView(view);
        return view;
    }

    public SlidingDialog setOnEventListener(OnEventListener listener) {
        onEventListener = listener;
        return this;
    }

    public SlidingDialog setTitleStr(String title) {
        textViewTitle.setText(title);
        return this;
    }

    public SlidingDialog setDesc(String desc) {
        tvDesc.setText(desc);
        return this;
    }

    public SlidingDialog setRightBtnVisibility(int visibility) {
        tvRightBtn.setVisibility(visibility);
        return this;
    }

    public SlidingDialog setEtVisibility(int visibility, int value) {
        lyEt.setVisibility(visibility);
        editText.setText(String.valueOf(value));
        return this;
    }

    public SlidingDialog setCbTxt(String text) {
        tvCb.setText(text);
        return this;
    }

    public SlidingDialog setCbVisibility(int visibility) {
        seekbarCb.setProgress(0);
        lyCb.setVisibility(visibility);
        return this;
    }

    @Override
    public void onClick(View view) {
        if (onEventListener == null) {
            return;
        }
        if (view == tvLeftBtn) {
            onEventListener.onLeftBtnClick(this, 0);
        } else if (view == tvRightBtn) {
            onEventListener.onRightBtnClick(this, 0);
        }
    }

    public interface OnEventListener {
        void onLeftBtnClick(DialogInterface dialog, int which);

        void onRightBtnClick(DialogInterface dialog, int which);

        void onCbChecked(DialogInterface dialog, boolean isChecked, int which);
    }
}
