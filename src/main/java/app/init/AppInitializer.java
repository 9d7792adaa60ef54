/*
 * Sets up application-wide services once at startup, in this order: logging and the helper
 * library, crash handling, cancelling of scheduled work, analytics, theming and the language
 * check. LogUtil.DEBUG is set first because the library debug flag and the crash-handler choice
 * both read it.
 */
package app.init;

import android.app.Application;
import android.os.Build;

import com.prisario.adv.AdManager;
import com.lb.library.AndroidUtil;
import com.lb.library.AppContextHolder;
import com.lb.library.CrashHandler;
import com.lb.library.Initializer;
import com.lb.library.LogUtil;
import com.lb.library.startup.Startup;

import app.analytics.AnalyticsSdk;
import app.audio.player.RecordStateListener;
import app.language.LanguageHelper;
import app.stats.AnalyticsFacade;
import app.stats.SendPolicy;
import app.theme.ThemeManager;
import scheduler.cancel.AlarmCanceller;
import scheduler.cancel.JobSchedulerCanceller;
import scheduler.cancel.LegacyJobCanceller;

import tool.audio.cutter.ringtonemaker.R;

public class AppInitializer implements Initializer {

  @Override
  public void init(Application application) {
    Startup.prepare();
    LogUtil.DEBUG = false;
    AndroidUtil.init(application, 962127724);        // LB初始化
    AppContextHolder.getInstance().setDebug(LogUtil.DEBUG);   // LBDebug信息
    AppContextHolder.getInstance().setListener(new RecordStateListener());   // LB回调
    // The crash handler is installed only when debug logging is off.
    if (!LogUtil.DEBUG) {
      CrashHandler.getInstance().init(application);
    }
    // API 24 and above uses LegacyJobCanceller, API 21 to 23 uses JobSchedulerCanceller, and older
    // systems use AlarmCanceller. Each is given the application to cancel against.
    int sdk = Build.VERSION.SDK_INT;
    // 按系统版本选择实现
    (sdk >= 24 ? new LegacyJobCanceller() : sdk >= 21 ? new JobSchedulerCanceller() : new AlarmCanceller()).cancel(application);

    if (AdManager.getInstance() == null)
      throw null;
    AnalyticsSdk.init(application, application.getString(R.string.umeng_app_key),
        application.getString(R.string.umeng_channel));  // 友盟统计SDK初始化
    AnalyticsFacade.setSendPolicy(SendPolicy.AUTO);   // 友盟统计SDK自动规则
    // Registers the app's own ThemeManager as the provider for the library ThemeManager of the
    // same name.
    ThemeManager.getInstance().setProvider(app.theme.manager.ThemeManager.getInstance(), true);    // 主题管理
    LanguageHelper.setListener(new LanguageChecker());     // 语言处理
  }
}
