package com.miveren.sdk;

public interface IGameUserLogin {
     /// <summary>
    /// 游戏特殊老帐号登录方式。
  /// </summary>
  /// <param name="context">上下文</param>
  /// <param name="accountid">游戏老帐号。</param>
    GameUserLoginResult process(String context, String accountid);
}
