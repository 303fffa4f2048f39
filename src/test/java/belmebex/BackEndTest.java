/*
 * Drives the back end end to end: one setup starts three SmsGateway listeners and AppServer, then
 * each test sends through AsConnection, HandlerBean, the SMSService bean or SMSGatewayConnection.
 * Every listener puts a "port: fields" line into the one static received queue, and received()
 * takes the oldest, so each test must read exactly the lines it caused or the next test that reads
 * gets them.
 */
package belmebex;

import static org.junit.Assert.*;

import belmebex.common.LogMessage;
import belmebex.common.Message;
import belmebex.common.XMLReader;
import belmebex.core.sms.HandlerBean;
import belmebex.core.sms.client.AsConnection;
import belmebex.gateway.sms.client.SMSGatewayConnection;
import belmebex.gateway.sms.utils.SMSMessage;
import belmebex.smsservice.sms.SMSService;
import belmebex.smsservice.sms.SMSServiceBean;
import belmebex.smsservice.sms.SMSServiceHome;
import belmebex.smsservice.utils.SMSServiceMessage;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.AppServer;
import standin.SmsGateway;

/**
 * The back end as the README starts it: the gateway stand-in on the config's ports and 10000, the
 * JBoss stand-in with both beans on 127.0.0.1:1099.
 */
public class BackEndTest
{
	/**
	 * Filled with the number the reply goes to, which is the sender of the refused command.
	 */
	static final String UNKNOWN_REPLY = "992,%s,Ma lenh khong hop le, gui lenh TGP de duoc huong dan,3,0";
	static AsConnection con;

	@BeforeClass
	public static void start() throws Exception
	{
		// 10090 and 10091 are the config's gateways and 10000 is the one SMSGatewayConnection.main
		// uses; each constructor binds its port at once, so a port already taken fails the setup.
		new SmsGateway(10090).start();
		new SmsGateway(10091).start();
		new SmsGateway(10000).start();
		// The naming server must be up before AsConnection looks up the handler bean.
		AppServer.start();
		con = new AsConnection("localhost:1099", "belmebex/core/sms");
		con.initConnectionToAS();
	}

