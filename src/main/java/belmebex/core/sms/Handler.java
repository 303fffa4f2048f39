/*
 * Remote EJB interface through which a Message is handed to the handler bean for processing.
 */
package belmebex.core.sms;

import belmebex.common.Message;
import belmebex.common.ResultMessage;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Handler extends EJBObject
{
	public ResultMessage processMessage(Message msg) throws RemoteException;
}
