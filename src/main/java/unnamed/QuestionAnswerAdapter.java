/*
 * A list adapter over replies parsed from JSON into QuestionAnswering objects. addItems appends
 * and clear empties. getView fills each row with the reply's HTML-rendered text, the author's
 * nickname and the time. The quote button opens a PostDialog for the same question and package
 * with the reply as plain text, passing the handler along.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.model.QuestionAnswering;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The replies to one question: each row shows the reply and lets the user answer it, quoting it.
 */
public final class QuestionAnswerAdapter extends BaseAdapter 
{
	private final Context context;
	private final int questionId;
	private final String packageName;
	private final Handler handler;
	private final ArrayList<QuestionAnswering> replies = new ArrayList<QuestionAnswering>();

	public QuestionAnswerAdapter(Context context, int questionId, String packageName, Handler handler) 
	{
		this.context = context;
		this.questionId = questionId;
		this.packageName = packageName;
		this.handler = handler;
	}

	public void clear() 
	{
		// Neither clear nor addItems notifies the list, so callers must call notifyDataSetChanged
		// afterwards.
		replies.clear();
	}

	/**
	 * Appends the replies; one that does not parse is left out.
	 */
	public void addItems(JSONArray items) 
	{
		for (int i = 0; i < items.length(); i++) 
		{
			try 
			{
				// getJSONObject throws for an entry that is not an object. The catch skips that
				// entry and the loop goes on.
				replies.add(new QuestionAnswering(items.getJSONObject(i)));
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() 
	{
		return replies.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so ids shift after clear.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		if (view == null) 
		{
			// Inflates only when no recycled row is given. A recycled row gets its texts and
			// listener replaced below.
			view = LayoutInflater.from(context).inflate(R.layout.question_answer_item, parent, false);
		}
		// Captured by the listener, which is set anew on each call, so a recycled row quotes its
		// current reply.
		final QuestionAnswering reply = replies.get(position);
		((TextView) view.findViewById(R.id.reply_content)).setText(Html.fromHtml(reply.content));
		((TextView) view.findViewById(R.id.reply_nickname)).setText(reply.author.getNickName());
		((TextView) view.findViewById(R.id.reply_time)).setText(reply.time);
		view.findViewById(R.id.reply_quote).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// toString drops the markup, so the quote is plain text.
				new PostDialog(context, questionId, packageName, handler, Html.fromHtml(reply.content).toString()).show();
			}
		});
		return view;
	}
}
