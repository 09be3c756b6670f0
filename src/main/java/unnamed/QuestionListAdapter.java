/*
 * Backs a list view with QuestionAnswering entries parsed from JSON arrays. addQuestions appends
 * entries to an in-memory list, and clear empties it. getView binds one entry into a new or
 * recycled row and gives that row a fresh QuestionRowClickListener. The listener reads this
 * adapter's context and game only when the row is tapped, so a later setGame changes what a tap
 * sends. Nothing here calls notifyDataSetChanged, so the list redraws only when that is called
 * elsewhere.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.model.Game;
import com.ralvera.model.QuestionAnswering;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Rows show QuestionAnswering entries from the questions list. game is stored but not read here.
 */
public final class QuestionListAdapter extends BaseAdapter {
    final Context context;
    Game game;
    /**
     * A raw list, but addQuestions is the only place that adds to it, so every element is a
     * QuestionAnswering, which getView relies on when it casts.
     */
    private ArrayList questions;
    
    public QuestionListAdapter(Context context, Game game)
    {
        questions = new ArrayList(); 
        this.context = context;
        this.game = game;
    }
    
    public final void clear()
    {
        questions.clear();
    }

    public final void setGame(Game g)
    {
        this.game = g;
    }
    
    /**
     * Appends entries; an element that fails to parse is printed and skipped, and the rest are
     * still added. A null array throws.
     */
    public final void addQuestions(JSONArray qas) 
    {
        // Positions map one to one onto the list. For example, in a three-element array whose
        // element 1 is not an object, getJSONObject throws for that element only, so entries 0 and
        // 2 are added and the count rises by 2.
        for(int i=0;i<qas.length();i++)
        {
            try
            {
                QuestionAnswering qa = new QuestionAnswering(qas.getJSONObject(i));
                questions.add(qa);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            
        }
    }

    @Override
    public final int getCount()
    {
        return questions.size();
    }

    @Override
    public final Object getItem(int position)
    {
        // A position outside 0..getCount()-1 throws IndexOutOfBoundsException from the list.
        return questions.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The position doubles as the id, so ids change when the list is cleared.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        QuestionAnswering qa = (QuestionAnswering)questions.get(position);
        // A new listener is made on every bind, so a recycled row opens the item it currently
        // shows.
        QuestionRowClickListener clickListener = new QuestionRowClickListener(this, qa);
       
        GameItemHolder holder;
        // The holder is created once per inflated row and kept as its tag. A recycled view must
        // come from this adapter for the cast to hold.
        if(view == null)
        {
            // Inflating with a null root means the layout's own root layout_ attributes are not
            // applied against the list.
            view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.question_answering_item, null);
            holder = new GameItemHolder();
            holder.titleText = (TextView)view.findViewById(R.id.qa_title);
            holder.subtitleText = (TextView)view.findViewById(R.id.qa_content);
            holder.detailText = (TextView)view.findViewById(R.id.user_nickname);
            holder.extraText = (TextView)view.findViewById(R.id.time);
            holder.footerText = (TextView)view.findViewById(R.id.reply_num);
            view.setTag(holder);
        } else
        {
            holder = (GameItemHolder)view.getTag();
        }
        holder.titleText.setText(qa.getShortTitle());
        holder.subtitleText.setText(qa.getContentPreview());
        // author must be non-null, or binding this row throws NullPointerException.
        holder.detailText.setText(qa.author.getNickName());
        holder.extraText.setText(qa.time);
        // Converted to a String because setText with an int would treat it as a resource id.
        holder.footerText.setText(String.valueOf(qa.replyCount));
        
        // Setting the listener on every bind replaces the one left on a recycled view.
        view.setOnClickListener(clickListener);
        return view;
    }
}
