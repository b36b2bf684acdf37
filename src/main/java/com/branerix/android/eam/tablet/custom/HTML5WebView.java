package com.branerix.android.eam.tablet.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class HTML5WebView extends WebView {
    static final String LOGTAG = "HTML5WebView";
    private Context mContext;
    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    public static boolean isPageLoadedComplete=false;
    public WebView globalView;
    public LoaderTask loaderTask;
    private Boolean IS_DIALOG_SHOWN=false;
    private Timer loaderTimer;

    public HTML5WebView(Context context) {
        super(context);
        init(context);
    }

    public HTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint({ "SdCardPath", "SetJavaScriptEnabled" })
    private void init(Context context) {

        this.setWebChromeClient(new MyWebChromeClient());
        Timer timerTask=new Timer();
        loaderTimer = timerTask;

        // Reports a server timeout if the page has not finished loading within a minute
        loaderTask = new LoaderTask(Utility.currentActivity);
        timerTask.schedule(loaderTask, 1 * 60 * 1000);

        this.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings=this.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);

		// enable navigator.geolocation
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());

		// enable Web Storage: localStorage, sessionStorage
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

	}


	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			globalView = view;
			Log.d("Loading external url:", url);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("Loaded the URL", url);
			Utility.currentActivity.showHideProgress(false);
			isPageLoadedComplete = true;
		}

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            try {
                Utility.currentActivity.showHideProgress(false);
                Utility.currentActivity.showAlertBox(GenericUtility.getString("Error receiving data from server."));
                Utility.currentActivity.showHideDrawer(true);
                view.stopLoading();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(LOGTAG, "shouldOverrideUrlLoading: " + url);
            if (url.contains("loadlogin")) {
                view.loadUrl(view.getOriginalUrl());
                Utility.currentActivity.showNotification(GenericUtility.getString("Your session has timed out."));
                return true;
            } else
                return false;
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}


	private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            final String geoOrigin = origin;
            final GeolocationPermissions.Callback geoCallback = callback;
            new AlertDialog.Builder(getContext())
                    .setMessage(origin + " " + GenericUtility.getString("wants to use your location."))
                    .setCancelable(false)
                    .setPositiveButton(GenericUtility.getString("Allow"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            geoCallback.invoke(geoOrigin, true, false);
                        }
                    })
                    .setNegativeButton(GenericUtility.getString("Deny"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            geoCallback.invoke(geoOrigin, false, false);
                        }
                    })
                    .show();
        }

    }

	public class LoaderTask extends TimerTask {
		EAMBaseActivity activity;
		 LoaderTask(EAMBaseActivity activity)  {
		        this.activity=activity;
		    }
				@Override
				public void run() {
								System.out.println(
										"Times Up");
					if (isPageLoadedComplete){
						isPageLoadedComplete = false;
						loaderTask.cancel();
						loaderTask=null;
					}else {
						  Logger.log("Session Timeout", "No server response");

						activity.runOnUiThread(new Runnable() {
			    			   public void run() {
			    				   Utility.currentActivity.showHideProgress(false);

								   if (globalView != null) globalView.stopLoading();
			    					activity.showAlertBox(GenericUtility.getString("Error receiving data from server."));
			    					activity.showHideDrawer(true);
			    			   }
			    			});

						cancel();

					}
					loaderTimer.cancel();
				}

			}
	}
