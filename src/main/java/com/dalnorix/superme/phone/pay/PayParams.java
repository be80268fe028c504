package com.dalnorix.superme.phone.pay;

public class PayParams {
    public String partner_id;// 合作商标识
    public String subject;// 订单标题
    public String notify_url;// 通知地址
    public String order_id;// 订单号
    /**
     * Amount is kept as a string, with no parsing or range check here.
     */
    public String total_fee;// 订单总金额
    public String currency_type;// 货币类型
    public String seller_id;// 卖家ID
    public String pay_partner_id;// 支付方式
    public String pay_partner_key;// 支付方式key
    public String rsa_private_key; // 商户的rsa私钥

    /**
     * Static, so one value is shared by every PayParams and outlives any single order. It starts
     * empty.
     */
    public static String pay_result_url= "";

}
