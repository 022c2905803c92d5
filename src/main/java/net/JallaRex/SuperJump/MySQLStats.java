/*
 * Every public call runs its own statements on the shared MySQL connection. Reads go through get,
 * which selects one column for the uuid, and writes go through update, which binds its values by
 * position. Adding first inserts a row with zeros and the given name when none exists, then adds
 * the amount in a second statement. On an SQL error the trace is printed and get returns null, so
 * the player reads as having no row and as 0 of each.
 */
package net.JallaRex.SuperJump;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

/**
 * Points and wins in the superjump table, one row per uuid. A player with no row has 0 of each.
 */
public class MySQLStats {

	public static boolean isUserExists(UUID uuid) {
		return get(uuid, "uuid") != null;
	}

	public static int getPoints(UUID uuid) {
		return getNumber(uuid, "points");
	}

	public static int getWins(UUID uuid) {
		return getNumber(uuid, "wins");
	}

	public static void addPoints(UUID uuid, String name, int points) {
		add(uuid, name, "points", points);
	}

	public static void removePoints(UUID uuid, String name, int points) {
		// This is the addPoints statement with the sign flipped, so nothing clamps at zero: 3
		// minus 5 stores -2, and a player with no row gets one holding -5.
		add(uuid, name, "points", -points);
	}

	public static void addwin(UUID uuid, String name) {
		add(uuid, name, "wins", 1);
	}

	/**
	 * Unlike add, this only updates, so a uuid with no row still has none afterwards.
	 */
	public static void setwin(UUID uuid, int wins) {
		update("UPDATE superjump SET wins = ? WHERE uuid = ?", wins, uuid.toString());
	}

	/**
	 * A player with no row gets one first. The column is always one of the fixed names above.
	 */
	private static void add(UUID uuid, String name, String column, int amount) {
		if (!isUserExists(uuid)) {
			update("INSERT INTO superjump (username, uuid, points, wins) VALUES (?, ?, 0, 0)", name, uuid.toString());
		}
		update("UPDATE superjump SET " + column + " = " + column + " + ? WHERE uuid = ?", amount, uuid.toString());
	}

	private static void update(String sql, Object... values) {
		try (PreparedStatement ps = MySQL.getConnection().prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static int getNumber(UUID uuid, String column) {
		Object value = get(uuid, column);
		// A SQL NULL in the column also reads as 0, and a number of any width is narrowed with
		// intValue.
		return value == null ? 0 : ((Number) value).intValue();
	}

	private static Object get(UUID uuid, String column) {
		try (PreparedStatement ps = MySQL.getConnection().prepareStatement("SELECT " + column + " FROM superjump WHERE uuid = ?")) {
			ps.setString(1, uuid.toString());
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is read.
			return rs.next() ? rs.getObject(1) : null;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
