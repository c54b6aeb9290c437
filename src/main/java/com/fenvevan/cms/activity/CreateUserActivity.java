/*
 * Sign-up screen: it fills a gender spinner from BoCmsGeschlecht.CATALOG, opens the terms or
 * privacy page in a web view from the menu, and on the create item copies the form into a
 * BoCmsUser and registers it through BoCmsApi. The request runs in the CreateUser task, which
 * turns on the progress indicator, then shows an error dialog or a success dialog whose OK closes
 * the screen.
 */
package com.fenvevan.cms.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.view.MenuItem;
import com.fenvevan.bosherlock.BoWebViewSherlock;
import com.fenvevan.cms.BoCmsApi;
import com.fenvevan.cms.BoCmsUser;
import com.fenvevan.cms.R;
import com.fenvevan.cms.lib.BoCmsCatalog;
import com.fenvevan.cms.lib.BoCmsCatalogAdapter;
import com.fenvevan.cms.lib.BoCmsGeschlecht;
import com.fenvevan.mylib.Builder;
import com.fenvevan.mylib.MyLog;
import com.fenvevan.smsbackup.MySherlockActivity;

public class CreateUserActivity extends MySherlockActivity {
	BoCmsApi api = null;
	private BoCmsCatalogAdapter mCatalogAdapter;
	private Spinner spinnerGeschlecht;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutView = R.layout.cms_createuser;
		optionsMenu = R.menu.cms_createuser;
		// Android requires window features to be requested before the content view is set, hence
		// this runs before super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setRefresh(false);

		api = new BoCmsApi(this, "cms-host.example/api/");
		
		spinnerGeschlecht = (Spinner) findViewById(R.id.spinnerGeschlecht);
		mCatalogAdapter = new BoCmsCatalogAdapter(this, BoCmsGeschlecht.CATALOG);
		spinnerGeschlecht.setAdapter(mCatalogAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		Intent i = new Intent(this, BoWebViewSherlock.class);

		int itemId = item.getItemId();
		if (itemId == R.id.cms_agb) {
			i.putExtra("url", "http://www.cms-host.example/s/agb.html");
			startActivity(i);
		} else if (itemId == R.id.cms_datenschutz) {
			i.putExtra("url", "http://www.cms-host.example/s/Datenschutz.html");
			startActivity(i);
		} else if (itemId == R.id.cms_createuser) {
			BoCmsUser user = new BoCmsUser();
			user.username = ((EditText) findViewById(R.id.editUsername)).getText().toString();
			user.vorname = ((EditText) findViewById(R.id.editVorname)).getText().toString();
			user.nachname = ((EditText) findViewById(R.id.editNachname)).getText().toString();
			user.email = ((EditText) findViewById(R.id.editMailaddress)).getText().toString();
			Spinner sp = (Spinner) findViewById(R.id.spinnerGeschlecht);
			int pos = sp.getSelectedItemPosition();
			// Spinner positions index the same CATALOG array the adapter was built from, so the
			// stored key is "m" or "w".
			BoCmsCatalog geschlecht = BoCmsGeschlecht.CATALOG[pos];
			user.geschlecht = geschlecht.key;
			user.bedingungen = ((CheckBox) findViewById(R.id.cbAgb)).isChecked();
			user.datenschutz = ((CheckBox) findViewById(R.id.cbDatenschutz)).isChecked();
			// Fixed value, not read from the form.
			user.woher_kennen = "SMS Backup App";
			// The request runs off the UI thread; this handler returns at once.
			new CreateUser(this).execute(user);
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	private class CreateUser extends AsyncTask<BoCmsUser, Integer, Boolean> {
		private String error = "";
		private MySherlockActivity activity;

		public CreateUser(MySherlockActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Boolean doInBackground(BoCmsUser... users) {
			Boolean success = true;
			try {
				api.createUser(users[0], CreateUserActivity.this);
			} catch (Exception e) {
				success = false;
				error = e.getMessage();
			}
			return success;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPreExecute() {
			MyLog.d("setRefresh(true)");
			activity.setRefresh(true);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			MyLog.d("setRefresh(false)");
			activity.setRefresh(false);
			if (!result) {
				Builder.createOkDialog(
						activity,
						R.string.alert_error,
						error,
						R.drawable.icon,
						Builder.emptyListener()).show();
			} else {
				OnClickListener yesListener = new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				};
				Builder.createOkDialog(
						activity,
						R.string.alert_info,
						R.string.cms_usercreated,
						R.drawable.icon,
						yesListener).show();
			}
		}
	}
}
