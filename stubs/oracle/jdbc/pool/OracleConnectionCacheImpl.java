/*
 * Stand-in for the connection cache of old Oracle drivers, which no served driver holds: only the
 * members that DatabasePool calls. It hands out connections from the OracleConnectionPoolDataSource
 * it was given, with the user and password set on it, never more than the max limit at once; a
 * closed connection goes back to the cache for the next caller.
 */
package oracle.jdbc.pool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public class OracleConnectionCacheImpl {

	private OracleConnectionPoolDataSource dataSource;
	private Vector idle = new Vector();
	private int inUse = 0;
	private int maxLimit = 1;

	public OracleConnectionCacheImpl(OracleConnectionPoolDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setMaxLimit(int maxLimit) {
		this.maxLimit = maxLimit;
	}

	public void setUser(String user) {
		dataSource.setUser(user);
	}

	public void setPassword(String password) {
		dataSource.setPassword(password);
	}

	public synchronized Connection getConnection() throws SQLException {
		if (inUse >= maxLimit)
			throw new SQLException("All " + maxLimit + " connections of the cache are in use");
		Connection physical = idle.isEmpty() ? dataSource.getConnection() : (Connection)idle.remove(0);
		inUse++;
		return (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] {Connection.class}, new Handle(physical));
	}

	synchronized void giveBack(Connection physical) {
		idle.add(physical);
		inUse--;
	}

	/**
	 * The connection a caller holds: close() gives the physical one back instead of closing it.
	 */
	class Handle implements InvocationHandler {
		Connection physical;

		Handle(Connection physical) {
			this.physical = physical;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getName().equals("close")) {
				if (physical != null)
					giveBack(physical);
				physical = null;
				return null;
			}
			if (physical == null)
				throw new SQLException("Connection is closed");
			try {
				return method.invoke(physical, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
