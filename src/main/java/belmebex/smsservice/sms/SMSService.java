/*
 * Remote interface through which clients pass one SMS service message to the bean and receive a
 * ResultMessage.
 */
package belmebex.smsservice.sms;

import belmebex.common.ResultMessage;
import belmebex.smsservice.utils.SMSServiceMessage;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SMSService extends EJBObject
{
  public ResultMessage sendMessage(SMSServiceMessage smsMessage)
    throws RemoteException;
}
