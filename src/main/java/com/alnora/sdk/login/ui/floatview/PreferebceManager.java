/*
 * Stores the floating icon's saved position, its docking side, the last screen orientation and an
 * auto-login flag in one private SharedPreferences file, accessed through a lazily created
 * singleton. Each getter opens the file through the application context from AppConfig, and each
 * setter writes and commits a single value synchronously.
 */
package com.alnora.sdk.login.ui.floatview;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnora.sdk.framework.AppConfig;

public class PreferebceManager {
	/**
	 * The holder class is initialized on the first getInstance call, so the instance is created
	 * lazily, and JVM class initialization ensures that happens once.
	 */
	private static class SingleTon{
		static PreferebceManager instance = new PreferebceManager();
	}

	public static PreferebceManager getInstance() {
		return SingleTon.instance;
	}

	private PreferebceManager (){
	}
	
	/**
	 * AppConfig must already hold an application context whenever any getter or setter runs.
	 */
	private SharedPreferences getSharedPreferences(){
		return AppConfig.getInstance().getAppContext().getSharedPreferences("six7_prefer_floating", Context.MODE_PRIVATE);
	}
	
	private SharedPreferences.Editor getEditer(){
		return getSharedPreferences().edit();
	}
	public float getFloatX(){
		return getSharedPreferences().getFloat("six7_float_x", 0);
	}
	public void setFloatX(float x){
		SharedPreferences.Editor editor=getEditer();
		editor.putFloat("six7_float_x", x);
		// commit writes on the calling thread and returns only after the write completes, and
		// HlxFloatView calls these setters from its release handling.
		editor.commit();
	}
	public float getFloatY(){
		return getSharedPreferences().getFloat("six7_float_y", 0);
	}
	public void setFloatY(float y){
		SharedPreferences.Editor editor=getEditer();
		editor.putFloat("six7_float_y", y);
		editor.commit();
	}
	public boolean isDisplayRight(){
		return getSharedPreferences().getBoolean("six7_is_right", false);
	}
	public void setDisplayRight(boolean isRight){
		SharedPreferences.Editor editor=getEditer();
		editor.putBoolean("six7_is_right", isRight);
		editor.commit();
	}
	public void setAutoLogin(boolean autoLogin){
		SharedPreferences.Editor editor=getEditer();
		editor.putBoolean("six7_auto_login", autoLogin);
		editor.commit();
	}
	public Boolean getAutoLogin(){
		// Auto-login defaults to true when it was never set.
		return getSharedPreferences().getBoolean("six7_auto_login", true);
	}
	public void setOriention(String oriention){
		SharedPreferences.Editor editor=getEditer();
		editor.putString("six7_oriention", oriention);
		editor.commit();
	}
	public String getOriention(){
		return getSharedPreferences().getString("six7_oriention", "six7_oriention_portrait");
	}
}
