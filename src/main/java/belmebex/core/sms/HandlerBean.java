package belmebex.core.sms;

import belmebex.common.LogMessage;
import belmebex.common.Message;
import belmebex.common.ResultMessage;
import belmebex.common.XMLReader;
import belmebex.core.sms.utils.Sender;
import belmebex.smsservice.utils.SMSServiceMessage;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Session bean that routes each incoming message by its first word to a configured
 * MessageProcessing class. Replies go out through smsServiceConnection.
 */
public class HandlerBean implements SessionBean
{
	private LogMessage 				logReceive, logSend;
	private String					configFile, logPath;
	/**
	 * Maps a command word to its index in classManagers. Several words can share one index.
	 */
	private TreeMap 				serviceTree 	= null;
	private ArrayList				classManagers 	= null;
	private static final int		DEBUG_ALL		= 5;
	private int 					debugLevel 		= DEBUG_ALL;
	SessionContext 					sessionContext;
	public  Sender 					smsServiceConnection;
	public 	XMLReader	 			configReader;
	public int						sarMsgRefNum = 0;
    
    
	/**
	 * Reads configFile and logPath from the bean environment, then loads engines and the SMS
	 * service connection. Any failure is printed and fails creation with a CreateException.
	 */
	public void ejbCreate() throws CreateException{
		
		try
		{
			Context ctx = new InitialContext();		
			System.out.println("Reading config file...");
			configFile = (String) ctx.lookup("java:comp/env/configFile");
			logPath    = (String) ctx.lookup("java:comp/env/logPath");					
			
			// Runs before the log writers are created. If it throws, logReceive and logSend stay
			// null.
			initConfig();
			this.logReceive = new LogMessage(logPath+ "receive/","txt");
	    	this.logSend 	= new LogMessage(logPath+ "send/","txt");	    	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new CreateException(e.toString());
		}		
	}
    
   
    public void ejbRemove(){}
    public void ejbActivate(){}
    public void ejbPassivate(){}
    public void setSessionContext(SessionContext sessionContext){this.sessionContext = sessionContext;}
  
	/**
	* Main method to process received message
	*/
	public ResultMessage processMessage(Message msg)
	{
		logReceive.writeToLogWithDate(msg.toString());
		System.out.println(msg.toString());
		try
		{
			StringTokenizer st = new StringTokenizer(msg.getContent(), " ");	//separated by white-space
			if(st.hasMoreTokens())
			{
				String prefix = st.nextToken();							//get the command
				// The key is upper-cased here, as addService stores command words, so a command
				// matches whatever its case in the message or the config.
				Integer classIndex = (Integer)serviceTree.get(prefix.toUpperCase()); //find if any service available with the prefix
				if(classIndex!=null)
				{
					//find classManager to manage thread
					ProcessingClassManager cm = (ProcessingClassManager)classManagers.get(classIndex);
					// At the thread limit the message is queued instead of run. It tries up to 99
					// times, 100 ms apart, which is about 9.9 s in all.
					if(cm.isThreadFull()) //max thread achieved
					{
						int j=1;
						while(j< 100){
							System.out.println("Thread overflow...Try to put into ProcessingClassManager: "+j);
							if(cm.putMessage(msg))
								break;
							else
							{
								j++;
								Thread.sleep(100);
							}
						}
						// j reaches 100 only when every attempt failed, and the message is then
						// dropped and the caller gets -1.
						if(j==100)
						{
							System.out.println("Out of space for new Command...Delete it");
							return new ResultMessage(ResultMessage.FAIL, "Out of space for new Command");
						}
							
						if(debugLevel == DEBUG_ALL)
						{
						}
					}
					else
					{
						// The slot is counted once the processor is created, so a class that can't
						// be loaded takes none. A new instance is made per message from the
						// configured class name.
						String className = cm.getClassName();
						Class clazz = Class.forName(className);
						MessageProcessing process = (MessageProcessing)clazz.newInstance();
						cm.incThreadCount();
						process.messageProcessing(msg, cm, this);
					}
					// 0 is returned whether the message was run or queued.
					return new ResultMessage(ResultMessage.SUCESSFULL, null);
				}
				else
				{
					// Unknown command: the reply goes back to the sender with the sender as
					// charged number, and the caller gets -1.
					sendMessage(msg.getReceiver(), msg.getSender(), 
						"Ma lenh khong hop le, gui lenh TGP de duoc huong dan", 0, msg.getSender());
					return new ResultMessage(ResultMessage.FAIL, "Cau lenh khong hop le, su dung lenh '?' hoac 'TRG' de biet them chi tiet");
				}
			}
			else
			{
				// Empty or blank content is handled like an unknown command.
				sendMessage(msg.getReceiver(), msg.getSender(), 
					"Ma lenh khong hop le, gui lenh TGP de duoc huong dan", 0, msg.getSender());
				return new ResultMessage(ResultMessage.FAIL, "Cau lenh khong hop le, su dung lenh '?' hoac 'TRG' de biet them chi tiet");
			}
		}
		catch(Exception e)
		{
			// Any failure becomes -1 with the exception text. This includes a class that can't be
			// loaded or isn't a MessageProcessing.
			e.printStackTrace();
			return new ResultMessage(ResultMessage.FAIL, e.toString());
		}
	}
	
