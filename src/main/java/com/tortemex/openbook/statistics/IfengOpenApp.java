/*
 * Holds app-wide state built from a Context. The constructor runs onCreate, which starts
 * statistics reporting, builds the account helper, records the first-launch time in the "app"
 * preferences and creates the cover folder. Usage time accumulates in timespan: calcTimeSpan adds
 * the time since startTime, saves the total and restarts the interval, and it runs from
 * getTimespan and onClose. The bean loader and the account helper built on it are created lazily,
 * and onClose destroys and clears both. Screen brightness comes from a saved "bright" preference,
 * falling back to the system setting, and a static list holds bookshelf categories shared by every
 * instance.
 */
package com.tortemex.openbook.statistics;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.tortemex.book.util.AccoultHelper;
import com.tortemex.book.util.Account;
import com.tortemex.book.util.Constant;
import com.tortemex.book.util.LoadServices;
import com.tortemex.book.util.Parsers;
import com.tortemex.commons.statistic.Statistics;
import com.jaltavia.lang.Files;
import com.renmevik.loader.BeanLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IfengOpenApp {
    Context                 context;
    private AccoultHelper   helper;
    private BeanLoader      beanLoader;
    /**
     * Static, so every instance sees the same list; setBookShelfCategory swaps the reference, so
     * later changes to the caller's list show through getBookShelfCategory.
     */
    private static List<String> bookShelfCategory=new ArrayList<String>();
    static
    {
        bookShelfCategory.add("全部");
        bookShelfCategory.add("图书");
    }
    
    /**
     * Set at construction; marks the start of the interval that calcTimeSpan has not yet counted.
     */
    private long            startTime = new Date().getTime();

    /**
     * Total milliseconds of use, restored from "timeSpan" in onCreate on later launches and
     * increased by calcTimeSpan.
     */
    private long            timespan;
    private long            initialTime;

    public SharedPreferences brightShared;
    
    /**
     * Last value from getScreenBrightness; it is returned unchanged if that method throws before
     * reassigning it.
     */
    private int brightness=0;

    public IfengOpenApp(Context ctx) {
        this.context = ctx;
        onCreate();
    }

    /**
     * Example: with timespan 5000 and startTime 10 seconds ago, it saves 15000 and restarts the
     * interval at now, so an immediate second call adds almost nothing and no time is counted
     * twice.
     */
    private void calcTimeSpan() {
        // Mode 0 is private, and this is the same "app" file that onCreate reads initialTime and
        // timeSpan from.
        SharedPreferences shared = context.getSharedPreferences("app", 0);
        timespan += new Date().getTime() - startTime;
        shared.edit().putLong("timeSpan", timespan).commit();
        startTime = new Date().getTime();
    }

    public static List<String> getBookShelfCategory() {
        return bookShelfCategory;
    }


    private void initStatistics() {
        // The builder chain sets the target URL, then appends each reported field, and start()
        // runs last.
        Statistics.ready(context).setRequestUrl("http://stat.example/stat.js")
                .appendDataType("bookclient").appendMobileOS().appendSoftId("YOUR_SOFT_ID")
                .appendSoftVersion().appendPublishId("book.example").appendUserAgent()
                .appendNet().appendUserKey().start();
    }
    
    /**                                                           
     * 判断是否开启了自动亮度调节                                               
     */     
    public static boolean isAutoBrightness(ContentResolver aContentResolver){          
        // Stays false when the mode setting is missing, because the exception is only printed.
        boolean automicBrightness = false;                                       
        try {                                                                
            automicBrightness = Settings.System.getInt(aContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {                      
            e.printStackTrace();                                                 
        }                                                                                                                              
        return automicBrightness;                                                
    }  
    
    /**
     * 设置书架分区list
     * @param bookShelfCategory 书架分区list
     */
    public static void setBookShelfCategory(List<String> bookShelfCategory) {
        IfengOpenApp.bookShelfCategory = bookShelfCategory;
    }
    
    /**                        
     * 设置当前屏幕亮度模式       0:手动 1:自动                                         
     */                    
    public static void stopAutoBrightness(Activity activity){                             
        // Writing a system setting needs the WRITE_SETTINGS permission; without it the call
        // throws.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);                                   
    }       


    public AccoultHelper getAccountHelper() {
        // Building the helper also builds the bean loader through getBeanLoader, so both share one
        // loader.
        if (helper == null){
            //加载账户
            helper = new AccoultHelper(context, getBeanLoader());
        }
        return helper;
    }

    public BeanLoader getBeanLoader() {
        if (beanLoader == null) {
            beanLoader = new BeanLoader();
            // Registers a no-cache HTTP load service with the account parser for Account beans,
            // once, when the loader is first built.
            beanLoader.addLoadService(LoadServices.newHttpNoCache(Parsers.getAccountParser()), Account.class);
        }
        return beanLoader;
    }

    public long getInitialTime() {
        return initialTime;
    }

    public int getScreenBrightness(Activity activity) { 
        ContentResolver resolver = activity.getContentResolver();   
        try {   
            // In automatic mode a fixed 80 is used instead of the system value.
            if (isAutoBrightness(resolver) ) {
                brightness=80;
            }else {
                brightness = android.provider.Settings.System.getInt(   
                        resolver, Settings.System.SCREEN_BRIGHTNESS);  
            }
            brightShared = context.getSharedPreferences("bright", 0);
            // A value saved by setBrightness overrides either source; the computed value is only
            // the default. Example: automatic mode with 120 saved returns 120, and manual mode at
            // 200 with nothing saved returns 200.
            brightness=brightShared.getInt("bright", brightness);
            System.out.println(Build.BRAND);
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
        return brightness;   
    }   

    public long getTimespan() {
        // Folds the current interval into the total first, so the result includes time up to this
        // call and is also saved.
        calcTimeSpan();
        return timespan;
    }

    public void onClose() {
        // Both objects are destroyed and nulled, so a later getAccountHelper or getBeanLoader call
        // builds new ones.
        if (helper != null)
            helper.destroy();
        helper = null;
        if (beanLoader != null)
            beanLoader.destroy(false);
        beanLoader = null;
        calcTimeSpan();
    }

    public void onCreate() {
        initStatistics();
        getAccountHelper();
        
        	SharedPreferences shared = context.getSharedPreferences("app", 0);
        // On first launch only initialTime is stored and timespan stays 0; later launches restore
        // both saved values.
        if( !shared.contains( "initialTime" ) ) {
            initialTime = new Date().getTime();
            shared.edit().putLong( "initialTime", initialTime ).commit();
        } else {
            initialTime = shared.getLong( "initialTime", 0 );
            timespan = shared.getLong( "timeSpan", 0 );
        } 
        
        // 新建或打开封面文件夹
        Files.makeDir(new File( Constant.COVER_FOLDER));
         
    }
    
    /**
     * Only saves the value; getScreenBrightness reads it on its next call, and the brightness
     * field is left unchanged here.
     */
    public void setBrightness(int bright) {
        brightShared = context.getSharedPreferences("bright", 0);
        SharedPreferences.Editor edit = brightShared.edit();
        edit.putInt("bright", bright);
        edit.commit();
    }
}
