/*
 * Gives a ViewPager a fixed list of ready-made views. Each page is the list entry at its position:
 * it is added to the container when instantiated and removed on destroy, and the view itself
 * serves as the page key.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    public List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    // 销毁position位置的界面
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    // 获得当前界面数
    public int getCount() {
        return views.size();
    }

    @Override
    // 初始化position位置的界面
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    // 判断是否由对象生成界面
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check is enough because instantiateItem returns the view itself as its key.
        return (view == object);
    }
}
