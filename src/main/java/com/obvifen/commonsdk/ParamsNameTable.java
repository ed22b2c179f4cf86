/*
 * Holds the fixed string keys that payment and login maps use, so code that builds a map and code
 * that reads it agree on spelling. PayData.getPayMap and getOldPayMap choose which of these pay
 * keys each field is stored under.
 */
package com.obvifen.commonsdk;

public class ParamsNameTable {
    //支付参数
    public static final String Pay_CommonSdkPayOrder = "comsdkOrder";
    public static final String Pay_CommonSdkPayExt1 = "comsdkPayExt1";
    public static final String Pay_CommonSdkPayExt2 = "comsdkPayExt2";
    public static final String Pay_CommonSdkPayExt3 = "comsdkPayExt3";
    public static final String Pay_Price = "price";//价格
    public static final String Pay_Amount = "amount";//数量
    public static final String Pay_RoleId = "rid";//角色id
    public static final String Pay_PlatformUserId = "platformUserId";//平台userId
    public static final String Pay_PlatformUserName = "platformUserName";//平台用户名
    public static final String Pay_ServerId = "sid";//服务器id
    public static final String Pay_ServerName = "serverName";//服务器名
    public static final String Pay_MoneyName = "moneyName";//货币名
    public static final String Pay_ChargeId = "chargeId";
    public static final String Pay_Ratio = "exchange";//元宝比例
    public static final String Pay_RoleName = "roleName";//角色名
    public static final String Pay_Description = "description";//道具描述
    public static final String Pay_Extra = "extra";//透传信息
    public static final String Pay_Ext1 = "ext1";//透传信息
    public static final String Pay_Ext2 = "ext2";//透传信息
    public static final String Pay_Ext3 = "ext3";//透传信息
    public static final String Pay_PlatformId = "pid";
    public static final String Pay_CpOrder = "cpOder";

    //登录参数
    public static final String Login_UserId = "platformUserId";
    public static final String Login_UserName = "platformUserName";
    public static final String Login_TokenId = "tokenId";
}
