/*
 * Plain holder for a login result code and a sid, which stay 0 and null until their setters run.
 */
package com.miveren.sdk;

public class GameUserLoginResult {
    /// <summary>
  /// 登录结果 
  /// </summary>
    private int _loginResult;
    public int getLoginResult() {
     return  _loginResult; 
  }
  public void setLoginResult(int value) {
    _loginResult =  value; 
   }

    /// <summary>
  /// sid 
  /// </summary>
    private String _sid;
    public String getSid() {
     return  _sid; 
  }
  public void setSid(String value) {
    _sid =  value; 
  }
}
