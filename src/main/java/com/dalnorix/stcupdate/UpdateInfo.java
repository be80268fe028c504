/*
 * Holds the result of one update check in public fields. Each field starts non-null, with empty
 * strings and type NOUPDATE, so a field the parser never sets still prints and compares as a
 * value. toString lists every field, with the string fields in quotes.
 */
package com.dalnorix.stcupdate;

public class UpdateInfo {
    public UpdateManager.UpdateType type = UpdateManager.UpdateType.NOUPDATE;
    public String url = "";
    public String desc = "";
    public String ver = "";
    public String update_time = "";
    public String operators = "";//运营商名称
    public String multicast_url = "";
    public String multicast_pid = "";
    public String upgrade_passage = "";
    public String upgrade_mode = "";
    public String app_version = "";//应用版本

    @Override
    public String toString() {
	return "UpdateInfo{" +
		"type=" + type +
		", url='" + url + '\'' +
		", desc='" + desc + '\'' +
		", ver='" + ver + '\'' +
		", update_time='" + update_time + '\'' +
		", operators='" + operators + '\'' +
		", multicast_url='" + multicast_url + '\'' +
		", multicast_pid='" + multicast_pid + '\'' +
		", upgrade_passage='" + upgrade_passage + '\'' +
		", upgrade_mode='" + upgrade_mode + '\'' +
		", app_version='" + app_version + '\'' +
		'}';
    }
}
