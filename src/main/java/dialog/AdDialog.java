/*
 * A title-less dialog that shows the first ad's image, loaded through xUtils. A tap dismisses the
 * dialog and records the click with MainActivity.addAdRecord. It then jumps to the ad's target by
 * turning the ad into a banner and then into a JumpParam.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;

import org.xutils.x;

import java.util.List;

import app.live.JumpManager;
import mapper.BannerMapper;

/**
 * 首页广告弹窗：shows the first ad; a tap records the click and jumps to its target, like a
 * splash ad.
 */
public class AdDialog extends Dialog {
    public AdDialog(final Context context, List<ADMData.ListBean> list) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the first entry is used; an empty list throws IndexOutOfBoundsException here,
        // before any view is built.
        final ADMData.ListBean bean = list.get(0);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        x.image().bind(image, bean.getImage());
        image.setOnClickListener(v -> {
            // The dialog is dismissed first, so it is gone before the jump opens another screen.
            dismiss();
            MainActivity.addAdRecord(bean.getId(), "2", "", context, "AdDialog");
            JumpManager.getInstance().jump(context, new JumpParam(BannerMapper.fromListBean(bean)));
        });
        setContentView(image);
    }
}
