package belmebex.core.sms.utils;

import belmebex.smsservice.sms.SMSService;
import belmebex.smsservice.sms.SMSServiceHome;
import belmebex.smsservice.utils.SMSServiceMessage;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * HandlerBean's client of the SMSService bean, found through JNP at lookup (host:port) under
 * beanName. It connects on the first send, and again after a send has failed.
 */
public class Sender
{
	SMSService	service;
	String		lookup;
	String		beanName;

	public Sender(String lookup, String beanName)
	{
		this.lookup = lookup;
		this.beanName = beanName;
	}

	public synchronized void send(SMSServiceMessage msg)
	{
		try
		{
			if(service==null)
				service = connect();
			service.sendMessage(msg);
		}
		catch(Exception e)
		{
			System.out.println("Cannot send message to SMSService: "+e);
			service = null;
		}
	}

	SMSService connect() throws Exception
	{
		Properties jndiProps = new Properties();
		jndiProps.setProperty("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
		jndiProps.setProperty("java.naming.provider.url", lookup);
		jndiProps.setProperty("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");
		Object ref = new InitialContext(jndiProps).lookup(beanName);
		SMSServiceHome home = (SMSServiceHome)PortableRemoteObject.narrow(ref, SMSServiceHome.class);
		return home.create();
	}
}
