package com.dalnorix.library.encrypt;

public interface Encryptor {
  /**
   * 加密api参数
   * @param apiName 调用的api名，通过api名字确认加密方式
   * @param url 请求url，参数在?之后
   * @return 加密后的字符串
   */
  public String encode(String apiName, String url);

  /**
   * 解密api返回数据
   * @param nns_codec api返回的nns_codec（8位数字）
   * @param apiName 调用的api名，通过api名字确认解密方式
   * @param data api返回原始数据
   * @return 解密后的字符串
   */
  public String decode(String nns_codec, String apiName, String data);

  public void setEncryptConfig(EncryptConfig config);
}
