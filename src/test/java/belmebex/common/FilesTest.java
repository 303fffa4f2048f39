/*
 * Tests the common file and pool helpers, each on its own fresh temporary folder. setDate writes
 * the private date field by reflection to an earlier value, so the next write finds the day
 * changed and rolls over without waiting for midnight.
 */
package belmebex.common;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class FilesTest
{
	static File folder() throws Exception
	{
		return Files.createTempDirectory("backend").toFile();
	}

	static void setDate(Object file, String date) throws Exception
	{
		// getDeclaredField looks only in the object's own class, so date must be declared there.
		Field field = file.getClass().getDeclaredField("date");
		field.setAccessible(true);
		field.set(file, date);
	}

	@Test
	public void xmlReaderReadsFieldsInTheOrderAsked() throws Exception
	{
		File config = new File(folder(), "config.xml");
		Files.writeString(config.toPath(), "<config><sockets><gw name=\"a\" port=\"1\"/><gw name=\"b\" port=\"2\"/></sockets></config>");
		XMLReader reader = new XMLReader(config.getPath());
		// Values come in the order asked, and host, absent from both elements, gives null.
		Vector matrix = reader.getMatrix("sockets", "gw", "port,name,host");
		assertEquals(2, matrix.size());
		assertEquals(List.of("2", "b"), ((Vector)matrix.get(1)).subList(0, 2));
		assertNull(((Vector)matrix.get(1)).get(2));
		assertEquals(List.of("a", "1"), reader.getLine("sockets", "gw", "name,port"));
		// A section missing from the file gives null.
		assertNull(reader.getLine("engines", "class", "name"));
	}

	@Test
	public void logMessageWritesTheDaysFileAndRollsOver() throws Exception
	{
		// The trailing slash matters: the log file name is appended to this path directly.
		String path = new File(folder(), "a/b").getPath() + "/";
		LogMessage log = new LogMessage(path, "txt");
		log.writeToLog("first");
		setDate(log, "19700101");
		log.writeToLogWithDate("second");
		log.close();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// After the roll-over both lines are in today's file, the dated write with a prefix joined
		// by a comma.
		assertEquals(path + today + ".txt", log.getCurrentLogFile());
		List lines = Files.readAllLines(new File(log.getCurrentLogFile()).toPath());
		assertEquals("first", lines.get(0));
		assertTrue(((String)lines.get(1)).endsWith(",second"));
	}

	@Test
	public void billFileWritesRecordsAndRollsOver() throws Exception
	{
		File dir = folder();
		BillFile bill = new BillFile(dir.getPath() + "/", "txt");
		bill.writeToFile("84900000001");
		setDate(bill, "197001010000");
		bill.writeToFile("84900000002");
		bill.close();
		Vector records = new Vector();
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			// Files are named by a 12-digit stamp, and the order listFiles returns them in is not
			// fixed.
			assertTrue(files[i].getName().matches("\\d{12}_993\\.txt"));
			records.addAll(Files.readAllLines(files[i].toPath()));
		}
		assertEquals(2, records.size());
		// Either receiver may come first, so the pattern takes a last digit of 1 or 2.
		assertTrue(((String)records.get(0)).matches("M\t84993\t8490000000[12]\t\\d{14}\tD\t\\d{14}\t4\tMAPMO.1:1\t0\tMAP.1:1 1/160\t4"));
	}

	/**
	 * No Oracle database is here: H2 in its Oracle mode takes the URL.
	 */
	@Test
	public void databasePoolReusesConnectionsUpToItsLimit() throws Exception
	{
		DatabasePool pool = new DatabasePool("jdbc:h2:mem:pool;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		Connection first = pool.getConnection();
		assertTrue(first.createStatement().executeQuery("select 1 from dual").next());
		for (int i = 1; i < DatabasePool.MAX_NUMBER_OF_CONNECTIONS_IN_POOL; i++)
			assertNotNull(pool.getConnection());
		// With every connection out the pool gives null; closing one returns it to the cache for
		// the next call.
		assertNull(pool.getConnection());
		first.close();
		assertNotNull(pool.getConnection());
	}
}
