/*
 * Feeds a grid of count levels. Each cell shows its number and a state chosen by comparing its
 * position with current, the number of cleared levels. Stars are loaded from the exam_games table
 * through DbHepler into a map keyed by gameId. updateCurrent has to run again after a level is
 * saved so the map and the cells refresh.
 */
package cn.com.brivonia.transport.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.exam.bean.ExamGameBean;
import cn.com.brivonia.transport.util.DbHepler;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's level grid: the cleared levels with their stars (exam_games), the next level open
 * and the ones after it locked.
 */
public class ExamGameAdapter extends BaseAdapter {
    private final int count;
    private int current;
    private final Context context;
    /**
     * Keyed by the gameId text, "1" for the first level. Entries are overwritten on each reload
     * but never removed.
     */
    private final Map<String, Integer> stars = new HashMap<>();

    public ExamGameAdapter(int count, int current, Context context) {
        this.count = count;
        this.context = context;
        updateCurrent(current);
    }

    /** Sets the number of cleared levels and reads the stars again. */
    public void updateCurrent(int current) {
        this.current = current;
        try {
            for (ExamGameBean game : DbHepler.getDbUtils(context).<ExamGameBean>findAll(Selector.from(ExamGameBean.class))) {
                stars.put(game.gameId, game.star);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exam_game, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.game_item_num)).setText("第" + (position + 1) + "关");
        // Level n is looked up under the key for n, so position 0 reads "1".
        Integer star = stars.get("" + (position + 1));
        ((TextView) convertView.findViewById(R.id.game_item_star)).setText(position < current
                ? "★★★".substring(0, star == null ? 1 : star) : position == current ? "开始" : "未解锁");
        convertView.setBackgroundResource(position < current ? R.drawable.done_bg : position == current ? R.drawable.current_bg : R.drawable.undo_bg);
        return convertView;
    }
}
