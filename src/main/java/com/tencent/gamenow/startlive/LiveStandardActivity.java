/*
 * Shows the live-streaming rules page. onCreate reads the bundled asset live_standard.html into
 * one string and renders it as HTML in a TextView under a fixed title.
 */
package com.tencent.gamenow.startlive;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.tencent.gamenow.R;
import com.tencent.now.app.common.widget.LiveCommonTitleActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LiveStandardActivity extends LiveCommonTitleActivity {
	private TextView standardText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_standard);
		this.setTitle("开播规范");
		standardText = (TextView) findViewById(R.id.live_standard_tv);
		String text = null;
		try {
			InputStream inputStream = getAssets().open(
					"live_standard.html");
			BufferedReader br = new BufferedReader(
					new InputStreamReader(inputStream));
			String line;
			StringBuilder sb = new StringBuilder();
			// readLine drops line endings, so '\n' is appended back. Html.fromHtml treats these
			// newlines as plain whitespace, so the markup controls the layout.
			while ((line = br.readLine()) != null) {
				sb.append(line).append('\n');
			}
			text = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		standardText.setText(Html.fromHtml(text));
	}
}
