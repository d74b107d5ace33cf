/*
 * Checks QikeLog and QikeLogger file logging against a temporary root. Each kind of entry lands in
 * its own folder as prefix_yyyyMMdd.test.log, one CRLF-ended line starting with a millisecond
 * timestamp. getDebugInfo text is not written. Cost and page stats write "close" lines and reset
 * their counters, and expired action files are removed. A further test covers SpannableUtil's
 * "fff" millisecond pattern and reading conf/statcost_filter.ini into SDKAppContext.mList. The
 * root is shared by the whole class, so the seeded files are created only on the first setUp.
 */
package com.miveren.sdk.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miveren.sdk.SdkTestRunner;
import com.miveren.sdk.config.LogTypes;
import com.miveren.sdk.config.PathTypes;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.utils.SpannableUtil;

import android.text.format.DateFormat;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(SdkTestRunner.class)
public class QikeLogTest {

	/**
	 * This regex matches a yyyy-MM-dd HH:mm:ss.SSS timestamp with exactly three millisecond
	 * digits.
	 */
	private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}";

	/** One root for the class: expired files are removed once per process, at the first log line. */
	private static File root;

	private static String day(int daysAgo) {
		// 86400000 ms is one day, so day(2) is the date two days back as yyyyMMdd. The L suffix
		// keeps daysAgo * 86400000 in long arithmetic.
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	@Before
	public void setUp() throws Exception {
		boolean first = root == null;
		if (first) {
			root = Files.createTempDirectory("qikelog").toFile();
		}
		// Both parameters are set before every test, so every log path resolves under the same
		// root.
		SDKAppContext.setParamValue("key_rootDir", root.getPath());
		SDKAppContext.setParamValue("key_gameId", 0);
		if (first) {
			// Two action files are seeded: one from long ago and one from two days back. The
			// expiry test expects the first to be removed and the second to survive.
			actionDir().mkdirs();
			new File(actionDir(), "action_20000101.test.log").createNewFile();
			new File(actionDir(), "action_" + day(2) + ".test.log").createNewFile();
		}
	}

	private static File actionDir() {
		return new File(QikeLogger.getLogDir(LogTypes.Action, PathTypes.External));
	}

	/** The content of the file under root whose path ends with folder/prefix_today.test.log ("" when none). */
	private static String logFile(String folder, String prefix) throws Exception {
		// For example, folder "warnlog" and prefix "warn" give an ending of
		// warnlog/warn_<today>.test.log. Returning "" when no file exists makes the callers'
		// matches() fail instead of throwing.
		String end = folder + File.separator + prefix + "_" + day(0) + ".test.log";
		for (File f : Files.walk(root.toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
			if (f.getPath().endsWith(end)) {
				return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	@Test
	public void eachKindGoesToItsFileWithTheTimeAndDebugIsDropped() throws Exception {
		QikeLog.getExpInfo("mod", "act", "动作日志");
		QikeLog.logWarn("mod", "warn", "警告日志");
		QikeLog.getUpdatelog("mod", "upd", "更新日志");
		// An error detail is written to the debug log as a Verbose line with backtick-separated
		// fields, and its newline becomes <br>.
		QikeLog.logErrorDetail("mod", "pay", "超时", "line1\nline2", null, 500, "http://x");
		QikeLog.getDebugInfo("mod", "dbg", "调试日志");

		assertTrue(logFile("actionlog", "action").matches(TIME + ":Actionmod`act`动作日志\r\n"));
		assertTrue(logFile("warnlog", "warn").matches(TIME + ":Warnmod`warn`警告日志\r\n"));
		assertTrue(logFile("updatelog", "update").matches(TIME + ":Updatemod`upd`更新日志\r\n"));
		String debug = logFile("debuglog", "debug");
		// The field after 超时 is matched loosely with [^`]*, so its value is not pinned.
		assertTrue(debug, debug.matches(TIME + ":Verbosemod`pay`0`500`超时`[^`]*`line1<br>line2`http://x\r\n"));
		assertFalse(debug.contains("调试日志"));
	}

	@Test
	public void statEnterAndCloseLinesAndExpiredFilesRemoved() throws Exception {
		QikeLog.logCost("mod", "load", "enter", "");
		// The enter step stores its start value in mStatMap under "cost-" + module + "." + action.
		long start = SDKAppContext.mStatMap.get("cost-mod.load");
		QikeLog.logCost("mod", "load", "close", "完成");
		QikeLog.statlogNow("page.home", "enter", "", false);
		// dumpPageStats closes the page stat that statlogNow entered, which produces the second
		// close line.
		QikeLog.dumpPageStats();

		String err = logFile("errlog", "error");
		// The close line repeats the stored start value, then a number, a 0 and the close text.
		assertTrue(err, err.matches("(?s).*" + TIME + ":Errorcost-mod\\.load`close`" + start + "`\\d+`0`完成\r\n.*"));
		assertTrue(err, err.matches("(?s).*" + TIME + ":Errorpage\\.home`close`\\d+`\\d+`0`\r\n.*"));
		// After a close or a dump, both counters are reset to 0.
		assertEquals(0L, (long) SDKAppContext.mStatMap.get("cost-mod.load"));
		assertEquals(0L, (long) SDKAppContext.mStatMap.get("page.home"));

		// The cleanup runs at the first log line of the process. Only the file from long ago is
		// past the retention period; the two-day-old one is kept.
		assertFalse(new File(actionDir(), "action_20000101.test.log").exists());
		assertTrue(new File(actionDir(), "action_" + day(2) + ".test.log").exists());
	}

	@Test
	public void millisecondsFollowAMonthNameAndTheStatFilterIsRead() throws Exception {
		// The calendar month is 0-based. The date gets 7 ms added, which "fff" renders zero-padded
		// as 007.
		Date date = new Date(new GregorianCalendar(2026, 0, 5, 10, 0, 0).getTimeInMillis() + 7);
		assertEquals(DateFormat.format("MMMM", date) + " 007", SpannableUtil.getSpannableDate("MMMM fff", date));

		File filter = new File("conf/statcost_filter.ini"); // as QikeLogger opens it, from the working folder
		filter.getParentFile().mkdirs();
		Files.write(filter.toPath(), "page.skip\n".getBytes(StandardCharsets.UTF_8));
		try {
			// Both static flags are cleared before the write, so writeLog looks for the filter
			// file again.
			for (String name : new String[] { "filterLoaded", "filterMissing" }) {
				Field f = QikeLogger.class.getDeclaredField(name); // a new process: nothing read yet
				f.setAccessible(true);
				f.set(null, false);
			}
			// A Stat write makes QikeLogger read the filter, and each line of the file, here
			// page.skip, becomes an entry of mList.
			QikeLogger.writeLog("x", LogTypes.Stat);
			assertTrue(SDKAppContext.mList.contains("page.skip"));
		} finally {
			// The cleanup runs in finally, so a failed assertion does not leave conf/ in the
			// working folder. The folder is deleted only when it is empty.
			filter.delete();
			filter.getParentFile().delete();
		}
	}
}
