/*
 * Runs the launch screen. On creation it builds the catalog, book, source and book-attribute
 * services over one lazily acquired database helper, records the first-install time and raises a
 * startup counter in preferences. It then either starts a CatalogInitTask and stores 13 as the
 * catalog version, or schedules a DelayedStartRunnable 1.5 seconds later. The static accessors and
 * loadCatalogs take the activity as an argument, so code outside the class can reach its private
 * services and lists. loadCatalogs decrypts two bundled assets and appends the parsed catalogs to
 * those lists, and onDestroy releases the helper that getHelper acquired.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.umeng.analytics.MobclickAgent;
import com.norbera.voa.dao.DatabaseHelper;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Catalog;
import com.norbera.voa.model.Config;
import com.norbera.voa.model.Source;
import com.norbera.voa.service.BookAttrService;
import com.norbera.voa.service.BookService;
import com.norbera.voa.service.CatalogService;
import com.norbera.voa.service.PreferenceService;
import com.norbera.voa.service.SourceService;
import com.norbera.voa.util.Base64;
import com.norbera.voa.util.DesECBUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CatalogInitTask;
import unnamed.DelayedStartRunnable;

public class SplashActivity extends Activity {

    /**
     * All four services are built in onCreate from DAOs of the same helper. They stay null if an
     * exception interrupts that block, so the static getters can return null.
     */
    private CatalogService catalogService;
    private BookService bookService;
    private SourceService sourceService;
    private BookAttrService bookAttrService;

    /** Will be local list for saving catalogs. */
    private List<Catalog> catalogs = new ArrayList<Catalog>();

    /**
     * Handed to every CatalogService.parse call in loadCatalogs together with bookAttrs. Nothing
     * in this class clears these lists or catalogs, so they grow with each load.
     */
    private ArrayList<Source> sources = new ArrayList<Source>();
    private ArrayList<BookAttr> bookAttrs = new ArrayList<BookAttr>();

    /** Catalog version stored in the preferences. */
    private int catalogVersion = 0;

	/**
	 * Null until getHelper first runs. onDestroy uses null to tell whether a helper is held and
	 * must be released.
	 */
	private DatabaseHelper mDatabaseHelper;

    public static CatalogService getCatalogService(SplashActivity splashActivity) {
        return splashActivity.catalogService;
    }

    public static BookService getBookService(SplashActivity splashActivity) {
        return splashActivity.bookService;
    }

    public static SourceService getSourceService(SplashActivity splashActivity) {
        return splashActivity.sourceService;
    }

    public static BookAttrService getBookAttrService(SplashActivity splashActivity) {
        return splashActivity.bookAttrService;
    }

    public static List<Catalog> getCatalogs(SplashActivity splashActivity) {
        return splashActivity.catalogs;
    }

    public static ArrayList<Source> getSources(SplashActivity splashActivity) {
        return splashActivity.sources;
    }

    public static ArrayList<BookAttr> getBookAttrs(SplashActivity splashActivity) {
        return splashActivity.bookAttrs;
    }

    public static int getCatalogVersion(SplashActivity splashActivity) {
        return splashActivity.catalogVersion;
    }

    /**
     * call this method to start <code>this</code> Activity.
     * @param context the context
     */
    public static void callMe(Context context) {
        // The activity is started by explicit class. A non-Activity context would also need
        // FLAG_ACTIVITY_NEW_TASK, which is not set here.
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);

        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 友盟错误分析
        MobclickAgent.onError(this);

        setContentView(R.layout.activity_splash);

        try {
            // getHelper is called several times but acquires the helper only once, so all services
            // share one helper. Any exception is logged and returns at once, which skips the
            // install time, the startup count, the catalog check and the display-size capture.
            catalogService = new CatalogService(this.getHelper().getCatalogDao());
            bookService = new BookService(this.getHelper().getBookDao());
            sourceService = new SourceService(this.getHelper().getSourceDao());
            bookAttrService = new BookAttrService(this.getHelper().getBookAttrDao(), this.getHelper().getBookDao());

            // 保存首次安装的时间。
            if (0L == PreferenceService.getAppInstallDay(this)) {
                // Written only while the stored value is still 0, its unset default, so the first
                // successful launch fixes the time that shouldShowPrompt measures from.
                long currentMillis = Calendar.getInstance().getTimeInMillis();
                PreferenceService.setAppInstallDay(this, currentMillis);
            }

            // 累计启动次数。
            long count = PreferenceService.getAppStartupTimes(this);
            // Raised on every launch that gets this far. The first launch stores 1 and the fourth
            // stores 4, which is the first value that passes the count check in shouldShowPrompt.
            PreferenceService.setAppStartupTimes(this, count + 1);

        } catch (SQLException e) {
            Log.e("SplashActivity", e.getMessage(), e);
            return;
        } catch (Exception e) {
            Log.e("SplashActivity", e.getMessage(), e);
            return;
        }

        // A stored version below 13, for example 0 on a fresh install, starts CatalogInitTask. The
        // task writes version 13 once the catalogs are saved, so only then does a later launch take
        // the delayed branch.
        catalogVersion = PreferenceService.getCatalogVersion(this);
        // 目录版本过旧时，重新解析资源中的目录。
        if (Config.CATALOG_XML_VERSION > catalogVersion) {
            Log.d("SplashActivity", "System initalize or update catalog xml.");
            final CatalogInitTask catalogInitTask = new CatalogInitTask(this);
            catalogInitTask.execute();
        } else {
            // The Handler is created on the thread running onCreate, the main thread, so the
            // runnable runs there after 1500 ms.
            final int startUpdateDelay = 1500;
            new Handler().postDelayed(new DelayedStartRunnable(this), startUpdateDelay);
        }

        // Runs on every launch, whichever catalog branch was taken.
        CacheCheckerService.callMe(this);

        // The size is stored only while isFirstStartup holds, so later launches keep the first
        // measurement even after rotation.
        if (PreferenceService.isFirstStartup(this)) {

            Display display = getWindowManager().getDefaultDisplay();
            int width = 0;
            int height = 0;

            // Display.getSize exists from API 13 (HONEYCOMB_MR2). Older devices fall back to the
            // deprecated getWidth and getHeight for the same pixel size.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                width = display.getWidth();
                height = display.getHeight();
            } else {
                Point size = new Point();
                display.getSize(size);
                width = size.x;
                height = size.y;
            }

            // 只取第一次运行的宽高
            PreferenceService.setDisplaySize(this, width, height);
        }
    }

    /**
     * Decrypts and parses asset "c" and then asset "b", appending each result to the activity's
     * catalogs list; the local list only holds one parse result at a time. An IOException while
     * opening or reading is logged and ends the sequence, so a failure on "c" means "b" is never
     * parsed. Each call appends again, so calling it twice adds a second copy of the parsed
     * catalogs.
     */
    public static void loadCatalogs(SplashActivity splashActivity) {
        InputStream is = null;
        List<Catalog> catalogs = new ArrayList<Catalog>();

        try {

            // 解析资源 c
            is = splashActivity.getAssets().open("c");
            String content = splashActivity.readEncryptedAsset(is);
            // The content passed to parse is whatever readEncryptedAsset returned, which is null
            // when reading or decryption failed.
            catalogs = splashActivity.catalogService.parse(content, splashActivity.sources, splashActivity.bookAttrs);
            splashActivity.catalogs.addAll(catalogs);

            // 解析资源 b
            is.close();
            is = splashActivity.getAssets().open("b");
            content = splashActivity.readEncryptedAsset(is);
            catalogs = splashActivity.catalogService.parse(content, splashActivity.sources, splashActivity.bookAttrs);
            splashActivity.catalogs.addAll(catalogs);

        } catch (IOException e) {
            Log.e("SplashActivity", e.getMessage(), e);
        } finally {

            // Close errors are printed and otherwise ignored, so they do not replace an earlier
            // parse failure.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("SplashActivity", "onDestroy()");

		// Releases only if getHelper acquired a helper, which keeps acquire and release paired.
		// Clearing the field lets a later getHelper call acquire again.
		if (mDatabaseHelper != null) {
			OpenHelperManager.releaseHelper();
			mDatabaseHelper = null;
		}
    }

    /**
     * Acquires the helper from OpenHelperManager on first use and caches it. The repeated calls in
     * onCreate cost one acquire, matched by the single release in onDestroy.
     */
    protected DatabaseHelper getHelper() {

		if (mDatabaseHelper == null) {
            mDatabaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}

		return mDatabaseHelper;
    }

    /**
     * @param splashActivity the activity.
     * @return True if installed more than a day ago and started more than three times.
     */
    public static boolean shouldShowPrompt(SplashActivity splashActivity) {

        // Example: installed at 10:00 on the 5th, the limit is 10:00 on the 6th. A launch at 11:00
        // on the 6th with a startup count of 4 returns true. A count of 3, or any time up to 10:00
        // on the 6th, returns false.
        long current = Calendar.getInstance().getTimeInMillis();
        long install = PreferenceService.getAppInstallDay(splashActivity);

        // Valid installed time doesn't be default.
        if (0L != install) {
            // One day after the install time.
            Calendar installCal = Calendar.getInstance();
            installCal.setTimeInMillis(install);
            // Adding DAY_OF_MONTH through Calendar rolls over the month and year, so the 31st
            // moves to the 1st of the next month.
            installCal.add(Calendar.DAY_OF_MONTH, 1);
            if (current > installCal.getTimeInMillis()) {
                // 表示确实是安装1天后才运行到这里
                long count = PreferenceService.getAppStartupTimes(splashActivity);
                // 第4次时才提示
                if (count > 3) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Read encrypted asset.
     * @param is the encrypted asset stream.
     * @return the decrypted text, or null on error.
     */
    private String readEncryptedAsset(InputStream is) {

        // Reads the whole stream into memory and Base64-decodes it. It then decrypts the bytes
        // with DesECBUtil.decryptDES, using the R.string.secret_key resource as the key, and
        // decodes the result as UTF-8. Any exception in these steps is logged and null is
        // returned. The stream is left open for the caller to close.
        String decryptAsset = null;
        // 加密过的字节数据
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String secretKeyStr = getString(R.string.secret_key);
        try {
            byte[] bytes = new byte[64];
            int read;
            // read returns -1 at end of stream. Only the bytes actually read are written, so a
            // short last chunk adds no stale bytes from the 64-byte buffer.
            while (-1 != (read = is.read(bytes))) {
                baos.write(bytes, 0, read);
            }
            // Decoding runs on the complete buffer, which is why all chunks are gathered first.
            bytes = Base64.decode(baos.toByteArray());
            bytes = DesECBUtil.decryptDES(bytes, secretKeyStr);
            decryptAsset = new String(bytes, "utf-8");
        } catch (Exception e) {
            Log.e("SplashActivity", e.getMessage(), e);
            try {
                return null;
            } catch (Exception e1) {
                Log.e("SplashActivity", e1.getMessage(), e1);
            }
        }
        return decryptAsset;
    }
}
