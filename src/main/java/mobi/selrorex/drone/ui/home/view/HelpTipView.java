/*
 * Shows the help tips in a ViewPager that appears to loop. The tip list is padded so that its
 * first entry repeats the sixth and its last repeats the second. When scrolling settles on either
 * padding page, the pager jumps without animation to the matching real page. The start page is
 * random, and tapping the photo-modeling tip opens the route named by the photo_modeling string.
 */
package mobi.selrorex.drone.ui.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.Random;

import unnamed.AppContext;
import unnamed.PageRouter;

public class HelpTipView extends RelativeLayout {
    public ViewPager viewPager;
    public HelpTipPagerAdapter pagerAdapter;
    public int currentPage = 1;
    /**
     * Eight entries: index 0 copies index 6 and index 7 copies index 1, so the real tips are
     * indices 1 to 6. Each string is resolved through AppContext.getContext() as the view is built.
     */
    public ArrayList<String> tips = new ArrayList<String>() {
        {
            add(AppContext.getContext().getString(R.string.tip_the_plane_is_out_of_control));
            add(AppContext.getContext().getString(R.string.need_to_model));
            add(AppContext.getContext().getString(R.string.tip_support_continued_flight));
            add(AppContext.getContext().getString(R.string.tip_automatic_return));
            add(AppContext.getContext().getString(R.string.tip_save_file_save_flight_progress));
            add(AppContext.getContext().getString(R.string.save_flight_progress_prompt));
            add(AppContext.getContext().getString(R.string.tip_the_plane_is_out_of_control));
            add(AppContext.getContext().getString(R.string.need_to_model));
        }
    };

    public HelpTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(final Context context) {
        // Drawn from 0 to 7, so the first page shown may be a padding copy; the jump to its twin
        // happens only after a later scroll settles.
        int defaultIndex = new Random().nextInt(tips.size());
        View root = inflate(context, R.layout.item_help_tips_view, this);
        viewPager = root.findViewById(R.id.help_tips_viewpager);
        pagerAdapter = new HelpTipPagerAdapter(context, tips);
        pagerAdapter.setTipClickListener(new HelpTipPagerAdapter.TipClickListener() {
            @Override
            public void onTipClick(String tip) {
                // Tips are matched by their text, so only the need_to_model entry opens anything.
                if (TextUtils.equals(tip, context.getString(R.string.need_to_model))) {
                    PageRouter.INSTANCE.open(context, context.getString(R.string.photo_modeling));
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(defaultIndex, false);
        currentPage = defaultIndex;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 首尾两页为重复页，停在边界时跳转到对应页实现循环
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // With eight tips, settling on page 0 jumps to page 6 and settling on page 7
                    // jumps to page 1, each pair holding the same text.
                    if (currentPage == 0) {
                        viewPager.setCurrentItem(tips.size() - 2, false);
                    } else if (currentPage == tips.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }
}
