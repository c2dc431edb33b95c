/*
 * Hosts a friend-picker fragment as the whole content view, passes it this activity's intent
 * extras, and asks it to load data each time the activity starts. Pressing done returns the
 * selected friends' ids as a string array under the extra FRIEND_PICKER_SELECTED_IDS with
 * RESULT_OK and closes the activity.
 */
package com.lanlerel.platformlib.android.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.facebook.FacebookException;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;

import java.util.List;

public class FacebookFriendPickerActivity extends FragmentActivity {

    FriendPickerFragment picker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();

        Bundle args = getIntent().getExtras();
        picker = new FriendPickerFragment(args);
        fm.beginTransaction()
            .add(android.R.id.content, picker)
            .commit();

        picker.setOnErrorListener(new PickerFragment.OnErrorListener() {
			public void onError(PickerFragment<?> fragment, FacebookException error) {
				// An error only sets result code 2; the activity is not finished here, so it stays
				// open until the user leaves it.
				setResult(2);
			}
        });
        
		picker.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
			public void onDoneButtonClicked(PickerFragment<?> fragment) {
				List<GraphUser> users = picker.getSelection();
				String[] ids = new String[users.size()];
				 
				for (int i = 0; i < users.size(); i++)
					ids[i] = users.get(i).getId();
				
				Intent intent = new Intent();
				intent.putExtra("FRIEND_PICKER_SELECTED_IDS", ids);		
				setResult(RESULT_OK, intent);
				finish();
			}
        });
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including when the user comes back to this activity.
        picker.loadData(false);
    }
}
