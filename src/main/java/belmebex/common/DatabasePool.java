/*
 * Wraps an Oracle connection cache over a pool data source for the given URL, capped at
 * MAX_NUMBER_OF_CONNECTIONS_IN_POOL connections, and hands out connections from it. Setup errors
 * are only printed. getConnection returns null on SQLException, so callers must check for null.
 */
package belmebex.common;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.pool.OracleConnectionCacheImpl;
import oracle.jdbc.pool.OracleConnectionPoolDataSource;

public class DatabasePool {

	String connectionString = null;
	String username  = null;
	String password  = null;
	OracleConnectionCacheImpl odsBelmebex   = null;
	OracleConnectionPoolDataSource ocpdsBelmebex = null;
	final static int MAX_NUMBER_OF_CONNECTIONS_IN_POOL =20;

	public DatabasePool(String connectionString, String username, String password) {
		try {

			ocpdsBelmebex = new OracleConnectionPoolDataSource ();
			ocpdsBelmebex.setURL(connectionString);

			odsBelmebex = new OracleConnectionCacheImpl (ocpdsBelmebex);
			odsBelmebex.setMaxLimit (MAX_NUMBER_OF_CONNECTIONS_IN_POOL);

			// The credentials are set on the cache, not on the underlying data source.
			odsBelmebex.setUser (username);
			odsBelmebex.setPassword (password);

		} catch(Exception e) {
			System.out.println ("Exception in init DatabasePool: "+e.getMessage());
		}
	}

	public Connection getConnection() {
		try {
			return odsBelmebex.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

}
