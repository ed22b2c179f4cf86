/*
 * Reads the plugin names listed in the platform ini's plugin settings section, loads and
 * instantiates one class per name, and records pay, webus and real-face flags from each plugin's
 * type bits. It also copies each settings key's own params section into a list that runs parallel
 * to the plugin list. One shared instance is built by getInstance(context, binder), and
 * getInstance() fails until that has happened. onCreate must run after construction: it pairs
 * plugins and params by position and hands each plugin the stored activity and binder. The other
 * public methods forward lifecycle and game events to every loaded plugin in load order.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvifen.commonsdk.log.ObvifenLoggerHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class QdPluginsManager {
    public static final String TAG = QdPluginsManager.class.getName();
    
    // Package Name For Searching plugin Classes
    public static final String QDPluginPackageName = "com.obvifen.plugin.";
    
    // Singleton Pattern
    private static  QdPluginsManager instance;
    
    // Context
    private Activity mContext = null;
    
    // Filtered PluginList For Current Module
    private List<IPlugin> plugins = new LinkedList<IPlugin>();
    /**
     * Parallel to plugins: onCreate hands the n-th map to the n-th plugin, so both lists must grow
     * in step.
     */
    private List<Map<String , String>> pluginParams = new LinkedList<Map<String , String>>();
    
    // BinderLayer
    protected BinderLayer mBinder = null;
    
    //判断有三个插件
    private boolean hasPay = false;
    /**
     * These flags are written only by the constructor and are never reset, so they describe the
     * plugin set loaded for the one shared instance.
     */
    private boolean hasWebus = false;
    private boolean hasRealFace = false;
    
    // private constructor, reads the plugin list from the ini file
    private QdPluginsManager( Activity context , BinderLayer binder ) {
        mContext = context;
        mBinder = binder;
        
        ObvifenLoggerHelper.info(TAG, "QdPluginsManager Begin");
        
        // The manager's own class loader is used, so plugin classes must be reachable from it.
        ClassLoader classLoader = getClass().getClassLoader();

        Map<String , String> ps = QdPlatInfo.getInstance().getSection(QdPlatInfo.PluginSettings);
        // With no plugin settings section the manager stays empty: every dispatcher does nothing
        // and onCreate sees two empty lists.
        if (ps == null) {
			ObvifenLoggerHelper.info(TAG, "QdPluginsManager Get Null PluginList,Just Return!");
			return ;
		}
          
        Set<String> plist = ps.keySet();
        
        for(String p : plist){
        	String pluginName = ps.get(p);
        	
        	// A blank or null value skips loading, but the code after this block still gathers
        	// that key's params section.
        	if(pluginName != null && pluginName.trim().length() != 0){
        		// For a value "abc" this builds "com.obvifen.plugin.abc.QdPlugin".
        		String pluginClassName = QDPluginPackageName + pluginName + ".QdPlugin";
                
                try{
                    @SuppressWarnings("unchecked")
                    Class<IPlugin> cls = (Class<IPlugin>)classLoader.loadClass( pluginClassName );
                    // newInstance calls the no-argument constructor; a class without an accessible
                    // one ends in InstantiationException or IllegalAccessException below.
                    IPlugin plugin = cls.newInstance();
                    
                    ObvifenLoggerHelper.info( TAG , "get plugin " + plugin.getName() );
                    
                    // All plugins would be init OnCreate
                    plugins.add( plugin );
                    
                    // Type bits: 4 = pay, 0x20 = webus, 0x40 = real face
                    int cType = plugin.getType();
                    // The checks form an else-if chain, so only the first matching bit counts: a
                    // type of 0x24 sets hasPay and leaves hasWebus false, while 0x60 sets hasWebus
                    // only.
                    if ((cType & 4) != 0) {
						ObvifenLoggerHelper.info(TAG, "this is pay plugin");
						hasPay = true;
					}else if ((cType & 0x20) != 0) {
						hasWebus = true;
					}else if ((cType & 0x40) != 0) {
						hasRealFace = true;
					}
                } catch ( ClassNotFoundException ce ){
                    ce.printStackTrace();
                    ObvifenLoggerHelper.error( TAG , "Can not load class : " + pluginClassName );
                    // Any load failure terminates the whole process with status 1 rather than
                    // continuing with a partial plugin set.
                    System.exit(1);
                }
                catch ( InstantiationException ie ){
                    ie.printStackTrace();
                    ObvifenLoggerHelper.error( TAG , "Can not init a instance of class " +  pluginClassName );
                    System.exit(1);
                }
                catch ( IllegalAccessException ae ){
                    ae.printStackTrace();
                    ObvifenLoggerHelper.fatal( TAG , "Can not init a instance of class " +  pluginClassName + " with illegalAccessException!" );
                    System.exit(1);
                }
            }
            
            // Get Plugin Init Params
            Map<String , String> pluginInitParams = QdPlatInfo.getInstance().getSection(p);
            // The params section is looked up by the settings key, not by the plugin name it maps
            // to; a missing section also ends the process.
            if( pluginInitParams == null ){
                ObvifenLoggerHelper.alert( TAG , "Plugin " + p + " do not have params section in INI file!" );
                System.exit(1);
            }
            
            String pkey = "";
            String pval = "";
            // Entries are copied into a fresh map per plugin, so each plugin gets its own map
            // rather than the section map itself.
            Map<String , String> ownParams = new HashMap<String , String>();
            for( Iterator<String> iter = pluginInitParams.keySet().iterator();iter.hasNext();){
                pkey = iter.next();
                pval = pluginInitParams.get(pkey);
                
                ownParams.put( pkey , pval );
            }
            pluginParams.add( ownParams );
        }//End .for(String p : plist)
    }
    
    public static  QdPluginsManager getInstance(){
        // Calling this before the two-argument overload logs a warning and then throws
        // NullPointerException.
        if( instance == null ){
            ObvifenLoggerHelper.warning( TAG , "QdPluginsManager has not been initiated! Please call getInstance( context, binder ) first." );
            throw new NullPointerException();
        }
        
        return instance;
    }
    
    public static  QdPluginsManager getInstance( Activity context , BinderLayer binder ){
        // Only the first call's context and binder are kept; later calls log a message and return
        // the existing instance, and their arguments have no effect.
        if( instance != null ){
            ObvifenLoggerHelper.info( TAG , "QdPluginsManager has been initiated!" );
        }else{
            instance = new QdPluginsManager( context , binder );
        }
        
        return instance;
    }
    
    // Common Interface Call
    public void checkOrderStatus( Map<String , Object> info ){
        ObvifenLoggerHelper.debug( TAG , "checkOrderStatus begin");
        
        // Every dispatcher below walks the plugins in load order, which follows the key order of
        // the settings map. The same argument object goes to each plugin, and an exception from
        // one plugin stops the loop, so the plugins after it are not called.
        for( IPlugin plugin : plugins ){
            plugin.checkOrderStatus(info);
        }
        
        ObvifenLoggerHelper.debug( TAG , "checkOrderStatus end");
    }
    
    public void faceRecognition( Map<String , Object> info ){
        ObvifenLoggerHelper.debug( TAG , "faceRecognition begin");
        
        for( IPlugin plugin : plugins ){
            plugin.faceRecognition(info);
        }
        
        ObvifenLoggerHelper.debug( TAG , "faceRecognition end");
    }
    
    public void firstEnter (String msg) {
    	ObvifenLoggerHelper.debug(TAG, "firstEnter begin");
    	for (IPlugin plugin : plugins) {
			plugin.firstEnter(msg);
		}
    	ObvifenLoggerHelper.debug(TAG, "firstEnter end");
    }
    
    public void getSdkUid (JSONObject msg) {
    	ObvifenLoggerHelper.debug(TAG, "getSdkUid begin");
    	for (IPlugin plugin : plugins) {
			plugin.getSdkUid(msg);
		}
    	ObvifenLoggerHelper.debug(TAG, "getSdkUid end");
    }
    
    public boolean hasPayPlugin() {
    	return this.hasPay;
    }
    
    public boolean hasRealFacePlugin() {
    	return this.hasRealFace;
    }
    
    public boolean hasWebusPlugin() {
    	return this.hasWebus;
    }
    
    /**
     *@Title: isCheckPushOpen
     *@Description: (判断是否需要调用push打开接口)
     *@return   String
     */
    public String isCheckPushOpen (){
    	String isCheckPushOpen = "";
		ObvifenLoggerHelper.debug(TAG, "isCheckPushOpen begin");
		// Returns the first "true" answer, otherwise the last plugin's answer: with answers
		// "false", "true", "false" the loop stops at the second and returns "true", and with no
		// plugins it returns the empty string.
		for (IPlugin plugin : plugins) {
			isCheckPushOpen = plugin.isCheckPushOpen();
			if(isCheckPushOpen.equals("true")){
				break;
			}
		}
		ObvifenLoggerHelper.debug(TAG, "isCheckPushOpen end,isCheckPushOpen=" + isCheckPushOpen);
		return isCheckPushOpen;
	}
    public boolean judgeExistPlugin(String pluginName)
    {
        boolean bExistPlugin = true;
        // Builds the same class name as the constructor, for example "abc" gives
        // com.obvifen.plugin.abc.QdPlugin.
        StringBuffer strPlugin = new StringBuffer(QDPluginPackageName);
        strPlugin.append(pluginName).append(".QdPlugin");
        try
        {
            // Class.forName loads and initializes the class through the caller's loader, but no
            // instance is made and nothing is added to plugins.
            Class.forName(strPlugin.toString());
        }catch (Exception e)
        {
            // Any Exception from the lookup, not only ClassNotFoundException, reports the plugin
            // as absent.
            bExistPlugin = false;
        }
        return bExistPlugin;
    }
    
    public void loginSucc () {
    	ObvifenLoggerHelper.debug(TAG, "login success");
		for (IPlugin plugin : plugins) {
			plugin.loginSucc();
		}
		ObvifenLoggerHelper.debug(TAG, "login end");
	}
    
    public void logout(){
    	ObvifenLoggerHelper.debug(TAG, "logout begin");
        
        for( IPlugin plugin : plugins ){
            plugin.logout();
        }

        ObvifenLoggerHelper.debug(TAG, "logout end");
    }
    
    public void onActivityResult( int requestCode, int resultCode, android.content.Intent pdata ){
        ObvifenLoggerHelper.debug( TAG , "onActivityResult begin");

        // Every plugin gets every result, whatever request code it carries; nothing here routes a
        // code to the plugin that started the request.
        Iterator<IPlugin> pluginIt = plugins.iterator();
        IPlugin p = null;
        while( pluginIt.hasNext() ){
            p = pluginIt.next();
            p.onActivityResult(requestCode, resultCode, pdata);
        }

        ObvifenLoggerHelper.debug( TAG , "onActivityResult end");
    }
    
    public void onConfigurationChanged(  android.content.res.Configuration newConfig  ){
    	ObvifenLoggerHelper.debug( TAG , "onConfigurationChanged begin");

        Iterator<IPlugin> pluginIt = plugins.iterator();
        IPlugin p = null;
        while( pluginIt.hasNext() ){
            p = pluginIt.next();
            p.onConfigurationChanged(newConfig);
        }

        ObvifenLoggerHelper.debug( TAG , "onConfigurationChanged end");
    }
    
	public void onCreate() {
		// The lists pair up by position, so a size mismatch ends the process before any plugin is
		// created. This happens when a settings key has a blank value, because its params were
		// still added.
		if (plugins.size() != pluginParams.size()) {
			ObvifenLoggerHelper.alert(TAG, "plugins size is " + plugins.size()
					+ " , not equal pluginParams size " + pluginParams.size());
			System.exit(1);
		}

		ObvifenLoggerHelper.debug(TAG, "onCreate begin");

		Iterator<IPlugin> pluginIt = plugins.iterator();
		Iterator<Map<String, String>> paramsIt = pluginParams.iterator();
		IPlugin p = null;
		Map<String, String> pm = null;
		while (pluginIt.hasNext()) {
			p = pluginIt.next();
			// Sizes were checked above, so paramsIt yields exactly one map per plugin.
			pm = paramsIt.next();
			// Each plugin gets the activity and binder captured at construction, not ones passed
			// to a later getInstance call.
			p.onCreate(mContext, mBinder, pm);
		}

		ObvifenLoggerHelper.debug(TAG, "onCreate end");
	}
    
    public void onCreateRole ( Map<String , Object> info ){
    	ObvifenLoggerHelper.debug(TAG, "onCreateRole begin");
        
        for( IPlugin plugin : plugins ){
            plugin.onCreateRole(info);
        }
        
        ObvifenLoggerHelper.debug(TAG, "onCreateRole end");
    }
    
    public void onDestroy(){
        ObvifenLoggerHelper.debug( TAG, "onDestroy begin");
        
        // Plugins stay in the list after onDestroy, and the shared instance is not cleared here,
        // so a later getInstance returns the same objects.
        for( IPlugin plugin : plugins ){
            plugin.onDestroy();
        }
        
        ObvifenLoggerHelper.debug( TAG , "onDestroy end");
    }
    
	public void onEnterServer(Map<String, Object> info) {
		ObvifenLoggerHelper.debug(TAG, "onEnterServer begin");

		for (IPlugin plugin : plugins) {
			plugin.onEnterServer(info);
		}

		ObvifenLoggerHelper.debug(TAG, "onEnterServer end");
	}
    
	public void onLevelUp(Map<String, Object> info) {
		ObvifenLoggerHelper.debug(TAG, "onLevelUp begin");

		for (IPlugin plugin : plugins) {
			plugin.onLevelUp(info);
		}

		ObvifenLoggerHelper.debug(TAG, "onLevelUp end");
	}
    
	public void onNewIntent(Intent intent) {
		ObvifenLoggerHelper.debug(TAG, "onNewIntent begin");

		for (IPlugin plugin : plugins) {
			plugin.onNewIntent(intent);
		}

		ObvifenLoggerHelper.debug(TAG, "onNewIntent end");
	}
    
    public void onPause(){
    	ObvifenLoggerHelper.debug( TAG, "onPause begin");
        
        for( IPlugin plugin : plugins ){
            plugin.onPause();
        }
        
        ObvifenLoggerHelper.debug( TAG ,"onPause end");
    }
    
	public void onPay(Map<String, Object> info) {
		ObvifenLoggerHelper.debug(TAG, "do payStats");
		for (IPlugin plugin : plugins) {
			plugin.onPay(info);
		}
		ObvifenLoggerHelper.debug(TAG, "pay end");
	}
    
    /**
     * The same permissions and grantResults arrays are passed by reference to each plugin in turn.
     */
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ){
        ObvifenLoggerHelper.debug( TAG , "onRequestPermissionsResult begin");

        Iterator<IPlugin> pluginIt = plugins.iterator();
        IPlugin p = null;
        while( pluginIt.hasNext() ){
            p = pluginIt.next();
            p.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        
        ObvifenLoggerHelper.debug( TAG , "onRequestPermissionsResult end");
    }
    
    public void onRestart(){
    	ObvifenLoggerHelper.debug( TAG , "onRestart begin");
        
        for( IPlugin plugin : plugins ){
            plugin.onRestart();
        }
        
        ObvifenLoggerHelper.debug( TAG , "onRestart end");
    }
    
    public void onResume(){
    	ObvifenLoggerHelper.debug( TAG, "onResume begin");
        
        for( IPlugin plugin : plugins ){
            plugin.onResume();
        }
        
        ObvifenLoggerHelper.debug( TAG, "onResume end");
    }
    
    public void onStart(){
    	ObvifenLoggerHelper.debug( TAG, "onStart begin");
        
        for( IPlugin plugin : plugins ){
            plugin.onStart();
        }
        
        ObvifenLoggerHelper.debug( TAG, "onStart end");
    }
    
    public void onStop(){
    	ObvifenLoggerHelper.debug( TAG, "onStop begin");
        
        for( IPlugin plugin : plugins ){
            plugin.onStop();
        }
        
        ObvifenLoggerHelper.debug( TAG, "onStop end");
    }
    
	public void onWebus(Map<String, Object> info) {
		ObvifenLoggerHelper.debug(TAG, "onWebus");
		for (IPlugin plugin : plugins) {
			plugin.onWebus(info);
		}
		ObvifenLoggerHelper.debug(TAG, "onWebus end");
	}
	
	public void openGuideWebview(Map<String, Object> info) {
		ObvifenLoggerHelper.debug(TAG, "openGuideWebview begin");
		for (IPlugin plugin : plugins) {
			plugin.openGuideWebview(info);
		}
		ObvifenLoggerHelper.debug(TAG, "openGuideWebview end");
	}
	
	public void openNotification() {
		ObvifenLoggerHelper.debug(TAG, "openNotification begin");
		for (IPlugin plugin : plugins) {
			plugin.openNotification();
		}
		ObvifenLoggerHelper.debug(TAG, "openNotification end");
	}
    
    public void pay( Map<String , Object> info ){
    	ObvifenLoggerHelper.debug(TAG, "pay begin");
        
        for( IPlugin plugin : plugins ){
            plugin.pay(info);
        }
        
        ObvifenLoggerHelper.debug(TAG, "pay end");
    }
    
	public void paySucc(Bundle bundle) {
		ObvifenLoggerHelper.debug(TAG, "do pay success stats");
		// Unlike the other dispatchers, this one logs only at the start and writes no end message.
		for (IPlugin plugin : plugins) {
			plugin.paySucc(bundle);
		}
	}
	
	public void preLogin () {
    	ObvifenLoggerHelper.debug(TAG, "login begin");
		for (IPlugin plugin : plugins) {
			// Its end message uses the same text as loginSucc's end message, so the logs alone do
			// not tell the two apart.
			plugin.preLogin();
		}
		ObvifenLoggerHelper.debug(TAG, "login end");
	}
    
    public void register(){
    	ObvifenLoggerHelper.debug(TAG, "register begin");
        
        for( IPlugin plugin : plugins ){
            plugin.register();
        }
        
        ObvifenLoggerHelper.debug(TAG, "register end");
    }
    
    /**
     * The account string is passed unchanged to every plugin's register(String), not to the
     * no-argument register.
     */
    public void register( String pAccount ){
    	ObvifenLoggerHelper.debug(TAG, "register begin");
        
        for( IPlugin plugin : plugins ){
            plugin.register(pAccount);
        }
        
        ObvifenLoggerHelper.debug(TAG, "register end");
    }

}
