/*
 * Spinner adapter over a fixed array of labels, each row laid out as item_spinner_text (its text
 * is R.id.textView, which the spinners' listeners colour). setSelectedText records the label shown
 * in the closed spinner; with the drop-down highlight on, that label's row is marked in the list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rainbow.drone.R;

public class LocalizedSpinnerAdapter extends BaseAdapter {
    private final String[] items;
    private final Context context;
    private boolean dropDownHighlight = true;
    private String selectedText;

    public LocalizedSpinnerAdapter(String[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setDropDownHighlight(boolean highlight) {
        this.dropDownHighlight = highlight;
    }

    public void setSelectedText(String text) {
        this.selectedText = text;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_spinner_text, parent, false);
        ((TextView) view.findViewById(R.id.textView)).setText(items[position]);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView, parent);
        view.setSelected(dropDownHighlight && items[position].equals(selectedText));
        return view;
    }
}
