/*
 * Holds a signed-in user's profile, token and VIP details as strings, all set at once through the
 * constructor and compared by value. equals and hashCode cover the same twelve fields and leave
 * out refreshTime and type, so two records that differ only in those two fields count as equal.
 */
package com.dalnorix.superme.phone.net.bean.common;

public final class UserInfo implements Cloneable {
    public String userId;
    public String userName;
    public String token;
    public String expiresIn;
    public String refreshTime;
    public String type;
    public String headImgUrl;
    public String age;
    public String sex;
    public String isVIP;// 是否视vip用户
    public String user_level;// VIP等级
    public String user_level_begin_time;// VIP等级开始时间
    public String user_level_end_time;// VIP等级结束时间
    public String user_vip_level_detail_info;// VIP等级详细信息


    /**
     * Assigns each argument to the field of the same name, in parameter order; callers must keep
     * that order, since every parameter is a String and a swapped pair still compiles.
     */
    public UserInfo(String userId, String userName, String token, String expiresIn, String refreshTime,
                    String type, String headImgUrl, String age, String sex, String isVIP,
                    String user_level, String user_level_begin_time, String user_level_end_time,
                    String user_vip_level_detail_info) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.expiresIn = expiresIn;
        this.refreshTime = refreshTime;
        this.type = type;
        this.headImgUrl = headImgUrl;
        this.age = age;
        this.sex = sex;
        this.isVIP = isVIP;
        this.user_level = user_level;
        this.user_level_begin_time = user_level_begin_time;
        this.user_level_end_time = user_level_end_time;
        this.user_vip_level_detail_info = user_vip_level_detail_info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        UserInfo userInfo = (UserInfo) o;

        // Each field is compared ignoring case, with null matching only null, so a userId of "Abc"
        // equals "abc"; the chain stops at the first mismatch.
        return (userId != null ? userId.equalsIgnoreCase(userInfo.userId) : userInfo.userId == null)
                && (userName != null ? userName.equalsIgnoreCase(userInfo.userName) : userInfo.userName == null)
                && (token != null ? token.equalsIgnoreCase(userInfo.token) : userInfo.token == null)
                && (headImgUrl != null ? headImgUrl.equalsIgnoreCase(userInfo.headImgUrl) : userInfo.headImgUrl == null)
                && (age != null ? age.equalsIgnoreCase(userInfo.age) : userInfo.age == null)
                && (sex != null ? sex.equalsIgnoreCase(userInfo.sex) : userInfo.sex == null)
                && (isVIP != null ? isVIP.equalsIgnoreCase(userInfo.isVIP) : userInfo.isVIP == null)
                && (user_level != null ? user_level.equalsIgnoreCase(userInfo.user_level)
                : userInfo.user_level == null)
                && (user_level_begin_time != null ? user_level_begin_time.equalsIgnoreCase(userInfo.user_level_begin_time)
                : userInfo.user_level_begin_time == null)
                && (user_level_end_time != null ? user_level_end_time.equalsIgnoreCase(userInfo.user_level_end_time)
                : userInfo.user_level_end_time == null)
                && (user_vip_level_detail_info != null ? user_vip_level_detail_info.equalsIgnoreCase(userInfo.user_vip_level_detail_info)
                : userInfo.user_vip_level_detail_info == null)
                && (expiresIn != null ? expiresIn.equalsIgnoreCase(userInfo.expiresIn)
                : userInfo.expiresIn == null);
    }

    @Override
    public int hashCode() {
        // Folds the fields with the usual 31 multiplier in a fixed order, with expiresIn fourth
        // here though last in equals; null fields add 0, so a record with only userId "a" set
        // hashes to 97 × 31¹¹ with int overflow.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (token != null ? token.hashCode() : 0);
        result = 31 * result + (expiresIn != null ? expiresIn.hashCode() : 0);
        result = 31 * result + (headImgUrl != null ? headImgUrl.hashCode() : 0);
        result = 31 * result + (age != null ? age.hashCode() : 0);
        result = 31 * result + (sex != null ? sex.hashCode() : 0);
        result = 31 * result + (isVIP != null ? isVIP.hashCode() : 0);
        result = 31 * result + (user_level != null ? user_level.hashCode() : 0);
        result = 31 * result + (user_level_begin_time != null ? user_level_begin_time.hashCode() : 0);
        result = 31 * result + (user_level_end_time != null ? user_level_end_time.hashCode() : 0);
        result = 31 * result + (user_vip_level_detail_info != null ? user_vip_level_detail_info.hashCode() : 0);
        return result;
    }
}
