/*
 * Checks the post dialog's input, builds the request parameters and sends them to the QA endpoint,
 * with PostCallback handling the reply.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.RequestParams;

final class PostClickListener implements View.OnClickListener {

	final PostDialog dialog;
	PostClickListener(PostDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {

		// 标题
		String title = this.dialog.titleInput.getText().toString().trim();
		// A title is required only for a new thread (parentId 0); a reply may leave it empty.
		if ((this.dialog.parentId == 0) && ("".equals(title))) {
			Toast.makeText(this.dialog.getContext(), "请输入标题", Toast.LENGTH_LONG).show();
			return;
		}
		// 内容
		String content = this.dialog.contentInput.getText().toString().trim();
		if ("".equals(content)) {
			Toast.makeText(this.dialog.getContext(), "请输入内容", Toast.LENGTH_LONG).show();
			return;
		}
		// 发送帖子
		RequestParams params = new RequestParams();
		params.put("package_name", this.dialog.packageName);
		params.put("type", "add");
		params.put("parent_id", this.dialog.parentId + "");
		params.put("title", title);

		// A quote, when present, is wrapped in quote tags ahead of the content, e.g. quote "hi"
		// and content "ok" give "[quotes]hi[/quotes]ok".
		StringBuilder sb = new StringBuilder();
		if (dialog.quote != null) {
			sb.append("[quotes]");
			sb.append(dialog.quote);
			sb.append("[/quotes]");
		}
		sb.append(content);
		params.put("content", sb.toString());

		PostCallback callback = new PostCallback(dialog);
		ApiClient.send(this.dialog.getContext(), ApiEndpoint.QA, params,callback);
		// The dialog closes right after send is called, before any reply arrives; PostCallback
		// still uses its context and handler afterwards.
		dialog.dismiss();
	}

}
