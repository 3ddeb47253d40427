/*
 * Supplies one page per tip string to a ViewPager. instantiateItem inflates a tip layout, fills
 * its text view through bindText, adds it to the container and wires bindClick. The inflated view
 * itself is the page key, so isViewFromObject compares by identity and destroyItem removes that
 * same view. Clicks report the tip text to the TipClickListener.
 */
package mobi.selrorex.drone.ui.home.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.rainbow.drone.R;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.List;

public class HelpTipPagerAdapter extends PagerAdapter {

    public Context context;
    public List<String> tips;
    public LayoutInflater inflater;
    public TipClickListener listener;

    public HelpTipPagerAdapter(Context activity, List<String> tips) {
        this.context = activity;
        // Keeps the caller's list itself, so getCount follows that list's size.
        this.tips = tips;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflating with a null parent means the layout root's layout_ attributes are not applied.
        View itemView = inflater.inflate(R.layout.layout_help_tip, null);
        TextView textView = itemView.findViewById(R.id.help_tip_textview);
        bindText(position, textView);
        container.addView(itemView);
        // The listener goes on the text view rather than the whole page, so only taps on the text
        // are reported.
        bindClick(textView, tips.get(position));
        return itemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void bindClick(final View tipTextView, final String tipMsg) {
        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTipClick(tipMsg);
                }
            }
        });
    }

    public void setTipClickListener(TipClickListener listener) {
        this.listener = listener;
    }

    /**
     * Plain tips are set as they are. Only the need_to_model tip is styled: the substring "Sample
     * Portal", when present, is coloured opaque blue (ARGB 0xff0000ff) and underlined.
     */
    public final void bindText(final int position, final TextView tipTextView) {
        final String messge = tips.get(position);
        if (TextUtils.equals(messge, context.getString(R.string.need_to_model))) {
            try {
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                SpannableString spannableString1 = new SpannableString(messge);
                // If "Sample Portal" starts at index 10, both spans cover 10 to 23, end exclusive.
                // Exclusive edges mean text inserted at either boundary does not inherit the
                // styling.
                int start = messge.indexOf("Sample Portal");
                if (start != -1) {
                    spannableString1.setSpan(new ForegroundColorSpan(0xff0000ff), start, start + "Sample Portal".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString1.setSpan(new UnderlineSpan(), start, start + "Sample Portal".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableString.append(spannableString1);
                tipTextView.setText(spannableString);
            }catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            tipTextView.setText(messge);
        }
    }

    public interface TipClickListener {
        void onTipClick(String clickTip);
    }
}
