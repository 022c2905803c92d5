/*
 * Keeps one static JDBC connection to MySQL, built from the MySQLConfig values; getConnection
 * hands it out and disconnect closes it if one exists.
 */
package net.JallaRex.SuperJump;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MySQL {

	private static Connection con;

	/**
	 * Opens the connection with the values of mysql.yml.
	 */
	public static void connect() {
		try {
			con = DriverManager.getConnection("jdbc:mysql://" + MySQLConfig.get("mysql.host") + ":" + MySQLConfig.get("mysql.port") + "/" + MySQLConfig.get("mysql.database"),
					String.valueOf(MySQLConfig.get("mysql.username")), String.valueOf(MySQLConfig.get("mysql.password")));
		} catch (SQLException e) {
			// Only the trace is printed, so con keeps its previous value, which is null before the
			// first successful connect.
			e.printStackTrace();
		}
	}

	public static Connection getConnection() {
		return con;
	}

	public static void disconnect() {
		try {
			if (con != null) {
				con.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
