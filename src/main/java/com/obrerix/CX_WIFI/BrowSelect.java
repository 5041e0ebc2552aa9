/*
 * Builds the media list in one pass. A background thread reads both media folders into MediaItem
 * rows, sorts them, and hands the finished list to showItems on the UI thread. showItems hides the
 * spinner, shows the empty notice when nothing was found, and binds a plain adapter. Both ways
 * out, the back button and the Back key, go through goBack, and MyApp is told when the screen is
 * created and when it pauses.
 */
package com.obrerix.CX_WIFI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrerix.cx_17wifi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Media browser: lists the photos and videos that the flight screen saved, newest first. The list
 * loads off the UI thread while a WaitView spins. Back returns to the flight screen, which
 * finished itself when opening this one.
 */
public class BrowSelect extends Activity {
	private ListView listView;
	private WaitView waitView;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brow);
		listView = findViewById(R.id.media_list);
		waitView = findViewById(R.id.wait_view);
		emptyText = findViewById(R.id.empty_text);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		MyApp.activityCreated(this);

		// The thread touches no views. Everything it builds stays in a local list until
		// runOnUiThread passes it over, so views only change on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<MediaItem> items = new ArrayList<>();
				addItems(items, MyApp.getMediaDir(false), MediaItem.DEFAULT_TYPE);
				addItems(items, MyApp.getMediaDir(true), MediaItem.ALT_TYPE);
				// Comparing b to a reverses the order, so a file modified 10 s after another comes
				// first, whichever folder it came from.
				Collections.sort(items, new Comparator<MediaItem>() {
					@Override
					public int compare(MediaItem a, MediaItem b) {
						return Long.compare(b.timestamp, a.timestamp);
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showItems(items);
					}
				});
			}
		}).start();
	}

	/** A photo's thumbnail is the photo scaled down; a video's is the one the flight screen cached. */
	private void addItems(List<MediaItem> items, File dir, int type) {
		// listFiles gives null when the folder does not exist yet, for example before anything was
		// saved. That folder then adds no rows.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			MediaItem item = new MediaItem(type);
			item.title = file.getName();
			item.path = file.getPath();
			item.timestamp = file.lastModified();
			if (type == MediaItem.DEFAULT_TYPE) {
				// Photos are decoded in full, then scaled and centre-cropped to 100 x 100 px, so
				// each row keeps only a small bitmap.
				item.bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(item.path), 100, 100);
			} else {
				// Videos are not decoded here. The row uses the PNG cached in the app cache folder
				// under the video's name, and the bitmap is null when that file does not decode.
				item.bitmap = BitmapFactory.decodeFile(getCacheDir() + "/" + file.getName() + ".v_thb.png");
			}
			items.add(item);
		}
	}

	private void showItems(List<MediaItem> items) {
		waitView.setVisibility(View.GONE);
		// The empty notice follows the list size, and the spinner goes away in both cases.
		emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setAdapter(new ArrayAdapter<MediaItem>(this, R.layout.brow_item, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is. Picture and title are both set every time, so
				// nothing from the earlier row stays.
				View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.brow_item, parent, false);
				MediaItem item = getItem(position);
				((ImageView) row.findViewById(R.id.item_img)).setImageBitmap(item.bitmap);
				((TextView) row.findViewById(R.id.item_title)).setText(item.title);
				return row;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press counts, so holding Back does not start the flight
		// screen again and again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts the flight screen and finishes this one, so the browser does not stay on the back
	 * stack. The transition override follows both calls so that it applies to this switch.
	 */
	private void goBack() {
		MyApp.playBtnSound();
		startActivity(new Intent(this, PlayActivity.class));
		finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MyApp forgets this screen only if it is still the one it remembered.
		MyApp.activityPaused(this);
	}
}
