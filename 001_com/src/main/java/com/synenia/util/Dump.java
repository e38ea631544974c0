package com.synenia.util;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.JAXRBrowserModeAccessor;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.URLAccess;
import com.synenia.jaxr.webservice.WebServiceFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.Charset;

import javax.activation.DataHandler;
import javax.xml.registry.JAXRException;

/**
 *
 * Synenia
 *      An utility to dump a Stream in a Hex editor way.<br/>
 *      Sometimes it can help detecting the root cause of some problems :
 *      sometimes differences between two files aren't visible, but can be
 *      easy detected by comparing the HexDumps !
 *      
 */
public class Dump {
	/**
	 * Three characters per byte, the same width as the "%2X " hex field, so padding with it keeps
	 * the text column aligned.
	 */
	private static final String FILL = "   ";
	private String txt;
	private int columns = 16;
	private PrintStream ps = System.out;

	/**
	 * Constructor for Printing a Stream with a title
	 * 
	 * @param txt
	 *            Title of the dump
	 */
	public Dump(String txt) {
		this.txt = txt;
	}

	/**
	 * Constructor for Printing a Stream
	 */
	public Dump() {
		this(null);
	}
	
	public void setPrintStream(PrintStream ps) {
		this.ps = ps;
	}

	/**
	 * Dump a InputStream in a HexEditior way
	 * 
	 * @param inputStream
	 */
	public void dumpStream(InputStream inputStream) {
		if (txt != null) {
			ps.println("----- " + txt + " -----");
		}

		try {
			// The text column is decoded with the platform default charset, so how bytes of 128
			// and above appear depends on that setting.
			String displayCharset = Charset.defaultCharset().toString();

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int cnt = 0;
			int i = 0;
			// Reads one byte at a time until read() returns -1. The stream is not closed here.
			while ((i = inputStream.read()) >= 0) {
				cnt++;
				// Each byte value from 0 to 255 prints as two hex characters and a space; for
				// example, 10 prints as " A ".
				ps.printf("%2X ", i);
				// no printable chars to '.'
				if (i < 32)
					os.write('.');
				else
					os.write(i);
				// Once a row holds columns bytes, its text view follows the hex, and a fresh
				// buffer starts the next row.
				if (os.size() == columns) {
					ps.println(FILL + os.toString(displayCharset));
					os = new ByteArrayOutputStream();
				}
			}
			// fill up to columns
			StringBuffer rest = new StringBuffer();
			// Pads the hex area of the last row so its text lines up; for example, 20 bytes with
			// 16 columns gives 16 - 4 = 12 fills.
			int r = columns - (cnt % columns);
			while (r-- > 0) {
				rest.append(FILL);
			}
			ps.print(rest.toString());
			ps.println(FILL + os.toString(displayCharset) + "\nByte count: "
					+ cnt);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dump a Stream of a DataHandler in a Hex editor way
	 * 
	 * @param dh
	 *            DataHandler
	 */
	public void dumpStream(DataHandler dh) {
		try {
			InputStream in = dh.getInputStream();
			try {
				dumpStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dump a Webdav element to System.out in a Hex editor way
	 * 
	 * @param jaxr
	 *            JAXRAccessor
	 * @param relativeWebdavPath
	 *            relativeWebdavPath
	 */
	public void dumpWebdav(JAXRAccessor jaxr, String relativeWebdavPath) {
		try {
			URL url = new URL(jaxr.getWebdavRoot() + relativeWebdavPath);
			URLAccess ua = new URLAccess(url, jaxr);
			InputStream in = ua.getBinaryInputStream();
			try {
				dumpStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dump a local File to System.out in a Hex editor way <Bean Shell
	 * Commandline> import com.synenia.util.Dump; new
	 * Dump().dumpFile("jaxr.properties");
	 * 
	 * @param filename
	 */
	public void dumpFile(String filename) {
		try {
			File f = new File(filename);
			URLAccess ua = new URLAccess(f.toURI().toURL());
			InputStream in = ua.getInputStream();
			try {
				dumpStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) throws JAXRException {
		String webdav = null;
		String fileName = null;

		CommandLineParameters cmdLine = new CommandLineParameters(args);
		args = cmdLine.getRemainArgs();
		int paramCnt = args.length;
		int paramIdx = 0;
		// An option followed by a value consumes two entries, and any other entry is skipped.
		// Options already taken by CommandLineParameters are not seen here.
		while (paramCnt > 0) {
			if (args[paramIdx].equals("-webdav")) {
				if (paramCnt < 2) {
					System.out.println("missing value for -webdav");
					return;
				}
				paramCnt--;
				paramIdx++;
				webdav = args[paramIdx];
			}
			else if (args[paramIdx].equals("-file")) {
				if (paramCnt < 2) {
					System.out.println("missing value for -file");
					return;
				}
				paramCnt--;
				paramIdx++;
				fileName = args[paramIdx];
			}
			paramCnt--;
			paramIdx++;
		}
		// When both -webdav and -file are given, -webdav is used.
		if(webdav != null) {
			JAXRAccessor jaxr = new JAXRBrowserModeAccessor(cmdLine.getDbURL(), cmdLine.getUser(), cmdLine.getPassword());
			Dump d = new Dump(WebServiceFileUtils.getLocalFilename(webdav));
			d.dumpWebdav(jaxr, webdav);
		} 
		else if(fileName != null) {
			Dump d = new Dump(WebServiceFileUtils.getLocalFilename(fileName));
			d.dumpFile(fileName);
		} 
		else {
			System.out.println("no action");
		}
	}
}
