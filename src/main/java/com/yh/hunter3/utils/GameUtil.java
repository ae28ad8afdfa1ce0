/*
 * Android helpers called from the Unity game. They cover a check of the package's signing
 * certificate, alert dialogs shown on the UI thread, creating objects by reflection, reading
 * manifest meta-data, clipboard text, reading an asset as text, and the system screen brightness.
 * Most methods catch their exceptions and return a default such as 0, "" or null instead of
 * throwing. The dialog, signature and certificate methods need an instance; the rest are static.
 */
package com.yh.hunter3.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GameUtil {
	/**
	 * True only when the hash code of the first signature equals the fixed constant. Any lookup
	 * failure makes GetCertificateHashCode return 0, and 0 gives false.
	 */
	public boolean IsPackageValid(Context context) {
		return GetCertificateHashCode(context)==123456;
	}
	
	/**
	 * Returns 0 when the context or package manager is null or the package is not found; otherwise
	 * returns Signature.hashCode of the first signature.
	 */
	public int GetCertificateHashCode(Context context) //获取签名哈希码
	{
		int hashcode = 0;
        if (context != null)
        {
            PackageManager pm = context.getPackageManager();
            if (pm != null)
            {
                PackageInfo packageInfo = null;
                try
                {
                    packageInfo = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_SIGNATURES);
                    Signature[] signatures = packageInfo.signatures;
                    hashcode = signatures[0].hashCode();
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
            }

        }
        return hashcode;
    }
	
	/**
	 * Builds and shows the dialog directly, so it must run on the UI thread; ShowDialog makes sure
	 * of that. The empty listener is enough, because an AlertDialog button closes the dialog by
	 * itself.
	 */
	private void MakeDialog(String message)
	{
		AlertDialog ad = new AlertDialog.Builder(UnityPlayer.currentActivity)    
				.setTitle("提示")
				.setMessage(message)  
				.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
					
					}
				})
				.create();
		ad.show();

	}
	
	
	/**
	 * Posts the dialog to the UI thread of the current Unity activity. Any exception there is
	 * logged under the "dev" tag and goes no further.
	 */
	public void ShowDialog(final String msg) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
            	try{
            		MakeDialog(msg);
            	}catch(Exception e)
        		{
        			Log.i("dev", "crash==>" + e.getMessage());
        		} 
            }});	
	      
	   }
	
	/**
	 * Returns "" if the lookup fails; otherwise the result matches ctx.getPackageName().
	 */
	public static String getPackageName(Context ctx) {
	       String pkgName = "";
	       try {
	              PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
	              pkgName = packageInfo.packageName;
	       } catch (Exception e) {
	              e.printStackTrace();
	       }
	       return pkgName;
	}
	
	/**
	 * Loads the class by its full name and calls its public no-argument constructor. An empty
	 * name, a missing class or a constructor that throws all give null.
	 */
	public static Object newInstance( String className )
	{
		Object objInst = null;
		if (!TextUtils.isEmpty( className )) 
		{
			
			try 
			{
				Class<?> classObj = Class.forName( className );
				objInst = classObj.newInstance();
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return objInst;
	}

	/**
	 * Reads a string from the activity's manifest meta-data. A missing key gives null, and an
	 * activity with no meta-data at all also ends in null through the catch.
	 */
	public static String readMetaDataFromActivity(Activity activity, String key) {
		String meta = null;
		try
		{
			ActivityInfo actInfo = activity.getPackageManager().getActivityInfo(
					activity.getComponentName(),
					PackageManager.GET_META_DATA);
			meta = actInfo.metaData.getString(key);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return meta;
	}
        
        //将文字拷贝到剪贴板
        public static void copyTextToClipboard(Activity activity, String text) {
            try {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // "data" is the clip's label; text is its content.
                ClipData cp = ClipData.newPlainText("data", text);
                cm.setPrimaryClip(cp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //从剪贴板获取文本
        public static String getClipBoardText(Activity activity) {
            try {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cp = cm.getPrimaryClip();
                // Only the first item is read. A null clip or an empty clip gives "", and an item
                // with no text leads to an exception that is caught, which also gives "".
                if (null != cp && cp.getItemCount() > 0) {
                    return cp.getItemAt(0).getText().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        
       
        /**
         * Reads an asset as text in the platform's default charset. readLine drops line breaks, so
         * "a\nb" comes back as "ab"; on failure the method returns whatever it has read so far.
         */
        public static String readFileToString(Context context, String filePath){
       
        StringBuilder stringBuilder = new StringBuilder();
        try{
            InputStream inputStream = context.getAssets().open(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
           
            String line;
            while ((line = reader.readLine()) != null ){
                stringBuilder.append(line);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return stringBuilder.toString();
        }
        
        /**
         * Returns the system SCREEN_BRIGHTNESS setting, usually 0 to 255, or 0 if the setting is
         * missing or reading it fails.
         */
        public static int GetBrightness(Context context){
            int brightness = 0;
                try{
                    brightness = Settings.System.getInt(context.getContentResolver(),
                           Settings.System.SCREEN_BRIGHTNESS, 0);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                
                return brightness;
        }
        
        /**
         * Switches the brightness mode to manual before writing the value, then notifies observers
         * of the brightness URI. Writing system settings needs the WRITE_SETTINGS permission; if
         * it is missing, the exception is caught and nothing changes.
         */
        public static void SetBrightness(Context context, int brightness){
            try{
                   final Uri BRIGHTNESS_URI = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
                   ContentResolver resolver = context.getContentResolver();
                   Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                         Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                   Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                   resolver.notifyChange(BRIGHTNESS_URI, null);
            }
            catch(Exception e){
            e.printStackTrace();
            }
        }
}
