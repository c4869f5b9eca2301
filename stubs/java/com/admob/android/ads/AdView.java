// Stand-in for the ad network's banner view: ads are not rebuilt. It shows a plain placeholder
// banner and, once enabled with a listener, reports that placeholder as a received ad.
package com.admob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private SimpleAdListener listener;
	private String keywords;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 230, 150));
		setTextColor(Color.BLACK);
		setHeight(48);
	}

	public void setAdListener(SimpleAdListener adListener) {
		listener = adListener;
		if (listener == null) {
			return;
		}
		// Unlike the real view, no ad is fetched: one posted check reports the placeholder as
		// received or as failed.
		post(new Runnable() {
			public void run() {
				if (isEnabled() && AdManager.getPublisherId() != null) {
					listener.onReceiveAd(AdView.this);
				} else {
					listener.onFailedToReceiveAd(AdView.this);
				}
			}
		});
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
