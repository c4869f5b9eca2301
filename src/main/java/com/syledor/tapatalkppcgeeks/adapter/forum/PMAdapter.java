package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.CreatePmActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabPMActivity;
import com.syledor.tapatalkppcgeeks.bean.PrivateMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One box of the PM tab, inbox or outbox. The tab's switcher holds the box view (child 0: the
 * inbox and outbox buttons above the shown box) and the open message (child 1).
 */
public class PMAdapter extends ForumRootAdapter {
	private ViewAnimator mSwitcher;
	private TextView messageView;
	private String boxId;
	private PrivateMessage curPM;
	/** What the fetched message is for: 0 to show it, else the createReplyPMIntent mode. */
	private int pendingMode;

	public PMAdapter(final Activity context, String url, ViewAnimator switcher) {
		super(context, url);
		mSwitcher = switcher;
		if (switcher.getChildCount() == 0) {
			LinearLayout box = new LinearLayout(context);
			box.setOrientation(LinearLayout.VERTICAL);
			LinearLayout buttons = new LinearLayout(context);
			buttons.addView(boxButton(R.string.PM_inbox, true));
			buttons.addView(boxButton(R.string.PM_outbox, false));
			box.addView(buttons);
			box.addView(new LinearLayout(context));
			switcher.addView(box);
			ScrollView message = new ScrollView(context);
			message.addView(new TextView(context));
			switcher.addView(message);
		}
		mLayout = (LinearLayout) ((LinearLayout) switcher.getChildAt(TabPMActivity.BOXINPM)).getChildAt(1);
		messageView = (TextView) ((ScrollView) switcher.getChildAt(TabPMActivity.SHOWMSGINPM)).getChildAt(0);
	}

	private Button boxButton(int title, final boolean inbox) {
		Button button = new Button(mContext);
		button.setText(title);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (inbox) {
					((TabPMActivity) mContext).updatePMInbox();
				} else {
					((TabPMActivity) mContext).updatePMOutbox();
				}
			}
		});
		return button;
	}

	/**
	 * Fetches the box ids first, then the inbox.
	 */
	public void getboxInfo() {
		call("get_box_info");
	}

	public void getInbox() {
		boxId = forumStatus.getInboxId();
		call("get_box", boxId);
		display();
	}

	public void getOutbox() {
		boxId = forumStatus.getOutboxId();
		call("get_box", boxId);
		display();
	}

	public void refresh() {
		call("get_box", boxId);
	}

	public void display() {
		show();
		mSwitcher.setDisplayedChild(TabPMActivity.BOXINPM);
	}

	public PrivateMessage getCurPM() {
		return curPM;
	}

	public void getMessage(PrivateMessage pm, int mode) {
		curPM = pm;
		pendingMode = mode;
		call("get_message", pm.getMsgId(), boxId);
	}

	public void getQuotePm(PrivateMessage pm, int mode) {
		curPM = pm;
		pendingMode = mode;
		call("get_quote_pm", pm.getMsgId());
	}

	/**
	 * Opens the compose screen for the current message: 1 reply, 2 forward, 3 reply to all.
	 */
	public void createReplyPMIntent(int mode) {
		ArrayList<String> to = new ArrayList<String>();
		if (mode != 2) {
			to.add(curPM.getMsgFrom());
		}
		if (mode == 3) {
			for (Object name : curPM.getMsgTo()) {
				if (!name.equals(forumStatus.getUser()) && !to.contains(name)) {
					to.add((String) name);
				}
			}
		}
		Intent intent = new Intent(mContext, CreatePmActivity.class);
		intent.putExtra("to", android.text.TextUtils.join(",", to));
		intent.putExtra("subject", (mode == 2 ? "Fwd: " : "Re: ") + curPM.getSubject());
		intent.putExtra("body", curPM.getBody() == null ? "" : curPM.getBody());
		mContext.startActivity(intent);
	}

	public void deleteMessage(int position) {
		curPM = (PrivateMessage) getItem(position);
		call("delete_message", curPM.getMsgId(), boxId);
	}

	public void report_pm(ArrayList para) {
		call("report_pm", para.toArray());
	}

	protected void parseCallBack(String method, Object result) {
		HashMap map = (HashMap) result;
		if (method.equals("get_box_info")) {
			for (Object box : (Object[]) map.get("list")) {
				HashMap info = (HashMap) box;
				if ("INBOX".equals(info.get("box_type"))) {
					((TabPMActivity) mContext).setInboxId((String) info.get("box_id"));
				} else {
					((TabPMActivity) mContext).setOutboxId((String) info.get("box_id"));
				}
			}
			getInbox();
		} else if (method.equals("get_box")) {
			mDatas.clear();
			for (Object message : (Object[]) map.get("list")) {
				mDatas.add(new PrivateMessage((HashMap) message));
			}
			notifyDataSetChanged();
		} else if (method.equals("get_message") || method.equals("get_quote_pm")) {
			curPM.setBody((String) map.get("text_body"));
			notifyDataSetChanged();
			if (pendingMode == 0) {
				messageView.setText(curPM.getSubject() + "\n" + curPM.getMsgFrom() + " → "
						+ Arrays.toString(curPM.getMsgTo()) + "\n\n" + curPM.getBody());
				mSwitcher.setDisplayedChild(TabPMActivity.SHOWMSGINPM);
			} else {
				createReplyPMIntent(pendingMode);
			}
		} else if (method.equals("delete_message")) {
			mDatas.remove(curPM);
			notifyDataSetChanged();
			display();
		}
	}

	protected void onItemClick(int position) {
		// The report dialog (20) is built for the message shown.
		mContext.removeDialog(20);
		((TabPMActivity) mContext).showProgress();
		getMessage((PrivateMessage) getItem(position), 0);
	}

	protected boolean onItemLongClick(int position) {
		showItemDialog(boxId.equals(forumStatus.getInboxId()) ? 7 : 8);
		return true;
	}
}
