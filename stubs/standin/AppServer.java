/*
 * Stand-in for JBoss AS, the EJB container, which no registry serves. It starts the real JNP naming
 * server on 127.0.0.1:1099, reads META-INF/ejb-jar.xml and binds under each session bean's ejb-name
 * a home exported with java.rmi. The home's create() makes the bean, binds its env-entries in
 * java:comp/env, calls setSessionContext and ejbCreate, and returns an exported remote object that
 * passes each business call to the bean. No transactions, security, pooling or passivation.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jnp.server.Main;
import org.jnp.server.NamingBeanImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppServer implements InvocationHandler
{
	/**
	 * The homes, held here so that java.rmi does not drop them while no client holds a stub.
	 */
	static Vector	homes = new Vector();
	Element	session;
	Object	bean;

	AppServer(Element session, Object bean)
	{
		this.session = session;
		this.bean = bean;
	}

	public static void main(String[] args) throws Exception
	{
		start();
		System.out.println("Back end started on 127.0.0.1:1099");
	}

	public static void start() throws Exception
	{
		System.setProperty("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
		System.setProperty("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		NamingBeanImpl naming = new NamingBeanImpl();
		naming.start();
		Main server = new Main();
		server.setNamingInfo(naming);
		server.setPort(1099);
		server.setBindAddress("127.0.0.1");
		server.setRmiBindAddress("127.0.0.1");
		server.start();

		NodeList sessions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(AppServer.class.getResourceAsStream("/META-INF/ejb-jar.xml")).getElementsByTagName("session");
		for(int i=0; i<sessions.getLength(); i++)
		{
			Element session = (Element)sessions.item(i);
			Remote home = proxy(text(session, "home"), new AppServer(session, null));
			homes.add(home);
			bind(new InitialContext(), text(session, "ejb-name"), UnicastRemoteObject.exportObject(home, 0));
			System.out.println("Deployed "+text(session, "ejb-name"));
		}
	}

	/**
	 * A call on the home creates a bean; a call on a remote object goes to its bean.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		if(method.getDeclaringClass()==Object.class)
			return method.invoke(this, args);
		try
		{
			if(bean!=null)
				return bean.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(bean, args);
			if(method.getName().equals("create"))
				return create();
			throw new RemoteException(method.getName()+" is not supported by this container");
		}
		catch(InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	Remote create() throws Exception
	{
		SessionBean instance;
		synchronized(AppServer.class)
		{
			Context comp = (Context)new InitialContext().lookup("java:comp");
			NodeList entries = session.getElementsByTagName("env-entry");
			for(int i=0; i<entries.getLength(); i++)
			{
				Element entry = (Element)entries.item(i);
				bind(comp, "env/"+text(entry, "env-entry-name"), text(entry, "env-entry-value"));
			}
			instance = (SessionBean)Class.forName(text(session, "ejb-class")).getDeclaredConstructor().newInstance();
			instance.setSessionContext(null);
			instance.getClass().getMethod("ejbCreate").invoke(instance);
		}
		return UnicastRemoteObject.exportObject(proxy(text(session, "remote"), new AppServer(session, instance)), 0);
	}

	static Remote proxy(String interfaceName, AppServer handler) throws Exception
	{
		Class type = Class.forName(interfaceName);
		return (Remote)Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, handler);
	}

	/**
	 * Binds under a name of several parts, creating the contexts on its way.
	 */
	static void bind(Context ctx, String name, Object value) throws Exception
	{
		Name parts = ctx.getNameParser("").parse(name);
		for(int i=0; i<parts.size()-1; i++)
		{
			try
			{
				ctx = (Context)ctx.lookup(parts.get(i));
			}
			catch(NameNotFoundException e)
			{
				ctx = ctx.createSubcontext(parts.get(i));
			}
		}
		ctx.rebind(parts.get(parts.size()-1), value);
	}

	static String text(Element parent, String tag)
	{
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
