// Stand-in for the HuoUnion channel SDK's signed-in account (not served by any registry).
package com.huosdk.huounion.sdk.domain.pojo;

public class UserToken {
    public String cp_mem_id;
    public String cp_user_token;
}
