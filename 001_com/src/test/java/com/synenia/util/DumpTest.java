package com.synenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.synenia.testsupport.StandInServer;
import com.zallador.cst.util.security.Credentials;

/**
 * Dump's main hex-dumps a local file (-file) and the same file kept in the stand-in's repository
 * (-webdav): 16 bytes a row, control characters shown as '.', the last row padded so its text
 * lines up, and the byte count.
 */
public class DumpTest {

	private static final String EXPECTED = "----- repo-dump.txt -----\n"
			+ "48 65 78 20 64 75 6D 70 20 73 61 6D 70 6C 65 3A    Hex dump sample:\n"
			+ "20 74 61 62  9 68 65 72 65 2C 20 62 79 74 65 73     tab.here, bytes\n"
			// the last row: 4 bytes, 12 empty three-character cells, then the text column
			+ "20  1 7F  A " + String.join("", Collections.nCopies(12 + 1, "   ")) + " .\u007f.\n"
			+ "Byte count: 36\n";

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();
	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	private static String run(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Dump.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	@Test
	public void dumpLocalAndRepositoryFile() throws Exception {
		File file = new File(getClass().getResource("/samples/repo-dump.txt").toURI());
		assertEquals(EXPECTED, run("-file", file.getPath()));

		RepositoryConnector rc = RepositoryConnectorFactory.newRepositoryConnector(STANDIN.server().getWebdavRoot(),
				new Credentials("Administrator", "manage"));
		try (FileInputStream in = new FileInputStream(file)) {
			rc.createResource(in, "text/plain", "/projects/dump/repo-dump.txt", true);
		}
		String port = String.valueOf(new java.net.URL(STANDIN.url()).getPort());
		assertEquals(EXPECTED, run("-p", port, "-user", "Administrator", "-password", "manage",
				"-webdav", "/projects/dump/repo-dump.txt"));

		// bytes that are not UTF-8 show as the repository holds them
		File bin = tmp.newFile("bin.dat");
		Files.write(bin.toPath(), new byte[] { 'A', (byte) 0xFF, 0, (byte) 0xFE });
		try (FileInputStream in = new FileInputStream(bin)) {
			rc.createResource(in, "application/octet-stream", "/projects/dump/bin.dat", true);
		}
		String dumped = run("-p", port, "-user", "Administrator", "-password", "manage", "-webdav", "/projects/dump/bin.dat");
		assertTrue(dumped, dumped.contains("41 FF  0 FE ") && dumped.endsWith("Byte count: 4\n"));
		assertEquals(run("-file", bin.getPath()), dumped);
	}
}
