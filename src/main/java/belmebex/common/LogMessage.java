/*
 * Writes text lines to a daily log file named after the current day, and moves to a new file when
 * the day changes. createFile builds the name and opens the writer in append mode. writeToLog and
 * writeToLogWithDate compare the day string saved by createFile before each write and flush after
 * it. The writing methods and changeLogFile are synchronized, so they share the one writer and
 * date without interleaving.
 */
package belmebex.common;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogMessage implements Serializable {
		
	private FileWriter writer;
	private String date;
	private String logPath_ = null;
	private String logExtention_ = null;
	/**
	 * At day precision, this string both names the file and decides when writes roll over.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private String actualFileName = null;	

	public LogMessage(String logPath,String logExtention) {		
		logPath_ = logPath;
		logExtention_ = logExtention;
		createFile();
	}
	

	public void createFile() 	
	{
		try
		{
			File file = new File(logPath_);
		
			if(!file.exists())
				file.mkdirs();
			
			date = sdf.format(new Date());
			// logPath_ is joined with no separator, so it must end in one; mkdirs above also
			// creates any missing parent directories.
			actualFileName = logPath_+date+"."+logExtention_;			
			
			System.out.println("Log file: "+actualFileName);
			writer = new FileWriter(actualFileName,true);
			
		}
		catch(Exception e)
		{
			System.out.println("Exception in CreateFile["+e.getMessage()+"]");
		}
	}
	
	/**
	 * Reopens the same-day name in append mode, so later lines continue in that file. Returns the
	 * file name, or the exception text if one escapes.
	 */
	public synchronized String changeLogFile()
	{
		try  {		
			writer.close();
			createFile();		
			return actualFileName;		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return e.toString();
		}
	}
	
	public synchronized void writeToLog(String message) 
	{
		try {			
			String currentDate = sdf.format(new Date());
			if (currentDate.compareTo(date) != 0) { 
				writer.close();
				createFile();
			}
			writer.write(message + "\r\n");
			writer.flush();
		}
		catch(Exception e)
		{
			System.out.println("Exception in WriteToLog["+e.getMessage()+"]");
		}
	}
	
	public synchronized void writeToLogWithDate(String message) 
	{
		try 
		{
			String currentDate = sdf.format(new Date());
			if (currentDate.compareTo(date) != 0) { 
				writer.close();
				createFile();
			}
			
			// Each line takes the form "yyyy/MM/dd HH:mm:ss,message".
			writer.write(sdfDateTime.format(new Date())+","+message + "\r\n");
			writer.flush();
		}
		catch(Exception e)
		{
			System.out.println("Exception in WriteToLog["+e.getMessage()+"]");
		}
	}

	public void close() 
	{
		try {		
			writer.close();
		}
		catch(Exception e)
		{
			System.out.println("Exception in closing log file["+e.getMessage()+"]");
		}	
	}
	
	public static void main(String[] args) {
		try {
			LogMessage log = new LogMessage("c:\\temp\\","televoting");
			for (int i=0; i<10; i++)
				log.writeToLog("the quick brown fox jumps over the lazy dog");

			System.out.println("Before sleep");
			Thread.sleep(5000);
			System.out.println("After sleep");
			for (int i=0; i<10; i++)
				log.writeToLog("spectacular spectacular");

			log.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getCurrentLogFile()
	{
		// Holds the name built by the last createFile call; the name is set even if opening the
		// writer then failed.
		return actualFileName;
	}
}
