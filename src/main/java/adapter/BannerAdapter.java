package adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisavan.bean.ADMData;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：one page per ad showing its image; with more than one ad the pages never end, page
 * n showing ad n modulo the ad count.
 */
public class BannerAdapter extends PagerAdapter {
    private List<ADMData.ListBean> list = new ArrayList<>();

    public void setData(List<ADMData.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size() > 1 ? Integer.MAX_VALUE : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        x.image().bind(image, list.get(position % list.size()).getImage());
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
