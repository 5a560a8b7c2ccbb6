/*
 * Tests Logger on a temporary file. Each test opens a new log, which starts with a timestamped
 * "Log opened" line, then checks what putt, put, the hex writers, the size limit, clear and close
 * leave in the file.
 */
package com.garrobex.loggerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LoggerTest {
    /**
     * Regex for the prefix putt adds: the date, the time to milliseconds and a bracketed number.
     */
    private static final String TAG = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3} \\[\\d+\\]: ";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Logger log;
    private File file;

    @Before
    public void open() {
        file = new File(folder.getRoot(), "log.txt");
        log = new Logger();
        assertTrue(log.open(file.getPath(), false));
    }

    private String read() throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
    }

    private String readAfterOpen() throws IOException {
        String text = read();
        // Drops everything up to and including the first "Log opened" line, so the checks see only
        // what the test wrote.
        return text.substring(text.indexOf("Log opened\n") + "Log opened\n".length());
    }

    @Test
    public void openAndPuttWriteTimestampedLines() throws IOException {
        log.putt("value %d\n", 7);
        assertTrue(read().matches(TAG + "Log opened\n" + TAG + "value 7\n"));
        assertTrue(log.isOpened());
    }

    @Test
    public void writersUseTheirFormats() throws IOException {
        // put writes without a prefix: strings, chars and char arrays go as given, and byte arrays
        // show non-printing bytes as [XX] and end the line. putHex brackets every byte of an
        // array, but with a count it prints the first count bytes with printable ones as text; a
        // count of -1 or past the end prints the whole array. putHex2D writes rows of the given
        // width.
        log.put("ab");
        log.put('c');
        log.put(new char[] { 'd', '\n' });
        log.put(new byte[] { 'O', 'K', (byte) 0xFF });
        log.putHex(new byte[] { 0x0A, (byte) 0xFF });
        log.putHex(new byte[] { 'A', 0x01, (byte) 0x80, 'B' }, 3);
        log.putHex(new byte[] { 'A', 'B' }, -1);
        log.putHex(new byte[] { 'C' }, 99);
        log.putHex2D(new byte[] { 1, 2, 3, 4, 5, (byte) 0xAB }, 4);
        log.putHex(new char[] { 'a', '1', ' ' });
        assertEquals("abcd\nOK[FF]\n[0A][FF]\nA[01][80]\nAB\nC\n01 02 03 04 \n05 AB \na1[20]\n", readAfterOpen());
    }

    @Test
    public void sizeLimitStartsTheFileOver() throws IOException {
        char[] kilobyte = new char[1100];
        java.util.Arrays.fill(kilobyte, 'x');

        // With no limit, all 1100 characters stay in the file.
        log.setFileLengthLimit(Logger.FILE_NO_LIMIT);
        log.put(kilobyte);
        log.put("kept");
        assertTrue(read().contains(new String(kilobyte) + "kept"));

        // Once the file is over a 1-byte limit, the next write starts it over, leaving only a new
        // "Log opened" line and "next".
        log.setFileLengthLimit(1);
        log.put("next");
        String text = read();
        assertFalse(text.contains("xx"));
        assertTrue(text, text.matches(TAG + "Log opened\nnext"));
    }

    @Test
    public void clearStartsAnEmptyLogOnlyWhenOpen() throws IOException {
        log.put("old text\n");
        // clear returns true and leaves only the open line and two tagged lines; a logger that was
        // never opened returns false.
        assertTrue(log.clear());
        assertTrue(read().matches(TAG + "Log opened\n" + TAG + "Log removed successfully.\n" + TAG + "=== Start new log ===\n"));

        assertFalse(new Logger().clear());
    }

    @Test
    public void writingAfterCloseOrBeforeOpenDoesNotThrow() throws IOException {
        // close writes a last "Close log" line. Later writes change nothing and don't throw, and
        // neither does putHex on a logger never opened.
        log.close();
        assertTrue(read().endsWith("Close log\n"));
        assertFalse(log.isOpened());
        String closed = read();
        log.put("x");
        log.putt("y");
        log.putHex(new byte[] { 1 });
        assertEquals(closed, read());

        new Logger().putHex(new byte[] { 1 });
    }
}
