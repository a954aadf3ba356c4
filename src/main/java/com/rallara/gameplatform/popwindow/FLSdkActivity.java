/*
 * Hosts one of four screens, chosen by the "frmtype" intent extra, which defaults to 0. onCreate
 * builds only that helper and passes it the activity and the intent. onPause and the back key
 * switch on the same stored value, so each case must touch only the helper created for it.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class FLSdkActivity extends Activity {
	private PayCenter payCenter = null;
	private ThirdLogin thirdLogin = null;
	private UserAgreement userAgreement = null;
	private ToolBarWebWindow toolBarWebWindow = null;
	private int frmtype;//控制activity的类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Values outside 0 to 3 create no helper, and the later callbacks then do nothing specific
		// for them.
		frmtype = intent.getIntExtra("frmtype", 0);
		switch (frmtype) {
		case 0:
			thirdLogin = new ThirdLogin();
			thirdLogin.onCreate(this, intent);
			break;
		case 1:
			payCenter = new PayCenter();
			payCenter.onCreate(this, intent);
			break;
		case 2:
			userAgreement = new UserAgreement();
			userAgreement.onCreate(this, intent);
			break;
		case 3:
			toolBarWebWindow = new ToolBarWebWindow();
			toolBarWebWindow.onCreate(this, intent);
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		switch (frmtype) {

		case 0:
			thirdLogin.onPause(this.isFinishing());
			break;
		case 1:
			payCenter.onPause(this.isFinishing());
			break;
		case 2:
			break;
		case 3:
			toolBarWebWindow.onPause(this.isFinishing());
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			switch (frmtype) {
			case 0:
				result =  super.onKeyDown(keyCode, event);
				break;
			case 1:
				// Returning false without calling super skips the activity's default back handling
				// for cases 1 and 2.
				result =  false;
				break;
			case 2:
				result = false;
				break;
			case 3:
				result =  super.onKeyDown(keyCode, event);
				break;
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
