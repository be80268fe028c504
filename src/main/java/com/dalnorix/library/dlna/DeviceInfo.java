/*
 * Serializable description of one remote device, identified solely by deviceId: equals and
 * hashCode compare only that field, so two objects with the same ID but different addresses are
 * equal. ctrlAddress may hold several IPs joined by MultiCastServiceConfig.IP_SEPARATOR.
 * getCtrlAddresses splits them for HttpEventDispatcher, which caches the one that answered in
 * defaultHostIP. Setters are synchronized, getters are not.
 */
package com.dalnorix.library.dlna;

import android.text.TextUtils;

import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;

import java.io.Serializable;

public class DeviceInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String deviceId   = null;
	private String deviceName = null;
	private String ctrlAddress = null;  //例如：172.31.0.10
	private String deviceType = null;	//phone pad stb
	private String version    = null;   //当前版本
	private String userId     = null;
	private String mac        = null;
	private String extra      = null;
	/**
	 * Address chosen by HttpEventDispatcher after a successful probe; MultiScreenManager does not
	 * persist it and toString leaves it out.
	 */
	private String defaultHostIP = null;
	
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		// An object with a null deviceId equals only itself, not even another instance whose ID is
		// also null.
		if(deviceId == null || o == null || getClass() != o.getClass())
			return false;

		DeviceInfo deviceInfo = (DeviceInfo) o;

		return deviceId.equals(deviceInfo.deviceId);
	}

	@Deprecated
	public String getCtrlAddress() {
		return ctrlAddress;
	}

	/**
	 * Returns an empty array, never null, when no address is set; a single address without the
	 * separator comes back as a one-element array.
	 */
	public String[] getCtrlAddresses(){
		if (TextUtils.isEmpty(ctrlAddress))
			return new String[0];

		if (!ctrlAddress.contains(MultiCastServiceConfig.IP_SEPARATOR))
			return new String[]{ctrlAddress};

		// String.split treats the separator as a regular expression and drops trailing empty
		// parts.
		return ctrlAddress.split(MultiCastServiceConfig.IP_SEPARATOR);
	}

	public String getDefaultHostIP() {
		return defaultHostIP;
	}
	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getExtra() {
		return extra;
	}

	public String getMac() {
		return mac;
	}

	public String getUserId() {
		return userId;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public int hashCode() {
		return deviceId == null ? 0 : deviceId.hashCode();
	}
	public synchronized void setCtrlAddress(String ctrlAddress) {
		// Changing to a different address drops the cached host IP so the next dispatch probes
		// again; setting the same value, or a first value while the field is still null, keeps it.
		if (this.ctrlAddress != null && !this.ctrlAddress.equals(ctrlAddress))
			setDefaultHostIP(null);

		this.ctrlAddress = ctrlAddress;
	}
	public synchronized void setDefaultHostIP(String defaultHostIP) {
		this.defaultHostIP = defaultHostIP;
	}
	public synchronized void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public synchronized void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public synchronized void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public synchronized void setExtra(String extra) {
		this.extra = extra;
	}
	public synchronized void setMac(String mac) {
		this.mac = mac;
	}
	public synchronized void setUserId(String userId) {
		this.userId = userId;
	}
	public synchronized void setVersion(String version) {
		this.version = version;
	}
	
	
	@Override
	public String toString() {
		return "DeviceInfo [deviceId=" + deviceId + ", deviceName=" + deviceName + ", ctrlAddress="
				+ ctrlAddress + ", deviceType=" + deviceType + ", version=" + version + "]";
	}
	
}
