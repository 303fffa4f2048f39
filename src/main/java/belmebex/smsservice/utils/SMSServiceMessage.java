/*
 * Carries one SMS service request across the remote call. It adds a data id and charging details
 * to the sender, receiver, content and service code held by the Message base class. Each
 * constructor sets dataId to 0 unless given one. toString joins service code, sender, receiver,
 * content and dataId with commas for the bean's logs and leaves the charging fields out.
 */
package belmebex.smsservice.utils;

import belmebex.common.Message;

import java.io.Serializable;

/**
 * Serializable so that instances can be passed as arguments to the remote sendMessage call.
 */
public class SMSServiceMessage extends Message
  implements Serializable
{
  private int dataId = 0;
  private int chargedFlag = 0;
  private String chargedNumber;

  public SMSServiceMessage()
  {
  }

  public SMSServiceMessage(String sender, String receiver, String content, int chargedFlag, String chargedNumber)
  {
    super(sender, receiver, content);
    this.dataId = 0;
    this.chargedFlag = chargedFlag;
    this.chargedNumber = chargedNumber;
  }

  public SMSServiceMessage(int serviceCode, String sender, String receiver, String content, int chargedFlag, String chargedNumber)
  {
    super(serviceCode, sender, receiver, content);
    this.dataId = 0;
    this.chargedFlag = chargedFlag;
    this.chargedNumber = chargedNumber;
  }

  /**
   * Builds a message identified by dataId rather than by text; content is an empty string.
   */
  public SMSServiceMessage(int serviceCode, String sender, String receiver, int dataId, int chargedFlag, String chargedNumber)
  {
    super(serviceCode, sender, receiver, new String());
    this.serviceCode = serviceCode;
    this.dataId = dataId;
    this.chargedFlag = chargedFlag;
    this.chargedNumber = chargedNumber;
  }

  /**
   * Only constructor that takes both a data id and content.
   */
  public SMSServiceMessage(int serviceCode, String sender, String receiver, int dataId, String content, int chargedFlag, String chargedNumber)
  {
    super(serviceCode, sender, receiver, content);
    this.dataId = dataId;
    this.chargedFlag = chargedFlag;
    this.chargedNumber = chargedNumber;
  }

  public int getServiceCode() {
    return this.serviceCode; } 
  public void setServiceCode(int serviceCode) { this.serviceCode = serviceCode;
  }
  public String getSender() {
    return this.sender; } 
  public void setSender(String sender) { this.sender = sender;
  }
  public String getReceiver() {
    return this.receiver; } 
  public void setReceiver(String receiver) { this.receiver = receiver;
  }
  public String getContent() {
    return this.content; } 
  public void setContent(String content) { this.content = content;
  }
  public int getDataId() {
    return this.dataId; } 
  public void setDataId(int dataId) { this.dataId = dataId;
  }
  public int getChargedFlag() {
    return this.chargedFlag; } 
  public void setChargedFlag(int chargedFlag) { this.chargedFlag = chargedFlag;
  }
  public String getChargedNumber() {
    return this.chargedNumber; } 
  public void setChargedNumber(String chargedNumber) { this.chargedNumber = chargedNumber;
  }
  /**
   * For example, service code 5, sender A, receiver B, content hi and dataId 0 give 5,A,B,hi,0.
   */
  public String toString() {
    return this.serviceCode + "," + this.sender + "," + this.receiver + "," + this.content + "," + this.dataId;
  }
}