	static String received() throws Exception
	{
		// Gives null after 20 seconds, so a missing reply fails the assertEquals instead of
		// hanging.
		return (String)SmsGateway.received.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void guideCommandRepliesWithTheConfiguredEngines() throws Exception
	{
		assertTrue(con.sendMessageToAS(new Message("84900000002", "992", "tgp")));
		// Lower-case tgp is matched; the reply goes from 992 back to the sender and joins each
		// engine's commands and description.
		assertEquals("10090: 992,84900000002,TGP,TRG,?: Huong dan su dung dich vu,3,0", received());
	}

	@Test
	public void unknownOrEmptyCommandRepliesAndFails() throws Exception
	{
		// An unknown command and blank content both give -1 yet still send the reply; the port
		// follows the number replied to, 8491 numbers to 10091 and 090 numbers to 10090.
		assertEquals(-1, con.gateway.processMessage(new Message("84910000002", "992", "XCU HCM")).getResultCode());
		assertEquals("10091: " + String.format(UNKNOWN_REPLY, "84910000002"), received());
		assertEquals(-1, con.gateway.processMessage(new Message("0901111111", "992", " ")).getResultCode());
		assertEquals("10090: " + String.format(UNKNOWN_REPLY, "0901111111"), received());
	}

	@Test
	public void asConnectionWithoutNamingServerSendsNothing()
	{
		// Nothing listens on port 1, so sendMessageToAS gives false rather than throwing.
		AsConnection nowhere = new AsConnection("127.0.0.1:1", "belmebex/core/sms");
		nowhere.initConnectionToAS();
		assertFalse(nowhere.sendMessageToAS(new Message("84900000002", "992", "tgp")));
	}

	@Test
	public void handlerMainSendsOneReply() throws Exception
	{
		HandlerBean.main(new String[0]);
		assertEquals("10090: 992,84900000001,Cuwts,3,0", received());
	}

	/**
	 * A bean made by ejbCreate from a config whose command is written in lower case: it is matched,
	 * and the engine's reply and all three forms of sendMessage reach the gateway. Without its
	 * config file the bean is not created.
	 */
	@Test
	public void handlerBeanFromItsOwnConfig() throws Exception
	{
		// Guide answers command abc with at most one thread, and the SMSService bean is found at
		// the naming server started above.
		File config = File.createTempFile("handler", ".xml");
		FileWriter writer = new FileWriter(config);
		writer.write("<config><engines><class name=\"belmebex.core.sms.Guide\" command=\"abc\" serviceNumber=\"992\""
			+ " description=\"test\" maxThread=\"1\"/></engines><session-beans><smsService name=\"belmebex/smsservice/sms\""
			+ " host=\"127.0.0.1\" port=\"1099\"/></session-beans></config>");
		writer.close();
		// ejbCreate reads both entries from java:comp/env, so they are bound before it runs.
		Context env = (Context)new InitialContext().lookup("java:comp/env");
		env.rebind("configFile", config.getPath());
		env.rebind("logPath", "target/logs/");
		HandlerBean bean = new HandlerBean();
		bean.ejbCreate();

		assertEquals(0, bean.processMessage(new Message("84900000005", "992", "ABC")).getResultCode());
		assertEquals("10090: 992,84900000005,abc: test,3,0", received());
		bean.sendMessage(1, "992", "0911111111", 7, "two", 0, "992");
		assertEquals("10091: 992,0911111111,two,3,0", received());
		// The form without content sends an empty content field.
		bean.sendMessage(1, "992", "0911111111", 7, 0, "992");
		assertEquals("10091: 992,0911111111,,3,0", received());

		// A config file that does not exist must make ejbCreate throw CreateException.
		env.rebind("configFile", config.getPath() + ".missing");
		try
		{
			new HandlerBean().ejbCreate();
			fail("created without its config");
		}
		catch(CreateException e) {}
	}

	@Test
	public void smsServiceRoutesByServiceCode() throws Exception
	{
		SMSServiceHome home = (SMSServiceHome)new InitialContext().lookup("belmebex/smsservice/sms");
		SMSService service = home.create();
		// Service code 7 gives -1; code 1, the gateway processor's code, gives 0 and is delivered.
		assertEquals(-1, service.sendMessage(new SMSServiceMessage(7, "992", "84900000006", "x", 0, "992")).getResultCode());
		assertEquals(0, service.sendMessage(new SMSServiceMessage(1, "992", "84900000006", "y", 0, "992")).getResultCode());
		assertEquals("10090: 992,84900000006,y,3,0", received());
	}

	@Test
	public void smsServiceDeliversByReceiverPrefix() throws Exception
	{
		// Used outside the container: the config reader and send log are set directly instead of
		// by ejbCreate.
		SMSServiceBean bean = new SMSServiceBean();
		bean.configReader = new XMLReader("conf/backend.xml");
		bean.logSend = new LogMessage(Files.createTempDirectory("send") + "/", "txt");
		bean.sendMessage2SmsGW(1, "992", "0901234567", "a", 0, "992");
		assertEquals("10090: 992,0901234567,a,3,0", received());
		// The two byte arguments become the line's last two fields, where the shorter form gives
		// 3,0.
		bean.sendMessage2SmsGW(1, "992", "84911234567", "b", (byte)1, (byte)8, 0, "992");
		assertEquals("10091: 992,84911234567,b,1,8", received());
		List sent = Files.readAllLines(Paths.get(bean.logSend.getCurrentLogFile()));
		// Index 1 is the second send's log entry, which ends with the fields the gateway received.
		assertTrue(((String)sent.get(1)).endsWith(",992,84911234567,b,1,8"));
	}

	@Test
	public void gatewayConnectionSendsEachForm() throws Exception
	{
		SMSGatewayConnection.main(new String[0]);
		assertEquals("10000: 992,84900000003,Test cai nao,3,-16", received());
		SMSGatewayConnection gateway = new SMSGatewayConnection("127.0.0.1", 10091);
		gateway.sendMessage("992", "84911111111", "c");
		assertEquals("10091: 992,84911111111,c,3,0", received());
		gateway.sendMessage("992", "84911111111", "d", (byte)2, (byte)4, 0);
		assertEquals("10091: 992,84911111111,d,2,4", received());
		gateway.sendMessage(new SMSMessage("992", "84911111111", "e"));
		assertEquals("10091: 992,84911111111,e,3,0", received());
	}
}
