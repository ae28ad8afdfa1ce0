/*
 * Gives the Unity side device, network and memory facts through a singleton that is created on
 * first use. Almost every getter passes UnityPlayer.currentActivity to a helper in PhoneInfoUtil
 * or DeviceInfo and returns its answer unchanged. IsEmulator is the one method with its own logic,
 * and it keeps its answer in static fields after its first run. Five of the getters return an
 * empty string without looking anything up.
 */
package com.yh.hunter3.utils;

import android.content.Context;

import com.unity3d.player.UnityPlayer;
import com.prirotor.dataSdk.services.DeviceInfo;

public class AndroidDeviceInfo 
{
	
	/**
	 * Created by the first getInstance call and shared by all later callers.
	 */
	private static AndroidDeviceInfo _instance = null;
        /**
         * Holds the emulator verdict that the first IsEmulator call computed.
         */
        private static boolean _isEmulator = false; 
        /**
         * Becomes true once IsEmulator has run, so later calls return the stored verdict and
         * ignore the context they pass.
         */
        private static boolean _checkEmulator = false; 
	private AndroidDeviceInfo() {}
	
	public static AndroidDeviceInfo getInstance() {
		if (_instance == null) 
			_instance = new AndroidDeviceInfo();
		return _instance;
	}
	
	public String getSdkId()
	{
		return DeviceInfo.getSdkId(UnityPlayer.currentActivity);
	}
	
	public String getServiceProviderName()// 网络运营商名字
	{
		return PhoneInfoUtil.getOperatorsName(UnityPlayer.currentActivity);
	}

	public String getNetWorkType()// 网络类型
	{
		return PhoneInfoUtil.GetNetInfo(UnityPlayer.currentActivity);
	}

        public String getPhoneBrand()// 手机品牌
        {
                return PhoneInfoUtil.getPhoneBrand();
        }
	
        public String getPhoneModel()// 手机型号
        {
                return PhoneInfoUtil.getPhoneModel();
        }
        
	public String getIpAddress()// 客户端ip
	{
		return PhoneInfoUtil.getLocalIpAddress(UnityPlayer.currentActivity);
	}
	
	public String getImei()// 获取device id
	{
		return PhoneInfoUtil.getDeviceId(UnityPlayer.currentActivity);
	}

	public String getMACAddress()// 获取mac地址
	{
		return PhoneInfoUtil.getMac(UnityPlayer.currentActivity);
	}

	public String getAndroidID() {
		return PhoneInfoUtil.getAndroidID(UnityPlayer.currentActivity);
	}
	
	public String getDataSdkID() {
		return PhoneInfoUtil.getDataSdkID(UnityPlayer.currentActivity);
	}

        public String getosVersion() {
                return PhoneInfoUtil.getCurrentOS();
        }

	/**
	 * The long from PhoneInfoUtil.Memory is narrowed to int, so a value above Integer.MAX_VALUE
	 * wraps; the unit is whatever PhoneInfoUtil uses.
	 */
	public int totalMemSize() {
		return (int)PhoneInfoUtil.Memory.getAllMemorySize();
	}
	
	public int freeMemSize() {
		return (int)PhoneInfoUtil.Memory.getAvailMemorySize(UnityPlayer.currentActivity);
	}
        
        /**
         * Runs up to three checks in order and stops at the first that reports an emulator; the
         * third check flips hasWeChat, so a false answer from it counts as an emulator. The two
         * log lines record the results of the first two checks.
         */
        public boolean IsEmulator(Context context){
          if(!_checkEmulator){
              _isEmulator = SimulatorUtils.isSimulator(context);
              LogUtil.LogInfo("IsEmulator1="+_isEmulator);
              if(!_isEmulator){
                  _isEmulator = CheckSimulator.isSimulator(context);
                  LogUtil.LogInfo("IsEmulator2="+_isEmulator);
              }
              if(!_isEmulator){
                  _isEmulator = !SimulatorUtils.hasWeChat(context);
              }
              
              _checkEmulator = true;
          }
          
          return _isEmulator;
        }
        
        /**
         * This getter and the four below it return "" and look nothing up.
         */
        public String getClientVersionName() {
            return "";
        }
        public String getLoginChannel() {
            return "";
        }
        
        public String getServerId() {
            return "";
        }
        
        public String getRoleId() {
            return "";
        }
        
        public String getRegisterChannel() {
            return "";
        }
}
