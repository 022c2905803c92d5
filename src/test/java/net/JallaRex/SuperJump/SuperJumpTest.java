/*
 * JUnit tests that load the compiled plug-in into the org.bukkit Server class, feed it console
 * lines and check three things: the printed output, the files under plugins/SuperJump, and the
 * superjump rows read over a separate JDBC connection. run clears output before its lines, so saw
 * and any see only the latest run. setup has Op set both positions and finish, which the game
 * tests need before anyone joins. startGame then adds two players and waits out the countdown.
 */
package net.JallaRex.SuperJump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the stand-in server with console lines, from a fresh plugins/SuperJump and table. */
public class SuperJumpTest {

	private static final String PREFIX = "§bSuperJump §7§l> ";
	private static final File FOLDER = new File("plugins/SuperJump");
	private Server server;

	@Before
	public void start() throws Exception {
		// listFiles gives null while the folder does not exist yet, which the loop condition
		// covers.
		File[] files = FOLDER.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		// The table is dropped so every test starts without rows; the null check in the first test
		// needs the plug-in to have created it again on enable.
		sql("DROP TABLE IF EXISTS superjump");
		// The plug-in is loaded from target/classes, so its classes and plugin.yml must be built
		// before the tests run.
		server = new Server(new File("target/classes"));
	}

	@After
	public void stop() {
		server.stop();
	}

	private void run(String... lines) {
		server.output.clear();
		for (String line : lines) {
			server.run(line);
		}
	}

	private void saw(String... lines) {
		for (String line : lines) {
			assertTrue(line + " in " + server.output, server.output.contains(line));
		}
	}

	private boolean any(String part) {
		return server.output.stream().anyMatch(line -> line.contains(part));
	}

	private void setup() {
		// Op is at the join spot 0.5 64 0.5 for pos1 and 20 blocks along x for pos2.
		// setupByAnOperator shows that finish then reloads and kicks Op, so Op is offline
		// afterwards.
		run("join Op op", "cmd Op pos1", "move Op 20.5 64 0.5", "cmd Op pos2", "cmd Op finish");
	}

