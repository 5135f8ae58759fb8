package app.live;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 点击监听：reports the click to the analytics hook, then hands it to onViewClick.
 */
public abstract class OnViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
