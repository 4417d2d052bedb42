package com.jalvario.webtv.webtv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

/**
 * A splash screen that closes itself after a short delay.
 */
public class SplashScreenActivity extends Activity {
    /**
     * Static handle to the running splash instance, set in onCreate and cleared in onDestroy.
     */
    public static Activity splashScreenActivity;

    private static final int DELAY_TIME = 12500;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

        splashScreenActivity = this;

		initialize();
	}
	
	private void initialize(){
		// Close the splash screen after 2.5 seconds
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                finish();
            };
        }.sendEmptyMessageDelayed(0, 2500L);
    }

	@Override
    protected void onResume() {
		super.onResume();
    }
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		splashScreenActivity = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean bRet = false;
		
		switch (keyCode) {
		// The back key is consumed, so the delayed finish is the only way out.
		case KeyEvent.KEYCODE_BACK: {
			// Back key is ignored on the splash screen
			bRet = true;	
			break;
		}
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		
		return bRet;
	}
}