	private void startGame() {
		setup();
		// wait 5 runs 100 ticks, the length of the countdown, which the countdown test shows going
		// 4, 3, 2, 1 before the sidebar appears.
		run("join Alice", "join Bob", "wait 5");
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(FOLDER, name).toPath()), StandardCharsets.UTF_8);
	}

	private static Connection db() throws SQLException {
		// These must match the defaults the plug-in writes to mysql.yml, which the first test
		// checks.
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/db", "name", "pswrd");
	}

	private static void sql(String sql, Object... values) throws SQLException {
		try (Connection con = db(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.execute();
		}
	}

	private static String row(String name) throws SQLException {
		try (Connection con = db(); PreparedStatement ps = con.prepareStatement("SELECT points, wins FROM superjump WHERE username = ?")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getInt(1) + " " + rs.getInt(2) : null;
		}
	}

	@Test
	public void firstStartWritesTheFilesAndKeepsEditedSettings() throws Exception {
		assertEquals("mysql:\n  host: localhost\n  database: db\n  port: '3306'\n  username: name\n  password: pswrd\n", read("mysql.yml"));
		assertEquals("superjump:\n  chatformatting: '&a%PLAYER% &8&l> &7'\n", read("settings.yml"));
		assertEquals("setupfinished: false\n", read("config.yml"));
		assertNull(row("Nobody"));
		String edited = "superjump:\n  chatformatting: '&c%PLAYER% says: '\n";
		Files.write(new File(FOLDER, "settings.yml").toPath(), edited.getBytes(StandardCharsets.UTF_8));
		// A stop followed by a new Server acts as a restart, which must keep the edited file
		// instead of writing the defaults again.
		server.stop();
		server = new Server(new File("target/classes"));
		assertEquals(edited, read("settings.yml"));
		run("join Alice", "chat Alice hi");
		// The & codes become § codes and %PLAYER% becomes the sender's name, with the message
		// appended.
		saw("[Alice] §cAlice says: hi");
	}

	@Test
	public void setupByAnOperator() throws Exception {
		run("join Bob", "move Bob 5.5 64 5.5");
		saw("Bob stands at 5.5 64.0 5.5");
		// Before setup is finished, a joining player is not teleported and gets no stats row.
		assertFalse(any("teleported"));
		assertNull(row("Bob"));
		run("join Op op", "cmd Op pos1", "move Op 20.5 65 3.5", "cmd Op pos2");
		saw("[Op] " + PREFIX + "§aSpawnPoint for Player1 setted!", "[Op] " + PREFIX + "§aSpawnPoint for Player2 setted!",
				"[Op] " + PREFIX + "§aYou setuped SuperJump successfully now use /finish");
		run("cmd Bob pos1", "cmd Bob finish", "console finish");
		// Empty output means neither the non-operator nor the console got a reply, and the config
		// below shows their commands changed nothing.
		assertTrue(server.output.isEmpty());
		assertEquals("setupfinished: false\npos1:\n  world: world\n  x: 0.5\n  y: 64.0\n  z: 0.5\n  yaw: 0.0\n  pitch: 0.0\n"
				+ "pos2:\n  world: world\n  x: 20.5\n  y: 65.0\n  z: 3.5\n  yaw: 0.0\n  pitch: 0.0\n", read("config.yml"));
		run("quit Bob", "cmd Op finish");
		saw("Reloading", "[Op] kicked: §cSetup Erfolgreich");
		assertTrue(read("config.yml").startsWith("setupfinished: true\n"));
		run("join Op op", "cmd Op finish");
		// Once setup is finished, finish neither asks for positions nor reloads again.
		assertFalse(any("Please set") || any("Reloading"));
	}

	@Test
	public void lobbyGivesSlotsAndRowsAndFreezes() throws Exception {
		setup();
		// Moving to 0.9 stays in the spawn block, but 1.2 leaves it, so Alice is put back at the
		// spawn's x and z while keeping her y of 65. Bob, as the second joiner, gets pos2 and
		// Carl, the third, is refused.
		run("join Alice", "move Alice 0.9 65 0.1", "move Alice 1.2 65 0.1", "join Bob", "join Carl");
		saw("[Alice] teleported to 0.5 64.0 0.5", "[Alice] " + PREFIX + "§3Alice §ejoined the game.", "Alice stands at 0.9 65.0 0.1",
				"[Alice] teleported to 0.5 65.0 0.5", "[Bob] teleported to 20.5 64.0 0.5", "Carl could not join: §cThe Server is full!");
		assertEquals("0 0", row("Alice"));
		assertEquals("0 0", row("Bob"));
	}

	@Test
	public void countdownStartsTheGameAndStopsWhenAPlayerLeaves() {
		setup();
		run("join Alice", "join Bob", "wait 2", "quit Bob", "wait 5");
		saw("[Bob] " + PREFIX + "§eThe Game starts in §34 §eseconds");
		// No count of 2 appears in this run, so the countdown stopped when Bob left.
		assertFalse(any("§32"));
		run("join Bob", "wait 4");
		for (int i = 4; i > 0; i--) {
			saw("[Alice] " + PREFIX + "§eThe Game starts in §3" + i + " §eseconds", "[Bob] " + PREFIX + "§eThe Game starts in §3" + i + " §eseconds");
		}
		// One more second starts the game: both players get a fails sidebar at 0, moves are no
		// longer held back, and a late joiner is refused.
		run("wait 1", "move Alice 5.5 64 0.5", "join Carl");
		saw("[Alice] sidebar §cFails {§bAlice=0, §bBob=0}", "[Bob] sidebar §cFails {§bAlice=0, §bBob=0}",
				"Alice stands at 5.5 64.0 0.5", "Carl could not join: §cThe Game is already running!");
	}

	@Test
	public void failsSendPlayersBackAndCountOnTheBoard() {
		startGame();
		// Water in the block Alice enters and Bob's drop to y 30 each count as a fail, send that
		// player back to their own spawn and refresh both sidebars; Alice's second move into the
		// water adds no second fail.
		run("block 5 64 0 water", "move Alice 5.5 64 0.5", "move Alice 5.6 64 0.5", "move Bob 20.5 30 0.5");
		saw("[Alice] teleported to 0.5 64.0 0.5", "[Bob] sidebar §cFails {§bAlice=1, §bBob=0}",
				"[Bob] teleported to 20.5 64.0 0.5", "[Alice] sidebar §cFails {§bAlice=1, §bBob=1}");
	}

	@Test
	public void winAtTheGoalPaysOutAndRestarts() throws Exception {
		startGame();
		// The diamond block at y 63, under Alice's feet, is the goal; her second move on it still
		// pays out only once.
		run("block 30 63 0 diamond_block", "move Alice 30.5 64 0.5", "move Alice 30.6 64 0.5", "join Carl");
		saw("[Bob] " + PREFIX + "§3Alice §ereached the Goal.", "[Alice] " + PREFIX + "§a+5 Points", "[Bob] " + PREFIX + "§c-5 Points",
				"Carl could not join: §cThe Server is restarting now!");
		assertEquals("5 1", row("Alice"));
		assertEquals("0 0", row("Bob"));
		// wait 10 lets the restart timer kick both players and reload. In the second round Bob
		// wins, so Alice's points go from 5 to 0 while her win stays.
		run("wait 10", "join Alice", "join Bob", "wait 5", "move Bob 30.5 64 0.5", "move Bob 30.6 64 0.5");
		saw("[Alice] kicked: §cThe Server is restarting.", "[Bob] kicked: §cThe Server is restarting.", "Reloading",
				"[Alice] " + PREFIX + "§eYou lost versus §3Bob");
		assertEquals("0 1", row("Alice"));
		assertEquals("5 1", row("Bob"));
	}

	@Test
	public void leavingDuringTheGameForfeits() throws Exception {
		startGame();
		sql("UPDATE superjump SET points = ? WHERE username = ?", 8, "Alice");
		run("quit Alice", "wait 10");
		saw("[Bob] " + PREFIX + "§eYou won versus §3Alice", "[Bob] " + PREFIX + "§c§lThe Server restarts in 10 seconds!",
				"[Bob] kicked: §cThe Server is restarting.", "Reloading");
		assertEquals("3 0", row("Alice"));
		assertEquals("5 1", row("Bob"));
	}

	@Test
	public void statsShowTheStoredPointsAndWins() throws Exception {
		setup();
		run("join Alice");
		// The row is changed directly in the table, so stats must read the database at the time of
		// the command.
		sql("UPDATE superjump SET points = ?, wins = ? WHERE username = ?", 12, 3, "Alice");
		run("cmd Alice stats");
		saw("[Alice] §d§lName: §eAlice", "[Alice] §9§lPoints: §e12", "[Alice] §a§lWins: §e3");
	}

	@Test
	public void chatGoesToEveryoneWithTheReloadFallbackAtFirst() {
		run("join Alice", "join Bob", "chat Alice hi");
		// Before setup the chat format falls back to §cReload in front of the message, and the
		// default <Alice> line is not sent.
		saw("[Alice] §cReloadhi", "[Bob] §cReloadhi");
		assertFalse(any("<Alice>"));
	}

	@Test
	public void pingAnswersTwoAndDamageAndHungerAreCancelled() {
		run("join Alice", "ping", "damage Alice", "hunger Alice");
		// The ping reports 2 max players, and every damage and hunger event is cancelled.
		saw("ping: max players 2", "Alice: EntityDamageEvent cancelled", "Alice: EntityDamageByEntityEvent cancelled",
				"Alice: EntityDamageByBlockEvent cancelled", "Alice: FoodLevelChangeEvent cancelled");
	}
}
