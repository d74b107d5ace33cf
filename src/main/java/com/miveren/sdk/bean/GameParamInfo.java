/*
 * Holds the server id and name a game passes to initSDK. toBundleObject copies both into a Bundle
 * under the keys serverId and serverName.
 */
package com.miveren.sdk.bean;

import android.os.Bundle;

/**
 * 游戏初始化参数：服务器id与名称
 */
public class GameParamInfo {
	private int serverId;
	private String serverName;

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * An unset id goes in as 0 and an unset name as null.
	 */
	public Bundle toBundleObject() {
		Bundle bundle = new Bundle();
		bundle.putInt("serverId", serverId);
		bundle.putString("serverName", serverName);
		return bundle;
	}
}
