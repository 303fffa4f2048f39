/*
 * Stand-in for the Oracle driver's pool data source, which cannot be used beside the cache stand-in
 * because the served driver seals this package: only the members that DatabasePool and the cache
 * call. It hands each connection on to java.sql.DriverManager, and so to whatever JDBC driver on
 * the class path takes the URL.
 */
package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleConnectionPoolDataSource {

	private String url;
	private String user;
	private String password;

	public void setURL(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url, user, password);
	}
}
