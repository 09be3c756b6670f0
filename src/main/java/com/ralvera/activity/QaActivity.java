/*
 * Shows one question from a Q&A thread above its reply list, loading replies page by page. The
 * question arrives either as a Game and QuestionAnswering pair in the "infos" extra, which is
 * bound at once, or as an id and package name in the extras. In the second case it is fetched from
 * the QA endpoint through QaDataCallback. bindQuestion fills the header views, attaches listeners
 * and requests reply page 1. addContentText and addContentImage build the full question body
 * inside answerLayout, and the first three images also fill thumbnails. When the list is scrolled
 * to its end, the scroll methods request the next page, with QaViewHolder holding the paging
 * flags.
 */
package com.ralvera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.image.SmartImageView;
import com.ralvera.model.Behavior;
import com.ralvera.model.Game;
import com.ralvera.model.QuestionAnswering;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.RequestParams;

import java.util.ArrayList;

import unnamed.QuestionAnswerAdapter;

public class QaActivity extends Activity implements OnScrollListener
{
    
    Game game;
    QuestionAnswering questionAnswering;
    /**
     * Holds the view references plus the paging and display state: page, loading, finished,
     * hasMore, expanded and imageCount.
     */
    QaViewHolder views;
    QuestionAnswerAdapter adapter;
    /**
     * The "frompage" extra, defaulting to 0.
     */
    int position;
    Handler handler = new QaMessageHandler(this);
    int questionId = 0;
    String packageName = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_answer);
        /* all in the main view */
        View mainView = getWindow().getDecorView().findViewById(android.R.id.content);
        /* get ui references */
        QaViewHolder views = new QaViewHolder(this);
        views.listView = (ListView) mainView.findViewById(R.id.question_answering_replies);
        // Inflated without a parent and added before setAdapter, since older list implementations
        // reject headers added after an adapter is set.
        View header = LayoutInflater.from(this).inflate(R.layout.question_answering_header, null);
        views.listView.addHeaderView(header);
        views.titleText = (TextView) mainView.findViewById(R.id.question_title);
        views.contentLayout = (RelativeLayout) mainView.findViewById(R.id.thumbs_wrapper);
        views.avatarImage = (SmartImageView) mainView.findViewById(R.id.thumb_1);
        views.photoImage = (SmartImageView) mainView.findViewById(R.id.thumb_2);
        views.bannerImage = (SmartImageView) mainView.findViewById(R.id.thumb_3);
        views.contentText = (TextView) mainView.findViewById(R.id.question_content);
        views.answerLayout = (LinearLayout) mainView.findViewById(R.id.content_wrapper);
        views.nameText = (TextView) mainView.findViewById(R.id.user_nickname);
        views.timeText = (TextView) mainView.findViewById(R.id.post_time);
        views.flagIcon = (ImageView) mainView.findViewById(R.id.down_arrow);
        views.replyText = (TextView) mainView.findViewById(R.id.show_more);
        views.hintText = (TextView) mainView.findViewById(R.id.btn_post);
        views.footerText = (TextView) mainView.findViewById(R.id.btn_reply);
        /* query game info */
        views.countText = (TextView) mainView.findViewById(R.id.introduceAndDown);
        views.countText.setOnClickListener(new QaGameClickListener(this));
        /* back button */
        views.sendIcon = (ImageView) mainView.findViewById(R.id.back);
        views.sendIcon.setOnClickListener(new QaCloseClickListener(this));
        /* save to view */
        this.views = views;
        /* parse data */
        Bundle extras = getIntent().getExtras();
        ArrayList<Parcelable> infos = getIntent().getParcelableArrayListExtra("infos");
        // "infos" needs at least two items in the order Game, then QuestionAnswering. A different
        // order makes the casts throw.
        if (infos != null && infos.size() >= 2)
        {
            game = (Game) infos.get(0);
            questionAnswering = (QuestionAnswering) infos.get(1);
        }
        if (game != null && questionAnswering != null)
        {
            this.questionId = questionAnswering.questionId;
            this.packageName = game.getPackageName();
        }
        else
        {
            // This fallback requires extras to be present; the id defaults to 0 and the package
            // name to null when absent.
            this.questionId = extras.getInt("question_answering_id");
            this.packageName = extras.getString("package_name");
        }
        /* click tracking */
        int from = extras.getInt("from", 0);
        // Only an entry source of 28 is recorded through Behavior.
        if (from == 28)
        {
            Behavior.record(from, this.packageName);
        }
        position = extras.getInt("frompage", 0);
        /* create adapter */
        adapter = new QuestionAnswerAdapter(this, questionId, packageName, handler);
        /* bind question if any */
        if (game != null && questionAnswering != null)
        {
            bindQuestion();
        }
        else
        {
            String packageName = this.packageName;
            int questionId = this.questionId;
            RequestParams params = new RequestParams();
            params.put("type", "getbyid");
            params.put("package_name", packageName);
            params.put("id", "" + questionId);
            QaDataCallback callback = new QaDataCallback(this);
            // The fetched question is bound later by QaDataCallback; until then the header stays
            // empty.
            ApiClient.send(this, ApiEndpoint.QA, params, callback);
        }
    }
    
    final void bindQuestion()
    {
        // Refreshes both fields from the bound objects so they match the question even when they
        // were first read from the extras.
        this.questionId = questionAnswering.questionId;
        this.packageName = game.getPackageName();
        QaViewHolder views = this.views;
        new QaFinishCallback(this);
        final String packageName = game.getPackageName();
        QaContentParser contentParser = new QaContentParser(this);
        contentParser.start();
        views.titleText.setText(questionAnswering.title);
        views.contentText.setText(questionAnswering.getContentPreview());
        views.nameText.setText(questionAnswering.author.getNickName());
        views.timeText.setText(questionAnswering.time);
        // Set after the header was added in onCreate; the divider is removed so replies sit flush.
        views.listView.setAdapter(adapter);
        views.listView.setDivider(null);
        // Applies the initial expanded or collapsed layout before any listener can toggle it.
        updateExpandState();
        // One toggle listener covers every header view, so a tap anywhere in the question switches
        // its expanded state.
        OnClickListener clickListener = new QaToggleClickListener(this, views);
        views.titleText.setOnClickListener(clickListener);
        views.contentLayout.setOnClickListener(clickListener);
        views.contentText.setOnClickListener(clickListener);
        views.answerLayout.setOnClickListener(clickListener);
        views.nameText.setOnClickListener(clickListener);
        views.timeText.setOnClickListener(clickListener);
        views.replyText.setOnClickListener(clickListener);
        views.flagIcon.setOnClickListener(clickListener);
        OnClickListener dialogListener = new QaImageDialogListener(this, this, packageName);
        views.hintText.setOnClickListener(dialogListener);
        dialogListener = new QaSizedImageDialogListener(this, this, packageName);
        views.footerText.setOnClickListener(dialogListener);
        // Uses the current views.page; loadReplies treats only page 1 as a fresh list.
        loadReplies(game.getPackageName(), questionId, views.page);
    }
    
    /** append a block of html text to the question content */
    void addContentText(Context context, String html)
    {
        // Each call appends a new view, so the blocks appear in call order.
        TextView textView = new TextView(context);
        textView.setVisibility(View.VISIBLE);
        textView.setText(Html.fromHtml(html));
        // Opaque light grey (ARGB 0xffb8b8b8).
        textView.setTextColor(0xffb8b8b8);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        views.answerLayout.addView(textView);
    }
    
    /** append an image to the question content; the first three also fill the thumbnails */
    void addContentImage(Context context, String url)
    {
        SmartImageView imageView = new SmartImageView(context);
        imageView.displayUrl(url);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        views.answerLayout.addView(imageView);
        // The count rises before the switch, so the first image is 1 and fills the avatar
        // thumbnail and reveals the thumbnail row. From the fourth image on, images go only into
        // answerLayout.
        views.imageCount++;
        switch (views.imageCount)
        {
            case 1:
                views.avatarImage.displayUrl(url);
                views.avatarImage.setVisibility(View.VISIBLE);
                views.contentLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                views.photoImage.displayUrl(url);
                views.photoImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                views.bannerImage.displayUrl(url);
                views.bannerImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    
    final void loadReplies(String packageName, int questionId, int page)
    {
        // Page 1 starts a fresh list, so earlier replies are cleared first; later pages add to
        // what is shown.
        if (page == 1)
        {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams();
        params.put("type", "getlistbyparentid");
        params.put("parent_id", "" + questionId);
        params.put("package_name", packageName);
        params.put("page", "" + page);
        QaListCallback callback = new QaListCallback(this);
        ApiClient.send(this, ApiEndpoint.QA, params, callback);
    }
    
    final void updateExpandState()
    {
        // When expanded is true, the preview text and thumbnails show and the full body is hidden
        // under the view-all label. Otherwise the full body shows under the close-up label.
        if (views.expanded)
        {
            // The thumbnail row reappears only if at least one image has been added.
            if (views.avatarImage.getVisibility() == View.VISIBLE)
            {
                views.contentLayout.setVisibility(View.VISIBLE);
            }
            views.contentText.setVisibility(View.VISIBLE);
            views.answerLayout.setVisibility(View.GONE);
            views.flagIcon.setImageResource(R.drawable.show_more);
            views.replyText.setText(getString(R.string.viewall));
            views.replyText.setTextColor(0xff78e40f);
        }
        else
        {
            views.contentLayout.setVisibility(View.GONE);
            views.contentText.setVisibility(View.GONE);
            views.answerLayout.setVisibility(View.VISIBLE);
            views.flagIcon.setImageResource(R.drawable.show_little);
            views.replyText.setText(getString(R.string.close_up));
            views.replyText.setTextColor(0xffde220f);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the adapter's data and nulls the holder so that neither keeps views past
        // destruction.
        if (adapter != null)
        {
            adapter.clear();
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        if (views != null)
        {
            views.clear();
            views = null;
        }
    }
    
    /* paging support */
    @Override
    public void onScroll(AbsListView listView, int first, int visible, int total)
    {
        // Marks that the end of the list is on screen, for example with first 8, visible 4 and
        // total 12. An empty list or a page still loading leaves the flag alone.
        if (!views.loading && total > 0 && first + visible >= total)
        {
            views.finished = true;
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState)
    {
        // A new page is requested only when scrolling has stopped, more pages exist, and onScroll
        // has seen the end.
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE || !views.hasMore || !views.finished)
        {
            return;
        }
        // getCount includes the header view, so this checks that the very last row is visible.
        if (listView.getLastVisiblePosition() != listView.getCount() - 1)
        {
            return;
        }
        // The flags change before the request, so further scrolls cannot ask for the same page
        // while it loads.
        views.finished = false;
        views.loading = true;
        views.page++;
        loadReplies(game.getPackageName(), questionId, views.page);
    }
    
}
