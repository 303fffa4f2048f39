/*
 * Home interface whose create call returns a remote SMSService reference for the bean.
 */
package belmebex.smsservice.sms;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SMSServiceHome extends EJBHome
{
  public SMSService create()
    throws RemoteException, CreateException;
}
