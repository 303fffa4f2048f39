/*
 * EJB home interface whose create call yields a remote Handler for clients.
 */
package belmebex.core.sms;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface HandlerHome extends EJBHome
{
	public Handler create() throws RemoteException, CreateException;
}