   	/**
	 * Load config from ConfigReader then register the classes of possible commands.
	 * Also init connection to SMSService
	 */
	private void initConfig()
	{
		// Reloading clears both collections in place, so earlier command words and class indexes
		// are dropped.
		if(serviceTree!=null)
			serviceTree.clear();
		else
			serviceTree = new TreeMap();
			
		if(classManagers!=null)
			classManagers.clear();
		else
			classManagers = new ArrayList();
		
		//init Config Reader and load CMS engine
		configReader = new XMLReader(configFile);
		loadEngine2Run();
		
		// init connection to SMSService
		initConnection2SMSService();
	}
   
   	/**
     * Load all engines defined in configReader and register them as services
     */
    void loadEngine2Run()
    {
    	// Column order matters: 0 (name) is the class name, 1 the command list, 2 serviceNumber
    	// and 4 maxThread. Column 3 is not read.
    	Vector values = configReader.getMatrix("engines", "class", "name,command,serviceNumber,description,maxThread");
		for(int i=0; i<values.size(); i++)
		{
			Vector line = (Vector)values.get(i);
			System.out.println(new StringBuffer().append(line.get(0)).append(" ")
				.append(line.get(1)).append(" ")
				.append(line.get(2)));
			// A non-numeric maxThread throws here and stops loading the remaining engines.
			addService((String)line.get(0), (String)line.get(1), (String)line.get(2), 
				(new Integer((String)line.get(4))).intValue());
		}
    }
    
	/**
	 * Init connection to SMSService
	 */
	void initConnection2SMSService()
	{
   		// Columns are name, host, port. Host h and port 1099 give the address h:1099, and name is
   		// passed as the second argument.
   		Vector values = configReader.getLine("session-beans", "smsService","name,host,port");
		smsServiceConnection = new Sender(new StringBuffer().append((String)values.get(1))
			.append(":").append((String)values.get(2)).toString(), (String)values.get(0));
	}
	
	/**
	 * Parse command short description to tree map and create a class manager for later use
	 * @param className The full-name of the class to load & create instance (MessageProcessing subclass)
	 * @param command The commands, separated by comma, that are executed by this class
	 * @param maxThread Maximum number of threads that can be created simultaneously
	 */
	public void addService(String className, String command, String serviceNumber, int maxThread)
	{
		try
		{
			System.out.println(new StringBuffer().append(className).append(" ").append(command).append(" ").append(serviceNumber));
			
			if(className==null) return;
			if(command==null) return;
			
			classManagers.add( new ProcessingClassManager(className, maxThread));
			int classIndex = classManagers.size()-1;
			
			StringTokenizer st = new StringTokenizer(command,",");
			
			while(st.hasMoreTokens())
			{
				String prefix = st.nextToken();
				// Example: command "A,B" maps both A and B to this classIndex.
				serviceTree.put(prefix.toUpperCase(), new Integer(classIndex));
			}
			System.out.println(serviceTree.toString());
		}
		catch(Exception e)
		{
			e.fillInStackTrace();
		}
	}
	
	/**
	 * A convenient method to send message from one MCN to another one. 
	 * With this method, client doesn't need to know SMPP and MCN structure.
	 * @param sender The sender address (usually smsService number, not real phone number)
	 * @param receiver The receiver address (usually real phone number, not service number)
	 * @param message The SMS content
	 * @param chargedFlag The 'charged flag'
	 * @param chargedNumber The 'charged number'
	 */
	public void sendMessage(String sender, String receiver,
		String message, int chargedFlag, String chargedNumber)
	{
		SMSServiceMessage msg = new SMSServiceMessage(sender, receiver, message, chargedFlag, chargedNumber);
		// Every outgoing message is written to the send log before it is handed to the connection.
		logSend.writeToLogWithDate(msg.toString());

		smsServiceConnection.send(msg);
	}

	/**
	 * A convenient method to send message from one MCN to another one.
	 * @param sender The sender address (usually smsService number, not real phone number)
	 * @param receiver The receiver address (usually real phone number, not service number)
	 * @param message The SMS content
	 * @param chargedFlag The 'charged flag'
	 * @param chargedNumber The 'charged number'
	 */
	public void sendMessage(int serviceCode, String sender, String receiver,
		int dataId, String message,  int chargedFlag, String chargedNumber)
	{
		SMSServiceMessage msg = new SMSServiceMessage(serviceCode, sender, receiver, 
			dataId, message, chargedFlag, chargedNumber);
		logSend.writeToLogWithDate(msg.toString());
		smsServiceConnection.send(msg);	
	}
	
	/**
	 * A convenient method to send message from one MCN to another one.
	 * @param sender The sender address (usually smsService number, not real phone number)
	 * @param receiver The receiver address (usually real phone number, not service number)
	 * @param chargedFlag The 'charged flag'
	 * @param chargedNumber The 'charged number'
	 */
	public void sendMessage(int serviceCode, String sender, String receiver, 
		int dataId, int chargedFlag, String chargedNumber)
	{
		SMSServiceMessage msg = new SMSServiceMessage(serviceCode, sender, receiver, dataId, chargedFlag, chargedNumber);
		logSend.writeToLogWithDate(msg.toString());
		smsServiceConnection.send(msg);
	}	
	
	public static void main(String[]args)
	{
		HandlerBean bean = new HandlerBean();
		bean.configReader = new XMLReader("conf/backend.xml");
		bean.initConnection2SMSService();
		bean.logSend = new LogMessage("logs/handler/send/", "txt");
		bean.sendMessage("992", "84900000001", "Cuwts", 0, "992");
	}
}
