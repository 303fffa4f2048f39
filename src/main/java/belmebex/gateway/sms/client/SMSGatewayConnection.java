/*
 * Sends SMSMessage objects to an SMS gateway over TCP through the SMPP library's TCPIPConnection.
 * Each sendMessage call opens its own socket, writes the message's serialized buffer and closes
 * the connection, so no connection is held between calls.
 */
package belmebex.gateway.sms.client;

import org.smpp.TCPIPConnection;

import belmebex.gateway.sms.utils.SMSMessage;

import java.io.DataOutputStream;
import java.net.Socket;

public class SMSGatewayConnection 
{
	String 				host = null;
	int 				port = 0;
	DataOutputStream 	output;
	TCPIPConnection 	con;
	
	public SMSGatewayConnection(String host, int port)
	{
		this.host 	= host;
		this.port 	= port;
	}
	
  	/**
  	 * Replaces con with a fresh connection on each call; when the socket can't be opened it prints
  	 * the error and returns false.
  	 */
  	boolean connect()
  	{
  		try
  		{
  			Socket socket 	= new Socket(host, port);
  			con 			= new TCPIPConnection(socket);
  			return true;
  		}
  		catch(Exception e)
  		{
  			System.out.println("Exception in connecting to SMSGW: "+e);
  			return false;
  		}
  	}
  	
  	public void sendMessage(SMSMessage msg)
  	{
  		// When the connection fails the message is dropped without retry.
  		if(!connect())
  			return;
  			
  		try
  		{
  			con.send(msg.getByteBuffer());
  		}
  		catch(Exception e)
  		{
  			System.out.println("Exception in sending message to SMSGW: "+e);
  		}
  		finally
  		{
  			// Closed in finally so the socket is released whether or not the send failed; errors
  			// from close are ignored.
  			try { con.close(); } catch(Exception e) {}
  		}
  	}
  	
	public void sendMessage(String sender, String receiver, String content)
  	{
  		SMSMessage msg = new SMSMessage(sender, receiver, content);
  		sendMessage(msg);
  	}
  	
  	public void sendMessage(String sender, String receiver, String content, 
  		byte emsClass, byte dataCoding, int clientId)
  	{
  		SMSMessage msg = new SMSMessage(sender, receiver, content,emsClass, dataCoding);
  		sendMessage(msg);
  	}
  	
  	public static void main(String[] args)
  	{
  		SMSGatewayConnection con = new SMSGatewayConnection("localhost",10000);
  		
  		SMSMessage msg = new SMSMessage("992", "84900000003", "Test cai nao", (byte)3, (byte)-16);
  		try
  		{
	  		for(int i=0; i<1; i++)
	  		{
	  			con.sendMessage(msg);
	  			Thread.sleep(0);
	  		}
  		}
  		catch(Exception e)
  		{
  		}
  	}
}
