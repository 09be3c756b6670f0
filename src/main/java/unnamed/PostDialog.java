/*
 * Dialog for writing either a new thread or a reply, chosen by parentId. Its package-private
 * fields are read by PostClickListener, which checks the input and sends the post, and by
 * PostCallback, which reports the result to the handler using mode as the message type.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvera.R;

public final class PostDialog extends Dialog {

	String packageName;
	Handler handler;

	/**
	 * 1 for a new thread, 2 for a reply; set in the constructor and used as the what value of the
	 * result message.
	 */
	int mode;
	long parentId;

	/**
	 * Null until onCreate runs; the post button's listener is attached there as well, so a click
	 * always finds them set.
	 */
	EditText titleInput;
	EditText contentInput;
	
	String quote;
	
	private Button postButton;
	/**
	 * 发表帖子和回复帖子的对话框
	 * 
	 * @param parentId
	 *        为0时主题贴，否则回复贴
	 * @param packageName
	 *        游戏包名
	 */
	public PostDialog(Context context, long parentId, String packageName,
			Handler handler) {
		this(context, parentId, packageName, handler, null);
	}
	
	public PostDialog(Context context, long parentId, String packageName,
			Handler paramHandler, String quote){
		super(context, R.style.DialogTheme);
		this.parentId = parentId;
		this.packageName = packageName;
		this.handler = paramHandler;
		this.quote = quote;
		if (parentId == 0) {
			this.mode = 1;
		} else {
			this.mode = 2;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qa_post_dialog);
		this.titleInput =  ((EditText) findViewById(R.id.txt_gc_title));
		this.contentInput = ((EditText) findViewById(R.id.txt_gc_content));
		this.postButton = ((Button) findViewById(R.id.btn_gc_post));
		
		// Only a new thread shows a title field.
		if (this.parentId == 0) {
			this.titleInput.setVisibility(View.VISIBLE);
		} else {
			this.titleInput.setVisibility(View.GONE);
		}
		
		this.postButton.setOnClickListener(new PostClickListener(this));
	}
	
}
