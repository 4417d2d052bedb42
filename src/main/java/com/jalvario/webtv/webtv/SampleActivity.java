package com.jalvario.webtv.webtv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tapjoy.Tapjoy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleActivity extends AppCompatActivity{

    /**
     * Set to this in onCreate and used as the context for dialogs and the drawer adapter built
     * inside the tasks. The push-payload paths return before it is assigned.
     */
    public Activity Main_Activity;

    // Creating Toolbar and PagerSlidingTabStrip as class objects
    private DrawerLayout 		mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Assigned only when the side bar task succeeds. The drawer click listener reads its mListData
     * by the clicked position.
     */
    private SideBar_ListviewAdapter mAdapter = null;
    private Toolbar 			toolbar;
    private ViewPager 			pager;
    private MySlidingTabLayout 		mySlidingTabLayout;
    /**
     * Created in onCreate only on the normal startup path, after the tasks have been started;
     * onBackPressed delegates to it.
     */
    private BackPressCloseHandler backPressCloseHandler;
    /**
     * Stays null until the channel task succeeds, which is why onOptionsItemSelected, onPostCreate
     * and onConfigurationChanged all check for null first.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);

        //tapjoy
        String strTapjoyPayload_Data = getIntent().getStringExtra("com.tapjoy.PUSH_PAYLOAD");
        if(strTapjoyPayload_Data != null){
            //확인
            if(strTapjoyPayload_Data.startsWith("http://"))
            {
                Intent intnetTapjoyRet = new Intent(Intent.ACTION_VIEW);
                intnetTapjoyRet.addCategory(Intent.CATEGORY_BROWSABLE);
                intnetTapjoyRet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri resultUri = Uri.parse(strTapjoyPayload_Data);
                intnetTapjoyRet.setData(resultUri);

                //web으로
                startActivity(intnetTapjoyRet);
                this.finish();
                return;
            }
            else if(strTapjoyPayload_Data.startsWith("market://"))
            {
                Intent intentWebData = new Intent(Intent.ACTION_VIEW);
                intentWebData.setData(Uri.parse(strTapjoyPayload_Data));
                try {
                    startActivity(intentWebData);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                //markt으로
                this.finish();
                return;
            }
        }

        Main_Activity = SampleActivity.this;

        // With no network, shows a non-cancelable dialog whose only button finishes the activity.
        // onCreate does not return here, so the network tasks below still start.
        if (!Util.isNetworkStat(SampleActivity.this.getApplicationContext()))
        {
            AlertDialog.Builder ab = new AlertDialog.Builder(Main_Activity);

            ab.setTitle(getResources().getString(R.string.app_name));
            ab.setMessage("연결된 네트워크가 없습니다.\n앱을 종료합니다.");

            ab.setCancelable(false).setPositiveButton("확인",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            AlertDialog alert = ab.create();
            alert.show();
        }

        Resources resources = getResources();
        // The path is built from the app_packname resource and the current version name, joined by
        // '/'. For example, packname "a.b" and version "1.2" end the path with
        // app_version/a.b/1.2.
        String strVersionCheck = "http://mb.webtv.example/mongapi/app_version/" + resources.getText(R.string.app_packname) + '/' + Util.getVersionName(this);
        // The three requests run independently, so their onPostExecute calls may arrive in any
        // order. Each one touches only its own views or dialogs.
        check_Update(strVersionCheck);
        String strGetSideListItemUrl = "http://mb.webtv.example/mongapi/get_left_menu/" + resources.getText(R.string.app_packname);
        AddSideBarItem(strGetSideListItemUrl);
        String strGetFirstMainItemUrl = "http://mb.webtv.example/mongapi/get_menu_channel/" + resources.getText(R.string.app_packname);
        AddDataMainItem(strGetFirstMainItemUrl);

        // The splash screen is launched on top while the tasks load; this activity's layout is
        // already set underneath it.
        startActivity(new Intent(this,SplashScreenActivity.class));
        backPressCloseHandler = new BackPressCloseHandler(this);


        // Connects Tapjoy with the ID from resources and registers the GCM sender. Pushes come
        // back through the com.tapjoy.PUSH_PAYLOAD extra, which onCreate and onNewIntent read.
        Tapjoy.connect(this, (String) resources.getText(R.string.tapjoy_connect_id));
        Tapjoy.setDebugEnabled(false);

        Tapjoy.setGcmSender((String) resources.getText(R.string.tapjoy_gcm_sender));
    }

    public static Intent checkPackage(Context mContext, String packageName) {
        PackageManager pkManager = mContext.getPackageManager();

        List<ApplicationInfo> packages = pkManager.getInstalledApplications(PackageManager.GET_META_DATA);
        Intent getPackage = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+packageName));

        for (ApplicationInfo packageInfo : packages) {
            if (packageName.equals(packageInfo.packageName) && pkManager.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                getPackage = new Intent(pkManager.getLaunchIntentForPackage(packageInfo.packageName));
                break;
            }
        }
        return getPackage;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {

        // setIntent makes getIntent return the new intent. The payload is then dispatched the same
        // way as in onCreate, except the activity is already running, so it does not finish.
        setIntent(intent);
        //tapjoy
        String strTapjoyPayload_Data = getIntent().getStringExtra("com.tapjoy.PUSH_PAYLOAD");
        if(strTapjoyPayload_Data != null){
            //확인
            if(strTapjoyPayload_Data.startsWith("http://"))
            {
                Intent intnetTapjoyRet = new Intent(Intent.ACTION_VIEW);
                intnetTapjoyRet.addCategory(Intent.CATEGORY_BROWSABLE);
                intnetTapjoyRet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri resultUri = Uri.parse(strTapjoyPayload_Data);
                intnetTapjoyRet.setData(resultUri);

                //web으로
                startActivity(intnetTapjoyRet);
            }
            else if(strTapjoyPayload_Data.startsWith("market://"))
            {
                Intent intentWebData = new Intent(Intent.ACTION_VIEW);
                intentWebData.setData(Uri.parse(strTapjoyPayload_Data));
                try {
                    startActivity(intentWebData);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                //markt으로
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // If the toggle exists and consumes the item, the result stays true. If it doesn't consume
        // it, the home item is absorbed and still returns true, and everything else goes to super.
        // Before the channel task succeeds, super handles every item.
        boolean result = true;

        if (drawerToggle == null) {
            result = super.onOptionsItemSelected(item);
        } else if (!drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return result;
    }

    @Override
    /*
     * Tapjoy
     */
    protected void onStart()
    {
        super.onStart();
        // Tapjoy start and stop follow the activity's visible lifetime. The stop call is made
        // before super.onStop.
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        // Initialize MultiDex
        MultiDex.install(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // 버그 처리를 위한 ActionBarDrawerToggle null 체크
        if(drawerToggle != null) {
            // Syncs the drawer icon with the restored drawer state. This is skipped when the
            // channel list has not loaded yet.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 버그 처리를 위한 ActionBarDrawerToggle null 체크
        if(drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press goes to the handler; super.onBackPressed is never called directly here.
        backPressCloseHandler.onBackPressed();
    }

    private void check_Update(String url) {
        GetUpdateCheckJSONDataTask getListJSONDataTask = new GetUpdateCheckJSONDataTask();
        // On API 14 and up, the thread pool executor lets this task run in parallel with the other
        // two instead of queuing behind them on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            getListJSONDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else getListJSONDataTask.execute(url);
    }

    /**
     * Produces "fail", "error", "success", or a market URL string when an update is required.
     * onPostExecute branches on exactly these values.
     */
    private class GetUpdateCheckJSONDataTask extends AsyncTask<String, Void, String> //URL, Integer, String
    {
        JSONObject jObject;
        boolean bDataCheck = false;
        @Override
        protected void onPreExecute()
        {
            bDataCheck = false;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... datas) {
            // Remains "fail" when the response code is not 200 or the body's first line is empty.
            String Ret = "fail";
            try {
                URL url = new URL(datas[0]);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Uses 4-second connect and read timeouts. A timeout surfaces as an IOException
                // subclass and is caught below as "fail".
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(4000);
                conn.connect();

                int responseCode = conn.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStream is = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(is);
                    BufferedReader in = new BufferedReader(reader);

                    MyApplication myApp = (MyApplication)SampleActivity.this.getApplicationContext();

                    String readed;

                    // Only the first line is read, so the whole JSON reply must arrive on one
                    // line.
                    readed = in.readLine();
                    if (readed != null)
                    {
                        jObject = new JSONObject(readed);
                        String strCode = jObject.getString("code");
                        String strMsg = jObject.getString("msg");
                        is.close();
                        in.close();

                        // Empty code or msg means "fail". A code containing "2" anywhere means an
                        // update is needed: market_url is returned if it contains "market:",
                        // otherwise "success". Otherwise, a code containing "0" or "4" is parsed
                        // and stored through setSelVideoPlay. For example, "20" takes the update
                        // branch, "40" stores 40, and "x0" throws NumberFormatException and ends
                        // as "fail".
                        if(TextUtils.isEmpty(strCode) || TextUtils.isEmpty(strMsg)){
                            Ret = "fail";
                        } else {
                            // Verion 정보 분석해서 업데이트 확인한다
                            if(strCode.indexOf("2") > -1){
                                //업데이트 가 있는 경우 받아오는 값 처리
                                String strMarketUrl = jObject.getString("market_url");
                                if(strMarketUrl.indexOf("market:") > -1){
                                    Ret = strMarketUrl;
                                } else Ret = "success";
                            } else {
                                // 업데이트 내용이 없는 경우 동영상 ID를 전달 한다.
                                if( strCode.indexOf("0") > -1){
                                    // Integer.parseInt needs the whole code to be digits. Anything
                                    // else throws NumberFormatException, which is caught as
                                    // "fail".
                                    myApp.setSelVideoPlay(Integer.parseInt(strCode));
                                } else if( strCode.indexOf("4") > -1){
                                    myApp.setSelVideoPlay(Integer.parseInt(strCode));
                                }
                                Ret = "success";
                            }
                        }
                    }

                }
             } catch (MalformedURLException e) {
                Ret = "fail";
                e.printStackTrace();
            }
            catch (ConnectTimeoutException e) {
                Ret = "fail";
                e.printStackTrace();
            } catch (NumberFormatException e) {
                Ret = "fail";
                e.printStackTrace();
            } catch (IOException e) {
                Ret = "fail";
                e.printStackTrace();
            } catch (JSONException e) {
                Ret = "error";
            }

            return Ret;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Any failure shows a toast plus a non-cancelable dialog whose button finishes the
            // activity.
            if( "fail".equals(result) ||"error".equals(result)){

                // 오류나면 팝업창뛰움
                Toast.makeText(getApplicationContext(),"Unable to fetch data from server",Toast.LENGTH_LONG).show();
                AlertDialog.Builder ab = new AlertDialog.Builder(Main_Activity);

                Resources res = getResources();
                ab.setTitle(res.getString(R.string.app_name));
                ab.setMessage("서버연결에 실패했습니다. 인터넷연결을 다시 확인해주세요");

                ab.setCancelable(false).setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                AlertDialog alert = ab.create();
                alert.show();

            } else if("success".equals(result)) {
                // nothing to update
            } else {
                // The result is the market URL returned by doInBackground. It is stored in
                // MyApplication, and the dialog button reads it back from there. The activity
                // finishes whether or not the store could be opened.
                if(result.indexOf("market:") > -1){
                    MyApplication myApp = (MyApplication)SampleActivity.this.getApplicationContext();
                    myApp.setMarketUrl(result);

                    AlertDialog.Builder ab = new AlertDialog.Builder(Main_Activity);
                    Resources res = getResources();
                    ab.setTitle(res.getString(R.string.app_name));
                    ab.setMessage("최신 소프트웨어가 있습니다. 설치후 이용바랍니다");

                    ab.setCancelable(false).setPositiveButton("확인",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(myApp.getMarketUrl()));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    finish();
                                }
                            });
                    AlertDialog alert = ab.create();
                    alert.show();
                }
            }
        }
    }


    private void AddDataMainItem(String url) {
        GetMainItemListJSONDataTask getListJSONDataTask = new GetMainItemListJSONDataTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            getListJSONDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else getListJSONDataTask.execute(url);
    }
    /**
     * Loads the channel list. Each titled entry in data.channel becomes a tab, and its list items
     * are stored in MyApplication under that tab's index. On success it builds the toolbar, pager,
     * tabs and drawer toggle.
     */
    private class GetMainItemListJSONDataTask extends AsyncTask<String, Void, String> //URL, Integer, String
    {
        JSONObject jObject;
        List<String> strArTitle;
        boolean bDataCheck = false;
        @Override
        protected void onPreExecute()
        {
            bDataCheck = false;
            strArTitle = new ArrayList<String>();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... datas) {
            String Ret = "fail";
            try {
                URL url = new URL(datas[0]);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(4000);
                conn.connect();

                int responseCode = conn.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStream is = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(is);
                    BufferedReader in = new BufferedReader(reader);

                    MyApplication myApp = (MyApplication)SampleActivity.this.getApplicationContext();
                    // When this returns true, the inner loop below breaks before storing any item,
                    // so only the tab titles are collected.
                    boolean bExistChannelItems = myApp.CheckFirstMainItem();

                    String readed;
                    int nListIndex = 0;

                    readed = in.readLine();
                    if (readed != null)
                    {
                        // The channel array sits under a "data" object. Each entry needs both
                        // "title" and "list", or a JSONException turns the whole result into
                        // "error".
                        jObject = new JSONObject(readed);

                        JSONObject js_data = jObject.getJSONObject("data");
                        //JSONArray 안의 JSONObject들 찾아주기.
                        JSONArray js_Armenus = js_data.getJSONArray("channel");
                        for(int i = 0; i < js_Armenus.length(); i++) {
                            JSONObject object = js_Armenus.getJSONObject(i); //JSONObject안의 JSONObject를 찾
                            String strMainTitle = object.getString("title");
                            JSONArray js_ArMainData = object.getJSONArray("list"); //JSONObject안의 JSONArray찾
                            // An entry with an empty title is skipped and takes no index, and at
                            // most 10 tabs are kept. For example, titles [A, "", B] give A index 0
                            // and B index 1.
                            if(TextUtils.isEmpty(strMainTitle)) {
                                continue;
                            }
                            if(nListIndex == 10) break;
                            strArTitle.add(strMainTitle);

                            for(int k=0; k<js_ArMainData.length(); k++) {
                                JSONObject mainObject = js_ArMainData.getJSONObject(k);

                                String strSubTitle = mainObject.getString("title");
                                String strSubDataSiteUrl = mainObject.getString("key");

                                if (bExistChannelItems == true)
                                    break;

                                // A list item is stored only when both its title and its key are
                                // non-empty. It goes under the current tab index, so tab numbering
                                // and stored items stay aligned.
                                if (!TextUtils.isEmpty(strSubTitle) && !TextUtils.isEmpty(strSubDataSiteUrl)) {
                                    myApp.setTab_MainItems(strSubDataSiteUrl, strSubTitle, nListIndex);
                                }
                            }
                            nListIndex++;
                        }
                        is.close();
                        in.close();
                        // Succeeds only if at least one tab title was collected.
                        Ret = nListIndex > 0 ? "success"  : "fail";
                    }

                }
            } catch (MalformedURLException e) {
                Ret = "fail";
                e.printStackTrace();
            }
            catch (ConnectTimeoutException e) {
                Ret = "fail";
                e.printStackTrace();
            } catch (NumberFormatException e) {
                Ret = "fail";
                e.printStackTrace();
            } catch (IOException e) {
                Ret = "fail";
                e.printStackTrace();
            } catch (JSONException e) {
                Ret = "error";
            }

            return Ret;
        }

        @Override
        protected void onPostExecute(String result) {
            if( "fail".equals(result) ||"error".equals(result)){

                // 오류나면 팝업창뛰움
                Toast.makeText(getApplicationContext(),"Unable to fetch data from server",Toast.LENGTH_LONG).show();
                AlertDialog.Builder ab = new AlertDialog.Builder(Main_Activity);

                Resources res = getResources();
                ab.setTitle(res.getString(R.string.app_name));
                ab.setMessage("서버연결에 실패했습니다. 인터넷연결을 다시 확인해주세요");

                ab.setCancelable(false).setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                AlertDialog alert = ab.create();
                alert.show();

            } else if("success".equals(result)) {

                MyApplication myApp = (MyApplication)SampleActivity.this.getApplicationContext();
                // MyApplication receives the number of tabs about to be shown.
                myApp.setState(strArTitle.size());

                // All view lookups happen here, after the data arrives. Until then, toolbar, pager
                // and drawerToggle stay null.
                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

                toolbar = (Toolbar) findViewById(R.id.toolbar);
                if (toolbar != null)
                {
                    setSupportActionBar(toolbar);

                    toolbar.setNavigationIcon(R.drawable.ic_ab_drawer);
                }

                // Assigning ViewPager View
                pager = (ViewPager) findViewById(R.id.viewpager);

                //MySlidingTabLayout
                mySlidingTabLayout = (MySlidingTabLayout) findViewById(R.id.Mysliding_tabs);

                // Creating The ViewPagerAdapter and Passing Fragment Manager, Titles fot the Tabs and Number Of Tabs.
                pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
                        strArTitle.toArray(new String[strArTitle.size()]),
                        getApplicationContext()));
                // The adapter gets the collected titles in order, and the tab strip is bound to
                // the pager after the adapter is set.
                mySlidingTabLayout.setViewPager(pager);

                // custom 탭 컬러 조정
                mySlidingTabLayout.setCustomTabColorizer(new MySlidingTabLayout.TabColorizer() {

                    @Override
                    public int getIndicatorColor(int position)
                    {
                        // Every tab position gets the same white indicator.
                        return Color.WHITE;
                    }

                });

                // The toggle ties the toolbar's navigation icon to the drawer. Once assigned, the
                // null checks in the lifecycle methods start forwarding to it.
                drawerToggle = new ActionBarDrawerToggle(Main_Activity, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
                mDrawerLayout.setDrawerListener(drawerToggle);

            }
        }
    }

    private void AddSideBarItem(String url) {
        GetSideBarListJSONDataTask getListJSONDataTask = new GetSideBarListJSONDataTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            getListJSONDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else getListJSONDataTask.execute(url);
    }
    /**
     * Parses the "menu" array into four parallel lists that always grow together, so index i
     * refers to the same entry in each. On success it fills the navigation drawer.
     */
    private class GetSideBarListJSONDataTask extends AsyncTask<String, Void, String> //URL, Integer, String
    {
        JSONObject jObject;
        boolean bDataCheck = false;
        List<String> ListStrSideBar_appName;
        List<String> ListStrSideBar_packageName;
        List<String> ListStrSideBar_appImage;
        List<String> ListStrSideBar_siteUrl;
        String url;
        @Override
        protected void onPreExecute()
        {
            bDataCheck = false;

            ListStrSideBar_appName = new ArrayList<String>();
            ListStrSideBar_packageName = new ArrayList<String>();
            ListStrSideBar_appImage = new ArrayList<String>();
            ListStrSideBar_siteUrl = new ArrayList<String>();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... datas) {
            String Ret = "fail";
            try {
                // Keeps the raw string in the field; the local URL declared next shadows it inside
                // this block.
                url = datas[0];

                URL url = new URL(datas[0]);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(4000);
                conn.connect();

                int responseCode = conn.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStream is = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(is);
                    BufferedReader in = new BufferedReader(reader);

                    MyApplication myApp = (MyApplication)SampleActivity.this.getApplicationContext();

                    String readed;
                    int nListIndex = 0;

                    readed = in.readLine();
                    if (readed != null)
                    {
                        jObject = new JSONObject(readed);

                        //JSONArray 안의 JSONObject들 찾아주기.
                        JSONArray js_Armenus = jObject.getJSONArray("menu");
                        for(int i = 0; i < js_Armenus.length(); i++) {
                            JSONObject object = js_Armenus.getJSONObject(i); //JSONObject안의 JSONObject를 찾

                            String strAppName = object.getString("app_name");
                            String strPackageName = object.getString("package_name");
                            String strAppImage = object.getString("app_image");
                            String strSiteUrl = object.getString("site_url");
                            // Entries with an empty app_name are skipped and not counted. Entries
                            // whose package_name equals this app's own package are counted but not
                            // added, so "success" can still come with empty lists.
                            if(TextUtils.isEmpty(strAppName)) {
                                continue;
                            }

                            if(!strPackageName.equals(Util.getPackageName(Main_Activity))) {
                                ListStrSideBar_appName.add(strAppName);
                                // Each list receives exactly one value per accepted entry, so the
                                // four lists keep the same length.
                                ListStrSideBar_packageName.add(TextUtils.isEmpty(strPackageName) ? "":strPackageName);
                                ListStrSideBar_appImage.add(TextUtils.isEmpty(strAppImage) ? "":strAppImage);
                                ListStrSideBar_siteUrl.add(TextUtils.isEmpty(strSiteUrl) ? "":strSiteUrl);
                            }

                            nListIndex++;
                        }
                        is.close();
                        in.close();
                        Ret = nListIndex > 0 ? "success" : "fail";

                    }

                }
            } catch (MalformedURLException e) {
                Ret = "fail";
                e.printStackTrace();
            }
            catch (ConnectTimeoutException e) {
                Ret = "fail";
                e.printStackTrace();
            } catch (NumberFormatException e) {
                Ret = "fail";
                e.printStackTrace();
            } catch (IOException e) {
                Ret = "fail";
                e.printStackTrace();
            } catch (JSONException e) {
                Ret = "error";
            }

            return Ret;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only "success" builds the drawer. On "fail" or "error", nothing is shown and the
            // drawer list gets no adapter.
            if("success".equals(result)) {

                //공식App/홈페이지(추가)
                mDrawerList = (ListView)findViewById(R.id.navdrawer);
                mAdapter = new SideBar_ListviewAdapter(Main_Activity);
                for(int i=0; i<ListStrSideBar_appName.size(); i++) {
                    // An entry with no site_url links to its package name; otherwise it links to
                    // the site URL. The third addItem argument becomes the item's mLink, which the
                    // click listener reads.
                    if (ListStrSideBar_siteUrl.get(i).isEmpty())
                        mAdapter.addItem(ListStrSideBar_appImage.get(i), ListStrSideBar_appName.get(i), ListStrSideBar_packageName.get(i));
                    else
                        mAdapter.addItem(ListStrSideBar_appImage.get(i), ListStrSideBar_appName.get(i), ListStrSideBar_siteUrl.get(i));
                }
                mDrawerList.setAdapter(mAdapter);
                mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                        SideBar_ListData mData = mAdapter.mListData.get(position);
                        if(mData.mLink.indexOf("http://") > -1 || mData.mLink.indexOf("https://") > -1) {
                            Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(mData.mLink));
                            startActivity(it);
                            // weburl
                        } else if (mData.mLink.indexOf("com.") > -1) {
                            try {
                                startActivity(checkPackage(getApplicationContext(),mData.mLink));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                });

            }
        }
    }

}
