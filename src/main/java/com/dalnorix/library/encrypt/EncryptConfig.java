/*
 * Gathers encryption settings into package-visible collections: argument names to exclude and
 * retain, per-API infos, the allowed RSA key group ids and the key pairs themselves. Subclasses
 * supply the two argument lists through abstract hooks, and the rest comes from the constructor's
 * parameters. clearAll empties it all, and logoutAll dumps it when EncryptManager.debug is set.
 */
package com.dalnorix.library.encrypt;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class EncryptConfig {
  final List<String> excludeArgs = new ArrayList<String>();
  final List<String> retainArgs = new ArrayList<String>();
  /**
   * Key id to a pair of private and public key, copied entry by entry from the RSAKeyGroups given
   * to the constructor.
   */
  final HashMap<Integer, Pair<String, String>> rsaKeyGroups = new HashMap<Integer, Pair<String, String>>();
  final List<EncryptApiInfo> apiInfos = new ArrayList<EncryptApiInfo>();
  final List<Integer> validKeyGroupIds = new ArrayList<Integer>();

  public EncryptConfig(List<EncryptApiInfo> apiInfos, String validKeyGroupIds, RSAKeyGroups keyGroups) {
    // The hooks are called from this constructor before any subclass field initialisers run, so
    // overrides must not depend on subclass state; null or empty results are ignored.
    List<String> excludes = initExcludeArgs();
    if (excludes != null && excludes.size() > 0) {
      this.excludeArgs.addAll(excludes);
    }
    List<String> retains = initRetainArgs();
    if (retains != null && retains.size() > 0) {
      this.retainArgs.addAll(retains);
    }
    if (apiInfos != null && apiInfos.size() > 0) {
      this.apiInfos.addAll(apiInfos);
    }
    if (!TextUtils.isEmpty(validKeyGroupIds)) {
      // Ids are trimmed and parsed one by one, and a bad entry is logged and skipped, so "1, 2,x"
      // gives [1, 2]. Duplicates are kept.
      String[] ids = validKeyGroupIds.trim().split(",");
      for (String id : ids) {
        try {
          this.validKeyGroupIds.add(Integer.parseInt(id.trim()));
        } catch (Exception e) {
          EncryptLog.logError("Cannot parse string id to int: " + id);
        }
      }
    }
    if (keyGroups !=null && keyGroups.keyGroups.size() > 0) {
      // Entries go into this object's own map, so later adds or removes on the RSAKeyGroups do not
      // show here, though the Pair objects are shared.
      Iterator iterator = keyGroups.keyGroups.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        this.rsaKeyGroups.put((Integer) entry.getKey(), (Pair<String, String>) entry.getValue());
      }
    }
  }

  /**
   *
   * @return List such as :
   * Arrays.asList("nns_token", "nns_user_id", "nns_mac_id", "nns_mac", "nns_smart_card_id", "nns_device_id", "nns_user_password", "nns_webtoken", "nns_epg_server", "nns_net_id", "nns_login_id", "nns_ex_data")
   */
  protected abstract List<String> initExcludeArgs();

  /**
   *
   * @return List such as :
   *  Arrays.asList("nns_func", "nns_output_type", "nns_proxy_cache")
   */
  protected abstract List<String> initRetainArgs();

  /**
   * Empties every collection but leaves the object usable; nothing refills them, since the hooks
   * run only in the constructor.
   */
  protected void clearAll() {
    excludeArgs.clear();
    retainArgs.clear();
    rsaKeyGroups.clear();
    apiInfos.clear();
    validKeyGroupIds.clear();
  }

  void logoutAll() {
    if (EncryptManager.debug) {
      EncryptLog.logDebug("\n--------------------------- EncryptConfig -----------------------------\n");
      EncryptLog.logDebug("excludeArgs: "+excludeArgs.toString());
      EncryptLog.logDebug("retainArgs: "+retainArgs.toString());
      EncryptLog.logDebug("apiInfos: "+apiInfos.toString());
      EncryptLog.logDebug("validKeyGroupIds: "+validKeyGroupIds.toString());
      // Only key ids are logged, never the key strings.
      EncryptLog.logDebug("rsaKeyGroups: "+rsaKeyGroups.keySet().toString());
      EncryptLog.logDebug("\n--------------------------- EncryptConfig -----------------------------\n");
    }
  }
}
