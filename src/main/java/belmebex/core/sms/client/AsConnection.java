/*
 * Connects to a remote Handler bean over JNDI and forwards Message objects to it.
 * initConnectionToAS must succeed before sendMessageToAS does anything; until then gateway stays
 * null and each send returns false.
 */
package belmebex.core.sms.client;

import belmebex.common.Message;
import belmebex.core.sms.Handler;
import belmebex.core.sms.HandlerHome;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class AsConnection
{
	public Handler 		gateway;
	String				lookup;
	String				beanName;

	public AsConnection(String lookup, String beanName)
	{
		this.lookup = lookup;
		this.beanName = beanName;
	}
	
	/**
	 * Synchronized so calls through one instance reach the remote Handler one at a time; true
	 * means only that processMessage returned, whatever its ResultMessage says.
	 */
	public synchronized boolean sendMessageToAS(Message msg)
	{
		if(gateway==null)
			return false;
			
		try
		{
			gateway.processMessage(msg);
			return true;
		}
		catch(Exception e)
		{
			System.out.println("Cannot send message to As");
			return false;
		}
	}
	
	public void initConnectionToAS()
	{
		try
		{
			Properties jndiProps =  new Properties();
			InitialContext jndiContext = new InitialContext(jndiProps);
			
			jndiProps.setProperty("java.naming.factory.initial",
				"org.jnp.interfaces.NamingContextFactory");
			jndiProps.setProperty("java.naming.provider.url",        
				lookup);
			jndiProps.setProperty("java.naming.factory.url.pkgs",
				"org.jboss.naming:org.jnp.interfaces");
				
			// Built after the three properties are set, so the lookup uses the JNP factory with
			// lookup as the provider URL.
			jndiContext = new InitialContext(jndiProps);
			Object ref 	= jndiContext.lookup(beanName);
			HandlerHome home = (HandlerHome)PortableRemoteObject.narrow(ref, 
				HandlerHome.class);
			gateway 	= home.create();
		}
		catch(Exception e)
		{
			// Any lookup or create failure is only printed, and gateway keeps its previous value.
			e.printStackTrace();
		}
	}
	
	public static void main(String args[])
	{
		AsConnection con = new AsConnection(args.length > 0 ? args[0] : "10.206.33.3:1099", "belmebex/core/sms");
		Message msg = new Message("84900000002","992","XCU HCM 8200000");
		con.initConnectionToAS();
		if(con.sendMessageToAS(msg))
			System.out.println("OK");
	}
}
