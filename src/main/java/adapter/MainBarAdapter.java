/*
 * Builds the bottom navigation bar as a RecyclerView list. Each item shows its icon and title,
 * both marked selected when the item's type string equals currentType, and the type "8" item shows
 * a red dot while showRedDot(true) is set. setCurrentType and showRedDot rebind every item. A tap
 * goes to the registered listener: tapping the selected item of a scrolling bar asks for
 * back-to-top, and any other tap reports the item's position.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.MainBarList;

import java.util.List;

/**
 * 底部导航栏：one item per bar entry, the current type shown selected, a red dot on type 8.
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onBackToTop(View view);
    }

    /**
     * Compared as text with each item's type, so 3 matches type "3" and nothing else.
     */
    private int currentType;
    private final Context context;
    private final List<MainBarList> list;
    private final boolean isScroll;
    private boolean redDot;
    private OnItemClickListener listener;

    public MainBarAdapter(int currentType, Context context, List<MainBarList> list, int templateId, boolean isScroll, boolean showTabbar) {
        this.currentType = currentType;
        this.context = context;
        this.list = list;
        this.isScroll = isScroll;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCurrentType(int type) {
        currentType = type;
        notifyDataSetChanged();
    }

    public void showRedDot(boolean show) {
        redDot = show;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MainBarList item = list.get(position);
        // The click handler captures this value at bind time, so it relies on setCurrentType's
        // notifyDataSetChanged to rebind once the selected type changes.
        final boolean current = String.valueOf(currentType).equals(item.getType());
        holder.icon.setImageResource(item.getIcon());
        holder.icon.setSelected(current);
        holder.title.setText(item.getTitle());
        holder.title.setSelected(current);
        holder.redDot.setVisibility(redDot && "8".equals(item.getType()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Taps made before a listener is set do nothing.
            if (listener == null) {
                return;
            }
            if (current && isScroll) {
                listener.onBackToTop(v);
            } else {
                // getAdapterPosition gives the item's current place even if the list shifted after
                // this bind.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three views of item_main_bar once, so binding does not search the layout each
     * time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View redDot;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.bar_icon_iv);
            title = (TextView) view.findViewById(R.id.bar_title_tv);
            redDot = view.findViewById(R.id.bar_red_dot);
        }
    }
}
