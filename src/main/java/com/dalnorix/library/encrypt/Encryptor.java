package com.dalnorix.library.encrypt;

public interface Encryptor {
  /**
   * 加密api参数
   * @param argsStr params.toString() 字符串
   * @param apiName 调用的api名，通过api名字确认加密方式
   * @return 加密后的字符串
   */
  public String encode(String argsStr, String apiName);

  /**
   * 解密api返回数据
   * @param data api返回原始数据
   * @param url url路径
   * @param reqParams 请求参数
   * @return 解密后的字符串
   */
  public String decode(String data, String url, String reqParams);

  public void setEncryptConfig(EncryptConfig config);
}
