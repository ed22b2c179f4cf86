/*
 * Holds one purchase request in typed fields and flattens it into the String-keyed map that the
 * SDK's pay calls take, using key names from ParamsNameTable. There are two flattenings because
 * they route the order and extra fields to different keys. QCentroSDK.pay(PayData) uses getPayMap,
 * while the deprecated openpay uses getOldPayMap.
 */
package com.obvifen.commonsdk;

import java.util.HashMap;
import java.util.Map;

public class PayData {
    public int price;//价格
    public int amount;//数量
    public String roleId;//角色id
    public String userId;//平台userId
    public String userName;//平台用户名
    public String serverId;//服务器id
    public String serverName;//服务器名
    public String order;//Cp订单
    public String moneyName;//货币名
    public float exchange;//元宝比例
    public String roleName;//角色名
    public String desc;//道具描述
    public String extra;//透传信息
    public String goodsId;//商品ID
    public String ext2;//透传信息

    /**
     * Numbers become strings: price 6 gives "6" and exchange 10 gives "10.0". roleId, userId and
     * serverId also go through String.valueOf, so a null there becomes the text "null". The other
     * strings, such as userName, are stored as given, null included. In this layout order is
     * stored under the extra key and extra under ext1.
     */
    public Map<String, Object> getPayMap() {
        Map<String, Object> Pay = new HashMap<String, Object>();
        Pay.put(ParamsNameTable.Pay_Price, String.valueOf(price));
        Pay.put(ParamsNameTable.Pay_Amount, String.valueOf(amount));
        Pay.put(ParamsNameTable.Pay_RoleId, String.valueOf(roleId));
        Pay.put(ParamsNameTable.Pay_PlatformUserId, String.valueOf(userId));
        Pay.put(ParamsNameTable.Pay_PlatformUserName, userName);
        Pay.put(ParamsNameTable.Pay_ServerId, String.valueOf(serverId));
        Pay.put(ParamsNameTable.Pay_ServerName, serverName);
        Pay.put(ParamsNameTable.Pay_MoneyName, moneyName);
        Pay.put(ParamsNameTable.Pay_Extra, order);
        Pay.put("goodsId",goodsId);
        Pay.put(ParamsNameTable.Pay_Ratio, String.valueOf(exchange));
        Pay.put(ParamsNameTable.Pay_RoleName, roleName);
        Pay.put(ParamsNameTable.Pay_Description, desc);
        Pay.put(ParamsNameTable.Pay_Ext1, extra);
        return Pay;
    }
    /**
     * Same entries as getPayMap except for routing. Here extra goes under the extra key, order
     * under ext1, and ext2 is added under ext2. So order "A1" and extra "X" give extra=X, ext1=A1
     * here, but extra=A1, ext1=X in getPayMap.
     */
    public Map<String, Object> getOldPayMap(){
        Map<String, Object> Pay = new HashMap<String, Object>();
        Pay.put(ParamsNameTable.Pay_Price, String.valueOf(price));
        Pay.put(ParamsNameTable.Pay_Amount, String.valueOf(amount));
        Pay.put(ParamsNameTable.Pay_RoleId, String.valueOf(roleId));
        Pay.put(ParamsNameTable.Pay_PlatformUserId, String.valueOf(userId));
        Pay.put(ParamsNameTable.Pay_PlatformUserName, userName);
        Pay.put(ParamsNameTable.Pay_ServerId, String.valueOf(serverId));
        Pay.put(ParamsNameTable.Pay_ServerName, serverName);
        Pay.put(ParamsNameTable.Pay_MoneyName, moneyName);
        Pay.put("goodsId",goodsId);
        Pay.put(ParamsNameTable.Pay_Ratio, String.valueOf(exchange));
        Pay.put(ParamsNameTable.Pay_RoleName, roleName);
        Pay.put(ParamsNameTable.Pay_Description, desc);
        Pay.put(ParamsNameTable.Pay_Extra, extra);
        Pay.put(ParamsNameTable.Pay_Ext1,order);
        Pay.put(ParamsNameTable.Pay_Ext2,ext2);
        return Pay;
    }
}
