/*
 * Holds a player's role, account and server details and converts them to and from a map keyed
 * "rid", "roleName", "platformUserId", "platformUserName", "sid", "serverName", "roleLevel" and
 * "roleCTime". The map constructor turns missing or null keys into "". getUserDataMap writes the
 * same eight keys back, and type is not included in the map.
 */
package com.obvifen.commonsdk;

import java.util.HashMap;
import java.util.Map;

public class UserData {
	public String roleId;//角色id
	public String roleName;//角色名称
	public String userId;//用户平台id
	public String userName;//用户平台昵称
	public String serverId;//游戏服务器Id
	public String serverName;//游戏服务器名称
	public String roleLevel;//级别
	public String roleCTime;//创建时间

	public GAME_ACTION type;

	public UserData(){}
	
	public UserData(Map<String, Object> map) {
		// Each value is cast to String, so a non-String value under a key throws
		// ClassCastException.
		roleId = map.get("rid")==null? "" :(String) map.get("rid");
		roleName = map.get("roleName")==null? "" :(String) map.get("roleName");
		userId =  map.get("platformUserId")==null? "" :(String) map.get("platformUserId");
		userName = map.get("platformUserName")==null? "" :(String) map.get("platformUserName");
		serverId = map.get("sid")==null? "" :(String) map.get("sid");
		serverName = map.get("serverName")==null? "" :(String) map.get("serverName");
		roleCTime = map.get("roleCTime")==null? "" :(String) map.get("roleCTime");
		roleLevel = map.get("roleLevel")==null? "" :(String) map.get("roleLevel");
	}
	
	/**
	 * Fields that are still null, for example after the no-arg constructor, are put into the map
	 * as null.
	 */
	public Map getUserDataMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rid", this.roleId);
		map.put("roleName", this.roleName);
		map.put("platformUserId", this.userId);
		map.put("platformUserName", this.userName);
		map.put("sid", this.serverId);
		map.put("serverName", this.serverName);
		map.put("roleLevel", this.roleLevel);
		map.put("roleCTime", this.roleCTime);

		return map;
	}
}
