/*
 * Shows two buttons inside the Signup activity group: one swaps the group's content to
 * MyMessagesActivity, the other to Friends. Both use the same Message id, so each opening replaces
 * whatever that slot held. Both also need this screen's parent to be Signup.
 */
package co.lorvitix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/* inside the Signup group: opens My Messages or the friends to write to */
public class Message extends Activity {

	private Signup parentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		parentActivity = (Signup) this.getParent();
		findViewById(R.id.my_messages).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(parentActivity,
								MyMessagesActivity.class);
						parentActivity.replaceContentView("Message", intent);
					}
				});
		findViewById(R.id.send_message).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(parentActivity,
								Friends.class);
						parentActivity.replaceContentView("Message", intent);
					}
				});
	}
}
