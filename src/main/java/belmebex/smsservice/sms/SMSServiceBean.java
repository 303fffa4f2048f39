/*
 * Receives SMS service messages, runs a handler class chosen by each message's service code, and
 * sends outgoing messages to an SMS gateway. ejbCreate reads paths from the JNDI environment and
 * fills an index-based registry of class names and service codes from the config file. sendMessage
 * instantiates the handler by reflection and passes itself in, so the handler can call
 * sendMessage2SmsGW. That method logs each outgoing message and connects to a gateway chosen by
 * the receiver's prefix.
 */
package belmebex.smsservice.sms;

import belmebex.common.LogMessage;
import belmebex.common.ResultMessage;
import belmebex.common.XMLReader;
import belmebex.gateway.sms.client.SMSGatewayConnection;
import belmebex.gateway.sms.utils.SMSMessage;
import belmebex.smsservice.utils.SMSServiceMessage;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

public class SMSServiceBean
  implements SessionBean
{
  private LogMessage logReceive;
  public LogMessage logSend;
  private String configFile;
  private String logPath;
  /**
   * Maps each service code to the index of its handler class in classNames; initConfig resets
   * both.
   */
  private TreeMap serviceTree = null;
  private ArrayList classNames = null;
  SessionContext sessionContext;
  public SMSGatewayConnection smsGatewayConnection = null;
  public XMLReader configReader;
  public int sarMsgRefNum = 0;

  public void ejbCreate()
    throws CreateException
  {
    // An exception in any step is printed and fails creation with a CreateException.
    try
    {
      // The config file path and log path come from the bean's environment entries; a missing
      // entry makes lookup throw, and creation fails.
      Context ctx = new InitialContext();

      System.out.println("Reading config file...");
      configFile = (String)ctx.lookup("java:comp/env/configFile");
      logPath = (String)ctx.lookup("java:comp/env/logPath");
      String dbname = (String)ctx.lookup("java:comp/env/umsDBname");

      // Must run before loadService2Run, since addService writes into the map and list that it
      // creates.
      initConfig();

      logReceive = new LogMessage(logPath, "txt");
      logSend = new LogMessage(logPath, "txt");

      configReader = new XMLReader(configFile);

      loadService2Run();
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new CreateException(e.toString());
    }
  }
  public void ejbRemove() {
  }
  public void ejbActivate() {
  }
  public void ejbPassivate() {
  }
  public void setSessionContext(SessionContext sessionContext) {
    this.sessionContext = sessionContext;
  }
  /**
   * Empties the registry if it already exists and otherwise creates it, so loading starts from an
   * empty map and list in either case.
   */
  private void initConfig() {
    if (serviceTree != null)
      serviceTree.clear();
    else {
      serviceTree = new TreeMap();
    }

    if (classNames != null)
      classNames.clear();
    else
      classNames = new ArrayList();
  }
  /**
   * Each row of the services section holds a class name and its service code as text. A code that
   * is not a number throws NumberFormatException here, outside addService's catch, so ejbCreate
   * fails.
   */
  void loadService2Run()
  {
    Vector values = configReader.getMatrix("services", "class", "name,serviceCode");

    for (int i = 0; i < values.size(); i++)
    {
      Vector line = (Vector)values.get(i);

      System.out.println(line.get(0) + "," + line.get(1));

      addService((String)line.get(0), new Integer((String)line.get(1)).intValue());
    }
  }

  /**
   * The service code maps to the class name's index in classNames. For a repeated code, the
   * later class wins. For example, adding A with code 5 and then B with code 5 gives the list [A,
   * B] and the map {5 -> 1}.
   */
  public void addService(String className, int serviceCode)
  {
    try
    {
      if (className == null) return;
      classNames.add(className);
      int classIndex = classNames.size() - 1;
      serviceTree.put(new Integer(serviceCode), new Integer(classIndex));
    }
    catch (Exception e) {
      e.fillInStackTrace();
    }
  }

  /**
   * Returns FAIL with "Service Code not found" for an unregistered code and SUCESSFULL after the
   * handler returns. It returns FAIL with "Error in process message" if any step throws, for
   * example a missing class, no public no-argument constructor, or a class that is not a
   * MessageProcessing.
   */
  public ResultMessage sendMessage(SMSServiceMessage msg)
  {
    try {
      logReceive.writeToLogWithDate(msg.toString());

      System.out.println(msg.toString());
      Integer classIndex = (Integer)serviceTree.get(new Integer(msg.getServiceCode()));

      if (classIndex == null) {
        return new ResultMessage(ResultMessage.FAIL, "Service Code not found");
      }
      String className = (String)classNames.get(classIndex.intValue());

      Class clazz = Class.forName(className);
      MessageProcessing process = (MessageProcessing)clazz.newInstance();

      // Passing this lets the handler reach sendMessage2SmsGW and the public fields.
      process.messageProcessing(
        msg, this);
      return new ResultMessage(ResultMessage.SUCESSFULL, "OK");
    } catch (Exception e) {
      System.out.println("Exception in sendingMessage: " + e);
    }
    return new ResultMessage(ResultMessage.FAIL, "Error in process message");
  }

  /**
   * Logs the message, then routes by receiver prefix: 84901234567 starts with 8490 and uses socket
   * entry smsgw090, while 0911234567 uses smsgw091.
   */
  public void sendMessage2SmsGW(int serviceCode, String sender, String receiver, String message, int chargedFlag, String chargedNumber)
  {
    SMSMessage msg = new SMSMessage(sender, receiver, message);
    logSend.writeToLogWithDate(msg.getString());
    System.out.println("Send message to SMSGateway: " + msg.getString());

    if ((msg.getReceiver().startsWith("090")) || (msg.getReceiver().startsWith("8490")))
    {
      Vector line = configReader.getLine("sockets", "smsgw090", "name,host,port");

      // Index 1 of the entry is the host and index 2 is the port.
      this.smsGatewayConnection = new SMSGatewayConnection((String)line.get(1), new Integer((String)line.get(2)).intValue());

      this.smsGatewayConnection.sendMessage(msg);
    }
    else {
      Vector line = configReader.getLine("sockets", "smsgw091", "name,host,port");

      this.smsGatewayConnection = new SMSGatewayConnection((String)line.get(1), new Integer((String)line.get(2)).intValue());

      this.smsGatewayConnection.sendMessage(msg);
    }
  }

  /**
   * Same routing as the other overload, but the SMSMessage also carries emsClass and dataCoding.
   */
  public void sendMessage2SmsGW(int serviceCode, String sender, String receiver, String message, byte emsClass, byte dataCoding, int chargedFlag, String chargedNumber)
  {
    SMSMessage msg = new SMSMessage(sender, receiver, message, emsClass, dataCoding);
    System.out.println("Send message to SMSGateway: " + msg.getString());
    logSend.writeToLogWithDate(msg.getString());
    if ((msg.getReceiver().startsWith("090")) || (msg.getReceiver().startsWith("8490")))
    {
      Vector line = configReader.getLine("sockets", "smsgw090", "name,host,port");

      this.smsGatewayConnection = new SMSGatewayConnection((String)line.get(1), new Integer((String)line.get(2)).intValue());

      this.smsGatewayConnection.sendMessage(msg);
    }
    else {
      Vector line = configReader.getLine("sockets", "smsgw091", "name,host,port");

      this.smsGatewayConnection = new SMSGatewayConnection((String)line.get(1), new Integer((String)line.get(2)).intValue());

      this.smsGatewayConnection.sendMessage(msg);
    }
  }
}
