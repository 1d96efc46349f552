package com.galvano.platform.common.core;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

// 테스트를 위한 Activity. 
// 딥링크 또는 URI Scheme 를 이용해서 APP을 호출하는 방법이 제대로 동작하는지 여부를 판단하기 위한 수단이다. 
public class JoypleTestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("Test", "Launching Joyple TestActivity");
		Uri data = getIntent().getData();
		if (data != null) {
			Log.d("Test", "JoypleTestActivity uri: " + data);
		}
		finish();
	}
}
