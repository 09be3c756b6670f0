/*
 * Adapts a list of Game objects to grid cells, each showing the game's label, icon and a
 * recommended badge over a colored tile. Tile backgrounds are picked at random from three
 * drawables, once per position, in the constructor and in addGame. They are kept in
 * itemBackgrounds, so a cell keeps its color across scrolling and rebinding. getView inflates a
 * cell only when there is no view to recycle, and caches its child views in a GridItemHolder tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.image.SmartImageView;
import com.ralvera.model.Game;

import java.util.List;
import java.util.Random;

public final class GameGridAdapter extends BaseAdapter//网格视图适配器
{
    private int[] itemBackgrounds;//每个列表项的背景资源
    public List games;//列表项内容集合
    private int screenHeight;//屏幕高度
    private Context context;//上下文
    private int selectedPosition;//被选中的列表项的位置。

    private boolean hideSelected = false;//隐藏选择项
    private boolean showSelected = false;//显示选择项

    /**
     * Screens with a height at or below this many pixels get smaller, single-line titles.
     */
    private final int referenceWidth = 480;
    private int[] backgroundResIds = new int[] { R.drawable.game_icon_bg0, R.drawable.game_icon_bg1, R.drawable.game_icon_bg2 };

    public GameGridAdapter(Context context, List games)
    {
        this.itemBackgrounds = null;
        this.context = context;
        this.games = games;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // One background slot per game; games must be non-null here, since its size is read.
        this.itemBackgrounds = new int[games.size()];
        this.assignRandomBackgrounds();
    }

    private void assignRandomBackgrounds() {
        // Each slot draws an index from 0 to 2 on its own, so neighbouring cells may share a
        // color.
        for(int index = 0; index < this.itemBackgrounds.length; ++index) {
            this.itemBackgrounds[index] = this.backgroundResIds[(new Random()).nextInt(this.backgroundResIds.length)];
        }

    }

    public final void addGame(Game game) {
        this.games.add(game);
        int oldLength = this.itemBackgrounds.length;
        // Grows the array by copying the old entries and filling only the slot at oldLength, so
        // earlier positions keep their colors: 5 slots and 6 games give a 6-slot array where only
        // slot 5 is new.
        if(oldLength < this.games.size()) {
            int[] newBackgrounds = new int[this.games.size()];
            System.arraycopy(this.itemBackgrounds, 0, newBackgrounds, 0, oldLength);
            newBackgrounds[oldLength] = this.backgroundResIds[(new Random()).nextInt(this.backgroundResIds.length)];
            this.itemBackgrounds = null;
            this.itemBackgrounds = newBackgrounds;
        }

    }

    public final void setShowSelected(boolean showSelected) {
        this.showSelected = showSelected;
    }


    public final int getCount() {
        return this.games.size();
    }

    public final Object getItem(int position) {
        return this.games.get(position);
    }

    public final long getItemId(int position) {
        // Ids are positions, so they are not tied to a particular game.
        return position;
    }


    public final View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        if(convertView == null) {
            holder = new GridItemHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.tableclass_griditem, (ViewGroup) null);
            holder.iconView = (ImageView)convertView.findViewById(R.id.tableclass_icon);
            holder.titleView = (TextView)convertView.findViewById(R.id.tableclass_title);
            // On short screens (height at most 480 px) titles are single-line, ellipsized at the
            // end and 10 sp; all others use 11 sp.
            if(this.screenHeight <= this.referenceWidth) {
                holder.titleView.setSingleLine(true);
                holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                holder.titleView.setTextSize(10.0F);
            } else {
                holder.titleView.setTextSize(11.0F);
            }

            // Looked up by the same id as iconView, so both fields point at one view; this typing
            // is used for resource or URL icons.
            holder.smartIcon = (SmartImageView)convertView.findViewById(R.id.tableclass_icon);
            holder.recommendIcon = (ImageView)convertView.findViewById(R.id.recommendIcon);
            holder.bgLayout = (LinearLayout)convertView.findViewById(R.id.bgLayout);
            holder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout);
            ScreenMetrics.setLayout(holder.bgLayout, holder.iconView, holder.relativeLayout);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder)convertView.getTag();
        }
        // Set on every bind, so a recycled view takes the background of its new position.
        holder.bgLayout.setBackgroundResource(this.itemBackgrounds[position]);

        if(this.games != null && this.games.size() > 0) {
            Game game = (Game)this.games.get(position);
            holder.titleView.setText(game.getLabel());
            // A ready drawable is used directly. Otherwise the SmartImageView is cleared first, so
            // a recycled cell does not keep the previous game's icon, and then loads by package
            // name for local images or from the thumbnail URL.
            if(game.getIconDrawable() != null) {
                holder.iconView.setImageBitmap((Bitmap)null);
                holder.iconView.setImageDrawable(game.getIconDrawable());
            } else {
                holder.smartIcon.setImageBitmap((Bitmap)null);
                if(game.isLocalImage()) {
                    holder.smartIcon.displayResource(game.getPackageName());
                } else {
                    holder.smartIcon.displayUrl(game.getThumbnailUrl());
                }
            }

            // The badge is set to visible or gone on every bind, since a recycled cell may carry
            // the previous item's state.
            if(game.recommended){
                holder.recommendIcon.setImageBitmap((Bitmap)null);
                holder.recommendIcon.setImageResource(R.drawable.recommend_icon);
                holder.recommendIcon.setVisibility(View.VISIBLE);
            }
            else{
                holder.recommendIcon.setVisibility(View.GONE);
            }

        }

        if(this.hideSelected && position == this.selectedPosition && !this.showSelected) {
            convertView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
