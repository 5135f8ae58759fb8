/*
 * Copies an ad entry's five jump fields into a new ViewPagerBanner, so an ad can go through
 * JumpParam the same way a banner page does.
 */
package mapper;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

public class BannerMapper {
    public static ViewPagerBanner fromListBean(ADMData.ListBean bean) {
        ViewPagerBanner banner = new ViewPagerBanner();
        banner.pageId = bean.getPageId();
        banner.link = bean.getLink();
        banner.tab = bean.getTab();
        banner.courseId = bean.getCourseId();
        banner.categoryId = bean.getCategoryId();
        return banner;
    }
}
