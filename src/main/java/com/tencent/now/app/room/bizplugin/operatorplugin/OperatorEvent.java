/*
 * Event posted when an operator button is clicked, carrying that button's code.
 */
package com.tencent.now.app.room.bizplugin.operatorplugin;

public class OperatorEvent
{
  public int code;
  
  public OperatorEvent(int buttonCode)
  {
    this.code = buttonCode;
  }
}
