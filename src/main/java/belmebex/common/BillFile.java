/*
 * Appends tab-separated billing records, one line per writeToFile call, to a file whose name
 * carries the current minute. When the minute changes it switches to a new file. The constructor
 * opens the first file through createFile. writeToFile compares the current minute stamp with the
 * one saved at open time, closes and reopens when they differ, then writes and flushes. Errors are
 * printed and swallowed rather than thrown.
 */
package belmebex.common;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BillFile implements Serializable {

	private FileWriter writer;
	private String filePath_ = null;
	private String fileExtention_ = null;
	private String fileName = null;
	/**
	 * At minute precision, this pattern both names the file and decides when writes move to a new
	 * file.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	private SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyyMMddHHmmss");
	private String date;

	public BillFile(String filePath, String fileExtention) {
		filePath_ = filePath;
		fileExtention_ = fileExtention;
		createFile();
	}

	public void createFile() {
		try {
			File file = new File(filePath_);
			if (!file.exists())
				file.mkdir();

			date = sdf.format(new Date());
			// filePath_ is joined with no separator, so it must end in one, as the trailing
			// backslash in main does.
			String fileName = filePath_ + date + "_993" + "." + fileExtention_;
			// Append mode means reopening within the same minute continues the existing file.
			writer = new FileWriter(fileName, true);
		} catch (Exception e) {
			System.out.println("Exception in CreateFile[" + e.getMessage() + "]");
		}
	}

	public synchronized void writeToFile(String subscriber) {
		try {
			String accessTime = sdfDateTime.format(new Date());

			// The access time fills two of the eleven fields. The line gets CR LF when written.
			String record = "M" + "\t" + 
					   "84993" + "\t" + 
					   subscriber + "\t" +
					   accessTime + "\t" +
					   "D" + "\t" +
					   accessTime + "\t" +
					   "4" + "\t" +
					   "MAPMO.1:1" + "\t" +
					   "0" + "\t" +
					   "MAP.1:1 1/160" + "\t" +
					   "4";
			String currentDate = sdf.format(new Date());

			if (currentDate.compareTo(date) != 0) {
				writer.close();
				createFile();
			}

			writer.write(record + "\r\n");

			writer.flush();
		} catch (Exception e) {
			System.out.println("Exception in WriteToBillFile[" + e + "]");
		}
	}

	public void close() {
		try {
			writer.close();
		} catch (Exception e) {
			System.out.println("Exception in closing log file[" + e.getMessage() + "]");
		}
	}

	public static void main(String[] args) {
		try {
			BillFile bill = new BillFile("c:\\temp\\", "txt");
			// 180 records one second apart span about three minutes, so the run spreads over
			// several files.
			for (int i=0; i<180; i++) {
				bill.writeToFile("84900000001");
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
