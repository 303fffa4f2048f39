/*
 * Stand-in for the SMS gateway, which no registry serves. It listens on 127.0.0.1 at the ports
 * given to it, reads each connection to its end, decodes it with SMSMessage.setSMSMessage and
 * prints the port and the message; up to 1000 such lines not yet taken wait in received too. It
 * answers nothing and delivers nothing to phones.
 */
package standin;

import belmebex.gateway.sms.utils.SMSMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

import org.smpp.util.ByteBuffer;

public class SmsGateway extends Thread
{
	public static LinkedBlockingQueue received = new LinkedBlockingQueue(1000);
	ServerSocket server;

	public SmsGateway(int port) throws IOException
	{
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public void run()
	{
		while(true)
		{
			try(Socket socket = server.accept())
			{
				SMSMessage msg = new SMSMessage();
				msg.setSMSMessage(new ByteBuffer(socket.getInputStream().readAllBytes()));
				String line = server.getLocalPort()+": "+msg.getString();
				System.out.println(line);
				received.offer(line);
			}
			catch(IOException e)
			{
				System.out.println("Exception in SMS gateway: "+e);
			}
		}
	}

	public static void main(String[] args) throws IOException
	{
		for(int i=0; i<args.length; i++)
			new SmsGateway(Integer.parseInt(args[i])).start();
		System.out.println("SMS gateway listening");
	}
}
