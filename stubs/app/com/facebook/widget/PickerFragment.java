/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.widget.PickerFragment (only the members the app
 * uses): a title bar with a Done button (tag "done") over a list of Graph objects, each a check box
 * tagged with its id, loaded from the Graph server with the active session.
 */
package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds its title bar, Done button and check-box list in code, where the SDK inflates its picker
 * layout with a ListView. loadData fills items from one Graph request on the active session and
 * redraws the list. getSelection returns the loaded items whose ids are ticked, in load order.
 * Ticks live in selectedIds apart from the items, so they last through a reload that brings back
 * the same ids. In single-select mode, ticking one box clears the others.
 */
public abstract class PickerFragment<T extends GraphObject> extends Fragment {

	public static final String TITLE_TEXT_BUNDLE_KEY = "com.facebook.widget.PickerFragment.TitleText";

	public interface OnErrorListener {
		void onError(PickerFragment<?> fragment, FacebookException error);
	}

	public interface OnDoneButtonClickedListener {
		void onDoneButtonClicked(PickerFragment<?> fragment);
	}

	private final Class<T> graphObjectClass;
	private final String titleText;
	protected boolean multiSelect = true;
	private OnErrorListener onErrorListener;
	private OnDoneButtonClickedListener onDoneButtonClickedListener;
	private final List<T> items = new ArrayList<T>();
	private final Set<String> selectedIds = new LinkedHashSet<String>();
	private LinearLayout list;
	private boolean loaded;

	PickerFragment(Class<T> graphObjectClass, Bundle args) {
		this.graphObjectClass = graphObjectClass;
		titleText = args != null ? args.getString(TITLE_TEXT_BUNDLE_KEY) : null;
	}

	/** The Graph request that lists the objects to pick from. */
	abstract Request createRequest(Session session, Request.Callback callback);

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
		this.onDoneButtonClickedListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(getActivity());
		TextView title = new TextView(getActivity());
		title.setText(titleText);
		bar.addView(title);
		Button done = new Button(getActivity());
		done.setTag("done");
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onDoneButtonClickedListener != null)
					onDoneButtonClickedListener.onDoneButtonClicked(PickerFragment.this);
			}
		});
		bar.addView(done);
		root.addView(bar);
		list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(list);
		root.addView(scroll);
		showItems();
		return root;
	}

	/** Loads the list, unless it is loaded already and no reload is forced; errors go to the error listener. */
	public void loadData(boolean forceReload) {
		if (loaded && !forceReload)
			return;
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			if (onErrorListener != null)
				onErrorListener.onError(this, new FacebookException("No open session"));
			return;
		}
		createRequest(session, new Request.Callback() {
			public void onCompleted(Response response) {
				if (response.getError() != null) {
					if (onErrorListener != null)
						onErrorListener.onError(PickerFragment.this, response.getError().getException());
					return;
				}
				items.clear();
				JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
				for (int i = 0; data != null && i < data.length(); i++)
					items.add(GraphObject.Factory.create(data.optJSONObject(i), graphObjectClass));
				loaded = true;
				showItems();
			}
		}).executeAsync();
	}

	public List<T> getSelection() {
		List<T> selection = new ArrayList<T>();
		for (T item : items)
			if (selectedIds.contains(idOf(item)))
				selection.add(item);
		return selection;
	}

	private void showItems() {
		if (list == null)
			return;
		list.removeAllViews();
		for (T item : items) {
			final String id = idOf(item);
			CheckBox box = new CheckBox(getActivity());
			box.setTag(id);
			box.setText(item.getInnerJSONObject().optString("name"));
			box.setChecked(selectedIds.contains(id));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (!checked) {
						selectedIds.remove(id);
						return;
					}
					if (!multiSelect) {
						selectedIds.clear();
						for (int i = 0; i < list.getChildCount(); i++)
							if (list.getChildAt(i) != button)
								((CheckBox) list.getChildAt(i)).setChecked(false);
					}
					selectedIds.add(id);
				}
			});
			list.addView(box);
		}
	}

	private static String idOf(GraphObject item) {
		return item.getInnerJSONObject().optString("id");
	}
}
